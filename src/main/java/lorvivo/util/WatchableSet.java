/*
 * Wraps a private backing Set and forwards every query to it. Each change made through add,
 * remove, the bulk methods, clear or the iterator's remove goes through fireElemChanged, which
 * reports one element at a time to every registered MembershipListener. The bulk operations are
 * built from single add and remove calls, so an event fires only when the backing set really
 * changed. clone() copies both the backing set and the listener registrations into new objects, so
 * the original and the clone change independently. The nested tests run TestWatchableSet against a
 * cloneable TreeSet and against a TreeSet whose clone() throws.
 */
package lorvivo.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.event.EventListenerList;

import junit.framework.Assert;

/**
 * A WatchableSet is a Set that wraps a backing Set.
 * There is no way to access the underlying Set from outside of the WatchableSet.
 * It provides a way to watch the contents of the Set: listeners registered with
 * {@link WatchableSet#addMembershipListener} are told about every element that is added or removed.
 * 
 * The zero-argument constructor uses an empty HashSet as backing set;
 * the one-argument constructor uses a copy of the given set.
 * 
 * Two WatchableSets are equal if their backing sets are equal.
 * 
 * For each object that uses a WatchableSet as the underlying object,
 * it is recommended to write a unit test for the object that extends {@link TestWatchableSet}.
 * 
 * @param <E>	The class of the elements in the set.
 */
public class WatchableSet<E> implements Set<E>, Cloneable
{
	/**
	 * Holds the elements. Public operations reach the set only through this field, and it is never
	 * returned to callers.
	 */
	private Set<E> s;
	/**
	 * Stores entries as pairs keyed by MembershipListener.class.
	 */
	private EventListenerList listeners = new EventListenerList();
	
	private MembershipEvent<E> memEvent = null;
	// Not null only while a MembershipEvent is being fired; it is shared by all listeners
	// of that firing and cleared or restored afterwards.
	
	/**
	 * Use a HashSet as the backing set.
	 */
	public WatchableSet()
	{
		s = new HashSet<E>();
	}
	
	/**
	 * Call the clone method on {@code src} if there is a public clone() method in it,
	 * otherwise copy the elements of {@code src} into a new HashSet.
	 * The backing set is a copy rather than {@code src} itself so that the WatchableSet
	 * is independent of {@code src}.
	 * @param src a Set
	 * @throws NullPointerException if {@code src} is null
	 */
	@SuppressWarnings("unchecked")
	public WatchableSet (Set<E> src)
	{
		if (src == null)
		{
			throw new NullPointerException("WatchableSet must have non-null backing set");
		}
		
		try
		{
			// The unchecked cast still checks the result against Set at run time, so a clone that
			// is not a Set goes to the ClassCastException branch. For example, TestBasic's TreeSet
			// throws NullPointerException from clone(); Cloner turns that into
			// CloneNotSupportedException, and the elements are copied into a new HashSet.
			s = (Set<E>) Cloner.doClone(src);
		}
		catch (CloneNotSupportedException e)
		{
			// src couldn't be cloned, so copy its elements instead
			s = new HashSet<E>(src);
		}
		catch (ClassCastException e)
		{
			// The clone wasn't a Set, so copy the elements instead
			s = new HashSet<E>(src);
		}
	}
	
	public boolean add (E o)
	{
		// Set.add returns false for an element already present, so a duplicate add fires no event.
		if (s.add(o))
		{
			fireElemChanged(o, true);
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Adds the elements of {@code c} one by one, in the order of its iterator.
	 * @param c the Collection to add
	 * @return Whether the WatchableSet was changed as a result of the collection being added.
	 */
	public boolean addAll (Collection<? extends E> c)
	{
		boolean changed = false;
		// Events fire in c's iteration order, one for each element actually added. changed becomes
		// true if any element was new.
		for (E e : c)
		{
			if (add(e))
			{
				changed = true;
			}
		}
		
		return changed;
	}
	
	/**
	 * Clears the backing set by calling {@link #remove(Object)} on all of its elements,
	 * so that a removal event is fired for each of them.
	 */
	public void clear()
	{
		ArrayList<E> es = new ArrayList<E>(s);// Copy, since the backing set is modified while iterating
		// Elements are removed, and their removal events fired, in the backing set's iteration
		// order.
		for (E e : es)
		{
			remove(e);
		}
	}
	
	public boolean contains (Object o)
	{
		return s.contains(o);
	}
	
	public boolean containsAll (Collection<?> c)
	{
		return s.containsAll(c);
	}
	
	/**
	 * Combines the hash code of this object's class with the hash code of the backing set.
	 */
	@Override
	public int hashCode() {
		int result = getClass().hashCode();
		// The class hash is shifted into the upper 16 bits and OR-ed with the backing set's hash,
		// so WatchableSets with equal backing sets get equal codes.
		return (result<<16) | s.hashCode();
	}
	
	/**
	 * If the other object is not a WatchableSet, then the two are not equal.
	 * Otherwise, they are equal if their backing sets are equal.
	 */
	@Override
	public boolean equals (Object o)
	{
		// Only another WatchableSet can be equal; a plain Set holding the same elements is not.
		return o instanceof WatchableSet
			&& s.equals(((WatchableSet<?>) o).s);
	}
	
	public boolean isEmpty()
	{
		return s.isEmpty();
	}
	
	/**
	 * Allows iteration over the set, but remove() calls
	 * will still trigger membership events appropriately
	 * @return An iterator over the elements in this set.
	 */
	public Iterator<E> iterator()
	{
		// final so it can be used in anonymous iterator. The wrapper delegates to this iterator, so
		// the backing iterator's own state checks apply unchanged.
		final Iterator<E> it = s.iterator();
		
		/*
		 * Construct an anonymous iterator that delegates to the backing set's iterator,
		 * except that removal also fires an event.
		 */
		return new Iterator<E>()
		{
			// Remembers the element returned by the latest next() so that remove() can report it.
			private E last = null;
			public boolean hasNext() {return it.hasNext();}
			
			public E next()
			{
				last = it.next();
				return last;
			}
			
			/**
			 * Removes the last returned element and fires a removal event for it.
			 * Not safe for concurrent use.
			 */
			public void remove()
			{
				// Remove first, so no event is fired if removal fails.
				it.remove();
				// With the HashSet and TreeSet iterators used here, calling remove() a second time
				// without next() throws inside it.remove() before this line runs, so last is never
				// reported twice.
				fireElemChanged(last, false);
			}
		};
		
	}
	
	public boolean remove (Object o)
	{
		// We want to say a remove has happened iff the set changed.
		if (s.remove(o))
		{
			fireElemChanged((E)o, false);// it was in the set, so it is an E
			return true;
		}
		return false;
	}

	public boolean removeAll (Collection<?> c)
	{
		boolean changed = false;
		for (Object o : c)
		{
			// Each element of c is removed separately, so duplicates in c and elements not in the
			// set fire nothing.
			if (remove(o))
			{
				changed = true;
			}
		}
		
		return changed;
	}
	
	/**
	 * Retains only those elements that are in the given Collection,
	 * removing the others with {@link #removeAll}.
	 * @param c
	 */
	public boolean retainAll (Collection<?> c)
	{
		// Starts with every element. ArrayList.removeAll then drops those that c contains, so for
		// s={1,2,3} and c=[1,2] the list becomes [3] and one removal event fires.
		ArrayList<E> toRemove = new ArrayList<E>(s);
		// Copy so we're not accessing it while we're modifying it.
		toRemove.removeAll(c);// leaves only the elements that aren't in c
		return removeAll(toRemove);
	}
	
	public int size()
	{
		return s.size();
	}
	
	public Object[] toArray()
	{
		return s.toArray();
	}
	
	public <T> T[] toArray(T[] a)
	{
		return s.toArray(a);
	}
	
	/**
	 * Clones this set: the clone gets a clone of the backing set and the same listeners,
	 * in a listener list of its own.
	 * 
	 * @throws CloneNotSupportedException if the backing set cannot be cloned
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Object clone() throws CloneNotSupportedException
	{
		// Object.clone copies fields shallowly, so result shares s and listeners until both are
		// replaced below.
		WatchableSet<E> result = (WatchableSet<E>)(super.clone());
		
		// Bring the backing set into it
		result.s = (Set<E>) Cloner.doClone(s);
		
		// Without a fresh list, adding or removing a listener on either set would affect the
		// other.
		result.listeners = new EventListenerList();
		
		// Make sure the clone gets the listeners, in its own listener list.
		Object[] listenerList = listeners.getListenerList();
		// Entries are (class, listener) pairs, so stepping by 2 and reading i+1 visits each
		// listener once.
		for (int i=0; i<listenerList.length; i+=2)
		{
			result.addMembershipListener((MembershipListener)listenerList[i+1]);
			// Only MembershipListeners can be added to listeners.
		}
		
		return result;
	}
	
	public void addMembershipListener (MembershipListener<? super E> l)
	{
		// Adding the same listener twice registers it twice, and it then receives every event
		// twice.
		listeners.add(MembershipListener.class, l);
	}
	
	public void removeMembershipListener (MembershipListener<? super E> l)
	{
		listeners.remove(MembershipListener.class, l);
	}
	
	@SuppressWarnings("unchecked")
	protected void fireElemChanged (E elem, boolean addOrRemove)
	{
		// A listener may change this set while it is told of a change; the event of that firing is
		// kept aside so that the nested change gets an event of its own.
		MembershipEvent<E> outerEvent = memEvent;
		memEvent = null;
		// The array returned by getListenerList() is of the form {class, listener, class, listener, ...}
		Object[] listenerList = listeners.getListenerList();
		
		// Walking backwards notifies the most recently added listener first.
		for (int i=listenerList.length-2; i >=0; i-=2)
		{
			if (listenerList[i] == MembershipListener.class)
			{
				// The event is built on the first matching listener and then shared by all of
				// them, so nothing is allocated when no listener is registered.
				if (memEvent == null)
				{
					memEvent = new MembershipEvent<E>(this, elem, addOrRemove ? MembershipEvent.ELEM_ADDED : MembershipEvent.ELEM_REMOVED);
				}
				
				if (addOrRemove)
					((MembershipListener<E>)listenerList[i+1]).elementAdded(memEvent);
				else
					((MembershipListener<E>)listenerList[i+1]).elementRemoved(memEvent);
			}
		}
		
		// Restore the event of the firing that this one was nested in, if any.
		memEvent = outerEvent;
	}
	
	/**
	 * Unit test of a WatchableSet of Integers.
	 */
	public static class Test extends TestWatchableSet<Integer>
	{
		public Test (String n, WatchableSet<Integer> s, int e1, int e2, int e3)
		{
			super(n,s,e1,e2,e3);
		}
		
		/**
		 * Test that the traversal is correct.  (Fails if it does not follow the backing set.)
		 */
		public void testIterator()
		{
			ws.add(elem1);
			ws.add(elem2);
			Iterator<Integer> itWs = ws.iterator();
			// The nested class can read the private field, so the wrapper's traversal is compared
			// with the backing set's own.
			Iterator<Integer> itS = ws.s.iterator();// Direct access to the backing set
			while (itWs.hasNext())
			{
				Assert.assertEquals(itWs.next(), itS.next());
			}
		}
		
		public void testIteratorRemoval()
		{
			ws.clear();
			ws.add(elem1);
			ws.add(elem2);
			Iterator<Integer> itWs = ws.iterator();
			try
			{
				// next() has not been called yet, so the backing iterator throws before any event
				// is fired.
				itWs.remove();
				// Should have thrown an exception because next() wasn't called first.
				Assert.fail("iterator shouldn't remove here");
			}
			catch (Exception e)
			{
				// The failed iterator is discarded and a fresh one is used.
				itWs = ws.iterator();
			}
			int n = itWs.next();
			itWs.remove();
			// The latest recorded event must be the removal of the element returned by next().
			Assert.assertEquals(n, me.get(me.size()-1).getElem().intValue());// see if the first was removed
		}
	}
	
	
	/**
	 * Test with a cloneable backing set.
	 */
	public static class TestCloning extends Test
	{
		public TestCloning()
		{
			// TreeSet has a public clone(), so the backing set is a TreeSet copy that iterates in
			// ascending order.
			super("cloning", new WatchableSet<Integer>(new TreeSet<Integer>()), 1,2,3);
		}
	}
	
	/**
	 * Test with a backing set whose clone() throws a NullPointerException,
	 * so the WatchableSet has to copy it into a HashSet instead.
	 */
	public static class TestBasic extends Test
	{
		public TestBasic()
		{
			super("basic", new WatchableSet<Integer>(new TreeSet<Integer>()
			{
				
				@Override
				public Object clone()
				{
					throw new NullPointerException("haha");
				}
			}), 4,5,6);
		}
	}
}
