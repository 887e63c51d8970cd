/*
 * Models one C++ class attribute for code-generation templates: its t_ methods turn the model data
 * (name, type, modifier, multiplicity, scope, const flag, initial value) into text fragments that
 * a template pastes into declarations, constructor initialisers and static definitions. Naming
 * follows factory properties: t_getSimpleName strips the attribute prefix, and each other name
 * method adds back the prefix it needs. p_getOperations builds setter and getter operations, after
 * asking CodeModelConverter whether the parent class already has matching methods. Methods that
 * read another model element call t_prepare on it before reading its names.
 */
package com.vp.instantgenerator.cplusplus;

import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateText;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.code.CodeAttribute;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter.GetterSetterReferenceResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import core.util.CollectionUtil;
import core.model.ModelElement;

/**
 * Attribute node of the C++ template model; the protected setters below only forward to
 * CodeAttribute.
 */
public class CPlusPlusAttribute extends CodeAttribute implements ICPlusPlusTemplateConstant {

	public CPlusPlusAttribute(TemplateModelFactory factory, ModelElement element){
		super(factory, element);
	}

	/**
	 * Returns the accessor operations to generate for this attribute, possibly none, as setter
	 * then getter.
	 */
	public CPlusPlusOperation[] p_getOperations(){
		// Prepares this element first so that the upper and simple names used for the accessor
		// names are available.
		this.t_prepare();
		
		String setterName = CPlusPlusUtilities.concatName(this.t_getSetterPrefix(), this.t_getUpperName());
		ITemplateClass_TemplateDataType returnType = (ITemplateClass_TemplateDataType)this.getFactory().construct("void", "void", TemplateTextType.class);
		String getterName = CPlusPlusUtilities.concatName(this.t_getGetterPrefix(), this.t_getUpperName());
		
		// Lists the names that count as an existing setter or getter in the parent class.
		Collection<String> setterNamePattern = new ArrayList<String>(),
				getterNamePattern = new ArrayList<String>();
		setterNamePattern.add(setterName);
		getterNamePattern.add(getterName);
		// Also matches a get-prefixed getter, so for a plain bool (prefix "is") an existing
		// "getFlag" is found as well as "isFlag".
		getterNamePattern.add(CPlusPlusUtilities.concatName("get", this.t_getUpperName()));
		// Links this attribute to matching methods already in the parent class; r.changedSetter
		// and r.changedGetter report which accessors were found, so they are not generated again.
		GetterSetterReferenceResult r = CodeModelConverter.setGetterSetterReference(
				(TemplateClass)this.getParent(), 
				this,
				new IReferenceFactory(){
					
					// Wraps a found method in two CPlusPlusOperation objects over the same
					// operation, one bound to the set template and one to the get template, each
					// named after the found method; a null method yields no reference.
					public IGetterSetterReference constructReference(
							MethodData methodData) {
						if(methodData == null){
							return null;
						}
						CPlusPlusOperation setterAttributeData = new CPlusPlusOperation(getFactory(), (Operation)methodData.getMethod()),
							getterAttributeData = new CPlusPlusOperation(getFactory(), (Operation)methodData.getMethod());
						OperationReferenceImpl setterImpl = new OperationReferenceImpl(setterAttributeData, "CPlusPlusAttribute_Set.vm"),
							getterImpl = new OperationReferenceImpl(getterAttributeData, "CPlusPlusAttribute_Get.vm");
						setterImpl.setName(methodData.getMethodName());
						getterImpl.setName(methodData.getMethodName());
						setterAttributeData.setReference(setterImpl);
						getterAttributeData.setReference(getterImpl);
						GetterSetterReference reference = new GetterSetterReference(setterAttributeData, setterImpl, getterAttributeData, getterImpl, methodData.getMethodReturnType());
						return reference;
					}
					
				}, 
				this.getType(), 
				this.getTypeModifier(), 
				this.getTemplateTypeBindInfo(),
				setterNamePattern,
				returnType,
				"CPlusPlusAttribute_Set.vm",
				getterNamePattern,
				"CPlusPlusAttribute_Get.vm"
		);
		
		// An accessor is generated only when the attribute asks for it and the parent class has no
		// matching one.
		boolean shouldGenerateSetter = this.hasSetter() && (!r.changedSetter),
			shouldGenerateGetter = this.hasGetter() && (!r.changedGetter);
		List<CPlusPlusOperation> result = CollectionUtil.newList();
		if(shouldGenerateSetter){
			// Builds a public void setter taking one parameter with the attribute's simple name,
			// type, template binding and type modifier.
			CPlusPlusOperation setter = (CPlusPlusOperation)this.getFactory().construct(new EmptyMetaModelElement("Operation"));
			setter.setName(setterName);
			setter.setVisibility("public");
			setter.setReturnType(returnType);
			CPlusPlusParameter param = (CPlusPlusParameter)this.getFactory().construct(new EmptyMetaModelElement("Parameter"));
			param.setName(this.t_getSimpleName());
			param.setType(this.getType());
			param.setTemplateTypeBindInfo(this.getTemplateTypeBindInfo());
			String typeModifier = this.getTypeModifier();
			param.setTypeModifier(typeModifier);
			setter.addParameter(param);
			result = CollectionUtil.append(result, setter)
					.toList();
			// The set template is attached only when the type modifier has no "[", so a modifier
			// such as "[10]" gives a setter with no template reference.
			if((typeModifier == null) || (typeModifier.indexOf("[") < 0)){
				setter.setReference(new OperationReferenceImpl(this, "CPlusPlusAttribute_Set.vm"));
			}
		}
		if(shouldGenerateGetter){
			// The getter returns the attribute's own type, template binding and modifier.
			CPlusPlusOperation getter = (CPlusPlusOperation)this.getFactory().construct(new EmptyMetaModelElement("Operation"));
			getter.setName(getterName);
			getter.setVisibility("public");
			getter.setReturnType(this.getType());
			getter.setTemplateTypeBindInfo(this.getTemplateTypeBindInfo());
			String typeModifier = this.getTypeModifier();
			getter.setReturnTypeModifier(typeModifier);
			result = CollectionUtil.append(result, getter)
					.toList();
			// As for the setter, the get template is attached only when the modifier has no "[".
			if((typeModifier == null) || (typeModifier.indexOf("[") < 0)){
				getter.setReference(new OperationReferenceImpl(this, "CPlusPlusAttribute_Get.vm"));
			}
		}
		return (CPlusPlusOperation[])CollectionUtil.toArray(result, CPlusPlusOperation.class);
	}
	
	protected void setDocumentation(java.lang.String p_documentation) {
		super.setDocumentation(p_documentation);
	}

	protected void setInitialValue(com.vp.instantgenerator.templatecodemodel.ITemplateObject p_initialValue) {
		super.setInitialValue(p_initialValue);
	}

	protected void setName(java.lang.String p_name) {
		super.setName(p_name);
	}

	protected void setType(com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType p_type) {
		super.setType(p_type);
	}

	protected void setTypeModifier(java.lang.String p_typeModifier) {
		super.setTypeModifier(p_typeModifier);
	}

	/**
	 * After the inherited ordering step, const and final are made equal: either flag set means
	 * both end up set.
	 */
	public void setValuesByLanguagesOrder() {
		super.setValuesByLanguagesOrder();
		this.setConst(this.isConst() || this.isFinal());
		this.setFinal(this.isConst());
	}

	protected void setVisibility(java.lang.String p_visibility) {
		super.setVisibility(p_visibility);
	}

	/**
	 * Static const attributes keep their raw model name. Enum values use the simple name. All
	 * others get the attribute-prefix property added, with the first letter lowercased when the
	 * force-first-attribute-character-to-lower-case property parses as true.
	 */
	public String t_getAttributeName() {

		if (isConst()
				&& CollectionUtil.isEqual("classifier", getScope())) {

			return getName();
		}

		if(this instanceof CPlusPlusEnumValue){
			return this.t_getSimpleName();
		}
		return CPlusPlusUtilities.addPrefix(this.t_getSimpleName(), (String)getFactory().getProperty().get("attribute-prefix"), new Boolean((String)this.getFactory().getProperty().get("force-first-attribute-character-to-lower-case")).booleanValue());
	}

	/**
	 * Gives "const " for const attributes unless the type modifier already starts with "const", so
	 * a modifier such as "const*" does not produce the keyword twice.
	 */
	public String t_getConst() {

        if (!isConst()) {
            return "";
        } else {
            String s = getTypeModifier();

            if (!CollectionUtil.isEmpty(s) && s.startsWith("const"))
                return "";
        }

        return "const ";
	}

	/**
	 * Initial-value text for a const, non-static attribute: text is emitted as is; an attribute or
	 * operation reference is qualified with its class's full name when that class differs from
	 * this one; an inaccessible one is emitted inside a C++ comment.
	 */
	public String t_getConstInitialValue() {

		String s = getScope();

		if (isConst() && !"classifier".equals(s)) {

			com.vp.instantgenerator.templatecodemodel.ITemplateObject ko = getInitialValue();

			if (CollectionUtil.isEmpty(ko))
				return "";

			if (ko instanceof com.vp.instantgenerator.templatecodemodel.TemplateText) {

				com.vp.instantgenerator.templatecodemodel.TemplateText ko1 = (com.vp.instantgenerator.templatecodemodel.TemplateText) ko;

				if (CollectionUtil.isEmpty(ko1.getName())) {

					return "";
				} else {

					return ko1.getName();
				}
			} else if (ko instanceof CPlusPlusAttribute) {

				CPlusPlusAttribute ko1 = (CPlusPlusAttribute) ko;
				ko1.t_prepare();

				if ( !CPlusPlusUtilities.isAccessible( this, ko1 ) )
					return "/* " + ko1.t_getAttributeName() + " */";

				CPlusPlusClass ko2 = ( CPlusPlusClass ) getParent();
				CPlusPlusClass ko3 = ( CPlusPlusClass ) ko1.getParent();

				// Within the same class the member needs no Class:: qualifier.
				if ( ko2.equals( ko3 ) )
					return ko1.t_getAttributeName();

				ko3.t_prepare();

				String ks2 = ko3.t_getFullName();

				return ks2 + "::" + ko1.t_getAttributeName();
			} else if (ko instanceof CPlusPlusOperation) {

				CPlusPlusOperation ko1 = (CPlusPlusOperation) ko;
				ko1.t_prepare();

				if ( !CPlusPlusUtilities.isAccessible( this, ko1 ) )
					return "/* " + ko1.t_getOperationName() + "() */";

				CPlusPlusClass ko2 = ( CPlusPlusClass ) getParent();
				CPlusPlusClass ko3 = ( CPlusPlusClass ) ko1.getParent();

				if ( ko2.equals( ko3 ) )
					return ko1.t_getOperationName() + "()";

				ko3.t_prepare();

				String ks2 = ko3.t_getFullName();

				return ks2 + "::" + ko1.t_getOperationName() + "()";
			} else {

				return ko.getName();
			}
		} else {

			return "";
		}
	}

	/**
	 * Builds "name = value" for a non-const, non-static attribute, for use in a constructor; empty
	 * otherwise or when there is no non-blank initial value.
	 */
	public String t_getConstructorInitialValue() {

		String s = getScope();

		if (!isConst() && !"classifier".equals(s)) {

			com.vp.instantgenerator.templatecodemodel.ITemplateObject ko = getInitialValue();

			if (CollectionUtil.isEmpty(ko))
				return "";

			if (ko instanceof com.vp.instantgenerator.templatecodemodel.TemplateText) {

				com.vp.instantgenerator.templatecodemodel.TemplateText ko1 = (com.vp.instantgenerator.templatecodemodel.TemplateText) ko;

				if (CollectionUtil.isEmpty(ko1.getName())) {

					return "";
				} else {

					return t_getAttributeName() + " = " + ko1.getName();
				}
			} else if (ko instanceof CPlusPlusEnumerationLiteral) {

				// Enum literals are always qualified by their enclosing class's full name, even
				// inside the same class.
				CPlusPlusEnumerationLiteral ko1 = (CPlusPlusEnumerationLiteral) ko;
				ko1.t_prepare();

				CPlusPlusClass ko2 = ( CPlusPlusClass ) ko1.getParent();
				ko2.t_prepare();

				String ks2 = ko2.t_getFullName();

				return t_getAttributeName() + " = " + ks2 + "::" + ko.getName();
			} else if (ko instanceof CPlusPlusAttribute) {

				CPlusPlusAttribute ko1 = (CPlusPlusAttribute) ko;
				ko1.t_prepare();

				// When the referenced attribute is not accessible from here, the whole assignment
				// is emitted as a comment.
				if ( !CPlusPlusUtilities.isAccessible( this, ko1 ) )
					return "/* " + t_getAttributeName() + " = " + ko1.t_getAttributeName() + " */";

				CPlusPlusClass ko2 = ( CPlusPlusClass ) getParent();
				CPlusPlusClass ko3 = ( CPlusPlusClass ) ko1.getParent();

				if ( ko2.equals( ko3 ) )
					return t_getAttributeName() + " = " + ko1.t_getAttributeName();

				ko3.t_prepare();

				String ks2 = ko3.t_getFullName();

				return t_getAttributeName() + " = " + ks2 + "::" + ko1.t_getAttributeName();
			} else if (ko instanceof CPlusPlusOperation) {

				CPlusPlusOperation ko1 = (CPlusPlusOperation) ko;
				ko1.t_prepare();

				if ( !CPlusPlusUtilities.isAccessible( this, ko1 ) )
					return "/* " + t_getAttributeName() + " = " + ko1.t_getOperationName() + "() */";

				CPlusPlusClass ko2 = ( CPlusPlusClass ) getParent();
				CPlusPlusClass ko3 = ( CPlusPlusClass ) ko1.getParent();

				if ( ko2.equals( ko3 ) )
					return t_getAttributeName() + " = " + ko1.t_getOperationName() + "()";

				ko3.t_prepare();

				String ks2 = ko3.t_getFullName();

				return t_getAttributeName() + " = " + ks2 + "::" + ko1.t_getOperationName() + "()";
			} else {

				return t_getAttributeName() + " = " + ko.getName();
			}
		} else {

			return "";
		}
	}

	/**
	 * Wraps a non-empty declarative attribute as p0 + "[" + value + "]" followed by a line
	 * separator; empty when none is set.
	 */
	public String t_getDeclarativeAttribute( String p0 ) {
		String declarativeString = getDeclarativeAttribute();
		if ( CollectionUtil.isEmpty( declarativeString ) ) {
			return "";
		}
		return p0 + "[" + declarativeString + "]" + CollectionUtil.lineSeparator();
	}

	/**
	 * Appends a line separator to non-empty documentation so a template can emit it directly.
	 */
	public String t_getDocumentation() {

		String s = getDocumentation();

		if (CollectionUtil.isEmpty(s)) {

			return "";
		} else {

			return s + CollectionUtil.lineSeparator();
		}
	}

	 /**
	  * Puts p0 before every documentation line, joins lines with the separator and ends with one;
	  * for example p0 "// " and lines "a","b" give "// a", separator, "// b", separator.
	  */
	 public String t_getDocumentation( String p0 ) {
        String documentString = t_getDocumentation();
        if ( CollectionUtil.isEmpty( documentString ) ) {
            return "";
        }
        String[] documentStrings = CollectionUtil.splitLines( documentString );
        String r = "";
        for ( int i = 0; i < documentStrings.length; ++i ) {
            r = ( ( i == 0 ) ? "" : ( r + CollectionUtil.lineSeparator() ) )
                    + p0 + documentStrings[i];
        }
        return r + CollectionUtil.lineSeparator();
    }

	/**
	 * Many-valued attributes give no generic suffix here, because t_getTypeName already places it
	 * inside the container type.
	 */
	public String t_getGeneric() {
		if("m".equals(this.t_getMultiplicity())){
			return "";
		}
		return this.i_getGeneric();
	}
	
	/**
	 * The generic text is the bound type name plus details, and only when the c-plus-plus-template
	 * property is "true" and template binding info is set.
	 */
	private String i_getGeneric() {
		boolean isGeneric = new Boolean((String)this.getFactory().getProperty().get("c-plus-plus-template")).booleanValue();
		if(!isGeneric){
			return "";
		}else{
			CPlusPlusTemplateTypeBindInfo info = (CPlusPlusTemplateTypeBindInfo)this.getTemplateTypeBindInfo();
			if(info != null){
				return info.t_getBindedTypeName() + info.t_getDetails();
			}
			return "";
		}
	}

	/**
	 * "is" only for a bool with an empty type modifier; "bool*" or "bool&" gets "get".
	 */
	public String t_getGetterPrefix(){

		if ("bool".equals(this.t_getTypeName()) && CollectionUtil.isEmpty(this.getTypeModifier())) {

			return "is";
		}else{

			return "get";
		}
	}

	/**
	 * Only const attributes whose scope is not "instance", and enum values, carry their initial
	 * value in the declaration; the result starts with " = " so it can follow the name directly.
	 */
	public String t_getInitialValue() {

		String s = getScope();

		if ((isConst() && !"instance".equals(s)) || (this instanceof CPlusPlusEnumValue)) {

			// const non-instance attributes and enum values carry the initial value in the declaration
		} else {

			return "";
		}

		com.vp.instantgenerator.templatecodemodel.ITemplateObject ko = getInitialValue();

		if (CollectionUtil.isEmpty(ko))
			return "";

		if (ko instanceof TemplateText) {

			TemplateText ko1 = (TemplateText) ko;

			if (CollectionUtil.isEmpty(ko1.getName())) {

				return "";
			} else {

				return " = " + ko1.getName();
			}
		} else if (ko instanceof CPlusPlusAttribute) {

			CPlusPlusAttribute ko1 = (CPlusPlusAttribute) ko;
			ko1.t_prepare();

			// The inaccessible form puts "= name" inside a comment.
			if ( !CPlusPlusUtilities.isAccessible( this, ko1 ) )
				return "/* = " + ko1.t_getAttributeName() + " */";

			CPlusPlusClass ko2 = ( CPlusPlusClass ) getParent();
			CPlusPlusClass ko3 = ( CPlusPlusClass ) ko1.getParent();

			if ( ko2.equals( ko3 ) )
				return " = " + ko1.t_getAttributeName();

			ko3.t_prepare();

			String ks2 = ko3.t_getFullName();

			return " = " + ks2 + "::" + ko1.t_getAttributeName();
		} else if (ko instanceof CPlusPlusOperation) {

			CPlusPlusOperation ko1 = (CPlusPlusOperation) ko;
			ko1.t_prepare();

			if ( !CPlusPlusUtilities.isAccessible( this, ko1 ) )
				return "/* = " + ko1.t_getOperationName() + "() */";

			CPlusPlusClass ko2 = ( CPlusPlusClass ) getParent();
			CPlusPlusClass ko3 = ( CPlusPlusClass ) ko1.getParent();

			if ( ko2.equals( ko3 ) )
				return " = " + ko1.t_getOperationName() + "()";

			ko3.t_prepare();

			String ks2 = ko3.t_getFullName();

			return " = " + ks2 + "::" + ko1.t_getOperationName() + "()";
		} else {

			return " = " + ko.getName();
		}
	}

	/**
	 * Enum values are used by their plain name; other attributes get the local-variable-prefix
	 * property added.
	 */
	public String t_getLocalName() {

		if(this instanceof CPlusPlusEnumValue){
			return this.t_getSimpleName();
		}
		return CPlusPlusUtilities.addPrefix(this.t_getSimpleName(), (String)getFactory().getProperty().get("local-variable-prefix"));
	}

	public String t_getLowerName() {
		return CPlusPlusUtilities.firstLower(this.t_getSimpleName());
	}

	/**
	 * Storage value 1 gives "mutable "; any other storage value gives nothing.
	 */
	public String t_getMutable(){

		switch (this.getStorage()) {

		case 1:
			return "mutable ";
		default:
			return "";
		}
	}

	/**
	 * Parameter names use the parameter-prefix property and its own lower-case flag, independent
	 * of the attribute prefix.
	 */
	public String t_getParameterName() {
		return CPlusPlusUtilities.addPrefix(this.t_getSimpleName(), (String)getFactory().getProperty().get("parameter-prefix"), new Boolean((String)this.getFactory().getProperty().get("force-first-parameter-character-to-lower-case")).booleanValue());
	}

	public String t_getScope(){

		if(!"classifier".equals(this.getScope())){
			return "";
		}else{
			return "static ";
		}
	}

	public String t_getSetterPrefix(){

		return "set";
	}

	/**
	 * Strips the attribute-prefix property from the model name so names for accessors and
	 * parameters start from the bare name; enum values are returned unchanged.
	 */
	public String t_getSimpleName(){
		if(this instanceof CPlusPlusEnumValue){
			return this.getName();
		}
		return CPlusPlusUtilities.removePrefix(this.getName(), (String)getFactory().getProperty().get("attribute-prefix"));
	}

	/**
	 * Builds "name = value" for any static attribute, const or not, for a definition outside the
	 * class; empty when there is no non-blank initial value.
	 */
	public String t_getStaticInitialValue(){
		if(!"classifier".equals(this.getScope())){

			return "";
		}

		ITemplateObject ko = this.getInitialValue();
		if (CollectionUtil.isEmpty(ko)){
			return "";
		}else if (ko instanceof TemplateText) {
			TemplateText ko1 = (TemplateText)ko;
			if (CollectionUtil.isEmpty(ko1.getName())){
				return "";
			}
			return this.t_getAttributeName() + " = " + ko1.getName();
		}else if (ko instanceof CPlusPlusAttribute) {
			CPlusPlusAttribute ko1 = (CPlusPlusAttribute) ko;
			ko1.t_prepare();
			if ( !CPlusPlusUtilities.isAccessible( this, ko1 ) )
				return "/* " + this.t_getAttributeName() + " = " + ko1.t_getAttributeName() + " */";
			CPlusPlusClass ko2 = ( CPlusPlusClass ) getParent();
			CPlusPlusClass ko3 = ( CPlusPlusClass ) ko1.getParent();
			if ( ko2.equals( ko3 ) )
				return this.t_getAttributeName() + " = " + ko1.t_getAttributeName();
			ko3.t_prepare();
			String ks2 = ko3.t_getFullName();
			return this.t_getAttributeName() + " = " + ks2 + "::" + ko1.t_getAttributeName();
		}else if (ko instanceof CPlusPlusOperation) {
			CPlusPlusOperation ko1 = (CPlusPlusOperation) ko;
			ko1.t_prepare();
			if ( !CPlusPlusUtilities.isAccessible( this, ko1 ) )
				return "/* " + this.t_getAttributeName() + " = " + ko1.t_getOperationName() + "() */";
			CPlusPlusClass ko2 = ( CPlusPlusClass ) getParent();
			CPlusPlusClass ko3 = ( CPlusPlusClass ) ko1.getParent();
			if ( ko2.equals( ko3 ) )
				return this.t_getAttributeName() + " = " + ko1.t_getOperationName() + "()";
			ko3.t_prepare();
			String ks2 = ko3.t_getFullName();
			return this.t_getAttributeName() + " = " + ks2 + "::" + ko1.t_getOperationName() + "()";
		}else{
			return this.t_getAttributeName() + " = " + ko.getName();
		}
	}

	/**
	 * Many-valued attributes have no modifier here because it is folded into the container type;
	 * for others a leading space is added when the modifier contains a letter, e.g. "const&"
	 * becomes " const&" while "*" stays "*".
	 */
	public String t_getTypeModifier(){
		if("m".equals(this.t_getMultiplicity())){
			return "";
		}
		String m = this.i_getTypeModifier();
		char[] cs = m.toCharArray();
		for(char c : cs){
			if(Character.isAlphabetic(c)){
				m = " " + m;
				break;
			}
		}
		return  m + "";
	}

	/**
	 * Gives "" for a null or empty modifier so callers can concatenate without null checks.
	 */
	private String i_getTypeModifier(){
		String m = this.getTypeModifier();
		if("".equals(m) || CollectionUtil.isEmpty(m)){
			return "";
		}
		return m + "";
	}

	/**
	 * For many-valued attributes the association-implementation property picks the container: 0
	 * gives "std::vector<Foo*>" when templates are on (plain "std::vector" otherwise), 1 gives
	 * "Foo**", and any other code gives "".
	 */
	public String t_getTypeName() {
		if("m".equals(this.t_getMultiplicity())){
			String rc = (String)getFactory().getProperty().get("association-implementation");
			byte ruleCode = Byte.parseByte(rc);
			String type = "";
			// Combines element type, generic suffix and raw modifier; for type "Foo" with no
			// binding and modifier "" this is "Foo".
			String generic = i_getTypeName() + i_getGeneric() + i_getTypeModifier();
			switch (ruleCode) {
			case 0:
				if(new Boolean((String)this.getFactory().getProperty().get("c-plus-plus-template")).booleanValue()){
					type = "std::vector<" + generic + "*>";
				}else{
					type = "std::vector";
				}
				break;
			case 1:
				type = generic + "**";
				break;
			
			default:
				break;
			}
			return type;
		}
		return this.i_getTypeName();
	}

	/**
	 * Returns "" when a generic binding applies, since the bound name stands in for the type;
	 * otherwise the class full name or type name, then the default-attribute-type property, then
	 * "".
	 */
	private String i_getTypeName() {
		if(!CollectionUtil.isEmpty(this.i_getGeneric())){
			return "";
		}
		ITemplateClass_TemplateDataType type = this.getType();
		String typeName = "";

		if( type != null ){
			if(type instanceof CPlusPlusClass){
				typeName = ((CPlusPlusClass)type).t_getFullName();
			}else{
				typeName = type.getName();
			}
		}
		if ( CollectionUtil.isEmpty( typeName ) ) {
			typeName = ( String ) this.getFactory().getProperty().get( "default-attribute-type" );

			if ( CollectionUtil.isEmpty( typeName ) ) {
				typeName = "";
			}
		}
		return typeName;
	}
	
	/**
	 * Reduces the model multiplicity to "1" (single), "m" (many) or "-1" (no usable upper bound).
	 */
	public String t_getMultiplicity() {
		String multiplicity = this.getMultiplicity();
		if(CollectionUtil.isEmpty(multiplicity)){
			multiplicity = "Unspecified";
		}
		if("Unspecified".equals(multiplicity)){
			return "1";
		}else if("1".equals(multiplicity)){
			return "1";
		}else if ("0..1".equals(multiplicity)) {
			return "1";
		}else if ("0..*".equals(multiplicity)) {
			return "m";
		}else if ("1..*".equals(multiplicity)) {
			return "m";
		}else if ("*".equals(multiplicity)) {
			return "m";
		}else{
			// For other ranges the largest numeric bound decides: "2..5" gives max 5, so "m";
			// "1..1" gives "1"; "0..0" or text that does not parse leaves max 0, so "-1".
			String[] numbers = multiplicity.split("\\.\\.");
			int max = 0;
			for(int i = 0; i < numbers.length; i++){
				try{
					int number = Integer.parseInt(numbers[i]);
					max = Math.max(max, number);
				}catch (NumberFormatException e) {
				}
			}
			if(max == 1){
				return "1";
			}else if(max > 1){
				return "m";
			}else{
				return "-1";
			}
		}
	}
	
	/**
	 * Returns the modifier from the first "[" or "@" onward, which goes after the variable name;
	 * for "*[10]" the split is at index 1, giving "[10]".
	 */
	public String t_getTypePostModifier(){
		String typeModifier = this.t_getTypeModifier();
		int bracketIndex = typeModifier.indexOf("[");
		int atIndex = typeModifier.indexOf("@");
		int index;
		if((bracketIndex >= 0) && (atIndex >= 0)){
			index = Math.min(bracketIndex, atIndex);
		}else if (bracketIndex >= 0) {
			index = bracketIndex;
		}else if (atIndex >= 0) {
			index = atIndex;
		}else{
			index = -1;
		}
		// A marker that is the last character yields nothing, e.g. "*[" gives "".
		if(index == (typeModifier.length() - 1)){
			return "";
		}
		if(index >= 0){
			return typeModifier.substring(index);
		}
		return "";
	}
	
	/**
	 * Returns the part before the first "[" or "@", plus a space, to go before the name: "*[10]"
	 * gives "* ", a leading marker gives " ", and a modifier with neither marker is used whole.
	 */
	public String t_getTypePreModifier(){
		String typeModifier = this.t_getTypeModifier();
		int bracketIndex = typeModifier.indexOf("[");
		int atIndex = typeModifier.indexOf("@");
		int index;
		if((bracketIndex >= 0) && (atIndex >= 0)){
			index = Math.min(bracketIndex, atIndex);
		}else if (bracketIndex >= 0) {
			index = bracketIndex;
		}else if (atIndex >= 0) {
			index = atIndex;
		}else{
			index = -1;
		}
		String preModifier = null;
		if(index == 0){
			preModifier = " ";
		}else if(index > 0){
			preModifier = typeModifier.substring(0, index) + " ";
		}else{
			preModifier = typeModifier + " ";
		}
		// Collapses a double space, as when the modifier already ends in a space.
		return preModifier.replace("  ", " ");
	}

	public String t_getUpperName() {
		return CPlusPlusUtilities.firstUpper(this.t_getSimpleName());
	}

	/**
	 * A non-empty visibility becomes a C++ access label, e.g. "public: ".
	 */
	public String t_getVisibility() {

		String s = getVisibility();

		if (CollectionUtil.isEmpty(s))
			return "";
		else
			return s + ": ";
	}

	public String t_getVolatile() {

		if(!this.isVolatile()){
			return "";
		}else{

			return "volatile ";
		}
	}

	/**
	 * True for a const instance attribute with a non-blank initial value; such attributes are the
	 * ones given a value through the constructor.
	 */
	public boolean t_isConstAttribute() {

		ITemplateObject ko = getInitialValue();

		if (CollectionUtil.isEmpty(ko)) {

			return false;
		} else if (ko instanceof TemplateText) {

			TemplateText ko1 = (TemplateText) ko;

			if (CollectionUtil.isEmpty(ko1.getName()))
				return false;
		}

		return isConst() && "instance".equals(getScope());
	}

	/**
	 * True for a non-const, non-static attribute with a non-blank initial value, matching the case
	 * where t_getConstructorInitialValue gives text.
	 */
	public boolean t_isConstructorAttribute() {

		ITemplateObject ko = getInitialValue();

		if (CollectionUtil.isEmpty(ko)) {

			return false;
		} else if (ko instanceof TemplateText) {

			TemplateText ko1 = (TemplateText) ko;

			if (CollectionUtil.isEmpty(ko1.getName()))
				return false;
		}

		if (isConst())
			return false;

		String s = getScope();

		if ("classifier".equals(s)) {

			return false;
		} else {

			return true;
		}
	}

	/**
	 * Reports whether the owning class is an interface; any other owner kind gives false.
	 */
	public boolean t_isParentInterface() {
		ITemplateObject p = this.getParent();
		if(p instanceof CPlusPlusClass){
			return ((CPlusPlusClass)p).isInterface();
		}
		return false;
	}

	/**
	 * True for a non-const static attribute with a non-blank initial value; static const ones are
	 * excluded here.
	 */
	public boolean t_isStaticAttribute() {

		ITemplateObject ko = getInitialValue();

		if (CollectionUtil.isEmpty(ko)) {

			return false;
		} else if (ko instanceof TemplateText) {

			TemplateText ko1 = (TemplateText) ko;

			if (CollectionUtil.isEmpty(ko1.getName()))
				return false;
		}

		if (isConst())
			return false;

		String s = getScope();

		if ("classifier".equals(s)) {

			return true;
		} else {

			return false;
		}
	}

	public void t_prepare() {
		this.performForPrepare();
	}

}
