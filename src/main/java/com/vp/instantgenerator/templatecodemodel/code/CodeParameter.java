/*
 * Models one code parameter for templates, filled from a mirrored model element. The constructor
 * copies the repository language and the raw .NET and Java detail values, and initiate later
 * builds the Java annotation children through the factory. setValuesByLanguagesOrder copies one
 * detail set into the language-neutral fields (declarative attribute, params, optional, const,
 * final, annotations) according to the language. i_perform then passes every value through the
 * model converter, and i_generateProperty generates the annotations. Equality, name-only equality
 * and cloning cover the raw values, the neutral values and both annotation lists.
 */
package com.vp.instantgenerator.templatecodemodel.code;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import v.util.TemplateListUtil;
import v.util.ListChangeResult;
import common.i18n.Translator;
import core.model.ModelElement;
import v.model.MetaModelElementCollection;
import core.model.ModelRepository;

public class CodeParameter extends TemplateParameter implements ICodeModel {
	
	/**
	 * Taken from the mirror's repository in the constructor, so it stays null when the mirror has
	 * no repository; i_perform may later replace it with the converter's result.
	 */
	private String _language;
	
	/**
	 * True only when the "dotnetCodeDetail" property resolves to a mirror source; when false, the
	 * four .NET fields below keep their Java defaults of null and false.
	 */
	private boolean _hasDotNet;
	private String _dotNetDeclarativeAttribute;
	private boolean _dotNetParams;
	private boolean _dotNetOptional;
	private boolean _dotNetConst;
	private boolean _hasJava;
	private boolean _javaFinal;	
	/**
	 * Holds the CodeAnnotation children read from the Java detail; the field is reassigned from
	 * each TemplateListUtil result, so it may start null and be replaced rather than mutated in
	 * place.
	 */
	private List _javaAnnotationList;

	/**
	 * Set only through the public setter, and handed to clones as the same array reference rather
	 * than a copy.
	 */
	private String[] _languagesOrder;	
	/**
	 * Records which detail set setValuesByLanguagesOrder copied, ".Net" or "Java"; it stays unset
	 * when neither branch applies.
	 */
	private String _valuesLanguage;
	/**
	 * Language-neutral values that setValuesByLanguagesOrder fills from the .NET or Java detail
	 * and that i_perform converts separately from the raw values.
	 */
	private String _declarativeAttribute;
	private boolean _params;
	private boolean _optional;	
	private boolean _const;	
	private boolean _final;	
	/**
	 * After the Java branch of setValuesByLanguagesOrder, this list holds the same CodeAnnotation
	 * instances as _javaAnnotationList, not copies.
	 */
	private List _annotationList;	

	/**
	 * Reads only scalar values from the mirror; annotation children are built later in initiate,
	 * which needs the factory to construct child templates.
	 */
	public CodeParameter(TemplateModelFactory factory, ModelElement mirror){		
		super(factory, mirror);
		ModelRepository mirrorRepository = mirror.getModelRepository();
		if (mirrorRepository != null){
			setLanguage(mirrorRepository.getLanguage());
		}
		// A null mirror source means the element has no .NET detail, so hasDotNet becomes false
		// and none of the .NET setters run.
		ModelElement dotNetDetailMirror = factory.getMirrorSource(mirror.getModelPropertyAsCompositeMetaModelElement("dotnetCodeDetail"));
		setHasDotNet(dotNetDetailMirror != null);		
		if (dotNetDetailMirror != null){			
			setDotNetDeclarativeAttribute(dotNetDetailMirror.getModelPropertyAsString("declarativeAttribute"));
			setDotNetParams(dotNetDetailMirror.getModelPropertyAsBoolean("params"));
			setDotNetOptional(dotNetDetailMirror.getModelPropertyAsBoolean("optional"));
			setDotNetConst(dotNetDetailMirror.getModelPropertyAsBoolean("const"));
		}
		// Only javaFinal is read here; the Java detail's annotations collection is handled in
		// initiate.
		ModelElement javaDetailMirror = factory.getMirrorSource(mirror.getModelPropertyAsCompositeMetaModelElement("javaDetail"));
		setHasJava(javaDetailMirror != null);		
		if (javaDetailMirror != null){			
			setJavaFinal(javaDetailMirror.getModelPropertyAsBoolean("javaFinal"));
		}
	}	
	
	@Override
	public void initiate(TemplateModelFactory factory, ModelElement mirror){
		super.initiate(factory, mirror);
		ModelElement javaDetailMirror = factory.getMirrorSource(mirror.getModelPropertyAsCompositeMetaModelElement("javaDetail"));
		if (javaDetailMirror != null){
			MetaModelElementCollection annMirrorCollection = javaDetailMirror.getModelPropertyAsCompositeMetaModelElementCollection("annotations");
			if (annMirrorCollection != null){
				Iterator annMirrorIter = annMirrorCollection.metaModelElementIterator(); 
				if (annMirrorIter != null){
					while (annMirrorIter.hasNext()){ 	
						CodeAnnotation childTemplate = (CodeAnnotation)factory.construct((ModelElement)annMirrorIter.next());
						addJavaAnnotation(childTemplate);	 
					}
				}
			}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// Language
	///////////////////////////////////////////////////////////////////////////////
	
	protected void setLanguage(String value){
		_language = value;
	}	
	
	public String getLanguage(){
		return _language;		
	}


	///////////////////////////////////////////////////////////////////////////////
	// DotNet
	///////////////////////////////////////////////////////////////////////////////
	
	protected void setHasDotNet(boolean value){
		_hasDotNet = value;
	}	
	
	public boolean hasDotNet(){
		return _hasDotNet;		
	}
	
	protected void setDotNetDeclarativeAttribute(String value){
		_dotNetDeclarativeAttribute = value;
	}
	
	public String getDotNetDeclarativeAttribute(){
		return _dotNetDeclarativeAttribute;
	}
	
	protected void setDotNetParams(boolean value){
		_dotNetParams = value;
	}
	
	public boolean isDotNetParams(){
		return _dotNetParams;
	}
	
	/**
	 * Alias of isDotNetParams, so both names always return the same flag.
	 */
	public boolean isDotNetParamArray(){
		return isDotNetParams();
	}
	
	protected void setDotNetOptional(boolean value){
		_dotNetOptional = value;
	}
	
	public boolean isDotNetOptional(){
		return _dotNetOptional;
	}
	
	protected void setDotNetConst(boolean value){
		_dotNetConst = value;
	}
	
	public boolean isDotNetConst(){
		return _dotNetConst;
	}		

	
	///////////////////////////////////////////////////////////////////////////////
	// Java
	///////////////////////////////////////////////////////////////////////////////
	
	protected void setHasJava(boolean value){
		_hasJava = value;
	}	
	
	public boolean hasJava(){
		return _hasJava;		
	}
	
	protected void setJavaFinal(boolean value){
		_javaFinal = value;
	}
	
	public boolean isJavaFinal(){
		return _javaFinal;
	}
	
	/**
	 * Calls ensureInitiate before touching the list, and registers the annotation as a child only
	 * when TemplateListUtil reports that the list changed, so child registration follows the list;
	 * the same flag is returned.
	 */
	protected boolean addJavaAnnotation(CodeAnnotation value){		
		ensureInitiate();		
		ListChangeResult addResult = TemplateListUtil.addToList(_javaAnnotationList, value);
		_javaAnnotationList = addResult.getList();
		if (addResult.isChanged()){
			addChild(value);			
		}
		return addResult.isChanged();	
	}
	
	/**
	 * Mirrors addJavaAnnotation: removeChild runs only when the removal actually changed the list.
	 */
	protected boolean removeJavaAnnotation(CodeAnnotation value){
		ensureInitiate();
		ListChangeResult removeResult = TemplateListUtil.removeFromList(_javaAnnotationList, value);
		_javaAnnotationList = removeResult.getList();
		if (removeResult.isChanged()){
			removeChild(value);
		}
		return removeResult.isChanged();
	}
	
	/**
	 * Every Java-annotation accessor calls ensureInitiate first, unlike the neutral-annotation
	 * accessors further down.
	 */
	public Iterator javaAnnotationIterator(){
		ensureInitiate();
		return TemplateListUtil.iterator(_javaAnnotationList);
	}
	
	public int javaAnnotationCount(){
		ensureInitiate();
		return TemplateListUtil.size(_javaAnnotationList);
	}
	
	public Object[] javaAnnotationArray(){
		ensureInitiate();
		// The array's element type is whatever class the factory registers as the implementation
		// of CodeAnnotation.
		return TemplateListUtil.toArray(_javaAnnotationList, getFactory().getImplementation(CodeAnnotation.class));
	}
	
	public CodeAnnotation javaAnnotationAt(int index){
		ensureInitiate();
		return (CodeAnnotation)TemplateListUtil.get(_javaAnnotationList, index);
	}


	///////////////////////////////////////////////////////////////////////////////
	// converted values
	///////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void setLanguagesOrder(String[] value){
		_languagesOrder = value;
	}
	
	@Override
	public String[] getLanguagesOrder(){
		return _languagesOrder;		
	}	
	
	protected void setValuesLanguage(String value){
		_valuesLanguage = value;
	}
	
	@Override
	public String getValuesLanguage(){
		return _valuesLanguage;		
	}	
	
	@Override
	public void setValuesByLanguagesOrder(){
		String[] languageOrder = getLanguagesOrder();
		
		if (("C++".equals(getLanguage()) || "C#".equals(getLanguage()) || "Visual Basic".equals(getLanguage())) && hasDotNet()){
			setDeclarativeAttribute(getDotNetDeclarativeAttribute());
			setParams(isDotNetParams());
			setOptional(isDotNetOptional());
			setConst(isDotNetConst());			
			setValuesLanguage(".Net");			
		}else if (("Java".equals(getLanguage()) || "UML".equals(getLanguage()) || "Java Script".equals(getLanguage()) || "XML Schema".equals(getLanguage())) && hasJava()){	
			setFinal(isJavaFinal());		
			// Goes through javaAnnotationIterator, so ensureInitiate runs before the Java
			// annotations are read.
			for (Iterator itr = javaAnnotationIterator(); itr.hasNext();){		
				CodeAnnotation codeAnnotation = (CodeAnnotation)itr.next();
				addAnnotation(codeAnnotation);
			}			
			setValuesLanguage("Java");
		}		
	}	
	
	protected void setDeclarativeAttribute(String value){
		_declarativeAttribute = value;
	}
	
	public String getDeclarativeAttribute(){
		return _declarativeAttribute;
	}
	
	protected void setParams(boolean value){
		_params = value;
	}
	
	public boolean isParams(){
		return _params;
	}
	
	/**
	 * Alias of isParams.
	 */
	public boolean isParamArray(){
		return isParams();
	}
	
	protected void setOptional(boolean value){
		_optional = value;
	}
	
	public boolean isOptional(){
		return _optional;
	}
	
	protected void setConst(boolean value){
		_const = value;
	}
	
	public boolean isConst(){
		return _const;
	}		

	protected void setFinal(boolean value){
		_final = value;
	}
	
	public boolean isFinal(){
		return _final;
	}

	/**
	 * Unlike addJavaAnnotation, this does not call ensureInitiate; child registration still
	 * happens only when the list changed.
	 */
	protected boolean addAnnotation(CodeAnnotation value){
		ListChangeResult addResult = TemplateListUtil.addToList(_annotationList, value);
		_annotationList = addResult.getList();
		if (addResult.isChanged()){
			addChild(value);			
		}
		return addResult.isChanged();	
	}
	
	protected boolean removeAnnotation(CodeAnnotation value){
		ListChangeResult removeResult = TemplateListUtil.removeFromList(_annotationList, value);
		_annotationList = removeResult.getList();
		if (removeResult.isChanged()){
			removeChild(value);
		}
		return removeResult.isChanged();
	}
	
	/**
	 * These neutral-annotation accessors read _annotationList directly and do not call
	 * ensureInitiate.
	 */
	public Iterator annotationIterator(){
		return TemplateListUtil.iterator(_annotationList);
	}
	
	public int annotationCount(){
		return TemplateListUtil.size(_annotationList);
	}
	
	public Object[] annotationArray(){
		return TemplateListUtil.toArray(_annotationList, getFactory().getImplementation(CodeAnnotation.class));
	}
	
	public CodeAnnotation annotationAt(int index){
		return (CodeAnnotation)TemplateListUtil.get(_annotationList, index);
	}	
	
	///////////////////////////////////////////////////////////////////////////////
	// Else
	///////////////////////////////////////////////////////////////////////////////	
	@Override
	protected void i_perform(){
		super.i_perform();
		// This cast sits outside every try block, so a converter that does not implement
		// ICodeModelConverter aborts the whole method.
		ICodeModelConverter converter = (ICodeModelConverter)getModelConverter();			
		try{			
			// The language is converted first, so the conversions below already see the converted
			// language through getLanguage.
			setLanguage(converter.convertLanguage(this, getLanguage(), getFactory().getProperty()));
		}catch (Throwable e){
			getFactory().notifySignificantErrorOccurred(Translator.getInstance().translate("Error occurred while revising language of") + " \"" + getName() + "\"", this, e);
		}		
		try{			
			setDotNetDeclarativeAttribute(converter.convertDotNetDeclarativeAttribute(this, getDotNetDeclarativeAttribute(), getFactory().getProperty()));
		}catch (Throwable e){
			getFactory().notifySignificantErrorOccurred(Translator.getInstance().translate("Error occurred while revising declarative attribute of") + " \"" + getName() + "\"", this, e);
		}		
		try{			
			setDotNetParams(converter.convertDotNetParams(this, isDotNetParams(), getFactory().getProperty()));
		}catch (Throwable e){
			getFactory().notifySignificantErrorOccurred(Translator.getInstance().translate("Error occurred while revising params of") + " \"" + getName() + "\"", this, e);
		}		
		try{			
			setDotNetOptional(converter.convertDotNetOptional(this, isDotNetOptional(), getFactory().getProperty()));
		}catch (Throwable e){
			getFactory().notifySignificantErrorOccurred(Translator.getInstance().translate("Error occurred while revising optional of") + " \"" + getName() + "\"", this, e);
		}		
		try{			
			setDotNetConst(converter.convertDotNetConst(this, isDotNetConst(), getFactory().getProperty()));
		}catch (Throwable e){
			getFactory().notifySignificantErrorOccurred(Translator.getInstance().translate("Error occurred while revising const of") + " \"" + getName() + "\"", this, e);
		}		
		try{			
			setJavaFinal(converter.convertJavaFinal(this, isJavaFinal(), getFactory().getProperty()));
		}catch (Throwable e){
			getFactory().notifySignificantErrorOccurred(Translator.getInstance().translate("Error occurred while revising final of") + " \"" + getName() + "\"", this, e);
		}		
		try{			
			// The neutral values are converted from whatever they hold when i_perform runs,
			// separately from the raw .NET and Java values converted above.
			setDeclarativeAttribute(converter.convertDeclarativeAttribute(this, getDeclarativeAttribute(), getFactory().getProperty()));
		}catch (Throwable e){
			getFactory().notifySignificantErrorOccurred(Translator.getInstance().translate("Error occurred while revising declarative attribute of") + " \"" + getName() + "\"", this, e);
		}		
		try{			
			setParams(converter.convertParams(this, isParams(), getFactory().getProperty()));
		}catch (Throwable e){
			getFactory().notifySignificantErrorOccurred(Translator.getInstance().translate("Error occurred while revising params of") + " \"" + getName() + "\"", this, e);
		}		
		try{			
			setOptional(converter.convertOptional(this, isOptional(), getFactory().getProperty()));
		}catch (Throwable e){
			getFactory().notifySignificantErrorOccurred(Translator.getInstance().translate("Error occurred while revising optional of") + " \"" + getName() + "\"", this, e);
		}
		try{			
			setConst(converter.convertConst(this, isConst(), getFactory().getProperty()));
		}catch (Throwable e){
			getFactory().notifySignificantErrorOccurred(Translator.getInstance().translate("Error occurred while revising const of") + " \"" + getName() + "\"", this, e);
		}			
		try{			
			setFinal(converter.convertFinal(this, isFinal(), getFactory().getProperty()));
		}catch (Throwable e){
			getFactory().notifySignificantErrorOccurred(Translator.getInstance().translate("Error occurred while revising final of") + " \"" + getName() + "\"", this, e);
		}		
		
		// Annotations are performed after the parameter's own values, the Java list first and then
		// the neutral list.
		for (Iterator itr = javaAnnotationIterator(); itr.hasNext();){		
			CodeAnnotation codeAnnotation = (CodeAnnotation)itr.next();
			codeAnnotation.perform();
		}
		for (Iterator itr = annotationIterator(); itr.hasNext();){		
			CodeAnnotation codeAnnotation = (CodeAnnotation)itr.next();
			codeAnnotation.perform();
		}
	}
	
	@Override
	protected void i_generateProperty(){
		super.i_generateProperty();
		for (Iterator itr = javaAnnotationIterator(); itr.hasNext();){		
			CodeAnnotation codeAnnotation = (CodeAnnotation)itr.next();
			codeAnnotation.generate();
		}
		for (Iterator itr = annotationIterator(); itr.hasNext();){		
			CodeAnnotation codeAnnotation = (CodeAnnotation)itr.next();
			codeAnnotation.generate();
		}
	}
	
	/**
	 * Note: This method must be overridden for adding the attributes used in template.<br>
	 */
	@Override
	protected boolean equalsObjectInternal(ITemplateObject object){
		CodeParameter _object = (CodeParameter)object;
		return super.equalsObjectInternal(object) && 
			   TemplateListUtil.objectsEqual(getLanguage(), _object.getLanguage()) && 
			   hasDotNet() == _object.hasDotNet() && 
			   TemplateListUtil.objectsEqual(getDotNetDeclarativeAttribute(), _object.getDotNetDeclarativeAttribute()) && 
			   isDotNetParams() == _object.isDotNetParams() && 
			   isDotNetOptional() == _object.isDotNetOptional() && 
			   isDotNetConst() == _object.isDotNetConst() && 
			   hasJava() == _object.hasJava() && 
			   isJavaFinal() == _object.isJavaFinal() && 
			   TemplateListUtil.objectsEqual(getDeclarativeAttribute(), _object.getDeclarativeAttribute()) && 
			   isParams() == _object.isParams() && 
			   isOptional() == _object.isOptional() && 
			   isConst() == _object.isConst() && 
			   isFinal() == _object.isFinal() && 
			   javaAnnotationCount() == _object.javaAnnotationCount() && 
			   TemplateListUtil.iteratorsEqual(javaAnnotationIterator(), _object.javaAnnotationIterator()) && 
			   annotationCount() == _object.annotationCount() && 
			   TemplateListUtil.iteratorsEqual(annotationIterator(), _object.annotationIterator());
	}
	
	@Override
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject object){
		CodeParameter _object = (CodeParameter)object;
		return super.equalsObjectNameOnlyInternal(object) && 
			   javaAnnotationCount() == _object.javaAnnotationCount() && 
			   TemplateListUtil.iteratorsEqualNameOnly(javaAnnotationIterator(), _object.javaAnnotationIterator()) && 
			   annotationCount() == _object.annotationCount() && 
			   TemplateListUtil.iteratorsEqualNameOnly(annotationIterator(), _object.annotationIterator());
	}
	
	@Override
	protected void cloneObjectInternal(ITemplateObject object, boolean initiateChild, Map uidMap){
		super.cloneObjectInternal(object, initiateChild, uidMap);
		CodeParameter _object = (CodeParameter)object;
		_object.setLanguage(getLanguage()); 
		_object.setHasDotNet(hasDotNet()); 
		_object.setDotNetDeclarativeAttribute(getDotNetDeclarativeAttribute()); 
		_object.setDotNetParams(isDotNetParams()); 
		_object.setDotNetOptional(isDotNetOptional()); 
		_object.setDotNetConst(isDotNetConst()); 
		_object.setHasJava(hasJava()); 
		_object.setJavaFinal(isJavaFinal()); 
		_object.setLanguagesOrder(getLanguagesOrder()); 
		_object.setDeclarativeAttribute(getDeclarativeAttribute()); 
		_object.setParams(isParams()); 
		_object.setOptional(isOptional()); 
		_object.setConst(isConst()); 
		_object.setFinal(isFinal()); 
		// Each annotation is cloned with the shared uidMap and added through the clone's add
		// methods, so the clone registers its own children; the Java list and the neutral list are
		// cloned in separate passes.
		for (Iterator itr = javaAnnotationIterator(); itr.hasNext();){
			_object.addJavaAnnotation((CodeAnnotation)TemplateListUtil.cloneObject((CodeAnnotation)itr.next(), initiateChild, uidMap));
		}
		for (Iterator itr = annotationIterator(); itr.hasNext();){
			_object.addAnnotation((CodeAnnotation)TemplateListUtil.cloneObject((CodeAnnotation)itr.next(), initiateChild, uidMap));
		}
	}
}
