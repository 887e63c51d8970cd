/*
 * Sets up the Objective-C code model. It registers which Objective-C classes stand for the generic
 * template types, and which implementation or mapping object each model type name resolves to. It
 * also builds one model converter the first time it is asked for and reuses it. After construction
 * it stores replacement names in the "duplicatedName" property for classes and packages whose file
 * names would otherwise collide. It returns null, rather than building an object, when a text type
 * is requested with an empty type string.
 */
package com.vp.instantgenerator.objectivec2;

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

import core.util.CollectionUtil;
import core.model.ModelElement;

public class ObjectiveC2ModelFactory extends CodeModelFactory
{
	/**
	 * Starts as null, is created on the first getModelConverter call, and is then returned on
	 * every later call.
	 */
	private ITemplateModelConverter _converter;

	public ObjectiveC2ModelFactory(boolean concurrentMode)
	{
		super(concurrentMode);
	}

	protected String[] getLanguagesOrder()
	{
		return IObjectiveC2TemplateConstant.LANGUAGES_ORDER;
	}

	protected void setImplementations()
	{
		super.setImplementations();
		
		// Each Objective-C class is registered twice: under its generic template type and under
		// itself.
		setImplementation(TemplateAssociation.class, ObjectiveC2Association.class);
		setImplementation(ObjectiveC2Association.class, ObjectiveC2Association.class);
		setImplementation(TemplateAssociationClass.class, ObjectiveC2AssociationClass.class);
		setImplementation(ObjectiveC2AssociationClass.class, ObjectiveC2AssociationClass.class);
		setImplementation(TemplateAssociationEnd.class, ObjectiveC2AssociationEnd.class);
		setImplementation(ObjectiveC2AssociationEnd.class, ObjectiveC2AssociationEnd.class);
		setImplementation(TemplateAttribute.class, ObjectiveC2Attribute.class);
		setImplementation(ObjectiveC2Attribute.class, ObjectiveC2Attribute.class);
		setImplementation(TemplateClass.class, ObjectiveC2Class.class);
		setImplementation(ObjectiveC2Class.class, ObjectiveC2Class.class);
		setImplementation(TemplateOperation.class, ObjectiveC2Operation.class);
		setImplementation(ObjectiveC2Operation.class, ObjectiveC2Operation.class);
		setImplementation(TemplatePackage.class, ObjectiveC2Package.class);
		setImplementation(ObjectiveC2Package.class, ObjectiveC2Package.class);
		setImplementation(TemplateParameter.class, ObjectiveC2Parameter.class);
		setImplementation(ObjectiveC2Parameter.class, ObjectiveC2Parameter.class);
			
		// The enum and enum value classes are registered only under themselves; the enumeration
		// literal also gets a generic template key.
		setImplementation(ObjectiveC2Enum.class, ObjectiveC2Enum.class);
		setImplementation(ObjectiveC2EnumValue.class, ObjectiveC2EnumValue.class);
		setImplementation(TemplateEnumerationLiteral.class, ObjectiveC2EnumerationLiteral.class);
		setImplementation(ObjectiveC2EnumerationLiteral.class, ObjectiveC2EnumerationLiteral.class);		
	}

	protected void setModelMappings()
	{
		super.setModelMappings();
		
		setModelMapping("Association", ObjectiveC2Association.class);
		setModelMapping("AssociationClass", ObjectiveC2AssociationClass.class);
		setModelMapping("AssociationEnd", ObjectiveC2AssociationEnd.class);
		// Attribute and Class map to mapping objects instead of plain implementation classes,
		// unlike the other model type names here.
		setModelMapping("Attribute", new ObjectiveC2AttributeModelMapping());
		setModelMapping("Class", new ObjectiveC2ClassModelMapping());
		setModelMapping("Operation", ObjectiveC2Operation.class);
		setModelMapping("Package", ObjectiveC2Package.class);
		setModelMapping("Parameter", ObjectiveC2Parameter.class);
	}

	public ITemplateObject construct(String name, String type, Class preferredType)
	{
		// Only text types are filtered: a null or empty type string gives null. Every other
		// preferred type, and any non-empty text type, goes on to the base construction.
		if (preferredType == TemplateTextType.class) {
			if (CollectionUtil.isEmpty(type)) {
				return null;
			}
		}

		return super.construct(name, type, preferredType);
	}

	public ITemplateModelConverter getModelConverter()
	{
		if (this._converter == null) {
			// The anonymous ConvertStructure finds each source element by looking up this
			// factory's model under the template object's id. The converter therefore reads from
			// the same models this factory built.
			this._converter = new ObjectiveC2ModelConverter(new ConvertStructure(true)
			{
				protected ModelElement getElement(ITemplateObject tObj)
				{
					return ObjectiveC2ModelFactory.this.getModel(tObj.getId());
				}
			});
		}
		return this._converter;
	}

	protected ITemplateObject getConstructed(String modelId)
	{
		return super.getConstructed(modelId);
	}

	protected Iterator constructedKeyIterator()
	{
		return super.constructedKeyIterator();
	}

	/** Once constructed, classes and packages whose files would share a name get names of their own ("duplicatedName"). */
	public ITemplateObject[] postConstruct(core.util.Cancellable cancellable) {
		// Base post-construction runs first, so every object exists before the duplicate-name pass
		// compares file names.
		ITemplateObject[] objects = super.postConstruct(cancellable);
		ObjectiveC2Utilities.getDuplicatedNameMap(this, getProperty());
		return objects;
	}
}
