package com.vp.instantgenerator.idl;

import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;

/**
 * A type given as text (a primitive such as "long" or a sequence name); the converter renames it
 * to its IDL name as it does an IdlDataType.
 */
public class IdlTextType extends TemplateTextType {
	public IdlTextType(TemplateModelFactory factory, String id, String name) {
		super(factory, id, name);
	}

	/**
	 * Redeclared so that classes of the idl package may call it; it only calls the superclass.
	 */
	@Override
	protected void setName(String s) {
		super.setName(s);
	}
}
