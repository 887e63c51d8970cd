// Stand-in for the modelling core's ORM generator: persistable Java classes, a DDL script, and that DDL run on the database.
package app.orm;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import app.ormconfig.OrmSettings;
import app.project.Project2;
import app.project.ProjectOptions;
import core.model.ModelElement;
import platform.model.ModelContainer;
import v.ddl.DatabaseTypes;
import v.mapping.MappingUpdater;
import v.mapping.MappingUpdater.Column;

/**
 * Works on the project's ORM-Persistable classes. The code goes to OUT/src/PACKAGE/CLASS.java, the
 * DDL to OUT/ddl/PROJECT.ddl; the export runs the DDL on the database of the project's options.
 */
public class OrmGenerator {

	/** The attribute types with a column type (DatabaseTypes) that a class must import. */
	private static final Map<String, String> IMPORTS = Map.of("Date", "java.util.Date", "BigDecimal", "java.math.BigDecimal",
			"BigInteger", "java.math.BigInteger");

	private final Project2 project;
	private final OrmSettings settings;

	public OrmGenerator(Project2 project) {
		this.project = project;
		this.settings = new OrmSettings(project);
	}

	public OrmSettings getSettings() {
		return settings;
	}

	/** The flags of the database types, in the order of their names. */
	public static int[] getSupportedDbTypes() {
		return new DatabaseTypes().getFlags();
	}

	public static String[] getDbTypeNames() {
		return new DatabaseTypes().getNames();
	}

	/** Generates for the project's own database type. */
	public void generate(String outputPath, boolean code, boolean ddl, boolean exportDb) throws IOException, SQLException {
		generate(outputPath, code, ddl, exportDb, project.getProjectOptions(true).getDbType());
	}

	public void generate(String outputPath, boolean code, boolean ddl, boolean exportDb, int dbType) throws IOException, SQLException {
		File out = new File(outputPath);
		if (code) {
			for (ModelElement c : settings.getPersistableClasses()) {
				writeClass(out, c);
			}
		}
		if (!ddl && !exportDb) {
			return;
		}
		ProjectOptions options = project.getProjectOptions(true);
		if (exportDb && options.getDatabaseUrl() == null) {
			throw new IOException("The project's database setting names no JDBC URL (database.url).");
		}
		try (Connection connection = exportDb ? DriverManager.getConnection(options.getDatabaseUrl(), options.getDatabaseUser(), options.getDatabasePassword()) : null) {
			List<String> statements = statements(dbType, connection);
			if (ddl) {
				File file = new File(out, "ddl/" + projectName() + ".ddl");
				file.getParentFile().mkdirs();
				StringBuilder text = new StringBuilder();
				for (String statement : statements) {
					text.append(statement).append(";\n\n");
				}
				Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
			}
			if (exportDb) {
				try (Statement statement = connection.createStatement()) {
					for (String sql : statements) {
						statement.execute(sql);
					}
				}
			}
		}
	}

	/**
	 * The DDL of the mode. With a connection, Drop drops only the tables that exist, and Update creates
	 * the missing tables and adds the missing columns; without one, every table is taken to be missing.
	 */
	private List<String> statements(int dbType, Connection connection) throws SQLException {
		Map<String, Set<String>> existing = connection == null ? new HashMap<String, Set<String>>() : tables(connection);
		int mode = settings.getMode();
		List<String> drops = new ArrayList<String>();
		List<String> creates = new ArrayList<String>();
		for (ModelElement c : settings.getPersistableClasses()) {
			String table = MappingUpdater.tableName(c);
			Set<String> columns = existing.get(table.toUpperCase(Locale.ROOT));
			List<Column> wanted = MappingUpdater.columns(c, dbType);
			if ((mode == OrmSettings.DROP || mode == OrmSettings.DROP_AND_CREATE) && (connection == null || columns != null)) {
				drops.add("DROP TABLE " + table);
			}
			if (mode == OrmSettings.CREATE || mode == OrmSettings.DROP_AND_CREATE || (mode == OrmSettings.UPDATE && columns == null)) {
				creates.add(createTable(table, wanted));
			} else if (mode == OrmSettings.UPDATE) {
				for (Column column : wanted) {
					if (!columns.contains(column.name().toUpperCase(Locale.ROOT))) {
						creates.add("ALTER TABLE " + table + " ADD " + column.name() + " " + column.type());
					}
				}
			}
		}
		drops.addAll(creates);
		return drops;
	}

	private static String createTable(String table, List<Column> columns) {
		StringBuilder sql = new StringBuilder("CREATE TABLE " + table + " (\n");
		List<String> keys = new ArrayList<String>();
		for (Column column : columns) {
			sql.append("\t").append(column.name()).append(" ").append(column.type()).append(column.primaryKey() ? " NOT NULL" : "").append(",\n");
			if (column.primaryKey()) {
				keys.add(column.name());
			}
		}
		return sql.append("\tPRIMARY KEY (").append(String.join(", ", keys)).append(")\n)").toString();
	}

	/** The tables of the connection's schema and their columns, by upper-case name. */
	private static Map<String, Set<String>> tables(Connection connection) throws SQLException {
		Map<String, Set<String>> tables = new HashMap<String, Set<String>>();
		try (ResultSet rs = connection.getMetaData().getColumns(connection.getCatalog(), connection.getSchema(), "%", "%")) {
			while (rs.next()) {
				tables.computeIfAbsent(rs.getString("TABLE_NAME").toUpperCase(Locale.ROOT), k -> new HashSet<String>())
						.add(rs.getString("COLUMN_NAME").toUpperCase(Locale.ROOT));
			}
		}
		return tables;
	}

	/** A class with a private field and a getter and setter per attribute, in the folder of its package. */
	private static void writeClass(File out, ModelElement c) throws IOException {
		String pkg = "";
		for (ModelContainer p = c.getParent(); p instanceof ModelElement && p.getModelType().equals("Package"); p = ((ModelElement) p).getParent()) {
			pkg = ((ModelElement) p).getName() + (pkg.isEmpty() ? "" : "." + pkg);
		}
		StringBuilder fields = new StringBuilder();
		StringBuilder methods = new StringBuilder();
		Set<String> imports = new TreeSet<String>();
		for (Iterator i = c.childIterator("Attribute"); i.hasNext();) {
			ModelElement a = (ModelElement) i.next();
			String type = a.getModelPropertyAsString("type") == null ? "String" : a.getModelPropertyAsString("type");
			if (IMPORTS.containsKey(type)) {
				imports.add("import " + IMPORTS.get(type) + ";\n");
			}
			String name = a.getName();
			String property = Character.toUpperCase(name.charAt(0)) + name.substring(1);
			fields.append("\tprivate ").append(type).append(" ").append(name).append(";\n");
			methods.append("\n\tpublic ").append(type).append(" get").append(property).append("() {\n\t\treturn ").append(name).append(";\n\t}\n");
			methods.append("\n\tpublic void set").append(property).append("(").append(type).append(" value) {\n\t\tthis.")
					.append(name).append(" = value;\n\t}\n");
		}
		String source = (pkg.isEmpty() ? "" : "package " + pkg + ";\n\n") + String.join("", imports) + (imports.isEmpty() ? "" : "\n")
				+ "/** Persistable class of table " + MappingUpdater.tableName(c)
				+ ". */\npublic class " + c.getName() + " implements java.io.Serializable {\n\n" + fields + methods + "}\n";
		File file = new File(out, "src/" + pkg.replace('.', '/') + "/" + c.getName() + ".java");
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), source, StandardCharsets.UTF_8);
	}

	private String projectName() {
		return project.getName() == null ? "project" : project.getName();
	}
}
