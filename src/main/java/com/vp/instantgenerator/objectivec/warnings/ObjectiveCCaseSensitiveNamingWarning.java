/*
 * Warning raised when a name is renamed automatically because of case-sensitive naming. It keeps
 * the affected template object and its original name, but its localized message quotes only the
 * original name.
 */
package com.vp.instantgenerator.objectivec.warnings;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

import core.i18n.LocalizedMessageSource;

public class ObjectiveCCaseSensitiveNamingWarning extends ObjectiveCWarning {
	private ITemplateObject _object;
	private String _originalName;
	
	public ObjectiveCCaseSensitiveNamingWarning (ITemplateObject object, String originalName) {
		setObject(object);
		setOriginalName(originalName);
	}
	
	protected void setObject (ITemplateObject object) {
		_object = object;
	}
	
	public ITemplateObject getObject () {
		return _object;
	}
	
	protected void setOriginalName (String originalName) {
		_originalName = originalName;
	}
	
	public String getOriginalName () {
		return _originalName;
	}
	
	@Override
	protected String getWarningMessage () {
		String originalName = getOriginalName();
		LocalizedMessageSource ls = LocalizedMessageSource.getInstance();
		// Puts the quoted name between two localized fragments, e.g. Auto rename "Foo" because of
		// case sensitive naming.
		String warnMessage = ls.getText("Auto rename") + " \"" + originalName + "\" " + ls.getText("because of case sensitive naming.");
		
		return warnMessage;
	}
}
