// Stand-in for the modelling core's DDL reverse engineering: CREATE TABLE statements into entities, read with JSqlParser.
package v.ddl;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.process.ReverseProcess;
import app.project.Project2;
import app.project.ProjectOptions;
import core.model.ModelElement;
import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.create.table.ColDataType;
import net.sf.jsqlparser.statement.create.table.ColumnDefinition;
import net.sf.jsqlparser.statement.create.table.CreateTable;
import net.sf.jsqlparser.statement.create.table.ForeignKeyIndex;
import net.sf.jsqlparser.statement.create.table.Index;

/**
 * Each table becomes an entity (model type DBTable) at the top of the project, each column a DBColumn
 * in it with the properties type, primaryKey, nullable ("false" for NOT NULL) and foreignKey
 * (TABLE.COLUMN). A table or column the project already has is updated.
 */
public class DdlReverser {

	private final Project2 project;

	public DdlReverser(Project2 project) {
		this.project = project;
	}

	/**
	 * Reads the file (in the encoding, UTF-8 when null); statements other than CREATE TABLE are
	 * skipped. A project that names no database takes the type. An unknown type, and a file that
	 * cannot be read, are refused with an unchecked exception.
	 */
	public void reverse(File file, String databaseType, String encoding) {
		int flag = DatabaseTypes.flagOf(databaseType);
		if (flag == 0) {
			throw new IllegalArgumentException("Unknown database type: " + databaseType);
		}
		List<Statement> statements;
		// The parser runs on this executor, shut down even when the DDL cannot be parsed: its thread would keep the program running.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		try {
			String sql = Files.readString(file.toPath(), encoding == null ? StandardCharsets.UTF_8 : Charset.forName(encoding));
			statements = CCJSqlParserUtil.parseStatements(sql, executor, parser -> parser.withSquareBracketQuotation(flag == DatabaseTypes.flagOf("Microsoft SQL Server")));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (JSQLParserException e) {
			throw new IllegalArgumentException("Cannot read the DDL in " + file + ": " + e.getMessage(), e);
		} finally {
			executor.shutdown();
		}
		// An empty file has no statements (the parser gives null).
		for (Statement statement : statements == null ? List.<Statement>of() : statements) {
			if (statement instanceof CreateTable) {
				reverse((CreateTable) statement);
			}
		}
		ProjectOptions options = project.getProjectOptions(true);
		if (options.getDbType() == DatabaseTypes.NONE) {
			options.setDatabase(databaseType);
		}
	}

	private void reverse(CreateTable create) {
		ModelElement entity = ReverseProcess.child(project.getModelRoot(), "DBTable", name(create.getTable().getName()));
		for (ColumnDefinition definition : create.getColumnDefinitions()) {
			ModelElement column = ReverseProcess.child(entity, "DBColumn", name(definition.getColumnName()));
			ColDataType type = definition.getColDataType();
			List<String> arguments = type.getArgumentsStringList();
			String typeName = type.getDataType() + (arguments == null || arguments.isEmpty() ? "" : "(" + String.join(",", arguments) + ")");
			column.setModelPropertyAsString("type", typeName.replaceAll("\\s*([(),])\\s*", "$1"));
			List<String> specs = definition.getColumnSpecs();
			String text = specs == null ? "" : String.join(" ", specs).toUpperCase(Locale.ROOT);
			if (text.contains("PRIMARY KEY")) {
				column.setModelPropertyAsString("primaryKey", "true");
			}
			if (text.contains("NOT NULL")) {
				column.setModelPropertyAsString("nullable", "false");
			}
			int references = -1;
			for (int i = 0; specs != null && i < specs.size(); i++) {
				references = "REFERENCES".equalsIgnoreCase(specs.get(i)) ? i : references;
			}
			if (references >= 0 && references + 1 < specs.size()) {
				String target = references + 2 < specs.size() ? specs.get(references + 2).replaceAll("[()\\s]", "") : "";
				column.setModelPropertyAsString("foreignKey", name(specs.get(references + 1)) + "." + name(target));
			}
		}
		if (create.getIndexes() == null) {
			return;
		}
		for (Index index : create.getIndexes()) {
			List<String> names = index.getColumnsNames();
			for (int i = 0; i < names.size(); i++) {
				ModelElement column = entity.getChildByName("DBColumn", name(names.get(i)));
				if (column == null) {
					continue;
				}
				if (index instanceof ForeignKeyIndex) {
					ForeignKeyIndex key = (ForeignKeyIndex) index;
					column.setModelPropertyAsString("foreignKey", name(key.getTable().getName()) + "." + name(key.getReferencedColumnNames().get(i)));
				} else if ("PRIMARY KEY".equalsIgnoreCase(index.getType())) {
					column.setModelPropertyAsString("primaryKey", "true");
				}
			}
		}
	}

	/** The name without its quotes ("", ``, []). */
	private static String name(String quoted) {
		return quoted.replaceAll("^[\"`\\[]|[\"`\\]]$", "");
	}
}
