/*
 * Stand-in for JSDAI, which no registry serves: written for this project from the calls that it
 * makes, keeping everything in memory. It is not JSDAI.
 */
package jsdai.SIfc2x3;

import java.util.Arrays;
import java.util.List;

import jsdai.lang.SSuper;

/**
 * The schema IFC2X3, naming the attributes of the entities that are read by name.
 */
public class SIfc2x3 extends SSuper {
	private static final List<String> IFCSITE = Arrays.asList("GlobalId", "OwnerHistory", "Name",
			"Description", "ObjectType", "ObjectPlacement", "Representation", "LongName",
			"CompositionType", "RefLatitude", "RefLongitude", "RefElevation", "LandTitleNumber",
			"SiteAddress");

	@Override
	protected List<String> attributeNames(String entityName) {
		return entityName.equals("ifcsite") ? IFCSITE : null;
	}
}
