// Stand-in for the core's plug-in model: the plug-in's id, names, class, icon and descriptions.
package common.pluginmodel;

import java.util.Date;

public class PluginModelBase {

	private String _pluginID;
	private String _name;
	private String _author;
	private String _version;
	private Date _lastUpdate;
	private String _className;
	private String _iconFilePath;
	private String _shortDescription;
	private String _description;

	public String getPluginID() {
		return _pluginID;
	}

	public void setPluginID(String pluginID) {
		_pluginID = pluginID;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getAuthor() {
		return _author;
	}

	public void setAuthor(String author) {
		_author = author;
	}

	public String getVersion() {
		return _version;
	}

	public void setVersion(String version) {
		_version = version;
	}

	public Date getLastUpdate() {
		return _lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		_lastUpdate = lastUpdate;
	}

	public String getClassName() {
		return _className;
	}

	public void setClassName(String className) {
		_className = className;
	}

	public String getIconFilePath() {
		return _iconFilePath;
	}

	public void setIconFilePath(String iconFilePath) {
		_iconFilePath = iconFilePath;
	}

	public String getShortDescription() {
		return _shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		_shortDescription = shortDescription;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}
}
