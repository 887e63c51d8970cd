/*
 * Records a C++ generation object that was renamed automatically because of case-sensitive naming.
 * Its message is built on demand from the name the object had before the rename.
 */
package com.vp.instantgenerator.cplusplus.warnings;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

import core.i18n.LocalizedMessageSource;

public class CPlusPlusCaseSensitiveNamingWarning extends CPlusPlusWarning {

	private ITemplateObject _object;
	private String _originalName;
	
	public CPlusPlusCaseSensitiveNamingWarning(ITemplateObject object, String originalName) {
		this.setObject(object);
		this.setOriginalName(originalName);
	}
	
	protected void setObject(ITemplateObject object) {
		_object = object;
	}
	
	public ITemplateObject getObject() {
		return _object;
	}
	
	protected void setOriginalName(String name) {
		_originalName = name;
	}
	
	public String getOriginalName() {
		return _originalName;
	}

	protected String getWarningMessage() {
		String originalName = this.getOriginalName();
		LocalizedMessageSource messageSource = LocalizedMessageSource.getInstance();
		// The stored original name is quoted, not the object's current name. For "Foo" the text
		// reads Auto rename "Foo" because of case sensitive naming, with each phrase passed
		// through localization.
		return messageSource.localize("Auto rename") + " \"" + originalName + "\" " + messageSource.localize("because of case sensitive naming.");
	}
}
