/*
 * Builds Delphi template objects from model elements by binding each template interface, and each
 * model type name, to its Delphi class. Elements named "void" are turned away, so a void type
 * never becomes a template object. One DelphiModelConverter and one default package named after
 * the project are created on first request and reused. postConstruct adds a duplicated-name pass
 * on top of the inherited construction.
 */
package com.vp.instantgenerator.delphi;

import com.vp.instantgenerator.templatecodemodel.ConvertStructure;
import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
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

import core.util.Cancellable;
import core.util.CollectionUtil;
import app.project.Project2;
import core.model.ModelElement;

public class DelphiModelFactory extends CodeModelFactory {

	/**
	 * Created on the first getModelConverter call and shared afterwards.
	 */
	private ITemplateModelConverter _converter;
	/**
	 * Stays null while the factory has no project, so getDefaultPackage may return null.
	 */
	private DelphiPackage _defaultPackage;

	public DelphiModelFactory(boolean deep) {
		super(deep);
	}

	protected String[] getLanguagesOrder() {
		return IDelphiTemplateConstant.LANGUAGES_ORDER;
	}

	protected void setImplementations() {
		super.setImplementations();
		// Both the template interface and the Delphi class are mapped to the Delphi class, so a
		// request for either resolves to the same implementation.
		setImplementation(TemplateAssociation.class,
				DelphiAssociation.class);
		setImplementation(DelphiAssociation.class, DelphiAssociation.class);
		setImplementation(TemplateAssociationClass.class,
				DelphiAssociationClass.class);
		setImplementation(DelphiAssociationClass.class,
				DelphiAssociationClass.class);
		setImplementation(TemplateAssociationEnd.class,
				DelphiAssociationEnd.class);
		setImplementation(DelphiAssociationEnd.class,
				DelphiAssociationEnd.class);
		setImplementation(TemplateAttribute.class, DelphiAttribute.class);
		setImplementation(DelphiAttribute.class, DelphiAttribute.class);
		setImplementation(TemplateClass.class, DelphiClass.class);
		setImplementation(DelphiClass.class, DelphiClass.class);
		setImplementation(TemplateOperation.class, DelphiOperation.class);
		setImplementation(DelphiOperation.class, DelphiOperation.class);
		setImplementation(TemplatePackage.class, DelphiPackage.class);
		setImplementation(DelphiPackage.class, DelphiPackage.class);
		setImplementation(TemplateParameter.class, DelphiParameter.class);
		setImplementation(DelphiParameter.class, DelphiParameter.class);
	}

	protected void setModelMappings() {
		super.setModelMappings();
		// Maps model type names to Delphi classes.
		setModelMapping("Association",
				DelphiAssociation.class);
		setModelMapping("AssociationClass",
				DelphiAssociationClass.class);
		setModelMapping("AssociationEnd",
				DelphiAssociationEnd.class);
		setModelMapping("Attribute", DelphiAttribute.class);
		setModelMapping("Class", DelphiClass.class);
		setModelMapping("Operation", DelphiOperation.class);
		setModelMapping("Package", DelphiPackage.class);
		setModelMapping("Parameter", DelphiParameter.class);
	}

	public ITemplateObject construct(ModelElement object) {
		// A DataType element named "void" yields null instead of a type object.
		if (object != null && "DataType".equals(object.getModelType()) && "void".equals(object.getName()))
			return null;//if there are datatype "void"
		return super.construct(object);
	}

	public ITemplateObject construct(String modelElementId, String name,
			Class cls) {
		// An empty-named text type yields null. Any element named "void" also yields null,
		// whatever class is asked for.
		if (CollectionUtil.isEmpty(name) && TemplateTextType.class == cls)
			return null;
		if ("void".equals(name))
			return null;//if there are datatype "void"
		return super.construct(modelElementId, name, cls);
	}

	public ITemplateModelConverter getModelConverter() {
		// The converter's structure looks up each template object's model element by its id
		// through this factory.
		if (_converter == null)
			_converter = new DelphiModelConverter(new ConvertStructure(true) {

				protected ModelElement getElement(ITemplateObject object) {
					return getModel(object.getId());
				}
			});
		return _converter;
	}

	protected ITemplateObject getConstructed(String modelElementId) {
		return super.getConstructed(modelElementId);
	}

	protected Iterator constructedKeyIterator() {
		return super.constructedKeyIterator();
	}

	protected DelphiPackage getDefaultPackage() {
		if (_defaultPackage == null) {
			Project2 project = getProject();
			if (project != null) {
				// Builds a synthetic Package element named after the project, constructs it as a
				// DelphiPackage and registers its id with addId.
				ModelElement pkg = new EmptyMetaModelElement("Package");
				pkg.setName(project.getName());
				_defaultPackage = (DelphiPackage) construct(pkg);
				addId(_defaultPackage.getId());
			}
		}
		return _defaultPackage;
	}

	/** The constructed objects; file names that would clash are given others first (the "duplicatedName" property). */
	@Override
	public ITemplateObject[] postConstruct(Cancellable cancellable) {
		ITemplateObject[] objects = super.postConstruct(cancellable);
		// Runs only after the inherited postConstruct has built the objects. The objects from that
		// step are returned unchanged.
		DelphiUtilities.getDuplicatedNameMap(this, getProperty());
		return objects;
	}
}
