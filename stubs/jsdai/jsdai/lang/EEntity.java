/*
 * Stand-in for JSDAI, which no registry serves: written for this project from the calls that it
 * makes, keeping everything in memory. It is not JSDAI.
 */
package jsdai.lang;

import jsdai.dictionary.EAttribute;
import jsdai.dictionary.EEntity_definition;

/**
 * An entity instance, read by late binding.
 */
public interface EEntity {
	EEntity_definition getInstanceType() throws SdaiException;

	EAttribute getAttributeDefinition(String attributeName) throws SdaiException;

	Object get_object(EAttribute attribute) throws SdaiException;
}
