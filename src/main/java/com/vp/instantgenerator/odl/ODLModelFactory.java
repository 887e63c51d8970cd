/*
 * Builds the ODL template model. It registers the ODL classes as implementations and maps the
 * model type names "Class", "Attribute", "Association" and "AssociationClass" to them. It also
 * keeps the generator options and owns a converter that resolves a template back to its model
 * element by id.
 */
package com.vp.instantgenerator.odl;

import com.vp.instantgenerator.templatecodemodel.ConvertStructure;
import com.vp.instantgenerator.templatecodemodel.ITemplateModelConverter;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.options.GeneratorOption;
import core.model.ModelElement;

public class ODLModelFactory extends TemplateModelFactory {
	
	private final GeneratorOption _option;
	private ODLModelConvertor _modelConvertor;
	
	public ODLModelFactory(GeneratorOption option) {
		// Whether elements from linked projects are allowed comes from the options and is handed
		// to the base factory.
		super(option.isAllowFromLinkedProject());
		
		_option = option;
		_modelConvertor = new ODLModelConvertor(new ConvertStructure(false) {
			protected ModelElement getElement(ITemplateObject template) {
				// Looks the element up by the template's id through this factory's getModel.
				return ODLModelFactory.this.getModel(template.getId());
			}
		});
	}
	
	
	protected void setImplementations() {
		super.setImplementations();
		setImplementation(ODLClass.class, ODLClass.class);
		setImplementation(ODLAttribute.class, ODLAttribute.class);
		setImplementation(ODLAssociation.class, ODLAssociation.class);
		setImplementation(ODLAssociationClass.class, ODLAssociationClass.class);
	}
	
	protected void setModelMappings() {
		super.setModelMappings();
		setModelMapping("Class", ODLClass.class);
		setModelMapping("Attribute", ODLAttribute.class);
		setModelMapping("Association", ODLAssociation.class);
		setModelMapping("AssociationClass", ODLAssociationClass.class);
	}
	
	public GeneratorOption getOption() {
		return _option;
	}

	public ITemplateModelConverter getModelConverter() {
		return _modelConvertor;
	}

	/** Template objects of this factory do not run the prepare phase. */
	protected boolean isPrepareSupported() {
		return false;
	}
}
