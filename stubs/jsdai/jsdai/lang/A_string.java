/*
 * Stand-in for JSDAI, which no registry serves: written for this project from the calls that it
 * makes, keeping everything in memory. It is not JSDAI.
 */
package jsdai.lang;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of strings, indexed from 1.
 */
public class A_string {
	final List<String> members = new ArrayList<String>();

	/**
	 * Inserts the value at the index; getMemberCount() + 1 appends.
	 */
	public void addByIndex(int index, String value) {
		members.add(index - 1, value);
	}

	public String getByIndex(int index) {
		return members.get(index - 1);
	}

	public int getMemberCount() {
		return members.size();
	}
}
