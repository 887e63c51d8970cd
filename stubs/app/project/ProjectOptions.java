// Stand-in for the modelling core's project options: the project's database settings, kept in its project properties, and the ones a tool sets for a run.
package app.project;

import java.util.Properties;

import v.ddl.DatabaseTypes;

/**
 * The project file holds them as project properties: {@code database} (a name from DatabaseTypes),
 * {@code database.url}, {@code database.user} and {@code database.password} (the JDBC connection).
 */
public class ProjectOptions {

	private final Properties properties;
	private String nickname;

	public ProjectOptions(Properties properties) {
		this.properties = properties;
	}

	/** The flag of the project's database type; DatabaseTypes.NONE when it names none (or an unknown one). */
	public int getDbType() {
		int flag = DatabaseTypes.flagOf(properties.getProperty("database"));
		return flag == 0 ? DatabaseTypes.NONE : flag;
	}

	/** The database flags of the project: the bit of its database type. */
	public int getFlags() {
		return getDbType();
	}

	public void setDatabase(String name) {
		properties.setProperty("database", name);
	}

	public String getDatabaseUrl() {
		return properties.getProperty("database.url");
	}

	public void setDatabaseUrl(String url) {
		properties.setProperty("database.url", url);
	}

	public String getDatabaseUser() {
		return properties.getProperty("database.user", "");
	}

	public void setDatabaseUser(String user) {
		properties.setProperty("database.user", user);
	}

	public String getDatabasePassword() {
		return properties.getProperty("database.password", "");
	}

	public void setDatabasePassword(String password) {
		properties.setProperty("database.password", password);
	}

	/** The name the user's work is shown under, such as the publisher on published pages; not saved. */
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
