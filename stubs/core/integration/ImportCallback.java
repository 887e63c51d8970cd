// Stand-in for the modelling core's import callback: told when a project import has finished.
package core.integration;

public interface ImportCallback {

	/** isNewProjectAdded: the IDE project had no model before the import. */
	void onFinished(boolean isNewProjectAdded);
}
