/*
 * Exercises StepParser on small IFC2X3 files built from a fixed header, some instance lines and a
 * fixed trailer. It covers parsing by File and by path, parseGmsd, export back to STEP and to XML,
 * stopping the session, and the errors for missing or malformed files. Each test reuses one parser
 * across its calls, which is how a test sees several files land in the same repository.
 */
package de.ixnelin.bau.cib.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.ixnelin.bau.cib.exceptions.parser.ParsingException;
import de.ixnelin.bau.cib.model.StepDataModel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import jsdai.SIfc2x3.SIfc2x3;
import jsdai.lang.AEntity;
import jsdai.lang.A_string;
import jsdai.lang.EEntity;
import jsdai.lang.SdaiException;
import jsdai.lang.SdaiIterator;
import jsdai.lang.SdaiSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StepParserTest {
	private static final String HEADER = "ISO-10303-21;\nHEADER;\n"
			+ "FILE_DESCRIPTION(('ViewDefinition [CoordinationView]'),'2;1');\n"
			+ "FILE_NAME('site.ifc','2026-12-17T12:00:00',('Tester'),('Test Office'),'','','');\n"
			+ "FILE_SCHEMA(('IFC2X3'));\nENDSEC;\n/* the instances */\nDATA;\n";
	/**
	 * The instances cover unset $, derived *, a doubled quote, an enumeration, a typed value whose
	 * string holds a comma, nested lists and compound angles of integers.
	 */
	private static final String SITE_DATA = "#1=IFCCARTESIANPOINT((0.0,1.5,-2.0));\n"
			+ "#2=IFCAXIS2PLACEMENT3D(#1,$,$);\n"
			+ "#3=IFCLOCALPLACEMENT($,#2);\n"
			+ "#4=IFCSITE('2Kx0Wq$Mf3mOKLtX1pQ9Zz',$,'Bauer''s site',$,$,#3,$,$,.ELEMENT.,"
			+ "(51,3,0,0),(13,44,7,800000),112.0,$,$);\n"
			+ "#5=IFCPROPERTYSINGLEVALUE('Note',*,IFCLABEL('a, b'),$);\n"
			+ "#6=IFCCARTESIANPOINTLIST2D(((0.0,0.0),(1.0,2.0)));\n";
	private static final String END = "ENDSEC;\nEND-ISO-10303-21;\n";
	/**
	 * The expected order is file order, with the type names in lower case.
	 */
	private static final List<String> SITE_TYPES = Arrays.asList("ifccartesianpoint",
			"ifcaxis2placement3d", "ifclocalplacement", "ifcsite", "ifcpropertysinglevalue",
			"ifccartesianpointlist2d");
	private static final List<String> POINT_TYPES = Arrays.asList("ifccartesianpoint");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final StepParser parser = new StepParser(null);

	private File file(String data) throws IOException {
		File file = folder.newFile();
		Files.writeString(file.toPath(), HEADER + data + END);
		return file;
	}

	/**
	 * Collects instances in iterator order, which the tests expect to match file order.
	 */
	private static EEntity[] instances(StepDataModel model) {
		AEntity instances = model.getModel().getInstances();
		List<EEntity> all = new ArrayList<EEntity>();
		SdaiIterator iterator = instances.createIterator();
		while (iterator.next())
			all.add(instances.getCurrentMemberEntity(iterator));
		return all.toArray(new EEntity[0]);
	}

	private static List<String> types(StepDataModel model) throws SdaiException {
		List<String> types = new ArrayList<String>();
		for (EEntity instance : instances(model))
			types.add(instance.getInstanceType().getName(null));
		return types;
	}

	@Test
	public void parseReadsTheInstancesAndAddsFurtherFilesToTheRepository() throws Exception {
		StepDataModel site = parser.parse(file(SITE_DATA));
		assertEquals(SITE_TYPES, types(site));
		// Index 3 is #4, the IFCSITE.
		EEntity ifcSite = instances(site)[3];
		assertEquals("Bauer's site", ifcSite.get_object(ifcSite.getAttributeDefinition("Name")));
		// Integers are read as Long, so a list of Integer values would not be equal.
		assertEquals(Arrays.asList(51L, 3L, 0L, 0L),
				ifcSite.get_object(ifcSite.getAttributeDefinition("RefLatitude")));
		// The reference #3 resolves to the same object as the third instance, not to a copy.
		assertSame(instances(site)[2],
				ifcSite.get_object(ifcSite.getAttributeDefinition("ObjectPlacement")));

		StepDataModel point = parser.parse(file("#1=IFCCARTESIANPOINT((1.0,1.0,1.0));\n")
				.getPath());
		assertEquals(POINT_TYPES, types(point));
		// Both files land in one repository, whose description has three entries indexed from 1:
		// the first file's view definition first and the repository's own text last.
		assertSame(site.getModel().getRepository(), point.getModel().getRepository());
		A_string descriptions = point.getModel().getRepository().getDescription();
		assertEquals(3, descriptions.getMemberCount());
		assertEquals("ViewDefinition [CoordinationView]", descriptions.getByIndex(1));
		assertEquals("Repository for parsing Step data", descriptions.getByIndex(3));
	}

	@Test
	public void parseGmsdImportsTheFirstFileByPathAndStreamsTheNext() throws Exception {
		StepDataModel site = parser.parseGmsd(file(SITE_DATA));
		StepDataModel point = parser.parseGmsd(file("#1=IFCCARTESIANPOINT((1.0,1.0,1.0));\n"));
		assertEquals(SITE_TYPES, types(site));
		assertEquals(POINT_TYPES, types(point));
		assertSame(site.getModel().getRepository(), point.getModel().getRepository());
	}

	@Test
	public void exportStepModelWritesTheChosenInstancesAsAFileThatParsesAgain() throws Exception {
		StepDataModel site = parser.parse(file(SITE_DATA));
		File all = folder.newFile();
		parser.exportStepModel(site, instances(site), all.getPath(), SIfc2x3.class);
		String exported = Files.readString(all.toPath());
		assertTrue(exported, exported.contains("FILE_SCHEMA(('IFC2X3'));"));
		// The data section must come out exactly as it went in, in input order.
		assertTrue(exported, exported.contains("DATA;\n" + SITE_DATA + "ENDSEC;"));
		// A fresh parser reads the export back, so the check does not depend on the first parser's
		// state.
		assertEquals(SITE_TYPES, types(new StepParser(null).parse(all)));

		// a reference to an instance that is not exported is left unset
		File siteOnly = folder.newFile();
		parser.exportStepModel(site, new EEntity[] { instances(site)[3] }, siteOnly.getPath(),
				SIfc2x3.class);
		// ObjectPlacement, the sixth value, is written as $ in place of #3.
		assertTrue(Files.readString(siteOnly.toPath()).contains(
				"#4=IFCSITE('2Kx0Wq$Mf3mOKLtX1pQ9Zz',$,'Bauer''s site',$,$,$,$,$,.ELEMENT."));
	}

	@Test
	public void exportModelAsXmlWritesEachInstanceWithTypeIdAndValues() throws Exception {
		StepDataModel site = parser.parse(file(SITE_DATA));
		File xml = folder.newFile();
		parser.exportModelAsXml(site, instances(site), xml.getPath(), SIfc2x3.class);
		NodeList exported = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml)
				.getElementsByTagName("instance");
		// Six instances in gives six instance elements out.
		assertEquals(6, exported.getLength());
		Element ifcSite = (Element) exported.item(3);
		assertEquals("#4", ifcSite.getAttribute("id"));
		// The id keeps its # and the type keeps the upper case used in the file.
		assertEquals("IFCSITE", ifcSite.getAttribute("type"));
		// Values keep their STEP text, quotes and doubled quote included; value index 2 is Name,
		// the third attribute.
		assertEquals("'Bauer''s site'",
				ifcSite.getElementsByTagName("value").item(2).getTextContent());
	}

	@Test
	public void stopDeletesTheRepositoryAndClosesTheSession() throws Exception {
		StepDataModel site = parser.parse(file(SITE_DATA));
		parser.stop();
		assertFalse(site.getModel().getRepository().getModels().createIterator().next());
		// Once stopped, there is no current session left.
		assertNull(SdaiSession.getSession());
	}

	@Test(expected = ParsingException.class)
	public void missingFileGivesParsingException() throws Exception {
		parser.parse(new File(folder.getRoot(), "missing.ifc"));
	}

	@Test
	public void malformedFileGivesParsingExceptionSayingWhere() throws Exception {
		try {
			parser.parse(file("#1=IFCCARTESIANPOINT((0.0,1.5);\n"));
			fail();
		} catch (ParsingException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("line 9"));
		}
	}
}
