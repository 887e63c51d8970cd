package com.vp.instantgenerator.php;

import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;

/**
 * How an operation the class has already becomes an attribute's accessor: the first accessor
 * name is taken; {@link #generate} makes a reference for an attribute.
 */
public interface OperationReferenceGenerator extends CodeModelConverter.GetterSetterNameConverter {

	/**
	 * Makes the body reference for the attribute's accessor.
	 */
	OperationReference generate(PhpAttribute attribute);
}
