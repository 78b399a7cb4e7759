/*
 * Stand-in for JSDAI, which no registry serves: written for this project from the calls that it
 * makes, keeping everything in memory. It is not JSDAI.
 */
package jsdai.dictionary;

/**
 * An attribute of an entity, by its name in the schema.
 */
public class EAttribute {
	private final String name;

	public EAttribute(String name) {
		this.name = name;
	}

	public String getName(EAttribute type) {
		return name;
	}
}
