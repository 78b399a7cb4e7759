package de.dorraria.ifc.ibk.enums;

/**
 * Log messages; the string form of each constant is its message.
 */
public enum IbkEnumLogger {
	IBK_LOGGER_MESSAGE_LOCATION_SETTING(
			"The location could not be read from the IFC model or the ontology: ");

	private final String message;

	private IbkEnumLogger(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
