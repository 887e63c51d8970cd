// Stand-in for the modelling core's ORM settings: the database mode and the project's persistable classes.
package app.ormconfig;

import java.util.Iterator;
import java.util.List;

import app.model.MetaModelElement;
import app.project.Project2;
import core.model.ModelElement;
import v.mapping.MappingUpdater;

public class OrmSettings {

	public static final int CREATE = 0;
	public static final int UPDATE = 1;
	public static final int DROP_AND_CREATE = 2;
	public static final int DROP = 3;

	private final Project2 project;
	private int mode = CREATE;

	public OrmSettings(Project2 project) {
		this.project = project;
	}

	/** What the DDL does to the database: CREATE, UPDATE, DROP_AND_CREATE or DROP. */
	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** The project's classes stereotyped ORM-Persistable, at any depth, in model order. */
	public ModelElement[] getPersistableClasses() {
		List<ModelElement> classes = MappingUpdater.find(project.getModelRoot(), "Class");
		for (Iterator<ModelElement> i = classes.iterator(); i.hasNext();) {
			boolean persistable = false;
			for (Iterator s = ((MetaModelElement) i.next()).stereotypeIterator(); s.hasNext();) {
				persistable |= "ORM-Persistable".equals(s.next());
			}
			if (!persistable) {
				i.remove();
			}
		}
		return classes.toArray(new ModelElement[classes.size()]);
	}
}
