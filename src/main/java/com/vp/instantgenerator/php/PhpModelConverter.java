/*
 * Adapts a generic template code model to PHP code generation by overriding the base converter's
 * hooks for names, visibility, abstract, final and sealed flags, accessor presence, aggregation
 * kinds and docblock text. Each hook receives a model object, the incoming value and a shared
 * context map, and returns the value the generator will use. The context map carries two per-id
 * snapshots, "originalName" and "originalDocumentation", which are filled the first time an object
 * reaches convertName or convertDocumentation (or a getter that misses). Docblock tags can
 * therefore quote names from before renaming. convertName can also move a class nested in another
 * class into the enclosing package.
 */
package com.vp.instantgenerator.php;

import com.vp.instantgenerator.php.extensions.PhpExtensionUtilities;
import com.vp.instantgenerator.php.warnings.PhpCaseSensitiveNamingWarning;
import com.vp.instantgenerator.php.warnings.PhpReservedWordNameWarning;
import com.vp.instantgenerator.php.warnings.PhpWarning;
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
import com.vp.instantgenerator.templatecodemodel.TemplatePackage;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateStereotype;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.code.CodeAnnotationProperty;
import com.vp.instantgenerator.templatecodemodel.code.CodeAttribute;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;
import com.vp.instantgenerator.templatecodemodel.code.CodeOperation;

import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import core.util.CollectionUtil;
import common.util.IdGenerator;

public class PhpModelConverter extends CodeModelConverter implements IPhpTemplateConstant {

	public PhpModelConverter(ConvertStructure csml) {
		super(csml);
	}

	@Override
	public boolean convertAbstract(ITemplateObject object, boolean value, Map context) {
		if (object instanceof PhpClass) {
			PhpClass templateClass = (PhpClass) object;
			if (templateClass.isInterface()) {
				return false;
			} else if (!value) {
				for (Iterator iter = templateClass.operationIterator(); iter.hasNext();) {
					PhpOperation templateOperation = (PhpOperation) iter.next();
					if (templateOperation.isAbstract()) {
						return true;
					}
				}
			}
		}
		
		// Applies to any object whose parent is an interface, such as its operations, and answers
		// false before the base rule is asked.
		ITemplateObject p = object.getParent();
		if(p instanceof PhpClass && ((PhpClass)p).isInterface()){
			return false;
		}
		
		return super.convertAbstract(object, value, context);
	}

	@Override
	public String convertAggregationKind(ITemplateObject object, String aggregationKind, Map context) {
		if (CollectionUtil.isEmpty(aggregationKind)) {
			return "";
		}
		if ("None".equalsIgnoreCase(aggregationKind)) {
			return "";
		} else if ("Aggregation".equalsIgnoreCase(aggregationKind)) {
			return "Aggregation";
		} else if ("Composited".equalsIgnoreCase(aggregationKind)) {
			return "Composition";
		}
		return "";
	}

	@Override
	public String convertDocumentation(ITemplateObject object, String documentation, Map context) {
		// The snapshot is taken before any tags are added, so a later getOriginalDocumentation for
		// this object returns the model's own text.
		setOriginalDocumentation(object, context);
		if (CollectionUtil.isEmpty(documentation)) {
			documentation = "";
		}
		if (object instanceof TemplateAttribute) {
			boolean exist = false;
			// The cast requires an attribute's parent to be a TemplateClass. The loop stops at the
			// first association end that refers to this attribute as its referenced or
			// representative attribute.
			TemplateClass parent = (TemplateClass) object.getParent();
			if (parent != null) {
				for (Iterator iter = parent.associationIterator(); exist == false && iter.hasNext();) {
					TemplateAssociation association = (TemplateAssociation) iter.next();
					
					TemplateAssociationEnd correspondingEnd = association.getFromEnd();
					exist = exist | object == correspondingEnd.getReferencedAttribute() || object == correspondingEnd.getRepresentativeAttribute();
					
					correspondingEnd = association.getToEnd();
					exist = exist | object == correspondingEnd.getReferencedAttribute() || object == correspondingEnd.getRepresentativeAttribute();
				}
				// The @AttributeType line is only added for plain attributes with no association
				// end. It goes in front of the existing text.
				if(exist == false){
					TemplateAttribute templateAttribute = (TemplateAttribute) object;
					String at = "";

					ITemplateClass_TemplateDataType tType = templateAttribute.getType();
					if (tType != null) {
						String tmodifier = convertTypeModifier(object, templateAttribute.getTypeModifier(), context);
						if (CollectionUtil.isEmpty(tmodifier)) {
							tmodifier = "";
						}
						// Uses the pre-rename name and namespace path. A type first named "Foo"
						// under a package "app" yields "@AttributeType app\Foo", followed by any
						// modifier text.
						String at1 = getOriginalFullName(tType, context) + tmodifier;
						if(!CollectionUtil.isEmpty(at1)) at = at + "@AttributeType "+at1+CollectionUtil.lineSeparator();
					}
					documentation = at+documentation;
				}
			}
		} else if(object instanceof TemplateClass){
			TemplateClass templateClass = (TemplateClass) object;
			String visibility = templateClass.getVisibility();
			if(!CollectionUtil.isEmpty(visibility)){
				// Each tag goes on a new line, and the line break is added only when there is
				// already text. An empty start therefore produces "@access public" with no blank
				// line before it.
				documentation = (CollectionUtil.isEmpty(documentation) ? "" : documentation + CollectionUtil.lineSeparator()) + "@access "+ visibility;
			}
			String at = null;
			
			// The author comes from the class's factory, and the tag is skipped when that name is
			// empty.
			String className = ((PhpClass)templateClass).getFactory().getAuthorName();
			at = (className);
			if(!CollectionUtil.isEmpty(at)) documentation = (CollectionUtil.isEmpty(documentation) ? "" : documentation + CollectionUtil.lineSeparator()) + "@author "+ at;
			
			ITemplateObject p = templateClass.getParent();
			// Only classes directly inside a package get an @package tag. Classes whose parent is
			// a class or nothing get none.
			if(p instanceof TemplatePackage ){
				at = ((PhpClass)templateClass).t_getFullPackage();
				documentation = (CollectionUtil.isEmpty(documentation) ? "" : documentation + CollectionUtil.lineSeparator()) + "@package "+ at;			
			}
			
			if(templateClass.isStatic()){
				documentation = (CollectionUtil.isEmpty(documentation) ? "" : documentation + CollectionUtil.lineSeparator()) + "@static";
			}
			
		} else if(object instanceof PhpOperation){
			PhpOperation templateOperation = (PhpOperation) object;
			String visibility = templateOperation.getVisibility();
			if(!CollectionUtil.isEmpty(visibility)){
				documentation = (CollectionUtil.isEmpty(documentation) ? "" : documentation + CollectionUtil.lineSeparator()) + "@access "+ visibility;
			}
			
			// Each pass appends one "@param <type> <name>" line, and the parameter's own original
			// documentation follows on the same line after a space. Types here use current,
			// converted names, unlike the later @ParamType lines.
			for(Iterator iter = templateOperation.parameterIterator(); iter.hasNext();){
				TemplateParameter p = (TemplateParameter) iter.next();
				String p_name = p.getName();
				if(p instanceof PhpParameter){
					((PhpParameter)p).t_prepare();
					p_name = ((PhpParameter)p).t_getParameterName();
				}
				ITemplateClass_TemplateDataType p_type = p.getType();
				String at = (CollectionUtil.isEmpty(documentation) ? "" : documentation + CollectionUtil.lineSeparator()) + "@param";
				if(p_type!=null){
					
					String pmodifier = convertTypeModifier(object, p.getTypeModifier(), context);
					if (CollectionUtil.isEmpty(pmodifier)) {
						pmodifier = "";
					}
					String p_typeName = getFullName(p_type)+pmodifier;
					at = at + " "+p_typeName;
				}
				at = at + " "+p_name;
				documentation = at;
				String docmentation = getOriginalDocumentation(p, context);
				if(!CollectionUtil.isEmpty(docmentation)){
					documentation = (CollectionUtil.isEmpty(documentation) ? "" : documentation + " ") + docmentation;
				}
			}
			ITemplateClass_TemplateDataType tType = templateOperation.getReturnType();
			if (tType != null) {
				
				// The return modifier goes through getModifierPostfix before being appended after
				// the type name in the @return tag.
				String tmodifier = convertReturnTypeModifier(object, templateOperation.getReturnTypeModifier(), context);
				if (CollectionUtil.isEmpty(tmodifier)) {
					tmodifier = "";
				}
				tmodifier = PhpUtilities.getModifierPostfix(tmodifier);
				String at = (CollectionUtil.isEmpty(documentation) ? "" : documentation + CollectionUtil.lineSeparator()) + "@return "+ getFullName(tType)+tmodifier;			
				documentation = at;
			}
			// Operations with "classifier" scope are marked with @static.
			if("classifier".equals(templateOperation.getScope())){
				documentation = (CollectionUtil.isEmpty(documentation) ? "" : documentation + CollectionUtil.lineSeparator()) + "@static";
			}

			// A second pass over the same parameters adds "@ParamType <name> <type>" lines that
			// use original names. The parameter's original documentation is repeated on a line of
			// its own.
			for(Iterator iter = templateOperation.parameterIterator(); iter.hasNext();){
				TemplateParameter templateParameter = (TemplateParameter) iter.next();
				String p_name = templateParameter.getName();
				if(templateParameter instanceof PhpParameter){
					((PhpParameter)templateParameter).t_prepare();
					p_name = ((PhpParameter)templateParameter).t_getParameterName();
				}
				// The line break is appended for every parameter before it is known whether a type
				// or documentation line follows.
				documentation = (CollectionUtil.isEmpty(documentation) ? "" : documentation + CollectionUtil.lineSeparator());
				ITemplateClass_TemplateDataType templateDataType = templateParameter.getType();
				if(templateDataType!=null){
					
					String documentation2 = convertTypeModifier(object, templateParameter.getTypeModifier(), context);
					if (CollectionUtil.isEmpty(documentation2)) {
						documentation2 = "";
					}
					documentation2 = getOriginalFullName(templateDataType, context) + documentation2;
					if(!CollectionUtil.isEmpty(documentation2)) documentation = documentation + "@ParamType " + p_name + " " + documentation2;
				}
				
				String documentation2 = getOriginalDocumentation(templateParameter, context);
				if(!CollectionUtil.isEmpty(documentation2)){
					documentation = (CollectionUtil.isEmpty(documentation) ? "" : documentation + CollectionUtil.lineSeparator()) + documentation2;
				}
						
			}
			
			// Mirrors @return, but with the original, pre-rename type name under the @ReturnType
			// tag.
			ITemplateClass_TemplateDataType templateDataType = templateOperation.getReturnType();
			if(templateDataType!=null){
				
				String customModifier = convertReturnTypeModifier(object, templateOperation.getReturnTypeModifier(), context);
				if (CollectionUtil.isEmpty(customModifier)) {
					customModifier = "";
				}
				customModifier = PhpUtilities.getModifierPostfix(customModifier);
				documentation = (CollectionUtil.isEmpty(documentation) ? "" : documentation + CollectionUtil.lineSeparator());
				
				String documentation2 = getOriginalFullName(templateDataType, context) + customModifier;
				if(!CollectionUtil.isEmpty(documentation2)){
					documentation = documentation + "@ReturnType " + documentation2;
				}
			}
			
			
			// Any extra return-type documentation is appended last, followed by a trailing line
			// separator.
			String documentation3 = ((PhpOperation)templateOperation).getReturnTypeDocumentation();
			if(!CollectionUtil.isEmpty(documentation3)){
				documentation = (CollectionUtil.isEmpty(documentation) ? "" : documentation + CollectionUtil.lineSeparator());
				documentation = documentation + documentation3 + CollectionUtil.lineSeparator();
			}
			
			
			
		}
		// With nothing to say, no comment block is produced at all.
		if(CollectionUtil.isEmpty(documentation)){
			return "";
		}
		final String endStar = "*/";
		final String endStarReplacement = "* /";
		String[] lines = CollectionUtil.splitLines(CollectionUtil.replace(documentation, endStar, endStarReplacement));
		
		String nl = CollectionUtil.lineSeparator();
		String result = "/**";
		for (int i = 0; i < lines.length; i++) {
			result += nl + " * " + lines[i];
		}
		
		result += nl + " */";
		return result;
	}

	@Override
	public boolean convertFinal(ITemplateObject object, boolean value, Map context) {
		if(object instanceof TemplateClass){
			if(this.convertAbstract(object, ((TemplateClass)object).isAbstract(), context)){
				return false;
			}
		}
		return super.convertFinal(object, value, context);
	}

	@Override
	public boolean convertHasGetter(TemplateAttribute attribute, boolean value, Map context) {
		TemplateClass parent = (TemplateClass) attribute.getParent();
		for (Iterator iter = parent.associationIterator(); value == false && iter.hasNext();) {
			TemplateAssociation association = (TemplateAssociation) iter.next();

			TemplateAssociationEnd correspomdingEnd = association.getFromEnd();
			if (attribute == correspomdingEnd.getReferencedAttribute() || attribute == correspomdingEnd.getRepresentativeAttribute()) {
				value = value | correspomdingEnd.isProvideGetterMethod();
			}

			correspomdingEnd = association.getToEnd();
			if (attribute == correspomdingEnd.getReferencedAttribute() || attribute == correspomdingEnd.getRepresentativeAttribute()) {
				value = value | correspomdingEnd.isProvideGetterMethod();
			}
		}
		return super.convertHasGetter(attribute, value, context);
	}

	@Override
	public boolean convertHasSetter(TemplateAttribute attribute, boolean value, Map context) {
		TemplateClass parent = (TemplateClass) attribute.getParent();
		for (Iterator iter = parent.associationIterator(); value == false && iter.hasNext();) {
			TemplateAssociation association = (TemplateAssociation) iter.next();

			TemplateAssociationEnd correspomdingEnd = association.getFromEnd();
			if (attribute == correspomdingEnd.getReferencedAttribute() || attribute == correspomdingEnd.getRepresentativeAttribute()) {
				value = value | correspomdingEnd.isProvideSetterMethod();
			}

			correspomdingEnd = association.getToEnd();
			if (attribute == correspomdingEnd.getReferencedAttribute() || attribute == correspomdingEnd.getRepresentativeAttribute()) {
				value = value | correspomdingEnd.isProvideSetterMethod();
			}
		}
		// A constant or final attribute never gets a setter, even when an association end asks for
		// one.
		if(attribute instanceof CodeAttribute){
			CodeAttribute att = (CodeAttribute) attribute;
			//constant
			if(att.isConst()||att.isFinal()){
				return false;
			}
		}
		return super.convertHasSetter(attribute, value, context);
	}

	// Case sensitivity should be preserved
	@Override
	public String convertName(ITemplateObject object, String name, Map context) {
		setOriginalName(object, context);
		
		// For packages and classes, the PHP-side name from t_getName wins over the incoming name
		// whenever they differ, and a case-sensitivity warning is reported.
		if(object instanceof PhpPackage){
			String temp = ((PhpPackage)object).t_getName();
			if(!CollectionUtil.isEqual(temp, name)){
				PhpWarning message = new PhpCaseSensitiveNamingWarning(object, name);
				object.getFactory().notifyErrorOccurred(message.getMessage(), object, message);
				name = temp;
			}
		} else if(object instanceof PhpClass){
			String temp = ((PhpClass)object).t_getName();
			if(!CollectionUtil.isEqual(temp, name)){
				PhpWarning message = new PhpCaseSensitiveNamingWarning(object, name);
				object.getFactory().notifyErrorOccurred(message.getMessage(), object, message);
				name = temp;
			}
		}
		
		// Using reserved words
		boolean b = PhpUtilities.isReservedWord(name);
		
		PhpExtensionUtilities po = new PhpExtensionUtilities();
		
		// On top of the shared reserved-word list, operations are also checked against predefined
		// constants, and classes and data or text types against extension reserved words.
		if( object instanceof TemplateOperation){
			b |= po.getExtensionForPredefinedConstant(name)!=null;
		} else if( object instanceof TemplateClass || object instanceof TemplateDataType || object instanceof TemplateTextType){
			b |= po.getExtensionForReservedWord(name)!=null;
		}
		
		// Stereotypes keep reserved names. Any other hit is reported and gets "_" plus the next
		// generator value appended, so "class" becomes "class_" followed by that value.
		if (b && !(object instanceof TemplateStereotype)) {
			
			PhpWarning message = new PhpReservedWordNameWarning(object);
			object.getFactory().notifyErrorOccurred(message.getMessage(), object, message);
			
			name = name + "_" + IdGenerator.getInstance().next();
		}
		// Association-related objects and annotation properties with no name yield null. Other
		// unnamed objects also yield null unless the context flag "generate-unnamed-attribute"
		// reads as "true", and a missing key reads as false.
		if (CollectionUtil.isEmpty(name)) {
			if (object instanceof TemplateAssociation || object instanceof TemplateAssociationEnd || object instanceof TemplateAssociationClass || object instanceof CodeAnnotationProperty) {
				return null;
			}
			boolean status = Boolean.valueOf(context.get("generate-unnamed-attribute") + "");
			if (!status) {
				return null;
			}
			// Unnamed text types keep the empty name, so the loop at the end returns an empty
			// string.
			if (!(object instanceof TemplateTextType)) {
				name = toDefaultName(object, context);
			}
		}
		
		// The parent is run through convertName before the member is removed, so the parent's
		// original name is recorded first and its own nesting is handled first. The return value
		// of that call is unused. If the grandparent is not a package, the member is only removed
		// from the parent.
		if(object instanceof PhpClass) {
			PhpClass member = (PhpClass) object;
			ITemplateObject parent = member.getParent();
			if (parent instanceof PhpClass) {
				PhpClass parentPhpClass = (PhpClass) parent;
				convertName(parentPhpClass, parentPhpClass.getName(), context);
				parentPhpClass.removeContainmentClass(member);
				
				ITemplateObject grandParent = parentPhpClass.getParent();
				if (grandParent != null && grandParent instanceof PhpPackage) {
					PhpPackage grandParentPhpPackage = (PhpPackage) grandParent;
					grandParentPhpPackage.addClass(member);
				}
			}
		}
		
		// Type names are mapped to PHP types. For example, byte, short and long become "int", and
		// char becomes "string". Data types return here without character cleaning, while unlisted
		// text type names go on to the steps below.
		if (object instanceof TemplateDataType || object instanceof TemplateTextType) {
			
			if (name.equals("boolean")) {
				return "boolean";
			} else if (name.equals("byte")) {
				return "int";
			} else if (name.equals("char")) {
				return "string";
			} else if (name.equals("double")) {
				return "double";
			} else if (name.equals("float")) {
				return "float";
			} else if (name.equals("int")) {
				return "int";
			} else if (name.equals("long")) {
				return "int";
			} else if (name.equals("short")) {
				return "int";
			} else if (name.equals("string")) {
				return "string";
			} else if (name.equals("bool")) {
				return "bool";
			} else if (name.equals("integer")) {
				return "integer";
			} else if (name.equals("real")) {
				return "real";
			} else if (name.equals("array")) {
				return "array";
			} else if (name.equals("object")) {
				return "object";
			}
			
			// basic data type should be converted
			if(object instanceof TemplateDataType){
				return name;
			}
		}
		// For text types, only the part after the last dot is kept. "a.bc" gives "bc", while "a.b"
		// gives an empty string because the dot is the second-to-last character. A leading dot
		// (index 0) leaves the name as it is.
		int index = name.lastIndexOf(".");
		
		if (index > 0 && object instanceof TemplateTextType) {
			if (index < name.length() - 2) {
				name = name.substring(index + 1);
			} else {
				name = "";
			}
		}
		// The first character must be a letter or an underscore. Later characters must be Java
		// identifier parts or '.'. Anything else is replaced by the context's
		// "invalid-char-replacement" value, so "2d-x" has its '2' and '-' swapped.
		String rs = "";
		for (int i = 0; i < name.length(); i++) {
			char charAt = name.charAt(i);
			if (i == 0) {
				rs = rs + toIdentifierStart(charAt, context);
			} else {
				rs = rs + toIdentifierPart(charAt, context);
			}
		}
		return rs;
	}

	@Override
	public boolean convertSealed(ITemplateObject object, boolean value, Map context) {
		if(object instanceof TemplateClass){
			if(this.convertAbstract(object, ((TemplateClass)object).isAbstract(), context)){
				return false;
			}
		}
		return super.convertSealed(object, value, context);
	}

	@Override
	public String convertTypeModifier(ITemplateObject object, String typeModifier, Map context) {
		return convertTypeModifierForMultiplicity(object, typeModifier, context);
	}
	
	@Override
	public String convertVisibility(ITemplateObject object, String visibility, Map context) {
		// An empty or "Unspecified" visibility defaults to public before the other checks.
		if (CollectionUtil.isEmpty(visibility) || "Unspecified".equalsIgnoreCase(visibility)) {
			visibility = "public";
		}
		
		// operations of method kind 3 are always public
		if( object instanceof CodeOperation && 3 == ((CodeOperation) object).getMethodKind()){
			return "public";
		}
		
		// Only protected and private are kept. "package" and any unknown value become public.
		if ("public".equalsIgnoreCase(visibility)) {
			return "public";
		} else if ("protected".equalsIgnoreCase(visibility)) {
			return "protected";
		} else if ("private".equalsIgnoreCase(visibility)) {
			return "private";
		} else if ("package".equalsIgnoreCase(visibility)) {
			return "public";
		}
		return "public";
	}

	protected void setOriginalName(ITemplateObject object, Map context) {
		// The map is created lazily under "originalName". An entry is written only when its id is
		// missing, so later renames never overwrite the first recorded name.
		Map original = (Map) context.get("originalName");
		if (original == null) {
			original = CollectionUtil.newMap();
			CollectionUtil.put(context, "originalName", original).commit();
		}
		if (!original.containsKey(object.getId())) {
			CollectionUtil.put(original, object.getId(), object.getName()).commit();
		}
	}

	protected String getOriginalName(ITemplateObject object, Map context) {
		Map original = (Map) context.get("originalName");
		// On a miss, the current name is recorded and the lookup runs again, and it then finds the
		// entry just stored.
		if (original != null && original.containsKey(object.getId())) {
			return (String) original.get(object.getId());
		}
		setOriginalName(object, context);
		return getOriginalName(object, context);
	}

	protected String getOriginalFullName(ITemplateObject object, Map context) {
		String s = getOriginalName(object, context);
		if (object instanceof TemplateClass) {
			// For classes, the original names of the enclosing objects are joined with backslashes
			// in pop order and then put in front of the name. A stack yielding "app" then "models"
			// before "User" gives "app\models\User". Empty names are skipped.
			final Stack parentStack = PhpUtilities.getParentStack((TemplateClass) object);
			if (parentStack.isEmpty()) {
				return s;
			}
			String prefix = "";
			while (!parentStack.isEmpty()) {
				
				String s1 = getOriginalName((ITemplateObject) parentStack.pop(), context);
				if(!CollectionUtil.isEmpty(s1)){
					prefix = prefix + s1 + "\\";
				}
			}
			return prefix + s;
		}
		return s;
	}
	
	protected String getFullName(ITemplateObject object) {
		// Works the same way as getOriginalFullName but with current, possibly renamed names, and
		// it does not touch the context.
		String s = object.getName();
		if (object instanceof TemplateClass) {
			final Stack parentStack = PhpUtilities.getParentStack((TemplateClass) object);
			if (parentStack.isEmpty()) {
				return s;
			}
			
			String prefix = "";
			while (!parentStack.isEmpty()) {
				
				String s1 = ((ITemplateObject) parentStack.pop()).getName();
				if(!CollectionUtil.isEmpty(s1)){
					prefix = prefix + s1 + "\\";
				}
			}
			return prefix + s;
		}
		return s;
	}
	
	
	protected void setOriginalDocumentation(ITemplateObject object, Map context) {
		// Uses the same first-write-wins snapshot as setOriginalName, but for documentation under
		// "originalDocumentation".
		Map original = (Map) context.get("originalDocumentation");
		if (original == null) {
			original = CollectionUtil.newMap();
			CollectionUtil.put(context, "originalDocumentation", original).commit();
		}
		if (!original.containsKey(object.getId())) {
			CollectionUtil.put(original, object.getId(), object.getDocumentation()).commit();
		}
	}

	protected String getOriginalDocumentation(ITemplateObject object, Map context) {
		// On a miss, the current documentation is recorded before the second lookup.
		Map original = (Map) context.get("originalDocumentation");
		if (original != null && original.containsKey(object.getId())) {
			return (String) original.get(object.getId());
		}
		setOriginalDocumentation(object, context);
		return getOriginalDocumentation(object, context);
	}
	
	protected String toIdentifierPart(char c, Map context) {
		// Dots are kept on purpose, so dotted names survive this cleaning step.
		if (!Character.isJavaIdentifierPart(c) && c != '.') {
			return context.get("invalid-char-replacement") + "";
		}
		return String.valueOf(c);
	}

	protected String toIdentifierStart(char c, Map context) {
		// Digits and symbols cannot start a name. For example, '2' is swapped for the replacement
		// value, while '_' and letters pass through.
		if ('_' != c && !Character.isLetter(c)) {
			return context.get("invalid-char-replacement") + "";
		}
		return String.valueOf(c);
	}

	protected String toDefaultName(ITemplateObject object, Map context) {
		// The context template "unnamed-attribute" has "${classname}" replaced by the converted
		// type name and the next generator value appended. The template "${classname}Item" with
		// type "Order" gives "OrderItem" followed by that value. Objects that are neither
		// attributes nor parameters get an empty class name.
		ITemplateClass_TemplateDataType type = null;
		String className = "";
		if (object instanceof TemplateAttribute) {
			type = ((TemplateAttribute) object).getType();
		} else if (object instanceof TemplateParameter) {
			type = ((TemplateParameter) object).getType();
		}
		if (type != null) {
			className = "" + convertName(type, type.getName(), context);
		}
		String file = "" + context.get("unnamed-attribute");
		file = CollectionUtil.replace(file, "${classname}", className);
		file = file + IdGenerator.getInstance().next();
		return file;
	}
	
}
