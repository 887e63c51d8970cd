package com.vp.instantgenerator.templatecodemodel.code;

import com.vp.instantgenerator.templatecodemodel.ITemplateModelConverter;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;

/**
 * The model factory of the code model: classes, attributes, operations and parameters are built as
 * their Code* forms, which carry the language-specific values, and the code model's own elements
 * (annotations, attribute and element types, implementation models) are mapped too.
 */
public class CodeModelFactory extends TemplateModelFactory {

	/**
	 * Made on the first getModelConverter call and then kept for the life of this factory.
	 */
	private ITemplateModelConverter _converter;

	public CodeModelFactory(boolean allowFromLinkedProject) {
		super(allowFromLinkedProject);
	}

	/**
	 * Both the base type and its Code form map to the Code form, so a request for either one
	 * builds the Code class. This runs after super, so these entries are set last.
	 */
	protected void setImplementations() {
		super.setImplementations();

		setImplementation(TemplateClass.class, CodeClass.class);
		setImplementation(CodeClass.class, CodeClass.class);
		setImplementation(TemplateAttribute.class, CodeAttribute.class);
		setImplementation(CodeAttribute.class, CodeAttribute.class);
		setImplementation(TemplateOperation.class, CodeOperation.class);
		setImplementation(CodeOperation.class, CodeOperation.class);
		setImplementation(TemplateParameter.class, CodeParameter.class);
		setImplementation(CodeParameter.class, CodeParameter.class);
		setImplementation(CodeAnnotation.class, CodeAnnotation.class);
		setImplementation(CodeAnnotationProperty.class, CodeAnnotationProperty.class);
		setImplementation(CodeAttributeType.class, CodeAttributeType.class);
		setImplementation(CodeElementType.class, CodeElementType.class);
		setImplementation(CodeImplModel.class, CodeImplModel.class);
	}

	/**
	 * Model type names map to Code classes; set after super, as in setImplementations.
	 */
	protected void setModelMappings() {
		super.setModelMappings();

		setModelMapping("Class", CodeClass.class);
		setModelMapping("Attribute", CodeAttribute.class);
		setModelMapping("Operation", CodeOperation.class);
		setModelMapping("Parameter", CodeParameter.class);
		setModelMapping("JavaAnnotation", CodeAnnotation.class);
		setModelMapping("JavaAnnotationProperty", CodeAnnotationProperty.class);
		setModelMapping("XSAttributeType", CodeAttributeType.class);
		setModelMapping("XSElementType", CodeElementType.class);
		setModelMapping("ImplModel", CodeImplModel.class);
	}

	/** One converter a factory, made on first use, that finds model elements through this factory. */
	public ITemplateModelConverter getModelConverter() {
		// The converter's structure looks up elements through this factory.
		if (_converter == null) {
			_converter = new CodeModelConverter(new CodeModelConvertStructure(this, false));
		}
		return _converter;
	}
}
