/*
 * Labels vertices as win, lose or draw one vertex per step, working from a worklist. Progress is
 * kept in toVisit and current, and results go into the W, L, D and current sets of the
 * GraphAndSets. init must run once a graph is set: it makes sure the sets exist and queues every
 * vertex. Each step first evaluates the vertex chosen on the previous step and then picks the next
 * unsolved one, so the first step after init only selects.
 */
package lorvivo.gui;

import lorvivo.graph.GraphAndSets;

import java.awt.Color;
import java.util.LinkedList;
import java.util.Set;

/**
 * Solves the game one vertex at a time using a worklist, sorting
 * vertices into the sets W (win), L (lose) and D (draw). The vertex
 * to be visited next is shown in the set "current"; whenever a vertex
 * is solved its predecessors are put at the front of the worklist.
 */
public class BackupSlow implements Algorithm {

    private GraphAndSets g;

    private final SetsPanel display;
    
    /**
     * May hold duplicates and vertices that are already solved; getNextVisit discards those when
     * it reaches them.
     */
    private LinkedList<Integer> toVisit = new LinkedList<Integer>();
    
    /**
     * The vertex picked by the last step and not yet evaluated; it is null when none is pending,
     * as after the worklist runs out.
     */
    private Integer current = null;
    
    public BackupSlow(GraphAndSets g, SetsPanel display) {
        this.g = g;
        this.display = display;
    }
    
    void setGraph( GraphAndSets g ) {
        this.g = g;
    }

    public void init() {

        if ( g.getSet( "W" ) == null )
            g.addSet( "W" );
        display.setColor( "W", Color.blue );
        if ( g.getSet( "L" ) == null )
            g.addSet( "L" );
        display.setColor( "L", Color.red );
        if ( g.getSet( "D" ) == null )
            g.addSet( "D" );
        display.setColor( "D", Color.green );
        
        if ( g.getSet( "current" ) == null )
            g.addSet( "current" );
        current = null;
        display.setColor( "current", new Color( 1f, 0f, 1f ) );
        toVisit.clear();
        toVisit.addAll( g.getGraph().getVertices() );
    }

    public void reset() {

        init();

        g.getSet( "W" ).clear();
        g.getSet( "L" ).clear();
        g.getSet( "D" ).clear();
        g.getSet( "current" ).clear();
    }
    
    public String getName() {
        return "Backup-N";
    }
    
    public void step() {
        if ( current != null )
            visit( current );
        current = null;
        g.getSet( "current" ).clear();
        getNextVisit();
    }

    private void getNextVisit() {
        while ( !toVisit.isEmpty() ) {
            final int pos = toVisit.removeFirst();
            if ( !g.getSet( "W" ).contains( pos ) && !g.getSet( "L" ).contains( pos ) && !g.getSet( "D" ).contains( pos ) ) {
                current = pos;
                g.getSet( "current" ).add( pos );
                return;
            }
            // If it's already solved then we can just move on.
        }
    }

    /**
     * A successor in L makes the vertex W at once. Successors all in W, including having no
     * successors, make it L. No unsolved successor and at least one in D make it D. For successors
     * 5 in W and 6 in D, lose ends false and draw stays true, giving D.
     */
    private boolean visit(int visited) {
        final Set<Integer> oldW = g.getSet( "W" );
        final Set<Integer> oldL = g.getSet( "L" );
        final Set<Integer> oldD = g.getSet( "D" );
        
        boolean lose = true;
        boolean draw = true;

        for ( final int v : g.getGraph().successors( visited ) ) {
            if ( oldD.contains( v ) ) {
                lose = false;
            } else if ( oldL.contains( v ) ) {
                lose = false;
                draw = false;
                oldW.add( visited );
                // Predecessors go to the front of the list because their own status may now be
                // decidable, so they are examined before older entries.
                toVisit.addAll( 0, g.getGraph().predecessors( visited ) );
                return true;
            } else if ( !oldW.contains( v ) ) {
                draw = false;
                lose = false;
            }
        }
        
        
        // An unsolved successor leaves this vertex unsolved; it is queued again only when some
        // successor is later solved and lists it as a predecessor.
        if ( !lose && !draw )
            return false;
        
        toVisit.addAll( 0, g.getGraph().predecessors( visited ) );

        if ( lose ) {
            oldL.add( visited );
        } else {
            oldD.add( visited );
        }
        return true;
    }
}
