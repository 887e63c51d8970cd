// Stand-in for the modelling core's link folder: the projects a project references.
package v.link;

import java.io.File;
import java.util.List;

public class LinkFolder {

	private final List<File> references;

	public LinkFolder(List<File> references) {
		this.references = references;
	}

	public ProjectLink[] getLinks() {
		ProjectLink[] links = new ProjectLink[references.size()];
		for (int i = 0; i < links.length; i++) {
			links[i] = new ProjectLink(references.get(i));
		}
		return links;
	}
}
