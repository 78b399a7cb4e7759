/*
 * Stand-in for JSDAI, which no registry serves: written for this project from the calls that it
 * makes, keeping everything in memory. It is not JSDAI.
 */
package jsdai.lang;

/**
 * A read-write transaction. Changes are made in memory at once, so committing only ends it.
 */
public class SdaiTransaction {
	private final SdaiSession session;

	SdaiTransaction(SdaiSession session) {
		this.session = session;
	}

	public void endTransactionAccessCommit() {
		if (session.activeTransaction == this)
			session.activeTransaction = null;
	}
}
