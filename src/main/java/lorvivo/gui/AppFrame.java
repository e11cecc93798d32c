/*
 * Builds and wires the main window. A GraphPanel inside a scroll pane fills the centre, a toolbar
 * sits at the top, and File, Windows, Edit Modes, Algorithms and Options menus are attached. Most
 * menu entries are Action fields whose handlers forward to the GraphPanel. The file actions move a
 * graph and its layout between disk and the panel through GraphIO and a shared JFileChooser. The
 * Action fields are initialised before the constructor body runs, so createMenusAndToolbar can
 * install them. The check-box fields those actions read are assigned only inside that method.
 */
package lorvivo.gui;

import lorvivo.graph.Graph;
import lorvivo.graph.SimpleGraph;
import lorvivo.io.GraphIO;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.FileReader;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * This class is the highest level top of the application
 */
public class AppFrame extends JFrame {

    private Graph graph = new SimpleGraph();

    private final GraphIO graphIO = new GraphIO();

    /**
     * Field initialisers run in declaration order, so the panel receives the SimpleGraph already
     * stored in graph rather than null.
     */
    private final GraphPanel gPanel = new GraphPanel( graph );

    /**
     * One chooser serves both Open and Save As, so each dialog starts in the directory the other
     * last used.
     */
    private final JFileChooser chooser = new JFileChooser();

    private final JToolBar toolBar = new JToolBar();

    private final JMenuBar menuBar = new JMenuBar();

    private final JMenu fileMenu = new JMenu( "File" );

    private final JMenu optionsMenu = new JMenu( "Options" );

    private final JMenu modesMenu = new JMenu( "Edit Modes" );

    private final JMenu algMenu = new JMenu( "Algorithms" );

    private final JMenu windowsMenu = new JMenu( "Windows" );

    /**
     * The scroll pane takes the CENTER region here; createMenusAndToolbar later adds the toolbar
     * to the NORTH region of the same BorderLayout.
     */
    public AppFrame() {

        setTitle( "Graph games algorithm toolkit" );
        setSize( 600, 400 );

        getContentPane().setLayout( new BorderLayout() );

        getContentPane().add( new JScrollPane( gPanel ), BorderLayout.CENTER );

        setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );

        createMenusAndToolbar();

    }

    public static void main( final String[] args ) {
        new AppFrame().setVisible( true );
    }

    private void createMenusAndToolbar() {
        // ================================ File menu
        fileMenu.setMnemonic( KeyEvent.VK_F );

        JMenuItem menuItem;
        menuItem = fileMenu.add( saveFileAsAct );
        menuItem.setMnemonic( KeyEvent.VK_A );
        // Index 5 of "Save As" is the capital A, so the underline falls on "As" instead of the
        // first a in "Save".
        menuItem.setDisplayedMnemonicIndex( 5 );

        menuItem = fileMenu.add( openFileAct );
        menuItem.setMnemonic( KeyEvent.VK_O );

        fileMenu.add( new AbstractAction( "Quit" ) {
            public void actionPerformed( final ActionEvent ae ) {
                System.exit( 0 );
            }
        } ).setMnemonic( KeyEvent.VK_Q );

        menuBar.add( fileMenu );

        windowsMenu.setMnemonic( KeyEvent.VK_W );
        displaySetsOpt = new JCheckBoxMenuItem( displaySetsAct );
        windowsMenu.add( displaySetsOpt );
        displaySelectionOpt = new JCheckBoxMenuItem( displaySelectionAct );
        windowsMenu.add( displaySelectionOpt );

        menuBar.add( windowsMenu );

        modesMenu.setMnemonic( KeyEvent.VK_M );
        // Each editing mode from the panel is listed here and again on the toolbar further down,
        // so either control selects the same mode.
        for ( final GraphPanel.Mode mode : gPanel.getModes() ) {
            modesMenu.add( mode );
        }
        menuBar.add( modesMenu );

        // Grouping the radio items lets only one algorithm appear chosen at a time; each item
        // hands its own Algorithm instance to the panel.
        final ButtonGroup algBtns = new ButtonGroup();
        for ( final Algorithm algorithm : gPanel.getAlgorithms() ) {
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(
                    new AbstractAction( algorithm.getName() ) {

                        public void actionPerformed( final ActionEvent ae ) {
                            gPanel.setAlgorithm( algorithm );
                        }
                    } );
            algBtns.add( item );
            algMenu.add( item );
        }
        // The None entry passes null to setAlgorithm and is marked selected below, so the menu
        // starts with no algorithm shown as chosen.
        final JRadioButtonMenuItem b = new JRadioButtonMenuItem(
                new AbstractAction( "None" ) {

                    public void actionPerformed( final ActionEvent ae ) {
                        gPanel.setAlgorithm( null );
                    }
                } );
        algBtns.add( b );
        algBtns.setSelected( b.getModel(), true );

        algMenu.add( b );
        algMenu.addSeparator();
        menuBar.add( algMenu );

        optionsMenu.add( bipartiteAct );
        optionsMenu.add( deleteSelectionAct );
        displayVertexUnderMouseOpt = new JCheckBoxMenuItem( displayVertexUnderMouseAct );
        optionsMenu.add( displayVertexUnderMouseOpt );
        menuBar.add( optionsMenu );

        setJMenuBar( menuBar );

        for ( final GraphPanel.Mode mode : gPanel.getModes() ) {
            toolBar.add( mode );
        }

        // The reset and step buttons use the panel's own actions, so they work on whichever
        // algorithm setAlgorithm last received.
        toolBar.add( gPanel.algResetAct );
        toolBar.add( gPanel.algStepAct );

        getContentPane().add( toolBar, BorderLayout.NORTH );

    }

    /**
     * Keeps the frame's graph field and the panel in step; Save As is enabled only while the graph
     * is non-null.
     */
    private void setGraph( final Graph g ) {
        graph = g;
        gPanel.setGraph( g );
        saveFileAsAct.setEnabled( g != null );
    }

    private final Action bipartiteAct = new AbstractAction( "Bipartitise" ) {

        public void actionPerformed( final ActionEvent ae ) {
            gPanel.bipartite();
        }
    };

    private JCheckBoxMenuItem displaySetsOpt;

    private final Action displaySetsAct = new AbstractAction( "Show sets" ) {

        public void actionPerformed( final ActionEvent ae ) {
            // The check box has already toggled when its action fires, so its current state
            // decides whether the sets window is shown or hidden.
            gPanel.showSetsFrame( displaySetsOpt.isSelected() );
        }
    };

    private JCheckBoxMenuItem displaySelectionOpt;

    private final Action displaySelectionAct = new AbstractAction( "Show selection" ) {

        public void actionPerformed( final ActionEvent ae ) {
            gPanel.showSelectedSetFrame( displaySelectionOpt.isSelected() );
        }
    };

    private JCheckBoxMenuItem displayVertexUnderMouseOpt;

    private final Action displayVertexUnderMouseAct = new AbstractAction( "Highlight vertex under mouse" ) {

        public void actionPerformed( final ActionEvent ae ) {
            gPanel.setDisplayVertexUnderMouse( displayVertexUnderMouseOpt.isSelected() );
        }
    };

    private final Action saveFileAsAct = new AbstractAction( "Save As" ) {

        public void actionPerformed( final ActionEvent ae ) {
            // Writes the panel's current graph and layout rather than the graph field, so edits
            // made in the panel are saved; a cancelled dialog writes nothing.
            final int option = chooser.showSaveDialog( gPanel );
            if ( option == JFileChooser.APPROVE_OPTION ) {
                try {
                    graphIO.writeGraph( chooser.getSelectedFile(),
                            gPanel.getGraphAndSets().getGraph(),
                            gPanel.getGraphLayout() );
                } catch ( final Exception e ) {
                    handleError( e, "Could not open file" );
                }
            }
        }
    };

    private final Action openFileAct = new AbstractAction( "Open" ) {

        public void actionPerformed( final ActionEvent ae ) {
            final int option = chooser.showOpenDialog( gPanel );
            if ( option == JFileChooser.APPROVE_OPTION ) {
                // Try-with-resources closes the reader whether or not reading succeeds. The graph
                // is read first and the layout then comes from the rest of the same stream, so
                // these two reads must stay in this order.
                try ( final FileReader in = new FileReader( chooser
                            .getSelectedFile() ) ) {
                    final Graph g = graphIO.readGraph( in );
                    final StoredLayout layout = gPanel.getGraphLayout();
                    setGraph( g );
                    graphIO.readLayout( in, layout );
                } catch ( final Exception e ) {
                    handleError( e, "Could not open graph" );
                }
            }
        }
    };

    private final Action deleteSelectionAct = new AbstractAction( "Delete" ) {

        public void actionPerformed( final ActionEvent ae ) {
            gPanel.cutSelection();
        }
    };

    /**
     * Shows the exception message, followed by one stack frame per line, in a modal error dialog
     * titled with the given message.
     */
    private void handleError( final Exception e, final String message ) {
        final Object[] stackTrace = e.getStackTrace();
        final StringBuffer s = new StringBuffer();
        s.append( e.getMessage() );
        s.append( '\n' );
        for ( int i = 0; i < stackTrace.length; i++ ) {
            s.append( stackTrace[i] );
            s.append( '\n' );
        }
        JOptionPane.showMessageDialog( this, s, message,
                JOptionPane.ERROR_MESSAGE );
    }

}
