/*
 * Python model factory that makes every template element type and model type name construct its
 * Python subclass, such as PythonClass for TemplateClass or "Class". setImplementations and
 * setModelMappings extend the base registrations, construct skips nameless text types, and
 * getModelConverter hands out one lazily built PythonModelConverter. That converter's
 * ConvertStructure resolves template objects back to model elements by id through this factory's
 * getModel.
 */
package com.vp.instantgenerator.python;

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

public class PythonModelFactory extends CodeModelFactory implements PythonProject
{
	/**
	 * Created on the first getModelConverter call and reused afterwards, so every caller shares
	 * one converter.
	 */
	private ITemplateModelConverter _converter;
	
	public PythonModelFactory(boolean alwaysConstruct)
	{
		super(alwaysConstruct);
	}

	@Override
	protected String[] getLanguagesOrder()
	{
		return IPythonTemplateConstant.LANGUAGES_ORDER;
	}

	@Override
	protected void setImplementations()
	{
		// The base registrations run first so the Python ones replace them; each Python type is
		// mapped both from its template base type and from itself.
		super.setImplementations();
		setImplementation(TemplateAssociation.class, PythonAssociation.class);
		setImplementation(PythonAssociation.class, PythonAssociation.class);
		setImplementation(TemplateAssociationClass.class, PythonAssociationClass.class);
		setImplementation(PythonAssociationClass.class, PythonAssociationClass.class);
		setImplementation(TemplateAssociationEnd.class, PythonAssociationEnd.class);
		setImplementation(PythonAssociationEnd.class, PythonAssociationEnd.class);
		setImplementation(TemplateAttribute.class, PythonAttribute.class);
		setImplementation(PythonAttribute.class, PythonAttribute.class);
		setImplementation(TemplateClass.class, PythonClass.class);
		setImplementation(PythonClass.class, PythonClass.class);
		setImplementation(TemplateOperation.class, PythonOperation.class);
		setImplementation(PythonOperation.class, PythonOperation.class);
		setImplementation(TemplatePackage.class, PythonPackage.class);
		setImplementation(PythonPackage.class, PythonPackage.class);
		setImplementation(TemplateParameter.class, PythonParameter.class);
		setImplementation(PythonParameter.class, PythonParameter.class);
	}

	@Override
	protected void setModelMappings()
	{
		// These model type names resolve to the Python classes, on top of the base mappings.
		super.setModelMappings();
		setModelMapping("Association", PythonAssociation.class);
		setModelMapping("AssociationClass", PythonAssociationClass.class);
		setModelMapping("AssociationEnd", PythonAssociationEnd.class);
		setModelMapping("Attribute", PythonAttribute.class);
		setModelMapping("Class", PythonClass.class);
		setModelMapping("Operation", PythonOperation.class);
		setModelMapping("Package", PythonPackage.class);
		setModelMapping("Parameter", PythonParameter.class);
	}

	@Override
	public ITemplateObject construct(String id, String name, Class type)
	{
		// Only a TemplateTextType with an empty name gives null; every other request goes to the
		// base factory.
		if (CollectionUtil.isEmpty((Object) name) && TemplateTextType.class == type)
			// no need to construct untitled text content object
			return null;

		return super.construct(id, name, type);
	}

	@Override
	public ITemplateModelConverter getModelConverter()
	{
		if (null == _converter)
			_converter = new PythonModelConverter(new ConvertStructure(true)
			{
				// Elements are resolved by id through this factory's getModel, tying the converter
				// to the models this factory holds.
				@Override
				protected ModelElement getElement(ITemplateObject obj)
				{
					return getModel(obj.getId());
				}
			});
		return _converter;
	}

	@Override
	protected ITemplateObject getConstructed(String key)
	{
		return super.getConstructed(key);
	}

	@Override
	protected Iterator constructedKeyIterator()
	{
		return super.constructedKeyIterator();
	}
}
