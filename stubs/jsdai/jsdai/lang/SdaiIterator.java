/*
 * Stand-in for JSDAI, which no registry serves: written for this project from the calls that it
 * makes, keeping everything in memory. It is not JSDAI.
 */
package jsdai.lang;

import java.util.List;

/**
 * Walks the members of an aggregate, starting before the first.
 */
public class SdaiIterator {
	private final List<?> members;
	private int position = -1;

	SdaiIterator(List<?> members) {
		this.members = members;
	}

	/**
	 * Moves to the next member; false when there is none.
	 */
	public boolean next() {
		if (position < members.size())
			position++;
		return position < members.size();
	}

	Object current() {
		return members.get(position);
	}
}
