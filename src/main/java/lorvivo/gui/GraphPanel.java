/*
 * Edits a graph interactively. A layout gives each vertex a position, and a list of painters draws
 * the graph in order. At most one Mode at a time attaches its mouse listener, and possibly its own
 * painter, to drag, link, add/remove or select vertices. setGraph rebinds the layout, the
 * painters, a fresh GraphAndSets with its "Selection" set, the sets panel and the two stepping
 * algorithms to the new graph. The selection set is shared: modes change it, painters read it for
 * colouring and preview edges, and the sets window shows it. The reset and step actions drive the
 * chosen algorithm and stay disabled until one is chosen.
 */
package lorvivo.gui;

import lorvivo.graph.Graph;
import lorvivo.graph.GraphAndSets;
import lorvivo.util.MembershipEvent;
import lorvivo.util.MembershipListener;
import lorvivo.util.WatchableSet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JPanel;

/** Panel for editing graphs.
 *
 *	@see GraphAndSets */
public class GraphPanel extends JPanel
  {
    /**
     * Null until setGraph runs; the public constructor calls setGraph, so it is set once
     * construction finishes.
     */
    private Graph graph = null;
    private GraphAndSets sets = null;
    private GraphLayout layouter = new GraphLayout();
    /**
     * The layout is taken from the layouter once and kept; setGraph gives it the graph before the
     * layouter places vertices.
     */
    private StoredLayout layout = layouter.getStoredLayout();
    private Algorithm alg = null;
    /**
     * Both are created by the first setGraph and rebound to the new sets on later calls;
     * getAlgorithms returns them.
     */
    private Backup backup;
    private BackupSlow backupSlow;
    private Bipartite bipartite = null;

    private final List<Mode> modes = new ArrayList<>();
    private Mode currentMode = null;

    /**
     * Replaced by the "Selection" set of each new GraphAndSets in setGraph. It is still null while
     * these field initializers run, so the panels built below receive their sets later through
     * setVertexSet and setSets.
     */
    private WatchableSet<Integer> selectedVertices = null;
    private final VertexSetPanel selectedSetPanel = new VertexSetPanel("Selected", selectedVertices);
    private final JFrame selectedSetFrame = new JFrame("Selected");

    private final SetsPanel setsPanel = new SetsPanel(sets);
    private final JFrame setsFrame = new JFrame("Sets");

    /**
     * Preview for the link mode: while a vertex is under the mouse, it draws a light-gray edge
     * from every selected vertex to it. It paints only while linkSelectedMode is current, because
     * Mode.setCurrent toggles the enabled flag of its painter.
     */
    private final GraphPainter edgeAdderPainter = new GraphPainter(graph, layout)
      {
        public void paint(Graphics2D g)
          {
            if (vertexUnderMouse != null)
              for (int u : selectedVertices)
                  paintEdges(g, u, vertexUnderMouse);
          }

        public Color getEdgeColor(int u, int v)
          {
            return Color.lightGray;
          }
      };

    /**
     * Redraws the hovered vertex over the others, bluish when it is selected and light gray
     * otherwise.
     */
    private final GraphPainter vertexUnderMousePainter = new GraphPainter(graph, layout)
      {
        public void paint(Graphics2D g)
          {
           // The hasVertex check is needed because vertexUnderMouse is only refreshed on mouse
           // motion, so it can still name a vertex just removed by a click.
           if (vertexUnderMouse != null && graph.hasVertex(vertexUnderMouse))
              paintVertex(g, vertexUnderMouse, layout.getVertexPosition(vertexUnderMouse));
          }

        public Color getVertexColor(int v)
          {
            if (selectedVertices.contains(v)) return new Color(0.5f, 0.5f, 1);
            else return Color.lightGray;
          }
      };

    /**
     * The base layer, enabled in the constructor: vertices coloured by SetsPanel.getColor, then
     * edges.
     */
    private final GraphPainter defaultPainter = new GraphPainter(graph, layout)
      {
        public void paint(Graphics2D g)
          {
            if (graph != null)
              {
                paintVertices(g, graph.getVertices());
                paintEdges(g, graph.getVertices());
              }
          }

        public Color getVertexColor(int v)
          {
            return setsPanel.getColor(v);
          }
      };

    /**
     * Builds the parts that do not depend on a graph. Painters are added in drawing order, so the
     * link preview lies under the graph and the hover highlight on top of it. The order of the
     * modes list is the order that getModes hands out.
     */
    private GraphPanel()
      {
        painters.add(edgeAdderPainter);
        painters.add(defaultPainter); defaultPainter.enabled = true;
        painters.add(vertexUnderMousePainter);
        addMouseMotionListener(new MouseOverVertex());

        setsFrame.getContentPane().add(setsPanel);

        modes.add(dragMode);
        modes.add(linkSelectedMode);
        modes.add(addRemoveMode);
        modes.add(selectMode);

        bipartite = new Bipartite(this);
      }

    public GraphPanel(Graph g)
      {
        // The actions are fields, so they already exist here; they stay disabled until
        // setAlgorithm receives a non-null algorithm.
        this();
        setGraph(g);

        algResetAct.setEnabled(false);
        algStepAct.setEnabled(false);
      }

    /** Sets the graph that is being edited.
     *
     *	If the graph differs from the current one, the vertices are
     *	laid out anew and a new collection of sets, with an empty
     *	selection, is created for it. */
    void setGraph(Graph graph)
      {
        if (graph == null)
          throw new NullPointerException("Null graph not allowed");
        // Passing the current graph again does nothing, so the selection and the user's sets
        // survive.
        if (this.graph != graph)
          {
            this.graph = graph;
            layout.setGraph(graph);
            layouter.doLayout(getSize(), graph);
            // The painters were built with a null graph and each holds its own reference, so each
            // must be pointed at the new graph.
            for (GraphPainter p : painters)
              p.graph = graph;
            // Each new graph gets a fresh GraphAndSets, which drops the previous sets and
            // selection.
            sets = new GraphAndSets(graph);
            selectedVertices = sets.addSet("Selection");
            selectedSetPanel.setVertexSet(selectedVertices);
            // Repacks the sets window whenever a set is added or removed, so it resizes to the
            // changed number of strips.
            sets.addSetsListener(new MembershipListener<String>()
              {
                public void elementAdded(MembershipEvent<String> me)
                  {
                    setsFrame.pack();
                  }

                public void elementRemoved(MembershipEvent<String> me)
                  {
                    setsFrame.pack();
                  }
              });
            setsPanel.setSets(sets);

            // The algorithm objects are made once and then rebound, so the instances returned by
            // getAlgorithms stay the same across graphs.
            if (backup == null)
              backup = new Backup(sets, setsPanel);
            else
              backup.setGraph(sets);

            if (backupSlow == null)
              backupSlow = new BackupSlow(sets, setsPanel);
            else
              backupSlow.setGraph(sets);

            // A chosen algorithm is reinitialised for the new graph.
            if (alg != null)
              alg.init();

            repaint();
            selectedSetPanel.repaint();
          }
      }

    GraphAndSets getGraphAndSets()
      {
        return sets;
      }

    StoredLayout getGraphLayout()
      {
        return layout;
      }

    public List<Mode> getModes()			{ return modes; }
    public void showSelectedSetFrame(boolean visible)
      {
        if (visible)
          {
            // Rebinds the panel to the current selection before showing it, since setGraph
            // replaces that set.
            selectedSetPanel.setVertexSet(selectedVertices);
            selectedSetFrame.getContentPane().add(selectedSetPanel);
            selectedSetFrame.pack();
            selectedSetFrame.setVisible(true);
          }
        else selectedSetFrame.setVisible(false);
      }

    public void showSetsFrame(boolean visible)
      {
        // Packs only when the frame was hidden, so an already open window keeps its current size.
        if (visible && !setsFrame.isVisible())
          {
            setsFrame.pack();
            setsFrame.setVisible(true);
          }
        else if (!visible)
          setsFrame.setVisible(false);
      }

    public void bipartite()
      {
       bipartite.split();
       repaint();
      }

    public WatchableSet<Integer> getSelectionSet()
      {
        return selectedVertices;
      }

    public void setDisplayVertexUnderMouse(boolean display)
      {
        vertexUnderMousePainter.enabled = display;
      }

    protected void cutSelection()
      {
        // Iterates over a snapshot, so the loop is unaffected if removing a vertex also changes
        // selectedVertices.
        for (int v : new ArrayList<Integer>(selectedVertices))
          graph.removeVertex(v);
        repaint();
      }

    private Integer vertexUnderMouse = null;

    private ArrayList<GraphPainter> painters = new ArrayList<GraphPainter>();
    public void paintComponent(Graphics graphics)
      {
        super.paintComponent(graphics);
        Graphics2D g = (Graphics2D) graphics;
        // Painters are asked in list order, so later ones draw over earlier ones.
        for (GraphPainter p : painters)
          p.paintIfEnabled(g);
      }

    private void setCurrentMode(Mode m)
      {
        // Reselecting the current mode does nothing, which keeps its listener from being added
        // twice. Otherwise the old mode detaches its listener and painter before the new mode
        // attaches its own.
        if (m != currentMode)
          {
            if (currentMode != null) currentMode.setCurrent(false);
            m.setCurrent(true);
            currentMode = m;
          }
      }

    /**
     * Returns a new list on each call, holding backup then backupSlow.
     */
    public List<Algorithm> getAlgorithms()
      {
        ArrayList<Algorithm> l = new ArrayList<>();
        l.add(backup);
        l.add(backupSlow);
        return l;
      }

    public void setAlgorithm(Algorithm a)
      {
        // The step and reset actions are enabled exactly when an algorithm is set, and a newly
        // chosen algorithm is initialised at once.
        if (a != alg)
          {
            alg = a;
            algResetAct.setEnabled(alg != null);
            algStepAct.setEnabled(alg != null);
            if (alg != null)
              alg.init();
          }
      }

    /**
     * Reset and step both repaint after changing the algorithm's state, and both do nothing when
     * no algorithm is set.
     */
    public Action algResetAct = new AbstractAction("<<")
      {
        public void actionPerformed(ActionEvent ae)
          {
            if (alg != null)
              {
                alg.reset();
                repaint();
              }
          }
      };

    public Action algStepAct = new AbstractAction(">")
      {
        public void actionPerformed(ActionEvent ae)
          {
            if (alg != null)
              {
                alg.step();
                repaint();
              }
          }
      };

    /**
     * Lets one object serve as both mouse and motion listener, so a mode can attach it with both
     * add calls.
     */
    private interface MouseAware extends MouseListener, MouseMotionListener {}

    /**
     * A Mode is at once the action that activates it and its own 20 by 20 icon. Subclasses set
     * listener, and optionally painter, in init.
     */
    public abstract class Mode extends AbstractAction implements Icon
      {
        public MouseAware listener = null;
        public GraphPainter painter = null;
        private boolean current = false;

        public int getIconHeight()			{ return 20; }
        public int getIconWidth()			{ return 20; }

	protected Mode(String name)
	  {
            super(name);
            putValue(SMALL_ICON, this);
            // init runs inside this constructor, while panel fields declared further down are
            // still null. A mode may therefore only use fields declared above it, as
            // linkSelectedMode does with edgeAdderPainter.
            init();
          }

        public abstract void init();

	public void actionPerformed(ActionEvent ae)
          { setCurrentMode(this); }

        public void setCurrent(boolean newCurrent)
          {
            if (newCurrent)
              {
                current = true;
                if (listener != null)
                  {
                    addMouseListener(listener);
                    addMouseMotionListener(listener);
                  }
                if (painter != null)
                  painter.enabled = true;
                // The active mode's action is disabled so it cannot be chosen again, and
                // deactivation enables it again.
                setEnabled(false);
              }
            else
              {
                current = false;
                removeMouseListener(listener);
                removeMouseMotionListener(listener);
                if (painter != null)
                  painter.enabled = false;
                setEnabled(true);
              }
          }

        abstract void paintRealIcon(Component c, Graphics g, int x, int y);

	public void paintIcon(Component c, Graphics g, int x, int y)
          {
            // The current mode's icon gets a black frame one pixel inside its bounds, drawn before
            // the subclass's picture.
            if (current)
              {
                g.setColor(Color.black);
                g.drawRect(x+1, y+1, getIconWidth()-2, getIconHeight()-2);
              }
            paintRealIcon(c, g, x, y);
            g.setColor(Color.black);
          }
      }

    private Mode dragMode = new Mode("Drag")
      {
        public void init()
          {
            listener = new VertexDragger();
          }

        void paintRealIcon(Component c, Graphics g, int x, int y)
          {
            g.setColor(Color.lightGray);
            g.fillOval(x+2, y+2, 10, 10);
            g.setColor(g.getColor().darker());
            g.fillOval(x+4, y+4, 10, 10);
            g.setColor(g.getColor().darker());
            g.fillOval(x+6, y+6, 10, 10);
            g.setColor(Color.black);
            g.fillOval(x+8, y+8, 10, 10);
          }
      };

    private Mode linkSelectedMode = new Mode("Link multiple")
      {
        public void init()
          {
            listener = new EdgeAdder();
            painter = edgeAdderPainter;
          }

        // Three small circles on the left, joined by light-gray lines to one circle on the right.
        void paintRealIcon(Component c, Graphics g, int x, int y)
          {
            g.setColor(Color.black);
            for (int i = 2; i < 18; i += 6)
              g.drawOval(x+2, y+i, 4, 4);
            g.drawOval(x+14, y+10, 4, 4);

            g.setColor(Color.lightGray);
            for (int i = 4; i < 18; i += 6)
              g.drawLine(x+6, y+i, x+14, y+10);
          }
      };

    private Mode addRemoveMode = new Mode("Add/Remove")
      {
        public void init()
          {
            listener = new ClickAddsRemoves();
          }

        void paintRealIcon(Component c, Graphics g, int x, int y)
          {
            g.setColor(Color.black);
            g.fillArc(x+4, y+4, 12, 12, 90, 180);
            g.drawOval(x+4, y+4, 12, 12);
          }
      };

    private Mode selectMode = new Mode("Select")
      {
        public void init()
          {
            listener = new ClickSelects();
          }

        void paintRealIcon(Component c, Graphics g, int x, int y)
          {
            g.setColor(Color.lightGray);
            g.fillOval(x+4, y+4, 12, 12);
          }
      };

    /**
     * Attached in the constructor regardless of mode, so vertexUnderMouse is tracked in every
     * mode. It repaints only when the hovered vertex changes and the hover painter is on;
     * otherwise the field is updated silently.
     */
    private class MouseOverVertex extends MouseMotionAdapter
      {
        public void mouseMoved(MouseEvent me)
          {
            Integer v = layout.getVertexAtPoint(me.getPoint());
            // For example, moving from vertex 3 to empty space gives v null with a previous value
            // of 3, so the field updates; moving from empty space to empty space leaves both null,
            // and nothing happens.
            if ((v == null && vertexUnderMouse != null)
              || (v != null && !v.equals(vertexUnderMouse)))
              {
                vertexUnderMouse = v;
                if (vertexUnderMousePainter.enabled)
                  repaint();
              }
          }
      }

    /**
     * mouseReallyClicked runs only if no move or drag event arrived between the press and the
     * click; the flag is cleared after every click.
     */
    private abstract class MouseClicker extends MouseAdapter implements MouseAware
      {
        private boolean realClick = false;
        public void mouseMoved(MouseEvent me)			{ realClick = false; }
        public void mouseDragged(MouseEvent me)			{ realClick = false; }
        public void mousePressed(MouseEvent me)			{ realClick = true; }
        public void mouseClicked(MouseEvent me)
          {
            if (realClick) mouseReallyClicked(me);
            realClick = false;
          }
        public abstract void mouseReallyClicked(MouseEvent e);
      }

    private class EdgeAdder extends MouseClicker
      {
        /**
         * A click on a vertex adds an edge to it from every selected vertex; with an empty
         * selection, nothing is added.
         */
        public void mouseReallyClicked(MouseEvent me)
          {
            Integer v = layout.getVertexAtPoint(me.getPoint());
            if (v != null)
              {
                for (int u : selectedVertices)
                  graph.addEdge(u, v);
                repaint();
              }
          }

        /**
         * Repaints on every move so the preview follows vertexUnderMouse. Because this replaces
         * MouseClicker.mouseMoved, moving does not clear realClick in this mode.
         */
        public void mouseMoved(MouseEvent me)
          {
            repaint();
          }
      }

    private class VertexRemover extends MouseClicker
      {
        public void mouseReallyClicked(MouseEvent me)
          {
            Integer v = layout.getVertexAtPoint(me.getPoint());
            if (v != null)
              {
                graph.removeVertex(v);
                repaint();
              }
          }
      }

    private class ClickAddsRemoves extends MouseClicker
      {
        /**
         * A real click on empty space creates a new vertex placed at the click point; a click on a
         * vertex removes it.
         */
        public void mouseReallyClicked(MouseEvent me)
          {
            Integer v = layout.getVertexAtPoint(me.getPoint());
            if (v == null)
              {
                layout.placeVertex(graph.addNewVertex(), me.getPoint());
                repaint();
              }
            else
              {
                graph.removeVertex(v);
                repaint();
              }
          }
      }

    private class ClickSelects extends MouseClicker
      {
        /**
         * A plain click replaces the selection with the clicked vertex, or empties it on blank
         * space. A Ctrl-click toggles the clicked vertex and ignores blank space.
         */
        public void mouseReallyClicked(MouseEvent me)
          {
            Integer v = layout.getVertexAtPoint(me.getPoint());
            // Shift sends the hit vertex to the background and looks again, so the vertex found
            // afterwards at the same point is the one selected or toggled. Shift on blank space
            // does nothing.
            if (me.isShiftDown())
              {
                if (v == null)
                  return;
                layout.backgroundVertex(v);
                v = layout.getVertexAtPoint(me.getPoint());
              }
            if (me.isControlDown())
              {
                if (v == null)
                  return;
                if (selectedVertices.contains(v))
                  selectedVertices.remove(v);
                else
                  selectedVertices.add(v);
              }
            else
              {
                selectedVertices.clear();
                if (v != null)
                  selectedVertices.add(v);
              }
            repaint();
          }
      }

    /**
     * Moves the vertex that was pressed on, keeping the offset between the mouse and the vertex so
     * the vertex does not jump to the cursor.
     */
    private class VertexDragger implements MouseAware
      {
        private Integer v = null;
        private Point offsetPoint = null;
        private Point prev = null;
        private final Point tmpPoint = new Point();

        public void mouseEntered(MouseEvent me)			{ }
        public void mouseExited(MouseEvent me)			{ }
        public void mousePressed(MouseEvent me)
          {
            v = layout.getVertexAtPoint(me.getPoint());
            if (v != null)
              {
                // offsetPoint ends as the vertex position minus the press point: a vertex at
                // (100,50) pressed at (104,47) gives (-4,3). prev keeps the untranslated position.
                offsetPoint = layout.getVertexPosition(v);
                prev = new Point(offsetPoint);
                offsetPoint.translate(-me.getX(), -me.getY());
              }
          }
        public void mouseReleased(MouseEvent me)
          {
            // With v cleared, drags are ignored until the next press on a vertex.
            v = null;
            offsetPoint = null;
            prev = null;
          }
        public void mouseClicked(MouseEvent me)			{ }
        public void mouseMoved(MouseEvent me)			{ }
        public void mouseDragged(MouseEvent me)
          {
            if (v != null)
              {
                Point p = me.getPoint();
                int r = layout.getVertexRadius();
                tmpPoint.move(p.x, p.y);
                tmpPoint.translate(offsetPoint.x, offsetPoint.y);
                // keep the vertex from being dragged past the top/left edge
                if (tmpPoint.x < r && tmpPoint.x < prev.x)
                  tmpPoint.x = (prev.x < r ? prev.x : r);
                // A coordinate below the radius is accepted only if it does not move further
                // toward the edge. With r = 10 and prev.x = 15, a target x of 3 becomes 10. With
                // prev.x = 6, a target of 2 stays at 6, while a target of 8 is accepted.
                if (tmpPoint.y < r && tmpPoint.y < prev.y)
                  tmpPoint.y = (prev.y < r ? prev.y : r);
                layout.placeVertex(v, tmpPoint);
                // prev tracks the last accepted position, which the clamp compares against.
                prev.move(tmpPoint.x, tmpPoint.y);
                repaint();
              }
          }
      }

    private int offset = 4;

    private Font numsFont = new Font("Serif", Font.PLAIN, 20);

  }
