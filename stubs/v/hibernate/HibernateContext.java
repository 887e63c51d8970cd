// Stand-in for the modelling core's Hibernate context: the project's classes by name, and those a reverse run read.
package v.hibernate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import core.model.ModelElement;

public class HibernateContext {

	private final Map<String, ModelElement> classes = new LinkedHashMap<String, ModelElement>();
	private final List<ModelElement> reversed = new ArrayList<ModelElement>();

	public void addClass(ModelElement c) {
		classes.put(c.getName(), c);
	}

	/** The class of that (simple) name, or null. */
	public ModelElement findClass(String name) {
		return classes.get(name);
	}

	public void addReversedClass(ModelElement c) {
		if (!reversed.contains(c)) {
			reversed.add(c);
		}
	}

	/** The classes read from mapping files, in the order read. */
	public List<ModelElement> getReversedClasses() {
		return reversed;
	}
}
