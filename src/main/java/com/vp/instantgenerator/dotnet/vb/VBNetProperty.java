package com.vp.instantgenerator.dotnet.vb;

import com.vp.instantgenerator.dotnet.DotNetAttribute;
import com.vp.instantgenerator.dotnet.DotNetProperty;

/**
 * A VB.NET Property (Get / Set) of an attribute: ReadOnly without a setter, WriteOnly without a
 * getter.
 */
public class VBNetProperty extends DotNetProperty {

	public VBNetProperty(VBNetAttribute attribute) {
		super(attribute);
	}

	public DotNetProperty clone(DotNetAttribute attribute) {
		// The attribute must be a VBNetAttribute; any other DotNetAttribute throws
		// ClassCastException here.
		return copyTo(new VBNetProperty((VBNetAttribute) attribute));
	}

	public boolean isReadOnly() {
		// A property with neither getter nor setter is both ReadOnly and WriteOnly.
		return !hasSetter();
	}

	public boolean isWriteOnly() {
		return !hasGetter();
	}

	/** A property of a Shared field is Shared too. */
	public boolean isShared() {
		// The cast holds, since the constructor takes only a VBNetAttribute.
		return ((VBNetAttribute) getAttribute()).isShared();
	}
}
