/*
 * JUnit 3 test case that exercises a WatchableSet while registered as the set's own
 * MembershipListener. Every event the set fires is appended to the list me, and the tests check
 * the set's contents along with the count, type, element and order of the recorded events. Before
 * each test method, setUp empties the set, clears me and attaches the listener once. Subclasses
 * supply the set and three sample elements through the constructor.
 */
package lorvivo.util;

import java.util.ArrayList;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * A unit test of a WatchableSet.
 * To more comprehensively test the functionality of WatchableSet,
 * if you're using it to back another data structure, you should write a test for
 * that data structure that extends this class.
 *
 * @param <E>	The class of object in the WatchableSet to be tested.
 */
public class TestWatchableSet<E> extends TestCase implements MembershipListener<E>
{
	protected WatchableSet<E> ws;
	
	// Three elements are needed: one of them might be duplicated with another element,
	// the cloning test needs one to add after the clone to see if the clone is independent,
	// and the retainAll test needs an element that isn't in the Collection.
	protected E elem1;
	protected E elem2;
	protected E elem3;
	
	/**
	 * Events received by both callbacks, in arrival order. Tests clear it after their setup steps
	 * so that later indices refer only to the operation under test.
	 */
	protected ArrayList<MembershipEvent<E>> me = new ArrayList<MembershipEvent<E>>();
	
	/**
	 * 
	 * @param name		The name of the test case, for testing purposes.
	 * @param ws		The WatchableSet which you will test.
	 * @param elem1		One element that is in the set
	 * @param elem2		Another element that is in the set, and preferably is not equal to elem1.
	 * @param elem3		A third element, preferably not equal to elem1 and elem2.
	 */
	public TestWatchableSet (String name, WatchableSet ws, E elem1, E elem2, E elem3)
	{
		super(name);
		this.ws = ws;
		this.elem1 = elem1;
		this.elem2 = elem2;
		this.elem3 = elem3;
	}
	
	@Override
	public void setUp()
	{
		// The set is cleared while this listener may still be attached, so any removal events
		// recorded here are discarded by the me.clear() that follows.
		ws.clear();
		// EventListenerList keeps duplicate entries, so removing before adding stops a reused set
		// from holding two registrations.
		ws.removeMembershipListener(this);
		me.clear();
		ws.addMembershipListener(this);
		// Register the listener only once, so each change produces exactly one recorded event.
	}
	
	/**
	 * Detaches this test from the set under test.
	 */
	public void cleanUp()
	{
		ws.removeMembershipListener(this);
	}

	public void testIsEmpty()
	{
		Assert.assertTrue(ws.isEmpty());
		ws.add(elem1);
		Assert.assertFalse(ws.isEmpty());
	}
	
	public void testSize()
	{
		Assert.assertEquals(ws.size(), 0);
		ws.add(elem2);
		Assert.assertEquals(ws.size(), 1);
		ws.add(elem2);
		Assert.assertEquals(ws.size(), 1);
		// Equal elements would collapse into one and leave the size at 1, so the distinct second
		// add is checked only when the elements differ.
		if (!elem1.equals(elem2))
		{
			ws.add(elem1);
			Assert.assertEquals(ws.size(), 2);
		}
	}
	
	public void testAdd()
	{
		ws.add(elem1);
		// The event at index 0 must come from this add, because setUp left me empty.
		int type = me.get(0).getType();
		MembershipEvent event = me.get(0);
		
		Assert.assertTrue(type == MembershipEvent.ELEM_ADDED);
		Assert.assertEquals(me.get(0).getElem(), elem1);
		Assert.assertTrue(ws.contains(elem1));
		
		ws.add(elem2);
		// Each successful add fires exactly one event, so two distinct adds give two entries.
		Assert.assertEquals(me.size(), 2);
		
		int type1 = me.get(1).getType();
		MembershipEvent event1 = me.get(1);
		
		Assert.assertTrue(type1 == MembershipEvent.ELEM_ADDED);
		Assert.assertEquals(me.get(1).getElem(), elem2);
	}
	
	public void testRemove()
	{
		ws.add(elem1);
		Assert.assertTrue(ws.contains(elem1));
		ws.remove(elem1);
		Assert.assertEquals(me.get(1).type, MembershipEvent.ELEM_REMOVED);
		Assert.assertEquals(me.size(), 2);
		Assert.assertEquals(me.get(1).getElem(), elem1);
	}

	/**
	 * Tests that the WatchableSet is cloned properly: the clone has its own backing set
	 * but keeps the listeners.
	 */
	public void testClone()
	{
		WatchableSet<E> newSet = null;
		try
		{
			// The clone receives its own registration of every listener, so this test also hears
			// newSet's changes.
			newSet = (WatchableSet<E>)(ws.clone());
		}
		catch (CloneNotSupportedException e)
		{
			Assert.fail("clone failed");
		}
		
		// Make sure the backing sets are not the same.
		newSet.add(elem3);
		Assert.assertFalse(ws.contains(elem3));
		
		// The clone keeps the listeners, so the addition to it is reported once
		Assert.assertEquals(1, me.size());

		// Removing the listener from the original must not produce any further events
		ws.removeMembershipListener(this);
		ws.remove(elem1);
		Assert.assertEquals(1, me.size());
	}
	
	/**
	 * Tests that a WatchableSet built from another one is independent of it.
	 */
	public void testIndependence()
	{
		// The copy constructor copies the backing set but never the listeners, so newSet starts
		// with no listeners.
		WatchableSet<E> newSet = new WatchableSet<E>(ws);
		ws.removeMembershipListener(this);
		newSet.addMembershipListener(this);
		ws.add(elem1);
		// Nothing should be added to me, and newSet shouldn't have anything either yet
		Assert.assertTrue(me.isEmpty());
		Assert.assertTrue(newSet.isEmpty());
		newSet.add(elem1);
		ws.remove(elem1);
		// Once the listener has moved to newSet, the only recorded event is newSet's add of elem1;
		// the removal from ws is not reported.
		Assert.assertFalse(me.get(0).getType() == MembershipEvent.ELEM_REMOVED);
		Assert.assertTrue(newSet.contains(elem1));// make sure newSet remained unchanged
	}
	
	public void testAddAll()
	{
		ArrayList<E> l = new ArrayList<E>();
		l.add(elem1);
		l.add(elem2);
		l.add(elem1);
		// elem1 appears twice in the list. Its second add returns false and fires nothing, so the
		// size is 2.
		ws.addAll(l);
		Assert.assertEquals(ws.size(), 2);
		Assert.assertTrue(ws.contains(elem1));
		Assert.assertTrue(ws.contains(elem2));
	}

	/**
	 * addAll is supposed to add the elements in the order of the given collection's iterator,
	 * so an ordered collection such as an ArrayList is used.
	 */
	public void testOrderOfAdd()
	{
		ArrayList<E> l = new ArrayList<E>();
		l.add(elem1);
		l.add(elem2);
		l.add(elem3);
		ws.addAll(l);
		// addAll calls add once per iterated element, so the events follow list order: elem1,
		// elem2, elem3.
		Assert.assertEquals(3, me.size());
		Assert.assertEquals(elem1, me.get(0).getElem());
		Assert.assertEquals(elem2, me.get(1).getElem());
		Assert.assertEquals(elem3, me.get(2).getElem());
	}
	
	public void testRemoveAll()
	{
		ws.add(elem2);
		ws.add(elem3);
		// Discards the two add events so that only removal events are counted.
		me.clear();
		ArrayList<E> l = new ArrayList<E>();
		l.add(elem1);
		l.add(elem2);
		l.add(elem1);
		// elem1 is not in the set, so both of its removals return false without firing. Only elem2
		// is removed, leaving elem3 and exactly one event.
		ws.removeAll(l);
		Assert.assertEquals(ws.size(), 1);
		Assert.assertTrue(ws.contains(elem3));
		Assert.assertEquals(me.size(), 1);
		Assert.assertTrue(me.get(0).getElem().equals(elem2));
	}
	
	public void testOrderOfRemoval()
	{
		ws.add(elem1);
		ws.add(elem2);
		ws.add(elem3);
		me.clear();
		ArrayList<E> l = new ArrayList<E>();
		l.add(elem1);
		l.add(elem2);
		l.add(elem3);
		// removeAll walks the list, so the removal events follow list order whatever order the
		// backing set iterates in.
		ws.removeAll(l);
		Assert.assertEquals(3, me.size());
		Assert.assertEquals(elem1, me.get(0).getElem());
		Assert.assertEquals(elem2, me.get(1).getElem());
		Assert.assertEquals(elem3, me.get(2).getElem());
	}
	
	public void testRetainAll()
	{
		ArrayList<E> l = new ArrayList<E>();
		ws.add(elem1);
		ws.add(elem2);
		ws.add(elem3);
		me.clear();
		l.add(elem1);
		l.add(elem2);
		// Retaining [elem1, elem2] from {elem1, elem2, elem3} removes only elem3, which gives one
		// removal event.
		ws.retainAll(l);// The method to test
		Assert.assertEquals(me.size(), 1);
		Assert.assertEquals(me.get(0).getType(), MembershipEvent.ELEM_REMOVED);
		Assert.assertTrue(ws.contains(elem1));
		Assert.assertTrue(ws.contains(elem2));
		Assert.assertEquals(ws.size(), 2);
		Assert.assertFalse(ws.contains(elem3));
		
		ws.add(elem1);
		ws.add(elem2);
		ws.add(elem3);// redundant; we want to be sure that it's removed, not checking to see if it was added.
		me.clear();// Want to clear the list for the next part of the test
		l.clear();
		l.add(elem2);
		// elem1 and elem2 were already present, so of the re-adds only elem3 changed the set.
		// Retaining [elem2] then removes elem1 and elem3, one event each, and leaves size 1.
		ws.retainAll(l);
		Assert.assertEquals(ws.size(), 1);
		Assert.assertTrue(ws.contains(elem2));
		Assert.assertEquals(me.size(), 2);
		Assert.assertEquals(me.get(0).getType(), MembershipEvent.ELEM_REMOVED);
		Assert.assertEquals(me.get(1).getType(), MembershipEvent.ELEM_REMOVED);		
	}
	
	/**
	 * clear must fire a removal event for each element in the set.
	 */
	public void testClear()
	{
		ws.add(elem1);
		ws.add(elem2);
		me.clear();
		// clear removes each element through remove, so two elements produce two removal events.
		ws.clear();
		Assert.assertEquals(me.size(), 2);
		Assert.assertEquals(me.get(0).type, MembershipEvent.ELEM_REMOVED);
		Assert.assertEquals(me.get(1).type, MembershipEvent.ELEM_REMOVED);
	}
	
	/**
	 * Both callbacks append to the same list, so tests tell additions from removals with
	 * getType().
	 */
	public void elementAdded (MembershipEvent<E> ev) {me.add(ev);}
	public void elementRemoved (MembershipEvent<E> ev) {me.add(ev);}
}
