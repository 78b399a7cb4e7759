package de.dorraria.ifc.ibk;

import com.hp.hpl.jena.query.QuerySolution;

import de.dorraria.ifc.ibk.enums.IbkEnumLogger;
import de.dorraria.ifc.ibk.enums.IbkEnumNandrad;
import de.dorraria.ifc.ibk.enums.IbkEnumUnit;

import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jsdai.lang.SdaiException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * This class will read out the attributes from the location/climate
 * entity.If there is no location/climate entity information the class
 * will set own values.
 */
@SuppressWarnings("unused")
class IbkLocation {
	/**
	 * Log output of this class goes through log4j, while the attribute dump below writes to
	 * standard output instead.
	 */
	private static final Logger log = Logger.getLogger(IbkLocation.class
			.getName());

	/**
	 * These lists are static, so each new instance replaces the query results left by the previous
	 * one.
	 */
	private static List<QuerySolution> locationAttributes = null;
	private static List<QuerySolution> climateAttributes = null;
	private DocumentBuilderFactory ibkFactory;
	private DocumentBuilder ibkBuilder;
	private Document nandradLocation;
	private Element locationNode;
	private String latitude = "";
	/**
	 * Each value field has an upper-case flag. setLocation only fills in its own default when that
	 * flag is still false.
	 */
	private boolean Latitude = false; // indicates if ifc includes information
										// for latitude
	private String longitude = "";
	private boolean Longitude = false; // indicates if ifc includes information
										// for longitude
	private String orientation = "";
	private boolean Orientation = false; // indicates if ifc includes
											// information for orientation
	private String albedo = "";
	private boolean Albedo = false; // indicates if ifc includes information for
									// albedo
	private String altitude = "";
	private boolean Altitude = false; // indicates if ifc includes information
										// for altitude
	private String climateReference = "";
	private boolean ClimateReference = false; // indicates if a climate
												// reference has been set
	private String id = "15";

	/**
	 * Constructor of the class IbkLocation
	 * 
	 * @throws ParserConfigurationException
	 */
	IbkLocation() throws ParserConfigurationException {

		ibkFactory = DocumentBuilderFactory.newInstance();
		ibkBuilder = ibkFactory.newDocumentBuilder();
		nandradLocation = ibkBuilder.newDocument();

		// root element
		locationNode = nandradLocation
				.createElement(IbkEnumNandrad.IbkNandradLocation.getToken());

		// This must run before setLocation, which reads the flags set here to decide which
		// defaults to use.
		setIfcLocation();
		setLocation();

	}

	/**
	 * This method will read out values from the ifc file. If not available it
	 * will set values from the digital factory resources.
	 */
	private void setIfcLocation() {
		try {

			// An SdaiException, or a null result, lands in the catch below, which still sets a
			// climate reference.
			locationAttributes = IbkHelperClassIfcQuery.getLocationOfBuilding();

			if (!locationAttributes.isEmpty()) {
				if (locationAttributes.size() > 0) {

					// iterator
					Iterator<QuerySolution> iterator = locationAttributes
							.iterator();

					// get all location attributes
					while (iterator.hasNext()) {
						System.out.println("Attribute location: "
								+ iterator.next().toString());
					}
					iterator = locationAttributes.iterator();
					while (iterator.hasNext()) {
						switch (iterator.next().toString()) {
						// Each case reads the values that follow in a fixed order: latitude,
						// longitude, orientation, albedo, altitude. A match on an earlier name
						// therefore also fills every later field.
						case "latitude":
							this.Latitude = true;
							this.latitude = iterator.next().toString();
							this.Longitude = true;
							this.longitude = iterator.next().toString();
							this.Orientation = true;
							this.orientation = iterator.next().toString();
							this.Albedo = true;
							this.albedo = iterator.next().toString();
							this.Altitude = true;
							this.altitude = iterator.next().toString();
							break;

						case "longitude":
							this.Longitude = true;
							this.longitude = iterator.next().toString();
							this.Orientation = true;
							this.orientation = iterator.next().toString();
							this.Albedo = true;
							this.albedo = iterator.next().toString();
							this.Altitude = true;
							this.altitude = iterator.next().toString();
							break;

						case "orientation":
							this.Orientation = true;
							this.orientation = iterator.next().toString();
							this.Albedo = true;
							this.albedo = iterator.next().toString();
							this.Altitude = true;
							this.altitude = iterator.next().toString();
							break;

						case "albedo":
							this.Albedo = true;
							this.albedo = iterator.next().toString();
							this.Altitude = true;
							this.altitude = iterator.next().toString();
							break;

						case "altitude":
							this.Altitude = true;
							this.altitude = iterator.next().toString();
							break;
						}

					}

				}
			}

			// A null result throws NullPointerException at size() and is handled by the catch
			// below.
			climateAttributes = IbkConverterNandrad.getIbkOwlQeuryExecuter()
					.findClimateLocation(null);
			log.info("Number of climate data sets: " + climateAttributes.size());

			// iterator
			if (!climateAttributes.isEmpty()) {

				Iterator<QuerySolution> iterator = climateAttributes
						.iterator();
				// get climate attributes
				while (iterator.hasNext()) {
					QuerySolution currentQuerySolution = iterator.next();
					log.info("ClimateLocation: "
							+ currentQuerySolution.toString());

					// Every row sets the id and the flag, and refers to its data set by the data
					// set's name; with several rows the last one wins. The converter is started once
					// per row.
					id = "555";
					this.ClimateReference = true;
					this.climateReference = "$/DB_Climate/"
							+ currentQuerySolution.getResource("dataSet").getLocalName();
					new ResourceConverter(
							"ServiceFramework_Climate",
							currentQuerySolution.toString(),
							"Nandrad_Climate_Set");

				}
			}
			// no climate data found -> set from Digital factory
			else {
				// When there are no rows, a fixed source is converted and the reference is set to
				// a fixed TRY_07 path.
				this.ClimateReference = true;
				new ResourceConverter(
						"ServiceFramework_Climate",
						"http://203.0.113.50:8080/dfservice/dm/open/69/GETID/7",
						"Nandrad_Climate_Set");
				this.climateReference = "$/DB_Climate/TRY_07";
			}

		} catch (SdaiException | NullPointerException e) {
			// problems with the sdai model
			log.error(IbkEnumLogger.IBK_LOGGER_MESSAGE_LOCATION_SETTING
					+ e.getMessage());
			// The conversion is the same as in the empty-result branch, but the reference string
			// written here has a different path form.
			this.ClimateReference = true;
			new ResourceConverter(
					"ServiceFramework_Climate",
					"http://203.0.113.50:8080/dfservice/dm/open/69/GETID/7",
					"Nandrad_Climate_Set");
			this.climateReference = "${Climate Database}/TRY_07";

		}

	}

	/**
	 * This method will apply the previous set information to the nandrad
	 * location element.
	 */
	private void setLocation() {
		// if information not available use own values
		if (!this.Latitude) {
			// These defaults apply only when the IFC gave no value. Units are degrees for the
			// first three, none for albedo and metres for altitude.
			this.latitude = "51.05";
		}
		if (!this.Longitude) {
			this.longitude = "13.7355";
		}
		if (!this.Orientation) {
			this.orientation = "90";
		}
		if (!this.Albedo) {
			this.albedo = "0.2";
		}
		if (!this.Altitude) {
			this.altitude = "80";
		}
		if (!this.ClimateReference) {
			// This value is used only when none of the branches above set a reference.
			this.climateReference = "no-climate";
		}

		// Set all values

		// latitude
		this.locationNode.appendChild(setValue(this.latitude,
				IbkEnumNandrad.IbkNandradParameterLatitude.getToken(),
				IbkEnumUnit.UnitDegree.getToken()));
		// longitude
		this.locationNode.appendChild(setValue(this.longitude,
				IbkEnumNandrad.IbkNandradParameterLongitude.getToken(),
				IbkEnumUnit.UnitDegree.getToken()));
		// orientation
		this.locationNode.appendChild(setValue(this.orientation,
				IbkEnumNandrad.IbkNandradParameterOrientation.getToken(),
				IbkEnumUnit.UnitDegree.getToken()));
		// albedo
		this.locationNode.appendChild(setValue(this.albedo,
				IbkEnumNandrad.IbkNandradParameterAlbedo.getToken(),
				IbkEnumUnit.UnitWithoutUnit.getToken()));
		// altitude
		this.locationNode.appendChild(setValue(this.altitude,
				IbkEnumNandrad.IbkNandradParameterAltitude.getToken(),
				IbkEnumUnit.UnitMeter.getToken()));
		// climateReference
		this.locationNode.appendChild(setValue(this.climateReference,
				IbkEnumNandrad.IbkNandradClimateRefrence.getToken(),
				IbkEnumUnit.UnitWithoutUnit.getToken(), this.id));

	}

	/**
	 * This method creates a parameter element with the given name and unit
	 * holding the content as text.
	 */
	private Element setValue(String content, String name, String unit) {

		// parameter element
		Element childElement = nandradLocation
				.createElement(IbkEnumNandrad.IbkNandradParameter.getToken());
		// Name and unit become attributes and the value becomes the element text. For example,
		// albedo gives a parameter element with the unit from UnitWithoutUnit and the text "0.2".
		childElement.setAttribute(IbkEnumNandrad.IbkNandradAttributeName
				.getToken(), name);
		childElement.setAttribute(IbkEnumNandrad.IbkNandradAttributeUnit
				.getToken(), unit);

		// append as text
		Text text = nandradLocation.createTextNode(content);
		childElement.appendChild(text);

		return childElement;
	}

	/**
	 * This method will set additionally an id to access to the correct climate
	 * information. The unit is not written.
	 */
	private Element setValue(String content, String name, String unit, String id) {

		// climate reference element
		Element childElement = nandradLocation.createElement("ClimateReference");
		// The unit argument is not used here. The element name is fixed, and name goes into the
		// display-name attribute.
		childElement.setAttribute(IbkEnumNandrad.IbkNandradAttributeId
				.getToken(), id);
		childElement.setAttribute(
				IbkEnumNandrad.IbkNandradAttributeDisplayName.getToken(), name);

		// append as text
		Text text = nandradLocation.createTextNode(content);
		childElement.appendChild(text);

		return childElement;
	}

	/**
	 * This method will give back the Location DOM.
	 */
	Element getIfcLocation() {
		// This returns the live element owned by this instance's document. A caller with another
		// document must import it before appending it.
		return this.locationNode;
	}

}
