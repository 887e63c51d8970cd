/*
 * A warning raised when a template object is renamed automatically because of case-sensitive
 * naming. It keeps the object and its name from before the rename, and builds a localized message
 * from that name.
 */
package com.vp.instantgenerator.objectivec2.warnings;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

import core.i18n.LocalizedMessageSource;

public class ObjectiveC2CaseSensitiveNamingWarning extends ObjectiveC2Warning {
	
	private ITemplateObject _object;
	private String _originalName;
	
	public ObjectiveC2CaseSensitiveNamingWarning(ITemplateObject object, String originalName) {
		setObject(object);
		setOriginalName(originalName);
	}
	
	protected void setObject(ITemplateObject object) {
		_object = object;
	}

	public ITemplateObject getObject() {
		return _object;
	}
	
	protected void setOriginalName(String originalName) {
		_originalName = originalName;
	}
	
	public String getOriginalName() {
		return _originalName;
	}
	
	protected String getWarningMessage() {
		String originalName = getOriginalName();
		LocalizedMessageSource lms = LocalizedMessageSource.getInstance();
		// Quotes the name from before the rename, not the object's current one; a null name prints
		// as "null".
		return lms.getString("Auto rename") + " \"" + originalName + "\" " + lms.getString("because of case sensitive naming.");
	}
}
