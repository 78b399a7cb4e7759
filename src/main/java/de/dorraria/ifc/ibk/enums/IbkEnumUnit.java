/*
 * Unit texts for a parameter's unit attribute, such as Deg for Latitude and mm for DiscMinDx.
 */
package de.dorraria.ifc.ibk.enums;

/**
 * The units of NANDRAD parameters.
 */
public enum IbkEnumUnit {
	UnitDegree("Deg"),
	UnitWithoutUnit("-"),
	UnitMeter("m"),
	UnitSecond("s"),
	UnitMilliMeter("mm");

	private final String token;

	private IbkEnumUnit(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
