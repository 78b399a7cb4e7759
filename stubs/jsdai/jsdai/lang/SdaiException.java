/*
 * Stand-in for JSDAI, which no registry serves: written for this project from the calls that it
 * makes, keeping everything in memory. It is not JSDAI.
 */
package jsdai.lang;

/**
 * An error of the stand-in: malformed clear text, an unknown schema or attribute, a value that is
 * not there, or a file that cannot be read or written.
 */
public class SdaiException extends Exception {
	private static final long serialVersionUID = 1L;

	public SdaiException(String message) {
		super(message);
	}
}
