/*
 * Configures template-model construction for Java. It registers the Java implementation class for
 * each generic template type, and maps model element kind names to Java classes or mapping
 * objects. It supplies one lazily created JavaModelConverter whose ConvertStructure resolves
 * template objects to model elements by id through this factory. It also skips text types that
 * have no name. When the "generate-ant-build-file" property is on, it appends an Ant build object
 * after all constructed objects.
 */
package com.vp.instantgenerator.java;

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
import com.vp.instantgenerator.templatecodemodel.code.CodeAnnotationProperty;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelFactory;

import java.util.Iterator;

import core.util.Cancellable;
import core.util.CollectionUtil;
import core.model.ModelElement;

public class JavaModelFactory extends CodeModelFactory {

    /**
     * Created on the first getModelConverter call and reused on every later call.
     */
    private ITemplateModelConverter _converter;

    public JavaModelFactory(boolean generateAll) {
        super(generateAll);
    }

    protected String[] getLanguagesOrder() {
        // The language order comes from the shared Java template constants rather than being
        // computed here.
        return IJavaTemplateConstant.LANGUAGES_ORDER;
    }

    protected void setImplementations() {
        // The superclass registrations run first, and the Java entries are registered after them.
        // Each Java class is also registered against itself, so a request for the Java type
        // resolves as well as a request for the generic one.
        super.setImplementations();

        /* Java */
        setImplementation(TemplateAssociation.class, JavaAssociation.class);
        setImplementation(JavaAssociation.class, JavaAssociation.class);
        setImplementation(TemplateAssociationClass.class, JavaAssociationClass.class);
        setImplementation(JavaAssociationClass.class, JavaAssociationClass.class);
        setImplementation(TemplateAssociationEnd.class, JavaAssociationEnd.class);
        setImplementation(JavaAssociationEnd.class, JavaAssociationEnd.class);
        setImplementation(TemplateAttribute.class, JavaAttribute.class);
        setImplementation(JavaAttribute.class, JavaAttribute.class);
        setImplementation(TemplateClass.class, JavaClass.class);
        setImplementation(JavaClass.class, JavaClass.class);
        setImplementation(TemplateGeneralization.class, JavaGeneralization.class);
        setImplementation(JavaGeneralization.class, JavaGeneralization.class);
        setImplementation(TemplateOperation.class, JavaOperation.class);
        setImplementation(JavaOperation.class, JavaOperation.class);
        setImplementation(TemplatePackage.class, JavaPackage.class);
        setImplementation(JavaPackage.class, JavaPackage.class);
        setImplementation(TemplateParameter.class, JavaParameter.class);
        setImplementation(JavaParameter.class, JavaParameter.class);
        setImplementation(TemplateRealization.class, JavaRealization.class);
        setImplementation(JavaRealization.class, JavaRealization.class);
        setImplementation(TemplateTemplateParameter.class, JavaTemplateParameter.class);
        setImplementation(JavaTemplateParameter.class, JavaTemplateParameter.class);
        setImplementation(TemplateTemplateTypeBindDetails.class, JavaTemplateTypeBindDetails.class);
        setImplementation(JavaTemplateTypeBindDetails.class, JavaTemplateTypeBindDetails.class);
        setImplementation(TemplateTemplateTypeBindInfo.class, JavaTemplateTypeBindInfo.class);
        setImplementation(JavaTemplateTypeBindInfo.class, JavaTemplateTypeBindInfo.class);

        /* Code */
        setImplementation(CodeAnnotationProperty.class, JavaAnnotationProperty.class);
        // Enum and enum value types are registered only against themselves, with no generic
        // counterpart.
        setImplementation(JavaEnum.class, JavaEnum.class);
        setImplementation(JavaEnumValue.class, JavaEnumValue.class);
        setImplementation(TemplateEnumerationLiteral.class, JavaEnumerationLiteral.class);
        setImplementation(JavaEnumerationLiteral.class, JavaEnumerationLiteral.class);
    }

    protected void setModelMappings() {
        // Runs after the superclass mappings. "Attribute" and "Class" use mapping objects instead
        // of a plain class; the other kinds map straight to a Java class.
        super.setModelMappings();

        /* Java */
        setModelMapping("Association", JavaAssociation.class);
        setModelMapping("AssociationClass", JavaAssociationClass.class);
        setModelMapping("AssociationEnd", JavaAssociationEnd.class);
        setModelMapping("Attribute", new JavaAttributeModelMapping());
        setModelMapping("Class", new JavaClassModelMapping());
        setModelMapping("Generalization", JavaGeneralization.class);
        setModelMapping("Operation", JavaOperation.class);
        setModelMapping("Package", JavaPackage.class);
        setModelMapping("Parameter", JavaParameter.class);
        setModelMapping("Realization", JavaRealization.class);
        setModelMapping("TemplateParameter", JavaTemplateParameter.class);
        setModelMapping("TemplateTypeBindDetails", JavaTemplateTypeBindDetails.class);
        setModelMapping("TemplateTypeBindInfo", JavaTemplateTypeBindInfo.class);
    }


	public ITemplateObject construct(String modelUID, String name, Class templateClass) {
		// A text type with an empty name is not constructed, and null is returned instead; every
		// other request goes to the superclass.
		if (CollectionUtil.isEmpty(name) && TemplateTextType.class == templateClass) {
			return null;
		}
		return super.construct(modelUID, name, templateClass);
	}    

    public ITemplateModelConverter getModelConverter() {
        // The anonymous ConvertStructure looks up the underlying ModelElement by the template
        // object's id through getModel on this factory.
        if (_converter == null) {
            ConvertStructure convert = new ConvertStructure(true) {
                protected ModelElement getElement(ITemplateObject element) {
                    return getModel(element.getId());
                }
            };
            _converter = new JavaModelConverter(convert);
        }

        return _converter;
    }

    protected ITemplateObject getConstructed(String key) {
        // Delegates unchanged to the superclass.
        return super.getConstructed(key);
    }

    protected Iterator constructedKeyIterator() {
        // Delegates unchanged to the superclass.
        return super.constructedKeyIterator();
    }    

    /**
     * With "generate-ant-build-file" on, a build.xml that compiles the generated files is made
     * last, after every other object.
     */
    public ITemplateObject[] postConstruct(Cancellable cancellable) {
        ITemplateObject[] objects = super.postConstruct(cancellable);
        // Boolean.valueOf accepts only "true", ignoring case; a missing property reads as false
        // and leaves the array untouched.
        if (!Boolean.valueOf((String) getProperty().get("generate-ant-build-file")).booleanValue()) {
            return objects;
        }
        // The objects are copied into an array one slot longer, so the build object sits at the
        // end: with 3 objects, it lands at index 3.
        ITemplateObject[] all = new ITemplateObject[objects.length + 1];
        System.arraycopy(objects, 0, all, 0, objects.length);
        all[objects.length] = new JavaAntBuild(this);
        return all;
    }
}
