// Stand-in for the modelling core's progress task: a titled piece of work that ends successful or not.
package v.jobs;

public abstract class ProgressTask implements Runnable {

	/** What the task is doing, for its progress display: at first its title. */
	private String message;
	private boolean successful;

	public ProgressTask(String title) {
		this.message = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSuccessful(boolean successful) {
		this.successful = successful;
	}

	public boolean isSuccessful() {
		return successful;
	}
}
