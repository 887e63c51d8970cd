// Stand-in for the modelling core's database settings service: a project's database settings, kept in its project properties.
package app.database;

import java.util.Properties;

import com.vp.plugin.model.DatabaseLanguage;
import com.vp.plugin.model.DatabaseSetting;
import com.vp.plugin.model.DatabaseType;

import app.project.Project2;

/** A setting is saved as the project properties database.TYPE.LANGUAGE.driver, .url, .user and .password. */
public class DatabaseSettingsService {

	/** The setting saved for the database and language, or null when none is. */
	public DatabaseSetting loadSetting(Project2 project, DatabaseType type, DatabaseLanguage language) {
		Properties properties = project.getProjectProperties();
		String key = key(type, language);
		if (properties.getProperty(key + "url") == null) {
			return null;
		}
		DatabaseSetting setting = new DatabaseSetting();
		setting.setDriver(properties.getProperty(key + "driver"));
		setting.setUrl(properties.getProperty(key + "url"));
		setting.setUser(properties.getProperty(key + "user"));
		setting.setPassword(properties.getProperty(key + "password"));
		return setting;
	}

	/** Keeps the setting in the project, to be saved with it; a null field is left out. */
	public void saveSetting(Project2 project, DatabaseType type, DatabaseLanguage language, DatabaseSetting setting) {
		String key = key(type, language);
		put(project.getProjectProperties(), key + "driver", setting.getDriver());
		put(project.getProjectProperties(), key + "url", setting.getUrl());
		put(project.getProjectProperties(), key + "user", setting.getUser());
		put(project.getProjectProperties(), key + "password", setting.getPassword());
	}

	private static String key(DatabaseType type, DatabaseLanguage language) {
		return "database." + type + "." + language + ".";
	}

	private static void put(Properties properties, String key, String value) {
		if (value == null) {
			properties.remove(key);
		} else {
			properties.setProperty(key, value);
		}
	}
}
