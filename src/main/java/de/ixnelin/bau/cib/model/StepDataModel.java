package de.ixnelin.bau.cib.model;

import de.ixnelin.bau.cib.parser.StepParser;

import jsdai.lang.SdaiModel;

/**
 * A parsed STEP model: the JSDAI model that holds its instances, and the parser that read it.
 */
public class StepDataModel {
	private final SdaiModel model;
	private final StepParser parser;

	public StepDataModel(SdaiModel model, StepParser parser) {
		this.model = model;
		this.parser = parser;
	}

	public SdaiModel getModel() {
		return model;
	}
}
