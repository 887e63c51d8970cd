package com.vp.instantgenerator.dotnet.csharp;

import com.vp.instantgenerator.dotnet.DotNetAttribute;
import com.vp.instantgenerator.dotnet.DotNetProperty;

/**
 * A C# property (get / set accessors) of an attribute.
 */
public class CSharpProperty extends DotNetProperty {

	public CSharpProperty(CSharpAttribute attribute) {
		super(attribute);
	}

	public DotNetProperty clone(DotNetAttribute attribute) {
		// The attribute must be a CSharpAttribute; any other DotNetAttribute throws
		// ClassCastException here.
		return copyTo(new CSharpProperty((CSharpAttribute) attribute));
	}

	/** A property of a static field is static too. */
	public boolean isStatic() {
		// The cast holds, since the constructor takes only a CSharpAttribute.
		return ((CSharpAttribute) getAttribute()).isStatic();
	}
}
