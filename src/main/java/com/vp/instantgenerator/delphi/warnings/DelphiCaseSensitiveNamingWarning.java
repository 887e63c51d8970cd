/*
 * Warning whose message says an object was renamed because of case sensitive naming. It keeps the
 * object and the name the object had before the rename, and builds its text from that name through
 * the localized message source.
 */
package com.vp.instantgenerator.delphi.warnings;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

import core.i18n.LocalizedMessageSource;

public class DelphiCaseSensitiveNamingWarning extends DelphiWarning {
	
	private ITemplateObject _object;
	private String _originalName;
	
	public DelphiCaseSensitiveNamingWarning(ITemplateObject object, String originalName) {
		
		this.setObject(object);
		this.setOriginalName(originalName);
	}

	protected void setObject(ITemplateObject object) {
		this._object = object;
	}

	public ITemplateObject getObject() {
		return _object;
	}
	
	protected void setOriginalName(String originalName) {
		this._originalName = originalName;
	}

	public String getOriginalName() {
		return this._originalName;
	}
	
	protected String getWarningMessage() {
		
		final String originalName = this.getOriginalName();
		final LocalizedMessageSource messages = LocalizedMessageSource.getInstance();
		
		// Each fixed phrase is looked up separately. If the lookups return their keys unchanged,
		// an original name Foo gives: Auto rename "Foo" because of case sensitive naming.
		return messages.getMessage(
				"Auto rename") + " \"" + originalName + "\" " 
				+ messages.getMessage("because of case sensitive naming.");
	}
}
