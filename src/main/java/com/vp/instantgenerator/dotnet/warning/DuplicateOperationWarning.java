package com.vp.instantgenerator.dotnet.warning;

import com.vp.instantgenerator.dotnet.DotNetOperation;

/**
 * An operation left out because its class has another of the same signature.
 */
public class DuplicateOperationWarning extends DotNetCodeGenerationWarning {

	private final DotNetOperation _operation;

	/** The class the operation was in: it is removed from it after. */
	private final String _className;

	public DuplicateOperationWarning(DotNetOperation operation) {
		_operation = operation;
		// The class name is taken now, while the operation is still in it; the operation's own
		// name is read only when the message is.
		_className = operation.getOwner().getName();
	}

	public DotNetOperation getOperation() {
		return _operation;
	}

	@Override
	protected String getWarningMessage() {
		return "Class \"" + _className + "\" ignore duplicate operation \"" + _operation.getName() + "\"";
	}
}
