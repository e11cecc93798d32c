package lorvivo.gui;

import lorvivo.util.MembershipEvent;
import lorvivo.util.MembershipListener;
import lorvivo.util.WatchableSet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.JPanel;

/**
 * A panel used to display a subset of the vertices in a graph as dots.
 * These vertices are arranged in rows, moving down and back to the left
 * as the current row becomes completely filled.
 * 
 * The vertex set and color can (and should) change via public methods.
 */
public class VertexSetPanel extends JPanel implements MembershipListener<Integer> {
	// This method of sub-classing is not ideal. "Has-a" would make more sense
	// (VertexSetPanel would have encapsulated data referencing feature classes,
	// not sub-classing one)
	private WatchableSet<Integer> vertices = null;
	private String name = "";
	private Color color = Color.black;
	private final StoredLayout layout;
	private final GraphPainter painter;
	
	public VertexSetPanel(String name, WatchableSet<Integer> vertices) {
		this.name = name;
		layout = new StoredLayout();
		painter = new GraphPainter(null, layout) {
			
			@Override
			public Color getVertexColor(int v) {
				return VertexSetPanel.this.color;
			}
			
			@Override
			public void paint(Graphics2D g) {
				int row = 0, col = 0;
				int r = layout.getVertexRadius();
				for (int v : VertexSetPanel.this.vertices) {
					Point p = new Point(col * 2 * r + ((row % 2 == 0) ? r : 2 * r),
							(int) (row * r * Math.sqrt(3)) + r);
					p.translate(5, 5);
					paintVertex(g, v, p);
					
					col++;
					if (col * 2 * r + 10 + ((row % 2 == 0) ? 2 * r : 3 * r) > VertexSetPanel.this.getWidth()) {
						col = 0;
						row++;
					}
				}
			}
		};
		setVertexSet(vertices);
	}
	
	/**
	 * Set the vertex set for this panel. If null, nothing is drawn;
	 * otherwise, each vertex gets a small circle in the component.
	 * @param vertices a vertex set (possibly empty), or null
	 */
	public void setVertexSet(WatchableSet<Integer> vertices) {
		if (this.vertices != null) this.vertices.removeMembershipListener(this);
		
		this.vertices = vertices;
		if ( vertices != null ) {
			vertices.addMembershipListener(this);
		}
		painter.enabled = (vertices != null);
	}
	
	@Override
	public String getName() {
		return this.name;
	}
	
	/**
	 * The color to use for every vertex in this panel. Initial color is
	 * black.
	 * @return the vertex color
	 */
	public Color getColor() {
	    return color;
	}
	
	/**
	 * Change the color used to display each vertex in the panel.
	 * @param c a color
	 */
	public void setColor(Color c) {
	    this.color = c;
	}
	
	@Override
	public Dimension getMinimumSize() {
	    int width = layout.getVertexRadius() * 3 + 10;
	    int height = layout.getVertexRadius() * 2 + 10;
	    return new Dimension(width, height);
	}
	
	@Override
	public Dimension getPreferredSize() {
	    int n = vertices.size();
	    int r = layout.getVertexRadius();
	    if (n < 20) return new Dimension(r * 10 + 10, r * 8 + 10);
	    else return new Dimension(r * 16 + 10, (int)(Math.sqrt(3) * 2 * r * n / 8));
	}
	
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		painter.paintIfEnabled((Graphics2D) g);
	}
	
	@Override
	public void elementAdded(MembershipEvent<Integer> e) {
		repaint();
	}
	@Override
	public void elementRemoved(MembershipEvent<Integer> e) {
		repaint();
	}
}
