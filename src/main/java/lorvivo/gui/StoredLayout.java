package lorvivo.gui;

import lorvivo.graph.Graph;
import lorvivo.util.MembershipEvent;
import lorvivo.util.MembershipListener;

import java.awt.Point;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Represent an explicit layout for a graph, where each element of the vertex set has a Point
 * giving its location on the screen.
 */
public class StoredLayout implements MembershipListener<Integer> {
    
    private Graph g = null;
    private Map<Integer,Point> positions = new LinkedHashMap<Integer,Point>();
    
    /**
     * Used to automatically clear layout information for nodes that are removed
     * from the associated graph. 
     * @param g the graph whose vertices are laid out
     */
    public void setGraph(Graph g) {
        if ( this.g != g ) {
            if (this.g != null) {
                this.g.removeVertexListener(this);
            }
            this.g = g;
            g.addVertexListener(this);
            clear();
        }
    }
    
    /**
     * Place vertex v at point p. If the vertex is already placed, this will change 
     * its location to p.
     * @param v vertex ID
     * @param p place to put v
     */
    public void placeVertex(int v, Point p) {
        positions.put(v, new Point(p));
    }

    /**
     * Put vertex v at the very end of the layout, so it's the first 
     * element to be painted and so won't block events for anything else. 
     * If the vertex is not recorded in this layout, behavior is undefined.
     * @param v vertex ID
     */
    public void backgroundVertex(int v) {
        positions.put(v, positions.remove(v));
    }
    
    
    /**
     * Find where vertex v has been placed. Returns null if there is no information.
     * The returned Point is a copy of the internal representation, so changing it does
     * not change the layout.
     * 
     * @param v a vertex in the graph.
     * @return the location for v, or null.
     */
    public Point getVertexPosition(int v) {
        if (positions.containsKey(v)) {
            return new Point(positions.get(v));
        }
        return null;
    }
    
    /**
     * Get the radius to be used for vertices. This is a constant for the layout.
     * @return the vertex radius
     */
    public int getVertexRadius() {
        return 15;
    }
    
    /**
     * Determine which vertex (if any) appears at a particular location. 
     * A vertex is considered to appear at p if p lies within a circle of fixed 
     * radius centered on the stored position for v, if there is one.
     * If multiple vertices appear at p, the first one in layout order is returned. If 
     * no vertex appears at p or the graph is not set, null is returned.
     * 
     * @param p a location on the screen
     * @return a vertex ID, or null
     */
    public Integer getVertexAtPoint(Point p) {
        if (g == null) {
            return null;
        }
        
        for (int v : positions.keySet()) {
            if (g.hasVertex(v)) {
                Point vP = getVertexPosition(v);
                int r = getVertexRadius();
                int dX = Math.abs(p.x - vP.x);
                if (dX <= r) {
                    int dY = Math.abs(p.y - vP.y);
                    if (dY <= r) {
                        if (Math.sqrt(dX*dX + dY*dY) <= r) return v;
                    }
                }
            }
        }
        return null;
    }
    
    
    /**
     * Remove all the vertex information in this layout, resetting it 
     * to an initial state.
     */
    public void clear() {
        positions.clear();
    }

    @Override
    public void elementAdded(MembershipEvent<Integer> me) {
        // No action: a new vertex has no position until it's placed
    }

    /**
     * If a vertex is removed from the graph, its location info is also deleted.
     */
    @Override
    public void elementRemoved(MembershipEvent<Integer> me) {
        positions.remove(me.getElem());
    }
}
