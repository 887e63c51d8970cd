/*
 * Gives the shared code model factory the classes of one .NET language. A subclass names its
 * class, attribute, operation and parameter classes, and setImplementations and setModelMappings
 * register them beside the fixed association, package, enumeration-literal and template-parameter
 * classes. postConstruct then collects the DotNetClass objects the base factory built and has each
 * one resolve its inheritance. classIterator serves that list, and notifyGenerated reports a
 * generated class's warnings to the listeners. postConstruct has to run before classIterator
 * returns any class.
 */
package com.vp.instantgenerator.dotnet;

import com.vp.instantgenerator.dotnet.warning.DotNetCodeGenerationWarning;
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
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateParameter;
import com.vp.instantgenerator.templatecodemodel.code.CodeAttribute;
import com.vp.instantgenerator.templatecodemodel.code.CodeClass;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelFactory;
import com.vp.instantgenerator.templatecodemodel.code.CodeOperation;
import com.vp.instantgenerator.templatecodemodel.code.CodeParameter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import core.util.Cancellable;

/**
 * The model factory of the .NET languages: it builds the language's class, attribute, operation,
 * parameter, property and association-end classes, holds the user's options, resolves each
 * class's inheritance once everything is constructed and reports the warnings a class collected
 * when it is generated. The classes leave themselves in the arguments ("class") for the writer.
 */
public abstract class DotNetCodeModelFactory extends CodeModelFactory {

	private final DotNetGeneratorOption _option;

	/**
	 * Each postConstruct call appends to this list and nothing clears it; it stays empty until the
	 * first call.
	 */
	private final List<DotNetClass> _classes = new ArrayList<DotNetClass>();

	public DotNetCodeModelFactory(DotNetGeneratorOption option) {
		super(false);
		_option = option;
	}

	public DotNetGeneratorOption getOption() {
		return _option;
	}

	/** Whether the language tells names apart by case (C#) or not (VB.NET). */
	public abstract boolean isCaseSensitive();

	/**
	 * These getters are called anew at every use in the registration methods, so each must return
	 * the same class every time for the registrations to agree.
	 */
	protected abstract Class getDotNetClassImplClass();

	protected abstract Class getDotNetAttributeClass();

	protected abstract Class getDotNetOperationClass();

	protected abstract Class getDotNetParameterClass();

	protected abstract Class getDotNetPropertyClass();

	/**
	 * This is the one override point for association ends: its result feeds the interface
	 * registration, the self-registration and the "AssociationEnd" mapping.
	 */
	protected Class getDotNetAssociationEndClass() {
		return DotNetAssociationEnd.class;
	}

	protected void setImplementations() {
		super.setImplementations();

		// The template-model type and its code-model base both resolve to the one language class.
		setImplementation(TemplateClass.class, getDotNetClassImplClass());
		setImplementation(CodeClass.class, getDotNetClassImplClass());
		setImplementation(TemplateAttribute.class, getDotNetAttributeClass());
		setImplementation(CodeAttribute.class, getDotNetAttributeClass());
		setImplementation(TemplateOperation.class, getDotNetOperationClass());
		setImplementation(CodeOperation.class, getDotNetOperationClass());
		setImplementation(TemplateParameter.class, getDotNetParameterClass());
		setImplementation(CodeParameter.class, getDotNetParameterClass());
		setImplementation(TemplatePackage.class, DotNetPackage.class);
		setImplementation(TemplateAssociation.class, DotNetAssociation.class);
		setImplementation(TemplateAssociationEnd.class, getDotNetAssociationEndClass());
		setImplementation(TemplateAssociationClass.class, DotNetAssociationClass.class);
		setImplementation(TemplateEnumerationLiteral.class, DotNetEnumerationLiteral.class);
		setImplementation(TemplateTemplateParameter.class, DotNetTemplateParameter.class);
		// Each language class is also registered for itself, so a lookup by the concrete class
		// finds that class.
		Class[] own = { getDotNetClassImplClass(), getDotNetAttributeClass(), getDotNetOperationClass(), getDotNetParameterClass(),
				DotNetPackage.class, DotNetAssociation.class, getDotNetAssociationEndClass(), DotNetAssociationClass.class,
				DotNetEnumerationLiteral.class, DotNetTemplateParameter.class };
		for (int i = 0; i < own.length; i++) {
			setImplementation(own[i], own[i]);
		}
	}

	protected void setModelMappings() {
		super.setModelMappings();

		// Model type names map to the same subclass-chosen classes registered above.
		setModelMapping("Class", getDotNetClassImplClass());
		setModelMapping("Attribute", getDotNetAttributeClass());
		setModelMapping("Operation", getDotNetOperationClass());
		setModelMapping("Parameter", getDotNetParameterClass());
		// Subsystem, Collaboration and Model containers are built as the same DotNetPackage class
		// as Package.
		setModelMapping("Package", DotNetPackage.class);
		setModelMapping("Subsystem", DotNetPackage.class);
		setModelMapping("Collaboration", DotNetPackage.class);
		setModelMapping("Model", DotNetPackage.class);
		setModelMapping("Association", DotNetAssociation.class);
		setModelMapping("AssociationEnd", getDotNetAssociationEndClass());
		setModelMapping("AssociationClass", DotNetAssociationClass.class);
		setModelMapping("EnumerationLiteral", DotNetEnumerationLiteral.class);
		setModelMapping("TemplateParameter", DotNetTemplateParameter.class);
	}

	/** Once every object is constructed, each class takes in what its bases give it and is validated. */
	public ITemplateObject[] postConstruct(Cancellable cancellable) {
		ITemplateObject[] objects = super.postConstruct(cancellable);
		// Only DotNetClass objects are listed, but the full array is still returned, other objects
		// included.
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] instanceof DotNetClass) {
				_classes.add((DotNetClass) objects[i]);
			}
		}
		// Resolution starts only after the whole array has been scanned, so while any class
		// resolves, the list already holds every class.
		for (DotNetClass dotNetClass : _classes) {
			dotNetClass.resolveInheritance();
		}
		return objects;
	}

	/** The classes constructed. */
	public Iterator classIterator() {
		return _classes.iterator();
	}

	/** A generated class's warnings are reported to the listeners. */
	public void notifyGenerated(ITemplateObject templateObject) {
		super.notifyGenerated(templateObject);
		if (templateObject instanceof DotNetClass) {
			// Makes one notifyWarningOccurred call per warning, in iterator order, passing its
			// message, the class and the warning; any other object gets only the base
			// notification.
			for (Iterator it = ((DotNetClass) templateObject).warningIterator(); it.hasNext();) {
				DotNetCodeGenerationWarning warning = (DotNetCodeGenerationWarning) it.next();
				notifyWarningOccurred(warning.getMessage(), templateObject, warning);
			}
		}
	}

	/** The .NET classes are prepared by their perform only. */
	protected boolean isPrepareSupported() {
		return false;
	}
}
