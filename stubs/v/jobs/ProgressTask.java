// Stand-in for the modelling core's progress task: a titled piece of work that ends successful or not.
package v.jobs;

public abstract class ProgressTask implements Runnable {

	private final String title;
	private String message;
	private boolean successful;

	public ProgressTask(String title) {
		this.title = title;
		this.message = title;
	}

	public String getTitle() {
		return title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setSuccessful(boolean successful) {
		this.successful = successful;
	}

	public boolean isSuccessful() {
		return successful;
	}
}
