// Stand-in for the modelling core's Hibernate reverse engineering: configuration and mapping files into the project.
package v.hibernatereverse;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

import app.model.MetaModelElement;
import app.process.ReverseProcess;
import app.project.Project2;
import app.project.ProjectOptions;
import core.model.ModelElement;
import platform.model.ModelContainer;
import v.hibernate.HibernateContext;
import v.mapping.MappingUpdater;

/**
 * A configuration file (root hibernate-configuration) gives the project's database settings: the
 * dialect its database type, connection.url/username/password its JDBC connection; its mapping
 * resources are read as mapping files. A mapping file (root hibernate-mapping) gives a class
 * stereotyped ORM-Persistable per class element, in the packages of its name, with an attribute per
 * id, property and many-to-one; the class's "table" tagged value and each attribute's "column"
 * tagged value keep the mapping, and the id is the primaryKey.
 */
public class HibernateReverser {

	/** Hibernate type, Java type. */
	private static final String[][] TYPES = { { "string", "String" }, { "text", "String" }, { "character", "char" },
			{ "integer", "int" }, { "int", "int" }, { "long", "long" }, { "short", "short" }, { "byte", "byte" },
			{ "float", "float" }, { "double", "double" }, { "boolean", "boolean" }, { "yes_no", "boolean" },
			{ "true_false", "boolean" }, { "big_decimal", "java.math.BigDecimal" }, { "big_integer", "java.math.BigInteger" },
			{ "date", "java.util.Date" }, { "time", "java.util.Date" }, { "timestamp", "java.util.Date" },
			{ "calendar", "java.util.Date" }, { "binary", "byte[]" } };

	/** Database type, the start of its dialect's class name in lower case. */
	private static final String[][] DIALECTS = { { "MySQL", "mysql" }, { "PostgreSQL", "postgres" }, { "Oracle", "oracle" },
			{ "Microsoft SQL Server", "sqlserver" }, { "DB2", "db2" }, { "HSQLDB", "hsql" }, { "H2", "h2" },
			{ "Derby", "derby" }, { "SQLite", "sqlite" }, { "Redshift", "redshift" } };

	private final Project2 project;
	private final HibernateContext context;

	public HibernateReverser(Project2 project, HibernateContext context) {
		this.project = project;
		this.context = context;
	}

	/**
	 * True when the path is a configuration or mapping file, or a folder that holds some
	 * (*.cfg.xml, *.hbm.xml), and each reads as one. The reasons it is not go to problems, if given.
	 */
	public boolean validate(List<String> problems, File path) {
		List<String> found = new ArrayList<String>();
		List<File> files = files(path);
		if (files.isEmpty()) {
			found.add("No Hibernate files at " + path);
		}
		for (File file : files) {
			try {
				Element root = read(file).getRootElement();
				if (!root.getName().equals("hibernate-configuration") && !root.getName().equals("hibernate-mapping")) {
					found.add(file + " is neither a Hibernate configuration nor a mapping");
				}
				for (Object c : root.getChildren("class")) {
					if (((Element) c).getAttributeValue("name") == null) {
						found.add(file + " has a class without a name");
					}
				}
			} catch (IOException e) {
				found.add(e.getMessage());
			}
		}
		if (problems != null) {
			problems.addAll(found);
		}
		return found.isEmpty();
	}

	/** Reads the configuration files, the mapping files, or both, at the path. */
	public void reverseFiles(File path, boolean configuration, boolean mapping) {
		List<File> files = files(path);
		for (int i = 0; i < files.size(); i++) {
			File file = files.get(i);
			Element root = readValid(file).getRootElement();
			if (root.getName().equals("hibernate-mapping") && mapping) {
				readMapping(root);
			}
			Element factory = root.getChild("session-factory");
			if (factory == null) {
				continue;
			}
			if (configuration) {
				readConfiguration(factory);
			}
			for (Object m : factory.getChildren("mapping")) {
				File resource = new File(file.getParentFile(), String.valueOf(((Element) m).getAttributeValue("resource")));
				if (mapping && resource.isFile() && !files.contains(resource)) {
					files.add(resource);
				}
			}
		}
	}

	/** Gives each class read from the mapping files the entity its table names. */
	public void generateMappings() {
		for (ModelElement c : context.getReversedClasses()) {
			ReverseProcess.child(project.getModelRoot(), "DBTable", MappingUpdater.tableName(c));
		}
	}

	private void readConfiguration(Element factory) {
		ProjectOptions options = project.getProjectOptions(true);
		for (Object p : factory.getChildren("property")) {
			String name = ((Element) p).getAttributeValue("name", "").replaceFirst("^hibernate\\.", "");
			String value = ((Element) p).getTextTrim();
			if (name.equals("connection.url")) {
				options.setDatabaseUrl(value);
			} else if (name.equals("connection.username")) {
				options.setDatabaseUser(value);
			} else if (name.equals("connection.password")) {
				options.setDatabasePassword(value);
			} else if (name.equals("dialect")) {
				String dialect = value.substring(value.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
				for (String[] row : DIALECTS) {
					if (dialect.startsWith(row[1])) {
						options.setDatabase(row[0]);
					}
				}
			}
		}
	}

	private void readMapping(Element root) {
		String pkg = root.getAttributeValue("package");
		for (Object o : root.getChildren("class")) {
			Element xml = (Element) o;
			String name = xml.getAttributeValue("name");
			List<String> parts = new ArrayList<String>(Arrays.asList(((pkg == null || name.contains(".") ? "" : pkg + ".") + name).split("\\.")));
			String simple = parts.remove(parts.size() - 1);
			ModelElement c = context.findClass(simple);
			if (c == null) {
				ModelContainer owner = project.getModelRoot();
				for (String part : parts) {
					owner = ReverseProcess.child(owner, "Package", part);
				}
				c = ReverseProcess.child(owner, "Class", simple);
				context.addClass(c);
			}
			((MetaModelElement) c).addStereotype("ORM-Persistable");
			((MetaModelElement) c).addTaggedValue("table", xml.getAttributeValue("table", simple));
			for (Object f : xml.getChildren()) {
				Element field = (Element) f;
				String kind = field.getName();
				if (kind.equals("id") || kind.equals("property") || kind.equals("many-to-one")) {
					String target = field.getAttributeValue("class", "");
					MetaModelElement a = ReverseProcess.child(c, "Attribute", field.getAttributeValue("name"));
					a.setModelPropertyAsString("type", kind.equals("many-to-one") ? target.substring(target.lastIndexOf('.') + 1) : javaType(field.getAttributeValue("type")));
					a.setModelPropertyAsString("primaryKey", kind.equals("id") ? "true" : null);
					Element column = field.getChild("column");
					a.addTaggedValue("column", column != null ? column.getAttributeValue("name") : field.getAttributeValue("column", field.getAttributeValue("name")));
				}
			}
			context.addReversedClass(c);
		}
	}

	/** The Java type of a Hibernate type (or Java class name); String when none is given. */
	private static String javaType(String type) {
		if (type == null) {
			return "String";
		}
		for (String[] row : TYPES) {
			if (row[0].equals(type)) {
				return row[1];
			}
		}
		return type.replaceFirst("^java\\.lang\\.", "");
	}

	/** The file itself, or the configuration and mapping files of the folder, by name. */
	private static List<File> files(File path) {
		List<File> files = new ArrayList<File>();
		if (path.isFile()) {
			files.add(path);
		} else if (path.isDirectory()) {
			File[] all = path.listFiles((dir, name) -> name.endsWith(".cfg.xml") || name.endsWith(".hbm.xml"));
			Arrays.sort(all);
			files.addAll(Arrays.asList(all));
		}
		return files;
	}

	/** Reads the XML without fetching its DTD. */
	private static Document read(File file) throws IOException {
		SAXBuilder builder = new SAXBuilder();
		builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		try {
			return builder.build(file);
		} catch (JDOMException e) {
			throw new IOException(file + ": " + e.getMessage(), e);
		}
	}

	private static Document readValid(File file) {
		try {
			return read(file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
