package lorvivo.util;

import java.util.EventListener;

/**
 * An object that wants to be able to know when the contents of a set change
 * could implement this interface.
 *
 * @param <E>	The class of objects that are inserted into the set that is watched
 */
public interface MembershipListener<E> extends EventListener
{
	/**
	 * Called after the listener is added when an element is added.
	 * @param ev
	 */
	public void elementAdded (MembershipEvent<E> ev);
	
	/**
	 * Called after the listener is added when an element is removed.
	 * @param ev
	 */
	public void elementRemoved (MembershipEvent<E> ev);
}
