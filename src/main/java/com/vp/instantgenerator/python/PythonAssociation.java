package com.vp.instantgenerator.python;

import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateModelConverter;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateText;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;

import java.util.Iterator;
import java.util.List;

import core.util.CollectionUtil;
import core.model.ModelElement;

/**
 * Wraps one association for Python output. Most t_ methods answer for one end at a time, chosen by
 * the mode that t_prepare sets, so call t_prepare before any of them.
 */
public class PythonAssociation extends TemplateAssociation implements IPythonTemplateConstant {
	public static final String MODE_FROM = "FROM";
	public static final String MODE_TO = "TO";

	/**
	 * Mode for generation.
	 */
	private String _mode;

	public PythonAssociation(TemplateModelFactory factory, ModelElement modelElement) {
		super(factory, modelElement);
	}

	/**
	 * Attributes.
	 * 
	 * @param pc class element
	 * @return attributes
	 */
	public PythonAttribute[] p_getAttributes(PythonClass pc) {
		// Builds the attributes this association adds to the class. A representative or referenced
		// attribute on the end gets association tags merged into its documentation; otherwise a
		// new attribute is made for multiplicity "1" or "m".
		String[] modes = p_getModes(pc);
		if (CollectionUtil.isEmpty(modes)) {
			return new PythonAttribute[] {};
		}

		ITemplateModelConverter converter = getModelConverter();

		List attributes = CollectionUtil.newList();
		List names = CollectionUtil.newList();
		for (int i = 0; i < modes.length; i++) {
			// t_prepare must run before the navigability check and every later t_ call, because
			// they all read the current mode.
			t_prepare(modes[i]);
			if (!t_isNaviable()) {
				continue;
			}

			// Collects the class's existing attribute names so t_getSimpleName can avoid them, and
			// the other end's name, when it invents a name for an unnamed end.
			Iterator iterator = pc.attributeIterator();
			while (iterator.hasNext()) {
				String name = ((TemplateAttribute) iterator.next()).getName();
				name = PythonUtilities.getAttributeCheckName(name, getFactory().getProperty());
				CollectionUtil.add(names, name);
			}

			// end of action
			TemplateAssociationEnd end = t_getEnd();

			// try get attribute, it could be null
			PythonAttribute attribute = null;
			// The representative attribute wins over the referenced one when both are set.
			if (end != null) {
				attribute = (PythonAttribute) end.getRepresentativeAttribute();
				if (attribute == null) {
					attribute = (PythonAttribute) end.getReferencedAttribute();
				}
			}

			if (attribute != null) {
				// documentation
				String association = "";

				// type modifier
				ITemplateClass_TemplateDataType referencedType = attribute.getType();
				if (referencedType != null) {
					String typeModifier = attribute.getTypeModifier();
					// A null type modifier is blanked so the concatenation below doesn't append
					// the text "null".
					if (CollectionUtil.isEmpty((Object) typeModifier)) {
						typeModifier = "";
					}
					String fullname = PythonUtilities.getOriginalFullName(referencedType, getFactory().getProperty()) + typeModifier;

					if (!CollectionUtil.isEmpty((Object) fullname)) {
						association += "@AssociationType " + fullname + CollectionUtil.lineSeparator();
					}
				}

				// multiplicity
				if (end != null) {
					String multiplicity = end.getMultiplicity();

					if (!CollectionUtil.isEmpty((Object) multiplicity)) {
						// "Unspecified" is left out of the tag, just as an empty multiplicity is.
						if (!CollectionUtil.equal("Unspecified", multiplicity)) {
							association += "@AssociationMultiplicity " + multiplicity + CollectionUtil.lineSeparator();
						}
					}
				}

				// aggregation kind
				TemplateAssociationEnd referencedEnd = t_getOppositeEnd();
				if (referencedEnd != null) {
					String kind = referencedEnd.getAggregationKind();
					if (!CollectionUtil.isEmpty((Object) kind)) {
						association += "@AssociationKind " + kind + CollectionUtil.lineSeparator();
					}
				}

				attribute.setDocumentation(PythonUtilities.mergeDocumentation(association, attribute.getDocumentation()));
			} else {
				// t_getMultiplicity folds the raw multiplicity to "1", "m" or "-1". "-1" matches
				// neither branch below, so such an end produces no attribute.
				String multiplicity = t_getMultiplicity();

				// user multiplicity
				// push only if is it "1" or "m"
				if ("1".equals(multiplicity)) {
					// make attribute

					attribute = (PythonAttribute) getFactory().construct(new EmptyMetaModelElement("Attribute"));

					// documentation
					String association = "";

					// type modifier
					ITemplateClass_TemplateDataType referencedType = (ITemplateClass_TemplateDataType) t_getElement();
					if (referencedType != null) {
						String fullname = PythonUtilities.getOriginalFullName(referencedType, getFactory().getProperty());
						if (!CollectionUtil.isEmpty((Object) fullname)) {
							association += "@AssociationType " + fullname + CollectionUtil.lineSeparator();
						}
					}
					if (end != null) {
						String multiplicity2 = end.getMultiplicity();

						if (!CollectionUtil.isEmpty((Object) multiplicity2)) {
							if (!CollectionUtil.equal("Unspecified", multiplicity2)) {
								association += "@AssociationMultiplicity " + multiplicity2 + CollectionUtil.lineSeparator();
							}
						}
					}

					// aggregation kind
					TemplateAssociationEnd referencedEnd = t_getOppositeEnd();
					if (referencedEnd != null) {
						String kind = referencedEnd.getAggregationKind();
						if (!CollectionUtil.isEmpty((Object) kind)) {
							association += "@AssociationKind " + kind + CollectionUtil.lineSeparator();
						}
					}

					// The converted original documentation is overwritten on the next line. The
					// final text is the association tags merged with this association's own
					// documentation.
					attribute.setDocumentation(PythonUtilities.getOriginalDocumentation(this, getFactory().getProperty()));
					getModelConverter().convertDocumentation(attribute, attribute.getDocumentation(), getFactory().getProperty());
					attribute.setDocumentation(PythonUtilities.mergeDocumentation(association, this.getDocumentation()));

					// apply to attribute
					attribute.setName(t_getSimpleName(names));
					attribute.setType(referencedType);
					attribute.setVisibility(converter.convertVisibility(attribute, PythonUtilities.getSimpleVisibility(this.t_getEndVisibility()), this.getFactory().getProperty()));

					// put into list
					attributes = CollectionUtil.add(attributes, attribute).toList();
				} else if ("m".equals(multiplicity)) {
					// make attribute
					attribute = (PythonAttribute) getFactory().construct(new EmptyMetaModelElement("Attribute"));

					// documentation
					String association = "";

					// type modifier
					ITemplateClass_TemplateDataType referencedType = (ITemplateClass_TemplateDataType) t_getElement();
					if (referencedType != null) {
						// The "[]" suffix means fullname can never be empty here, so the tag is
						// always written when a type exists.
						String modifiedFullname = PythonUtilities.getOriginalFullName(referencedType, getFactory().getProperty()) + "[]";
						if (!CollectionUtil.isEmpty((Object) modifiedFullname)) {
							// Plain assignment rather than +=, which is harmless because
							// association is still empty at this point.
							association = "@AssociationType " + modifiedFullname + CollectionUtil.lineSeparator();
						}
					}
					if (end != null) {
						String multiplicity2 = end.getMultiplicity();

						if (!CollectionUtil.isEmpty((Object) multiplicity2)) {
							if (!CollectionUtil.equal("Unspecified", multiplicity2)) {
								association += "@AssociationMultiplicity " + multiplicity2 + CollectionUtil.lineSeparator();
							}
						}
					}

					// aggregation kind
					TemplateAssociationEnd referencedEnd = t_getOppositeEnd();
					if (referencedEnd != null) {
						String kind = referencedEnd.getAggregationKind();
						if (!CollectionUtil.isEmpty((Object) kind)) {
							association += "@AssociationKind " + kind + CollectionUtil.lineSeparator();
						}
					}

					attribute.setDocumentation(PythonUtilities.getOriginalDocumentation(this, getFactory().getProperty()));
					getModelConverter().convertDocumentation(attribute, attribute.getDocumentation(), getFactory().getProperty());
					attribute.setDocumentation(PythonUtilities.mergeDocumentation(association, this.getDocumentation()));

					// apply to attribute
					attribute.setName(t_getSimpleName(names));
					attribute.setType(referencedType);
					// A many-valued end becomes a list: type modifier "[]" and initial value "[]".
					attribute.setTypeModifier("[]");
					attribute.setInitialValue(getFactory().construct("[]", "[]", TemplateText.class));
					attribute.setVisibility(converter.convertVisibility(attribute, PythonUtilities.getSimpleVisibility(this.t_getEndVisibility()), this.getFactory().getProperty()));

					// put into list
					attributes = CollectionUtil.add(attributes, attribute).toList();
				}
			}
		}
		return (PythonAttribute[]) CollectionUtil.toArray(attributes, PythonAttribute.class);
	}

	/**
	 * Get possible mode.
	 * 
	 * @param pc class element
	 * @return mode
	 */
	protected String[] p_getModes(PythonClass pc) {
		// Sets which sides of the association the given class stands on. Both modes come back for
		// a self-association, so it yields members in each direction.
		ITemplateObject fromElement = getFromElement();
		ITemplateObject toElement = getToElement();

		// check equals to both
		boolean equalsFrom = (fromElement == pc);
		boolean equalsTo = (toElement == pc);

		if (equalsFrom && equalsTo) {
			return new String[] { MODE_FROM, MODE_TO };
		} else if (equalsFrom) {
			return new String[] { MODE_FROM };
		} else if (equalsTo) {
			return new String[] { MODE_TO };
		}

		// Null, not an empty array, when the class is on neither side. Callers treat it as empty
		// through CollectionUtil.isEmpty.
		return null;
	}

	/**
	 * Operations.
	 * 
	 * @param pc class element
	 * @return operations
	 */
	public PythonOperation[] p_getOperations(PythonClass pc) {
		// Builds accessor operations for ends that have no representative or referenced attribute.
		// set/get are made for single-valued ends, or for any end when simple collection
		// operations are enabled. add/remove/to...Array are made only for many-valued ends and
		// only when additional collection operations are enabled.
		String[] modes = p_getModes(pc);
		if (CollectionUtil.isEmpty(modes)) {
			return new PythonOperation[] {};
		}

		// Any property value other than "true" (case-insensitive), including a missing one, turns
		// the option off.
		boolean generateSimpleCollectionOperations = new Boolean((String) getFactory().getProperty().get("generate-simple-collection-operations")).booleanValue();
		boolean generateAdditionalCollectionOperations = new Boolean((String) getFactory().getProperty().get("generate-additional-collection-operations")).booleanValue();

		List operations = CollectionUtil.newList();
		for (int i = 0; i < modes.length; i++) {
			t_prepare(modes[i]);
			if (!t_isNaviable()) {
				continue;
			}

			List names = CollectionUtil.newList();
			Iterator iterator = pc.attributeIterator();
			while (iterator.hasNext()) {
				String name = ((TemplateAttribute) iterator.next()).getName();
				name = PythonUtilities.getAttributeCheckName(name, getFactory().getProperty());
				CollectionUtil.add(names, name);
			}

			// end of action
			TemplateAssociationEnd end = t_getEnd();

			// if 'representative attribute' or 'reference attribute'
			// found, it no need to make operation
			// (represent it using attribute)
			if ((end == null) || ((end.getReferencedAttribute() == null) && (end.getRepresentativeAttribute() == null))) {
				String multiplicity = t_getMultiplicity();

				// With simple collection operations on, set/get are produced for "m" and "-1" ends
				// as well, not only for "1".
				if (generateSimpleCollectionOperations || "1".equals(multiplicity)) {
					if (t_isProvideSetter()) {
						// make operation
						PythonOperation operation = (PythonOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));

						operation.setName(PythonUtilities.concatName("set", t_getUpperName(names)));
						operation.setReturnType((ITemplateClass_TemplateDataType) getFactory().construct("void", "void", TemplateTextType.class));

						PythonParameter parameter = (PythonParameter) getFactory().construct(new EmptyMetaModelElement("Parameter"));
						parameter.setName(t_getSimpleName(names));
						parameter.setType((ITemplateClass_TemplateDataType) t_getElement());

						operation.addParameter(parameter);

						// put into list
						operations = CollectionUtil.add(operations, operation).toList();
						// Each reference keeps the mode that was active, because later calls to
						// t_prepare change this object's mode.
						operation.setReference(new OperationReferenceImpl(modes[i], "PythonAssociation_Set.vm"));
					}
					if (t_isProvideGetter()) {
						// make operation
						PythonOperation operation = (PythonOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));

						operation.setName(PythonUtilities.concatName("get", t_getUpperName(names)));
						operation.setReturnType((ITemplateClass_TemplateDataType) t_getElement());

						// put into list
						operations = CollectionUtil.add(operations, operation).toList();
						operation.setReference(new OperationReferenceImpl(modes[i], "PythonAssociation_Get.vm"));
					}
				}
				if (generateAdditionalCollectionOperations) {
					if ("m".equals(multiplicity)) {
						if (t_isProvideSetter()) {
							// make operation
							PythonOperation operation = (PythonOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));

							operation.setName(PythonUtilities.concatName("add", t_getUpperName(names)));
							operation.setReturnType((ITemplateClass_TemplateDataType) getFactory().construct("void", "void", TemplateTextType.class));

							PythonParameter parameter = (PythonParameter) getFactory().construct(new EmptyMetaModelElement("Parameter"));
							parameter.setName(t_getSimpleName(names));
							parameter.setType((ITemplateClass_TemplateDataType) t_getElement());

							operation.addParameter(parameter);

							// put into list
							operations = CollectionUtil.add(operations, operation).toList();
							operation.setReference(new OperationReferenceImpl(modes[i], "PythonAssociation_Add.vm"));
						}
						// remove depends on the setter flag just as add does. The getter flag only
						// controls to...Array.
						if (t_isProvideSetter()) {
							// make operation
							PythonOperation operation = (PythonOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));

							operation.setName(PythonUtilities.concatName("remove", t_getUpperName(names)));
							operation.setReturnType((ITemplateClass_TemplateDataType) getFactory().construct("void", "void", TemplateTextType.class));

							PythonParameter parameter = (PythonParameter) getFactory().construct(new EmptyMetaModelElement("Parameter"));
							parameter.setName(t_getSimpleName(names));
							parameter.setType((ITemplateClass_TemplateDataType) t_getElement());

							operation.addParameter(parameter);

							// put into list
							operations = CollectionUtil.add(operations, operation).toList();
							operation.setReference(new OperationReferenceImpl(modes[i], "PythonAssociation_Remove.vm"));
						}
						if (t_isProvideGetter()) {
							// make operation
							PythonOperation operation = (PythonOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));

							// For example, an end named "item" gives "toItemArray", assuming
							// concatName joins its parts in order.
							operation.setName(PythonUtilities.concatName("to", t_getUpperName(names), "Array"));
							operation.setReturnType((ITemplateClass_TemplateDataType) t_getElement());
							operation.setReturnTypeModifier("[]");

							// put into list
							operations = CollectionUtil.add(operations, operation).toList();
							operation.setReference(new OperationReferenceImpl(modes[i], "PythonAssociation_To.vm"));
						}
					}
				}
			}
		}
		return (PythonOperation[]) CollectionUtil.toArray(operations, PythonOperation.class);
	}

	/**
	 * Get 'Association Class' element.
	 * 
	 * @return 'association class' element
	 */
	public ITemplateObject t_getAssociationClassElement() {
		// Only the first association class is looked at. It returns whichever end of that class is
		// not, by equalsObjectNameOnly, this association, or null when both ends are.
		if (this.associationClassCount() > 0) {
			TemplateAssociationClass clazz = (TemplateAssociationClass) this.associationClassIterator().next();

			ITemplateObject fromElement = clazz.getFromElement();
			if (!equalsObjectNameOnly(fromElement)) {
				return fromElement;
			}

			ITemplateObject toElement = clazz.getToElement();
			if (!equalsObjectNameOnly(toElement)) {
				return toElement;
			}

			return null;
		}
		return null;
	}

	/**
	 * Get 'Association class' 'to' name.
	 * 
	 * @return 'Association class' to name
	 */
	public String t_getAssociationClassToElementName() {
		ITemplateObject element = t_getAssociationClassElement();
		if (element != null) {
			return element.getName();
		}
		return "";
	}

	/**
	 * Get 'Association class' visibility.
	 * 
	 * @return 'Association class' visibility
	 */
	public String t_getAssociationClassVisibility() {
		if (this.associationClassCount() > 0) {
			TemplateAssociationClass clazz = (TemplateAssociationClass) this.associationClassIterator().next();

			if (clazz != null) {
				String visibility = clazz.getVisibility();

				// A trailing space is added so the result can sit directly before a name. An empty
				// visibility gives "".
				return CollectionUtil.isEmpty((Object) visibility) ? "" : visibility + " ";
			}
		}
		return "";
	}

	/**
	 * Get attribute name.
	 * 
	 * @return attribute name
	 */
	public String t_getAttributeName() {
		// A converted visibility of "private" puts "__" in front of the configured attribute
		// prefix.
		String visibility = getModelConverter().convertVisibility(this, PythonUtilities.getSimpleVisibility(this.t_getEndVisibility()), this.getFactory().getProperty());
		if ("private".equals(visibility)) {
			return PythonUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), "__" + getFactory().getProperty().get("attribute-prefix"));
		} else {
			return PythonUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String) getFactory().getProperty().get("attribute-prefix"));
		}
	}

	/**
	 * Documentation with new line at the end.
	 * 
	 * @return documentation
	 */
	public String t_getDocumentation() {
		// get documentation
		String documentation = this.getDocumentation();

		// set blank documentation
		documentation = CollectionUtil.isEmpty((Object) documentation) ? "" : documentation + CollectionUtil.lineSeparator();

		return documentation;
	}

	/**
	 * Documentation with new line at the end and margin in front.
	 * 
	 * @param margin margin
	 * @return comment
	 */
	public String t_getDocumentation(String margin) {
		// get documentation
		String documentation = t_getDocumentation();

		// set blank documentation
		if (CollectionUtil.isEmpty((Object) documentation)) {
			documentation = "";
		} else {
			// Each line gets the margin in front. The loop rebuilds the string from its own
			// earlier value, starting over when i is 0, and then a line separator is added at the
			// end.
			String[] lines = CollectionUtil.split(documentation);
			for (int i = 0; i < lines.length; i++) {
				documentation = (i == 0 ? "" : documentation + CollectionUtil.lineSeparator()) + margin + lines[i];
			}
			documentation += CollectionUtil.lineSeparator();
		}

		return documentation;
	}

	/**
	 * Get element.
	 * 
	 * @return element
	 */
	public ITemplateObject t_getElement() {
		// When an association class exists, it overrides the mode-based element. FROM mode targets
		// the to-element and TO mode the from-element.
		if (t_hasAssociationClass()) {
			return t_getAssociationClassElement();
		}

		if (MODE_FROM.equals(t_getMode())) {
			return this.getToElement();
		} else if (MODE_TO.equals(t_getMode())) {
			return this.getFromElement();
		}
		return null;
	}

	/**
	 * Get element name.
	 * 
	 * @return element name
	 */
	public String t_getElementName() {
		if (this.t_hasAssociationClass()) {
			return this.t_getAssociationClassToElementName();
		} else {
			if (MODE_FROM.equals(t_getMode())) {
				return this.t_getToElementName();
			} else if (MODE_TO.equals(t_getMode())) {
				return this.t_getFromElementName();
			}
		}
		return "";
	}

	/**
	 * Get end of action.
	 * 
	 * @return end of action
	 */
	public TemplateAssociationEnd t_getEnd() {
		// The end being generated is the far end: in FROM mode that is the to-end, in TO mode the
		// from-end. t_getOppositeEnd returns the near end.
		if (MODE_FROM.equals(t_getMode())) {
			return this.getToEnd();
		} else if (MODE_TO.equals(t_getMode())) {
			return this.getFromEnd();
		}
		return null;
	}

	/**
	 * Get visibility of end or 'association class'.
	 * 
	 * @return visibility
	 */
	public String t_getEndVisibility() {
		if (t_hasAssociationClass()) {
			return t_getAssociationClassVisibility();
		} else {
			if (MODE_FROM.equals(t_getMode())) {
				return t_getToEndVisibility();
			} else if (MODE_TO.equals(t_getMode())) {
				return t_getFromEndVisibility();
			}
		}
		return "";
	}

	/**
	 * Get 'from' name.
	 * 
	 * @return 'from' name
	 */
	public String t_getFromElementName() {
		ITemplateObject fromElement = this.getFromElement();
		if (fromElement != null) {
			return fromElement.getName();
		}
		return "";
	}

	/**
	 * Get 'from' end visibility.
	 * 
	 * @return 'from' end visibility
	 */
	public String t_getFromEndVisibility() {
		TemplateAssociationEnd fromEnd = this.getFromEnd();

		if (fromEnd != null) {
			String visibility = fromEnd.getVisibility();

			return CollectionUtil.isEmpty((Object) visibility) ? "" : visibility + " ";
		}
		return "";
	}

	/**
	 * Get 'from' multiplicity.
	 * 
	 * @return 'from' multiplicity
	 */
	public String t_getFromMultiplicity() {
		TemplateAssociationEnd fromEnd = this.getFromEnd();

		if (fromEnd != null) {
			String multiplicity = fromEnd.getMultiplicity();

			// Maps the raw multiplicity to "1" (single), "m" (many) or "-1" (unknown). Empty,
			// "Unspecified" and "0..1" all count as single.
			if (CollectionUtil.isEmpty((Object) multiplicity)) {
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

			// parse
			String[] pcs = multiplicity.split("\\.\\.");
			int max = 0;
			for (int i = 0; i < pcs.length; i++) {
				try {
					int value = Integer.parseInt(pcs[i]);

					max = Math.max(max, value);
				} catch (NumberFormatException e) {
					// do nothing
				}
			}

			if (max == 1) {
				return "1";
			} else if (max > 1) {
				return "m";
			} else {
				return "-1";
			}
		}
		return "-1";
	}

	/**
	 * Get lower name. 
	 * @param names names (will be added when possible)
	 * 
	 * @return lower name.
	 */
	public String t_getLowerName(List names) {
		return PythonUtilities.firstLower(this.t_getSimpleName(names));
	}

	/**
	 * Get mode. 
	 * @return mode
	 */
	public String t_getMode() {
		return _mode;
	}

	/**
	 * Get multiplicity (by mode).
	 * 
	 * @return multiplicity
	 */
	public String t_getMultiplicity() {
		if (MODE_FROM.equals(t_getMode())) {
			return t_getToMultiplicity();
		} else if (MODE_TO.equals(t_getMode())) {
			return t_getFromMultiplicity();
		}
		return "";
	}

	/**
	 * Get opposite end of action.
	 * 
	 * @return opposite end of action
	 */
	public TemplateAssociationEnd t_getOppositeEnd() {
		if (MODE_FROM.equals(t_getMode())) {
			return this.getFromEnd();
		} else if (MODE_TO.equals(t_getMode())) {
			return this.getToEnd();
		}
		return null;
	}

	/**
	 * Get parameter name
	 * 
	 * @return parameter name
	 */
	public String t_getParameterName() {
		return PythonUtilities.addPrefix(this.t_getSimpleName(CollectionUtil.newList()), (String) getFactory().getProperty().get("parameter-prefix"));
	}

	/**
	 * Get parent element.
	 * 
	 * @return parent element
	 */
	public ITemplateObject t_getParentElement() {
		if (MODE_FROM.equals(t_getMode())) {
			return this.getFromElement();
		} else if (MODE_TO.equals(t_getMode())) {
			return this.getToElement();
		}
		return null;
	}

	/**
	 * Get possible name. 
	 * @param names names (will be added when possible)
	 * 
	 * @return possible name
	 */
	public String t_getPossibleName(List names) {
		// default name
		String possibleName = "";

		// check 'Association Class'
		if (this.t_hasAssociationClass()) {
			TemplateAssociationClass associationClass = (TemplateAssociationClass) this.associationClassIterator().next();

			// get name (default)
			possibleName = associationClass.getName();

			// make attribute name for unnamed when necessary
			if (CollectionUtil.isEmpty((Object) possibleName)) {
				ITemplateObject element = t_getElement();
				if (element != null) {
					String elementName = element.getName();

					// A missing property gives "null" after the concatenation, which counts as
					// false.
					Boolean generateUnnamedAttribute = Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute"));
					if (generateUnnamedAttribute.booleanValue()) {
						// ${classname} in the unnamed-attribute pattern is replaced with the
						// target element's name.
						possibleName = CollectionUtil.replace("" + getFactory().getProperty().get("unnamed-attribute"), "${classname}", elementName);

						// get template class
						TemplateClass clazz = null;
						if (MODE_FROM.equals(t_getMode())) {
							clazz = (TemplateClass) this.getFromElement();
						} else if (MODE_TO.equals(t_getMode())) {
							clazz = (TemplateClass) this.getToElement();
						}

						// get attribute iterator
						Iterator iterator = clazz.attributeIterator();
						while (iterator.hasNext()) {
							String name = ((TemplateAttribute) iterator.next()).getName();
							name = PythonUtilities.getAttributeCheckName(name, getFactory().getProperty());
							CollectionUtil.add(names, name);
						}

						String rootName = possibleName;

						// Suffixes start at 2. If "item" is taken, the loop tries "item2", then
						// "item3", and so on, comparing after the same check-name conversion used
						// for the existing names.
						int extends_ = 1;
						String realName = PythonUtilities.getAttributeCheckName(possibleName, getFactory().getProperty());
						while (names.contains(realName)) {
							possibleName = rootName + ++extends_;
							realName = PythonUtilities.getAttributeCheckName(possibleName, getFactory().getProperty());
						}
						CollectionUtil.add(names, possibleName);

						// set name
						((PythonAssociationClass) associationClass).setName(possibleName);
					}
				}
			}
		} else {
			// get end
			TemplateAssociationEnd end = this.t_getEnd();
			if (end != null) {
				// get name (default)
				possibleName = end.getName();

				// make attribute name for unnamed when necessary
				if (CollectionUtil.isEmpty((Object) possibleName)) {
					// get possible name from action
					possibleName = this.getName();
					if (CollectionUtil.isEmpty((Object) possibleName)) {
						ITemplateObject element = t_getElement();
						if (element != null) {
							String elementName = (String) element.getName();

							Boolean generateUnnamedAttribute = Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute"));
							if (generateUnnamedAttribute.booleanValue()) {
								possibleName = CollectionUtil.replace("" + getFactory().getProperty().get("unnamed-attribute"), "${classname}", elementName);

								// get template class
								TemplateClass clazz = null;
								if (MODE_FROM.equals(t_getMode())) {
									clazz = (TemplateClass) this.getFromElement();
								} else if (MODE_TO.equals(t_getMode())) {
									clazz = (TemplateClass) this.getToElement();
								}

								// get attribute iterator
								Iterator iterator = clazz.attributeIterator();
								while (iterator.hasNext()) {
									String name = ((TemplateAttribute) iterator.next()).getName();
									name = PythonUtilities.getAttributeCheckName(name, getFactory().getProperty());
									CollectionUtil.add(names, name);
								}

								String rootName = possibleName;

								int extends_ = 1;
								String realName = PythonUtilities.getAttributeCheckName(possibleName, getFactory().getProperty());
								while (names.contains(realName)) {
									possibleName = rootName + ++extends_;
									realName = PythonUtilities.getAttributeCheckName(possibleName, getFactory().getProperty());
								}
								CollectionUtil.add(names, possibleName);

								// set name
								((PythonAssociationEnd) end).setName(possibleName);
							}
						}
					}
				}
			}
		}

		possibleName = CollectionUtil.isEmpty((Object) possibleName) ? "" : possibleName;

		return possibleName;
	}

	/**
	 * Get simple name.
	 * 
	 * @param names names (will be added when necessary)
	 * 
	 * @return simple name
	 */
	public String t_getSimpleName(List names) {
		// Removes the configured attribute prefix so callers can apply their own, as
		// t_getAttributeName and t_getParameterName do.
		return PythonUtilities.removePrefix(t_getPossibleName(names), (String) getFactory().getProperty().get("attribute-prefix"));
	}

	/**
	 * Get 'to' name.
	 * 
	 * @return 'to' name
	 */
	public String t_getToElementName() {
		ITemplateObject toElement = this.getToElement();
		if (toElement != null) {
			return toElement.getName();
		}
		return "";
	}

	/**
	 * Get 'to' end visibility.
	 * 
	 * @return 'to' end visibility
	 */
	public String t_getToEndVisibility() {
		TemplateAssociationEnd toEnd = this.getToEnd();

		if (toEnd != null) {
			String visibility = toEnd.getVisibility();

			return CollectionUtil.isEmpty((Object) visibility) ? "" : visibility + " ";
		}
		return "";
	}

	/**
	 * Get 'to' multiplicity.
	 * 
	 * @return 'to' multiplicity
	 */
	public String t_getToMultiplicity() {
		TemplateAssociationEnd toEnd = this.getToEnd();

		if (toEnd != null) {
			String multiplicity = toEnd.getMultiplicity();

			if (CollectionUtil.isEmpty((Object) multiplicity)) {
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

			// parse
			String[] pcs = multiplicity.split("\\.\\.");
			int max = 0;
			for (int i = 0; i < pcs.length; i++) {
				try {
					int value = Integer.parseInt(pcs[i]);

					max = Math.max(max, value);
				} catch (NumberFormatException e) {
					// do nothing
				}
			}

			if (max == 1) {
				return "1";
			} else if (max > 1) {
				return "m";
			} else {
				return "-1";
			}
		}
		return "-1";
	}

	/**
	 * Get upper name. 
	 * @param names names (will be added when possible)
	 * 
	 * @return upper name.
	 */
	public String t_getUpperName(List names) {
		return PythonUtilities.firstUpper(this.t_getSimpleName(names));
	}

	/**
	 * True, if has 'association class'.
	 * 
	 * @return true, if has 'association class'
	 */
	public boolean t_hasAssociationClass() {
		return (associationClassCount() > 0);
	}

	/**
	 * True, if 'from' is naviable.
	 * 
	 * @return true, if 'from' is naviable
	 */
	public boolean t_isFromNaviable() {
		TemplateAssociationEnd fromEnd = this.getFromEnd();

		if (fromEnd != null) {
			int naviable = fromEnd.getNavigable();
			// Navigability values 1 and 0 both count as navigable; any other value does not.
			return (naviable == 1) || (naviable == 0);
		}
		return false;
	}

	/**
	 * True, if 'from' association end provides getter.
	 * 
	 * @return true if 'from' association end provides getter
	 */
	public boolean t_isFromProvideGetter() {
		TemplateAssociationEnd fromEnd = this.getFromEnd();

		if (fromEnd != null) {
			return fromEnd.isProvideGetterMethod();
		}
		return false;
	}

	/**
	 * True, if 'from' association end provides setter.
	 * 
	 * @return true if 'from' association end provides setter
	 */
	public boolean t_isFromProvideSetter() {
		TemplateAssociationEnd fromEnd = this.getFromEnd();

		if (fromEnd != null) {
			return fromEnd.isProvideSetterMethod();
		}
		return false;
	}

	/**
	 * True, if this association end is naviable (by mode).
	 * 
	 * @return true, if this association end is naviable (by mode)
	 */
	public boolean t_isNaviable() {
		if (MODE_FROM.equals(t_getMode())) {
			// Also needs a resolvable target element, so an association class whose ends both
			// equal this association is never navigable.
			return t_isToNaviable() && (t_getElement() != null);
		} else if (MODE_TO.equals(t_getMode())) {
			return t_isFromNaviable() && (t_getElement() != null);
		}
		return false;
	}

	/**
	 * True, if 'parent element' is Interface element.
	 * 
	 * @return true, if 'parent element' is Interface
	 */
	public boolean t_isParentElementInterface() {
		ITemplateObject element = t_getParentElement();
		if ((element != null) && (element instanceof PythonClass)) {
			return ((PythonClass) element).isInterface();
		}
		return false;
	}

	/**
	 * True, if this association end is provide getter (by mode).
	 * 
	 * @return true, if this association end is provide getter (by mode)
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
	 * True, if this association end is provide setter (by mode).
	 * 
	 * @return true, if this association end is provide setter (by mode)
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
	 * True, if 'to' is naviable.
	 * 
	 * @return true, if 'to' is naviable
	 */
	public boolean t_isToNaviable() {
		TemplateAssociationEnd toEnd = this.getToEnd();

		if (toEnd != null) {
			int naviable = toEnd.getNavigable();
			return (naviable == 1) || (naviable == 0);
		}
		return false;
	}

	/**
	 * True, if 'to' association end provides getter.
	 * 
	 * @return true if 'to' association end provides getter
	 */
	public boolean t_isToProvideGetter() {
		TemplateAssociationEnd toEnd = this.getToEnd();

		if (toEnd != null) {
			return toEnd.isProvideGetterMethod();
		}
		return false;
	}

	/**
	 * True, if 'to' association end provides setter.
	 * 
	 * @return true if 'to' association end provides setter
	 */
	public boolean t_isToProvideSetter() {
		TemplateAssociationEnd toEnd = this.getToEnd();

		if (toEnd != null) {
			return toEnd.isProvideSetterMethod();
		}
		return false;
	}

	/*
	 * System: Prepare mode for generation.
	 * 
	 * @param mode mode for generation
	 */
	public void t_prepare(String mode) {
		// The mode is instance state, so t_prepare and the queries that follow it must not
		// interleave across callers sharing this association.
		this._mode = mode;

		performForPrepare();
	}

	/** An accessor's body: the given template of the template folder, run on the association prepared for the operation's end. */
	private class OperationReferenceImpl extends TemplateOperation.PreparedReference implements IPythonOperationReference {

		OperationReferenceImpl(String mode, String templateFile) {
			super(PythonAssociation.this, templateFile, () -> PythonAssociation.this.t_prepare(mode));
		}
	}
}
