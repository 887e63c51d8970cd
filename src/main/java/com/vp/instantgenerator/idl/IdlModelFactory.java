/*
 * Builds the IDL flavour of the template code model. It maps each generic template interface, and
 * each IDL class itself, to the IDL class the factory instantiates, and maps model element kinds
 * to IDL classes or mapping objects. It lazily supplies a single IdlModelConverter whose convert
 * structure looks model elements up through this factory. After construction,
 * IdlUtilities.getDuplicatedNameMap is run with the factory properties.
 */
package com.vp.instantgenerator.idl;

import com.vp.instantgenerator.templatecodemodel.ConvertStructure;
import com.vp.instantgenerator.templatecodemodel.ITemplateModelConverter;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.TemplateEnumerationLiteral;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;
import com.vp.instantgenerator.templatecodemodel.TemplatePackage;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelFactory;

import core.util.Cancellable;
import core.util.CollectionUtil;
import common.settings.ProjectSettings;
import core.model.ModelElement;

public class IdlModelFactory extends CodeModelFactory
{
	/**
	 * Created on the first getModelConverter call and reused afterwards.
	 */
	private ITemplateModelConverter _converter;

	/**
	 * @param createModel If need to create model
	 */
	public IdlModelFactory(boolean createModel)
	{
		super(createModel);
	}

	protected String[] getLanguagesOrder()
	{
		return IIdlTemplateConstant.LANGUAGES_ORDER;
	}

	protected void setImplementations()
	{
		// The superclass entries are set first, then these. Each template interface and its IDL
		// class both map to the IDL class, so a request by either name yields the IDL type.
		super.setImplementations();

		setImplementation(TemplateAssociation.class,IdlAssociation.class);
		setImplementation(IdlAssociation.class,IdlAssociation.class);
		setImplementation(TemplateAssociationClass.class,IdlAssociationClass.class);
		setImplementation(IdlAssociationClass.class,IdlAssociationClass.class);
		setImplementation(TemplateAssociationEnd.class,IdlAssociationEnd.class);
		setImplementation(IdlAssociationEnd.class,IdlAssociationEnd.class);
		setImplementation(TemplateAttribute.class,IdlAttribute.class);
		setImplementation(IdlAttribute.class,IdlAttribute.class);
		setImplementation(TemplateClass.class, IdlClass.class);
		setImplementation(IdlClass.class, IdlClass.class);
		setImplementation(TemplateDataType.class,IdlDataType.class);
		setImplementation(IdlDataType.class,IdlDataType.class);
		setImplementation(TemplateOperation.class,IdlOperation.class);
		setImplementation(IdlOperation.class,IdlOperation.class);
		setImplementation(TemplatePackage.class,IdlPackage.class);
		setImplementation(IdlPackage.class,IdlPackage.class);
		setImplementation(TemplateParameter.class,IdlParameter.class);
		setImplementation(IdlParameter.class,IdlParameter.class);
		setImplementation(TemplateTextType.class,IdlTextType.class);
		setImplementation(IdlTextType.class,IdlTextType.class);
		setImplementation(IdlEnum.class,IdlEnum.class);
		setImplementation(IdlEnumValue.class, IdlEnumValue.class);
		setImplementation(TemplateEnumerationLiteral.class,IdlEnumerationLiteral.class);
		setImplementation(IdlEnumerationLiteral.class,IdlEnumerationLiteral.class);
		setImplementation(IdlStruct.class,IdlStruct.class);
		setImplementation(IdlStructValue.class, IdlStructValue.class);
		
		setImplementation(IdlTypedef.class, IdlTypedef.class);
	}

	protected void setModelMappings()
	{
		// Attribute and Class go through mapping objects; the other kinds map directly to IDL
		// classes.
		super.setModelMappings();
		setModelMapping("Association", IdlAssociation.class);
		setModelMapping("AssociationClass", IdlAssociationClass.class);
		setModelMapping("AssociationEnd", IdlAssociationEnd.class);
		setModelMapping("Attribute", new IdlAttributeModelMapping());
		setModelMapping("Class", new IdlClassModelMapping());
		setModelMapping("DataType", IdlDataType.class);
		setModelMapping("Operation", IdlOperation.class);
		setModelMapping("Package", IdlPackage.class);
		setModelMapping("Parameter", IdlParameter.class);
	}

	/**
	 * Text types without a parent id are not constructed.
	 */
	public ITemplateObject construct(java.lang.String id, java.lang.String pid, java.lang.Class interfaceClass)
	{
		// The class is compared by identity, so only requests for exactly TemplateTextType with an
		// empty parent id are dropped.
		if(CollectionUtil.isEmpty((Object) pid) && (TemplateTextType.class == interfaceClass))
		{
			return null;
		}
		else
		{
			return super.construct(id, pid, interfaceClass);
		}
	}

	public ITemplateModelConverter getModelConverter()
	{
		if (_converter == null)
		{
			// The anonymous ConvertStructure resolves elements through this factory by object id
			// and reads the ignore-package stereotype from project settings on every call.
			_converter = new IdlModelConverter(
					new ConvertStructure(true)
					{

						protected ModelElement getElement(ITemplateObject obj)
						{
							return IdlModelFactory.this.getModel(obj.getId());
						}

						protected String getIgnorePackageStereotype()
						{
							return ProjectSettings.getInstance().getIgnorePackageStereotype();
						}
					});
		}
		return _converter;
	}

	protected ITemplateObject getConstructed(String id)
	                                  {
		return super.getConstructed(id);
	}

	protected java.util.Iterator constructedKeyIterator()
	{
		return super.constructedKeyIterator();
	}

	/** The constructed objects; file names that would clash are given others first (the "duplicatedName" property). */
	@Override
	public ITemplateObject[] postConstruct(Cancellable cancellable) {
		// The superclass runs first, so every constructed object exists when the duplicated-name
		// computation runs against the factory properties.
		ITemplateObject[] objects = super.postConstruct(cancellable);
		IdlUtilities.getDuplicatedNameMap(this, getProperty());
		return objects;
	}
}
