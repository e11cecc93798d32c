/*
 * Drives a GraphPanel built over a four-vertex SimpleGraph through synthetic mouse events, mode
 * actions, algorithm step and reset actions and direct calls, then checks the graph, layout
 * positions, named vertex sets and painted pixels. The graph field g is shared with the panel, so
 * a test can change it directly and the panel reacts. The helpers work together: choose picks an
 * editing mode by its action name, mouse and click feed events into the panel's own listeners, and
 * set(name) reads a named vertex set back out of the panel's GraphAndSets.
 */
package lorvivo.gui;

import lorvivo.graph.Edge;
import lorvivo.graph.Graph;
import lorvivo.graph.GraphAndSets;
import lorvivo.graph.SimpleGraph;
import lorvivo.util.MembershipEvent;
import lorvivo.util.MembershipListener;
import lorvivo.util.WatchableSet;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Action;

import junit.framework.TestCase;

/**
 * Tests of the editing modes, algorithms and sets of GraphPanel; they need a display. The panel
 * starts with vertices 0..3, all placed at (0,0).
 */
public class TestGraphPanel extends TestCase {

    /**
     * JUnit 3 creates a fresh instance for each test method, so every test starts with a new empty
     * graph that setUp then fills.
     */
    private SimpleGraph g = new SimpleGraph();
    private GraphPanel panel;

    /**
     * Vertices are added before the panel is built, so the panel already sees vertices 0..3 when
     * it starts.
     */
    public void setUp() {
        for (int i = 0; i < 4; i++) {
            g.addNewVertex();
        }
        panel = new GraphPanel(g);
    }

    /**
     * No comparator is given, so the elements must be mutually comparable; comparisons then rely
     * on Set equality and ignore order.
     */
    private static <T> Set<T> set(T... elems) {
        return new TreeSet<T>(Arrays.asList(elems));
    }

    /**
     * Reads a named vertex set such as "Selection", "L", "W", "D" or "current" from the panel.
     */
    private Set<Integer> set(String name) {
        return panel.getGraphAndSets().getSet(name);
    }

    /**
     * Fires every mode whose Action.NAME equals modeName, passing a null event; if no name
     * matches, nothing happens.
     */
    private void choose(String modeName) {
        for (GraphPanel.Mode m : panel.getModes()) {
            if (modeName.equals(m.getValue(Action.NAME))) {
                m.actionPerformed(null);
            }
        }
    }

    private void mouse(int id, int x, int y, int modifiers) {
        // dispatchEvent delivers the event synchronously to the panel's listeners, with click
        // count 1, time 0 and no popup trigger.
        panel.dispatchEvent(new MouseEvent(panel, id, 0, modifiers, x, y, 1, false));
    }

    private void click(int x, int y, int modifiers) {
        // A press is followed directly by a click, with no release between them; the tested modes
        // react to one or both.
        mouse(MouseEvent.MOUSE_PRESSED, x, y, modifiers);
        mouse(MouseEvent.MOUSE_CLICKED, x, y, modifiers);
    }

    /** The game 0->1, 1->2, 3<->4. */
    private void makeGame() {
        // Vertex 4 is added first because the 3<->4 cycle needs it.
        g.addNewVertex();
        g.addEdge(0, 1);
        g.addEdge(1, 2);
        g.addEdge(3, 4);
        g.addEdge(4, 3);
    }

    public void testAddRemoveMode() {
        choose("Add/Remove");
        // A click on empty space adds vertex 4 at the click point; a second click on it removes
        // the vertex along with both edges touching it.
        click(50, 60, 0);
        assertEquals(set(0, 1, 2, 3, 4), g.getVertices());
        assertEquals(new Point(50, 60), panel.getGraphLayout().getVertexPosition(4));
        g.addEdge(4, 0);
        g.addEdge(1, 4);
        click(50, 60, 0);
        assertEquals(set(0, 1, 2, 3), g.getVertices());
        assertTrue(g.getEdges().isEmpty());
    }

    public void testSelectMode() {
        choose("Select");
        panel.getGraphLayout().placeVertex(0, new Point(100, 100));
        panel.getGraphLayout().placeVertex(1, new Point(200, 100));
        click(100, 100, 0);
        assertEquals(set(0), set("Selection"));
        click(200, 100, InputEvent.CTRL_DOWN_MASK);
        assertEquals(set(0, 1), set("Selection"));
        click(100, 100, InputEvent.CTRL_DOWN_MASK);
        assertEquals(set(1), set("Selection"));
        // (150,300) hits no vertex, and a plain click there empties the selection.
        click(150, 300, 0);
        assertTrue(set("Selection").isEmpty());
        // 2 lies on top of 3: Shift sends it to the back and picks 3
        click(0, 0, InputEvent.SHIFT_DOWN_MASK);
        assertEquals(set(3), set("Selection"));
    }

    public void testLinkMultipleMode() {
        // Clicking vertex 2 adds an edge from each selected vertex to it, which gives 0->2 and
        // 1->2.
        choose("Link multiple");
        panel.getGraphLayout().placeVertex(2, new Point(100, 100));
        panel.getSelectionSet().addAll(Arrays.asList(0, 1));
        click(100, 100, 0);
        assertEquals(set(new Edge(0, 2), new Edge(1, 2)), g.getEdges());
    }

    public void testDragMode() {
        choose("Drag");
        panel.getGraphLayout().placeVertex(0, new Point(100, 100));
        // The press lands 5,2 off the centre of vertex 0 at (100,100). Dragging to (125,132) keeps
        // that grab offset, so the vertex centre moves to (120,130).
        mouse(MouseEvent.MOUSE_PRESSED, 105, 102, 0);
        mouse(MouseEvent.MOUSE_DRAGGED, 125, 132, 0);
        assertEquals(new Point(120, 130), panel.getGraphLayout().getVertexPosition(0));
        // A drag to a negative point is clamped, so the vertex stops one radius inside the corner,
        // at (r,r).
        mouse(MouseEvent.MOUSE_DRAGGED, -50, -50, 0);
        mouse(MouseEvent.MOUSE_RELEASED, -50, -50, 0);
        int r = panel.getGraphLayout().getVertexRadius();
        assertEquals(new Point(r, r), panel.getGraphLayout().getVertexPosition(0));
    }

    public void testGaleStewart() {
        makeGame();
        // Algorithm 0 after three steps leaves vertex 2, which has no outgoing edge, in L, vertex
        // 1 in W and vertex 0 in L; the fourth step puts the 3<->4 cycle into D.
        panel.setAlgorithm(panel.getAlgorithms().get(0));
        for (int i = 0; i < 3; i++) {
            panel.algStepAct.actionPerformed(null);
        }
        assertEquals(set(0, 2), set("L"));
        assertEquals(set(1), set("W"));
        assertTrue(set("D").isEmpty());
        panel.algStepAct.actionPerformed(null);
        assertEquals(set(3, 4), set("D"));
        // Reset empties all three result sets.
        panel.algResetAct.actionPerformed(null);
        assertTrue(set("W").isEmpty() && set("L").isEmpty() && set("D").isEmpty());
    }

    public void testBackupN() {
        makeGame();
        panel.setAlgorithm(panel.getAlgorithms().get(1));
        // The first step places vertex 0 in "current". The loop is capped at 20 steps so the test
        // still ends if "current" never empties.
        panel.algStepAct.actionPerformed(null);
        assertEquals(set(0), set("current"));
        for (int i = 0; i < 20 && !set("current").isEmpty(); i++) {
            panel.algStepAct.actionPerformed(null);
        }
        assertEquals(set(0, 2), set("L"));
        assertEquals(set(1), set("W"));
    }

    public void testSets() {
        GraphAndSets sets = panel.getGraphAndSets();
        SetsPanel setsPanel = new SetsPanel(sets);
        sets.addSet("A").addAll(Arrays.asList(1, 2));
        panel.getSelectionSet().add(1);
        // Vertex 2 is only in A, so it is red; vertex 1 is in A and in the selection, so it is not
        // plain red; vertex 3 is in no set, so it is black.
        setsPanel.setColor("A", Color.red);
        assertEquals(Color.red, setsPanel.getColor(2));
        assertFalse(Color.red.equals(setsPanel.getColor(1)));
        assertEquals(Color.black, setsPanel.getColor(3));
        try {
            // Set names must be unique, and a member must be a vertex of the graph; either
            // violation raises IllegalArgumentException.
            sets.addSet("A");
            fail("second set A");
        } catch (IllegalArgumentException e) {}
        try {
            sets.getSet("A").add(7);
            fail("vertex 7 is not in the graph");
        } catch (IllegalArgumentException e) {}
        // Removing vertex 1 from the graph also removes it from A and from the selection.
        g.removeVertex(1);
        assertEquals(set(2), sets.getSet("A"));
        assertTrue(panel.getSelectionSet().isEmpty());

        final WatchableSet<Integer> a = sets.getSet("A");
        Recorder<Integer> events = new Recorder<Integer>();
        a.addMembershipListener(events);
        // This listener removes 2 while the add of 3 is being reported. The expected order shows
        // the nested removal reaching the Recorder before the add that caused it, each with the
        // type number its event carries.
        a.addMembershipListener(new MembershipListener<Integer>() {
            public void elementAdded(MembershipEvent<Integer> me) {
                a.remove(2);
            }
            public void elementRemoved(MembershipEvent<Integer> me) {}
        });
        a.add(3);
        assertEquals(Arrays.asList("-2/2", "+3/1"), events.seen);
        Recorder<String> setEvents = new Recorder<String>();
        sets.addSetsListener(setEvents);
        // The same nesting is checked for the sets themselves: removing A inside the notice for B
        // is recorded before B's addition.
        sets.addSetsListener(new MembershipListener<String>() {
            public void elementAdded(MembershipEvent<String> me) {
                sets.removeSet("A");
            }
            public void elementRemoved(MembershipEvent<String> me) {}
        });
        sets.addSet("B");
        assertEquals(Arrays.asList("-A/2", "+B/1"), setEvents.seen);
        setsPanel.setSets(null);
    }

    /** Notes each event it is told of as +element/type or -element/type. */
    private static class Recorder<T> implements MembershipListener<T> {
        /**
         * Each entry is +element/type or -element/type, built from the event's element and type.
         */
        final List<String> seen = new ArrayList<String>();
        public void elementAdded(MembershipEvent<T> me) {
            seen.add("+" + me.getElem() + "/" + me.getType());
        }
        public void elementRemoved(MembershipEvent<T> me) {
            seen.add("-" + me.getElem() + "/" + me.getType());
        }
    }

    public void testBipartitise() {
        // Only vertices 0 and 1 remain, joined by the edge 0->1.
        g.removeVertex(3);
        g.removeVertex(2);
        g.addEdge(0, 1);
        panel.getGraphLayout().placeVertex(0, new Point(100, 100));
        // The split graph has four vertices and edges 0->3 and 1->2, and vertices 0 and 1 get new
        // positions. Calling it again doubles the vertex count to 8.
        panel.bipartite();
        Graph split = panel.getGraphAndSets().getGraph();
        assertEquals(set(0, 1, 2, 3), split.getVertices());
        assertEquals(set(new Edge(0, 3), new Edge(1, 2)), split.getEdges());
        assertEquals(new Point(160, 100), panel.getGraphLayout().getVertexPosition(0));
        assertEquals(new Point(100, 160), panel.getGraphLayout().getVertexPosition(1));
        panel.bipartite();
        assertEquals(8, panel.getGraphAndSets().getGraph().getVertices().size());
    }

    public void testDeleteSelection() {
        g.addEdge(0, 3);
        g.addEdge(3, 1);
        g.addEdge(3, 3);
        panel.getSelectionSet().addAll(Arrays.asList(0, 1, 2));
        // Cutting vertices 0, 1 and 2 also drops every edge that touches them, so only the loop
        // 3->3 is left.
        panel.cutSelection();
        assertEquals(set(3), g.getVertices());
        assertEquals(set(new Edge(3, 3)), g.getEdges());
    }

    public void testAlgorithmStepsOnNewGraph() {
        // The algorithm is chosen before setGraph, and the later steps must run on the newly
        // opened graph: 1 has no successor and lands in L, and 0 lands in W.
        panel.setAlgorithm(panel.getAlgorithms().get(0));
        SimpleGraph opened = new SimpleGraph();
        opened.addNewVertex();
        opened.addNewVertex();
        opened.addEdge(0, 1);
        panel.setGraph(opened);
        panel.algStepAct.actionPerformed(null);
        panel.algStepAct.actionPerformed(null);
        assertEquals(set(1), set("L"));
        assertEquals(set(0), set("W"));
    }

    public void testHighlightVertexUnderMouse() {
        panel.setDisplayVertexUnderMouse(true);
        panel.getGraphLayout().placeVertex(0, new Point(100, 100));
        mouse(MouseEvent.MOUSE_MOVED, 100, 100, 0);
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        panel.paintComponent(img.getGraphics());
        // (100,85) lies 15 pixels above the centre of the hovered vertex. It is light grey when
        // the vertex is only under the mouse and turns (0.5,0.5,1) once the vertex is also
        // selected.
        assertEquals(Color.lightGray.getRGB(), img.getRGB(100, 85));
        panel.getSelectionSet().add(0);
        panel.paintComponent(img.getGraphics());
        assertEquals(new Color(0.5f, 0.5f, 1).getRGB(), img.getRGB(100, 85));
        // removed while under the mouse, as Add/Remove mode does
        g.removeVertex(0);
        // Painting after the hovered vertex is removed must not throw.
        panel.paintComponent(img.getGraphics());
    }
}
