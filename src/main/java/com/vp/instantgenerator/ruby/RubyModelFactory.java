/*
 * Builds the Ruby template model by telling the generic code factory which Ruby classes implement
 * each template element kind and each named model kind. The Ruby classes are registered under both
 * the generic template type and their own type, and "Association", "Class", "Operation" and the
 * other kind names map to the same Ruby classes. Construction skips unnamed text types, and a
 * single RubyModelConverter is created on first request and reused; its structure resolves
 * template objects back to model elements by id through this factory.
 */
package com.vp.instantgenerator.ruby;

import com.vp.instantgenerator.templatecodemodel.ConvertStructure;
import com.vp.instantgenerator.templatecodemodel.ITemplateModelConverter;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;
import com.vp.instantgenerator.templatecodemodel.TemplatePackage;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelFactory;

import java.util.Iterator;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class RubyModelFactory extends CodeModelFactory {

	/**
	 * Created lazily by getModelConverter and kept for the factory's lifetime.
	 */
	private ITemplateModelConverter _converter;

	/**
	 *Creates an instance. 
	 */
	public RubyModelFactory(boolean isForward) {
		super(isForward);
	}

	protected String[] getLanguagesOrder() {
		return IRubyTemplateConstant.LANGUAGES_ORDER;
	}

	/**
	 * Each Ruby class is also mapped to itself, so a request for the Ruby type resolves to the
	 * same class as a request for the generic type.
	 */
	protected void setImplementations() {
		super.setImplementations();

		setImplementation(TemplateAssociation.class, RubyAssociation.class);
		setImplementation(RubyAssociation.class, RubyAssociation.class);

		setImplementation(TemplateAssociationClass.class, RubyAssociationClass.class);
		setImplementation(RubyAssociationClass.class, RubyAssociationClass.class);

		setImplementation(TemplateAssociationEnd.class, RubyAssociationEnd.class);
		setImplementation(RubyAssociationEnd.class, RubyAssociationEnd.class);

		setImplementation(TemplateAttribute.class, RubyAttribute.class);
		setImplementation(RubyAttribute.class, RubyAttribute.class);

		setImplementation(TemplateClass.class, RubyClass.class);
		setImplementation(RubyClass.class, RubyClass.class);

		setImplementation(TemplateOperation.class, RubyOperation.class);
		setImplementation(RubyOperation.class, RubyOperation.class);

		setImplementation(TemplatePackage.class, RubyPackage.class);
		setImplementation(RubyPackage.class, RubyPackage.class);

		setImplementation(TemplateParameter.class, RubyParameter.class);
		setImplementation(RubyParameter.class, RubyParameter.class);

	}

	/**
	 * Kind names coming from the model are resolved to the Ruby classes, matching the
	 * implementation mapping above.
	 */
	protected void setModelMappings() {
		super.setModelMappings();

		setModelMapping("Association", RubyAssociation.class);
		setModelMapping("AssociationClass", RubyAssociationClass.class);
		setModelMapping("AssociationEnd", RubyAssociationEnd.class);
		setModelMapping("Attribute", RubyAttribute.class);
		setModelMapping("Class", RubyClass.class);
		setModelMapping("Operation", RubyOperation.class);
		setModelMapping("Package", RubyPackage.class);
		setModelMapping("Parameter", RubyParameter.class);

	}

	/**
	 * A text type for which CollectionUtil.a holds on the name yields null instead of an object,
	 * so callers must allow for a missing text type.
	 */
	public ITemplateObject construct(String anId, String aName, Class aResultClass) {
		// unnamed text types are not constructed
		if (CollectionUtil.a((Object)aName) && (TemplateTextType.class == aResultClass)) {
			return null;
		}
		return super.construct(anId, aName, aResultClass);
	}
	
	/**
	 * Every call after the first returns the same converter, so the original name and
	 * documentation maps it reads through the options stay tied to one converter.
	 */
	public ITemplateModelConverter getModelConverter() {
		if(_converter == null){
			_converter = new RubyModelConverter(new ConvertStructure(true) {
				// The converter finds the model element behind a template object by passing the
				// object's id to this factory's getModel.
				protected ModelElement getElement(ITemplateObject object) {
					return RubyModelFactory.this.getModel(object.getId());
				}
			});
		}
		return _converter;
	}
	
	protected ITemplateObject getConstructed(String aKey) {
		return super.getConstructed(aKey);
	}

	protected Iterator constructedKeyIterator() {
		return super.constructedKeyIterator();
	}

}
