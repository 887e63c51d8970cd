/*
 * Sets up the template model factory for Perl: it registers Perl classes as the implementations of
 * the generic template types and of the model element kinds named by strings, so constructed
 * objects are Perl-specific. It also supplies the Perl language order, declines to build unnamed
 * text types, and lazily creates one PerlModelConverter whose convert structure resolves model
 * elements by id through this factory.
 */
package com.vp.instantgenerator.perl;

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

import core.model.ModelElement;
import core.util.CollectionUtil;

public class PerlModelFactory extends CodeModelFactory
{
	/**
	 * Created on the first getModelConverter call and reused after that.
	 */
	private ITemplateModelConverter _converter;

	public PerlModelFactory(boolean includeNode)
	{
		super(includeNode);
	}

	protected String[] getLanguagesOrder()
	{
		return IPerlTemplateConstant.LANGUAGES_ORDER;
	}

	protected void setImplementations()
	{
		// The base registrations run first, and the Perl entries are set after them.
		super.setImplementations();

		// Each generic type and its Perl subtype both map to the Perl class, so a request for
		// either kind produces the Perl implementation.
		setImplementation(TemplateAssociation.class, PerlAssociation.class);
		setImplementation(PerlAssociation.class, PerlAssociation.class);

		setImplementation(TemplateAssociationClass.class, PerlAssociationClass.class);
		setImplementation(PerlAssociationClass.class, PerlAssociationClass.class);

		setImplementation(TemplateAssociationEnd.class, PerlAssociationEnd.class);
		setImplementation(PerlAssociationEnd.class, PerlAssociationEnd.class);

		setImplementation(TemplateAttribute.class, PerlAttribute.class);
		setImplementation(PerlAttribute.class, PerlAttribute.class);

		setImplementation(TemplateClass.class, PerlClass.class);
		setImplementation(PerlClass.class, PerlClass.class);

		setImplementation(TemplateOperation.class, PerlOperation.class);
		setImplementation(PerlOperation.class, PerlOperation.class);

		setImplementation(TemplatePackage.class, PerlPackage.class);
		setImplementation(PerlPackage.class, PerlPackage.class);

		setImplementation(TemplateParameter.class, PerlParameter.class);
		setImplementation(PerlParameter.class, PerlParameter.class);
	}

	protected void setModelMappings()
	{
		super.setModelMappings();

		// Maps model element kind names to the Perl classes used to build them.
		setModelMapping("Association", PerlAssociation.class);
		setModelMapping("AssociationClass", PerlAssociationClass.class);
		setModelMapping("AssociationEnd", PerlAssociationEnd.class);
		setModelMapping("Attribute", PerlAttribute.class);
		setModelMapping("Class", PerlClass.class);
		setModelMapping("Operation", PerlOperation.class);
		setModelMapping("Package", PerlPackage.class);
		setModelMapping("Parameter", PerlParameter.class);
	}

	public ITemplateObject construct(String id, String name, Class clazz)
	{
		// A text type with an empty name yields null instead of an object; every other request
		// goes to the base factory.
		if(CollectionUtil.isEmpty((Object) name) && TemplateTextType.class == clazz)
			return null;
		else
			return super.construct(id, name, clazz);
	}

	public ITemplateModelConverter getModelConverter()
	{
		if(_converter == null)
		{
			// The anonymous structure resolves each template object's model element through this
			// factory's getModel, keyed by the object's id.
			_converter = new PerlModelConverter(new ConvertStructure(true)
			{
				protected ModelElement getElement(ITemplateObject p_to)
				{
					return PerlModelFactory.this.getModel(p_to.getId());
				}
			});
		}

		return _converter;
	}

	protected ITemplateObject getConstructed(String key)
	{
		return super.getConstructed(key);
	}

	protected Iterator constructedKeyIterator()
	{
		return super.constructedKeyIterator();
	}
}
