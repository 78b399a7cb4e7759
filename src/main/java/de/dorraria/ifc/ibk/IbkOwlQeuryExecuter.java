package de.dorraria.ifc.ibk;

import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.QuerySolutionMap;
import com.hp.hpl.jena.query.ResultSetFormatter;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ResourceFactory;

import java.util.List;

import org.apache.jena.riot.RDFDataMgr;

/**
 * Loads an ontology (RDF or OWL, in a syntax that Jena reads, such as Turtle) and answers the
 * converter's SPARQL SELECT queries on it.
 */
class IbkOwlQeuryExecuter {
	private static final String PREFIX = "PREFIX ibk: <http://www.dorraria.de/ontology/ibk#>\n";
	private static final String CLIMATE_QUERY = PREFIX + "SELECT ?dataSet ?location "
			+ "WHERE { ?dataSet a ibk:ClimateDataSet ; ibk:location ?location }";
	private static final String SOLVER_QUERY = PREFIX + "SELECT ?name ?value "
			+ "WHERE { ?setting a ibk:SolverSetting ; ibk:name ?name ; ibk:value ?value }";
	private Model ontology;

	/**
	 * @param ontology
	 *            a file, or a resource on the class path
	 */
	IbkOwlQeuryExecuter(String ontology) {
		this.ontology = RDFDataMgr.loadModel(ontology);
	}

	/**
	 * The climate data sets of the location, each with its location; all of them for null.
	 */
	List<QuerySolution> findClimateLocation(String location) {
		QuerySolutionMap binding = new QuerySolutionMap();
		if (location != null) {
			binding.add("location", ResourceFactory.createPlainLiteral(location));
		}
		return select(CLIMATE_QUERY, binding);
	}

	/**
	 * The solver settings, each as name and value.
	 */
	List<QuerySolution> findSolverSettings() {
		return select(SOLVER_QUERY, new QuerySolutionMap());
	}

	private List<QuerySolution> select(String query, QuerySolution binding) {
		QueryExecution execution = QueryExecutionFactory.create(query, ontology, binding);
		try {
			return ResultSetFormatter.toList(execution.execSelect());
		} finally {
			execution.close();
		}
	}
}
