// Stand-in for the modelling core's list of database types: their names, type flags and column types.
package v.ddl;

public class DatabaseTypes {

	/** The type of a project that names no database yet. */
	public static final int NONE = 1;

	public static final int REDSHIFT = 0x2000000;

	private static final String[] NAMES = { "MySQL", "PostgreSQL", "Oracle", "Microsoft SQL Server", "DB2", "HSQLDB", "H2",
			"Derby", "SQLite", "Redshift" };

	private static final int[] FLAGS = { 0x2, 0x4, 0x8, 0x10, 0x20, 0x40, 0x80, 0x100, 0x200, REDSHIFT };

	/** Java type, and the column type most databases give it. */
	private static final String[][] COLUMN_TYPES = { { "int", "INTEGER" }, { "Integer", "INTEGER" }, { "long", "BIGINT" },
			{ "Long", "BIGINT" }, { "short", "SMALLINT" }, { "byte", "SMALLINT" }, { "double", "DOUBLE PRECISION" },
			{ "Double", "DOUBLE PRECISION" }, { "float", "REAL" }, { "Float", "REAL" }, { "boolean", "BOOLEAN" },
			{ "Boolean", "BOOLEAN" }, { "char", "CHAR(1)" }, { "Date", "TIMESTAMP" }, { "BigDecimal", "DECIMAL(19,2)" },
			{ "BigInteger", "DECIMAL(19)" }, { "byte[]", "BLOB" } };

	/** Database, column type, the type that database takes instead. */
	private static final String[][] OVERRIDES = { { "MySQL", "DOUBLE PRECISION", "DOUBLE" },
			{ "PostgreSQL", "BLOB", "BYTEA" }, { "Oracle", "VARCHAR(255)", "VARCHAR2(255)" },
			{ "Oracle", "BIGINT", "NUMBER(19)" }, { "Oracle", "BOOLEAN", "NUMBER(1)" }, { "Oracle", "DOUBLE PRECISION", "FLOAT" },
			{ "Microsoft SQL Server", "BOOLEAN", "BIT" }, { "Microsoft SQL Server", "DOUBLE PRECISION", "FLOAT" },
			{ "Microsoft SQL Server", "TIMESTAMP", "DATETIME2" }, { "Microsoft SQL Server", "BLOB", "VARBINARY(MAX)" },
			{ "DB2", "BOOLEAN", "SMALLINT" }, { "SQLite", "BOOLEAN", "INTEGER" }, { "Redshift", "BLOB", "VARBYTE" } };

	public String[] getNames() {
		return NAMES.clone();
	}

	/** The type flags, in the order of the names. */
	public int[] getFlags() {
		return FLAGS.clone();
	}

	/** The flag of the named type (in any case), or 0 when there is none of that name. */
	public static int flagOf(String name) {
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equalsIgnoreCase(name)) {
				return FLAGS[i];
			}
		}
		return 0;
	}

	/** The column type for a Java attribute type (simple or qualified name) on the database of the flag; text when unknown. */
	public static String columnType(String javaType, int flag) {
		String simple = javaType == null ? "String" : javaType.substring(javaType.lastIndexOf('.') + 1);
		String type = "VARCHAR(255)";
		for (String[] row : COLUMN_TYPES) {
			if (row[0].equals(simple)) {
				type = row[1];
			}
		}
		for (String[] row : OVERRIDES) {
			if (flagOf(row[0]) == flag && row[1].equals(type)) {
				type = row[2];
			}
		}
		return type;
	}
}
