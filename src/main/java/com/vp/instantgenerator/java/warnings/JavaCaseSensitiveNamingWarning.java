/*
 * Warning holding a template object and the name it had before an automatic rename for
 * case-sensitive naming, and building a localized message from that name.
 */
package com.vp.instantgenerator.java.warnings;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

import core.i18n.LocalizedMessageSource;

public class JavaCaseSensitiveNamingWarning extends JavaWarning {
	/**
	 * Kept for callers through getObject; the message does not read it.
	 */
	private ITemplateObject _object;
	private String _originalName;
	
	public JavaCaseSensitiveNamingWarning(ITemplateObject object, String originalName) {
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
	
	public String getOriginalName () {
		return _originalName;
	}
	
	@Override
	protected String getWarningMessage() {
		String originalName = getOriginalName();
		LocalizedMessageSource lms = LocalizedMessageSource.getInstance();
		// Uses the stored original name, so a name "Foo" yields the translated "Auto rename", then
		// "Foo" in quotes, then the translated reason.
		String message = lms.translate("Auto rename") + " \"" + originalName + "\" " + lms.translate("because of case sensitive naming.");
		return message;
	}
	
}
