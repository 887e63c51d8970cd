/*
 * Turns one model attribute into the Java text fragments that generation templates insert. The t_
 * methods return modifier, type, name, initial-value and documentation strings that are either
 * empty or end in the spacing they need, built from the attribute's state and from factory
 * properties such as "follow-convention", "attribute-prefix", "version" and "java-template".
 * t_getMultiplicity reduces the model multiplicity to "1", "m" or "-1", and t_getTypeName uses
 * that to choose between a single type and a collection or array type. p_getOperations links any
 * matching accessors in the parent class and builds default setter and getter operations whose
 * bodies are rendered from this attribute through templates. Several methods call t_prepare on
 * this or on related objects before reading their names, so preparation always comes before
 * rendering.
 */
package com.vp.instantgenerator.java;

import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateText;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.code.CodeAttribute;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class JavaAttribute extends CodeAttribute implements IJavaTemplateConstant {
	
	/**
	 * Set only through setInitialValueType and read only by getInitialValueType; no rendering
	 * method here uses it.
	 */
	private String _initialValueType;

	public JavaAttribute(TemplateModelFactory factory, ModelElement modelElement) {
		super(factory, modelElement);
	}

	public String getInitialValueType() {
		return _initialValueType;
	}

	/**
	 * Prepares the attribute, then lets CodeModelConverter bind any matching setter or getter
	 * operations of the parent class. It then builds a default accessor only when one is requested
	 * (hasSetter or hasGetter) and none was bound. For example, attribute "name" with
	 * follow-convention on gives "setName" and "getName"; a plain boolean gives "isName" instead.
	 */
	public JavaOperation[] p_getOperations(final JavaClass jc){
		t_prepare();
		final String setterName = JavaUtilities.concatName(t_getSetterPrefix(), t_getUpperName());
		ITemplateClass_TemplateDataType voidTdt = (ITemplateClass_TemplateDataType) getFactory().construct("void", "void", TemplateTextType.class);

		final String getterName = JavaUtilities.concatName(t_getGetterPrefix(jc), t_getUpperName());
		Collection setterNames = new ArrayList();
		Collection getterNames = new ArrayList();
		
		setterNames.add(setterName);
		
		getterNames.add(getterName);
		// "get" plus the name is a second getter candidate, so a boolean attribute whose main
		// candidate is "isX" can still match an existing "getX".
		getterNames.add(JavaUtilities.concatName("get", t_getUpperName()));
		
		// The name callback returns the first candidate, which is the single setter name or the
		// prefix-chosen getter name.
		CodeModelConverter.GetterSetterReferenceResult getterSetterIsConverted = CodeModelConverter.setGetterSetterReference((TemplateClass)getParent(), this, new CodeModelConverter.GetterSetterNameConverter() {
			public String getSetterName(CodeAttribute attribute, Collection alternateNames) {
				return (String)alternateNames.iterator().next();
			}

			public String getGetterName(CodeAttribute attribute, Collection alternateNames) {
				return (String) alternateNames.iterator().next();
			}
		}, getType(), getTypeModifier(), getTemplateTypeBindInfo(), setterNames, voidTdt, "JavaAttribute_Set.vm", getterNames, "JavaAttribute_Get.vm");
		// A changed flag means an existing operation was already bound, so building a default as
		// well would add a second accessor with the same role.
		boolean createDefaultSetter = hasSetter() && (!getterSetterIsConverted.changedSetter);
		boolean createDefaultGetter = hasGetter() && (!getterSetterIsConverted.changedGetter);
		List list = CollectionUtil.newList();
		
		// Checked after the converter call, so bindings are still made, but an interface attribute
		// whose type uses the class's template parameters gets no new operations.
		if (t_isParentInterface() && t_isGenericType(jc)) {
			return (JavaOperation[]) (JavaOperation[]) CollectionUtil.toArray(list, JavaOperation.class);
		}
		
		if (createDefaultSetter) {
			JavaOperation setJavaOperation = (JavaOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));
			setJavaOperation.setName(setterName);
			setJavaOperation.setVisibility("public");
			setJavaOperation.setReturnType(voidTdt);
			
			JavaParameter parameter = (JavaParameter)getFactory().construct(new EmptyMetaModelElement("Parameter"));
			// The parameter takes the prefix-stripped name, and the attribute's type, bind info
			// and modifier, so the setter signature matches the field.
			parameter.setName(t_getSimpleName());
			parameter.setType(getType());
			parameter.setTemplateTypeBindInfo(getTemplateTypeBindInfo());
			parameter.setTypeModifier(getTypeModifier());
			setJavaOperation.addParameter(parameter);
			
			// list is reassigned from the result of the add call, so each add has to go through
			// CollectionUtil like this.
			list = CollectionUtil.add(list, setJavaOperation).toList();
			
			// The reference makes the operation body come from JavaAttribute_Set.vm, rendered with
			// this attribute as the template object.
			setJavaOperation.setReference(new OperationReferenceImpl("JavaAttribute_Set.vm"));
		}
		
		if (createDefaultGetter) {
			JavaOperation getJavaOperation = (JavaOperation) getFactory().construct(new EmptyMetaModelElement("Operation"));
			getJavaOperation.setName(getterName);
			getJavaOperation.setVisibility("public");
			getJavaOperation.setReturnType(getType());
			getJavaOperation.setTemplateTypeBindInfo(getTemplateTypeBindInfo());
			getJavaOperation.setReturnTypeModifier(getTypeModifier());
			
			list = CollectionUtil.add(list, getJavaOperation).toList();
			
			getJavaOperation.setReference(new OperationReferenceImpl("JavaAttribute_Get.vm"));
		}
		
		return (JavaOperation[]) (JavaOperation[]) CollectionUtil.toArray(list, JavaOperation.class);
	}

	// The accessor's body: the given template, run on this attribute
	private class OperationReferenceImpl implements TemplateOperation.Reference {
		/**
		 * Name of the template file that renders the accessor body.
		 */
		private final String template;

		OperationReferenceImpl(String template) {
			this.template = template;
		}

		public String getTemplateFile() {
			return template;
		}

		public ITemplateObject getTemplateObject() {
			// Returns the enclosing attribute, not the operation, so the template reads field
			// data.
			return JavaAttribute.this;
		}
	}

	@Override
	protected void setDocumentation(String documentation) {
		super.setDocumentation(documentation);
	}

	@Override
	protected void setInitialValue(ITemplateObject initialValue) {
		super.setInitialValue(initialValue);
	}

	protected void setInitialValueType(String initialValueType) {
		_initialValueType = initialValueType;
	}

	@Override
	protected void setName(String name) {
		super.setName(name);
	}

	@Override
	protected void setType(ITemplateClass_TemplateDataType type) {
		super.setType(type);
	}

	@Override
	protected void setTypeModifier(String typeModifier) {
		super.setTypeModifier(typeModifier);
	}

	@Override
	public void setValuesByLanguagesOrder() {
		super.setValuesByLanguagesOrder();
		// Merges the two flags: const becomes true if either was set, then final copies const, so
		// both end equal. For example, const false and final true give true and true.
		this.setConst(isConst() || isFinal());
		this.setFinal(isConst());
	}

	@Override
	protected void setVisibility(String visibility) {
		super.setVisibility(visibility);
	}

	public String t_getAttributeName() {
		// Classifier-scope final attributes keep the raw model name, prefix and all. Enum values
		// use the simple name. Every other attribute gets "attribute-prefix" re-added through
		// addPrefix.
		if( this.isFinal() && CollectionUtil.isEqual( "classifier", this.getScope() ) ){
			return this.getName();
		}
		else{
			if( this instanceof JavaEnumValue ){
				return t_getSimpleName();
			}
			// new Boolean(String) is true only for "true" in any case, so a missing property means
			// the convention is off.
			boolean cvt = (new Boolean(( String ) this.getFactory().getProperty().get( "follow-convention"))).booleanValue(); //$NON-NLS-1$
			String attributePrefix = ( String ) this.getFactory().getProperty().get( "attribute-prefix" ); //$NON-NLS-1$
			return JavaUtilities.addPrefix(t_getSimpleName(), attributePrefix, cvt);
		}
	}

	/**
	 * Returns the documentation followed by a line separator, or "" when there is none, so a
	 * template can emit it without testing.
	 */
	public String t_getDocumentation() {
		String documentation = getDocumentation();
		String rtnValue = "";
		if( CollectionUtil.isEmpty((Object) documentation) ){
			rtnValue = "";
		}
		else{
			rtnValue += documentation + CollectionUtil.lineSeparator();
		}	
		
		return rtnValue;
	}
	
	/**
	 * Splits the documentation into lines and puts tab in front of each. The loop reuses
	 * documentation as the accumulator, and the i == 0 branch drops the original text. For
	 * example, "a" and "b" with tab "\t" give "\ta", a separator, "\tb", and a closing separator.
	 */
	public String t_getDocumentation(String tab) {
		String documentation = t_getDocumentation();
		String rtnValue = "";
		if( CollectionUtil.isEmpty((Object) documentation) ){
			rtnValue = "";
		}
		else{
			String[] doc = CollectionUtil.splitLines( documentation );
			for (int i = 0; i < doc.length; i++) {
				documentation = (i == 0 ? "" : documentation + CollectionUtil.lineSeparator()) + tab + doc[i];
			}
			rtnValue = documentation + CollectionUtil.lineSeparator();
		}
		
		return rtnValue;
	}

	public String t_getFinal() {
		String rtnValue = "";
		
		if(!isFinal() ){
			rtnValue = "";
		}
		else{
			// Ends in a space so that modifier strings can be joined directly.
			rtnValue = "final ";
		}
		
		return rtnValue;
	}

	public String t_getGeneric() {
		// For "m" multiplicity the generic arguments are already inside the collection type text
		// from t_getTypeName, so returning "" stops them appearing twice.
		if( "m".equals( t_getMultiplicity() ) ){
			return "";
		}
		return i_getGeneric();
	}
	
	public String t_getGeneric(JavaClass jc) {
		if( "m".equals( t_getMultiplicity() ) ){
			return "";
		}
		return i_getGeneric(jc);
	}
	
	private String i_getGeneric() {
		// Generic text is produced only when "version" is 1 or 2 and "java-template" is true.
		// Byte.parseByte throws NumberFormatException when "version" is absent or not numeric. The
		// result is the bound type name plus details from the prepared bind info.
		byte ver = Byte.parseByte( ( String ) this.getFactory().getProperty().get( "version" ) );
		if(( 1 == ver || 2 == ver ) && Boolean.valueOf( ( String )this.getFactory().getProperty().get( "java-template" ) ).booleanValue() ){
			JavaTemplateTypeBindInfo tti = ( JavaTemplateTypeBindInfo ) this.getTemplateTypeBindInfo();
			if( null != tti ){
				tti.t_prepare();
				return tti.t_getBindedTypeName() + tti.t_getDetails();
			}
		}
		return "";
	}
	
	/**
	 * Same as above, but jc lets the bind info shorten names to match that class's imports.
	 */
	private String i_getGeneric(JavaClass jc) {
		byte ver = Byte.parseByte( ( String ) this.getFactory().getProperty().get( "version" ) );
		if(( 1 == ver || 2 == ver ) && Boolean.valueOf( ( String )this.getFactory().getProperty().get( "java-template" ) ).booleanValue() ){
			JavaTemplateTypeBindInfo tti = ( JavaTemplateTypeBindInfo ) this.getTemplateTypeBindInfo();
			if( null != tti ){
				tti.t_prepare();
				return tti.t_getBindedTypeName( jc ) + tti.t_getDetails( jc );
			}
		}
		return "";
	}

	public String t_getGetterPrefix( JavaClass jc ) {
		String type = t_getTypeName( jc );
		// "is" is used only when the type text is exactly boolean and there is no type modifier; a
		// modified boolean gets "get".
		if( "boolean".equals( type ) && CollectionUtil.isEmpty((Object) getTypeModifier() )){
			return "is";
		}
		else{
			return "get";
		}
	}

	public String t_getInitialValue() {
		ITemplateObject initialValue = getInitialValue();
		String rtnValue = "";
		if( CollectionUtil.isEmpty( initialValue )){
			rtnValue = "";
		}
		else{
			if( initialValue instanceof TemplateText ){
				TemplateText text = (TemplateText) initialValue;
				if( CollectionUtil.isEmpty((Object) text.getName() )){
					rtnValue = "";
				}
				else{
					rtnValue = " = " + text.getName();
				}
			}
			else if( initialValue instanceof JavaAttribute ){
				JavaAttribute attribute = (JavaAttribute) initialValue;
				attribute.t_prepare();
				// A reference into the same class stays unqualified, and one into another class is
				// prefixed with that class's full name. For example, an attribute named C in class
				// p.D gives " = p.D.C" when the prefix rules leave C unchanged.
				if (JavaUtilities.isAccessible(this, attribute)) {
					// Both parents are cast to JavaClass, so a parent of any other kind throws
					// ClassCastException here.
					JavaClass jc1 = (JavaClass) getParent();
					JavaClass jc2 = (JavaClass) attribute.getParent();
					if (jc1.equals(jc2)) {
						if( attribute instanceof JavaEnumValue ){
							rtnValue = " = " + attribute.t_getSimpleName();
						}
						else{
							rtnValue = " = " + attribute.t_getAttributeName();
						}						
					}
					else {
						jc2.t_prepare();
						String className = jc2.t_getFullName();
						
						if( attribute instanceof JavaEnumValue ){
							rtnValue = " = " + className + "." + attribute.t_getSimpleName() ;
						}
						else{
							rtnValue = " = " + className + "." + attribute.t_getAttributeName() ;
						}
						
					}
				}
				else {
					// An inaccessible reference is written inside a comment rather than as an
					// initializer, so the value still shows in the output.
					if( attribute instanceof JavaEnumValue ){
						rtnValue = "/* = " + attribute.t_getSimpleName() + " */";
					}
					else{
						rtnValue = "/* = " + attribute.t_getAttributeName() + " */";
					}
				}
			}
			else if( initialValue instanceof JavaOperation ){
				JavaOperation operation = (JavaOperation) initialValue;
				operation.t_prepare();
				if (JavaUtilities.isAccessible(this, operation)) {
					JavaClass jc1 = (JavaClass) getParent();
					JavaClass jc2 = (JavaClass) operation.getParent();
					if (jc1.equals(jc2)) {
						rtnValue = " = " + operation.getName() + "()";
					}
					else {
						jc2.t_prepare();
						String className = jc2.t_getFullName();
						rtnValue = " = "
								+ className + "."
								+ operation.getName() + "()";
					}
				}
				else {
					// Same commented-out form for an inaccessible operation, with its empty call
					// parentheses kept.
					rtnValue = "/* = "
							+ operation.getName() + "() */";
				}
			}
			else if( initialValue instanceof JavaEnumerationLiteral ){
				// Enumeration literals are always qualified by their class's full name, with no
				// accessibility check.
				JavaEnumerationLiteral literal = ( JavaEnumerationLiteral ) initialValue;
				literal.t_prepare();
				JavaClass parent = ( JavaClass ) literal.getParent();
				parent.t_prepare();
				String className = parent.t_getFullName();
				rtnValue = " = " + className + "." + literal.getName();					
			}
			else{
				// Any other value object contributes its raw name.
				rtnValue = " = " + initialValue.getName();
			}			
		}
		
		return rtnValue;
	}

	public String t_getLocalName() {
		// Same pattern as t_getAttributeName, but with "local-variable-prefix"; enum values stay
		// unprefixed.
		if( this instanceof JavaEnumValue ){
			return t_getSimpleName();
		}
		boolean cvt = ( new Boolean(( String ) this.getFactory().getProperty().get( "follow-convention"))).booleanValue(); //$NON-NLS-1$
		String attributePrefix = ( String ) this.getFactory().getProperty().get( "local-variable-prefix" ); //$NON-NLS-1$
		return JavaUtilities.addPrefix(t_getSimpleName(), attributePrefix, cvt);
	}

	public String t_getLowerName() {
		boolean cvt = ( new Boolean(( String ) this.getFactory().getProperty().get( "follow-convention"))).booleanValue(); //$NON-NLS-1$
		String name = t_getSimpleName();
		// firstLower is applied only when the convention is on; otherwise the simple name is
		// returned as is.
		if( cvt ){
			name = JavaUtilities.firstLower( name );
		}
		return name;
	}

	public String t_getParameterName() {
		boolean cvt = ( new Boolean(( String ) this.getFactory().getProperty().get( "follow-convention"))).booleanValue(); //$NON-NLS-1$
		// Parameter names take "parameter-prefix" in place of the attribute prefix.
		String parameterPrefix = ( String ) this.getFactory().getProperty().get( "parameter-prefix" ); //$NON-NLS-1$
		return JavaUtilities.addPrefix(t_getSimpleName(), parameterPrefix, cvt);
	}

	public String t_getScope() {
		String rtnValue = "";
		// "static " only for classifier scope, and not when the type uses the parent class's
		// template parameters, since Java forbids static members from using a class type
		// parameter.
		if (!"classifier".equals(getScope())) {
			rtnValue = "";
		}
		else{
			if( t_isGenericType() ){
				rtnValue = "";
			}
			else{
				rtnValue = "static ";
			}			
		}
		
		return rtnValue;
	}

	/**
	 * Same rule, but the generic check is made against type text resolved for jc.
	 */
	public String t_getScope(JavaClass jc) {
		String rtnValue = "";
		if (!"classifier".equals(getScope())) {
			rtnValue = "";
		}
		else{
			if( t_isGenericType(jc) ){
				rtnValue = "";
			}
			else{
				rtnValue = "static ";
			}			
		}
		
		return rtnValue;
	}
	
	public String t_getSetterPrefix() {
		return "set";
	}

	public String t_getSimpleName() {
		// Enum values keep their model name. Other names have "attribute-prefix" removed, which
		// undoes the addPrefix in t_getAttributeName.
		if( this instanceof JavaEnumValue ){
			return this.getName();
		}
		String attributePrefix = ( String ) this.getFactory().getProperty().get( "attribute-prefix" ); //$NON-NLS-1$
		return JavaUtilities.removePrefix( this.getName(), attributePrefix );
	}

	public String t_getTransient() {
		String rtnValue = "";
		if( !isTransient() ){
			rtnValue = "";
		}
		else{
			rtnValue = "transient ";
		}
		
		return rtnValue;
	}

	public String t_getTypeModifier() {
		// For "m" the modifier is inside the collection or array type, so "" is returned.
		// Otherwise the modifier is followed by a space, which is a single space when there is no
		// modifier.
		if( "m".equals( t_getMultiplicity() ) ){
			return "";
		}
		return i_getTypeModifier() + " ";
	}
	
	private String i_getTypeModifier() {
		String rtnValue = "";
		String typeModifier = getTypeModifier();
		// The modifier is dropped when the combined type text is void.
		if( ( "".equals(typeModifier) || CollectionUtil.isEmpty((Object) typeModifier)) || JavaUtilities.isVoidType(i_getTypeName() + i_getGeneric()) ){
			rtnValue = "";
		}
		else{
			rtnValue = typeModifier + "";
		}
		
		return rtnValue;
	}

	/**
	 * For "m", the "association-implementation" property picks the container: 1 gives an array of
	 * the element type, and 0 and 2–7 give java.util collections. Type arguments are added only
	 * for version 1 or 2 with java-template on. For example, element String with setting 5 under
	 * version 2 and templates on gives "java.util.ArrayList<String> ". A value outside 0–7 leaves
	 * mult empty and returns " ".
	 */
	public String t_getTypeName() {
		if( "m".equals( t_getMultiplicity() ) ){
			byte associationImplementation = (byte)Integer.parseInt((( String ) this.getFactory().getProperty().get( "association-implementation" )));
			String mult = "";
			// The element type is the name, generic text and modifier joined, and it is used for
			// both the array and the collection forms.
			String type = i_getTypeName() + i_getGeneric() + i_getTypeModifier();
			switch( associationImplementation ){
				case 0:
					mult = "java.util.Vector";
					break;
				case 1:
					return type + "[]";
				case 2:
					mult = "java.util.HashSet";
					break;
				case 3:
					mult = "java.util.TreeSet";
					break;	
				case 4:	
					mult = "java.util.LinkedHashSet";
					break;
				case 5:
					mult = "java.util.ArrayList";
					break;
				case 6:
					mult = "java.util.LinkedList";
					break;
				case 7:
					mult = "java.util.PriorityQueue";
					break;
			}
			if( !CollectionUtil.isEmpty((Object) mult ) ){
				byte version = (byte) Integer.parseInt( ( String ) this.getFactory().getProperty().get( "version" ) );
				boolean template = new Boolean(( String ) this.getFactory().getProperty().get( "java-template")).booleanValue();
				if( 1 == version || 2 == version ){
					if( template ){
						return mult + "<" + type + "> ";
					}
				}
			}
			return mult + " ";
		}
		else{
			return i_getTypeName();
		}
	}
	
	/**
	 * Same as above, but names are resolved against jc's imports.
	 */
	public String t_getTypeName(JavaClass jc) {
		if( "m".equals( t_getMultiplicity() ) ){
			byte associationImplementation = (byte)Integer.parseInt((( String ) this.getFactory().getProperty().get( "association-implementation" )));
			String mult = "";
			String type = i_getTypeName(jc) + i_getGeneric(jc) + i_getTypeModifier();
			switch( associationImplementation ){
				case 0:
					mult = "java.util.Vector";
					break;
				case 1:
					return type + "[]";
				case 2:
					mult = "java.util.HashSet";
					break;
				case 3:
					mult = "java.util.TreeSet";
					break;	
				case 4:	
					mult = "java.util.LinkedHashSet";
					break;
				case 5:
					mult = "java.util.ArrayList";
					break;
				case 6:
					mult = "java.util.LinkedList";
					break;
				case 7:
					mult = "java.util.PriorityQueue";
					break;
			}
			if( !CollectionUtil.isEmpty((Object) mult ) ){
				byte version = (byte) Integer.parseInt( ( String ) this.getFactory().getProperty().get( "version" ) );
				boolean template = new Boolean(( String ) this.getFactory().getProperty().get( "java-template")).booleanValue();
				if( 1 == version || 2 == version ){
					if( template ){
						return mult + "<" + type + "> ";
					}
				}
			}
			return mult + " ";
		}
		else{
			return i_getTypeName(jc);
		}
	}
	
	/**
	 * Returns "" when generic text exists, because the bound type name from i_getGeneric then
	 * names the type itself. Callers join the two.
	 */
	private String i_getTypeName() {
		String rtnValue = "";
		if( !CollectionUtil.isEmpty((Object) i_getGeneric() )){
			rtnValue = "";
		}
		else{
			ITemplateClass_TemplateDataType type = ( ITemplateClass_TemplateDataType ) getType();
			if( type != null ){				
				rtnValue = type.getName();
			}
			else{
				rtnValue = "";
			}
		}
		
		return rtnValue;
	}

	/**
	 * The emptiness test uses the class-independent generic text. When the import-aware name is
	 * empty or void, it falls back to "default-attribute-type", and to "" when that is unset as
	 * well.
	 */
	private String i_getTypeName(JavaClass jc) {
		String rtnValue = "";
		if( !CollectionUtil.isEmpty((Object) i_getGeneric() )){
			return "";
		}
		else{
			ITemplateClass_TemplateDataType type = ( ITemplateClass_TemplateDataType ) getType();
			if( type != null ){
				rtnValue = JavaUtilities.getUsedImportClassname(jc, type);	
			}
			else{
				rtnValue = "";
			}
		}
		
		if( CollectionUtil.isEmpty((Object) rtnValue ) || JavaUtilities.isVoidType(rtnValue) ){
			rtnValue = ( String ) getFactory().getProperty().get( "default-attribute-type" ); //$NON-NLS-1$
			if( CollectionUtil.isEmpty((Object) rtnValue )){
				rtnValue = "";	
			}
		}
		return rtnValue;
	}
	
	/**
	 * Examples: "0..1" gives "1"; "2..*" and "n" give "m"; "2..5" splits into 2 and 5, whose
	 * maximum 5 gives "m"; "1..1" gives "1". "0" or "abc" leave num at 0 and give "-1".
	 * Non-numeric parts are skipped by the empty catch.
	 */
	public String t_getMultiplicity() {
		String mult = getMultiplicity();
		if( CollectionUtil.isEmpty((Object) mult )){
			return "1";
		}else if( "Unspecified".equals(mult) ){
			return "1";
		}else if( "1".equals(mult) ){
			return "1";
		}else if( "0..1".equals(mult) ){
			return "1";
		}else if( "0..*".equals(mult) ){
			return "m";
		}else if( "1..*".equals(mult) ){
			return "m";
		}else if( "*".equals(mult) || "n".equals(mult) || mult.endsWith("..*") || mult.endsWith("..n") ){
			return "m";
		}else{
			String[] number = mult.split( "\\.\\." );
			int num = 0;
			for (int i = 0; i < number.length; i++) {
				try{
					num = Math.max(num, Integer.parseInt( number[i]) );
				}catch( NumberFormatException e){
				}
			}
			if( 1 == num ){
				return "1";
			}
			else if( num > 1 ){
				return "m";
			}
			// "-1" is neither "1" nor "m", so callers comparing with "m" treat it as
			// single-valued.
			return "-1";
		}
	}
	
	public String t_getUpperName() {
		boolean cvt = ( new Boolean(( String ) this.getFactory().getProperty().get( "follow-convention"))).booleanValue(); //$NON-NLS-1$
		String name = t_getSimpleName();
		// firstUpper is applied only when the convention is on; the result forms the setter and
		// getter names.
		if( cvt ){
			name = JavaUtilities.firstUpper( name );
		}
		return name;
	}

	public String t_getVisibility() {
		String visibility = getVisibility();
		String rtnValue = "";
		if( CollectionUtil.isEmpty((Object) visibility )){
			rtnValue = "";
		}
		else{
			// The visibility is followed by a space so it can be joined to the next modifier; an
			// empty visibility gives "".
			rtnValue = visibility + " ";
		}
		
		return rtnValue;
	}

	public String t_getVolatile() {
		String rtnValue = "";
		if(!isVolatile() ){
			rtnValue = "";
		}
		else{		
			// Followed by a space for direct joining, like the final and transient modifiers.
			rtnValue = "volatile ";
		}
		
		return rtnValue;
	}
	
	public boolean t_isGenericType(){
		// True when any class name that JavaUtilities.getClassNames extracts from the full type
		// text equals one of the parent class's template parameter names; false when the parent is
		// not a JavaClass.
		ITemplateObject parent = this.getParent();
		if( parent instanceof JavaClass ){
			JavaClass jc = (JavaClass)parent;
			String typeName = t_getTypeName() + t_getGeneric();
			String[] className = JavaUtilities.getClassNames( typeName );

			Iterator iter = jc.templateParameterIterator();
			while ( iter.hasNext()) {
				TemplateTemplateParameter param = (TemplateTemplateParameter) iter.next();
				for (int i = 0; i < className.length; i++) {
					if( className[i].equals( param.getName() ) ){
						return true;
					}
				}
			}
		}
		
		return false;
	}

	/**
	 * The type text is resolved for jc, but the parameters compared against are always those of
	 * the attribute's own parent class.
	 */
	public boolean t_isGenericType(JavaClass jc){
		ITemplateObject parent = this.getParent();
		if( parent instanceof JavaClass ){
			JavaClass parentClass = (JavaClass)parent;
			String typeName = t_getTypeName(jc) + t_getGeneric(jc);
			String[] className = JavaUtilities.getClassNames( typeName );

			Iterator iter = parentClass.templateParameterIterator();
			while ( iter.hasNext()) {
				TemplateTemplateParameter param = (TemplateTemplateParameter) iter.next();
				for (int i = 0; i < className.length; i++) {
					if( className[i].equals( param.getName() ) ){
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	public boolean t_isParentInterface() {
		// False for any parent that is not a JavaClass.
		ITemplateObject parent = this.getParent();
		if( parent instanceof JavaClass ){
			return ((JavaClass)parent).isInterface();
		}
		return false;
	}
	
	/**
	 * Runs the preparation step that rendering methods need first; p_getOperations and
	 * t_getInitialValue call it on the objects they read.
	 */
	public void t_prepare(){
		this.performForPrepare();
	}

}
