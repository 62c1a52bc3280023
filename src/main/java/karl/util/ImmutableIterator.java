package karl.util;

import java.util.Iterator;

/**
 * Make an Iterator unmutable.
 */
public class ImmutableIterator implements Iterator {

	/** Associated Iterator. */
	private Iterator _i;

	/**
	 * Constructor.
	 */	
	public ImmutableIterator(Iterator i) {
		_i = i;
	}
	
	/**
	 * Delegate.
	 */
	public boolean hasNext() {
		return _i.hasNext();
	}

	/**
	 * Delegate.
	 */
	public Object next() {
		return _i.next();
	}

	/**
	 * Not permitted.
	 */		
	public void remove() {
		throw new UnsupportedOperationException("Method remove() illegal on " + getClass().getName());
	}

}
