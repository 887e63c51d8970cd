package com.vp.instantgenerator.python3;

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
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;
import com.vp.instantgenerator.templatecodemodel.TemplateTaggedValue;
import com.vp.instantgenerator.templatecodemodel.TemplateText;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;

import java.util.Iterator;
import java.util.List;

import core.util.CollectionUtil;
import core.model.ModelElement;

/**
 * A Python specific association.
 */
public class Python3Association extends TemplateAssociation implements IPython3TemplateConstant {

	public static final String MODE_FROM = "FROM";

	public static final String MODE_TO = "TO";

	/** The current prepare mode. */
	private String _mode;

	/** Creates a new instance of this class. */
	public Python3Association(TemplateModelFactory templateModelFactory, ModelElement modelElement) {
		super(templateModelFactory, modelElement);
	}

	/**
	 * Gets the attributes from the given class caused by this association.
	 */
	public Python3Attribute[] p_getAttributes(Python3Class python3Class) {
		String[] modes = p_getModes(python3Class);
		if (CollectionUtil.isEmptyArray(modes)) {
			return new Python3Attribute[0];
		}

		ITemplateModelConverter converter = getModelConverter();
		List retList = CollectionUtil.createList();
		List usedNames = CollectionUtil.createList();
		for (int i = 0; i < modes.length; i++) {
			t_prepare(modes[i]);
			if (t_isNaviable()) {
				/* generate attributes for this naviation */
				Iterator iterAttribute = python3Class.attributeIterator();
				while (iterAttribute.hasNext()) {
					/* prevent name collisions */
					TemplateAttribute attribute = (TemplateAttribute) iterAttribute.next();
					CollectionUtil.add(usedNames, Python3Utilities.getAttributeCheckName(attribute.getName(), getFactory().getProperty()));
				}
				/* check if the target side is matching an attribute */
				TemplateAssociationEnd end = t_getEnd();
				Python3Attribute attribute = null;
				if (end != null) {
					attribute = (Python3Attribute) end.getRepresentativeAttribute();
					if (attribute == null) {
						attribute = (Python3Attribute) end.getReferencedAttribute();
					}
				}
				if (attribute != null) {
					String modifiedDocumentation = "";
					/* modify the documentation of the matched attribute */
					ITemplateClass_TemplateDataType type = attribute.getType();
					if (type != null) {
						String typeModifier = attribute.getTypeModifier();
						if (CollectionUtil.isEmpty(typeModifier)) {
							typeModifier = "";
						}
						String attrType = Python3Utilities.getOriginalFullName(type, getFactory().getProperty()) + typeModifier;
						if (!CollectionUtil.isEmpty(attrType)) {
							modifiedDocumentation += "@AssociationType " + attrType + CollectionUtil.lineSeparator(); //$NON-NLS-1$
						}
					}
					if (end != null) {
						String multiplicity = end.getMultiplicity();
						if (!CollectionUtil.isEmpty(multiplicity) && !CollectionUtil.isEqual("Unspecified", multiplicity)) {
							modifiedDocumentation += "@AssociationMultiplicity " + multiplicity + CollectionUtil.lineSeparator(); //$NON-NLS-1$
						}
					}
					TemplateAssociationEnd oppositeEnd = t_getOppositeEnd();
					if (oppositeEnd != null) {
						String kind = oppositeEnd.getAggregationKind();
						if (!CollectionUtil.isEmpty(kind)) {
							modifiedDocumentation += "@AssociationKind " + kind + CollectionUtil.lineSeparator(); //$NON-NLS-1$
						}
					}
					attribute.setDocumentation(Python3Utilities.mergeDocumentation(modifiedDocumentation, attribute.getDocumentation()));
				} else {
					/* create an attribute for this naviation */
					String multiplicity = t_getMultiplicity();
					if ("1".equals(multiplicity)) { //$NON-NLS-1$
						/* create simple attribute */
						Python3Attribute attr = (Python3Attribute) getFactory().construct(new EmptyMetaModelElement("Attribute")); //$NON-NLS-1$
						String modifiedDocumentation = "";
						ITemplateClass_TemplateDataType type = (ITemplateClass_TemplateDataType) t_getElement();
						if (end != null) {
							String mult = end.getMultiplicity();
							if (!CollectionUtil.isEmpty(mult) && !CollectionUtil.isEqual("Unspecified", mult)) {
								modifiedDocumentation += "@AssociationMultiplicity " + mult + CollectionUtil.lineSeparator(); //$NON-NLS-1$
							}
						}
						TemplateAssociationEnd oppositeEnd = t_getOppositeEnd();
						if (oppositeEnd != null) {
							String kind = oppositeEnd.getAggregationKind();
							if (!CollectionUtil.isEmpty(kind)) {
								modifiedDocumentation += "@AssociationKind " + kind + CollectionUtil.lineSeparator(); //$NON-NLS-1$
							}
						}
						attr.setDocumentation(Python3Utilities.getOriginalDocumentation(this, getFactory().getProperty()));
						getModelConverter().convertDocumentation(attr, attr.getDocumentation(), getFactory().getProperty());
						attr.setDocumentation(Python3Utilities.mergeDocumentation(modifiedDocumentation, getDocumentation()));
						attr.setName(t_getSimpleName(usedNames));
						attr.setType(type);
						
						attr.setVisibility(converter.convertVisibility(attr, Python3Utilities.getSimpleVisibility(t_getEndVisibility()), getFactory().getProperty()));
						retList = CollectionUtil.add(retList, attr).toList();
					} else if ("m".equals(multiplicity)) { //$NON-NLS-1$
						/* create list attribute */
						Python3Attribute attr = (Python3Attribute) getFactory().construct(new EmptyMetaModelElement("Attribute")); //$NON-NLS-1$
						String modifiedDocumentation = "";
						ITemplateClass_TemplateDataType type = (ITemplateClass_TemplateDataType) t_getElement();
						if (end != null) {
							String mult = end.getMultiplicity();
							if (!CollectionUtil.isEmpty(mult) && !CollectionUtil.isEqual("Unspecified", mult)) {
								modifiedDocumentation += "@AssociationMultiplicity " + mult + CollectionUtil.lineSeparator(); //$NON-NLS-1$
							}
						}
						TemplateAssociationEnd oppositeEnd = t_getOppositeEnd();
						if (oppositeEnd != null) {
							String kind = oppositeEnd.getAggregationKind();
							if (!CollectionUtil.isEmpty(kind)) {
								modifiedDocumentation += "@AssociationKind " + kind + CollectionUtil.lineSeparator(); //$NON-NLS-1$
							}
						}
						attr.setDocumentation(Python3Utilities.getOriginalDocumentation(this, getFactory().getProperty()));
						getModelConverter().convertDocumentation(attr, attr.getDocumentation(), getFactory().getProperty());
						attr.setDocumentation(Python3Utilities.mergeDocumentation(modifiedDocumentation, getDocumentation()));
						attr.setName(t_getSimpleName(usedNames));
						attr.setInitialValue(getFactory().construct("[]", "[]", TemplateText.class)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						
						attr.setVisibility(converter.convertVisibility(attr, Python3Utilities.getSimpleVisibility(t_getEndVisibility()), getFactory().getProperty()));
						
						retList = CollectionUtil.add(retList, attr).toList();
					}
				}
			}
		}
		return (Python3Attribute[]) CollectionUtil.toArray(retList, Python3Attribute.class);
	}

	/**
	 * Gets the modes in which the given class takes part in this association, or null if it takes no part.
	 */
	protected String[] p_getModes(Python3Class python3Class) {
		ITemplateObject from = getFromElement();
		ITemplateObject to = getToElement();

		if (from == python3Class && to == python3Class) {
			return new String[] { MODE_FROM, MODE_TO };
		}
		if (from == python3Class) {
			return new String[] { MODE_FROM };
		}
		if (to == python3Class) {
			return new String[] { MODE_TO };
		}
		return null;
	}

	/**
	 * Gets the operations from the given class caused by this association.
	 */
	public Python3Operation[] p_getOperations(Python3Class python3Class) {
		String[] modes = p_getModes(python3Class);
		if (CollectionUtil.isEmptyArray(modes)) {
			return new Python3Operation[0];
		}

		boolean simpleCollOp = new Boolean((String) getFactory().getProperty().get("generate-simple-collection-operations")).booleanValue();
		boolean compCollOp = new Boolean((String) getFactory().getProperty().get("generate-additional-collection-operations")).booleanValue();

		List retList = CollectionUtil.createList();
		for (int i = 0; i < modes.length; i++) {
			t_prepare(modes[i]);
			if (t_isNaviable()) {
				List usedNames = CollectionUtil.createList();
				Iterator iterAttribute = python3Class.attributeIterator();
				while (iterAttribute.hasNext()) {
					/* prevent name collisions */
					TemplateAttribute attribute = (TemplateAttribute) iterAttribute.next();
					CollectionUtil.add(usedNames, Python3Utilities.getAttributeCheckName(attribute.getName(), getFactory().getProperty()));
				}
				TemplateAssociationEnd end = t_getEnd();
				if ((end != null) && ((end.getReferencedAttribute() != null) || (end.getRepresentativeAttribute() != null))) {
					/* generate no operations */
				} else {
					String multiplicity = t_getMultiplicity();
					if (simpleCollOp || "1".equals(multiplicity)) { //$NON-NLS-1$
						if (t_isProvideSetter()) {
							/* set operation */
							Python3Operation operation = (Python3Operation) getFactory().construct(new EmptyMetaModelElement("Operation")); //$NON-NLS-1$
							operation.setName(Python3Utilities.concatName("set", t_getUpperName(usedNames))); //$NON-NLS-1$
							operation.setReturnType((ITemplateClass_TemplateDataType) getFactory().construct("None", "None", TemplateTextType.class)); //$NON-NLS-1$ //$NON-NLS-2$
							Python3Parameter param = (Python3Parameter) getFactory().construct(new EmptyMetaModelElement("Parameter")); //$NON-NLS-1$
							param.setName(t_getSimpleName(usedNames));
							param.setType((ITemplateClass_TemplateDataType) t_getElement());
							operation.addParameter(param);
							operation.setDocumentation(getModelConverter().convertDocumentation(operation, operation.getDocumentation(), getFactory().getProperty()));
							retList = CollectionUtil.add(retList, operation).toList();
							operation.setReference(new OperationReferenceImpl(modes[i], "PythonAssociation_Set.vm")); //$NON-NLS-1$
						}
						if (t_isProvideGetter()) {
							/* get operation */
							Python3Operation operation = (Python3Operation) getFactory().construct(new EmptyMetaModelElement("Operation")); //$NON-NLS-1$
							operation.setName(Python3Utilities.concatName("get", t_getUpperName(usedNames))); //$NON-NLS-1$
							operation.setReturnType((ITemplateClass_TemplateDataType) t_getElement());
							operation.setDocumentation(getModelConverter().convertDocumentation(operation, operation.getDocumentation(), getFactory().getProperty()));
							retList = CollectionUtil.add(retList, operation).toList();
							operation.setReference(new OperationReferenceImpl(modes[i], "PythonAssociation_Get.vm")); //$NON-NLS-1$
						}
					}
					if (compCollOp && "m".equals(multiplicity)) { //$NON-NLS-1$
						if (t_isProvideSetter()) {
							/* add operation */
							Python3Operation operation = (Python3Operation) getFactory().construct(new EmptyMetaModelElement("Operation")); //$NON-NLS-1$
							operation.setName(Python3Utilities.concatName("add", t_getUpperName(usedNames))); //$NON-NLS-1$
							operation.setReturnType((ITemplateClass_TemplateDataType) getFactory().construct("None", "None", TemplateTextType.class)); //$NON-NLS-1$ //$NON-NLS-2$
							Python3Parameter param = (Python3Parameter) getFactory().construct(new EmptyMetaModelElement("Parameter")); //$NON-NLS-1$
							param.setName(t_getSimpleName(usedNames));
							param.setType((ITemplateClass_TemplateDataType) t_getElement());
							operation.addParameter(param);
							operation.setDocumentation(getModelConverter().convertDocumentation(operation, operation.getDocumentation(), getFactory().getProperty()));
							retList = CollectionUtil.add(retList, operation).toList();
							operation.setReference(new OperationReferenceImpl(modes[i], "PythonAssociation_Add.vm")); //$NON-NLS-1$
						}
						if (t_isProvideSetter()) {
							/* remove operation */
							Python3Operation operation = (Python3Operation) getFactory().construct(new EmptyMetaModelElement("Operation")); //$NON-NLS-1$
							operation.setName(Python3Utilities.concatName("remove", t_getUpperName(usedNames))); //$NON-NLS-1$
							operation.setReturnType((ITemplateClass_TemplateDataType) getFactory().construct("None", "None", TemplateTextType.class)); //$NON-NLS-1$ //$NON-NLS-2$
							Python3Parameter param = (Python3Parameter) getFactory().construct(new EmptyMetaModelElement("Parameter")); //$NON-NLS-1$
							param.setName(t_getSimpleName(usedNames));
							param.setType((ITemplateClass_TemplateDataType) t_getElement());
							operation.addParameter(param);
							operation.setDocumentation(getModelConverter().convertDocumentation(operation, operation.getDocumentation(), getFactory().getProperty()));
							retList = CollectionUtil.add(retList, operation).toList();
							operation.setReference(new OperationReferenceImpl(modes[i], "PythonAssociation_Remove.vm")); //$NON-NLS-1$
						}
						if (t_isProvideGetter()) {
							/* toArray operation */
							Python3Operation operation = (Python3Operation) getFactory().construct(new EmptyMetaModelElement("Operation")); //$NON-NLS-1$
							operation.setName(Python3Utilities.concatName("to", t_getUpperName(usedNames), "Array")); //$NON-NLS-1$ //$NON-NLS-2$
							ITemplateClass_TemplateDataType returnType = (ITemplateClass_TemplateDataType) t_getElement();
							operation.setDocumentation(getModelConverter().convertDocumentation(operation, operation.getDocumentation(), getFactory().getProperty()));
							retList = CollectionUtil.add(retList, operation).toList();
							operation.setReference(new OperationReferenceImpl(modes[i], "PythonAssociation_To.vm")); //$NON-NLS-1$
						}
					}
				}
			}
		}
		return (Python3Operation[]) CollectionUtil.toArray(retList, Python3Operation.class);
	}

	/**
	 * Gets the element of this association's association class that is not this association.
	 */
	public ITemplateObject t_getAssociationClassElement() {
		if (associationClassCount() > 0) {
			Iterator assocClass = associationClassIterator();
			TemplateAssociationClass associationClass = (TemplateAssociationClass) assocClass.next();
			ITemplateObject from = associationClass.getFromElement();
			if (!equalsObjectNameOnly(from)) {
				return from;
			}
			ITemplateObject to = associationClass.getToElement();
			if (!equalsObjectNameOnly(to)) {
				return to;
			}
		}
		return null;
	}

	/**
	 * Gets the name of the element returned by t_getAssociationClassElement().
	 */
	public String t_getAssociationClassToElementName() {
		ITemplateObject toElement = t_getAssociationClassElement();
		if (toElement != null) {
			return toElement.getName();
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Gets visiblity of this association's associationclass.
	 */
	public String t_getAssociationClassVisibility() {
		if (associationClassCount() > 0) {
			TemplateAssociationClass associationClass = (TemplateAssociationClass) associationClassIterator().next();
			if (associationClass != null) {
				String visibility = associationClass.getVisibility();
				return CollectionUtil.isEmpty(visibility) ? "" : visibility + " "; //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Gets the attribute name.
	 */
	public String t_getAttributeName() {
		String visibility = getModelConverter().convertVisibility(this, Python3Utilities.getSimpleVisibility(t_getEndVisibility()), getFactory().getProperty());
		if ("private".equals(visibility)) { //$NON-NLS-1$
			// private attributes get a double underscore in front of the attribute prefix
			return Python3Utilities.addPrefix(t_getSimpleName(CollectionUtil.createList()), "__" + getFactory().getProperty().get("attribute-prefix")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return Python3Utilities.addPrefix(t_getSimpleName(CollectionUtil.createList()), (String) getFactory().getProperty().get("attribute-prefix")); //$NON-NLS-1$
	}

	/**
	 * Gets the documentation of this object.
	 */
	public String t_getDocumentation() {
		String documentation = getDocumentation();
		return CollectionUtil.isEmpty(documentation) ? "" : documentation + CollectionUtil.lineSeparator(); //$NON-NLS-1$
	}

	/**
	 * Gets the documentation of this object with the given prefix in front of each line.
	 */
	public String t_getDocumentation(String prefix) {
		String documentation = t_getDocumentation();
		if (CollectionUtil.isEmpty(documentation)) {
			return "";
		}

		String[] tmp = CollectionUtil.splitLines(documentation);
		for (int i = 0; i < tmp.length; i++) {
			documentation = (i == 0 ? "" : documentation + CollectionUtil.lineSeparator()) + prefix + tmp[i];
		}
		return documentation + CollectionUtil.lineSeparator();
	}

	/**
	 * Gets the element matching this end.<br/>
	 */
	public ITemplateObject t_getElement() {
		if (t_hasAssociationClass()) {
			return t_getAssociationClassElement();
		}
		if (MODE_FROM.equals(t_getMode())) {
			return getToElement();
		} else if (MODE_TO.equals(t_getMode())) {
			return getFromElement();
		}
		return null;
	}

	/**
	 * Gets the element name.<br/>
	 */
	public String t_getElementName() {
		if (t_hasAssociationClass()) {
			return t_getAssociationClassToElementName();
		}
		if (MODE_FROM.equals(t_getMode())) {
			return t_getToElementName();
		} else if (MODE_TO.equals(t_getMode())) {
			return t_getFromElementName();
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Gets the related end object.
	 */
	public TemplateAssociationEnd t_getEnd() {
		if (MODE_FROM.equals(t_getMode())) {
			return getToEnd();
		} else if (MODE_TO.equals(t_getMode())) {
			return getFromEnd();
		}
		return null;
	}

	/**
	 * Gets the visiblity of the association class if there is one, else the visibility of the related end.
	 */
	public String t_getEndVisibility() {
		if (t_hasAssociationClass()) {
			return t_getAssociationClassVisibility();
		}
		if (MODE_FROM.equals(t_getMode())) {
			return t_getToEndVisibility();
		} else if (MODE_TO.equals(t_getMode())) {
			return t_getFromEndVisibility();
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Gets the fromElement name.
	 */
	public String t_getFromElementName() {
		ITemplateObject fromElement = getFromElement();
		return fromElement != null ? fromElement.getName() : ""; //$NON-NLS-1$
	}

	/**
	 * Gets the fromEnd visibility.
	 */
	public String t_getFromEndVisibility() {
		TemplateAssociationEnd end = getFromEnd();
		if (end != null) {
			String visibility = end.getVisibility();
			return CollectionUtil.isEmpty(visibility) ? "" : visibility + " "; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Gets the "from multiplicity" of this association.<br/>
	 * <br/>
	 * @return 1 (multiplicity one), m (multiplicity many) or -1 (implausible multiplicity)
	 */
	public String t_getFromMultiplicity() {
		TemplateAssociationEnd end = getFromEnd();
		if (end != null) {
			String multiplicity = end.getMultiplicity();
			if (CollectionUtil.isEmpty(multiplicity)) {
				return "1";
			}
			if ("Unspecified".equals(multiplicity)) {
				return "1";
			}
			if ("1".equals(multiplicity)) {
				return "1";
			}
			if ("0..1".equals(multiplicity)) {
				return "1";
			}
			if ("0..*".equals(multiplicity)) {
				return "m";
			}
			if ("1..*".equals(multiplicity)) {
				return "m";
			}
			if ("*".equals(multiplicity)) {
				return "m";
			}

			String[] multStrings = multiplicity.split("\\.\\.");
			int max = 0;
			for (int i = 0; i < multStrings.length; i++) {
				try {
					int value = Integer.parseInt(multStrings[i]);
					max = Math.max(max, value);
				} catch (NumberFormatException nfe) {
					/* continue */
				}
			}
			if (max == 1) {
				return "1";
			}
			if (max > 1) {
				return "m";
			}
		}
		/* implausible multiplicity */
		return "-1";
	}

	/**
	 * Gets the 'simpleName' of this association starting with a lowercase letter.
	 */
	public String t_getLowerName(List usedNames) {
		return Python3Utilities.firstLower(t_getSimpleName(usedNames));
	}

	/**
	 * Gets _mode.
	 */
	public String t_getMode() {
		return _mode;
	}

	/**
	 * Gets the multiplicity of this association end.<br/>
	 * <br/>
	 * @return 1 (multiplicity one), m (multiplicity many) or -1 (implausible multiplicity)
	 */
	public String t_getMultiplicity() {
		if (MODE_FROM.equals(t_getMode())) {
			return t_getToMultiplicity();
		} else if (MODE_TO.equals(t_getMode())) {
			return t_getFromMultiplicity();
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Gets the end opposite to the related end object.
	 */
	public TemplateAssociationEnd t_getOppositeEnd() {
		if (MODE_FROM.equals(t_getMode())) {
			return getFromEnd();
		} else if (MODE_TO.equals(t_getMode())) {
			return getToEnd();
		}
		return null;
	}

	/**
	 * Gets the 'simpleName' of this association with the parameter prefix.
	 */
	public String t_getParameterName() {
		return Python3Utilities.addPrefix(t_getSimpleName(CollectionUtil.createList()), (String) getFactory().getProperty().get("parameter-prefix")); //$NON-NLS-1$
	}

	/**
	 * Gets the parent element of the current mode (check the mode with t_getMode()).<br/>
	 * <br/>
	 */
	public ITemplateObject t_getParentElement() {
		if (MODE_FROM.equals(t_getMode())) {
			return getFromElement();
		} else if (MODE_TO.equals(t_getMode())) {
			return getToElement();
		}
		return null;
	}

	/**
	 * Gets the 'possible' name of this association. With an association class its name is used, else the name of the related association end, then the name of this association. If none is set, a name may be generated from the opposite element's name.
	 */
	public String t_getPossibleName(List usedNames) {
		String simpleName = ""; //$NON-NLS-1$
		if (t_hasAssociationClass()) {
			TemplateAssociationClass associationClass = (TemplateAssociationClass) associationClassIterator().next();
			simpleName = associationClass.getName();
			if (CollectionUtil.isEmpty(simpleName)) {
				ITemplateObject opposite = t_getElement();
				if (opposite != null) {
					String oppositeElementName = opposite.getName();
					if (Boolean.valueOf(getFactory().getProperty().get("generate-unnamed-attribute") + "").booleanValue()) { //$NON-NLS-1$ //$NON-NLS-2$
						simpleName = CollectionUtil.replace(getFactory().getProperty().get("unnamed-attribute") + "", "${classname}", oppositeElementName); //$NON-NLS-1$ //$NON-NLS-2$
						TemplateClass python3Class = null;
						if (MODE_FROM.equals(t_getMode())) {
							python3Class = (TemplateClass) getFromElement();
						} else if (MODE_TO.equals(t_getMode())) {
							python3Class = (TemplateClass) getToElement();
						}
						if (python3Class != null) {
							Iterator attributeIter = python3Class.attributeIterator();
							while (attributeIter.hasNext()) {
								/* prevent name collisions */
								TemplateAttribute attribute = (TemplateAttribute) attributeIter.next();
								CollectionUtil.add(usedNames, Python3Utilities.getAttributeCheckName(attribute.getName(), getFactory().getProperty()));
							}
						}
						String tempName = simpleName;
						String tmpCheckName = Python3Utilities.getAttributeCheckName(simpleName, getFactory().getProperty());
						int counter = 1;
						while (usedNames.contains(tmpCheckName)) {
							simpleName = tempName + ++counter;
							tmpCheckName = Python3Utilities.getAttributeCheckName(simpleName, getFactory().getProperty());
						}
						CollectionUtil.add(usedNames, simpleName);
						((Python3AssociationClass) associationClass).setName(simpleName); // set the name for the future usage (e.g. when generating operations)
					}
				}
			}
		} else {
			TemplateAssociationEnd end = t_getEnd();
			if (end != null) {
				simpleName = end.getName();
				if (CollectionUtil.isEmpty(simpleName)) {
					simpleName = getName();
					if (CollectionUtil.isEmpty(simpleName)) {
						ITemplateObject opposite = t_getElement();
						if (opposite != null) {
							String oppositeElementName = opposite.getName();
							if (Boolean.valueOf(getFactory().getProperty().get("generate-unnamed-attribute") + "").booleanValue()) { //$NON-NLS-1$ //$NON-NLS-2$
								simpleName = CollectionUtil.replace(getFactory().getProperty().get("unnamed-attribute") + "", "${classname}", oppositeElementName); //$NON-NLS-1$ //$NON-NLS-2$
								TemplateClass python3Class = null;
								if (MODE_FROM.equals(t_getMode())) {
									python3Class = (TemplateClass) getFromElement();
								} else if (MODE_TO.equals(t_getMode())) {
									python3Class = (TemplateClass) getToElement();
								}
								if (python3Class != null) {
									Iterator attributeIter = python3Class.attributeIterator();
									while (attributeIter.hasNext()) {
										/* prevent name collisions */
										TemplateAttribute attribute = (TemplateAttribute) attributeIter.next();
										CollectionUtil.add(usedNames, Python3Utilities.getAttributeCheckName(attribute.getName(), getFactory().getProperty()));
									}
								}
								String tempName = simpleName;
								String tmpCheckName = Python3Utilities.getAttributeCheckName(simpleName, getFactory().getProperty());
								int counter = 1;
								while (usedNames.contains(tmpCheckName)) {
									simpleName = tempName + ++counter;
									tmpCheckName = Python3Utilities.getAttributeCheckName(simpleName, getFactory().getProperty());
								}
								CollectionUtil.add(usedNames, simpleName);
								((Python3AssociationEnd)end).setName(simpleName); // set the name for the future usage (e.g. when generating operations)
							}
						}
					}
				}
			}
		}
		if (CollectionUtil.isEmpty(simpleName)) {
			simpleName = "";
		}
		return simpleName;
	}

	/**
	 * Gets the 'simpleName' of this association with removed prefixes.
	 */
	public String t_getSimpleName(List usedNames) {
		return Python3Utilities.removePrefix(t_getPossibleName(usedNames), (String) getFactory().getProperty().get("attribute-prefix")); //$NON-NLS-1$
	}

	/**
	 * Gets the to element name.
	 */
	public String t_getToElementName() {
		ITemplateObject toElement = getToElement();
		return toElement != null ? toElement.getName() : ""; //$NON-NLS-1$
	}

	/**
	 * Gets the toEnd visibility.
	 */
	public String t_getToEndVisibility() {
		TemplateAssociationEnd end = getToEnd();
		if (end != null) {
			String visibility = end.getVisibility();
			return CollectionUtil.isEmpty(visibility) ? "" : visibility + " "; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Gets the "to multiplicity" of this association.<br/>
	 * <br/>
	 * @return 1 (multiplicity one), m (multiplicity many) or -1 (implausible multiplicity)
	 */
	public String t_getToMultiplicity() {
		TemplateAssociationEnd end = getToEnd();
		if (end != null) {
			String multiplicity = end.getMultiplicity();
			if (CollectionUtil.isEmpty(multiplicity)) {
				return "1";
			}
			if ("Unspecified".equals(multiplicity)) {
				return "1";
			}
			if ("1".equals(multiplicity)) {
				return "1";
			}
			if ("0..1".equals(multiplicity)) {
				return "1";
			}
			if ("0..*".equals(multiplicity)) {
				return "m";
			}
			if ("1..*".equals(multiplicity)) {
				return "m";
			}
			if ("*".equals(multiplicity)) {
				return "m";
			}

			String[] multStrings = multiplicity.split("\\.\\.");
			int max = 0;
			for (int i = 0; i < multStrings.length; i++) {
				try {
					int value = Integer.parseInt(multStrings[i]);
					max = Math.max(max, value);
				} catch (NumberFormatException nfe) {
					/* continue */
				}
			}
			if (max == 1) {
				return "1";
			}
			if (max > 1) {
				return "m";
			}
		}
		/* implausible multiplicity */
		return "-1";
	}

	/**
	 * Gets the 'simpleName' of this association starting with an uppercase letter.
	 */
	public String t_getUpperName(List usedNames) {
		return Python3Utilities.firstUpper(t_getSimpleName(usedNames));
	}

	/**
	 * Returns whether this association has an association class.
	 */
	public boolean t_hasAssociationClass() {
		return associationClassCount() > 0;
	}

	/**
	 * Gets naviable from the fromEnd.
	 */
	public boolean t_isFromNaviable() {
		TemplateAssociationEnd end = getFromEnd();
		if (end != null) {
			int navi = end.getNavigable();
			return navi == 1 || navi == 0;
		}
		return false;
	}

	/**
	 * Gets provideGetterMethod from the fromEnd.
	 */
	public boolean t_isFromProvideGetter() {
		TemplateAssociationEnd end = getFromEnd();
		if (end != null) {
			return end.isProvideGetterMethod();
		}
		return false;
	}

	/**
	 * Gets provideSetterMethod from the fromEnd.
	 */
	public boolean t_isFromProvideSetter() {
		TemplateAssociationEnd end = getFromEnd();
		if (end != null) {
			return end.isProvideSetterMethod();
		}
		return false;
	}

	/**
	 * Gets naviable of this association end.
	 */
	public boolean t_isNaviable() {
		if (MODE_FROM.equals(t_getMode())) {
			return t_isToNaviable() && t_getElement() != null;
		} else if (MODE_TO.equals(t_getMode())) {
			return t_isFromNaviable() && t_getElement() != null;
		}
		return false;
	}

	/**
	 * Returns whether the parent element is an interface.
	 */
	public boolean t_isParentElementInterface() {
		ITemplateObject parentElement = t_getParentElement();
		if (parentElement != null) {
			if (parentElement instanceof Python3Class) {
				return ((Python3Class) parentElement).isInterface();
			}
		}
		return false;
	}

	/**
	 * Gets provideGetterMethod of this association end.
	 */
	public boolean t_isProvideGetter() {
		if (MODE_FROM.equals(t_getMode())) {
			return t_isToProvideGetter();
		} else if (MODE_TO.equals(t_getMode())) {
			return t_isFromProvideGetter();
		}
		return false;
	}

	/**
	 * Gets provideSetterMethod of this association end.
	 */
	public boolean t_isProvideSetter() {
		if (MODE_FROM.equals(t_getMode())) {
			return t_isToProvideSetter();
		} else if (MODE_TO.equals(t_getMode())) {
			return t_isFromProvideSetter();
		}
		return false;
	}

	/**
	 * Gets naviable from the toEnd.
	 */
	public boolean t_isToNaviable() {
		TemplateAssociationEnd end = getToEnd();
		if (end != null) {
			int navi = end.getNavigable();
			return navi == 1 || navi == 0;
		}
		return false;
	}

	/**
	 * Gets provideGetterMethod from the toEnd.
	 */
	public boolean t_isToProvideGetter() {
		TemplateAssociationEnd end = getToEnd();
		if (end != null) {
			return end.isProvideGetterMethod();
		}
		return false;
	}

	/**
	 * Gets provideSetterMethod from the toEnd.
	 */
	public boolean t_isToProvideSetter() {
		TemplateAssociationEnd end = getToEnd();
		if (end != null) {
			return end.isProvideSetterMethod();
		}
		return false;
	}

	/**
	 * Sets the mode (FROM or TO) in which this association is currently generated and prepares it for that mode.
	 */
	public void t_prepare(String aMode) {
		_mode = aMode;
		performForPrepare();
	}

	/**
	 * OperationReference of this association
	 */
	private class OperationReferenceImpl implements IOperationReference {

		/** The template mode. */
		private String _tempMode;

		/** Template name which can be a null value in case of operation that could not be generated */
		private String _tempName; 

		/** {@inheritDoc} */
		public String getDocumentation() {
			Python3Property prop = (Python3Property) getFactory().getProperty();
			String visibility = String.valueOf(prop.get(PersistenceConstants.S_PUBLIC));
			return "@" + visibility + " @generated"; //$NON-NLS-1$ //$NON-NLS-2$
		}

		/** {@inheritDoc} */
		public String getBodyTemplate() {
			return _tempName;
		}

		/** {@inheritDoc} */
		public String getTemplateVersion() {
			return String.valueOf(getFactory().getProperty().get(PersistenceConstants.S_VERSION_ASSOCIATION));
		}

		/**
		 * Returns a new OperationReference for the given mode, with the given template.
		 * @param mode Current mode
		 * @param tempName Template name
		 */
		public OperationReferenceImpl(String mode, String tempName) {
			_tempMode = mode;
			_tempName = tempName;
			// The template name can be a null value in case of operation that could not be generated
			if (tempName != null) {
				addTaggedValue(Python3Utilities.getTaggedValue("templateMode", tempName), false);
			}
			performForOperationCreation(getOperation());
		}

		/** The association, prepared again for this operation's end: the last prepared end may be the other. */
		public ITemplateObject getTemplateObject() {
			t_prepare(_tempMode);
			return Python3Association.this;
		}
	}

	/** Adds a tagged value made of the element (a TaggedValue); unless onlyIfAbsent, also when one of its name is there. */
	protected boolean addTaggedValue(ModelElement taggedValue, boolean onlyIfAbsent) {
		if (onlyIfAbsent && getTaggedValue(taggedValue.getName()) != null) {
			return false;
		}
		return addTaggedValue((TemplateTaggedValue) getFactory().construct(taggedValue));
	}

	/** The operation being created for an accessor: none until its reference is set on it. */
	protected TemplateOperation getOperation() {
		return null;
	}

	/** Prepares the association (in the mode last set) before an accessor's operation is created. */
	protected void performForOperationCreation(TemplateOperation operation) {
		performForPrepare();
	}
}
