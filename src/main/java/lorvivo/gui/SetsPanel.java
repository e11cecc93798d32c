/*
 * Shows one bordered strip per named set of a GraphAndSets and keeps the strips in step by
 * listening to the sets for additions and removals. Each strip holds the set's label, its
 * VertexSetPanel and buttons. The "Selection" strip offers making a new set and copying the
 * selection into any set, and the other strips offer a colour choice and removal. The name-sorted
 * map of panels also drives getColor, which decides how a vertex is coloured when the graph is
 * painted.
 */
package lorvivo.gui;

import lorvivo.graph.GraphAndSets;
import lorvivo.util.MembershipEvent;
import lorvivo.util.MembershipListener;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/** A panel associated with a GraphAndSets, containing a VertexSetPanel for
  * each of its sets.
  */
public class SetsPanel extends JPanel implements MembershipListener<String>
  {
    /**
     * panels and strips are both keyed by set name and are always changed together.
     */
    private GraphAndSets sets = null;
    private Map<String, VertexSetPanel> panels = new TreeMap<String, VertexSetPanel>();
    private Map<String, JPanel> strips = new TreeMap<String, JPanel>();

    /**
     * Rebuilt by fillCopyIntoMenu whenever the sets change; the button pops it up at its own right
     * edge.
     */
    private JPopupMenu copyIntoMenu = new JPopupMenu("Copy into");
    private final JButton copyIntoButton = new JButton(
      new AbstractAction("Copy into...")
        {
          public void actionPerformed(ActionEvent ae)
            {
              copyIntoMenu.show(copyIntoButton, copyIntoButton.getWidth(), 0);
            }
        });

    public SetsPanel(GraphAndSets sets)
      {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        setSets(sets);
      }

    public void setSets(GraphAndSets sets)
      {
        // Rebinding to the same object does nothing; otherwise the listener moves from the old
        // sets to the new ones and every strip is rebuilt. A null argument leaves an empty panel.
        if (this.sets == sets) return;
        if (this.sets != null)
          this.sets.removeSetsListener(this);
        this.sets = sets;
        if (sets != null)
          sets.addSetsListener(this);
        removeAll();
        strips.clear();
        panels.clear();
        if (sets != null)
          for (String s : sets.getSetNames())
            addSet(s);
        fillCopyIntoMenu();
        revalidate();
      }

    /**
     * Builds one vertical GridBag column: the label, then the VertexSetPanel, which alone takes
     * extra height, then buttons stretched to the column width.
     */
    private void addSet(final String s)
      {
        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());
        p.setBorder(BorderFactory.createEtchedBorder());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = GridBagConstraints.RELATIVE;
        c.weighty = 0; c.weightx = 1;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
        p.add(new JLabel(s), c);

        c.fill = GridBagConstraints.BOTH;
        VertexSetPanel vp = new VertexSetPanel(s, sets.getSet(s));
        panels.put(s, vp);
        c.weighty = 1;
        p.add(vp, c);

        c.weighty = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        // Only the selection strip gets New Set and Copy into; only the other sets can be
        // recoloured or removed.
        if (s.equals("Selection"))
          {
            p.add(new JButton(new AbstractAction("New Set")
              {
                public void actionPerformed(ActionEvent ae)
                  {
                    makeNewSet();
                  }
              }), c);
            p.add(copyIntoButton, c);
          }
        else
          {
            JButton chooseButton = new JButton(new ColorSelectionAction(vp));
            p.add(chooseButton, c);
            p.add(new JButton(new AbstractAction("Remove")
              {
                public void actionPerformed(ActionEvent ae)
                  {
                    // This only asks the sets to drop the set; the strip is taken out in
                    // elementRemoved.
                    SetsPanel.this.sets.removeSet(s);
                  }
              }), c);
          }
        p.add(new JButton(new AbstractAction("Clear")
          {
            public void actionPerformed(ActionEvent ae)
              {
                SetsPanel.this.sets.getSet(s).clear();
              }
          }), c);

        strips.put(s, p);
        add(p);
      }

    /**
     * One item per set, each copying the current selection into that set; the list includes
     * Selection itself.
     */
    private void fillCopyIntoMenu()
      {
        copyIntoMenu.removeAll();
        if (sets != null)
          for (String s : sets.getSetNames())
            copyIntoMenu.add(new CopyToAction("Selection", s));
      }

    public void makeNewSet()
      {
        // Cancel returns null and does nothing. An empty name, or an IllegalArgumentException from
        // addSet, shows an error dialog.
        String newSetName = JOptionPane.showInputDialog("Please name the new set");
        if (newSetName != null && !newSetName.equals(""))
          try
            {
              sets.addSet(newSetName);
            }
          catch (IllegalArgumentException e)
            {
              JOptionPane.showMessageDialog(
                this, "Set " + newSetName + " already exists",
                "Cannot add set", JOptionPane.ERROR_MESSAGE);
            }
        else if (newSetName != null && newSetName.equals(""))
          JOptionPane.showMessageDialog(
            this, "Nonempty set name required",
            "Cannot add set", JOptionPane.ERROR_MESSAGE);
      }

    public void elementAdded(MembershipEvent<String> me)
      {
        // The new strip is appended after the existing ones, and the copy menu is rebuilt to list
        // the new set.
        addSet(me.getElem());
        fillCopyIntoMenu();
        revalidate();
      }

    public void elementRemoved(MembershipEvent<String> me)
      {
        JPanel p = strips.get(me.getElem());
        remove(p);
        strips.remove(me.getElem());
        panels.remove(me.getElem());
        fillCopyIntoMenu();
        revalidate();
      }

    /**
     * A vertex takes the colour of the first set in name order that contains it, skipping
     * Selection, or black if there is none. Being selected lightens that colour: saturation is
     * halved and brightness raised to at least 0.5. For example, red (255,0,0) becomes
     * (255,128,128) and black becomes (128,128,128).
     */
    public Color getColor(int v)
      {
        // Checked before the loop because the break can end it before "Selection" is reached in
        // name order.
        boolean selected = panels.containsKey("Selection") && sets.getSet("Selection").contains(v);
        Color result = Color.black;
        for (String s : panels.keySet())
          if (s.equals("Selection") && sets.getSet(s).contains(v))
            selected = true;
          else if (sets.getSet(s).contains(v))
            {
              result = panels.get(s).getColor();
              break;
            }
        if (selected)
          {
            float[] hsb = Color.RGBtoHSB(result.getRed(), result.getGreen(), result.getBlue(), null);
            if (hsb[2] < 0.5f)
              hsb[2] = 0.5f;
            result = new Color(Color.HSBtoRGB(hsb[0], hsb[1]/2, hsb[2]));
          }
        return result;
      }

    public void setColor(String set, Color c)
      {
        panels.get(set).setColor(c);
        strips.get(set).repaint();
      }

    private void chooseColor(VertexSetPanel p)
      {
        // A cancelled chooser returns null and leaves the colour unchanged.
        Color c = JColorChooser.showDialog(this, "Select colour for " + p.getName(), p.getColor());
        if (c != null)
          {
            p.setColor(c);
            p.repaint();
          }
      }

    /**
     * Labelled with the destination name; adds every element of src to dest and keeps what dest
     * already holds.
     */
    private class CopyToAction extends AbstractAction
      {
        private String src;
        private String dest;

        public CopyToAction(String src, String dest)
          {
            super(dest);
            this.src = src; this.dest = dest;
          }

        public void actionPerformed(ActionEvent ae)
          {
            sets.getSet(dest).addAll(sets.getSet(src));
          }
      }

    private class ColorSelectionAction extends AbstractAction
      {
        private final VertexSetPanel p;

        public ColorSelectionAction(VertexSetPanel p)
          {
            super("Set colour");
            this.p = p;
          }

        public void actionPerformed(ActionEvent ae)
          {
            chooseColor(p);
          }
      }
  }
