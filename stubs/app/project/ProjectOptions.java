// Stand-in for the modelling core's project options: the ones the tools set for a run.
package app.project;

public class ProjectOptions {

	private String nickname;

	/** The name the user's work is shown under, such as the publisher on published pages. */
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
