/*
 * Stand-in for JSDAI, which no registry serves: written for this project from the calls that it
 * makes, keeping everything in memory. It is not JSDAI.
 */
package jsdai.lang;

import java.util.List;

/**
 * The base of the schema classes. A schema's class is named after it: IFC2X3 is
 * jsdai.SIfc2x3.SIfc2x3.
 */
public abstract class SSuper {
	/**
	 * The names of the entity's attributes in the order of its parameters, or null when this
	 * schema does not name them.
	 */
	protected abstract List<String> attributeNames(String entityName);

	static SSuper of(String schemaName) throws SdaiException {
		try {
			String name = "S" + schemaName.charAt(0) + schemaName.substring(1).toLowerCase();
			return (SSuper) Class.forName("jsdai." + name + "." + name).getDeclaredConstructor()
					.newInstance();
		} catch (ReflectiveOperationException | RuntimeException e) {
			throw new SdaiException("The schema " + schemaName + " is not known");
		}
	}

	static String nameOf(Class<? extends SSuper> schema) {
		return schema.getSimpleName().substring(1).toUpperCase();
	}
}
