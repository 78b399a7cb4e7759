/*
 * Stand-in for JSDAI, which no registry serves: written for this project from the calls that it
 * makes, keeping everything in memory. It is not JSDAI.
 */
package jsdai.lang;

import java.util.List;

/**
 * The models of a repository.
 */
public class ASdaiModel {
	private final List<SdaiModel> members;

	ASdaiModel(List<SdaiModel> members) {
		this.members = members;
	}

	public SdaiIterator createIterator() {
		return new SdaiIterator(members);
	}

	public SdaiModel getCurrentMember(SdaiIterator iterator) {
		return (SdaiModel) iterator.current();
	}
}
