/*
 * Rewrites the names, documentation, visibility, modifiers and accessor flags of template model
 * elements into Objective-C form as the generator converts each element. Each convertX method
 * takes the element, the value to convert and a shared properties map, and either returns an
 * Objective-C value or defers to CodeModelConverter. The properties map also carries settings such
 * as invalid-char-replacement and unnamed-attribute. It also caches each element's first-seen name
 * and documentation by id under "originalName" and "originalDocumentation", so later steps can
 * read model values after renaming. convertName can also move a nested class out of its containing
 * class into the enclosing package.
 */
package com.vp.instantgenerator.objectivec;

import com.vp.instantgenerator.objectivec.warnings.ObjectiveCCaseSensitiveNamingWarning;
import com.vp.instantgenerator.objectivec.warnings.ObjectiveCReservedWordNameWarning;
import com.vp.instantgenerator.objectivec.warnings.ObjectiveCWarning;
import com.vp.instantgenerator.templatecodemodel.ConvertStructure;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateStereotype;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.code.CodeAnnotationProperty;
import com.vp.instantgenerator.templatecodemodel.code.CodeAttribute;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;
import com.vp.instantgenerator.templatecodemodel.code.CodeOperation;

import java.util.Iterator;
import java.util.Map;

import core.util.CollectionUtil;
import common.util.IdGenerator;

public class ObjectiveCModelConverter extends CodeModelConverter implements IObjectiveCTemplateConstant {
	
	public ObjectiveCModelConverter(ConvertStructure convertStructure) {
		super(convertStructure);
	}
	
	/**
	 * Returns false for every element, so convertFinal and convertSealed below never take their
	 * abstract-class shortcut and always defer to the superclass.
	 */
	public boolean convertAbstract(ITemplateObject ele, boolean isAbstract, Map properties) {
		return false;
	}

	public String convertDocumentation(ITemplateObject ele, String document, Map properties) {
		// Stores the element's model documentation only on the first call for its id, so later
		// calls keep the first value.
		setOriginalDocumentation(ele, properties);

		if(ele instanceof TemplateOperation){
			TemplateOperation o = (TemplateOperation) ele;
			for(Iterator it = o.parameterIterator(); it.hasNext();){
				TemplateParameter p = (TemplateParameter) it.next();
				String name = p.getName();
				
				// Objective-C parameters are prepared first so that their own parameter name, not
				// the model name, appears in the line.
				if(p instanceof ObjectiveCParameter){
					((ObjectiveCParameter) p).t_prepare();
					name = ((ObjectiveCParameter) p).t_getParameterName();
				}

				String orgDoc = getOriginalDocumentation(p, properties);
				if(!CollectionUtil.isEmpty(orgDoc)) {
					if(CollectionUtil.isEmpty(document)){
						document = "parameter "+name+" "+orgDoc;
					}else {
						document += CollectionUtil.lineSeparator()+"parameter "+name+" "+orgDoc;
					}
				}
			}
			
			String returnTypeOrginalDoc = o.getReturnTypeDocumentation();
			if(!CollectionUtil.isEmpty(returnTypeOrginalDoc)) {
				if(CollectionUtil.isEmpty(document)){
					document = "return "+returnTypeOrginalDoc;
				}else {
					document += CollectionUtil.lineSeparator()+"return "+returnTypeOrginalDoc;
				}
			}			
		}		
		if (CollectionUtil.isEmpty(document)) {
			return "";
		}
		document = CollectionUtil.replace(document, "*/", "* /");
		String[] com = CollectionUtil.split(document);
		
		String comment = "/**";
		for (int i = 0; i < com.length; i++) {
			comment += CollectionUtil.lineSeparator() + " * " + com[i];
		}
		comment += CollectionUtil.lineSeparator() + " */";
		return comment;
	}

	public boolean convertFinal(ITemplateObject ele, boolean isFinal, Map properties) {
		if(ele instanceof TemplateClass){
			if(convertAbstract(ele, ((TemplateClass) ele).isAbstract(), properties))
				return false;
		}
		return super.convertFinal(ele, isFinal, properties);
	}

	/**
	 * Turns the getter on when an association end of the owning class references or represents
	 * this attribute and provides a getter. The loop stops as soon as hasGetter is true. The
	 * attribute's parent must be a TemplateClass, or the cast fails.
	 */
	public boolean convertHasGetter(TemplateAttribute att, boolean hasGetter, Map properties) {
		TemplateClass cls = (TemplateClass) att.getParent();
		for (Iterator iter = cls.associationIterator(); iter.hasNext() && !hasGetter;) {
			TemplateAssociation ass = (TemplateAssociation) iter.next();
			TemplateAssociationEnd end1 = ass.getFromEnd();
			if (att == end1.getReferencedAttribute() || att == end1.getRepresentativeAttribute())
				hasGetter = hasGetter | end1.isProvideGetterMethod();

			TemplateAssociationEnd end2 = ass.getToEnd();
			if (att == end2.getReferencedAttribute() || att == end2.getRepresentativeAttribute())
				hasGetter = hasGetter | end2.isProvideGetterMethod();
		}
		return super.convertHasGetter(att, hasGetter, properties);
	}

	public boolean convertHasSetter(TemplateAttribute att, boolean hasSetter, Map properties) {
		TemplateClass cls = (TemplateClass) att.getParent();
		// Same association-end scan as for getters, using each end's setter flag.
		for (Iterator iter = cls.associationIterator(); iter.hasNext() && !hasSetter;) {
			TemplateAssociation ass = (TemplateAssociation) iter.next();
			TemplateAssociationEnd end1 = ass.getFromEnd();
			if (att == end1.getReferencedAttribute() || att == end1.getRepresentativeAttribute())
				hasSetter = hasSetter | end1.isProvideSetterMethod();

			TemplateAssociationEnd end2 = ass.getToEnd();
			if (att == end2.getReferencedAttribute() || att == end2.getRepresentativeAttribute())
				hasSetter = hasSetter | end2.isProvideSetterMethod();
		}

		// Const or final code attributes never get a setter, whatever the association ends or the
		// incoming flag say.
		if (att instanceof CodeAttribute) {
			CodeAttribute codeAtt = ((CodeAttribute) att);
			if (codeAtt.isConst() || codeAtt.isFinal())
				return false;
		}

		return super.convertHasSetter(att, hasSetter, properties);
	}

	/**
	 * Returns the Objective-C identifier or type name for an element, or null for unnamed elements
	 * that are not to be generated. The steps run in this order: record the original name, adopt
	 * the package or class t_getName, suffix reserved words, fill a default name, hoist a nested
	 * class, map primitive types, then replace invalid characters.
	 */
	public String convertName(ITemplateObject ele, String name, Map properties) {
		setOriginalName(ele, properties);
		// A package or class whose t_getName differs from the given name raises a case-sensitive
		// naming warning and takes t_getName instead.
		if (ele instanceof ObjectiveCPackage) {
			String aItemName = ((ObjectiveCPackage) ele).t_getName();
			if (!CollectionUtil.equals(aItemName, name)) {
				ObjectiveCWarning warning = new ObjectiveCCaseSensitiveNamingWarning(ele, name);
				ele.getFactory().notifyErrorOccurred(warning.getMessage(), ele, warning);
				name = aItemName;
			}
		} else if (ele instanceof ObjectiveCClass) {
			String aItemName = ((ObjectiveCClass) ele).t_getName();
			if (!CollectionUtil.equals(aItemName, name)) {
				ObjectiveCWarning warning = new ObjectiveCCaseSensitiveNamingWarning(ele, name);
				ele.getFactory().notifyErrorOccurred(warning.getMessage(), ele, warning);
				name = aItemName;
			}
		}

		// Reserved words get "_" plus a generated id appended, except for data types, text types
		// and stereotypes, which keep their names.
		if (ObjectiveCUtilities.isReservedWord(name) && !(ele instanceof TemplateDataType) && !(ele instanceof TemplateTextType) && !(ele instanceof TemplateStereotype)) {
			ObjectiveCWarning warning = new ObjectiveCReservedWordNameWarning(ele);
			ele.getFactory().notifyErrorOccurred(warning.getMessage(), ele, warning);
			name += "_" + IdGenerator.getInstance().generate();
		}

		if (CollectionUtil.isEmpty(name)) {
			// Unnamed associations, association ends, association classes and annotation
			// properties are never generated.
			if (ele instanceof TemplateAssociation || ele instanceof TemplateAssociationEnd || ele instanceof TemplateAssociationClass || ele instanceof CodeAnnotationProperty)
				return null;

			// Boolean.valueOf on the stringified property is true only for "true" in any letter
			// case, so a missing property counts as false.
			if (!Boolean.valueOf(properties.get("generate-unnamed-attribute") + ""))
				return null;

			// Text types keep the empty name, which then passes through to an empty result.
			if (!(ele instanceof TemplateTextType))
				name = toDefaultName(ele, properties);
		}

		// A class nested in another Objective-C class is moved out. Its parent's name is converted
		// first, which can move the parent as well. The class then leaves the parent and joins the
		// grandparent when that is a package.
		if (ele instanceof ObjectiveCClass) {
			ObjectiveCClass cls = (ObjectiveCClass) ele;
			ITemplateObject tChild = cls.getParent();
			if (tChild instanceof ObjectiveCClass) {
				ObjectiveCClass tParent = (ObjectiveCClass)tChild;
				convertName(tParent, tParent.getName(), properties);
				
				tParent.removeContainmentClass(cls);
				tChild = tParent.getParent();
				if (tChild != null && tChild instanceof ObjectiveCPackage) {
					((ObjectiveCPackage) tChild).addClass(cls);
				}
			}	
		}
		
		// Model primitive names map to Objective-C types; for example, "boolean" and "bool" become
		// BOOL and "string" becomes char*. Other data type names return unchanged, while unmapped
		// text types go on to character cleanup.
		if (ele instanceof TemplateDataType || ele instanceof TemplateTextType) {
			if (name.equals("boolean"))
				return "BOOL";
			if (name.equals("char"))
				return "char";
			if (name.equals("double"))
				return "double";
			if (name.equals("float"))
				return "float";
			if (name.equals("int"))
				return "int";
			if (name.equals("long"))
				return "long";
			if (name.equals("short"))
				return "short";
			if (name.equals("void"))
				return "void";
			if (name.equals("string"))
				return "char*";
			if (name.equals("bool"))
				return "BOOL";
			if(ele instanceof TemplateDataType)
				return name;
		}
		
		// Each character not valid in a Java identifier becomes the invalid-char-replacement
		// value, and dots are allowed after the first character. With replacement "_", "my-name"
		// gives "my_name" and "1st" gives "_st".
		String convertedName = "";
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (i == 0)
				convertedName += toIdentifierStart(c, properties);
			else
				convertedName += toIdentifierPart(c, properties);
		}

		return convertedName;
	}

	public String convertReturnTypeModifier(ITemplateObject ele, String modifier, Map properties) {
		return convertModifier(modifier);
	}

	public boolean convertSealed(ITemplateObject ele, boolean isSealed, Map properties) {
		if(ele instanceof TemplateClass){
			if(convertAbstract(ele, ((TemplateClass) ele).isAbstract(), properties))
				return false;
		}
			
		return super.convertSealed(ele, isSealed, properties);
	}

	public String convertTypeModifier(ITemplateObject ele, String modifier, Map properties) {
		return convertModifier(modifier);
	}

	public String convertVisibility(ITemplateObject ele, String visibility, Map properties) {
		if (CollectionUtil.isEmpty(visibility) || "Unspecified".equalsIgnoreCase(visibility))
			visibility = "public";
		
		if (ele instanceof CodeOperation && 3 == ((CodeOperation) ele).getMethodKind()) {
			return "public";
		}

		if ("public".equalsIgnoreCase(visibility))
			return "@public";

		if ("protected".equalsIgnoreCase(visibility))
			return "@protected";

		if ("private".equalsIgnoreCase(visibility))
			return "@private";

		if ("package".equalsIgnoreCase(visibility))
			return "";

		return "";
	}

	/**
	 * Stores the element's current name under its id only when no entry exists, so the first
	 * recorded name survives later renaming by convertName.
	 */
	protected void setOriginalName(ITemplateObject ele, Map properties) {
		Map orgNamesByIds = (Map) properties.get("originalName");
		if (orgNamesByIds == null) {
			orgNamesByIds = CollectionUtil.newMap();
			CollectionUtil.put(properties, "originalName", orgNamesByIds).commit();
		}
		if (!orgNamesByIds.containsKey(ele.getId())) {
			CollectionUtil.put(orgNamesByIds, ele.getId(), ele.getName()).commit();
		}
	}

	/**
	 * On a miss, fills the entry from the element and looks again; the second lookup finds the
	 * entry just stored.
	 */
	protected String getOriginalName(ITemplateObject ele, Map properties) {
		Map orgNamesByIds = (Map) properties.get("originalName");
		if (orgNamesByIds != null && orgNamesByIds.containsKey(ele.getId())) {
			return (String) orgNamesByIds.get(ele.getId());
		} else {
			setOriginalName(ele, properties);
			return getOriginalName(ele, properties);
		}
	}

	protected void setOriginalDocumentation(ITemplateObject ele, Map properties) {
		Map orgDocsByIds = (Map) properties.get("originalDocumentation");
		if (orgDocsByIds == null) {
			orgDocsByIds = CollectionUtil.newMap();
			CollectionUtil.put(properties, "originalDocumentation", orgDocsByIds).commit();
		}
		if (!orgDocsByIds.containsKey(ele.getId())) {
			CollectionUtil.put(orgDocsByIds, ele.getId(), ele.getDocumentation()).commit();
		}
	}

	/**
	 * Same first-wins cache as for names, keyed by element id, holding model documentation.
	 */
	protected String getOriginalDocumentation(ITemplateObject ele, Map properties) {
		Map orgDocsByIds = (Map) properties.get("originalDocumentation");
		if (orgDocsByIds != null && orgDocsByIds.containsKey(ele.getId())) {
			return (String) orgDocsByIds.get(ele.getId());
		} else {
			setOriginalDocumentation(ele, properties);
			return getOriginalDocumentation(ele, properties);
		}
	}
	
	/**
	 * Reduces a type modifier to the pointer suffix Objective-C uses. Every * and & is kept in
	 * order, and each [] pair adds one more *. For "*[][]", the pointer part is "*", two pairs are
	 * counted and the result is "***". "&" gives "&", and a modifier with neither gives "".
	 */
	protected String convertModifier(String modifier) {
		if (CollectionUtil.isEmpty(modifier))
			return "";

		String pointer = modifier.replaceAll("[^\\*\\&]", "");

		String arra = modifier.replaceAll("[^\\[\\]]", "");
		int countSq = 0;
		int i;
		for (i = arra.indexOf("[]"); i >= 0; i = arra.indexOf("[]")) {
			countSq++;
			arra = arra.replaceFirst("\\[\\]", "");
		}

		String star = pointer;
		for (i = 0; i < countSq; i++) {
			star += "*";
		}
		return star;
	}

	protected String toIdentifierPart(char c, Map properties) {
		if (Character.isJavaIdentifierPart(c) || c == '.') {
			return String.valueOf(c);
		} else {
			return "" + properties.get("invalid-char-replacement");
		}
	}

	/**
	 * The first character must be a valid identifier start, so a dot or digit there is replaced,
	 * unlike in toIdentifierPart.
	 */
	protected String toIdentifierStart(char c, Map properties) {
		if (Character.isJavaIdentifierStart(c)) {
			return String.valueOf(c);
		} else {
			return "" + properties.get("invalid-char-replacement");
		}
	}

	/**
	 * Builds a name for an unnamed attribute or parameter from the "unnamed-attribute" pattern.
	 * "${classname}" becomes the converted type name, or empty when there is no type, and a
	 * generated id is appended. With pattern "the${classname}" and type int, the result is
	 * "theint" followed by the id.
	 */
	protected String toDefaultName(ITemplateObject ele, Map properties) {
		String className = "";
		ITemplateClass_TemplateDataType oType = null;
		if (ele instanceof TemplateAttribute) {
			oType = ((TemplateAttribute) ele).getType();
		} else if (ele instanceof TemplateParameter) {
			oType = ((TemplateParameter) ele).getType();
		}

		if (oType != null)
			className = "" + convertName(oType, oType.getName(), properties);

		String str = "" + properties.get("unnamed-attribute");
		String name = CollectionUtil.replace(str, "${classname}", className) + IdGenerator.getInstance().generate();
		return name;
	}
}
