/*
 * Carries a warning that a template object was renamed automatically because of case-sensitive
 * naming. It keeps the object and the name it had before the rename, and the message read through
 * the base getMessage quotes that earlier name.
 */
package com.vp.instantgenerator.python3.warnings;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

import core.i18n.LocalizedMessageSource;

public class Python3CaseSensitiveNamingWarning extends Python3Warning {
	private ITemplateObject _object;
	private String _originalName;
	
	public Python3CaseSensitiveNamingWarning(ITemplateObject object, String originalName) {
		this.setObject(object);
		this.setOriginalName(originalName);
	}
	
	protected void setObject(ITemplateObject object) {
		this._object = object;
	}
	
	public ITemplateObject getObject() {
		return this._object;
	}
	
	protected void setOriginalName(String originalName) {
		this._originalName = originalName;
	}
	
	public String getOriginalName() {
		return this._originalName;
	}
	
	@Override
	protected String getWarningMessage() {
		String originalName = this.getOriginalName();
		LocalizedMessageSource messageSource = LocalizedMessageSource.getInstance();
		// Only the fixed phrases go through translate and the name is inserted as given, e.g. Auto
		// rename "Foo" because of case sensitive naming.
		return messageSource.translate("Auto rename") + " \"" + originalName + "\" " + messageSource.translate("because of case sensitive naming.");
	}
}
