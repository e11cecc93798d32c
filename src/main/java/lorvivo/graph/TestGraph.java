/*
 * Generic JUnit 3 checks for a Graph implementation, run against the instance a subclass passes
 * in. Before each test setUp clears that graph and adds two new vertices, and the tests assume
 * these get ids 0 and 1 with no edges, as SimpleGraph gives after clear.
 */
package lorvivo.graph;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

import junit.framework.Assert;
import junit.framework.TestCase;

public class TestGraph<G extends Graph> extends TestCase {
	protected G g = null;
	
	public TestGraph(G g) {
		this.g = g;
	}
	
	public TestGraph(String name, G g) {
		super(name);
		this.g= g;
	}

	/**
	 * Runs before every test method, so each starts from the same two-vertex graph.
	 */
	public void setUp() {
		g.clear();
		g.addNewVertex();
		g.addNewVertex();
	}

	public void testGetVertices() {
		Set<Integer> vertices = g.getVertices();
		Assert.assertEquals(vertices.size(), 2);
		for (int v : vertices) {
			assertTrue(g.hasVertex(v));
		}
			
		vertices.remove(0);
		// Removing from the returned set must not touch the graph, which still has two vertices.
		vertices= g.getVertices();
		Assert.assertEquals(vertices.size(), 2);
		
	}

	public void testGetEdges() {
		g.addNewVertex();
		g.addEdge(0, 1);
		g.addEdge(0, 2);
		g.addEdge(1, 2);
		// A repeated edge is not added again, so three edges remain.
		g.addEdge(0, 1);

		for (Edge e : g.getEdges()) {
			Assert.assertTrue(g.isEdge(e));
		}
		Assert.assertEquals(g.getEdges().size(), 3);
		
		Set<Edge> edges= g.getEdges();
		assertTrue(edges.contains(new Edge(1, 2)));
		edges.remove(new Edge(1, 2));
		Assert.assertTrue(g.isEdge(new Edge(1, 2)));
		Assert.assertEquals(g.getEdges().size(), 3);
	}

	public void testAddNewVertex() {
		Iterator<Integer> vertices= g.getVertices().iterator();
		int v= g.addNewVertex();
		assertTrue(g.hasVertex(v));
		while (vertices.hasNext())
			assertFalse(v == vertices.next());
	}

	public void testAddVertex() {
		Assert.assertFalse(g.addVertex(0));
		Assert.assertTrue(g.addVertex(5));
		Assert.assertTrue(g.hasVertex(5));
		// addVertex(5) moved the next fresh id to one past 5.
		Assert.assertEquals(g.addNewVertex(), 6);
		
		try {
			g.addVertex(-1);
			fail();
		} catch (IllegalArgumentException e) {
			// A rejected negative id must not leave a vertex behind.
			assertFalse(g.hasVertex(-1));
		}
	}

	public void testRemoveVertex() {
		Assert.assertFalse(g.removeVertex(5));
		Assert.assertTrue(g.removeVertex(0));
		Assert.assertFalse(g.removeVertex(0));
		Assert.assertFalse(g.hasVertex(0));
		g.addNewVertex();
		g.addEdge(1, 2);
		// Removing vertex 1 must also drop its edge to the newly added vertex 2.
		g.removeVertex(1);
		Assert.assertFalse(g.getEdges().contains(new Edge(1, 2)));
	}

	public void testIsEdge() {
		Assert.assertFalse(g.isEdge(0, 1));
		try {
			// Vertices 3 and 4 do not exist, so the query throws rather than returning false.
			g.isEdge(3, 4);
			fail();
		} catch (NoSuchElementException e) {}
		Assert.assertFalse(g.isEdge(new Edge(0, 1)));
		try {
			g.isEdge(new Edge(3, 4));
			fail();
		} catch (NoSuchElementException e) {}
	}

	public void testAddEdge() {
		Assert.assertFalse(g.isEdge(0, 1));
		Assert.assertTrue(g.addEdge(0, 1));
		Assert.assertTrue(g.isEdge(0, 1));
		Assert.assertFalse(g.isEdge(1, 0));
		try {
			// Vertex 2 is not yet in the graph here.
			g.addEdge(1, 2);
			fail();
		} catch (NoSuchElementException e) {}
		
		Assert.assertFalse(g.addEdge(new Edge(0, 1)));
		Assert.assertTrue(g.isEdge(new Edge(0, 1)));
		Assert.assertFalse(g.isEdge(new Edge(1, 0)));
		try {
			g.addEdge(new Edge(1, 2));
			fail();
		} catch (NoSuchElementException e) {}
	}

	public void testRemoveEdge() {
		Assert.assertFalse(g.removeEdge(0, 1));
		g.addEdge(0, 1);
		Assert.assertTrue(g.isEdge(0, 1));
		// Edges are directed: removing 1 to 0 fails and leaves 0 to 1 in place.
		Assert.assertFalse(g.removeEdge(1, 0));
		Assert.assertTrue(g.isEdge(0, 1));
		Assert.assertTrue(g.removeEdge(0, 1));
		try {
			g.removeEdge(1, 2);
			fail();
		} catch (NoSuchElementException e) {}
		
		Assert.assertFalse(g.removeEdge(new Edge(0, 1)));
		g.addEdge(new Edge(0, 1));
		Assert.assertTrue(g.isEdge(new Edge(0, 1)));
		Assert.assertFalse(g.removeEdge(new Edge(1, 0)));
		Assert.assertTrue(g.isEdge(new Edge(0, 1)));
		Assert.assertTrue(g.removeEdge(new Edge(0, 1)));
		try {
			g.removeEdge(new Edge(1, 2));
			fail();
		} catch (NoSuchElementException e) {}
		
		Edge e= new Edge(0, 1);
		Assert.assertTrue(g.addEdge(e));
		Assert.assertTrue(g.removeEdge(e));
		Assert.assertFalse(g.isEdge(e));
		Assert.assertFalse(g.removeEdge(e));
	}
	

	public void testSuccessors() {
		Assert.assertTrue(g.successors(0).isEmpty());
		
		g.addEdge(0, 1);
		g.addNewVertex();
		g.addEdge(0, 2);
		
		Assert.assertTrue(g.successors(0).contains(1));
		Assert.assertTrue(g.successors(0).contains(2));
		Assert.assertEquals(g.successors(0).size(), 2);
		
		Set<Integer> succ= g.successors(0);
		// The result is a copy: adding 0 or removing 1 here changes neither the successors nor the
		// edges.
		succ.add(0);
		Assert.assertFalse(g.successors(0).contains(0));
		succ.remove(1);
		Assert.assertTrue(g.isEdge(0, 1));
		
		g.removeEdge(0, 2);
		Assert.assertFalse(g.successors(0).contains(2));
		g.addEdge(0, 2);
		// Removing vertex 2 takes its incoming edge along, leaving only 0 to 1.
		g.removeVertex(2);
		Assert.assertFalse(g.successors(0).contains(2));
		Assert.assertEquals(g.successors(0).size(), 1);
	}
	
	public void testPredecessors() {
		Assert.assertTrue(g.predecessors(0).isEmpty());
		
		g.addEdge(1, 0);
		g.addNewVertex();
		g.addEdge(2, 0);
		
		Assert.assertTrue(g.predecessors(0).contains(1));
		Assert.assertTrue(g.predecessors(0).contains(2));
		Assert.assertEquals(g.predecessors(0).size(), 2);
		
		Set<Integer> succ= g.predecessors(0);
		succ.add(0);
		Assert.assertFalse(g.predecessors(0).contains(0));
		succ.remove(1);
		Assert.assertTrue(g.isEdge(1, 0));
		
		g.removeEdge(1, 0);
		Assert.assertFalse(g.predecessors(0).contains(1));
		g.addEdge(1, 0);
		// Likewise removing vertex 1 leaves only the edge from 2.
		g.removeVertex(1);
		Assert.assertFalse(g.predecessors(0).contains(1));
		Assert.assertEquals(g.predecessors(0).size(), 1);
	}

	public void testClear() {
		g.clear();
		Assert.assertTrue(g.getVertices().isEmpty());
	}
}
