// Stand-in for the modelling core's Hibernate context loader: fills the context from the project's classes.
package v.hibernate;

import app.project.Project2;
import core.model.ModelElement;
import v.mapping.MappingUpdater;

public class HibernateContextLoader {

	private final HibernateContext context;

	public HibernateContextLoader(HibernateContext context) {
		this.context = context;
	}

	/** Adds every class of the project, so that a reversed class of the same name updates it. */
	public void load(Project2 project) {
		for (ModelElement c : MappingUpdater.find(project.getModelRoot(), "Class")) {
			context.addClass(c);
		}
	}
}
