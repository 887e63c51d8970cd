/*
 * Represents a C++ operation in the template code model and renders it as text fragments (the t_
 * methods) for templates to assemble: keywords, return type name and modifier, template parameter
 * list, and indented body and documentation. cloneObject copies an operation into a recipient
 * class and resolves the generic types of its return value, parameters and template parameters
 * against that recipient through CPlusPlusUtilities. Both equality checks ignore parameter names
 * by briefly giving the other operation's parameters this operation's names and restoring them
 * afterwards. Constructor and destructor detection uses method kind 1 or 2, or a name equal to the
 * parent's, and shapes several fragments. Some fragments depend on factory properties read as
 * strings.
 */
package com.vp.instantgenerator.cplusplus;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindInfo;
import com.vp.instantgenerator.templatecodemodel.code.CodeImplModel;
import com.vp.instantgenerator.templatecodemodel.code.CodeOperation;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class CPlusPlusOperation extends CodeOperation implements ICPlusPlusTemplateConstant{

	public CPlusPlusOperation(TemplateModelFactory factory, ModelElement model) {
		super(factory, model);
	}

	@Override
	protected boolean addParameter(TemplateParameter parameter) {
		return super.addParameter(parameter);
	}

	@Override
	protected void cloneObjectInternal(ITemplateObject clone,
			boolean copyChildren, Map context) {
		// After the superclass copy, the clone's abstract flag is cleared, so every operation
		// copied through this path is non-abstract; oldAttribute refers to the clone.
		super.cloneObjectInternal(clone, copyChildren, context);
		CPlusPlusOperation oldAttribute = (CPlusPlusOperation)clone;
		oldAttribute.setAbstract(false);
	}

	public ITemplateObject cloneObject(CPlusPlusClass recipient, boolean copyChildren, Map context){
		CPlusPlusOperation cloned = (CPlusPlusOperation)cloneObject(copyChildren, context);
		// When children are not copied, every parameter and template parameter is removed and
		// replaced by its own clone, in the original order, so the type edits below change only
		// the clone's objects.
		if(!copyChildren){
			//deep clone for parameters
			TemplateParameter[] oldParameters = (TemplateParameter[])CollectionUtil.toArray(cloned.parameterIterator(), TemplateParameter.class);
			for(int i = 0; i < oldParameters.length; i++){
				cloned.removeParameter(oldParameters[i]);
			}
			for(int i = 0; i < oldParameters.length; i++){
				cloned.addParameter((TemplateParameter)oldParameters[i].cloneObject(copyChildren, context));
			}
			//deep clone for templateParameter
			TemplateTemplateParameter[] oldTemplateParameters = (TemplateTemplateParameter[])CollectionUtil.toArray(cloned.templateParameterIterator(), TemplateTemplateParameter.class);
			for(int i = 0; i < oldTemplateParameters.length; i++){
				cloned.removeTemplateParameter(oldTemplateParameters[i]);
			}
			for(int i = 0; i < oldTemplateParameters.length; i++){
				cloned.addTemplateParameter((TemplateTemplateParameter)oldTemplateParameters[i].cloneObject(copyChildren, context));
			}
		}
		// Generic types are resolved from this source operation's parent class to the recipient;
		// the cast requires that parent to be a TemplateClass.
		TemplateClass parent = (TemplateClass)getParent();
		//Return type
		CPlusPlusUtilities.GenericTypeInfo xType = CPlusPlusUtilities.getGenericTypeInfo(
				parent, recipient, cloned.getReturnType(), cloned.getTemplateTypeBindInfo());
		// A null result means no generic substitution applies, and the cloned return type is left
		// as it is.
		if(xType != null){
			cloned.setReturnType((ITemplateClass_TemplateDataType)CollectionUtil.cloneType(
					xType.getType(), copyChildren, context));
			cloned.setReturnTypeModifier(xType.getTypeModifier());
			cloned.setTemplateTypeBindInfo(CPlusPlusUtilities.getGenericTemplateTypeBindInfo(parent,
					recipient, (CPlusPlusTemplateTypeBindInfo)cloned.getTemplateTypeBindInfo()));
		}
		//Operation parameters
		Iterator parameterIter = cloned.parameterIterator();
		while(parameterIter.hasNext()){
			CPlusPlusParameter parameter = (CPlusPlusParameter)parameterIter.next();
			// Each parameter is prepared before its type is read for substitution.
			parameter.t_prepare();
			//Parameter
			xType = CPlusPlusUtilities.getGenericTypeInfo(parent, recipient,
					parameter.getType(), parameter.getTemplateTypeBindInfo());
			if(xType != null){
				parameter.setType((ITemplateClass_TemplateDataType)CollectionUtil.cloneType(
						xType.getType(), copyChildren, context));
				parameter.setTypeModifier(xType.getTypeModifier());
				parameter.setTemplateTypeBindInfo(CPlusPlusUtilities.getGenericTemplateTypeBindInfo(parent,
						recipient, (CPlusPlusTemplateTypeBindInfo)parameter.getTemplateTypeBindInfo()));
				//Parameter name = type name + generic
				parameter.setName(parameter.t_getTypeName() + parameter.t_getGeneric());
			}
		}
		//TemplateParameter
		Iterator templateParameterIter = cloned.templateParameterIterator();
		while(templateParameterIter.hasNext()){
			CPlusPlusTemplateParameter templateParameter = (CPlusPlusTemplateParameter)templateParameterIter.next();
			//TemplateParameter
			xType = CPlusPlusUtilities.getGenericTypeInfo(parent, recipient, templateParameter);
			if(xType != null){
				// The template parameter takes the name of the type it resolves to in the
				// recipient.
				templateParameter.setName(xType.getType().getName());
				//Template type
				ITemplateClass_TemplateDataType[] oldTypes = (ITemplateClass_TemplateDataType[])CollectionUtil.toArray(
						templateParameter.typeIterator(), ITemplateClass_TemplateDataType.class);
				// Types, modifiers and bind infos are treated as parallel arrays indexed together,
				// so all three must have the same length and aligned entries.
				String[] oldTypeModifiers = (String[])CollectionUtil.toArray(templateParameter.typeModifierIterator(), String.class);
				TemplateTemplateTypeBindInfo[] oldTemplateTypeBindInfos = (TemplateTemplateTypeBindInfo[])CollectionUtil.toArray(
						templateParameter.templateTypeBindInfoIterator(), TemplateTemplateTypeBindInfo.class);
				for(int ii = 0; ii < oldTypes.length; ii++){
					templateParameter.removeType(oldTypes[ii]);
					templateParameter.removeTypeModifier(oldTypeModifiers[ii]);
					templateParameter.removeTemplateTypeBindInfo(oldTemplateTypeBindInfos[ii]);
				}
				for(int ii = 0; ii < oldTypes.length; ii++){
					xType = CPlusPlusUtilities.getGenericTypeInfo(parent, recipient, oldTypes[ii], oldTemplateTypeBindInfos[ii]);
					if(xType != null){
						templateParameter.addType((ITemplateClass_TemplateDataType)CollectionUtil.cloneType(
								xType.getType(), copyChildren, context));
						templateParameter.addTypeModifier(xType.getTypeModifier());
					}else{
						templateParameter.addType(oldTypes[ii]);
						templateParameter.addTypeModifier(oldTypeModifiers[ii]);
					}
					templateParameter.addTemplateTypeBindInfo(CPlusPlusUtilities.getGenericTemplateTypeBindInfo(parent,
							recipient,(CPlusPlusTemplateTypeBindInfo)oldTemplateTypeBindInfos[ii]));
				}
			}
		}
		return cloned;
	}

	@Override
	protected boolean equalsObjectInternal(ITemplateObject obj) {
		// Each of this operation's parameter names is copied onto the matching parameter of obj,
		// pairwise up to the shorter list, so the superclass comparison ignores naming. The result
		// also requires the same method kind and return modifier.
		CodeOperation operation = (CodeOperation)obj;
		List backupList = CollectionUtil.newList();
		Iterator thisParaIter = this.parameterIterator();
		Iterator operationParaIter = operation.parameterIterator();
		while(thisParaIter.hasNext() && operationParaIter.hasNext()){
			CPlusPlusParameter thisPara = (CPlusPlusParameter)thisParaIter.next();
			CPlusPlusParameter operationPara = (CPlusPlusParameter)operationParaIter.next();
			backupList = CollectionUtil.append(backupList, operationPara.getName()).getList();
			operationPara.setName(thisPara.getName());
		}
		try{
			return super.equalsObjectInternal(obj) && getMethodKind() == operation.getMethodKind()
				&& CollectionUtil.isEqual(getReturnTypeModifier(), operation.getReturnTypeModifier());
		}finally{
			// The finally block restores the saved names from a fresh iterator in their saved
			// order, even if the comparison throws. The loop length is bounded by the number of
			// names saved.
			operationParaIter = operation.parameterIterator();
			while(!backupList.isEmpty()){
				CPlusPlusParameter operationPara = (CPlusPlusParameter)operationParaIter.next();
				operationPara.setName((String)backupList.remove(0));
			}
		}
	}

	@Override
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject obj) {
		// Uses the same temporary renaming of obj's parameters as equalsObjectInternal, around the
		// name-only comparison.
		CodeOperation operation = (CodeOperation)obj;
		List backupList = CollectionUtil.newList();
		Iterator thisParaIter = this.parameterIterator();
		Iterator operationParaIter = operation.parameterIterator();
		while(thisParaIter.hasNext() && operationParaIter.hasNext()){
			CPlusPlusParameter thisPara = (CPlusPlusParameter)thisParaIter.next();
			CPlusPlusParameter operationPara = (CPlusPlusParameter)operationParaIter.next();
			backupList = CollectionUtil.append(backupList, operationPara.getName()).getList();
			operationPara.setName(thisPara.getName());
		}
		try{
			return super.equalsObjectNameOnlyInternal(obj) && getMethodKind() == operation.getMethodKind()
				&& CollectionUtil.isEqual(getReturnTypeModifier(), operation.getReturnTypeModifier());
		}finally{
			operationParaIter = operation.parameterIterator();
			while(!backupList.isEmpty()){
				CPlusPlusParameter operationPara = (CPlusPlusParameter)operationParaIter.next();
				operationPara.setName((String)backupList.remove(0));
			}
		}
	}

	public boolean isConstructor() {
		//method kind 1 marks a constructor
		boolean flag = getMethodKind() == 1;
		if(!flag){
			ITemplateObject parent = getParent();
			if(parent != null && !t_isParentInterface()){
				flag = CollectionUtil.isEqual(parent.getName(), getName());
			}
		}
		return flag && !isDestructor();
	}

	public boolean isDestructor() {
		//method kind 2 marks a destructor
		return getMethodKind() == 2;
	}

	@Override
	protected void setName(String name) {
		super.setName(name);
	}

	@Override
	protected void setReturnType(ITemplateClass_TemplateDataType type) {
		super.setReturnType(type);
	}

	@Override
	protected void setReturnTypeModifier(String priority) {
		super.setReturnTypeModifier(priority);
	}

	@Override
	protected void setTemplateTypeBindInfo(TemplateTemplateTypeBindInfo details) {
		super.setTemplateTypeBindInfo(details);
	}

	@Override
	public void setValuesByLanguagesOrder() {
		super.setValuesByLanguagesOrder();
		//C++ const or Java final modifier.
		setConst(isConst() || isFinal());
		setFinal(isConst());
		if(!hasDotNet()){
			// Outside .NET, virtual mirrors abstract exactly, which clears virtual on a
			// non-abstract operation.
			setVirtual(isAbstract());
		}
	}

	@Override
	protected void setVisibility(String visibility) {
		super.setVisibility(visibility);
	}

	public String t_getCode() {
		String code = "";
		// Yields "" rather than the raw value when there is no implementation model or its code is
		// empty.
		CodeImplModel implModel = getImplModel();
		if(implModel != null){
			code = implModel.getCode();
			if(CollectionUtil.isEmpty((Object) code)){
				code = "";
			}
		}
		return code;
	}

	public String t_getCode(String tab){
		String code = t_getCode();
		if(CollectionUtil.isEmpty((Object) code)){
			code = "";
		}else{
			String[] array = CollectionUtil.splitLines(code);
			for(int i = 0; i < array.length; i++){
				// At i == 0 the ternary drops the original text, so the result is rebuilt from the
				// split lines. For example, "a", "b" with tab "\t" gives "\ta", a separator, "\tb"
				// and a trailing separator.
				code = (i == 0 ? "" : code + CollectionUtil.lineSeparator())
					+ tab + array[i];
			}
			code = code + CollectionUtil.lineSeparator();
		}
		return code;
	}

	public String t_getConst() {
		String cons = "";
		if(isConst()){
			// The leading space lets the keyword be appended directly after preceding text.
			cons = " const";
		}
		return cons;
	}

	public String t_getDeclarativeAttribute(String tab) {
		String declarativeAttribute = getDeclarativeAttribute();
		if(CollectionUtil.isEmpty((Object) declarativeAttribute)){
			declarativeAttribute = "";
		}else{
			// For example, attribute "Obsolete" with tab "\t" gives "\t[Obsolete]" followed by a
			// line separator.
			declarativeAttribute = 
				tab + "[" + declarativeAttribute + "]" + CollectionUtil.lineSeparator();
		}
		return declarativeAttribute;
	}

	public String t_getDocumentation() {
		String doc = getDocumentation();
		if(CollectionUtil.isEmpty((Object) doc)){
			doc = "";
		}else{
			doc = doc + CollectionUtil.lineSeparator();
		}
		return doc;
	}

	public String t_getDocumentation(String tab){
		String doc = t_getDocumentation();
		if(CollectionUtil.isEmpty((Object) doc)){
			doc = "";
		}else{
			String[] array = CollectionUtil.splitLines(doc);
			for(int i = 0; i < array.length; i++){
				doc = (i == 0 ? "" : doc + CollectionUtil.lineSeparator())
					+ tab + array[i];
			}
			doc = doc + CollectionUtil.lineSeparator();
		}
		return doc;
	}

	public String t_getFriend() {
		String friend = "";
		if(isFriend()){
			friend = "friend ";
		}
		return friend;
	}

	public String t_getGeneric(){
		// Boolean(String) is true only for "true" in any case, so a missing or other value turns
		// template output off.
		Boolean template = new Boolean((String)getFactory().getProperty().
				get("c-plus-plus-template"));
		if(template.booleanValue() == false){
			return "";
		}
		String generic = "";
		CPlusPlusTemplateTypeBindInfo templateTypeBindInfo =
			(CPlusPlusTemplateTypeBindInfo)getTemplateTypeBindInfo();
		if(templateTypeBindInfo != null){
			// Empty when no bind info is set; otherwise the bind info renders its own details.
			generic = generic + templateTypeBindInfo.t_getDetails();
		}
		return generic;
	}

	public String t_getMethodKind() {
		String methodKind = "";
		if(2 == getMethodKind()){
			// Only destructors, method kind 2, get the "~" prefix.
			methodKind = "~";
		}
		return methodKind;
	}

	public String t_getOperationName(){
		String operationName = getName();
		Boolean convertFirstChar = new Boolean((String)getFactory().getProperty().
				get("force-first-operation-character-to-lower-case"));
		// Constructors and destructors keep their name unchanged so that it still matches the
		// class name.
		if(convertFirstChar.booleanValue() && !isConstructor() && !isDestructor()){
			operationName = CPlusPlusUtilities.firstLower(operationName);
		}
		return operationName;
	}

	public String t_getReturnTypeConst() {
		String returnTypeConst = "";
		if(isReturnTypeConst()){
			String returnTypeModifier = getReturnTypeModifier();
			//No "const" prefix when the modifier already starts with "const".
			if(CollectionUtil.isEmpty((Object) returnTypeModifier) || !returnTypeModifier.startsWith("const")){
				returnTypeConst = "const ";
			}
		}
		return returnTypeConst;
	}

	public String t_getReturnTypeModifier(){
		String returnTypeModifier = getReturnTypeModifier();
		String returnTypeName = t_getReturnTypeName() + t_getGeneric();
		// An empty type name, as for constructors and destructors, gives no modifier; an empty
		// modifier gives " ", and "&" gives "& ".
		if(CollectionUtil.isEmpty((Object) returnTypeName)){
			returnTypeModifier = "";
		}else if("".equals(returnTypeModifier) || CollectionUtil.isEmpty((Object) returnTypeModifier)){
			returnTypeModifier = " ";
		}else{
			returnTypeModifier = returnTypeModifier + " ";
		}
		//Each "[" becomes a "*"; the modifier is replaced only when there is one.
		String arrayModifier = returnTypeModifier.replaceAll("[^\\[]", "");
		arrayModifier = arrayModifier.replaceAll("\\[", "*");
		if(arrayModifier.length() > 0){
			returnTypeModifier = arrayModifier + " ";
		}
		char[] charts = returnTypeModifier.toCharArray();
		// A modifier containing any letter also gets a leading space, so "const& " becomes "
		// const& ".
		for(int i = 0; i < charts.length; i++){
			if(Character.isAlphabetic(charts[i])){
				returnTypeModifier = " " + returnTypeModifier;
				break;
			}
		}
		return returnTypeModifier;
	}

	public String t_getReturnTypeName(){
		ITemplateClass_TemplateDataType returnType = getReturnType();
		String typeName;
		if(returnType != null){
			// Class return types use their full name; other types use their plain name.
			if(returnType instanceof CPlusPlusClass){
				typeName = ((CPlusPlusClass)returnType).t_getFullName();
			}else{
				typeName = returnType.getName();
			}
		}else{
			typeName = "";
		}
		if(CollectionUtil.isEmpty((Object) typeName)){
			boolean constructor = isConstructor();
			boolean destructor = isDestructor();
			// Constructors and destructors get no return type; other operations fall back to the
			// default-operation-return-type property, or "" when it is unset.
			if(constructor || destructor){
				typeName = "";
			}else{
				typeName = (String)getFactory().getProperty().get(
						"default-operation-return-type");
				if(CollectionUtil.isEmpty((Object) typeName)){
					typeName = "";
				}
			}
		}
		return typeName;
	}

	public String t_getScope() {
		//No "static" for constructors and destructors.
		int methodKind = getMethodKind();
		if(1 == methodKind){
			return "";
		}
		if(2 == methodKind){
			return "";
		}
		ITemplateObject parent = getParent();
		// Unlike isConstructor, a name matching the parent suppresses static here even when the
		// parent is an interface.
		if(parent != null && CollectionUtil.isEqual(getName(), parent.getName())){
			return "";
		}
		String scope = "";
		// Only the "classifier" scope renders as "static ".
		if("classifier".equals(getScope())){
			scope = "static ";
		}
		return scope;
	}

	public String t_getSealed() {
		String sealed = "";
		if(isSealed()){
			sealed = " sealed";
		}
		return sealed;
	}

	public String t_getTemplateParameters(String prefix) {
		Boolean template = new Boolean((String)getFactory().getProperty().
				get("c-plus-plus-template"));
		if(template.booleanValue() == false){
			return "";
		}
		String templateParameters = "";
		Iterator templateParametersIter = templateParameterIterator();
		int count = 0;
		while(templateParametersIter.hasNext()){
			CPlusPlusTemplateParameter templateParameter = (CPlusPlusTemplateParameter)templateParametersIter.next();
			// Opens with "<" before the first parameter and separates later ones with ", ". For
			// example, parameters rendering as T and U with prefix "template" give "template <T,
			// U> ".
			if(count == 0){
				templateParameters = templateParameters + "<";
			}else if(count > 0){
				templateParameters = templateParameters + ", ";
			}
			templateParameter.t_prepare();
			templateParameters = templateParameters + templateParameter.t_getGeneric(false);
			count++;
		}
		if(count > 0){
			templateParameters = templateParameters + ">";
		}
		// With the property off or no template parameters, the prefix is dropped and "" is
		// returned.
		if(CollectionUtil.isEmpty((Object) templateParameters)){
			prefix = "";
		}else{
			prefix = prefix + " " + templateParameters + " ";
		}
		return prefix;
	}

	public String t_getVirtual() {
		String virtual = "";
		// Abstract operations are rendered virtual even when the virtual flag is false.
		if(isVirtual() || isAbstract()){
			virtual = "virtual ";
		}
		return virtual;
	}

	public String t_getVisibility() {
		String visibility = getVisibility();
		if(CollectionUtil.isEmpty((Object) visibility)){
			visibility = "";
		}else{
			// For example, "public" becomes "public: ".
			visibility = visibility + ": ";
		}
		return visibility;
	}

	public boolean t_hasCode() {
		return !CollectionUtil.isEmpty((Object) t_getCode());
	}

	public boolean t_isParentInterface(){
		ITemplateObject parent = getParent();
		// Only a CPlusPlusClass parent can be an interface here; any other parent, or none, gives
		// false.
		if(parent instanceof CPlusPlusClass){
			return ((CPlusPlusClass)parent).isInterface();
		}
		return false;
	}

	public void t_prepare(){
		// Each parameter is prepared before the superclass preparation step runs.
		Object[] parameterArray = parameterArray();
		if(parameterArray != null){
			for(Object parameter : parameterArray){
				((CPlusPlusParameter)parameter).t_prepare();
			}
		}
		performForPrepare();
	}

}
