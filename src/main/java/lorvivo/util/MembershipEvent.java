/*
 * Immutable record of one membership change, holding the source, the element added or removed and
 * a type code. WatchableSet builds one event per change and passes it to each MembershipListener
 * callback.
 */
package lorvivo.util;

import java.util.EventObject;

/**
 * An event that is generated when an object of a {@link WatchableSet} is added or removed.
 *
 * @param <E>	The class of the object of the WatchableSet that is added or removed
 */
public class MembershipEvent<E> extends EventObject
{
	// Elem field may be E or any subclass
	private final E elem;
	
	/**
	 * Holds ELEM_ADDED or ELEM_REMOVED and can be read directly or through getType(); the
	 * constructor does not check for other values.
	 */
	public final int type;
	
	/**
	 * Key value for the case that an element is added to the set.
	 */
	public static final int ELEM_ADDED = 1;
	
	/**
	 * Key value for the case that an element is removed from the set.
	 */
	public static final int ELEM_REMOVED = 2;
	
	/**
	 * 
	 * @param source	The object on which the Event initially occurred.
	 * @param elem		The element that was either added or removed.  May be null.
	 * @param type		Whether the element was added or removed.
	 */
	public MembershipEvent (Object source, E elem, int type)
	{
		// EventObject rejects a null source with IllegalArgumentException, so every event has a
		// source.
		super(source);
		this.elem = elem;
		this.type = type;
	}
	
	/**
	 * 
	 * @return	The element that was added or removed.  May be null.
	 */
	public E getElem() {return elem;}
	
	/**
	 * 
	 * @return	Whether the element was added or removed, as defined by the key values in this class
	 */
	public int getType() {return type;}
}
