/*
 * Stand-in for JSDAI, which no registry serves: written for this project from the calls that it
 * makes, keeping everything in memory. It is not JSDAI.
 */
package jsdai.dictionary;

/**
 * The type of an instance.
 */
public class EEntity_definition {
	private final String name;

	public EEntity_definition(String name) {
		this.name = name;
	}

	/**
	 * The entity's name, in lower case.
	 */
	public String getName(EEntity_definition type) {
		return name;
	}
}
