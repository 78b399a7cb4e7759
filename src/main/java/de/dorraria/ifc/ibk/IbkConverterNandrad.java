package de.dorraria.ifc.ibk;

import de.dorraria.ifc.ibk.enums.IbkEnumNandrad;
import de.ixnelin.bau.cib.exceptions.parser.ParsingException;
import de.ixnelin.bau.cib.model.StepDataModel;
import de.ixnelin.bau.cib.parser.StepParser;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jsdai.lang.SdaiException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Converts an IFC building model into a NANDRAD project file: the building's location and
 * climate reference, and the solver parameters that the ontology holds.
 */
public class IbkConverterNandrad {
	private static final Logger log = Logger.getLogger(IbkConverterNandrad.class
			.getName());

	/**
	 * The ontology bundled with the converter, on the class path.
	 */
	private static final String DEFAULT_ONTOLOGY = "ibk-ontology.ttl";

	private static IbkOwlQeuryExecuter ibkOwlQeuryExecuter;
	private static StepDataModel ifcModel;

	/**
	 * @param args
	 *            the IFC file, the NANDRAD file to write and, optionally, the ontology file
	 */
	public static void main(String[] args) throws ParserConfigurationException,
			TransformerException, SdaiException {
		if (args.length < 2 || args.length > 3) {
			System.err.println("Usage: java -jar ifc-nandrad.jar <IFC file> <NANDRAD file> "
					+ "[<ontology file>]");
			System.exit(1);
		}
		try {
			convert(args[0], args[1], args.length == 3 ? args[2] : DEFAULT_ONTOLOGY);
		} catch (ParsingException e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
	}

	/**
	 * Parses the IFC file, loads the ontology and writes the NANDRAD project with its Location
	 * and SolverParameter elements.
	 */
	static void convert(String ifcFile, String nandradFile, String ontology)
			throws ParsingException, ParserConfigurationException, TransformerException,
			SdaiException {
		StepParser parser = new StepParser(null);
		ifcModel = parser.parse(ifcFile);
		ibkOwlQeuryExecuter = new IbkOwlQeuryExecuter(ontology);

		Document project = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.newDocument();
		Element root = project.createElement(IbkEnumNandrad.IbkNandradProjectRoot.getToken());
		Element projectElement = project.createElement(IbkEnumNandrad.IbkNandradProject
				.getToken());
		project.appendChild(root);
		root.appendChild(projectElement);
		projectElement.appendChild(project.importNode(new IbkLocation().getIfcLocation(), true));
		projectElement.appendChild(project.importNode(
				new IbkSolverSettings().getSolverSettings(), true));

		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(project), new StreamResult(new File(nandradFile)));
		log.info("NANDRAD project written: " + nandradFile);
		parser.stop();
	}

	static IbkOwlQeuryExecuter getIbkOwlQeuryExecuter() {
		return ibkOwlQeuryExecuter;
	}

	static StepDataModel getIfcModel() {
		return ifcModel;
	}
}
