package de.ixnelin.bau.cib.exceptions.parser;

/**
 * Thrown when a STEP file cannot be read or parsed.
 */
public class ParsingException extends Exception {
	private static final long serialVersionUID = 1L;

	public ParsingException(String message) {
		super(message);
	}
}
