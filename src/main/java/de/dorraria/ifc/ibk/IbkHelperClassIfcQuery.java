package de.dorraria.ifc.ibk;

import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.QuerySolutionMap;
import com.hp.hpl.jena.rdf.model.ResourceFactory;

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
	 * One solution a site of the IFC model, binding latitude, longitude and altitude to its
	 * RefLatitude, RefLongitude and RefElevation as the IFC holds them; an unset value stays
	 * unbound.
	 */
	static List<QuerySolution> getLocationOfBuilding() throws SdaiException {
		List<QuerySolution> locations = new ArrayList<QuerySolution>();
		AEntity instances = IbkConverterNandrad.getIfcModel().getModel().getInstances();
		SdaiIterator iterator = instances.createIterator();
		while (iterator.next()) {
			EEntity instance = instances.getCurrentMemberEntity(iterator);
			if (instance.getInstanceType().getName(null).equals("ifcsite")) {
				QuerySolutionMap location = new QuerySolutionMap();
				bind(location, "latitude", instance, "RefLatitude");
				bind(location, "longitude", instance, "RefLongitude");
				bind(location, "altitude", instance, "RefElevation");
				locations.add(location);
			}
		}
		return locations;
	}

	private static void bind(QuerySolutionMap location, String name, EEntity site,
			String attribute) throws SdaiException {
		Object value = site.get_object(site.getAttributeDefinition(attribute));
		if (value != null) {
			location.add(name, ResourceFactory.createPlainLiteral(value.toString()));
		}
	}
}
