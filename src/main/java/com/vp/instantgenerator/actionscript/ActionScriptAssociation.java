/*
 * Turns one association between template classes into the ActionScript attributes and accessor
 * operations that a class on either end receives, plus string and flag helpers that templates call
 * while rendering. A caller asks p_getAttributes or p_getOperations for one class. p_getModes
 * decides whether that class sits on the from end, the to end or both, and for each such mode
 * t_prepare stores the mode in the shared _mode field. Every t_ helper reads that field to choose
 * the opposite end, so each result depends on the last t_prepare call. Each generated operation
 * carries an OperationReferenceImpl that restores its captured mode before its template runs. An
 * unnamed end can get a generated name, which is written back onto the end or association class so
 * that later lookups return the same name.
 */
package com.vp.instantgenerator.actionscript;

import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateModelConverter;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateText;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;

import java.util.Iterator;
import java.util.List;

import core.util.CollectionUtil;
import core.model.ModelElement;

/**
 * One instance serves both ends of a self-association by switching its single mode field, so calls
 * for an end are only meaningful after the matching t_prepare.
 */
public class ActionScriptAssociation extends TemplateAssociation
	implements IActionScriptTemplateConstant {

	/**
	 * FROM means the class being generated is the association's from element and the member
	 * describes the to end; TO is the mirror case.
	 */
	public static final String MODE_FROM = "FROM";
	public static final String MODE_TO = "TO";

	public ActionScriptAssociation(TemplateModelFactory factory, ModelElement destination) {
		super(factory, destination);
	}

	/**
	 * Set only by t_prepare and null until then, in which case every mode-dependent helper falls
	 * back to its default of "", null or false.
	 */
	private String _mode;

	/**
	 * 경우의 수
	 * association
	 * association class
	 * navigable != false
	 * element != null
	 * end == null
	 * end.reference != null
	 * multiplicity = 1, m, else
	 */
	public ActionScriptAttribute[] p_getAttributes(ActionScriptClass elementClass) {
		// For a self-association both modes come back, so the loop can add two attributes to the
		// same class, one per end.
		final String[] modes = p_getModes(elementClass);
		if (CollectionUtil.isEmpty(modes)) {
			return new ActionScriptAttribute[0];
		}
		ITemplateModelConverter modelConverter = getModelConverter();
		ActionScriptAssociation association = this;
		ActionScriptAttribute attribute;
		List attributes = CollectionUtil.newList();
		List attributeNames = CollectionUtil.newList();
		for (int i = 0; i < modes.length; i++) {
			final String mode = modes[i];
			// Must come before every t_ call below, since they all read the mode set here.
			association.t_prepare(mode);
			// Only an end that is navigable and has an opposite element gets a member; the
			// do-while(false) only scopes the block.
			if (association.t_isNaviable())
			do
			{
				// Collected for each mode into one list, so that an unnamed end's generated name
				// avoids every attribute name the class already has and the other mode's.
				for (Iterator iterator = elementClass.attributeIterator(); iterator.hasNext();) {
					TemplateAttribute existingAttribute = (TemplateAttribute)iterator.next();
					// Existing names are stored in their getAttributeCheckName form, because the
					// collision test in t_getPossibleName compares in that form.
					CollectionUtil.add(attributeNames, ActionScriptUtilities.getAttributeCheckName(existingAttribute.getName(), getFactory().getProperty()));
				}
				ITemplateClass_TemplateDataType attributeType;
				TemplateAssociationEnd associationEnd = association.t_getEnd();
				// Reads as end == null || (no referenced attribute && no representative
				// attribute): an end already backed by an explicit attribute produces nothing
				// here.
				if (associationEnd == null || associationEnd.getReferencedAttribute() == null && associationEnd.getRepresentativeAttribute() == null) {
					// The value is "1", "m", "-1" or "" (see t_getToMultiplicity); only the first
					// two produce an attribute, so an end such as "0..0" yields none.
					String multiplicity = association.t_getMultiplicity();
					if ("1".equals(multiplicity)) {
						attribute = (ActionScriptAttribute)getFactory().construct(new EmptyMetaModelElement("Attribute"));
						attribute.setDocumentation(getDocumentation());
						// The first call may generate a name and store it on the end or
						// association class, so later calls for the same end return that name.
						attribute.setName(association.t_getSimpleName(attributeNames));
						// A single-valued end is typed as the opposite class itself (or the
						// association-class element, see t_getElement).
						attributeType = (ITemplateClass_TemplateDataType)association.t_getElement();
						attribute.setType(attributeType);
						attribute.setVisibility(modelConverter.convertVisibility(attribute, ActionScriptUtilities.getSimpleVisibility(association.t_getEndVisibility()), getFactory().getProperty()));
						attributes = CollectionUtil.add(attributes, attribute).getList();
					} else if ("m".equals(multiplicity)) {
						attribute = (ActionScriptAttribute)getFactory().construct(new EmptyMetaModelElement("Attribute"));
						attribute.setDocumentation(getDocumentation());
						attribute.setName(association.t_getSimpleName(attributeNames));					
						// A many-valued end becomes an Array initialised with "new Array()",
						// whatever the element type.
						attribute.setType((ITemplateClass_TemplateDataType)getFactory().construct("Array", "Array", TemplateTextType.class));
						attribute.setInitialValue(getFactory().construct("new Array()", "new Array()", TemplateText.class));
						attribute.setVisibility(modelConverter.convertVisibility(attribute, ActionScriptUtilities.getSimpleVisibility(association.t_getEndVisibility()), getFactory().getProperty()));
						attributes = CollectionUtil.add(attributes, attribute).getList();
					}
				}
			} while (false);
		}
		return (ActionScriptAttribute[])CollectionUtil.toArray(attributes, ActionScriptAttribute.class);
	}

	/**
	 * mode를 리턴한다
	 * association end가 하나일때는 반대편 association end의 mode, 둘다일때는 둘다 실행한다
	 */
	protected String[] p_getModes(ActionScriptClass elementClass) {
		ITemplateObject fromElement = getFromElement();
		ITemplateObject toElement = getToElement();
		// Compared by identity: a different object with the same name matches neither end.
		if (fromElement == elementClass && toElement == elementClass) {
			return new String[] { MODE_FROM, MODE_TO };
		} else
		if (fromElement == elementClass) {
			return new String[] { MODE_FROM };
		} else
		if (toElement == elementClass) {
			return new String[] { MODE_TO };
		}
		// The class is on neither end; both callers check the result with CollectionUtil.isEmpty
		// before looping.
		return (String[])null;
	}

	public ActionScriptOperation[] p_getOperations(ActionScriptClass elementClass) {
		final String[] modes = p_getModes(elementClass);
		if (CollectionUtil.isEmpty(modes)) {
			return new ActionScriptOperation[0];
		}
		// new Boolean(String) is true only for "true", ignoring case, so a missing property turns
		// the flag off.
		final boolean simple = new Boolean((String)getFactory().getProperty().get("generate-simple-collection-operations"));
		final boolean additional = new Boolean((String)getFactory().getProperty().get("generate-additional-collection-operations"));
		// Byte.parseByte throws NumberFormatException when "version" is missing or not a number.
		// Version 0 builds names from "set"/"get" plus the capitalised name; any other value uses
		// "set "/"get " plus the simple name.
		final boolean forceLower = Byte.parseByte((String)getFactory().getProperty().get("version")) == 0;
		ActionScriptAssociation association = this;
		ActionScriptOperation operation;
		List operations = CollectionUtil.newList();
		for (int i = 0; i < modes.length; i++) {
			final String mode = modes[i];
			association.t_prepare(mode);
			if (association.t_isNaviable())
			do
			{
				// A fresh list for each mode, unlike p_getAttributes; once a name has been
				// generated it is stored on the end, so the names stay the same across calls.
				List names = CollectionUtil.newList();
				for (Iterator iterator = elementClass.attributeIterator(); iterator.hasNext();) {
					TemplateAttribute existingAttribute = (TemplateAttribute)iterator.next();
					CollectionUtil.add(names, ActionScriptUtilities.getAttributeCheckName(existingAttribute.getName(), getFactory().getProperty()));
				}
				ITemplateClass_TemplateDataType operationType;
				TemplateAssociationEnd associationEnd = association.t_getEnd();
				if (associationEnd == null || associationEnd.getReferencedAttribute() == null && associationEnd.getRepresentativeAttribute() == null) {
					String multiplicity = association.t_getMultiplicity();
					// With simple collection operations on, every multiplicity gets the
					// setter/getter pair, including "m" and "-1"; otherwise only single-valued
					// ends do.
					if (simple || "1".equals(multiplicity)) {
						if (association.t_isProvideSetter()) {
							operation = (ActionScriptOperation)getFactory().construct(new EmptyMetaModelElement("Operation"));
							if (forceLower) {
								operation.setName(ActionScriptUtilities.concatName("set", association.t_getUpperName(names)));
							} else {
								operation.setName(ActionScriptUtilities.concatName("set ", association.t_getSimpleName(names)));
							}
							operation.setVisibility("public");
							operation.setReturnType((ITemplateClass_TemplateDataType)getFactory().construct("void", "void", TemplateTextType.class));
							ActionScriptParameter parameter = (ActionScriptParameter)getFactory().construct(new EmptyMetaModelElement("Parameter"));
							parameter.setName(association.t_getSimpleName(names));
							operationType = (ITemplateClass_TemplateDataType)association.t_getElement();
							parameter.setType(operationType);
							operation.addParameter(parameter);
							operations = CollectionUtil.add(operations, operation).getList();
							// The reference captures this mode, so the Set template renders
							// against this end even if the loop has since prepared the other one.
							operation.setReference(new ActionScriptAssociation.OperationReferenceImpl(association, mode, "ActionScriptAssociation_Set.vm"));
						}
						if (association.t_isProvideGetter()) {
							operation = (ActionScriptOperation)getFactory().construct(new EmptyMetaModelElement("Operation"));
							if (forceLower) {
								operation.setName(ActionScriptUtilities.concatName("get", association.t_getUpperName(names)));
							} else {
								operation.setName(ActionScriptUtilities.concatName("get ", association.t_getSimpleName(names)));
							}
							operation.setVisibility("public");
							operation.setReturnType((ITemplateClass_TemplateDataType)association.t_getElement());
							operations = CollectionUtil.add(operations, operation).getList();
							operation.setReference(new ActionScriptAssociation.OperationReferenceImpl(association, mode, "ActionScriptAssociation_Get.vm"));
						}
					}
					// These come on top of any simple pair, so a many-valued end with both flags
					// on gets set, get, add, remove and the array getter.
					if (additional && "m".equals(multiplicity)) {
						if (association.t_isProvideSetter()) {
							operation = (ActionScriptOperation)getFactory().construct(new EmptyMetaModelElement("Operation"));
							operation.setName(ActionScriptUtilities.concatName("add", association.t_getUpperName(names)));
							operation.setVisibility("public");
							operation.setReturnType((ITemplateClass_TemplateDataType)getFactory().construct("void", "void", TemplateTextType.class));
							ActionScriptParameter parameter = (ActionScriptParameter)getFactory().construct(new EmptyMetaModelElement("Parameter"));
							parameter.setName(association.t_getSimpleName(names));
							operationType = (ITemplateClass_TemplateDataType)association.t_getElement();
							parameter.setType(operationType);
							operation.addParameter(parameter);
							operations = CollectionUtil.add(operations, operation).getList();
							operation.setReference(new ActionScriptAssociation.OperationReferenceImpl(association, mode, "ActionScriptAssociation_Add.vm"));
						}
						// Remove is also gated by the setter flag, so one end flag controls set,
						// add and remove together.
						if (association.t_isProvideSetter()) {
							operation = (ActionScriptOperation)getFactory().construct(new EmptyMetaModelElement("Operation"));
							operation.setName(ActionScriptUtilities.concatName("remove", association.t_getUpperName(names)));
							operation.setVisibility("public");
							operation.setReturnType((ITemplateClass_TemplateDataType)getFactory().construct("void", "void", TemplateTextType.class));
							ActionScriptParameter parameter = (ActionScriptParameter)getFactory().construct(new EmptyMetaModelElement("Parameter"));
							parameter.setName(association.t_getSimpleName(names));
							operationType = (ITemplateClass_TemplateDataType)association.t_getElement();
							parameter.setType(operationType);
							operation.addParameter(parameter);
							operations = CollectionUtil.add(operations, operation).getList();
							operation.setReference(new ActionScriptAssociation.OperationReferenceImpl(association, mode, "ActionScriptAssociation_Remove.vm"));
						}
						if (association.t_isProvideGetter()) {
							operation = (ActionScriptOperation)getFactory().construct(new EmptyMetaModelElement("Operation"));
							// The array getter returns the element type with the "[]" modifier set
							// below, not the Array type used for the attribute.
							operation.setName(ActionScriptUtilities.concatName("to", association.t_getUpperName(names), "Array"));
							operation.setVisibility("public");
							operationType = (ITemplateClass_TemplateDataType)association.t_getElement();
							operation.setReturnType(operationType);
							operation.setReturnTypeModifier("[]");
							operations = CollectionUtil.add(operations, operation).getList();
							operation.setReference(new ActionScriptAssociation.OperationReferenceImpl(association, mode, "ActionScriptAssociation_To.vm"));
						}
					}
				}
			} while (false);
		}
		return (ActionScriptOperation[])CollectionUtil.toArray(operations, ActionScriptOperation.class);
	}

	public ITemplateObject t_getAssociationClassElement() {
		ITemplateObject element = null;
		do
		{
			// Only the first association class is examined.
			if (associationClassCount() > 0) {
				TemplateAssociationClass associationClass = (TemplateAssociationClass)associationClassIterator().next();
				element = associationClass.getFromElement();
				// An end that equalsObjectNameOnly matches to this association is skipped and the
				// other end is tried; if both match, the result is null.
				if (!equalsObjectNameOnly(element)) {
					break;
				}
				element = associationClass.getToElement();
				if (!equalsObjectNameOnly(element)) {
					break;
				}
			}
			element = (ITemplateObject)null;
		} while (false);
		return element;
	}

	public String t_getAssociationClassToElementName() {
		String result;
		// Resolved through the same skip rule, so the name belongs to the end that does not match
		// this association.
		ITemplateObject element = t_getAssociationClassElement();
		if (element != null) {
			result = element.getName();
		} else {
			result = "";
		}
		return result;
	}

	public String t_getAssociationClassVisibility() {
		String result;
		do
		{
			if (associationClassCount() > 0) {
				TemplateAssociationClass associationClass = (TemplateAssociationClass)associationClassIterator().next();
				if (associationClass != null) {
					String visibility = associationClass.getVisibility();
					if (CollectionUtil.isEmpty((Object)visibility)) {
						result = "";
					} else {
						// The trailing space lets a template put the value straight before a
						// declaration, e.g. "private "; an empty visibility adds no stray space.
						result = visibility + " ";
					}
					break;
				}
			}
			result = "";
		} while (false);
		return result;
	}

	public String t_getAttributeName() {
		// An empty list means a generated name is checked only against the attributes
		// t_getPossibleName itself collects from the class.
		return ActionScriptUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String)getFactory().getProperty().get("attribute-prefix"));
	}

	public String t_getDocumentation() {
		String result;
		String documentation = getDocumentation();
		if (CollectionUtil.isEmpty((Object)documentation)) {
			result = "";
		} else {
			// Non-empty documentation ends with one line separator, so template text can follow it
			// directly.
			result = documentation + CollectionUtil.lineSeparator();
		}
		return result;
	}

	public String t_getDocumentation(String prefix) {
		String result;
		do
		{
			String documentation = t_getDocumentation();
			if (CollectionUtil.isEmpty((Object)documentation)) {
				result = "";
			} else {
				// Each line is prefixed and the lines are rejoined, then a final separator is
				// added.
				String[] lines = CollectionUtil.splitLines(documentation);
				for (int i = 0; i < lines.length; i++) {
					do
					{
						String line;
						if (i == 0) {
							line = "";
						} else {
							// line holds the text built so far plus a separator, so the loop
							// accumulates: for lines "a" and "b" with prefix " * " the result is "
							// * a", separator, " * b", then the closing separator.
							line = documentation + CollectionUtil.lineSeparator();
						}
						documentation = line + prefix + lines[i];
					} while (false);
				}
				documentation = documentation + CollectionUtil.lineSeparator();
				result = documentation;
			}
		} while (false);
		return result;
	}

	public ITemplateObject t_getElement() {
		ITemplateObject result;
		do
		{
			// An association class wins over the mode: its element is returned whichever end is
			// being generated.
			if (t_hasAssociationClass()) {
				result = t_getAssociationClassElement();
				break;
			}
			// Without an association class the element is the opposite end's class: FROM yields
			// the to element.
			if (MODE_FROM.equals(t_getMode())) {
				result = getToElement();
				break;
			}
			if (MODE_TO.equals(t_getMode())) {
				result = getFromElement();
				break;
			}
			result = (ITemplateObject)null;
		} while (false);
		return result;
	}

	public String t_getElementName() {
		String result;
		do
		{
			if (t_hasAssociationClass()) {
				result = t_getAssociationClassToElementName();
				break;
			}
			if (MODE_FROM.equals(t_getMode())) {
				result = t_getToElementName();
				break;
			}
			if (MODE_TO.equals(t_getMode())) {
				result = t_getFromElementName();
				break;
			}
			result = "";
		} while (false);
		return result;
	}

	public TemplateAssociationEnd t_getEnd() {
		TemplateAssociationEnd result;
		do
		{
			// Returns the end opposite the class being generated, matching t_getElement; null when
			// no mode is set.
			if (MODE_FROM.equals(t_getMode())) {
				result = getToEnd();
				break;
			}
			if (MODE_TO.equals(t_getMode())) {
				result = getFromEnd();
				break;
			}
			result = (TemplateAssociationEnd)null;
		} while (false);
		return result;
	}

	public String t_getEndVisibility() {
		String result;
		do
		{
			// An association class's visibility overrides the end's own visibility.
			if (t_hasAssociationClass()) {
				result = t_getAssociationClassVisibility();
				break;
			}
			if (MODE_FROM.equals(t_getMode())) {
				result = t_getToEndVisibility();
				break;
			}
			if (MODE_TO.equals(t_getMode())) {
				result = t_getFromEndVisibility();
				break;
			}
			result = "";
		} while (false);
		return result;
	}

	public String t_getFromElementName() {
		String result;
		ITemplateObject element = getFromElement();
		if (element != null) {
			result = element.getName();
		} else {
			result = "";
		}
		return result;
	}

	public String t_getFromEndVisibility() {
		String result;
		do {
			TemplateAssociationEnd associationEnd = getFromEnd();
			if (associationEnd != null) {
				String visibility = associationEnd.getVisibility();
				if (CollectionUtil.isEmpty((Object)visibility)) {
					result = "";
				} else {
					result = visibility + " ";
				}
				break;
			}
			result = "";
		} while (false);
		return result;
	}

	/**
	 * Maps the from end's multiplicity to "1" (single), "m" (many) or "-1" (unknown).
	 */
	public String t_getFromMultiplicity() {
		String result;
		do
		{
			TemplateAssociationEnd associationEnd = getFromEnd();
			if (associationEnd != null) {
				String multiplicity = associationEnd.getMultiplicity();
				// An empty or "Unspecified" multiplicity counts as single.
				if (CollectionUtil.isEmpty((Object)multiplicity)) {
					result = "1";
					break;
				}
				if ("Unspecified".equals(multiplicity)) {
					result = "1";
					break;
				}
				if ("1".equals(multiplicity)) {
					result = "1";
					break;
				}
				if ("0..1".equals(multiplicity)) {
					result = "1";
					break;
				}
				if ("0..*".equals(multiplicity)) {
					result = "m";
					break;
				}
				if ("1..*".equals(multiplicity)) {
					result = "m";
					break;
				}
				if ("*".equals(multiplicity)) {
					result = "m";
					break;
				}
				// Other forms are split on ".." and the largest numeric bound decides: "2..5"
				// gives 5 and so "m", "1..1" gives "1"; a part such as "n" fails to parse and is
				// skipped.
				String[] parts = multiplicity.split("\\.\\.");
				int value = 0;
				for (int i = 0; i < parts.length; i++) {
					do {
						try {
							value = Math.max(value, Integer.parseInt(parts[i]));
						} catch (NumberFormatException ignore) {
						}
					} while (false);
				}
				if (value == 1) {
					result = "1";
					break;
				}
				if (value > 1) {
					result = "m";
					break;
				}
			}
			// Reached for a missing end or when no bound exceeds 0, e.g. "0..0".
			result = "-1";
		} while (false);
		return result;
	}

	public String t_getLowerName(List names) {
		return ActionScriptUtilities.firstLower(t_getSimpleName(names));
	}

	/**
	 * @return Returns the mode.
	 */
	public String t_getMode() {
		return _mode;
	}

	public String t_getMultiplicity() {
		String result;
		do
		{
			if (MODE_FROM.equals(t_getMode())) {
				// Mode FROM reads the to end's multiplicity, matching t_getEnd.
				result = t_getToMultiplicity();
				break;
			}
			if (MODE_TO.equals(t_getMode())) {
				result = t_getFromMultiplicity();
				break;
			}
			result = "";
		} while (false);
		return result;
	}

	public String t_getParameterName() {
		// Same name as t_getAttributeName, but with the parameter prefix added.
		return ActionScriptUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String)getFactory().getProperty().get("parameter-prefix"));
	}

	public ITemplateObject t_getParentElement() {
		ITemplateObject result;
		do
		{
			// The parent is the class on this mode's own end, the one receiving the members;
			// t_getElement gives the opposite class.
			if (MODE_FROM.equals(t_getMode())) {
				result = getFromElement();
				break;
			}
			if (MODE_TO.equals(t_getMode())) {
				result = getToElement();
				break;
			}
			result = (ITemplateObject)null;
		} while (false);
		return result;
	}

	public String t_getPossibleName(List attributeNames) {
		TemplateClass theClass;
		String result3 = "";
		do
		// 관련 연관클래스가 있는지 확인
		{
			// With an association class the name comes from that class, not from an end.
			if (t_hasAssociationClass()) {
				TemplateAssociationClass model = (TemplateAssociationClass)associationClassIterator().next();
				result3 = model.getName();
				if (CollectionUtil.isEmpty((Object)result3)) {
					ITemplateObject element = t_getElement();
					if (element != null) {
						String elementName = element.getName();
						// A missing property turns into the text "null" here and so into false,
						// leaving the name empty.
						if (Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute"))) {
							// For example, a template "the${classname}" with an element named
							// Order gives theOrder.
							result3 = CollectionUtil.replace("" + getFactory().getProperty().get("unnamed-attribute"), "${classname}", elementName);
							theClass = null;
							// The attributes of the mode's own class are added to the caller's
							// list so the generated name avoids them.
							if (MODE_FROM.equals(t_getMode())) {
								theClass = (TemplateClass)getFromElement();
							} else if (MODE_TO.equals(t_getMode())) {
								theClass = (TemplateClass)getToElement();
							}
							for (Iterator iterator = theClass.attributeIterator(); iterator.hasNext();) {
								TemplateAttribute attribute = (TemplateAttribute)iterator.next();
								CollectionUtil.add(attributeNames, ActionScriptUtilities.getAttributeCheckName(attribute.getName(), getFactory().getProperty()));
							}
							String base = result3;
							String name = ActionScriptUtilities.getAttributeCheckName(result3, getFactory().getProperty());
							int seed = 1;
							// The collision test compares check-name forms, so the chosen name is
							// recorded in that form too; the raw name is written back.
							while (attributeNames.contains(name)) {
								// Suffixes start at 2: theOrder, then theOrder2, then theOrder3.
								result3 = base + ++seed;
								name = ActionScriptUtilities.getAttributeCheckName(result3, getFactory().getProperty());
							}
							// Recording the name lets a later generation that uses the same list
							// avoid it; the setName that follows stores it, so later calls find a
							// named association class and skip generation.
							CollectionUtil.add(attributeNames, name);
							((ActionScriptAssociationClass)model).setName(result3);
						}
					}
				}
				// 연결클래스가 없는데 association이 있으면 endName으로 이름 결정
			} else {
				// Without an association class the end's name is tried first, then the
				// association's own name, and only then is a name generated.
				TemplateAssociationEnd associationEnd = t_getEnd();
				if (associationEnd != null) {
					// 연관 엔드에 이름이 있는지 확인..(비어있을 수 있음)
					result3 = associationEnd.getName();
					ITemplateObject element;
					if (CollectionUtil.isEmpty((Object)result3)) {
						result3 = getName();
						if (CollectionUtil.isEmpty((Object)result3)) {
							element = t_getElement();
							if (element != null) {
								String elementName = element.getName();
								if (Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute"))) {
									result3 = CollectionUtil.replace("" + getFactory().getProperty().get("unnamed-attribute"), "${classname}", elementName);
									theClass = null;
									if (MODE_FROM.equals(t_getMode())) {
										theClass = (TemplateClass)getFromElement();
									} else if (MODE_TO.equals(t_getMode())) {
										theClass = (TemplateClass)getToElement();
									}
									for (Iterator iterator = theClass.attributeIterator(); iterator.hasNext();) {
										TemplateAttribute attribute = (TemplateAttribute)iterator.next();
										CollectionUtil.add(attributeNames, ActionScriptUtilities.getAttributeCheckName(attribute.getName(), getFactory().getProperty()));
									}
									String base = result3;
									String name = ActionScriptUtilities.getAttributeCheckName(result3, getFactory().getProperty());
									int seed = 1;
									while (attributeNames.contains(name)) {
										result3 = base + ++seed;
										name = ActionScriptUtilities.getAttributeCheckName(result3, getFactory().getProperty());
									}
									// Storing the generated name on the end keeps repeated
									// t_getSimpleName calls for this end stable.
									CollectionUtil.add(attributeNames, name);
									((ActionScriptAssociationEnd)associationEnd).setName(result3);
								}
							}
						}
					}
				}
			}
		} while (false);
		// Any value that CollectionUtil.isEmpty counts as empty is returned as the literal "".
		if (CollectionUtil.isEmpty((Object)result3)) {
			result3 = "";
		}
		return result3;
	}

	public String t_getSimpleName(List attributeNames) {
		// Removes the attribute prefix, giving the bare name that the accessor names and the
		// prefix-adding helpers build on.
		return ActionScriptUtilities.removePrefix(t_getPossibleName(attributeNames), (String)getFactory().getProperty().get("attribute-prefix"));
	}

	public String t_getToElementName() {
		String result;
		ITemplateObject element = getToElement();
		if (element != null) {
			result = element.getName();
		} else {
			result = "";
		}
		return result;
	}

	public String t_getToEndVisibility() {
		String result;
		do {
			TemplateAssociationEnd associationEnd = getToEnd();
			if (associationEnd != null) {
				String visibility = associationEnd.getVisibility();
				if (CollectionUtil.isEmpty((Object)visibility)) {
					result = "";
				} else {
					result = visibility + " ";
				}
				break;
			}
			result = "";
		} while (false);
		return result;
	}

	/**
	 * Maps the to end's multiplicity to "1" (single), "m" (many) or "-1" (unknown).
	 */
	public String t_getToMultiplicity() {
		String result;
		do
		{
			TemplateAssociationEnd associationEnd = getToEnd();
			if (associationEnd != null) {
				String multiplicity = associationEnd.getMultiplicity();
				if (CollectionUtil.isEmpty((Object)multiplicity)) {
					result = "1";
					break;
				}
				if ("Unspecified".equals(multiplicity)) {
					result = "1";
					break;
				}
				if ("1".equals(multiplicity)) {
					result = "1";
					break;
				}
				if ("0..1".equals(multiplicity)) {
					result = "1";
					break;
				}
				if ("0..*".equals(multiplicity)) {
					result = "m";
					break;
				}
				if ("1..*".equals(multiplicity)) {
					result = "m";
					break;
				}
				if ("*".equals(multiplicity)) {
					result = "m";
					break;
				}
				String[] parts = multiplicity.split("\\.\\.");
				int value = 0;
				for (int i = 0; i < parts.length; i++) {
					do {
						try {
							value = Math.max(value, Integer.parseInt(parts[i]));
						} catch (NumberFormatException ignore) {
						}
					} while (false);
				}
				if (value == 1) {
					result = "1";
					break;
				}
				if (value > 1) {
					result = "m";
					break;
				}
			}
			result = "-1";
		} while (false);
		return result;
	}

	public String t_getUpperName(List names) {
		// Capitalised form, used to build names such as add, remove, the array getter and the
		// version-0 set/get names.
		return ActionScriptUtilities.firstUpper(t_getSimpleName(names));
	}

	public boolean t_hasAssociationClass() {
		// Checked before the mode by the element, name and visibility helpers, so an association
		// class overrides the end-based answer.
		return associationClassCount() > 0;
	}

	public boolean t_isFromNaviable() {
		boolean result;
		do
		{
			TemplateAssociationEnd fromEnd = getFromEnd();
			if (fromEnd != null) {
				int navigable = fromEnd.getNavigable();
				// Only the navigable values 1 and 0 count as navigable; any other value, or a
				// missing end, gives false.
				result = navigable == 1 || navigable == 0;
				break;
			}
			result = false;
		} while (false);
		return result;
	}

	public boolean t_isFromProvideGetter() {
		boolean result;
		do
		{
			TemplateAssociationEnd fromEnd = getFromEnd();
			if (fromEnd != null) {
				result = fromEnd.isProvideGetterMethod();
				break;
			}
			result = false;
		} while (false);
		return result;
	}

	public boolean t_isFromProvideSetter() {
		boolean result;
		do
		{
			TemplateAssociationEnd fromEnd = getFromEnd();
			if (fromEnd != null) {
				result = fromEnd.isProvideSetterMethod();
				break;
			}
			result = false;
		} while (false);
		return result;
	}

	public boolean t_isNaviable() {
		boolean result;
		do
		{
			if (MODE_FROM.equals(t_getMode())) {
				// Also requires an opposite element, so an end with nothing on the other side
				// never produces members.
				result = t_isToNaviable() && t_getElement() != null;
				break;
			}
			if (MODE_TO.equals(t_getMode())) {
				result = t_isFromNaviable() && t_getElement() != null;
				break;
			}
			result = false;
		} while (false);
		return result;
	}

	public boolean t_isParentElementInterface() {
		boolean result;
		do
		{
			ITemplateObject element = t_getParentElement();
			// A parent that is not an ActionScriptClass counts as not an interface.
			if (element != null && element instanceof ActionScriptClass) {
				result = ((ActionScriptClass)element).isInterface();
				break;
			}
			result = false;
		} while (false);
		return result;
	}

	public boolean t_isProvideGetter() {
		boolean result;
		do
		{
			if (MODE_FROM.equals(t_getMode())) {
				// Getter and setter flags come from the opposite end, like t_getEnd.
				result = t_isToProvideGetter();
				break;
			}
			if (MODE_TO.equals(t_getMode())) {
				result = t_isFromProvideGetter();
				break;
			}
			result = false;
		} while (false);
		return result;
	}

	public boolean t_isProvideSetter() {
		boolean result;
		do
		{
			if (MODE_FROM.equals(t_getMode())) {
				result = t_isToProvideSetter();
				break;
			}
			if (MODE_TO.equals(t_getMode())) {
				result = t_isFromProvideSetter();
				break;
			}
			result = false;
		} while (false);
		return result;
	}

	public boolean t_isToNaviable() {
		boolean result;
		do
		{
			TemplateAssociationEnd toEnd = getToEnd();
			if (toEnd != null) {
				int isNaviable = toEnd.getNavigable();
				// Same rule as t_isFromNaviable: only the values 1 and 0 count.
				result = isNaviable == 1 || isNaviable == 0;
				break;
			}
			result = false;
		} while (false);
		return result;
	}

	public boolean t_isToProvideGetter() {
		boolean result;
		do
		{
			TemplateAssociationEnd toEnd = getToEnd();
			if (toEnd != null) {
				result = toEnd.isProvideGetterMethod();
				break;
			}
			result = false;
		} while (false);
		return result;
	}

	public boolean t_isToProvideSetter() {
		boolean result;
		do
		{
			TemplateAssociationEnd toEnd = getToEnd();
			if (toEnd != null) {
				result = toEnd.isProvideSetterMethod();
				break;
			}
			result = false;
		} while (false);
		return result;
	}

	/**
	 * @param mode The mode to set.
	 */
	public void t_prepare(String mode) {
		// Must run before any t_ helper for an end; performForPrepare runs after the new mode is
		// in place.
		_mode = mode;
		performForPrepare();
	}

	/** An accessor's body: the given template, run on the association prepared for the operation's end. */
	public static class OperationReferenceImpl extends TemplateOperation.PreparedReference {

		public OperationReferenceImpl(ActionScriptAssociation association, String mode, String templateFile) {
			// The lambda captures association and mode and is handed to PreparedReference; when it
			// runs, it puts this operation's mode back on the shared association, whose _mode may
			// since have been set for the other end.
			super(association, templateFile, () -> association.t_prepare(mode));
		}
	}
}
