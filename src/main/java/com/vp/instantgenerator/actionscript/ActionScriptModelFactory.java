/*
 * Builds ActionScript-specific template objects for the template code model. Both the generic
 * template types and the ActionScript types are bound to the ActionScript implementation classes,
 * and model kind names such as "Class" or "Operation" are mapped to those same classes. One
 * ActionScriptModelConverter is created on first request and reused, with a convert structure that
 * finds model elements by object id through this factory. Construction skips unnamed text types,
 * and after all objects are built a duplicated-name map is computed over them.
 */
package com.vp.instantgenerator.actionscript;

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

import core.util.Cancellable;
import core.model.ModelElement;
import core.util.CollectionUtil;

public class ActionScriptModelFactory extends CodeModelFactory {

    /**
     * Created on the first getModelConverter call and returned by every later call.
     */
    private ITemplateModelConverter _converter;

    public ActionScriptModelFactory(boolean singleTransaction) {
        super(singleTransaction);
    }

    @Override
    protected String[] getLanguagesOrder() {
        return IActionScriptTemplateConstant.LANGUAGES_ORDER;
    }

    @Override
    protected void setImplementations() {
        // The base registrations run first; each ActionScript class is then bound both for its
        // generic template type and for itself, so asking for either yields the ActionScript
        // class.
        super.setImplementations();
        setImplementation(TemplateAssociation.class, ActionScriptAssociation.class);
        setImplementation(ActionScriptAssociation.class, ActionScriptAssociation.class);
        setImplementation(TemplateAssociationClass.class, ActionScriptAssociationClass.class);
        setImplementation(ActionScriptAssociationClass.class, ActionScriptAssociationClass.class);
        setImplementation(TemplateAssociationEnd.class, ActionScriptAssociationEnd.class);
        setImplementation(ActionScriptAssociationEnd.class, ActionScriptAssociationEnd.class);
        setImplementation(TemplateAttribute.class, ActionScriptAttribute.class);
        setImplementation(ActionScriptAttribute.class, ActionScriptAttribute.class);
        setImplementation(TemplateClass.class, ActionScriptClass.class);
        setImplementation(ActionScriptClass.class, ActionScriptClass.class);
        setImplementation(TemplateOperation.class, ActionScriptOperation.class);
        setImplementation(ActionScriptOperation.class, ActionScriptOperation.class);
        setImplementation(TemplatePackage.class, ActionScriptPackage.class);
        setImplementation(ActionScriptPackage.class, ActionScriptPackage.class);
        setImplementation(TemplateParameter.class, ActionScriptParameter.class);
        setImplementation(ActionScriptParameter.class, ActionScriptParameter.class);
    }

    @Override
    protected void setModelMappings() {
        // Maps the model's kind names onto the ActionScript classes after the base mappings.
        super.setModelMappings();
        setModelMapping("Association", ActionScriptAssociation.class);
        setModelMapping("AssociationClass", ActionScriptAssociationClass.class);
        setModelMapping("AssociationEnd", ActionScriptAssociationEnd.class);
        setModelMapping("Attribute", ActionScriptAttribute.class);
        setModelMapping("Class", ActionScriptClass.class);
        setModelMapping("Operation", ActionScriptOperation.class);
        setModelMapping("Package", ActionScriptPackage.class);
        setModelMapping("Parameter", ActionScriptParameter.class);
    }

    @Override
    public ITemplateObject construct(String id, String name, Class targetClass) {
        // A text type with an empty or null name yields null instead of an object.
        if (CollectionUtil.isEmpty(name) && TemplateTextType.class == targetClass) {
            return null;
        }
        return super.construct(id, name, targetClass);
    }

	@Override
	public ITemplateModelConverter getModelConverter() {
		if (_converter == null) {
			// The structure resolves each template object back to its model element via getModel
			// and the object's id.
			_converter = new ActionScriptModelConverter(
				new ConvertStructure(true) {
					@Override
					protected ModelElement getElement(ITemplateObject object) {
						return getModel(object.getId());
					}
				}
			);
		}
		return _converter;
	}

	@Override
	protected ITemplateObject getConstructed(String templateId) {
		return super.getConstructed(templateId);
	}

	@Override
	protected Iterator constructedKeyIterator() {
		return super.constructedKeyIterator();
	}

    /** The constructed objects; file names that would clash are given others first (the "duplicatedName" property). */
    @Override
    public ITemplateObject[] postConstruct(Cancellable cancellable) {
        // The base construction runs first so every object exists before names are compared; the
        // map returned by getDuplicatedNameMap is not kept here.
        ITemplateObject[] objects = super.postConstruct(cancellable);
        ActionScriptUtilities.getDuplicatedNameMap(this, getProperty());
        return objects;
    }
}
