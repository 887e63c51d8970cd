package com.vp.instantgenerator.dotnet.warning;

/**
 * A problem a .NET class met while it was prepared for generation; the class keeps it and the
 * factory reports it when the class is generated. Subclasses supply the text.
 */
public abstract class DotNetCodeGenerationWarning extends Throwable {

	/**
	 * The text comes from the subclass each time it is read, not when the warning is made.
	 */
	@Override
	public String getMessage() {
		return getWarningMessage();
	}

	protected abstract String getWarningMessage();
}
