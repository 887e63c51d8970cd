// Stand-in for the modelling core's integration callback: told when a sync is complete or a preparation finished.
package core.integration;

public abstract class Callback {

	/** A sync is complete; success tells whether it worked. */
	public void onComplete(boolean success) {
	}

	/** A preparation has finished; forced tells whether work still running was cut short. */
	public void onFinished(boolean forced) {
	}
}
