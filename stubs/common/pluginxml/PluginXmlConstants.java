// Stand-in for the core's plug-in descriptor names: the attributes of the PluginModel element.
package common.pluginxml;

public interface PluginXmlConstants {
	public static final String ATT_ID = "id";
	public static final String ATT_NAME = "name";
	public static final String ATT_AUTHOR = "author";
	public static final String ATT_VERSION = "version";
	public static final String ATT_LAST_UPDATE = "lastUpdate";
	public static final String ATT_CLASS = "class";
	public static final String ATT_ICON = "icon";
	public static final String ATT_SHORT_DESCRIPTION = "shortDescription";
	public static final String ATT_DESCRIPTION = "description";
}
