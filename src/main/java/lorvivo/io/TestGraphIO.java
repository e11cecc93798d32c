/*
 * JUnit 3 tests of GraphIO covering writing a graph as text, reading graphs from strings,
 * rejecting malformed input, and saving then reopening a graph with its layout. setUp builds a
 * fixture graph with vertices 0, 2, 3, 5, 6, 7, 9 and 10 and six edges, one of them a self-loop,
 * and tearDown empties it. testWriteGraph compares the output line by line with a fixed listing.
 * testReadGraph checks vertex and edge membership and expects an IOException for each bad string.
 * testSaveThenOpen checks that vertices, edges and positions survive a write followed by a read.
 */
package lorvivo.io;

import lorvivo.graph.Graph;
import lorvivo.graph.SimpleGraph;
import lorvivo.gui.StoredLayout;

import java.awt.Point;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import junit.framework.Assert;
import junit.framework.TestCase;

public class TestGraphIO extends TestCase {

    /**
     * JUnit 3 creates a new test instance for each test method, so each test gets its own graph
     * built by setUp.
     */
    private SimpleGraph g = new SimpleGraph();
    
    public void setUp() {
        // add vertices 0-10
        for (int i = 0; i <= 10; i+=1) {
            // The fixture relies on these calls producing IDs 0 to 10 in order, as the removals
            // and the expected output below assume.
            g.addNewVertex();
        }
        
        // remove some vertices
        g.removeVertex(1);
        g.removeVertex(4);
        g.removeVertex(8);
        
        // add some edges
        g.addEdge(0, 2);
        g.addEdge(2, 0);
        g.addEdge(3, 5);
        g.addEdge(3, 6);
        g.addEdge(7, 7);
        g.addEdge(5, 2);
    }
    
    public void tearDown() {
        g.clear();
    }
    
    public void testWriteGraph() {
        StringWriter sw = new StringWriter();
        
        GraphIO gio = new GraphIO();
        // With a null layout, writeGraph stops after the graph section, so no layout block is
        // expected.
        gio.writeGraph(sw, g, null);
        
        // confirm output string 
        String[] writtenStrings = sw.toString().split("\n");
        // Vertices 0,2,3,5,6,7,9,10 are written as '0,2,3,5..7,9,10': a run of three or more uses
        // '..', while a run of two, such as 2,3, is joined with a comma. Edges are expected sorted
        // by source, then by destination.
        String[] expectedStrings = {
          "graph { 0,2,3,5..7,9,10 |",
          "    0 --> 2;",
          "    2 --> 0;",
          "    3 --> 5;",
          "    3 --> 6;",
          "    5 --> 2;",
          "    7 --> 7;",
          "}"
        };
        
        Assert.assertEquals(writtenStrings.length,expectedStrings.length);
        for (int i = 0; i < writtenStrings.length; i+=1) {
            Assert.assertEquals("failure at line " + i + ":\n "
                    + "expect <"+expectedStrings[i] +">\n "
                    + "actual <"+writtenStrings[i]+">\n ",
                    expectedStrings[i],
                    writtenStrings[i]);
        }
    }
    
    public void testReadGraph() throws IOException {
        // this test only really needs to check that the GraphIO object
        // properly interprets graph representations. We're mainly concerned here 
        // with the GraphIO API, not details of the wrapper
        
        GraphIO gio = new GraphIO();
        Graph g;
        StringReader r;
        
        // Mixes single numbers and ranges, leaves out 5, puts line breaks inside edges and repeats
        // the edge 8-->2, so duplicate edges must be accepted.
        r = new StringReader("  graph { 0..3,4,6..7,8..10| 1-->2;1\n --> 6; 7-->7\n;8-->2;8-->2;}");
        g = gio.readGraph(r);
        int[] vertices = { 0, 1, 2, 3, 4, 6, 7, 8, 10 };
        for (int i = 0; i < vertices.length; i+=1) {
            Assert.assertTrue("Checking vertex " + vertices[i], g.hasVertex(vertices[i]));
        }
        
        // check ranges and for non-inclusion
        Assert.assertFalse(g.hasVertex(5));
        Assert.assertFalse(g.hasVertex(11));
        
        // check edges
        int[] edges = { 1, 2, 1, 6, 7, 7, 8, 2, 8, 2 };
        // The flat array is read two entries at a time: source, then destination.
        for (int i = 0; i < edges.length; i+=2) {
            Assert.assertTrue("Checking edge " + edges[i]+" --> "+ edges[i+1],
                    g.isEdge(edges[i], edges[i+1]));
        }
        
        // check for non-inclusion
        Assert.assertFalse(g.isEdge(1, 1));
        Assert.assertFalse(g.isEdge(0, 10));
        
        // No '|' section, so this checks that a graph with vertices only is accepted.
        r = new StringReader("graph { 1,2,3 }");
        g = gio.readGraph(r);
        Assert.assertEquals(g.getVertices().size(), 3);
        
        // check robustness
        try {
            // Each block below must end in an IOException, which readGraph raises for parser and
            // lexer errors; reaching Assert.fail means bad input was accepted.
            r = new StringReader("blather");
            g = gio.readGraph(r);
            Assert.fail("not graph rep");
        } catch (IOException e) {}
        
        try {
            r = new StringReader("graph { word }");
            g = gio.readGraph(r);
            Assert.fail("numberformat");
        } catch (IOException e) {}
        
        try {
            r = new StringReader("graph { 1 ;");
            g = gio.readGraph(r);
            Assert.fail("unexpected token in vertices");
        } catch (IOException e) {}
        
        
        try {
            // Only whitespace, so the parser finds the end of input where it needs the word graph.
            r = new StringReader("   ");
            g = gio.readGraph(r);
            Assert.fail("empty");
        } catch (IOException e) {}
        
        try {
            r = new StringReader("graph { 1 --");
            g = gio.readGraph(r);
            Assert.fail("number format");
        } catch (IOException e) {}
        
        try {
            r = new StringReader("graph { 1;");
            g = gio.readGraph(r);
            Assert.fail("semicolon in vertices");
        } catch (IOException e) {}
        
        try {
            r = new StringReader("graph { 1..2,-");
            g = gio.readGraph(r);
            Assert.fail("unexpected token");
        } catch (IOException e) {}
        
        try {
            r = new StringReader("graph { 1;");
            g = gio.readGraph(r);
            Assert.fail("semicolon in vertices");
        } catch (IOException e) {}
        
        try {
            r = new StringReader("graph { 1");
            g = gio.readGraph(r);
            Assert.fail("ends in vertices");
        } catch (IOException e) {}
        
        try {
            r = new StringReader("graph { 1..3 | word");
            g = gio.readGraph(r);
            Assert.fail("bad edge format");
        } catch (IOException e) {}
        
        try {
            r = new StringReader("graph { 1..3 | 1-->2 4");
            g = gio.readGraph(r);
            Assert.fail("semicolon expected");
        } catch (IOException e) {}
        
        try {
            // Only '-->' may join the two endpoints of an edge.
            r = new StringReader("graph { 1..3 | 1-4;");
            g = gio.readGraph(r);
            Assert.fail("bad edge format");
        } catch (IOException e) {}
        
        try {
            // Well-formed up to the last edge, but the closing brace is missing.
            r = new StringReader("graph { 1..3 | 1-->3;");
            g = gio.readGraph(r);
            Assert.fail("unexpected EOF");
        } catch (IOException e) {}
    }

    public void testSaveThenOpen() throws IOException {
        // Save As writes graph and layout; Open reads both from one Reader
        StoredLayout layout = new StoredLayout();
        // Attaching the graph clears the layout, so the placements must come after this call.
        layout.setGraph(g);
        for (int v : g.getVertices()) {
            layout.placeVertex(v, new Point(10 * v, 20 - v));
        }
        // Overrides vertex 3 with a negative x, so the minus branch of the coordinate parser is
        // exercised when the layout is read back.
        layout.placeVertex(3, new Point(-5, 7));
        StringWriter sw = new StringWriter();
        GraphIO gio = new GraphIO();
        gio.writeGraph(sw, g, layout);
        
        StringReader r = new StringReader(sw.toString());
        // The graph and then the layout are read from the same reader, as one saved file holds
        // both sections.
        Graph read = gio.readGraph(r);
        StoredLayout readLayout = new StoredLayout();
        // setGraph clears readLayout, so it has to run before readLayout fills the layout.
        readLayout.setGraph(read);
        gio.readLayout(r, readLayout);
        
        Assert.assertEquals(g.getVertices(), read.getVertices());
        Assert.assertEquals(g.getEdges(), read.getEdges());
        for (int v : g.getVertices()) {
            // Point equality compares coordinates, so the copies returned by getVertexPosition
            // match when their x and y agree.
            Assert.assertEquals(layout.getVertexPosition(v), readLayout.getVertexPosition(v));
        }
        Assert.assertEquals(new Point(-5, 7), readLayout.getVertexPosition(3));
    }

}
