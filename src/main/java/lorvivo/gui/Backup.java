package lorvivo.gui;

import lorvivo.graph.GraphAndSets;

import java.awt.Color;
import java.util.Set;
import java.util.TreeSet;

/**
 * Solves the game by repeated backup steps, sorting vertices into
 * the sets W (win), L (lose) and D (draw). Vertices still unsolved
 * when no backup step makes progress are counted as draws.
 */
public class Backup implements Algorithm {

    private GraphAndSets g;

    private SetsPanel display;

    public Backup(GraphAndSets g, SetsPanel display) {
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
    }

    public void reset() {

        init();

        g.getSet( "W" ).clear();
        g.getSet( "L" ).clear();
        g.getSet( "D" ).clear();
    }

    /**
     * Do a single backup step.
     * 
     * @return true if the backup step was performed, otherwise false
     */
    public boolean backup() {
        final Set<Integer> newW = new TreeSet<Integer>();
        final Set<Integer> newL = new TreeSet<Integer>();
        final Set<Integer> newD = new TreeSet<Integer>();

        final Set<Integer> oldW = g.getSet( "W" );
        final Set<Integer> oldL = g.getSet( "L" );
        final Set<Integer> oldD = g.getSet( "D" );

        for ( final int u : g.getGraph().getVertices() ) {
            if ( ( !oldW.contains( u ) ) && ( !oldL.contains( u ) )
                    && ( !oldD.contains( u ) ) ) {
                boolean lose = true;
                boolean draw = true;

                for ( final int v : g.getGraph().successors( u ) ) {
                    if ( oldD.contains( v ) ) {
                        lose = false;
                    } else if ( oldL.contains( v ) ) {
                        lose = false;
                        draw = false;
                        newW.add( u );
                    } else if ( !oldW.contains( v ) ) {
                        draw = false;
                        lose = false;
                    }
                }

                if ( lose ) {
                    newL.add( u );
                } else if ( draw ) {
                    newD.add( u );
                }
            } // Nothing known yet
        }

        if ( newW.isEmpty() && newD.isEmpty() && newL.isEmpty() ) {
            return false;
        }

        // Update the sets only once all new sets have been fully calculated
        oldW.addAll( newW );
        oldD.addAll( newD );
        oldL.addAll( newL );

        return true;
    }

    public void step() {
        if ( !backup() ) {
            final Set<Integer> w = g.getSet( "W" );
            final Set<Integer> l = g.getSet( "L" );
            final Set<Integer> d = g.getSet( "D" );
            for ( final int v : g.getGraph().getVertices() ) {
                if ( !w.contains( v ) && !l.contains( v ) )
                    d.add( v );
            }
        }
    }

    public String getName() {
        return "Gale-Stewart";
    }
}
