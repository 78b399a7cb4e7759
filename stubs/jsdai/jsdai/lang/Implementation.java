/*
 * Stand-in for JSDAI, which no registry serves: written for this project from the calls that it
 * makes, keeping everything in memory. It is not JSDAI.
 */
package jsdai.lang;

/**
 * Names the implementation, for the originating system of exported files.
 */
public class Implementation {
	public String getName() {
		return "JSDAI stand-in";
	}

	public String getLevel() {
		return "1";
	}
}
