/*
 * Stand-in for JSDAI, which no registry serves: written for this project from the calls that it
 * makes, keeping everything in memory. It is not JSDAI.
 */
package jsdai.xml;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jsdai.lang.SdaiException;

import org.w3c.dom.Document;

/**
 * Writes the XML document that a repository makes of its instances.
 */
public class LateBindingReader {
	/**
	 * Writes the document and flushes the stream, which stays open.
	 */
	public void write(Document document, OutputStream stream) throws SdaiException {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(document), new StreamResult(stream));
			stream.flush();
		} catch (TransformerException | IOException e) {
			throw new SdaiException(e.getMessage());
		}
	}
}
