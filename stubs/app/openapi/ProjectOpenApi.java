// Stand-in for the modelling core's open API of a project: the project services a plug-in is given.
package app.openapi;

import java.awt.Component;
import java.io.File;

import com.vp.plugin.model.DatabaseLanguage;
import com.vp.plugin.model.DatabaseSetting;
import com.vp.plugin.model.DatabaseType;
import com.vp.plugin.model.IProjectTeamworkInfo;

import app.diagram.Diagram;
import app.diagram.DiagramElement;
import app.project.Project2;
import core.model.ModelElement;

public interface ProjectOpenApi {

	boolean saveAs(File projectFile);

	boolean saveAsWithDialog();

	boolean save();

	boolean exportSelection(File exportFile);

	boolean exportWithDialog();

	boolean compact();

	IProjectTeamworkInfo[] getTeamworkProjects();

	IProjectTeamworkInfo getTeamworkInfo(Project2 project);

	/** The element's name; with isFullName, the names of its owners before it, joined by "::". */
	String getModelElementName(ModelElement modelElement, boolean isFullName);

	String getDiagramName(Diagram diagram, boolean isFullName);

	String getDiagramElementName(DiagramElement diagramElement, boolean isFullName);

	void showDialog(Component component);

	DatabaseSetting getDatabaseSetting(Project2 project, DatabaseType type, DatabaseLanguage language);

	void setDatabaseSetting(Project2 project, DatabaseType type, DatabaseLanguage language, DatabaseSetting databaseSetting);
}
