/*
 * Adapts the generic code-model factory to C++. It registers which C++ class to build for each
 * generic template type and for each C++ type itself, and maps model element kind names to C++
 * classes or mapping objects. Each override calls the superclass first, so the C++ entries are
 * registered after the base ones. It also declines to build context-free text types and builds one
 * model converter on first request.
 */
package com.vp.instantgenerator.cplusplus;

import com.vp.instantgenerator.templatecodemodel.ConvertStructure;
import com.vp.instantgenerator.templatecodemodel.ITemplateModelConverter;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateEnumerationLiteral;
import com.vp.instantgenerator.templatecodemodel.TemplateGeneralization;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;
import com.vp.instantgenerator.templatecodemodel.TemplatePackage;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateRealization;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindDetails;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindInfo;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelFactory;

import java.util.Iterator;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class CPlusPlusModelFactory extends CodeModelFactory{

	/**
	 * Cached converter; it stays null until the first getModelConverter call and is then reused
	 * for the factory's lifetime.
	 */
	private ITemplateModelConverter _converter;
	
	public CPlusPlusModelFactory(boolean synchronizable) {
		super(synchronizable);
	}

	@Override
	protected String[] getLanguagesOrder() {
		// Supplies the C++ language ordering from the shared constant interface instead of the
		// base factory's own.
		return ICPlusPlusTemplateConstant.LANGUAGES_ORDER;
	}

	@Override
	protected void setImplementations() {
		super.setImplementations();
		// Entries come in pairs: the generic type maps to its C++ class, and the C++ class maps to
		// itself, so a request naming either type gets the C++ implementation.
		this.setImplementation(TemplateAssociation.class, CPlusPlusAssociation.class);
		this.setImplementation(CPlusPlusAssociation.class, CPlusPlusAssociation.class);
		this.setImplementation(TemplateAssociationClass.class, CPlusPlusAssociationClass.class);
		this.setImplementation(CPlusPlusAssociationClass.class, CPlusPlusAssociationClass.class);
		this.setImplementation(TemplateAssociationEnd.class, CPlusPlusAssociationEnd.class);
		this.setImplementation(CPlusPlusAssociationEnd.class, CPlusPlusAssociationEnd.class);
		this.setImplementation(TemplateAttribute.class, CPlusPlusAttribute.class);
		this.setImplementation(CPlusPlusAttribute.class, CPlusPlusAttribute.class);
		this.setImplementation(TemplateClass.class, CPlusPlusClass.class);
		this.setImplementation(CPlusPlusClass.class, CPlusPlusClass.class);
		this.setImplementation(TemplateGeneralization.class, CPlusPlusGeneralization.class);
		this.setImplementation(CPlusPlusGeneralization.class, CPlusPlusGeneralization.class);
		this.setImplementation(TemplateOperation.class, CPlusPlusOperation.class);
		this.setImplementation(CPlusPlusOperation.class, CPlusPlusOperation.class);
		this.setImplementation(TemplatePackage.class, CPlusPlusPackage.class);
		this.setImplementation(CPlusPlusPackage.class, CPlusPlusPackage.class);
		this.setImplementation(TemplateParameter.class, CPlusPlusParameter.class);
		this.setImplementation(CPlusPlusParameter.class, CPlusPlusParameter.class);
		this.setImplementation(TemplateRealization.class, CPlusPlusRealization.class);
		this.setImplementation(CPlusPlusRealization.class, CPlusPlusRealization.class);
		this.setImplementation(TemplateTemplateParameter.class, CPlusPlusTemplateParameter.class);
		this.setImplementation(CPlusPlusTemplateParameter.class, CPlusPlusTemplateParameter.class);
		this.setImplementation(TemplateTemplateTypeBindDetails.class, CPlusPlusTemplateTypeBindDetails.class);
		this.setImplementation(CPlusPlusTemplateTypeBindDetails.class, CPlusPlusTemplateTypeBindDetails.class);
		this.setImplementation(TemplateTemplateTypeBindInfo.class, CPlusPlusTemplateTypeBindInfo.class);
		this.setImplementation(CPlusPlusTemplateTypeBindInfo.class, CPlusPlusTemplateTypeBindInfo.class);
		this.setImplementation(TemplateTextType.class, CPlusPlusTextType.class);
		this.setImplementation(CPlusPlusTextType.class, CPlusPlusTextType.class);
		// Enum, enum value, struct and typedef are registered only under their own class, since no
		// generic template type is mapped to them here.
		this.setImplementation(CPlusPlusEnum.class, CPlusPlusEnum.class);
		this.setImplementation(CPlusPlusEnumValue.class, CPlusPlusEnumValue.class);
		this.setImplementation(TemplateEnumerationLiteral.class, CPlusPlusEnumerationLiteral.class);
		this.setImplementation(CPlusPlusEnumerationLiteral.class, CPlusPlusEnumerationLiteral.class);
		this.setImplementation(CPlusPlusStruct.class, CPlusPlusStruct.class);
		this.setImplementation(CPlusPlusTypedef.class, CPlusPlusTypedef.class);
	}

	@Override
	protected void setModelMappings() {
		super.setModelMappings();
		this.setModelMapping("Association", CPlusPlusAssociation.class);
		this.setModelMapping("AssociationClass", CPlusPlusAssociationClass.class);
		this.setModelMapping("AssociationEnd", CPlusPlusAssociationEnd.class);
		// Attribute and Class take mapping objects rather than a class, unlike the other element
		// kinds in this method.
		this.setModelMapping("Attribute", new CPlusPlusAttributeModelMapping());
		this.setModelMapping("Class", new CPlusPlusClassModelMapping());
		this.setModelMapping("Generalization", CPlusPlusGeneralization.class);
		this.setModelMapping("Operation", CPlusPlusOperation.class);
		this.setModelMapping("Package", CPlusPlusPackage.class);
		this.setModelMapping("Parameter", CPlusPlusParameter.class);
		this.setModelMapping("Realization", CPlusPlusRealization.class);
		this.setModelMapping("TemplateParameter", CPlusPlusTemplateParameter.class);
		this.setModelMapping("TemplateTypeBindDetails", CPlusPlusTemplateTypeBindDetails.class);
		this.setModelMapping("TemplateTypeBindInfo", CPlusPlusTemplateTypeBindInfo.class);
	}

	@Override
	public ITemplateObject construct(String id, String contextId, Class clazz) {
		// Returns null only for a TemplateTextType requested with an empty context id; for
		// example, construct("x", "", TemplateTextType.class) builds nothing. Any other class, or
		// a text type with a context, goes to the superclass.
		if(CollectionUtil.isEmpty((Object) contextId) && TemplateTextType.class == clazz){
			return null;
		}
		return super.construct(id, contextId, clazz);
	}

	@Override
	public ITemplateModelConverter getModelConverter() {
		if(_converter == null){
			// The anonymous ConvertStructure resolves a template object back to its model element
			// by looking up the object's id through this factory's getModel.
			_converter = new CPlusPlusModelConverter(new ConvertStructure(true){
				@Override
				protected ModelElement getElement(ITemplateObject templateObject) {
					return getModel(templateObject.getId());
				}
			});
		}
		return _converter;
	}

	@Override
	public ITemplateObject getConstructed(String arg0) {
		// Delegates unchanged to the superclass lookup of an already constructed object by id.
		return super.getConstructed(arg0);
	}

	@Override
	protected Iterator constructedKeyIterator() {
		return super.constructedKeyIterator();
	}

}
