package karl.util;

import java.util.Collection;
import java.util.Iterator;

/**
 * Make a Collection immutable as well as making it so that a central copy can be returned safely
 */
public class ImmutableCollection implements Collection {
	
	/** Wrapped collection. */
	private Collection _c;
	
	/**
	 * Constructor.
	 */
	public ImmutableCollection(Collection c) {
		// The collection is wrapped, not copied, so later changes to c show through this view.
		_c = c;
	}
	
	/**
	 * Delegate.
	 */
	public int size() {
		return _c.size();
	}
	
	/**
	 * Delegate.
	 */
	public boolean isEmpty() {
		return _c.isEmpty();
	}
	
	/**
	 * Delegate.
	 */
	public boolean contains(Object o) {
		return _c.contains(o);
	}
	
	/**
	 * Get ImmutableIterator.
	 */
	public Iterator iterator() {
		// Hands out _c's iterator only through an ImmutableIterator wrapper.
		return new ImmutableIterator(_c.iterator());
	}

	/**
	 * Get an array of the contributing objects.
	 */
	public Object[] toArray() {
		return _c.toArray().clone();
	}
	
	/**
	 * Fill the provided array with collection objects.
	 */
	public Object[] toArray(Object[] a) {
		// If a is large enough, _c fills it, but the clone is returned, so the result is never the
		// caller's array a.
		return _c.toArray(a).clone();
	}
	
	/**
	 * Add not permitted.
	 */
	public boolean add(Object o) {
		// Every mutator throws and names the runtime class, so subclasses report their own name.
		throw new UnsupportedOperationException("Method add() illegal on " + getClass().getName());
	}
	
	/**
	 * Remove not permitted.
	 */
	public boolean remove(Object o) {
		throw new UnsupportedOperationException("Method remove() illegal on " + getClass().getName());
	}
	
	/**
	 * Delegate.
	 */
	public boolean containsAll(Collection c) {
		return _c.containsAll(c);
	}
	
	/**
	 * Add all not permitted.
	 */
	public boolean addAll(Collection c) {
		throw new UnsupportedOperationException("Method addAll() illegal on " + getClass().getName());
	}
	
	/**
	 * Remove all not permitted.
	 */
	public boolean removeAll(Collection c) {
		throw new UnsupportedOperationException("Method removeAll() illegal on " + getClass().getName());
	}
	
	/**
	 * Retain all not permitted.
	 */
	public boolean retainAll(Collection c) {
		throw new UnsupportedOperationException("Method retainAll() illegal on " + getClass().getName());
	}
	
	/**
	 * Clear not permitted.
	 */
	public void clear() {
		throw new UnsupportedOperationException("Method clear() illegal on " + getClass().getName());
	}
	
	/**
	 * Delegate.
	 */
	public boolean equals(Object o) {
		// Compares o against the wrapped collection, not against this wrapper.
		return _c.equals(o);
	}
}
