package com.vp.instantgenerator.dotnet.warning;

import com.vp.instantgenerator.dotnet.DotNetAttribute;

/**
 * An attribute left out because its class has another of the same name.
 */
public class DuplicateAttributeWarning extends DotNetCodeGenerationWarning {

	private final DotNetAttribute _attribute;

	/** The class the attribute was in: it is removed from it after. */
	private final String _className;

	public DuplicateAttributeWarning(DotNetAttribute attribute) {
		_attribute = attribute;
		// The class name is taken now, while the attribute is still in it; the attribute's own
		// name is read only when the message is.
		_className = attribute.getOwner().getName();
	}

	public DotNetAttribute getAttribute() {
		return _attribute;
	}

	@Override
	protected String getWarningMessage() {
		return "Class \"" + _className + "\" ignore duplicate attribute \"" + _attribute.getName() + "\"";
	}
}
