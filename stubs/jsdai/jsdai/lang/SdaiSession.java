/*
 * Stand-in for JSDAI, which no registry serves: written for this project from the calls that it
 * makes, keeping everything in memory. It is not JSDAI.
 */
package jsdai.lang;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The one session of the stand-in. Its repositories live in memory.
 */
public class SdaiSession {
	private static SdaiSession session;
	SdaiTransaction activeTransaction;

	/**
	 * The open session, or null.
	 */
	public static SdaiSession getSession() {
		return session;
	}

	/**
	 * The repositories are kept in memory, so the folder that the properties name is not written.
	 */
	public static void setSessionProperties(Properties properties) {
	}

	/**
	 * Opens the session, or gives the one that is open already.
	 */
	public static SdaiSession openSession() {
		if (session == null)
			session = new SdaiSession();
		return session;
	}

	public void closeSession() {
		session = null;
	}

	public SdaiTransaction startTransactionReadWriteAccess() {
		activeTransaction = new SdaiTransaction(this);
		return activeTransaction;
	}

	public boolean testActiveTransaction() {
		return activeTransaction != null;
	}

	public SdaiTransaction getActiveTransaction() {
		return activeTransaction;
	}

	/**
	 * A new, empty repository; the location is not written.
	 */
	public SdaiRepository createRepository(String name, String location) {
		return new SdaiRepository(this, name);
	}

	/**
	 * Reads the clear text into the repository: each DATA section becomes a model of its own.
	 * The stream is read to its end and closed.
	 */
	public void importClearTextEncoding(InputStream stream, SdaiRepository repository)
			throws SdaiException {
		ClearText.read(stream, repository);
	}

	/**
	 * A new repository holding the clear text file.
	 */
	public SdaiRepository importClearTextEncoding(String name, String file, String location)
			throws SdaiException {
		SdaiRepository repository = createRepository(name, location);
		try {
			importClearTextEncoding(new FileInputStream(file), repository);
		} catch (IOException e) {
			throw new SdaiException(e.getMessage());
		}
		return repository;
	}

	public Implementation getSdaiImplementation() {
		return new Implementation();
	}
}
