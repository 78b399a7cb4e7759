package de.dorraria.ifc.ibk;

import de.dorraria.ifc.ibk.enums.IbkEnumNandrad;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A NANDRAD parameter element in a document of its own: name and unit as attributes, the value
 * as text. A caller imports it into its own document.
 */
class IbkParameter {
	private Element parameter;

	IbkParameter(String name, String unit, String value)
			throws ParserConfigurationException {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.newDocument();
		parameter = document.createElement(IbkEnumNandrad.IbkNandradParameter.getToken());
		parameter.setAttribute(IbkEnumNandrad.IbkNandradAttributeName.getToken(), name);
		parameter.setAttribute(IbkEnumNandrad.IbkNandradAttributeUnit.getToken(), unit);
		parameter.appendChild(document.createTextNode(value));
	}

	Element getIbkParameter() {
		return parameter;
	}
}
