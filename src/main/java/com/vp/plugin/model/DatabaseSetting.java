package com.vp.plugin.model;

/**
 * How a project connects to one database: driver, connection URL, user and password.
 */
public class DatabaseSetting {

	/**
	 * All four fields start null and are set independently; nothing here checks that they are
	 * complete or consistent.
	 */
	private String driver;
	private String url;
	private String user;
	private String password;

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
