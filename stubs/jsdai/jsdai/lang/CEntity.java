/*
 * Stand-in for JSDAI, which no registry serves: written for this project from the calls that it
 * makes, keeping everything in memory. It is not JSDAI.
 */
package jsdai.lang;

import java.util.List;

import jsdai.dictionary.EAttribute;
import jsdai.dictionary.EEntity_definition;

/**
 * An instance: its id, its entity type as the file names it and its parameter values. A value is
 * null (unset), a String, a Long, a Double, a List, another instance, or a {@link ClearText.Token}.
 */
class CEntity implements EEntity {
	private final SdaiModel model;
	final long id;
	final String type;
	List<Object> values;

	CEntity(SdaiModel model, long id, String type) {
		this.model = model;
		this.id = id;
		this.type = type;
	}

	@Override
	public EEntity_definition getInstanceType() {
		return new EEntity_definition(type.toLowerCase());
	}

	@Override
	public EAttribute getAttributeDefinition(String attributeName) throws SdaiException {
		indexOf(attributeName);
		return new EAttribute(attributeName);
	}

	@Override
	public Object get_object(EAttribute attribute) throws SdaiException {
		int index = indexOf(attribute.getName(null));
		if (index >= values.size())
			throw new SdaiException("#" + id + " has no value for " + attribute.getName(null));
		return values.get(index);
	}

	/**
	 * The position of the attribute among the parameters, as the model's schema names them.
	 */
	private int indexOf(String attributeName) throws SdaiException {
		List<String> names = SSuper.of(model.schema).attributeNames(type.toLowerCase());
		int index = names == null ? -1 : names.indexOf(attributeName);
		if (index < 0)
			throw new SdaiException(type + " of " + model.schema + " has no attribute " + attributeName);
		return index;
	}
}
