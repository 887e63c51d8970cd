// Stand-in for the modelling core's ORM mapping updater: keeps the entities that classes map to in step with the classes.
package v.mapping;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.model.MetaModelElement;
import app.process.ReverseProcess;
import app.project.Project2;
import core.model.ModelElement;
import platform.model.ModelContainer;
import v.ddl.DatabaseTypes;
import v.excel.ExcelExporter;

/**
 * A class maps to the entity (model type DBTable) that its "table" tagged value names; each attribute
 * to the column (DBColumn) that its "column" tagged value, or else its name, names.
 */
public class MappingUpdater {

	/** A column of the table a class maps to. */
	public record Column(String name, String type, boolean primaryKey) {
	}

	/** Gives each entity that a class of the project maps to a column for each attribute, with its type and key. */
	public void update(Project2 project) {
		int dbType = project.getProjectOptions(true).getDbType();
		for (ModelElement c : find(project.getModelRoot(), "Class")) {
			String table = taggedValue(c, "table");
			ModelElement entity = table == null ? null : project.getModelRoot().getChildByName("DBTable", table);
			if (entity == null) {
				continue;
			}
			for (Column column : columns(c, dbType)) {
				ModelElement e = ReverseProcess.child(entity, "DBColumn", column.name());
				e.setModelPropertyAsString("type", column.type());
				e.setModelPropertyAsString("primaryKey", column.primaryKey() ? "true" : null);
			}
		}
	}

	/** The elements of the model type under the container, at any depth, in model order. */
	public static List<ModelElement> find(ModelContainer container, String modelType) {
		List<ModelElement> found = new ArrayList<ModelElement>();
		for (ModelElement e : ExcelExporter.elements(container)) {
			if (e.getModelType().equals(modelType)) {
				found.add(e);
			}
		}
		return found;
	}

	/** The value of the element's tagged value of that name, or null. */
	public static String taggedValue(ModelElement element, String name) {
		for (Iterator<Map.Entry<String, String>> i = ((MetaModelElement) element).taggedValueIterator(); i.hasNext();) {
			Map.Entry<String, String> tag = i.next();
			if (tag.getKey().equals(name)) {
				return tag.getValue();
			}
		}
		return null;
	}

	/** The table the class maps to: its "table" tagged value, else its name. */
	public static String tableName(ModelElement c) {
		String table = taggedValue(c, "table");
		return table == null ? c.getName() : table;
	}

	/**
	 * A column per attribute, typed for the database of the flag; the attributes whose primaryKey
	 * property is true are the key. With no such attribute, an ID column comes first as the key.
	 */
	public static List<Column> columns(ModelElement c, int dbType) {
		List<Column> columns = new ArrayList<Column>();
		boolean keyed = false;
		for (Iterator i = c.childIterator("Attribute"); i.hasNext();) {
			ModelElement a = (ModelElement) i.next();
			String column = taggedValue(a, "column");
			boolean key = "true".equals(a.getModelPropertyAsString("primaryKey"));
			keyed |= key;
			columns.add(new Column(column == null ? a.getName() : column, DatabaseTypes.columnType(a.getModelPropertyAsString("type"), dbType), key));
		}
		if (!keyed) {
			columns.add(0, new Column("ID", DatabaseTypes.columnType("int", dbType), true));
		}
		return columns;
	}
}
