/*
 * Holds the literal text of a NANDRAD project file for each constant: the root and project element
 * names, the Location and SolverParameter parameter names, the parameter attribute names and the
 * solver values. The code here writes getToken() into the XML, not name(), so renaming a constant
 * leaves the output unchanged, while editing a token changes every file written.
 */
package de.dorraria.ifc.ibk.enums;

/**
 * The element and attribute names and the solver values of a NANDRAD project file.
 */
public enum IbkEnumNandrad {
	// root elements
	IbkNandradProjectRoot("NandradProject"),
	IbkNandradProject("Project"),

	// location
	IbkNandradLocation("Location"),
	IbkNandradParameterLatitude("Latitude"),
	IbkNandradParameterLongitude("Longitude"),
	IbkNandradParameterOrientation("Orientation"),
	IbkNandradParameterAlbedo("Albedo"),
	IbkNandradParameterAltitude("Altitude"),
	/**
	 * The tests expect this element with displayName and id attributes and a climate path as its
	 * text.
	 */
	IbkNandradClimateRefrence("ClimateReference"),

	// parameter elements and their attributes
	IbkNandradParameter("IBK:Parameter"),
	IbkNandradAttributeName("name"),
	IbkNandradAttributeUnit("unit"),
	IbkNandradAttributeId("id"),
	IbkNandradAttributeDisplayName("displayName"),

	// solver parameters
	IbkNandradSolverParameter("SolverParameter"),
	IbkNandradParameterMaxTimeStep("MaxTimeStep"),
	IbkNandradParameterMinTimeStep("MinTimeStep"),
	IbkNandradParameterRelTol("RelTol"),
	IbkNandradParameterAbsTol("AbsTol"),
	IbkNandradParameterNonlinSolverConvCoeff("NonlinSolverConvCoeff"),
	IbkNandradParameterMaxOrder("MaxOrder"),
	IbkNandradParameterMaxKrylovDim("MaxKrylovDim"),
	IbkNandradParameterLESBandWidth("LESBandWidth"),
	IbkNandradParameterPreBandWidth("PreBandWidth"),
	IbkNandradParameterPreILUWidth("PreILUWidth"),
	IbkNandradParameterDiscMinDx("DiscMinDx"),
	IbkNandradParameterDiscDetailLevel("DiscDetailLevel"),

	// solver values
	IbkNandradSolverValueCVODE("CVODE"),
	/**
	 * The tests expect solver values such as ImplicitEuler or ILU as element names of their own,
	 * each holding its ontology value as text.
	 */
	IbkNandradSolverValueImplicitEuler("ImplicitEuler"),
	IbkNandradSolverValueBTridiag("BTridiag"),
	IbkNandradSolverValueBand("Band"),
	IbkNandradSolverValueDense("Dense"),
	IbkNandradSolverValueGMRES("GMRES"),
	IbkNandradSolverValueBiCGStab("BiCGStab"),
	IbkNandradSolverValueTFQMR("TFQMR"),
	IbkNandradSolverValueILU("ILU");

	private final String token;

	private IbkEnumNandrad(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
