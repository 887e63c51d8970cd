package com.vp.instantgenerator.perl;

import com.vp.instantgenerator.templatecodemodel.TemplateOperation;
import com.vp.instantgenerator.templatecodemodel.code.CodeAttribute;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;

/**
 * How an operation the class has already becomes an attribute's accessor: the first accessor
 * name is taken, and its body is the resource {@link #p_request} fills from the accessor's
 * template (preset) and the attribute.
 */
public interface IGetterSetterReference extends CodeModelConverter.GetterSetterNameConverter {

	/**
	 * Adds what this accessor's body needs; the template file and element are already set and can
	 * be overwritten here.
	 */
	void p_request(ParameterizedResource resource);

	/** Whether the attribute must be readable (CodeModelConverter.READABLE_MUST) or may be. */
	String readable(CodeAttribute attribute);

	/**
	 * Each request sets the template file and the attribute as the element, then defers to this
	 * converter's p_request. That way a later setting by the converter overrides them.
	 */
	default TemplateOperation.Reference getReference(final CodeAttribute attribute, final String templateFile) {
		return new IOperationVmReference() {
			public void p_request(ParameterizedResource resource) {
				resource.setVmFile(templateFile);
				resource.setParam(IPerlTemplateConstant.MODEL_ELEMENT, attribute);
				IGetterSetterReference.this.p_request(resource);
			}
		};
	}
}
