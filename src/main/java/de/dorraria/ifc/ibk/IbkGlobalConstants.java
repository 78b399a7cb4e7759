package de.dorraria.ifc.ibk;

import com.hp.hpl.jena.query.QuerySolution;

import java.util.List;

/**
 * Settings that the converter's classes share, read from the ontology.
 */
class IbkGlobalConstants {
	/**
	 * The solver settings of the ontology, each as name and value.
	 */
	static List<QuerySolution> getSolverSettings() {
		return IbkConverterNandrad.getIbkOwlQeuryExecuter().findSolverSettings();
	}
}
