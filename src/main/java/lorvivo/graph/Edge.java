package lorvivo.graph;

import junit.framework.TestCase;

/**
 * Edge in a simple directed graph. The edge is defined by source and
 * destination vertices. Value types. Immutable.
 */
public class Edge implements Cloneable, Comparable<Edge> {
	/** Source vertex for directed edge. */
	public final int src;

	/** Destination vertex for directed edge. */
	public final int dest;
    
    private static final int CLASS_HASH_CODE= Edge.class.hashCode();
    
    /**
     * Create a new Edge.
     * @param src
     * @param dest
     */
    public Edge(int src, int dest) {
        this.src= src;
        this.dest= dest;
    }
    
    /**
     * Copy constructor.
     * @param e
     */
    public Edge(Edge e) {
    	this(e.src, e.dest);
    }

    @Override
    public boolean equals(Object e) {
        return (e instanceof Edge) && (compareTo((Edge) e) == 0);
    }
    
    public int compareTo(Edge e) {
        if (src != e.src)
            return src - e.src;
        else
            return dest - e.dest;
    }

    @Override
    public int hashCode() {
        return CLASS_HASH_CODE ^ (src << 8) ^ dest;
    }
    
    @Override
    public Object clone() {
    	try {
    		return super.clone();
    	} catch (CloneNotSupportedException e) {
    		return new Edge(this);
    	}
    }
    
    public static class Test extends TestCase {
    	public void testEquals() {
    		assertEquals(new Edge(1, 2), new Edge(1, 2));
    		assertFalse(new Edge(1, 2).equals(new Edge(2, 1)));
    	}
    	
    	public void testHashCode() {
    		assertEquals(new Edge(1, 2).hashCode(), new Edge(1, 2).hashCode());
    		assertFalse(new Edge(1, 2).hashCode() == new Edge(2, 1).hashCode());
    	}
    	
    	public void testCompareTo() {
    		assertTrue(new Edge(1, 2).compareTo(new Edge(2, 1)) < 0);
    	}
    	
    	public void testClone() {
    		Edge e= new Edge(1, 2);
    		assertNotSame(e, e.clone());
    		assertEquals(e, e.clone());
    		assertNotSame(e.clone(), e.clone());
    	}
    	
    	public void testEdge() {
    		Edge e= new Edge(1, 2);
    		assertEquals(e.src, 1);
    		assertEquals(e.dest, 2);
    	}
    }
}
