package de.dorraria.ifc.ibk;

import com.hp.hpl.jena.query.QuerySolution;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps query solutions of a name and a value to a map from each name to its value, a String.
 */
class IbkTypeMapping {
	private Map<String, Object> mapping = new HashMap<String, Object>();

	IbkTypeMapping(List<QuerySolution> solutions) {
		for (QuerySolution solution : solutions) {
			mapping.put(solution.getLiteral("name").getLexicalForm(),
					solution.getLiteral("value").getLexicalForm());
		}
	}

	Map<String, Object> getMapping() {
		return mapping;
	}
}
