package com.vp.instantgenerator.dotnet.warning;

import com.vp.instantgenerator.dotnet.DotNetOperation;

/**
 * An operation left out because its class has another of the same signature.
 */
public class DuplicateOperationWarning extends DotNetCodeGenerationWarning {

	private final DotNetOperation _operation;

	public DuplicateOperationWarning(DotNetOperation operation) {
		_operation = operation;
	}

	public DotNetOperation getOperation() {
		return _operation;
	}

	@Override
	protected String getWarningMessage() {
		return "Class \"" + _operation.getOwner().getName() + "\" ignore duplicate operation \"" + _operation.getName() + "\"";
	}
}
