// Stand-in for the modelling core's teamwork result (also called UpdateResult): the outcome of a commit or an update.
package v.twkresult;

public class TeamworkResult {

	private final boolean successful;
	private final String message;
	private final String errorMessage;

	/**
	 * The message says to the user why the server refused; the error message is the fault that stopped
	 * the request (an unreadable file ...). Both are null on success.
	 */
	public TeamworkResult(boolean successful, String message, String errorMessage) {
		this.successful = successful;
		this.message = message;
		this.errorMessage = errorMessage;
	}

	public boolean isSuccessful() {
		return successful;
	}

	public String getMessage() {
		return message;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
