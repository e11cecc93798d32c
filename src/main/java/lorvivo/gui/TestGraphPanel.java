package lorvivo.gui;

import lorvivo.graph.Edge;
import lorvivo.graph.Graph;
import lorvivo.graph.SimpleGraph;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.TreeSet;

import junit.framework.TestCase;

/** Tests of the jobs that GraphPanel joins; they need a display. */
public class TestGraphPanel extends TestCase {

    private SimpleGraph g = new SimpleGraph();
    private GraphPanel panel;

    public void setUp() {
        for (int i = 0; i < 4; i++) {
            g.addNewVertex();
        }
        panel = new GraphPanel(g);
    }

    public void testBipartitise() {
        g.removeVertex(3);
        g.removeVertex(2);
        g.addEdge(0, 1);
        panel.getGraphLayout().placeVertex(0, new Point(100, 100));
        panel.bipartite();
        Graph split = panel.getGraphAndSets().getGraph();
        assertEquals(new TreeSet<Integer>(Arrays.asList(0, 1, 2, 3)), split.getVertices());
        assertEquals(new TreeSet<Edge>(Arrays.asList(new Edge(0, 3), new Edge(1, 2))),
                split.getEdges());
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
        panel.cutSelection();
        assertEquals(new TreeSet<Integer>(Arrays.asList(3)), g.getVertices());
        assertEquals(new TreeSet<Edge>(Arrays.asList(new Edge(3, 3))), g.getEdges());
    }

    public void testAlgorithmStepsOnNewGraph() {
        panel.setAlgorithm(panel.getAlgorithms().get(0));
        SimpleGraph opened = new SimpleGraph();
        opened.addNewVertex();
        opened.addNewVertex();
        opened.addEdge(0, 1);
        panel.setGraph(opened);
        panel.algStepAct.actionPerformed(null);
        panel.algStepAct.actionPerformed(null);
        assertTrue(panel.getGraphAndSets().getSet("L").contains(1));
        assertTrue(panel.getGraphAndSets().getSet("W").contains(0));
    }

    public void testHighlightVertexUnderMouse() {
        panel.setDisplayVertexUnderMouse(true);
        panel.getGraphLayout().placeVertex(0, new Point(100, 100));
        panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, 100, 100, 0, false));
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        panel.paintComponent(img.getGraphics());
        assertEquals(Color.lightGray.getRGB(), img.getRGB(100, 85));
        panel.getSelectionSet().add(0);
        panel.paintComponent(img.getGraphics());
        assertEquals(new Color(0.5f, 0.5f, 1).getRGB(), img.getRGB(100, 85));
        // removed while under the mouse, as Add/Remove mode does
        g.removeVertex(0);
        panel.paintComponent(img.getGraphics());
    }
}
