package com.vp.instantgenerator.templatecodemodel;

/**
 * Thrown by a model factory's steps once the run has been canceled.
 */
public class CanceledException extends RuntimeException {

	/**
	 * Unchecked, so each step can throw it without declaring it.
	 */
	private static final long serialVersionUID = 1L;

	public CanceledException() {
		// The message is always "Canceled".
		super("Canceled");
	}
}
