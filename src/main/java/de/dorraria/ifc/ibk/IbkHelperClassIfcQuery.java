package de.dorraria.ifc.ibk;

import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.QuerySolutionMap;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import jsdai.lang.AEntity;
import jsdai.lang.EEntity;
import jsdai.lang.SdaiException;
import jsdai.lang.SdaiIterator;

/**
 * Reads the IFC model that the converter parsed.
 */
class IbkHelperClassIfcQuery {
	/**
	 * The location of each site of the IFC model in the order that IbkLocation reads: the name
	 * of the first value given, then that value and each one after it. A site with RefLatitude,
	 * RefLongitude and RefElevation gives "latitude" and all five values, with orientation 90 and
	 * albedo 0.2, which an IFC2X3 site does not hold; a site with RefElevation alone gives
	 * "altitude" and its elevation; any other site gives nothing.
	 */
	static List<QuerySolution> getLocationOfBuilding() throws SdaiException {
		List<QuerySolution> locations = new ArrayList<QuerySolution>();
		AEntity instances = IbkConverterNandrad.getIfcModel().getModel().getInstances();
		SdaiIterator iterator = instances.createIterator();
		while (iterator.next()) {
			EEntity instance = instances.getCurrentMemberEntity(iterator);
			if (instance.getInstanceType().getName(null).equals("ifcsite")) {
				Object latitude = instance.get_object(instance.getAttributeDefinition("RefLatitude"));
				Object longitude = instance.get_object(instance
						.getAttributeDefinition("RefLongitude"));
				Object altitude = instance.get_object(instance
						.getAttributeDefinition("RefElevation"));
				if (latitude != null && longitude != null && altitude != null) {
					for (String value : new String[] { "latitude", degrees(latitude),
							degrees(longitude), "90", "0.2", altitude.toString() })
						locations.add(item(value));
				} else if (altitude != null) {
					locations.add(item("altitude"));
					locations.add(item(altitude.toString()));
				}
			}
		}
		return locations;
	}

	/**
	 * The decimal degrees of a compound plane angle: degrees, minutes, seconds and millionths of
	 * a second, all of the same sign.
	 */
	private static String degrees(Object angle) {
		BigDecimal degrees = BigDecimal.ZERO;
		long[] parts = { 1, 60, 3600, 3600000000L };
		List<?> values = (List<?>) angle;
		for (int i = 0; i < values.size(); i++) {
			degrees = degrees.add(new BigDecimal(values.get(i).toString()).divide(
					BigDecimal.valueOf(parts[i]), 12, RoundingMode.HALF_EVEN));
		}
		return degrees.stripTrailingZeros().toPlainString();
	}

	/**
	 * A name or a value of the location, given as its text.
	 */
	private static QuerySolution item(final String text) {
		return new QuerySolutionMap() {
			@Override
			public String toString() {
				return text;
			}
		};
	}
}
