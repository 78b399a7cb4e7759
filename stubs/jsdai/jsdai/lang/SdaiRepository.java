/*
 * Stand-in for JSDAI, which no registry serves: written for this project from the calls that it
 * makes, keeping everything in memory. It is not JSDAI.
 */
package jsdai.lang;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jsdai.xml.LateBindingReader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A repository: the header of an exchange file and its models.
 */
public class SdaiRepository {
	private final SdaiSession session;
	private final String name;
	private final A_string description = new A_string();
	private final A_string author = new A_string();
	private final A_string organization = new A_string();
	String originatingSystem = "";
	final List<SdaiModel> models = new ArrayList<SdaiModel>();
	private boolean active;

	SdaiRepository(SdaiSession session, String name) {
		this.session = session;
		this.name = name;
	}

	public boolean isActive() {
		return active;
	}

	public void openRepository() {
		active = true;
	}

	public A_string getDescription() {
		return description;
	}

	public A_string getAuthor() {
		return author;
	}

	public A_string getOrganization() {
		return organization;
	}

	public void setOriginatingSystem(String originatingSystem) {
		this.originatingSystem = originatingSystem;
	}

	public ASdaiModel getModels() {
		return new ASdaiModel(models);
	}

	public SdaiSession getSession() {
		return session;
	}

	/**
	 * A new, empty model of the schema that the class stands for.
	 */
	public SdaiModel createSdaiModel(String modelName, Class<? extends SSuper> schema) {
		SdaiModel model = new SdaiModel(this, modelName, SSuper.nameOf(schema));
		models.add(model);
		return model;
	}

	/**
	 * Writes the header and every model, each as a DATA section, as a clear text file. The
	 * schema name is not used: each model keeps its own schema.
	 */
	public void exportClearTextEncoding(String location, String schemaName) throws SdaiException {
		ClearText.write(this, location);
	}

	/**
	 * Writes the models as XML through the reader: each instance with its type, id and values.
	 */
	public void exportXml(OutputStream stream, LateBindingReader reader) throws SdaiException {
		Document document;
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new SdaiException(e.getMessage());
		}
		Element repositoryElement = document.createElement("repository");
		repositoryElement.setAttribute("name", name);
		document.appendChild(repositoryElement);
		for (SdaiModel model : models) {
			Element modelElement = document.createElement("model");
			modelElement.setAttribute("name", model.getName());
			modelElement.setAttribute("schema", model.schema);
			repositoryElement.appendChild(modelElement);
			for (CEntity entity : model.instances) {
				Element instanceElement = document.createElement("instance");
				instanceElement.setAttribute("id", "#" + entity.id);
				instanceElement.setAttribute("type", entity.type);
				for (Object value : entity.values) {
					Element valueElement = document.createElement("value");
					valueElement.setTextContent(ClearText.format(value));
					instanceElement.appendChild(valueElement);
				}
				modelElement.appendChild(instanceElement);
			}
		}
		reader.write(document, stream);
	}

	/**
	 * Drops the models and closes the repository.
	 */
	public void deleteRepository() {
		models.clear();
		active = false;
	}
}
