// Stand-in for the modelling core's model repository: a project's elements, found by id.
package core.model;

import app.project.Project2;
import v.excel.ExcelExporter;

public class ModelRepository {

	private final Project2 project;

	public ModelRepository(Project2 project) {
		this.project = project;
	}

	public Project2 getProject() {
		return project;
	}

	/** The element of the project with that id, searched through the whole tree; null if none. */
	public ModelElement getElementById(String id) {
		for (ModelElement element : ExcelExporter.elements(project.getModelRoot())) {
			if (id.equals(element.getId())) {
				return element;
			}
		}
		return null;
	}

	/** The project's programming language (the "language" project property), UML when none is set. */
	public String getLanguage() {
		return project.getProjectProperties().getProperty("language", "UML");
	}

	/** The nickname the model shows (the "nickname" project property), or null for the original names. */
	public String getCurrentNickname() {
		return project.getProjectProperties().getProperty("nickname");
	}

	public void setCurrentNickname(String nickname) {
		project.getProjectProperties().setProperty("nickname", nickname);
	}

	public NicknameRegistry getNicknameRegistry() {
		return new NicknameRegistry();
	}

	/** The project's nicknames: the comma-separated "nicknames" project property. */
	public class NicknameRegistry {

		public String[] getNicknames() {
			String names = project.getProjectProperties().getProperty("nicknames", "");
			return names.isEmpty() ? new String[0] : names.split("\\s*,\\s*");
		}
	}
}
