package de.dorraria.ifc.ibk;

import de.dorraria.ifc.ibk.enums.IbkEnumNandrad;
import de.dorraria.ifc.ibk.enums.IbkEnumUnit;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class will apply the found ontology entries to the NandradFile for the
 * SolverParameters.
 */
class IbkSolverSettings {

	/**
	 * This maps each setting name to its value. Values are cast to String below, so a non-String
	 * value throws ClassCastException.
	 */
	private IbkTypeMapping readSolverSettings = new IbkTypeMapping(
			IbkGlobalConstants.getSolverSettings()); // contains all solver
														// settings
	// cache the new xml file
	private DocumentBuilderFactory ibkFactory;
	private DocumentBuilder ibkBuilder;
	private Document SolverParameter;
	private Element SolverParameterElement;

	/**
	 * Constructor of the class IbkSolverSettings
	 * 
	 * @throws ParserConfigurationException
	 */
	IbkSolverSettings() throws ParserConfigurationException {

		// create simulation xml file
		ibkFactory = DocumentBuilderFactory.newInstance();
		ibkBuilder = ibkFactory.newDocumentBuilder();
		SolverParameter = ibkBuilder.newDocument();

		// root element
		SolverParameterElement = SolverParameter
				.createElement(IbkEnumNandrad.IbkNandradSolverParameter
						.getToken());

		// Children are built once in the constructor, and getSolverSettings always returns that
		// same element.
		setSolverSettingsElement();
	}

	/**
	 * This method will apply the read solver settings.
	 * 
	 * @throws ParserConfigurationException
	 */
	private void setSolverSettingsElement() throws ParserConfigurationException {

		// This list will have values of max time step as an IbkParameter etc.
		List<String> possibleSolverParameters = new ArrayList<String>();

		// This list will contain values of solver keys as Element which need no
		// IbkParameter
		List<String> Integrator = new ArrayList<String>();
		List<String> LESSolver = new ArrayList<String>();
		List<String> Preconditioner = new ArrayList<String>();

		// values of max time step etc.
		possibleSolverParameters.add(IbkEnumNandrad.IbkNandradParameterMaxTimeStep
				.getToken());
		possibleSolverParameters.add(IbkEnumNandrad.IbkNandradParameterMinTimeStep
				.getToken());
		possibleSolverParameters.add(IbkEnumNandrad.IbkNandradParameterRelTol
				.getToken());
		possibleSolverParameters.add(IbkEnumNandrad.IbkNandradParameterAbsTol
				.getToken());
		possibleSolverParameters
				.add(IbkEnumNandrad.IbkNandradParameterNonlinSolverConvCoeff
						.getToken());
		possibleSolverParameters.add(IbkEnumNandrad.IbkNandradParameterMaxOrder
				.getToken());
		possibleSolverParameters.add(IbkEnumNandrad.IbkNandradParameterMaxKrylovDim
				.getToken());
		possibleSolverParameters.add(IbkEnumNandrad.IbkNandradParameterLESBandWidth
				.getToken());
		possibleSolverParameters
				.add(IbkEnumNandrad.IbkNandradParameterPreBandWidth.getToken());
		possibleSolverParameters
				.add(IbkEnumNandrad.IbkNandradParameterPreILUWidth.getToken());
		possibleSolverParameters.add(IbkEnumNandrad.IbkNandradParameterDiscMinDx
				.getToken());
		possibleSolverParameters
				.add(IbkEnumNandrad.IbkNandradParameterDiscDetailLevel
						.getToken());

		// values of Integrator
		Integrator.add(IbkEnumNandrad.IbkNandradSolverValueCVODE.getToken());
		Integrator.add(IbkEnumNandrad.IbkNandradSolverValueImplicitEuler
				.getToken());

		// Values of LESSolver
		LESSolver.add(IbkEnumNandrad.IbkNandradSolverValueBTridiag.getToken());
		LESSolver.add(IbkEnumNandrad.IbkNandradSolverValueBand.getToken());
		LESSolver.add(IbkEnumNandrad.IbkNandradSolverValueDense.getToken());
		LESSolver.add(IbkEnumNandrad.IbkNandradSolverValueGMRES.getToken());
		LESSolver.add(IbkEnumNandrad.IbkNandradSolverValueBiCGStab.getToken());
		LESSolver.add(IbkEnumNandrad.IbkNandradSolverValueTFQMR.getToken());

		// Values of Preconditioner
		// Band appears in both the LESSolver and the Preconditioner lists. A key with that name
		// therefore produces one element in each group.
		Preconditioner.add(IbkEnumNandrad.IbkNandradSolverValueBand.getToken());
		Preconditioner.add(IbkEnumNandrad.IbkNandradSolverValueILU.getToken());

		// Generation of all possible solverSettings from the read solver settings
		for (int i = 0; i < possibleSolverParameters.size(); i++) {
			IbkParameter parameter;
			if (this.readSolverSettings.getMapping().containsKey(
					possibleSolverParameters.get(i))) {
				switch (possibleSolverParameters.get(i)) {
				// Case labels must equal the token strings exactly. A token that matches none of
				// them is written without a unit by the default branch.
				case "MaxTimeStep":
					parameter = new IbkParameter(possibleSolverParameters
							.get(i), IbkEnumUnit.UnitSecond.getToken(),
							(String) this.readSolverSettings.getMapping().get(
									possibleSolverParameters.get(i)));
					// importNode deep-copies the parameter into this document. Appending a node
					// owned by another document throws a DOM exception.
					SolverParameterElement.appendChild(SolverParameter.importNode(
							parameter.getIbkParameter(), true));
					break;
				case "MinTimeStep":
					parameter = new IbkParameter(possibleSolverParameters
							.get(i), IbkEnumUnit.UnitSecond.getToken(),
							(String) this.readSolverSettings.getMapping().get(
									possibleSolverParameters.get(i)));
					SolverParameterElement.appendChild(SolverParameter.importNode(
							parameter.getIbkParameter(), true));
					break;
				// DiscMinDx is written in millimetres, while both time steps are written in
				// seconds.
				case "DiscMinDx":
					parameter = new IbkParameter(possibleSolverParameters
							.get(i), IbkEnumUnit.UnitMilliMeter.getToken(),
							(String) this.readSolverSettings.getMapping().get(
									possibleSolverParameters.get(i)));
					SolverParameterElement.appendChild(SolverParameter.importNode(
							parameter.getIbkParameter(), true));

					break;
				default:
					parameter = new IbkParameter(possibleSolverParameters
							.get(i), IbkEnumUnit.UnitWithoutUnit.getToken(),
							(String) this.readSolverSettings.getMapping().get(
									possibleSolverParameters.get(i)));
					SolverParameterElement.appendChild(SolverParameter.importNode(
							parameter.getIbkParameter(), true));
					break;
				}

			}

		}

		// Generation of Integrator out of read Solver settings.
		for (int i = 0; i < Integrator.size(); i++) {
			Element elementInter;
			if (this.readSolverSettings.getMapping().containsKey(
					Integrator.get(i))) {
				// Solver choices are written as elements named after the key, with the mapped
				// value as text, not as parameter elements.
				elementInter = SolverParameter.createElement(Integrator.get(i));
				elementInter.setTextContent((String) this.readSolverSettings
						.getMapping().get(Integrator.get(i)));
				SolverParameterElement.appendChild(elementInter);
			}
		}

		// Generation of LESSolver out of read Solver settings.
		for (int i = 0; i < LESSolver.size(); i++) {
			Element elementInter;
			if (this.readSolverSettings.getMapping().containsKey(
					LESSolver.get(i))) {
				elementInter = SolverParameter.createElement(LESSolver.get(i));
				elementInter.setTextContent((String) this.readSolverSettings
						.getMapping().get(LESSolver.get(i)));
				SolverParameterElement.appendChild(elementInter);
			}
		}

		// Generation of Preconditioner out of read Solver settings.
		for (int i = 0; i < Preconditioner.size(); i++) {
			Element elementInter;
			if (this.readSolverSettings.getMapping().containsKey(
					Preconditioner.get(i))) {
				elementInter = SolverParameter.createElement(Preconditioner
						.get(i));
				elementInter.setTextContent((String) this.readSolverSettings
						.getMapping().get(Preconditioner.get(i)));
				SolverParameterElement.appendChild(elementInter);
			}
		}

	}

	/**
	 * This method will give acces to the solver settings.
	 */
	Element getSolverSettings() {
		return SolverParameterElement;
	}
}
