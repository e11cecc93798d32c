/*
 * Pairs a graph with named vertex sets that stay consistent with it. Each set made by addSet
 * rejects vertices the graph lacks and, by listening to the graph's vertex membership, drops a
 * vertex once the graph removes it; removeSet detaches that listener. Adding or removing a set
 * name notifies the registered name listeners.
 */
package lorvivo.graph;

import lorvivo.util.MembershipEvent;
import lorvivo.util.MembershipListener;
import lorvivo.util.WatchableSet;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.event.EventListenerList;

/**
 * Graph, with WatchableSets tied to it.
 */
public class GraphAndSets {
	private final Graph g;
	/**
	 * Insertion order is kept, so getSetNames lists names in the order the sets were added.
	 */
	private final Map<String, GraphWatchSet> sets= new LinkedHashMap<String, GraphWatchSet>();
	
	
	private EventListenerList listeners= new EventListenerList();
	/**
	 * Event being delivered by the fireElemChanged call in progress; null when no call is running.
	 */
	private MembershipEvent<String> memEvent= null;

	public GraphAndSets() {
		this(new SimpleGraph());
	}
	
	public GraphAndSets(Graph g) {
		this.g= g;
	}
	
	public Graph getGraph() {
		return g;
	}
	
	public WatchableSet<Integer> addSet(String name) 
			throws NullPointerException, IllegalArgumentException {
		if (name == null)
			throw new NullPointerException("Set must have non-null name");
		else if (sets.containsKey(name))
			throw new IllegalArgumentException("Graph already has associated " +
					" set " + name);
		GraphWatchSet newSet= new GraphWatchSet();
		sets.put(name, newSet);
		// Fired after the put, so a listener can already fetch the new set by name.
		fireElemChanged(name, true);
		return newSet;
	}
	
	public boolean removeSet(String name) {
		if (!sets.containsKey(name))
			return false;
		else {
			GraphWatchSet s= sets.get(name);
			// Detaching first stops the discarded set from reacting to later vertex removals.
			g.removeVertexListener(s);
			sets.remove(name);
			fireElemChanged(name, false);
			return true;
		}
	}
	
	public WatchableSet<Integer> getSet(String name) {
		return sets.get(name);
	}
	
	public Set<String> getSetNames() {
		return new LinkedHashSet<String>(sets.keySet());
	}
	
	public void addSetsListener(MembershipListener<String> l) {
		listeners.add(MembershipListener.class, l);
	}
	
	public void removeSetsListener(MembershipListener<String> l) {
		listeners.remove(MembershipListener.class, l);
	}
	
	protected void fireElemChanged(String elem, boolean addOrRemove) {
		// A listener may add or remove a set while being notified, which re-enters this method;
		// the outer event is saved here and restored at the end so the remaining outer listeners
		// get their own event, not the nested one.
		MembershipEvent<String> outerEvent= memEvent;
		memEvent= null;
		Object[] listenerList= listeners.getListenerList();
        // EventListenerList stores class/listener pairs, so stepping by two from the end visits
        // listeners newest first.
        for (int i = listenerList.length-2; i>=0; i-=2) {
            if (listenerList[i] == MembershipListener.class) {
                if (memEvent == null) {
                	memEvent =
                        new MembershipEvent<String>(this, elem, 
                        		addOrRemove ? MembershipEvent.ELEM_ADDED : MembershipEvent.ELEM_REMOVED);
                }
                if (addOrRemove)
                	((MembershipListener<String>)listenerList[i+1]).elementAdded(memEvent);
                else
                	((MembershipListener<String>)listenerList[i+1]).elementRemoved(memEvent);
            }
        }
        memEvent= outerEvent;
	}
	
	private class GraphWatchSet extends WatchableSet<Integer>
			implements MembershipListener<Integer> {
		public GraphWatchSet() {
			super(new TreeSet<Integer>());
			g.addVertexListener(this);
		}
		
		@Override
		public boolean add(Integer v) {
			if (!g.hasVertex(v)) 
				throw new IllegalArgumentException("Vertex " + v + "not member of " +
						"graph");
			else
				return super.add(v);
		}
		
		public void elementAdded(MembershipEvent<Integer> me) {}

		/**
		 * Keeps the set a subset of the graph's vertices.
		 */
		public void elementRemoved(MembershipEvent<Integer> me) {
			remove(me.getElem());
		}

	}
}
