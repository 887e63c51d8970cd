/*
 * Configures the Objective-C variant of the code model factory by binding each generic template
 * element type to an Objective-C implementation and mapping model element kinds to those classes.
 * It also supplies the ObjectiveCModelConverter used for names and other values, which resolves
 * template objects back to model elements through this factory's getModel. After construction,
 * postConstruct has ObjectiveCUtilities build its duplicated-name map from the factory and its
 * properties.
 */
package com.vp.instantgenerator.objectivec;

import com.vp.instantgenerator.templatecodemodel.ConvertStructure;
import com.vp.instantgenerator.templatecodemodel.ITemplateModelConverter;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateEnumerationLiteral;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;
import com.vp.instantgenerator.templatecodemodel.TemplatePackage;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelFactory;

import java.util.Iterator;

import core.model.ModelElement;
import core.util.CollectionUtil;

public class ObjectiveCModelFactory extends CodeModelFactory {

	/**
	 * Created on the first call to getModelConverter and reused afterwards, so all conversions go
	 * through one converter instance.
	 */
	private ITemplateModelConverter _converter;

	public ObjectiveCModelFactory(boolean concurrentMode) {
		super(concurrentMode);
	}

	protected String[] getLanguagesOrder() {
		return IObjectiveCTemplateConstant.LANGUAGES_ORDER;
	}

	/**
	 * Both the generic template type and the Objective-C type are bound to the Objective-C class,
	 * so a request by either type yields the Objective-C implementation. Enum and enum value types
	 * are bound only to themselves.
	 */
	protected void setImplementations() {
		super.setImplementations();
		setImplementation(TemplateAssociation.class, ObjectiveCAssociation.class);
		setImplementation(ObjectiveCAssociation.class, ObjectiveCAssociation.class);
		setImplementation(TemplateAssociationClass.class, ObjectiveCAssociationClass.class);
		setImplementation(ObjectiveCAssociationClass.class, ObjectiveCAssociationClass.class);
		setImplementation(TemplateAssociationEnd.class, ObjectiveCAssociationEnd.class);
		setImplementation(ObjectiveCAssociationEnd.class, ObjectiveCAssociationEnd.class);
		setImplementation(TemplateAttribute.class, ObjectiveCAttribute.class);
		setImplementation(ObjectiveCAttribute.class, ObjectiveCAttribute.class);
		setImplementation(TemplateClass.class, ObjectiveCClass.class);
		setImplementation(ObjectiveCClass.class, ObjectiveCClass.class);
		setImplementation(TemplateOperation.class, ObjectiveCOperation.class);
		setImplementation(ObjectiveCOperation.class, ObjectiveCOperation.class);
		setImplementation(TemplatePackage.class, ObjectiveCPackage.class);
		setImplementation(ObjectiveCPackage.class, ObjectiveCPackage.class);
		setImplementation(TemplateParameter.class, ObjectiveCParameter.class);
		setImplementation(ObjectiveCParameter.class, ObjectiveCParameter.class);

		setImplementation(ObjectiveCEnum.class, ObjectiveCEnum.class);
		setImplementation(ObjectiveCEnumValue.class, ObjectiveCEnumValue.class);
		
		/*
		 * For enumeration
		 */
		setImplementation(TemplateEnumerationLiteral.class, ObjectiveCEnumerationLiteral.class);
		setImplementation(ObjectiveCEnumerationLiteral.class, ObjectiveCEnumerationLiteral.class);
	}
	
	/**
	 * Attribute and Class use mapping objects rather than a plain class, unlike the other kinds
	 * mapped here.
	 */
	protected void setModelMappings() {
		super.setModelMappings();
	
		setModelMapping("Association", ObjectiveCAssociation.class);
	    setModelMapping("AssociationClass", ObjectiveCAssociationClass.class);
	    setModelMapping("AssociationEnd", ObjectiveCAssociationEnd.class);
	    setModelMapping("Attribute", new ObjectiveCAttributeModelMapping());
	    setModelMapping("Class", new ObjectiveCClassModelMapping());
	    setModelMapping("Operation", ObjectiveCOperation.class);
	    setModelMapping("Package", ObjectiveCPackage.class);
	    setModelMapping("Parameter", ObjectiveCParameter.class);
	}

	/**
	 * A text type requested with no type name yields null instead of an element; all other
	 * requests go to the superclass.
	 */
	public ITemplateObject construct(String name, String type, Class preferredType) {
		if (CollectionUtil.isEmpty(type) && TemplateTextType.class == preferredType) {
			return null;
		}
		return super.construct(name, type, preferredType);
	}

	public ITemplateModelConverter getModelConverter() {
		if (_converter == null) {
			// The anonymous ConvertStructure resolves a template object to its model element by
			// looking up the object's id in this factory.
			_converter = new ObjectiveCModelConverter(new ConvertStructure(true) {
				protected ModelElement getElement(ITemplateObject tObj) {
					return ObjectiveCModelFactory.this.getModel(tObj.getId());
				}
			});
		}
		return _converter;
	}

	protected ITemplateObject getConstructed(String modelId) {
		return super.getConstructed(modelId);
	}

	protected Iterator constructedKeyIterator() {
		return super.constructedKeyIterator();
	}

	/** Once constructed, classes and packages whose files would share a name get names of their own ("duplicatedName"). */
	public ITemplateObject[] postConstruct(core.util.Cancellable cancellable) {
		// The superclass result is returned unchanged; the duplicated-name map is built only after
		// all objects are constructed.
		ITemplateObject[] objects = super.postConstruct(cancellable);
		ObjectiveCUtilities.getDuplicatedNameMap(this, getProperty());
		return objects;
	}
}
