/*
 * Warning that records a class skipped for an invalid visibility, and reports the class name and
 * visibility value.
 */
package com.vp.instantgenerator.java.warnings;

import com.vp.instantgenerator.java.JavaClass;

import core.i18n.LocalizedMessageSource;

public class JavaInvalidClassVisibilityWarning extends JavaWarning {
	private JavaClass _targetClass;
	
	public JavaInvalidClassVisibilityWarning(JavaClass targetClass) {
		setTargetClass(targetClass);
	} 

	public void setTargetClass(JavaClass targetClass) {
		_targetClass = targetClass;
	}
	
	public JavaClass getTargetClass() {
		return _targetClass;
	}
	
	@Override
	protected String getWarningMessage () {
		// Name and visibility both come from the one target class, which must be non-null when the
		// message is built.
		return LocalizedMessageSource.getInstance().translate("Ignore class") + " \"" + getTargetClass().getName() + "\" " + LocalizedMessageSource.getInstance().translate("with invalid visiblity") + " \"" + getTargetClass().getVisibility() + "\"";  
	}
	
}
