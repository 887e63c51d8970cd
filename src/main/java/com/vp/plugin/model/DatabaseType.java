package com.vp.plugin.model;

/**
 * The database system a database setting is for.
 */
public enum DatabaseType {
	/**
	 * valueOf needs the exact constant names, such as SQL_SERVER with its underscore.
	 */
	MYSQL, ORACLE, SQL_SERVER, POSTGRESQL, DB2, H2, HSQLDB, DERBY, SQLITE
}
