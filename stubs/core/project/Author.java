// Stand-in for the modelling core's project author.
package core.project;

public class Author {

	private final String name;

	public Author(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
