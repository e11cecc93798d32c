/*
 * Draws a graph from a StoredLayout onto a Graphics2D. Vertices are numbered circles of the
 * layout's radius, edges are lines with an arrowhead at their midpoint, and self-loops are arcs.
 * paint does nothing here and paintIfEnabled calls it only while enabled is set, so a subclass
 * supplies the drawing in paint. The four get methods return the shared fields and can be
 * overridden to vary stroke and colour per vertex or edge.
 */
package lorvivo.gui;

import lorvivo.graph.Graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.util.Set;

public class GraphPainter {

    public BasicStroke vertexStroke = new BasicStroke( 4 );

    public BasicStroke edgeStroke = new BasicStroke( 1 );

    public Color vertexColor = Color.black;

    public Color edgeColor = Color.black;

    /**
     * Sideways gap that separates the two lines of an edge pair u to v and v to u; it is also the
     * unit for arrowhead and self-loop arrow sizes.
     */
    public int bidirOffset = 4;

    public Font numsFont = new Font( "Serif", Font.PLAIN, 20 );

    public StoredLayout layout;

    public Graph graph;

    public boolean enabled = false;

    public GraphPainter( Graph graph, StoredLayout layout ) {
        this.graph = graph;
        this.layout = layout;
    }

    public void paintIfEnabled( Graphics2D g ) {
        if ( enabled )
            paint( g );
    }

    public void paint( Graphics2D g ) {

    }

    /**
     * Each vertex in s needs a stored position, because paintVertex reads its coordinates
     * directly.
     */
    protected void paintVertices( final Graphics2D g, final Set<Integer> s ) {
        for ( final int v : s ) {
            paintVertex( g, v, layout.getVertexPosition( v ) );
        }
    }

    protected void paintEdges( final Graphics2D g, final Set<Integer> s ) {
        for ( final int v : s ) {
            paintEdges( g, v, graph.successors( v ).toArray(
                    new Integer[0] ) );
        }
    }

    /**
     * Paint a vertex at the location given, shrinking the label font
     * until the vertex number fits inside the circle.
     * 
     * @param g the graphics to draw on
     * @param v the vertex
     * @param p the centre of the vertex
     */
    protected void paintVertex( final Graphics2D g, final int v, final Point p ) {
        final int vertexRadius = layout.getVertexRadius();
        g.setStroke( getVertexStroke( v ) );
        g.setColor( getVertexColor( v ) );
        g.drawOval( p.x - vertexRadius, p.y - vertexRadius, 2 * vertexRadius,
                2 * vertexRadius );
        
        Font actualNumsFont = numsFont;
        
        // The label font drops one point at a time until the number is at most 1.5 radii wide or
        // the size reaches 5, which ends the loop for any label. With radius 10 the width limit is
        // 15 pixels.
        boolean tooBig = true;
        
        TextLayout layout = null;
        Rectangle2D bounds = null;
        while ( tooBig ) {
            layout = new TextLayout( Integer.toString( v ), actualNumsFont, g.getFontRenderContext() );
            bounds = layout.getBounds();
            if ( actualNumsFont.getSize() <= 5 || bounds.getWidth() <= ( 1.5 * vertexRadius ) )
                tooBig = false;
            else
                actualNumsFont = actualNumsFont
                        .deriveFont( ( float ) ( actualNumsFont.getSize() - 1 ) );
        }
        // TextLayout.draw takes the baseline, so adding half the text height brings the label down
        // to sit roughly centred in the circle.
        layout.draw( g,
                ( int ) ( p.x - ( bounds.getWidth() / 2 ) ),
                ( int ) ( p.y + ( bounds.getHeight() / 2 ) ) );
    }

    public BasicStroke getVertexStroke( final int v ) {
        return vertexStroke;
    }

    public BasicStroke getEdgeStroke( final int u, final int v ) {
        return edgeStroke;
    }

    public Color getVertexColor( final int v ) {
        return vertexColor;
    }

    public Color getEdgeColor( final int u, final int v ) {
        return edgeColor;
    }

    protected void paintEdges( final Graphics2D g, final int u,
            final Integer... vs ) {
        final Point p = layout.getVertexPosition( u );
        final int vertexRadius = layout.getVertexRadius();
        // By Pythagoras, this is how far along the edge direction a line shifted sideways by
        // bidirOffset meets the circle. With radius 10 and offset 4 it is sqrt(84), about 9.17.
        final double uPar = Math.sqrt( vertexRadius * vertexRadius
                - bidirOffset * bidirOffset );
        for ( final int v : vs ) {
            if ( v == u )
                drawReflexiveEdge( g, u, p, vertexRadius );
            else {
                final Point q = layout.getVertexPosition( v );
                final boolean isBidirectional = graph.isEdge( v, u );
                final double theta = Math.atan2( q.y - p.y, q.x - p.x );
                final double xDelta = Math.cos( theta );
                final double yDelta = Math.sin( theta );
                final double vPar = Math.sqrt( vertexRadius * vertexRadius
                        - bidirOffset * bidirOffset );

                // The offset is the edge direction turned a quarter turn and scaled by
                // bidirOffset. For the reverse edge the direction flips, so the offset flips too
                // and the two edges land on opposite sides of the centre line.
                final int xOffset = (int) ( bidirOffset * yDelta );

                final int yOffset = -( (int) ( bidirOffset * xDelta ) );

                g.setStroke( getEdgeStroke( u, v ) );
                g.setColor( getEdgeColor( u, v ) );
                if ( isBidirectional ) {
                    drawEdge( g, (int) ( p.x + uPar * xDelta + xOffset ),
                            (int) ( p.y + uPar * yDelta + yOffset ),
                            (int) ( q.x - vPar * xDelta + xOffset ),
                            (int) ( q.y - vPar * yDelta + yOffset ) );
                } else {
                    // A one-way edge runs along the centre line from the boundary of one circle to
                    // the boundary of the other.
                    drawEdge( g, (int) ( p.x + vertexRadius * xDelta ),
                            (int) ( p.y + vertexRadius * yDelta ),
                            (int) ( q.x - vertexRadius * xDelta ),
                            (int) ( q.y - vertexRadius * yDelta ) );
                }
            }
        }
    }

    /**
     * Puts an arrowhead at the midpoint, pointing toward q. Its tip is 2 bidirOffset past the
     * midpoint, and its two barbs start 2 bidirOffset before it, shifted bidirOffset to either
     * side. With offset 4 that is 8 pixels ahead, 8 behind and 4 to each side.
     */
    public void drawEdge( final Graphics2D g, final int px, final int py,
            final int qx, final int qy ) {

        final double theta = Math.atan2( qy - py, qx - px );
        final double xDelta = Math.cos( theta );
        final double yDelta = Math.sin( theta );

        final int xOffset = (int) ( bidirOffset * yDelta );

        final int yOffset = -( (int) ( bidirOffset * xDelta ) );

        g.drawLine( px, py, qx, qy );

        final int xMid = px + ( qx - px ) / 2;
        final int yMid = py + ( qy - py ) / 2;

        final double xTail = xMid - bidirOffset * 2 * xDelta;
        final double yTail = yMid - bidirOffset * 2 * yDelta;

        final int xHead = (int) ( xMid + bidirOffset * 2 * xDelta );
        final int yHead = (int) ( yMid + bidirOffset * 2 * yDelta );

        g.drawLine( (int) ( xTail + xOffset ), (int) ( yTail + yOffset ),
                xHead, yHead );

        g.drawLine( (int) ( xTail - xOffset ), (int) ( yTail - yOffset ),
                xHead, yHead );
    }

    /**
     * The arc's bounding box starts at the vertex centre, so the loop lies to the lower right. The
     * arc runs clockwise 270 degrees from its top point (p.x + r, p.y), where the two short
     * strokes form the arrowhead.
     */
    public void drawReflexiveEdge( final Graphics2D g, final int v,
            final Point p, final int r ) {

        g.setStroke( getEdgeStroke( v, v ) );
        g.setColor( getEdgeColor( v, v ) );

        g.drawArc( p.x, p.y, 2 * r, 2 * r, 90, -270 );

        g.drawLine( p.x + r, p.y, p.x + r + 3 * bidirOffset, p.y );
        g.drawLine( p.x + r, p.y, p.x + r + 2 * bidirOffset, p.y
                + bidirOffset * 2 );
    }
}
