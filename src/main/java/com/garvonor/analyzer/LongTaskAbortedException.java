package com.garvonor.analyzer;

/**
 * Signals that a LongTask was intentionnally aborted.
 * <p>
 * Continuing the task is either impossible (error conditions) or meaningless
 * (because user requested an abort).
 */
public class LongTaskAbortedException extends Exception {

	/**
	 * Thrown when a LongTask stops early, either because of an error or because the user asked to
	 * abort.
	 */
	public LongTaskAbortedException() {
		super();
	}

	public LongTaskAbortedException(String pMessage) {
		super(pMessage);
	}

	public LongTaskAbortedException(String pMessage, Throwable pCause) {
		super(pMessage, pCause);
	}

	public LongTaskAbortedException(Throwable pCause) {
		super(pCause);
	}

}
