package lorvivo.gui;

import lorvivo.graph.Edge;
import lorvivo.graph.Graph;
import lorvivo.graph.SimpleGraph;

import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

/**
 * Converts the panel's directed graph into a bipartite graph: every
 * vertex v becomes the pair 2v and 2v + 1, and every edge is split
 * into two edges that cross between the halves.
 */
public class Bipartite {

    private final GraphPanel panel;

    public Bipartite(GraphPanel panel) {
        this.panel = panel;
    }
    
    public void split() {
        final SimpleGraph newG = new SimpleGraph();
        final Graph graph = panel.getGraphAndSets().getGraph();
        final StoredLayout layout = panel.getGraphLayout();
        final Map<Integer, Point> oldPos = new HashMap<Integer, Point>();
        for ( final int v : graph.getVertices() ) {
            newG.addVertex( 2 * v );
            newG.addVertex( 2 * v + 1 );
            oldPos.put( v, layout.getVertexPosition( v ) );
        }
        for ( final Edge e : graph.getEdges() ) {
            newG.addEdge( e.src * 2, e.dest * 2 + 1 );
            newG.addEdge( e.src * 2 + 1, e.dest * 2 );
        }
        panel.setGraph( newG );
        for ( final int v : oldPos.keySet() ) {
            final Point newPos = oldPos.get( v );
            newPos.translate( 4 * layout.getVertexRadius(), 0 );
            layout.placeVertex( v * 2, newPos );
            newPos
                    .translate( -4 * layout.getVertexRadius(),
                            4 * layout.getVertexRadius() );
            layout.placeVertex( v * 2 + 1, newPos );
        }
        panel.repaint();
    }
}
