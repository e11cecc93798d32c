/*
 * Stores a directed graph as two adjacency lists indexed by vertex id: edgesBySrc holds each
 * vertex's successors and edgesByDest its predecessors, and edge adds and removes update both.
 * Vertex membership lives in a watchable set so listeners hear of additions and removals;
 * removeVertex strips a vertex's edges before dropping it. Adjacency slots are created lazily by
 * getPairsInternal, and the query methods hand out copies.
 */
package lorvivo.graph;

import lorvivo.util.MembershipEvent;
import lorvivo.util.MembershipListener;
import lorvivo.util.WatchableSet;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.SortedSet;
import java.util.TreeSet;

/** Basic graph representation. */
public class SimpleGraph implements Graph {
	/**
	 * One past the largest id added since the last clear; addNewVertex hands it out, so ids of
	 * removed vertices are not reused.
	 */
	private int nextVertex = 0;
	private final WatchableSet<Integer> vertices = new WatchableSet<Integer>(
			new TreeSet<Integer>());
	/**
	 * Slot s holds the destinations of edges from s, or null when no set exists for s.
	 */
	private final List<SortedSet<Integer>> edgesBySrc = new ArrayList<SortedSet<Integer>>();
	private final List<SortedSet<Integer>> edgesByDest = new ArrayList<SortedSet<Integer>>();

	public SortedSet<Integer> getVertices() {
		return new TreeSet<Integer>(vertices);
	}

	public SortedSet<Edge> getEdges() {
		SortedSet<Edge> result = new TreeSet<Edge>();
		for (int s = 0; s < edgesBySrc.size(); s++) {
			SortedSet<Integer> dests = edgesBySrc.get(s);
			if (dests != null) {
				for (int d : dests) {
					result.add(new Edge(s, d));
				}
			}
		}
		return result;
	}

	public int addNewVertex() {
		// Incremented before the add so vertex listeners already see the counter past the new id.
		nextVertex++;
		vertices.add(nextVertex - 1);
		return nextVertex - 1;
	}

	public boolean addVertex(int v) throws IllegalArgumentException {
		if (v < 0)
			throw new IllegalArgumentException("Vertex ID must be positive");

		// Example: with vertices 0 and 1 the counter is 2; addVertex(5) raises it to 6, so the
		// next addNewVertex returns 6 and ids 2 to 4 stay free for addVertex.
		nextVertex = Math.max(nextVertex, v + 1);

		return vertices.add(v);
	}
	
	public boolean hasVertex(int v) {
		return vertices.contains(v);
	}

	public boolean removeVertex(int v) {
		if (vertices.contains(v)) {
			// remove from infos
			if (v < edgesBySrc.size())
				edgesBySrc.set(v, null);
			if (v < edgesByDest.size())
				edgesByDest.set(v, null);

			// remove from other vertices' infos
			for (int u : vertices) {
				// The loop also visits v itself, which is still a member, so a self-loop is
				// cleared too; getPairsInternal may create empty slots along the way.
				getPairsInternal(u, edgesByDest).remove(v);
				getPairsInternal(u, edgesBySrc).remove(v);
			}

			// Removed last so removal listeners see a graph with no edge touching v.
			vertices.remove(v);

			return true;
		} else {
			return false;
		}
	}

	public boolean isEdge(int u, int v) throws NoSuchElementException {
		checkVerticesExist(u, v);
		return getPairsInternal(u, edgesBySrc).contains(v);
	}

	public boolean isEdge(Edge e) throws NoSuchElementException {
		return isEdge(e.src, e.dest);
	}

	public boolean addEdge(int u, int v) throws NoSuchElementException {
		checkVerticesExist(u, v);

		// Both lists agree, so if the first add finds the edge already present the second is
		// skipped and false is returned.
		return getPairsInternal(v, edgesByDest).add(u)
				&& getPairsInternal(u, edgesBySrc).add(v);
	}

	public boolean addEdge(Edge e) throws NoSuchElementException {
		return addEdge(e.src, e.dest);
	}

	public boolean removeEdge(int u, int v) throws NoSuchElementException {
		checkVerticesExist(u, v);

		return getPairsInternal(v, edgesByDest).remove(u)
				&& getPairsInternal(u, edgesBySrc).remove(v);
	}

	public boolean removeEdge(Edge e) throws NoSuchElementException {
		return removeEdge(e.src, e.dest);
	}

	public SortedSet<Integer> successors(int v) throws NoSuchElementException {
		checkVerticesExist(v);

		// A copy, so changes by the caller leave the graph untouched.
		return new TreeSet<Integer>(getPairsInternal(v, edgesBySrc));
	}

	public SortedSet<Integer> predecessors(int v) throws NoSuchElementException {
		checkVerticesExist(v);

		return new TreeSet<Integer>(getPairsInternal(v, edgesByDest));
	}

	public void clear() {
		nextVertex = 0;
		edgesBySrc.clear();
		edgesByDest.clear();
		vertices.clear();
	}

	/**
	 * Check that vertices exist before setting/fetching edge information.
	 * 
	 * @param vToCheck
	 *             vertices to check
	 * @throws NoSuchElementException
	 *             if any of the vertices don't exist
	 */
	private void checkVerticesExist(Integer... vToCheck)
			throws NoSuchElementException {
		// Arguments are checked in order and the first missing one throws, e.g. (0, 1, 2) on
		// vertices {0, 1} fails at 2.
		for (int i = 0; i < vToCheck.length; i++) {
			if (!vertices.contains(vToCheck[i]))
				throw new NoSuchElementException("vertex " + vToCheck[i]
						+ " not found");
		}
	}

	public void addVertexListener(MembershipListener<Integer> l) {
		vertices.addMembershipListener(l);
	}

	public void removeVertexListener(MembershipListener<Integer> l) {
		vertices.removeMembershipListener(l);
	}

	/**
	 * Get the set of mapped values to a given key. If necessary, list & sets are added as
	 * needed.
	 * 
	 * @param v
	 *            key for map
	 * @param pairs list of value sets;
	 *            key == list index
	 */
	private SortedSet<Integer> getPairsInternal(int v,
			List<SortedSet<Integer>> pairs) {
		// Returns the live set, so a caller's changes edit the graph directly. Example: a list of
		// size 1 and v = 3 pads nulls at indexes 1 to 3, then stores a new empty set at 3.
		SortedSet<Integer> dests = null;
		if (v < pairs.size())
			dests = pairs.get(v);
		if (dests == null) {
			dests = new TreeSet<Integer>();

			// make sure list is large enough
			for (int i = pairs.size(); i <= v; i++)
				pairs.add(null);
			pairs.set(v, dests);
		}

		return dests;
	}

	/**
	 * Nested in SimpleGraph so it can reach private members; it also listens to vertex events to
	 * check when they arrive.
	 */
	public static class Test extends TestGraph<SimpleGraph> implements
			MembershipListener<Integer> {
		public Test() {
			super(new SimpleGraph());
		}

		@Override
		public void setUp() {
			super.setUp();
			g.addVertexListener(this);
		}

		@Override
		public void tearDown() throws Exception {
			super.tearDown();
			g.removeVertexListener(this);
		}
		
		public void testCheckVerticesExist() {
			g.checkVerticesExist(0, 1);
			try {
				g.checkVerticesExist(0, 1, 2);
				fail();
			} catch (NoSuchElementException e) {
			}
		}

		public void testGetDestsInternal() {
			SortedSet<Integer> dests = g.getPairsInternal(0, g.edgesBySrc);
			assertTrue(dests.isEmpty());
			dests.add(1);
			assertTrue(g.isEdge(0, 1));
		}

		public void testGetSrcsInternal() {
			SortedSet<Integer> srcs = g.getPairsInternal(0, g.edgesByDest);
			assertTrue(srcs.isEmpty());
			srcs.add(1);
			srcs = g.getPairsInternal(0, g.edgesByDest);
			assertTrue(srcs.contains(1));
		}

		public void testClearInternal() {
			g.addEdge(0, 1);
			g.addEdge(1, 0);
			g.clear();
			assertTrue(g.edgesBySrc.isEmpty());
			assertTrue(g.edgesByDest.isEmpty());
		}
		
		/**
		 * Builds vertices 0, 1, 2 with edges 0 to 1 and 1 to 2; when the removal of 0 is
		 * announced, 0 must already be gone from 1's predecessors.
		 */
		public void testRemovalEventLeavesConsistent() {
			MembershipListener<Integer> l= new MembershipListener<Integer>() {
				public void elementAdded(MembershipEvent<Integer> me) {}

				public void elementRemoved(MembershipEvent<Integer> me) {
					SortedSet<Integer> srcs= g.getPairsInternal(1, g.edgesByDest);
					assertFalse(srcs.contains(0));
				}
				
			};
			g.addVertexListener(l);
			g.addNewVertex();
			g.addEdge(0, 1);
			g.addEdge(1, 2);
			g.removeVertex(0);
			g.removeVertexListener(l);
		}

		public void elementAdded(MembershipEvent<Integer> me) {
			assertTrue(g.hasVertex(me.getElem()));
			assertTrue(g.nextVertex > me.getElem());
		}

		public void elementRemoved(MembershipEvent<Integer> me) {
			assertFalse(g.hasVertex(me.getElem()));
			try {
				g.checkVerticesExist(me.getElem());
				fail("removal event before removal");
			} catch (NoSuchElementException e) {
			}
		}

	}
}
