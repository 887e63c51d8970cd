package com.vp.instantgenerator.dotnet.warning;

/**
 * A warning whose text is given as it is.
 */
public class MessageWarning extends DotNetCodeGenerationWarning {

	private final String _message;

	/**
	 * The text is returned as given; a null message gives a null getMessage.
	 */
	public MessageWarning(String message) {
		_message = message;
	}

	@Override
	protected String getWarningMessage() {
		return _message;
	}
}
