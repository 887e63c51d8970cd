package com.vp.instantgenerator.dotnet.warning;

import com.vp.instantgenerator.dotnet.DotNetAttribute;

/**
 * An attribute left out because its class has another of the same name.
 */
public class DuplicateAttributeWarning extends DotNetCodeGenerationWarning {

	private final DotNetAttribute _attribute;

	public DuplicateAttributeWarning(DotNetAttribute attribute) {
		_attribute = attribute;
	}

	public DotNetAttribute getAttribute() {
		return _attribute;
	}

	@Override
	protected String getWarningMessage() {
		return "Class \"" + _attribute.getOwner().getName() + "\" ignore duplicate attribute \"" + _attribute.getName() + "\"";
	}
}
