// Stand-in for the core's plug-in descriptor serializer: the model as attributes of one element.
package common.pluginxml;

import java.time.Instant;
import java.util.Date;

import common.pluginmodel.PluginModelBase;
import common.xml.ReverseAttribute;
import common.xml.ReverseElement;

public class PluginXmlSerializer implements PluginXmlConstants {

	/** Writes each field that is set as an attribute; the last update as an ISO-8601 instant. */
	public static void writeModel(PluginModelBase model, ReverseElement element) {
		write(element, ATT_ID, model.getPluginID());
		write(element, ATT_NAME, model.getName());
		write(element, ATT_AUTHOR, model.getAuthor());
		write(element, ATT_VERSION, model.getVersion());
		if (model.getLastUpdate() != null) {
			write(element, ATT_LAST_UPDATE, model.getLastUpdate().toInstant().toString());
		}
		write(element, ATT_CLASS, model.getClassName());
		write(element, ATT_ICON, model.getIconFilePath());
		write(element, ATT_SHORT_DESCRIPTION, model.getShortDescription());
		write(element, ATT_DESCRIPTION, model.getDescription());
	}

	/** Reads what writeModel wrote; a missing attribute leaves the field null. */
	public static void readModel(PluginModelBase model, ReverseElement element) {
		model.setPluginID(read(element, ATT_ID));
		model.setName(read(element, ATT_NAME));
		model.setAuthor(read(element, ATT_AUTHOR));
		model.setVersion(read(element, ATT_VERSION));
		String lastUpdate = read(element, ATT_LAST_UPDATE);
		model.setLastUpdate(lastUpdate == null ? null : Date.from(Instant.parse(lastUpdate)));
		model.setClassName(read(element, ATT_CLASS));
		model.setIconFilePath(read(element, ATT_ICON));
		model.setShortDescription(read(element, ATT_SHORT_DESCRIPTION));
		model.setDescription(read(element, ATT_DESCRIPTION));
	}

	private static void write(ReverseElement element, String name, String value) {
		if (value != null) {
			element.setAttribute(name, value);
		}
	}

	private static String read(ReverseElement element, String name) {
		ReverseAttribute attribute = element.getAttribute(name);
		return attribute == null ? null : attribute.getValue();
	}
}
