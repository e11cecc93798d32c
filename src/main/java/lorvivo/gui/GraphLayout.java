/*
 * Keeps any stored vertex positions and puts each vertex that lacks one at the centre of the given
 * area.
 */
package lorvivo.gui;

import lorvivo.graph.Graph;

import java.awt.Dimension;
import java.awt.Point;

public class GraphLayout {

    protected StoredLayout positions = new StoredLayout();

    public StoredLayout getStoredLayout() {
        return positions;
    }

    public void setStoredLayout( final StoredLayout positions ) {
        this.positions = positions;
    }

    public void doLayout( final Dimension size, final Graph graph ) {
        for ( final int v : graph.getVertices() )
            placeVertex( size, v );
    }

    /**
     * In a 600 by 400 area an unplaced vertex goes to (300, 200); a vertex that already has a
     * position is not moved.
     */
    public void placeVertex( final Dimension size, final int v ) {
        if ( positions.getVertexPosition( v ) == null )
            positions.placeVertex( v, new Point( size.width / 2,
                    size.height / 2 ) );
    }
}
