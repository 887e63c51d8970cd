/*
 * Makes the template code model build Ada 95 classes. Generic template types and model-type names
 * are mapped to their Ada95 counterparts, and the factory holds the generator option and variable
 * resolver those classes use when they initialize their bindings. Both registration overrides call
 * the base version first and then add the Ada95 entries. The model converter is built on first
 * request and reused, and it resolves template objects back to model elements through this
 * factory.
 */
package com.vp.instantgenerator.ada95;

import com.vp.instantgenerator.templatecodemodel.ConvertStructure;
import com.vp.instantgenerator.templatecodemodel.ITemplateModelConverter;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateEnumerationLiteral;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;
import com.vp.instantgenerator.templatecodemodel.TemplatePackage;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelFactory;

import core.options.GeneratorOption;
import core.model.ModelElement;

public class Ada95CodeModelFactory extends CodeModelFactory
{
	private final GeneratorOption _option;
	private final Ada95VariableResolver _variableResolver;

	private Ada95ModelConverter _modelConverter;

	public Ada95CodeModelFactory(GeneratorOption option, Ada95VariableResolver variableResolver)
	{
		// The superclass gets only the linked-project flag; the whole option is kept here for the
		// Ada95 classes to read later.
		super(option.isAllowFromLinkedProject());
		_option = option;
		_variableResolver = variableResolver;
	}

	@Override
	protected void setImplementations()
	{
		// Running the base registrations first keeps them, and the Ada95 entries are added after
		// them.
		super.setImplementations();

		setImplementation(TemplateClass.class, Ada95Class.class);
		// Each Ada95 class is registered against itself as well as against its template type, so
		// asking for either one yields the Ada95 class.
		setImplementation(Ada95Class.class, Ada95Class.class);

		setImplementation(TemplateAttribute.class, Ada95Attribute.class);
		setImplementation(Ada95Attribute.class, Ada95Attribute.class);

		setImplementation(TemplateOperation.class, Ada95Operation.class);
		setImplementation(Ada95Operation.class, Ada95Operation.class);

		setImplementation(TemplateParameter.class, Ada95Parameter.class);
		setImplementation(Ada95Parameter.class, Ada95Parameter.class);

		setImplementation(TemplateAssociation.class, Ada95Association.class);
		setImplementation(Ada95Association.class, Ada95Association.class);

		setImplementation(TemplateAssociationEnd.class, Ada95AssociationEnd.class);
		setImplementation(Ada95AssociationEnd.class, Ada95AssociationEnd.class);

		setImplementation(TemplatePackage.class, Ada95Package.class);
		setImplementation(Ada95Package.class, Ada95Package.class);

		setImplementation(TemplateEnumerationLiteral.class, Ada95EnumLiteral.class);
		setImplementation(Ada95EnumLiteral.class, Ada95EnumLiteral.class);

	}

	@Override
	protected void setModelMappings()
	{
		super.setModelMappings();

		setModelMapping("Class", Ada95Class.class);
		setModelMapping("Attribute", Ada95Attribute.class);
		setModelMapping("Operation", Ada95Operation.class);
		setModelMapping("Parameter", Ada95Parameter.class);
		setModelMapping("Association", Ada95Association.class);
		setModelMapping("AssociationEnd", Ada95AssociationEnd.class);
		setModelMapping("Package", Ada95Package.class);
		// Subsystems and collaborations are also built as Ada95Package, the same three parent
		// types that Ada95Package counts when it builds its dotted qualifier.
		setModelMapping("Subsystem", Ada95Package.class);
		setModelMapping("Collaboration", Ada95Package.class);
		setModelMapping("EnumerationLiteral", Ada95EnumLiteral.class);
	}

	public GeneratorOption getOption()
	{
		return _option;
	}

	public Ada95VariableResolver getVariableResolver()
	{
		return _variableResolver;
	}

	@Override
	public ITemplateModelConverter getModelConverter()
	{
		// The converter is created on the first call and kept in the field, so later calls return
		// the same instance.
		if (_modelConverter == null)
		{
			// The anonymous structure maps each template object back to its model element by
			// looking up the object's id with this factory's getModel.
			_modelConverter = new Ada95ModelConverter(new ConvertStructure(false)
			{
				@Override
				protected ModelElement getElement(ITemplateObject object)
				{
					return Ada95CodeModelFactory.this.getModel(object.getId());
				}
			});
		}
		return _modelConverter;
	}

	/** Template objects of this factory do not run the prepare phase. */
	protected boolean isPrepareSupported() {
		return false;
	}
}
