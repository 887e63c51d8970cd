// Stand-in for the modelling core's teamwork exception: a request to the team server that could not be made.
package core.bye;

public class TeamworkException extends Exception {

	public TeamworkException(String message) {
		super(message);
	}
}
