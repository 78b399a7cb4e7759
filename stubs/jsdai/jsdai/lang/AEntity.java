/*
 * Stand-in for JSDAI, which no registry serves: written for this project from the calls that it
 * makes, keeping everything in memory. It is not JSDAI.
 */
package jsdai.lang;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of instances.
 */
public class AEntity {
	final List<EEntity> members = new ArrayList<EEntity>();

	public void addUnordered(EEntity entity) {
		members.add(entity);
	}

	public SdaiIterator createIterator() {
		return new SdaiIterator(members);
	}

	public EEntity getCurrentMemberEntity(SdaiIterator iterator) {
		return (EEntity) iterator.current();
	}
}
