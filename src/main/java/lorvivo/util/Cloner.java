/*
 * Clones an object whose class is known only at run time by looking up a public no-argument
 * clone() through reflection and invoking it, turning every failure into
 * CloneNotSupportedException.
 */
package lorvivo.util;

import java.lang.reflect.Method;

/**
 * A utility for calling clone() in a method where the class of the object isn't known until runtime.
 * Object.clone() is protected, so to clone something without knowing exactly what class it is,
 * clone() has to be invoked on it via reflection.
 */
public class Cloner
{
	/**
	 * Make a clone of {@code o} by invoking its clone() method.
	 * @param o	The object to clone
	 * @return	The result of calling clone() on the object
	 * @throws CloneNotSupportedException if the given object has no public clone() method, or the
	 * 			clone() method throws an exception, or invoking its clone() method throws an exception.
	 */
	public static Object doClone (Object o) throws CloneNotSupportedException
	{
		try
		{
			// A null array of parameter types means no parameters. Only public methods are found,
			// so a class that keeps Object's protected clone() fails here with
			// NoSuchMethodException.
			Method cloneMethod = o.getClass().getMethod("clone", (Class[]) null);
			return cloneMethod.invoke(o);
		}
		catch (Exception e)// Any failure means the object couldn't be cloned
		{
			throw new CloneNotSupportedException("Unsuccessful clone() on "+o);
		}
	}
}
