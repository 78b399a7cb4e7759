/*
 * Stand-in for JSDAI, which no registry serves: written for this project from the calls that it
 * makes, keeping everything in memory. It is not JSDAI.
 */
package jsdai.lang;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A model: the instances of one DATA section, of one schema.
 */
public class SdaiModel {
	private final SdaiRepository repository;
	private final String name;
	final String schema;
	final List<CEntity> instances = new ArrayList<CEntity>();

	SdaiModel(SdaiRepository repository, String name, String schema) {
		this.repository = repository;
		this.name = name;
		this.schema = schema;
	}

	public String getName() {
		return name;
	}

	public SdaiRepository getRepository() {
		return repository;
	}

	/**
	 * Models stay readable and writable in memory, so access is not tracked.
	 */
	public void startReadWriteAccess() {
	}

	public void endReadWriteAccess() {
	}

	/**
	 * Has no effect in memory.
	 */
	public void setOptimized(boolean optimized) {
	}

	public AEntity getInstances() {
		AEntity all = new AEntity();
		all.members.addAll(instances);
		return all;
	}

	/**
	 * Copies the instances, their ids, types and values, into this model. A reference to one of
	 * them points at its copy; a reference to any other instance is left unset.
	 */
	public void copyInstances(AEntity entities) throws SdaiException {
		Map<Object, CEntity> copies = new LinkedHashMap<Object, CEntity>();
		for (EEntity entity : entities.members) {
			CEntity original = (CEntity) entity;
			copies.put(original, new CEntity(this, original.id, original.type));
		}
		for (Map.Entry<Object, CEntity> copy : copies.entrySet()) {
			copy.getValue().values = ClearText.relink(((CEntity) copy.getKey()).values, copies);
			instances.add(copy.getValue());
		}
	}
}
