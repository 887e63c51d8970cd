/*
 * Models a UML association class for C++ generation, where one of its linked elements is a
 * TemplateAssociation whose two ends it reads. The _mode field, set by t_prepare to FROM or TO,
 * selects which end the mode-dependent getters report on, so t_prepare must run before they are
 * read. p_getAttributes and p_getOperations visit both modes in turn and, for each navigable end,
 * build a member attribute or a setter/getter pair for the given class, typed with the element at
 * that end. An unnamed end can get a generated name that is written back into the model end.
 */
package com.vp.instantgenerator.cplusplus;

import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateModelConverter;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;

import java.util.Iterator;
import java.util.List;

import core.util.CollectionUtil;
import shared.model.AggregationKind;
import core.model.ModelElement;

public class CPlusPlusAssociationClass extends TemplateAssociationClass implements ICPlusPlusTemplateConstant
{
	/**
	 * The only mode values the getters recognise; with any other mode, including the initial null,
	 * they return null, "" or false.
	 */
	public static final String MODE_FROM = "FROM";
	public static final String MODE_TO = "TO";

	/**
	 * Mutable selector shared by every mode-dependent getter; changed only by t_prepare, so the
	 * two passes in p_getAttributes and p_getOperations leave it set to TO.
	 */
	private String _mode;

	public CPlusPlusAssociationClass(TemplateModelFactory factory, ModelElement modelObject)
	{
		super(factory, modelObject);
	}
	
	/**
	 * Builds one pointer-or-value attribute per navigable end for fromVo, naming it after the end
	 * and typing it with the element at that end; a non-navigable end, or one with no element,
	 * adds nothing.
	 */
	public CPlusPlusAttribute[] p_getAttributes(CPlusPlusClass fromVo)
	{
		// new Boolean(String) is true only for "true" in any letter case, so a missing property
		// means false.
		boolean isPointerForComposition = new Boolean((String)this.getFactory().getProperty().get("pointer-for-composition")).booleanValue();
		
		List attributes = CollectionUtil.newList();
		
		ITemplateModelConverter modelConverter = this.getModelConverter();
		String[] modes = new String[] {MODE_FROM, MODE_TO};
		// Declared outside the loop, so a name generated in the FROM pass is already in the list
		// when the TO pass checks for clashes.
		List attributeNames = CollectionUtil.newList();
		for (int ii=0; ii<modes.length; ii++) {
			this.t_prepare(modes[ii]);
			if (this.t_isNaviable()) {
				// Collects the check names of the class's existing attributes so that an unnamed
				// end gets a generated name that does not clash with them or with the other end's.
				for (Iterator iterator=fromVo.attributeIterator(); iterator.hasNext();) {
					TemplateAttribute attributeVo = (TemplateAttribute)iterator.next();
					CollectionUtil.add(attributeNames, CPlusPlusUtilities.getAttributeCheckName(attributeVo.getName(), this.getFactory().getProperty()));
				}

				// A fresh attribute built by the factory from an empty "Attribute" element; the
				// cast assumes the factory yields a CPlusPlusAttribute.
				CPlusPlusAttribute attributeVo = (CPlusPlusAttribute)this.getFactory().construct(new EmptyMetaModelElement("Attribute"));
				attributeVo.setDocumentation(this.getDocumentation());
				// This call may generate a name, add it to attributeNames and rename the model
				// end.
				attributeVo.setName(this.t_getSimpleName(attributeNames));
				attributeVo.setType((ITemplateClass_TemplateDataType)this.t_getEndElement());
				
				// The "*" is added when the property is "true" or when the aggregation kind chosen
				// by t_getAggregationKind, which reads the opposite end, is anything but NONE.
				if (isPointerForComposition || AggregationKind.NONE != AggregationKind.fromName(this.t_getAggregationKind())) {
					attributeVo.setTypeModifier("*");
				}
				
				// The end visibility text (such as "private : ") is reduced by getSimpleVisibility
				// and then passed to the model converter with the generator properties.
				attributeVo.setVisibility(modelConverter.convertVisibility(attributeVo, CPlusPlusUtilities.getSimpleVisibility(this.t_getEndVisibility()), this.getFactory().getProperty()));
				attributes = CollectionUtil.add(attributes, attributeVo).toList();
			}
		}

		return (CPlusPlusAttribute[])CollectionUtil.toArray(attributes, CPlusPlusAttribute.class);
	}

	/**
	 * Builds a public setter and getter per navigable end, using the same naming and pointer rules
	 * as p_getAttributes.
	 */
	public CPlusPlusOperation[] p_getOperations(CPlusPlusClass fromVo)
	{
		boolean isPointerForComposition = new Boolean((String)this.getFactory().getProperty().get("pointer-for-composition")).booleanValue();

		List operations = CollectionUtil.newList();
		
		String[] modes = new String[] {MODE_FROM, MODE_TO};
		for (int ii=0; ii<modes.length; ii++) {
			this.t_prepare(modes[ii]);
			if (this.t_isNaviable()) {
				// Unlike p_getAttributes, the list is rebuilt in each pass, so only the class's
				// own attributes and names generated in this pass are checked.
				List attributeNames = CollectionUtil.newList();
				for (Iterator iterator=fromVo.attributeIterator(); iterator.hasNext();) {
					TemplateAttribute attributeVo = (TemplateAttribute)iterator.next();
					CollectionUtil.add(attributeNames, CPlusPlusUtilities.getAttributeCheckName(attributeVo.getName(), this.getFactory().getProperty()));
				}

				// set
				CPlusPlusOperation setterOperationVo = (CPlusPlusOperation)this.getFactory().construct(new EmptyMetaModelElement("Operation"));
				// The setter name joins "set" with the end name whose first character
				// t_getUpperName makes upper case.
				setterOperationVo.setName(CPlusPlusUtilities.concatName("set", this.t_getUpperName(attributeNames)));
				setterOperationVo.setVisibility("public");
				setterOperationVo.setReturnType((ITemplateClass_TemplateDataType)this.getFactory().construct("void", "void", TemplateTextType.class));

				// The single setter parameter takes the end's simple name and the end element as
				// type.
				CPlusPlusParameter parameterVo = (CPlusPlusParameter)this.getFactory().construct(new EmptyMetaModelElement("Parameter"));
				parameterVo.setName(this.t_getSimpleName(attributeNames));
				parameterVo.setType((ITemplateClass_TemplateDataType)this.t_getEndElement());
				
				if (isPointerForComposition || AggregationKind.NONE != AggregationKind.fromName(this.t_getAggregationKind())) {
					parameterVo.setTypeModifier("*");
				}

				setterOperationVo.addParameter(parameterVo);
				
				operations = CollectionUtil.add(operations, setterOperationVo).toList();

				// Ties the setter to this association class, the current mode and the body
				// template file.
				setterOperationVo.setReference(new OperationReferenceImpl(this, modes[ii], "CPlusPlusAssociationClass_Set.vm"));

				// get
				CPlusPlusOperation getterOperationVo = (CPlusPlusOperation)this.getFactory().construct(new EmptyMetaModelElement("Operation"));
				getterOperationVo.setName(CPlusPlusUtilities.concatName("get", this.t_getUpperName(attributeNames)));
				getterOperationVo.setVisibility("public");
				// The getter returns the end element, pointer-qualified by the same rule as the
				// setter parameter.
				getterOperationVo.setReturnType((ITemplateClass_TemplateDataType)this.t_getEndElement());

				if (isPointerForComposition || AggregationKind.NONE != AggregationKind.fromName(this.t_getAggregationKind())) {
					getterOperationVo.setReturnTypeModifier("*");
				}

				operations = CollectionUtil.add(operations, getterOperationVo).toList();

				getterOperationVo.setReference(new OperationReferenceImpl(this, modes[ii], "CPlusPlusAssociationClass_Get.vm"));
			}
		}
		
		return (CPlusPlusOperation[])CollectionUtil.toArray(operations, CPlusPlusOperation.class);
	}
	
	/**
	 * Re-declaring the protected method in this package makes it callable from other classes in
	 * this package.
	 */
	@Override
	protected void setName(String name)
	{
		super.setName(name);
	}
	
	/**
	 * Passes an empty list, so no clash check against existing attributes is made; the result
	 * carries the attribute-prefix and optionally a lower-case first character.
	 */
	public String t_getAttributeName()
	{
		return CPlusPlusUtilities.addPrefix(this.t_getSimpleName(CollectionUtil.newList()), (String)this.getFactory().getProperty().get("attribute-prefix"), new Boolean((String)this.getFactory().getProperty().get("force-first-attribute-character-to-lower-case")).booleanValue());
	}
	
	public String t_getDocumentation()
	{
		String documentation = this.getDocumentation();
		
		// Returns "" for empty documentation, otherwise the text followed by one line separator.
		return CollectionUtil.isEmpty((Object)documentation)?"":documentation + CollectionUtil.lineSeparator();
	}

	/**
	 * Puts the indentation before each line; for lines "a" and "b" the loop gives indent+"a", then
	 * indent+"a"+sep+indent+"b", and a final separator is appended.
	 */
	public String t_getDocumentation(String indentation)
	{
		String documentation = this.t_getDocumentation();
		
		if (CollectionUtil.isEmpty((Object)documentation)) {
			return "";
		}
		
		String arr[] = CollectionUtil.splitLines(documentation);
		for (int ii=0; ii<arr.length; ii++) {
			// The first line gets no prefix; each later line is appended after the text built so
			// far and a separator.
			String prefix = (ii==0)?"":documentation + CollectionUtil.lineSeparator();
			documentation = prefix + indentation + arr[ii];
		}
		
		return documentation + CollectionUtil.lineSeparator();
	}
	
	/**
	 * Returns the from end in FROM mode, the to end in TO mode, else null.
	 */
	public TemplateAssociationEnd t_getEnd()
	{
		if (MODE_FROM.equals(this.t_getMode())) {
			return this.t_getFromEnd();
		}
		
		if (MODE_TO.equals(this.t_getMode())) {
			return this.t_getToEnd();
		}
		
		return null;
	}

	public ITemplateObject t_getEndElement()
	{
		if (MODE_FROM.equals(this.t_getMode())) {
			return this.t_getEndFromElement();
		}
		
		if (MODE_TO.equals(this.t_getMode())) {
			return this.t_getEndToElement();
		}
		
		return null;
	}
	
	public String t_getEndElementFullName()
	{
		if (MODE_FROM.equals(this.t_getMode())) {
			return this.t_getEndFromElementFullName();
		}
		
		if (MODE_TO.equals(this.t_getMode())) {
			return this.t_getEndToElementFullName();
		}
		
		return "";
	}

	public String t_getEndElementName()
	{
		if (MODE_FROM.equals(this.t_getMode())) {
			return this.t_getEndFromElementName();
		}
		
		if (MODE_TO.equals(this.t_getMode())) {
			return this.t_getEndToElementName();
		}
		
		return "";
	}
	
	/**
	 * Looks for the association on the from side first and falls back to the to side; null when
	 * neither linked element is a TemplateAssociation.
	 */
	public ITemplateObject t_getEndFromElement()
	{
		ITemplateObject fromObject = this.getFromElement();
		if (fromObject != null) {
			if (fromObject instanceof TemplateAssociation) {
				return ((TemplateAssociation)fromObject).getFromElement();
			}
		}

		ITemplateObject toObject = this.getToElement();
		if (toObject != null) {
			if (toObject instanceof TemplateAssociation) {
				return ((TemplateAssociation)toObject).getFromElement();
			}
		}

		return null;
	}

	/**
	 * Prefers the qualified name of a CPlusPlusClass and otherwise the plain name; null, not "",
	 * when there is no element.
	 */
	public String t_getEndFromElementFullName()
	{
		ITemplateObject fromObject = this.t_getEndFromElement();
		if (fromObject != null) {
			if (fromObject instanceof CPlusPlusClass) {
				return ((CPlusPlusClass)fromObject).t_getFullName();
			}

			return fromObject.getName();
		}

		return null;
	}

	public String t_getEndFromElementName()
	{
		ITemplateObject fromObject = this.t_getEndFromElement();
		if (fromObject != null) {
			return fromObject.getName();
		}

		return null;
	}

	public ITemplateObject t_getEndToElement()
	{
		ITemplateObject fromObject = this.getFromElement();
		if (fromObject != null) {
			if (fromObject instanceof TemplateAssociation) {
				return ((TemplateAssociation)fromObject).getToElement();
			}
		}

		ITemplateObject toObject = this.getToElement();
		if (toObject != null) {
			if (toObject instanceof TemplateAssociation) {
				return ((TemplateAssociation)toObject).getToElement();
			}
		}

		return null;
	}
	
	public String t_getEndToElementFullName()
	{
		ITemplateObject toObject = this.t_getEndToElement();
		if (toObject != null) {
			if (toObject instanceof CPlusPlusClass) {
				return ((CPlusPlusClass)toObject).t_getFullName();
			}

			return toObject.getName();
		}

		return null;
	}

	public String t_getEndToElementName()
	{
		ITemplateObject toObject = this.t_getEndToElement();
		if (toObject != null) {
			return toObject.getName();
		}

		return null;
	}

	public String t_getEndVisibility()
	{
		String visibility;
		
		if (MODE_FROM.equals(this.t_getMode())) {
			visibility = this.t_getFromEndVisibility();
		} else
		if (MODE_TO.equals(this.t_getMode())) {
			visibility = this.t_getToEndVisibility();
		} else {
			visibility = "";
		}
		
		// Both end-visibility getters already append a space, so a visibility of "private" becomes
		// "private : " here; an empty one stays "".
		return CollectionUtil.isEmpty((Object)visibility)?"":visibility + ": ";
	}

	public TemplateAssociationEnd t_getFromEnd()
	{
		ITemplateObject fromObject = this.getFromElement();
		if (fromObject != null) {
			if (fromObject instanceof TemplateAssociation) {
				return ((TemplateAssociation)fromObject).getFromEnd();
			}
		}

		ITemplateObject toObject = this.getToElement();
		if (toObject != null) {
			if (toObject instanceof TemplateAssociation) {
				return ((TemplateAssociation)toObject).getFromEnd();
			}
		}

		return null;
	}

	public String t_getFromEndVisibility()
	{
		TemplateAssociationEnd associationEndVo = this.t_getFromEnd();
		if (associationEndVo != null) {
			String visibility = associationEndVo.getVisibility();
	
			return CollectionUtil.isEmpty((Object)visibility)?"":visibility + " ";
		}
		
		return "";
	}
	
	/**
	 * Same name source as t_getAttributeName, prefixed with local-variable-prefix instead.
	 */
	public String t_getLocalName()
	{
		return CPlusPlusUtilities.addPrefix(this.t_getSimpleName(CollectionUtil.newList()), (String)this.getFactory().getProperty().get("local-variable-prefix"));
	}
	
	public String t_getLowerName(List attributeNames)
	{
		return CPlusPlusUtilities.firstLower(this.t_getSimpleName(attributeNames));
	}
	
	public String t_getMode()
	{
		return this._mode;
	}
	
	public String t_getParameterName()
	{
		return CPlusPlusUtilities.addPrefix(this.t_getSimpleName(CollectionUtil.newList()), (String)this.getFactory().getProperty().get("parameter-prefix"), new Boolean((String)this.getFactory().getProperty().get("force-first-parameter-character-to-lower-case")).booleanValue());
	}

	/**
	 * The parent is always the to element, even when the association was found on the from side.
	 */
	public ITemplateObject t_getParentElement()
	{
		return this.getToElement();
	}
	
	/**
	 * Strips attribute-prefix from the current end's name; when the result is empty and generation
	 * is enabled, it builds a unique name from a template.
	 */
	public String t_getSimpleName(List attributeNames)
	{
		String name = "";

		TemplateAssociationEnd associationEnd = this.t_getEnd();
		if (associationEnd != null) {
			name = CPlusPlusUtilities.removePrefix(associationEnd.getName(), (String)this.getFactory().getProperty().get("attribute-prefix")); 
			if (CollectionUtil.isEmpty((Object)name)) {
				ITemplateObject element = this.t_getEndElement();
				if (element != null) {
					String className = element.getName();
					
					// Concatenating with "" turns a missing property into "null", which
					// Boolean.valueOf reads as false.
					String generateUnnamedAttribute = "" + this.getFactory().getProperty().get("generate-unnamed-attribute");
					if (Boolean.valueOf(generateUnnamedAttribute)) {
						String unnamedAttribute = "" + this.getFactory().getProperty().get("unnamed-attribute");
						
						// Fills ${classname} in the template; for a template "my${classname}" and
						// class Order the first candidate is "myOrder".
						name = CollectionUtil.replace(unnamedAttribute, "${classname}", className);
						String firstAttributeName = name;
						String checkAttributeName = CPlusPlusUtilities.getAttributeCheckName(name, this.getFactory().getProperty());
						int postfix = 1;						
						while (attributeNames.contains(checkAttributeName)) {
							// The pre-increment makes the first retry suffix 2, so a clash on
							// "myOrder" yields "myOrder2", then "myOrder3".
							name = firstAttributeName + ++postfix;
							checkAttributeName = CPlusPlusUtilities.getAttributeCheckName(name, this.getFactory().getProperty());
						}

						// add temporary name to attributeNames (both inside this class and outside the class)
						CollectionUtil.add(attributeNames, name);

						// change name in model
						CPlusPlusAssociationEnd cPlusPlusAssociationEndVo = (CPlusPlusAssociationEnd)associationEnd;
						cPlusPlusAssociationEndVo.setName(name);
					}
				}
			}
		}
		
		return CollectionUtil.isEmpty((Object)name)?"":name;
	}

	public TemplateAssociationEnd t_getToEnd()
	{
		ITemplateObject fromObject = this.getFromElement();
		if (fromObject != null) {
			if (fromObject instanceof TemplateAssociation) {
				return ((TemplateAssociation)fromObject).getToEnd();
			}
		}

		ITemplateObject toObject = this.getToElement();
		if (toObject != null) {
			if (toObject instanceof TemplateAssociation) {
				return ((TemplateAssociation)toObject).getToEnd();
			}
		}

		return null;
	}

	public String t_getToEndVisibility()
	{
		TemplateAssociationEnd associationEndVo = this.t_getToEnd();
		if (associationEndVo != null) {
		
			String visibility = associationEndVo.getVisibility();
	
			return CollectionUtil.isEmpty((Object)visibility)?"":visibility + " ";
		}
		
		return "";
	}
	
	public String t_getUpperName(List attributeNames)
	{
		return CPlusPlusUtilities.firstUpper(this.t_getSimpleName(attributeNames));
	}

	/**
	 * Navigability is read from the from end, and only values 0 and 1 count as navigable.
	 */
	public boolean t_isFromNaviable()
	{
		TemplateAssociationEnd toEndVo = this.t_getFromEnd();
		if (toEndVo != null) {
			int navigable = toEndVo.getNavigable();
			
			return (navigable == 1) || (navigable == 0);
		} else {
			return false;
		}
	}

	/**
	 * An end counts only when its navigability is 0 or 1 and the element at that end exists.
	 */
	public boolean t_isNaviable()
	{
		if (MODE_FROM.equals(this.t_getMode())) {
			return this.t_isFromNaviable() && this.t_getEndElement() != null;
		}

		if (MODE_TO.equals(this.t_getMode())) {
			return this.t_isToNaviable() && this.t_getEndElement() != null;
		}
		 
		return false;
	}
	
	public boolean t_isParentElementInterface()
	{
		ITemplateObject toObject = this.t_getParentElement();
		if (toObject != null && toObject instanceof CPlusPlusClass) {
			CPlusPlusClass cPlusPlusClassVo = (CPlusPlusClass)toObject;
			return cPlusPlusClassVo.isInterface();
		}
		
		return false;
	}

	/**
	 * Same 0-or-1 rule as t_isFromNaviable, applied to the to end.
	 */
	public boolean t_isToNaviable()
	{
		TemplateAssociationEnd toEndVo = this.t_getToEnd();
		if (toEndVo != null) {
			int navigable = toEndVo.getNavigable();
			
			return (navigable == 1) || (navigable == 0);
		} else {
			return false;
		}
	}

	public String t_getToAggregationKind()
	{
		TemplateAssociationEnd toEndVo = this.t_getToEnd();
		if (toEndVo != null) {
			return toEndVo.getAggregationKind();
		}
		
		return null;
	}

	public String t_getFromAggregationKind()
	{
		TemplateAssociationEnd fromEndVo = this.t_getFromEnd();
		if (fromEndVo != null) {
			return fromEndVo.getAggregationKind();
		}
		
		return null;
	}

	/**
	 * Crosses over: FROM mode reads the to end's aggregation kind and TO mode the from end's.
	 */
	public String t_getAggregationKind()
	{
		if (MODE_FROM.equals(this.t_getMode())) {
			return this.t_getToAggregationKind();
		}

		if (MODE_TO.equals(this.t_getMode())) {
			return this.t_getFromAggregationKind();
		}
		
		return null;
	}
	
	/**
	 * Sets the mode before performForPrepare runs, so that step sees the new end.
	 */
	public void t_prepare(String mode)
	{
		this._mode = mode;
		
		this.performForPrepare();
	}
}
