/*
 * Runs the whole conversion on an example IFC file, with either the bundled ontology or a Turtle
 * file that a test writes, and checks the NANDRAD XML by flattening the Location and
 * SolverParameter children into strings. Each conversion captures log4j output and standard
 * output, so tests can check what was printed and count how often the log reports that ResCon
 * started.
 */
package de.dorraria.ifc.ibk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.ixnelin.bau.cib.exceptions.parser.ParsingException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class IbkConverterNandradTest {
	/**
	 * With basedir unset, the parent is null and the path stays relative to the working directory.
	 */
	private static final String EXAMPLE_IFC = new File(System.getProperty("basedir"),
			"example/site.ifc").getPath();
	private static final String DEFAULT_ONTOLOGY = "ibk-ontology.ttl";
	/**
	 * One climate data set located at "Dresden" and four solver settings whose names are solver
	 * values; two tests share it.
	 */
	private static final String CLIMATE_AND_SOLVER_CHOICES = "@prefix ibk: <http://www.dorraria.de/ontology/ibk#> .\n"
			+ "ibk:Dresden a ibk:ClimateDataSet ; ibk:location \"Dresden\" .\n"
			+ "ibk:a a ibk:SolverSetting ; ibk:name \"ImplicitEuler\" ; ibk:value \"1\" .\n"
			+ "ibk:b a ibk:SolverSetting ; ibk:name \"GMRES\" ; ibk:value \"2\" .\n"
			+ "ibk:c a ibk:SolverSetting ; ibk:name \"Band\" ; ibk:value \"3\" .\n"
			+ "ibk:d a ibk:SolverSetting ; ibk:name \"ILU\" ; ibk:value \"4\" .\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * These are fresh for each test, because JUnit builds a new instance per test method, so
	 * counts cover only that test's conversion.
	 */
	private final StringWriter log = new StringWriter();
	private final ByteArrayOutputStream standardOutput = new ByteArrayOutputStream();

	private File file(String name, String content) throws Exception {
		File file = new File(folder.getRoot(), name);
		Files.writeString(file.toPath(), content);
		return file;
	}

	/**
	 * Converts, keeping the log and standard output, and gives the NANDRAD project's root.
	 */
	private Element convert(String ifc, String ontology) throws Exception {
		File nandrad = new File(folder.getRoot(), "project.nandrad");
		// The appender and the swapped System.out are undone in finally, so a failing conversion
		// does not leave output captured for later tests.
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		Logger.getRootLogger().addAppender(appender);
		PrintStream systemOut = System.out;
		System.setOut(new PrintStream(standardOutput, true));
		try {
			IbkConverterNandrad.convert(ifc, nandrad.getPath(), ontology);
		} finally {
			System.setOut(systemOut);
			Logger.getRootLogger().removeAppender(appender);
		}
		// Reads the written file back and returns its root element, which should be
		// NandradProject.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(nandrad)
				.getDocumentElement();
	}

	/**
	 * The children of the named element, each as its name, attributes and text.
	 */
	private static List<String> children(Element root, String name) {
		List<String> children = new ArrayList<String>();
		// Takes the first element of that name anywhere below the root; if there is none, item(0)
		// is null and this throws a NullPointerException.
		Node child = root.getElementsByTagName(name).item(0).getFirstChild();
		for (; child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				StringBuilder description = new StringBuilder(child.getNodeName());
				NamedNodeMap attributes = child.getAttributes();
				for (int i = 0; i < attributes.getLength(); i++)
					description.append(' ').append(attributes.item(i));
				// For example: IBK:Parameter name="Latitude" unit="Deg" 52.52, with attributes in
				// the order the map gives, such as displayName before id.
				children.add(description.append(' ').append(child.getTextContent()).toString());
			}
		}
		return children;
	}

	private int resConStarts() {
		// A limit of -1 keeps trailing empty pieces, so the count equals the number of
		// occurrences: a log that ends with the message splits into 2 pieces and gives 1, where
		// the default limit would drop the empty piece and give 0.
		return log.toString().split("ResCon could be started.", -1).length - 1;
	}

	@Test
	public void convertsTheExampleIfcWithTheBundledOntology() throws Exception {
		Element project = convert(EXAMPLE_IFC, DEFAULT_ONTOLOGY);
		assertEquals("NandradProject", project.getTagName());
		assertEquals(Arrays.asList("IBK:Parameter name=\"Latitude\" unit=\"Deg\" 52.52",
				"IBK:Parameter name=\"Longitude\" unit=\"Deg\" 13.41025",
				"IBK:Parameter name=\"Orientation\" unit=\"Deg\" 90",
				"IBK:Parameter name=\"Albedo\" unit=\"-\" 0.2",
				"IBK:Parameter name=\"Altitude\" unit=\"m\" 34.0",
				"ClimateReference displayName=\"ClimateReference\" id=\"15\" $/DB_Climate/TRY_07"),
				children(project, "Location"));
		assertEquals(Arrays.asList("IBK:Parameter name=\"MaxTimeStep\" unit=\"s\" 3600",
				"IBK:Parameter name=\"MinTimeStep\" unit=\"s\" 1e-12",
				"IBK:Parameter name=\"RelTol\" unit=\"-\" 1e-05",
				"IBK:Parameter name=\"DiscMinDx\" unit=\"mm\" 2", "CVODE Integrator"),
				children(project, "SolverParameter"));
		String printed = standardOutput.toString();
		// The first two printed location attributes are the name of the first value and that value
		// itself.
		assertTrue(printed, printed.contains("Attribute location: latitude\n"
				+ "Attribute location: 52.52\n"));
		// One conversion must start ResCon exactly once.
		assertEquals(1, resConStarts());
	}

	@Test
	public void climateDataSetGivesReference555AndStartsResConForIt() throws Exception {
		Element project = convert(EXAMPLE_IFC,
				file("climate.ttl", CLIMATE_AND_SOLVER_CHOICES).getPath());
		// Index 5 is the sixth Location child, after the five location parameters.
		assertEquals("ClimateReference displayName=\"ClimateReference\" id=\"555\" "
				+ "$/DB_Climate/Dresden",
				children(project, "Location").get(5));
		assertEquals(1, resConStarts());
		assertTrue(log.toString().contains("Dresden"));
	}

	@Test
	public void failingIfcQueryGivesTheDatabaseReference() throws Exception {
		// The replacement leaves the site with three values, so reading RefLatitude fails in the
		// IFC query; each $ is escaped because a bare $ in a replacement string is read as a group
		// reference.
		String siteWithoutLocation = Files.readString(new File(EXAMPLE_IFC).toPath())
				.replaceAll("IFCSITE\\(.*\\);", "IFCSITE('2Kx0Wq\\$Mf3mOKLtX1pQ9Zz',\\$,'Site');");
		Element project = convert(file("site.ifc", siteWithoutLocation).getPath(),
				DEFAULT_ONTOLOGY);
		// With no location from the IFC model, the reference falls back to the database path with
		// id 15.
		assertEquals("ClimateReference displayName=\"ClimateReference\" id=\"15\" "
				+ "${Climate Database}/TRY_07", children(project, "Location").get(5));
		assertEquals(1, resConStarts());
	}

	@Test
	public void solverChoicesBecomeElementsOfTheirGroups() throws Exception {
		Element project = convert(EXAMPLE_IFC,
				file("choices.ttl", CLIMATE_AND_SOLVER_CHOICES).getPath());
		// Integrator, then LESSolver, then Preconditioner: Band stands in both of the last two
		assertEquals(Arrays.asList("ImplicitEuler 1", "Band 3", "GMRES 2", "Band 3", "ILU 4"),
				children(project, "SolverParameter"));
	}

	@Test(expected = IllegalStateException.class)
	public void missingResConStopsTheConversion() throws Exception {
		File resCon = new File("../ResCon/ResCon.jar");
		File moved = new File("../ResCon/ResCon.jar.moved");
		// If the jar cannot be moved, this fails with an AssertionError rather than the expected
		// exception, so the test cannot pass by accident.
		assertTrue(resCon.renameTo(moved));
		try {
			convert(EXAMPLE_IFC, DEFAULT_ONTOLOGY);
		} finally {
			// Puts the jar back even when the conversion throws, so later tests still find it.
			moved.renameTo(resCon);
		}
	}

	@Test(expected = ParsingException.class)
	public void missingIfcFileGivesParsingException() throws Exception {
		// The temporary folder starts empty, so this path does not exist.
		convert(new File(folder.getRoot(), "missing.ifc").getPath(), DEFAULT_ONTOLOGY);
	}
}
