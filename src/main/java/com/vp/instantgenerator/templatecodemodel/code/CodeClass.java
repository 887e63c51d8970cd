/*
 * Builds a code-generation template view of a modeled class. It holds per-language details for
 * .Net (used for C++, C# and Visual Basic), Java and ActionScript, plus a set of language-neutral
 * resolved values. The constructor copies scalar values from the model element's optional detail
 * elements and stereotypes. initiate then constructs the child template objects: the .Net type,
 * its template type bind info and the Java annotations. setValuesByLanguagesOrder later fills the
 * resolved fields from those stored values. i_perform passes most scalar values through the
 * ICodeModelConverter and then performs each child, and i_generateProperty generates the same
 * children.
 */
package com.vp.instantgenerator.templatecodemodel.code;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindInfo;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import core.util.CollectionUtil;
import core.util.ListChange;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;
import base.model.ModelElementCollection;
import core.model.ModelRepository;
import base.model.ModelProperty;

/**
 * Keeps two sets of fields: raw per-language values read from the model, and resolved values
 * without a language prefix that setValuesByLanguagesOrder copies from the one language it picks.
 */
public class CodeClass extends TemplateClass implements ICodeModel {

	/**
	 * Taken from the model repository in the constructor when one exists, otherwise null;
	 * i_perform may replace it with the converter's result.
	 */
	private String _language;
	
	/**
	 * True only when the model element has a .Net code detail; otherwise every .Net raw field
	 * keeps its Java default of false, 0 or null.
	 */
	private boolean _hasDotNet;
	
	/**
	 * Integer read as-is from the detail's manageType property; its values are not interpreted
	 * anywhere in this class.
	 */
	private int _dotNetManageType;

	private String _dotNetDeclarativeAttribute;

	private boolean _dotNetSealed;

	private boolean _dotNetInterface;

	private boolean _dotNetShadow;

	private boolean _dotNetStatic;

	/**
	 * Built in initiate, either from a referenced model element or, when the property holds only
	 * text, as a TemplateTextType.
	 */
	private ITemplateClass_TemplateDataType _dotNetType;

	/**
	 * Registered as a child of this object through setDotNetTemplateTypeBindInfo, which also
	 * unregisters the value it replaces.
	 */
	private TemplateTemplateTypeBindInfo _dotNetTemplateTypeBindInfo;

	private String _dotNetTypeModifier;	

	/**
	 * Set from the presence of a Java detail; when false, the Java branch of
	 * setValuesByLanguagesOrder does nothing and the next language in the order is tried.
	 */
	private boolean _hasJava;
	
	private boolean _javaInterface;
	
	private boolean _javaFinal;
	
	private boolean _javaStatic;
	
	/**
	 * Null until the first annotation is added; initiate fills it from the Java detail's
	 * annotations, and each entry is also registered as a child.
	 */
	private List _javaAnnotationList;
	
	/**
	 * When false, the ActionScript branch of setValuesByLanguagesOrder does nothing, so the loop
	 * moves on to the next language in the order.
	 */
	private boolean _hasActionScript;

	private String _actionScriptMetadataTag;
	
	private boolean _actionScriptFinal;
	
	// modeling stereotype
	
	private boolean _stereotypeInterface;

	/**
	 * Set when the element carries a typedef stereotype in any letter case; copied into the
	 * resolved typedef flag by setValuesByLanguagesOrder.
	 */
	private boolean _stereotypeTypedef;

	// language dependent
	
	private String[] _languagesOrder;

	/**
	 * Null until setValuesByLanguagesOrder picks a branch, then ".Net", "Java" or "ActionScript";
	 * while it is non-null, the language loop body does not run.
	 */
	private String _valuesLanguage;

	// for "C++", "C#", "Visual Basic"
	
	private int _manageType;

	/**
	 * Resolved copy of the .Net declarative attribute; it stays null unless a C++, C# or Visual
	 * Basic entry wins the language order.
	 */
	private String _declarativeAttribute;

	private boolean _sealed;

	private boolean _interface;

	private boolean _shadow;

	/**
	 * Holds the same instance as the .Net type once the .Net branch runs, not a copy of it.
	 */
	private ITemplateClass_TemplateDataType _type;

	/**
	 * Changed only through setTemplateTypeBindInfo, which moves child registration from the old
	 * value to the new one.
	 */
	private TemplateTemplateTypeBindInfo _templateTypeBindInfo;

	private String _typeModifier;

	// for Java, Java Script, ActionScript

	private boolean _final;

	private boolean _static;

	/**
	 * Filled only by the Java branch of setValuesByLanguagesOrder or by cloning; in the Java
	 * branch it receives the same annotation objects that the Java list holds.
	 */
	private List _annotationList;

	/**
	 * Resolved ActionScript metadata tag; null unless the ActionScript branch ran or a converter
	 * or clone set it.
	 */
	private String _metadataTag;
	
	/**
	 * Resolved typedef flag, which comes only from the typedef stereotype and has no per-language
	 * source.
	 */
	private boolean typedef;

	/**
	 * Compared against the element's stereotypes without regard to case in the constructor, so
	 * "Interface" also matches.
	 */
	public static final String STEREOTYPE_INTERFACE = "interface";

    public static final String STEREOTYPE_TYPE_DEF = "typedef";
    
	/**
	 * Reads only scalar values; child template objects are built later in initiate. Each of the
	 * three detail elements is optional, and its has-flag records whether it was found.
	 */
	public CodeClass(TemplateModelFactory factory, ModelElement modelElement) {
		super(factory, modelElement);

		// Without a repository the language stays null. If no languages order is supplied,
		// setValuesByLanguagesOrder then tries an order of one null entry, which matches no
		// branch.
		ModelRepository modelRepository = modelElement.getModelRepository();
		if(modelRepository != null){
			setLanguage(modelRepository.getLanguage());
		}

		// The composite detail is resolved through the factory's mirror source; a null result
		// means no .Net detail, and the .Net raw fields keep their defaults.
		ModelElement modelElementDotNet = factory.getMirrorSource(modelElement.getModelPropertyAsCompositeMetaModelElement("dotnetCodeDetail"));
		setHasDotNet(modelElementDotNet != null);
		
		if(modelElementDotNet != null){
			setDotNetManageType(modelElementDotNet.getModelPropertyAsInt("manageType"));
			setDotNetDeclarativeAttribute(modelElementDotNet.getModelPropertyAsString("declarativeAttribute"));
			setDotNetSealed(modelElementDotNet.getModelPropertyAsBoolean("final"));
			setDotNetInterface(modelElementDotNet.getModelPropertyAsBoolean("interface"));
			setDotNetShadow(modelElementDotNet.getModelPropertyAsBoolean("shadow"));
			setDotNetStatic(modelElementDotNet.getModelPropertyAsBoolean("static"));
			// Read as a string selection, unlike the plain string properties read above.
			setDotNetTypeModifier(modelElementDotNet.getModelPropertyAsStringSelection("typeModifier"));
		}
		
		ModelElement modelElementJava = factory.getMirrorSource(modelElement.getModelPropertyAsCompositeMetaModelElement("javaDetail"));
		setHasJava(modelElementJava != null);
		
		if(modelElementJava != null){
			setJavaInterface(modelElementJava.getModelPropertyAsBoolean("javaInterface"));
			setJavaFinal(modelElementJava.getModelPropertyAsBoolean("javaFinal"));
  			setJavaStatic(modelElementJava.getModelPropertyAsBoolean("javaStatic"));
		}

		ModelElement modelElementActionScript = factory.getMirrorSource(modelElement.getModelPropertyAsCompositeMetaModelElement("actionScriptCodeDetail"));
		setHasActionScript(modelElementActionScript != null);

		if(modelElementActionScript != null){
			setActionScriptMetadataTag(modelElementActionScript.getModelPropertyAsString("metadataTag"));
			setActionScriptFinal(modelElementActionScript.getModelPropertyAsBoolean("final"));
		}

		// Both stereotype checks run after all detail values are read, and both ignore letter
		// case.
		setStereotypeInterface(hasStereotypeIgnoreCase(STEREOTYPE_INTERFACE));
		setStereotypeTypedef(hasStereotypeIgnoreCase(STEREOTYPE_TYPE_DEF));
	}

	/**
	 * Runs after construction to build the child objects, once the superclass's own initiate has
	 * run.
	 */
	public void initiate(TemplateModelFactory factory, ModelElement modelElement) {
		super.initiate(factory, modelElement);

		// Without an id in the factory no child is built, so the .Net type and its bind info stay
		// null and the Java annotation list stays empty.
		if(!factory.hasId(this))
			return;

		// The detail is looked up again because the constructor keeps no reference to it.
		ModelElement modelElementDotNet = factory.getMirrorSource(modelElement.getModelPropertyAsCompositeMetaModelElement("dotnetCodeDetail"));
		if(modelElementDotNet != null){
			// The type property may hold a model element reference or plain text; a missing
			// property leaves the .Net type null.
			ModelProperty modelPropertyType = (ModelProperty)modelElementDotNet.getModelPropertyByName("type");
			if(modelPropertyType != null){
				ModelElement metaModelElement = modelPropertyType.getMetaModelElementValue();
				if(metaModelElement != null){
					setDotNetType((ITemplateClass_TemplateDataType)factory.construct(metaModelElement));
				}
				else{
					// For text such as "int", the factory constructs a TemplateTextType with that
					// text passed as both of its first two arguments; a null text leaves the type
					// unset.
					String type = modelPropertyType.getTextValue();
					if(type != null){
						setDotNetType((ITemplateClass_TemplateDataType)factory.construct(type, type, TemplateTextType.class));
					}
				}
			}
			// Built whenever the .Net detail exists, whether or not a type was found above.
			setDotNetTemplateTypeBindInfo((TemplateTemplateTypeBindInfo)factory.construct(modelElementDotNet.getModelPropertyAsCompositeMetaModelElement("templateTypeBindInfo")));
		}

		ModelElement modelElementJava = factory.getMirrorSource(modelElement.getModelPropertyAsCompositeMetaModelElement("javaDetail"));
		if (modelElementJava != null) {
            // Only the Java detail's annotations become children here; the resolved annotation
            // list stays empty until the Java branch of setValuesByLanguagesOrder copies them
            // over.
            ModelElementCollection modelElementCollectionJavaAnnotation = modelElementJava.getModelPropertyAsCompositeMetaModelElementCollection("annotations");
            if (modelElementCollectionJavaAnnotation != null) {
                Iterator iterator = modelElementCollectionJavaAnnotation.metaModelElementIterator();
                if (iterator != null) {
				    while (iterator.hasNext()) {
					    // addJavaAnnotation also registers each constructed annotation as a child
					    // of this object.
					    addJavaAnnotation((CodeAnnotation)factory.construct((ModelElement)iterator.next()));
                    }
                }
			}
		}
	}

	protected void setLanguage(String language) {
		_language = language;
	}

	public String getLanguage() {
		return _language;
	}
	
	protected void setHasDotNet(boolean hasDotNet) {
		_hasDotNet = hasDotNet;
	}

	public boolean hasDotNet() {
		return _hasDotNet;
	}
	
	protected void setDotNetManageType(int manageType) {
		_dotNetManageType = manageType;
	}

	public int getDotNetManageType() {
		return _dotNetManageType;
	}

	protected void setDotNetDeclarativeAttribute(String declarativeAttribute) {
		_dotNetDeclarativeAttribute = declarativeAttribute;
	}

	public String getDotNetDeclarativeAttribute() {
		return _dotNetDeclarativeAttribute;
	}

	protected void setDotNetSealed(boolean sealed) {
		_dotNetSealed = sealed;
	}

	public boolean isDotNetSealed() {
		return _dotNetSealed;
	}

	/**
	 * Alias of isDotNetSealed; both names read the same field.
	 */
	public boolean isDotNetNotInheritable() {
		return isDotNetSealed();
	}

	protected void setDotNetInterface(boolean dotNetInterface) {
		_dotNetInterface = dotNetInterface;
	}

	public boolean isDotNetInterface() {
		return _dotNetInterface;
	}

	protected void setDotNetShadow(boolean shadow) {
		_dotNetShadow = shadow;
	}

	public boolean isDotNetShadow() {
		return _dotNetShadow;
	}

	/**
	 * Unlike the plain scalar setters, the child accessors from here on call ensureInitiate before
	 * touching their field.
	 */
	protected void setDotNetType(ITemplateClass_TemplateDataType type) {
		ensureInitiate();
		_dotNetType = type;
	}

	public boolean isDotNetStatic() {
		return _dotNetStatic;
	}

	/**
	 * Public, unlike the other raw per-language setters, so callers outside the class hierarchy
	 * can change it.
	 */
	public void setDotNetStatic(boolean dotNetStatic) {
		this._dotNetStatic = dotNetStatic;
	}

	public ITemplateClass_TemplateDataType getDotNetType() {
		ensureInitiate();
		return _dotNetType;
	}

	/**
	 * The previous bind info is detached as a child before the new one is stored and attached, so
	 * only the current value stays registered.
	 */
	protected void setDotNetTemplateTypeBindInfo(TemplateTemplateTypeBindInfo templateTypeBindInfo) {
		ensureInitiate();
		removeChild(_dotNetTemplateTypeBindInfo);
		_dotNetTemplateTypeBindInfo = templateTypeBindInfo;
		addChild(_dotNetTemplateTypeBindInfo);
	}

	public TemplateTemplateTypeBindInfo getDotNetTemplateTypeBindInfo() {
		ensureInitiate();
		return _dotNetTemplateTypeBindInfo;
	}
	
	protected void setDotNetTypeModifier(String typeModifier) {
		_dotNetTypeModifier = typeModifier;
	}

	public String getDotNetTypeModifier() {
		return _dotNetTypeModifier;
	}

	protected void setHasJava(boolean hasJava) {
		_hasJava = hasJava;
	}

	public boolean hasJava() {
		return _hasJava;
	}

	protected void setJavaInterface(boolean javaInterface) {
		_javaInterface = javaInterface;
	}

	public boolean isJavaInterface() {
		return _javaInterface;
	}

	protected void setJavaFinal(boolean javaFinal) {
		_javaFinal = javaFinal;
	}

	public boolean isJavaFinal() {
		return _javaFinal;
	}

	protected void setJavaStatic(boolean javaStatic) {
		_javaStatic = javaStatic;
	}

	public boolean isJavaStatic() {
		return _javaStatic;
	}

	/**
	 * The field starts null, so the list held by the ListChange is stored back into it. addChild
	 * runs only when the helper reports a change, which keeps child registration in step with list
	 * membership. The same change flag is returned to the caller.
	 */
	protected boolean addJavaAnnotation(CodeAnnotation annotation) {
		ensureInitiate();
		ListChange listChange = CollectionUtil.add(_javaAnnotationList, annotation);
		_javaAnnotationList = listChange.getList();
		if (listChange.isChanged()) {
			addChild(annotation);
		}
		return listChange.isChanged();
	}

	/**
	 * Mirror of addJavaAnnotation: the returned list replaces the field, and the child link is
	 * dropped only when the helper reports that the annotation was removed.
	 */
	protected boolean removeJavaAnnotation(CodeAnnotation annotation) {
		ensureInitiate();
		ListChange listChange = CollectionUtil.remove(_javaAnnotationList, annotation);
		_javaAnnotationList = listChange.getList();
		if (listChange.isChanged()) {
			removeChild(annotation);
		}
		return listChange.isChanged();
	}

	public Iterator javaAnnotationIterator() {
		ensureInitiate();
		return CollectionUtil.iterator(_javaAnnotationList);
	}

	public int javaAnnotationCount() {
		ensureInitiate();
		return CollectionUtil.size(_javaAnnotationList);
	}

	public Object[] javaAnnotationArray() {
		ensureInitiate();
		// The array's element type is the factory's implementation class for CodeAnnotation rather
		// than Object.
		return CollectionUtil.toArray(_javaAnnotationList, getFactory().getImplementation(CodeAnnotation.class));
	}

	/**
	 * Index handling, including out-of-range values and a null or empty list, is left to
	 * CollectionUtil.get.
	 */
	public CodeAnnotation javaAnnotationAt(int index) {
		ensureInitiate();
		return (CodeAnnotation)CollectionUtil.get(_javaAnnotationList, index);
	}

	protected void setHasActionScript(boolean hasActionScript) {
		_hasActionScript = hasActionScript;
	}

	public boolean hasActionScript() {
		return _hasActionScript;
	}

	protected void setActionScriptMetadataTag(String metadataTag) {
		_actionScriptMetadataTag = metadataTag;
	}

	public String getActionScriptMetadataTag() {
		return _actionScriptMetadataTag;
	}

	protected void setActionScriptFinal(boolean actionScriptFinal) {
		_actionScriptFinal = actionScriptFinal;
	}

	public boolean isActionScriptFinal() {
		return _actionScriptFinal;
	}
	
	protected void setStereotypeInterface(boolean stereotypeInterface) {
		_stereotypeInterface = stereotypeInterface;
	}

	public boolean isStereotypeInterface() {
		return _stereotypeInterface;
	}
	
	protected void setStereotypeTypedef(boolean stereotypeTypedef) {
		_stereotypeTypedef = stereotypeTypedef;
	}

	public boolean isStereotypeTypedef() {
		return _stereotypeTypedef;
	}

	/**
	 * Public so a caller can supply the order before setValuesByLanguagesOrder runs; the array is
	 * stored as given.
	 */
	public void setLanguagesOrder(String[] languagesOrder) {
		_languagesOrder = languagesOrder;
	}

	public String[] getLanguagesOrder() {
		return _languagesOrder;
	}

	protected void setValuesLanguage(String valuesLanguage) {
		_valuesLanguage = valuesLanguage;
	}
	
	/**
	 * Read by the loop in setValuesByLanguagesOrder as its stop condition.
	 */
	public String getValuesLanguage() {
		return _valuesLanguage;
	}
	
	/**
	 * Copies the detail values of the first language of the order that has them into the resolved fields. Order matters
	 * here. The stereotype flags are applied first, and the language branch then ORs its own
	 * interface flag onto that result, so an interface stereotype is never cleared. Static is the
	 * OR of the .Net and Java flags in both branches. For a language outside these lists, or when
	 * its detail is absent, the resolved fields keep their defaults and values language is left
	 * unchanged.
	 */
	public void setValuesByLanguagesOrder() {
		// The languages are tried in the factory's order (the project's language when it gives
		// none); the first whose values the class has is taken.
		String[] languages = getLanguagesOrder() != null ? getLanguagesOrder() : new String[] { getLanguage() };
		
		//:: common key ::
		
		setInterface(isStereotypeInterface());
		// Typedef has no per-language source, so this stereotype value is the final resolved
		// typedef.
		setTypedef(isStereotypeTypedef());

		//:: language dependent ::
		
		for (int i = 0; i < languages.length && getValuesLanguage() == null; i++) {
		// The loop condition stops at the first language whose branch sets values language, so
		// later languages are never read. Example: order {"ActionScript", "Java"} with only a Java
		// detail: ActionScript finds no detail, Java copies its values and sets "Java", and the
		// loop ends after two steps.
		String language = languages[i];
		// C++, C# and Visual Basic all resolve from the single .Net detail.
		if("C++".equals(language) || "C#".equals(language) || "Visual Basic".equals(language)
			) {
			if(hasDotNet()){
				setManageType(getDotNetManageType());
				setDeclarativeAttribute(getDotNetDeclarativeAttribute());	
				setSealed(isDotNetSealed());
				// The OR keeps a true interface stereotype: stereotype true with .Net interface
				// false still resolves to true.
				setInterface(isInterface() || isDotNetInterface());
				setShadow(isDotNetShadow());
				// Static also takes the Java flag, so a class marked static only in its Java
				// detail is still static when resolved through .Net.
				setStatic(isDotNetStatic() || isJavaStatic());
				// Type and bind info receive the same instances as the .Net fields, not copies.
				setType(getDotNetType());
				setTemplateTypeBindInfo(getDotNetTemplateTypeBindInfo());
				setTypeModifier(getDotNetTypeModifier());
				
				setValuesLanguage(".Net");
			}
		}
		else if("Java".equals(language) || "UML".equals(language)
			|| "Java Script".equals(language) || "XML Schema".equals(language)) {
			// UML, Java Script and XML Schema also resolve from the Java detail.
			if(hasJava()){
				setInterface(isInterface() || isJavaInterface());
				setFinal(isJavaFinal());
				// Same OR as in the .Net branch with the operands swapped, so the result does not
				// depend on which branch ran.
				setStatic(isJavaStatic() || isDotNetStatic());
				
				// Each Java annotation is added to the resolved list as the same object, and
				// addAnnotation registers it as a child again.
				Iterator annotationIterator = javaAnnotationIterator();
				while(annotationIterator.hasNext()){
					addAnnotation((CodeAnnotation)annotationIterator.next());
				}
				
				setValuesLanguage("Java");
			}
		}
		else if("ActionScript".equals(language)) {
			// ActionScript sets only metadata tag and final; interface keeps the stereotype value
			// and static keeps its default.
			if(hasActionScript()){
				setMetadataTag(getActionScriptMetadataTag());
				setFinal(isActionScriptFinal());

				setValuesLanguage("ActionScript");
			}
		}
		}
	}

	protected void setManageType(int manageType) {
		_manageType = manageType;
	}

	public int getManageType() {
		return _manageType;
	}

	protected void setDeclarativeAttribute(String declarativeAttribute) {
		_declarativeAttribute = declarativeAttribute;
	}

	public String getDeclarativeAttribute() {
		return _declarativeAttribute;
	}

	protected void setSealed(boolean sealed) {
		_sealed = sealed;
	}

	public boolean isSealed() {
		return _sealed;
	}

	public boolean isNotInheritable() {
		return isSealed();
	}

	protected void setInterface(boolean isInterface) {
		_interface = isInterface;
	}

	public boolean isInterface() {
		return _interface;
	}

	protected void setShadow(boolean shadow) {
		_shadow = shadow;
	}

	public boolean isShadow() {
		return _shadow;
	}

	/**
	 * Alias of isShadow; both names read the same field.
	 */
	public boolean isNew() {
		return isShadow();
	}

	/**
	 * Unlike setDotNetType, this setter does not call ensureInitiate.
	 */
	protected void setType(ITemplateClass_TemplateDataType type) {
		_type = type;
	}

	public ITemplateClass_TemplateDataType getType() {
		return _type;
	}

	/**
	 * Same detach-then-attach order as the .Net bind info setter.
	 */
	protected void setTemplateTypeBindInfo(TemplateTemplateTypeBindInfo templateTypeBindInfo) {
		removeChild(_templateTypeBindInfo);
		_templateTypeBindInfo = templateTypeBindInfo;
		addChild(_templateTypeBindInfo);
	}

	public TemplateTemplateTypeBindInfo getTemplateTypeBindInfo() {
		return _templateTypeBindInfo;
	}

	protected void setTypeModifier(String typeModifier) {
		_typeModifier = typeModifier;
	}

	public String getTypeModifier() {
		return _typeModifier;
	}

	protected void setFinal(boolean isFinal) {
		_final = isFinal;
	}

	public boolean isFinal() {
		return _final;
	}

	protected void setStatic(boolean isStatic) {
		_static = isStatic;
	}

	public boolean isStatic() {
		return _static;
	}

	/**
	 * Same list and child bookkeeping as addJavaAnnotation, but without calling ensureInitiate.
	 */
	protected boolean addAnnotation(CodeAnnotation annotation) {
		ListChange listChange = CollectionUtil.add(_annotationList, annotation);
		_annotationList = listChange.getList();
		if (listChange.isChanged()) {
			addChild(annotation);
		}
		return listChange.isChanged();
	}

	protected boolean removeAnnotation(CodeAnnotation annotation) {
		ListChange listChange = CollectionUtil.remove(_annotationList, annotation);
		_annotationList = listChange.getList();
		if (listChange.isChanged()) {
			removeChild(annotation);
		}
		return listChange.isChanged();
	}

	public Iterator annotationIterator() {
		return CollectionUtil.iterator(_annotationList);
	}

	public int annotationCount() {
		return CollectionUtil.size(_annotationList);
	}

	public Object[] annotationArray() {
		return CollectionUtil.toArray(_annotationList, getFactory().getImplementation(CodeAnnotation.class));
	}

	public CodeAnnotation annotationAt(int index) {
		return (CodeAnnotation)CollectionUtil.get(_annotationList, index);
	}

	protected void setMetadataTag(String metadataTag) {
		_metadataTag = metadataTag;
	}

	public String getMetadataTag() {
		return _metadataTag;
	}

	protected void setTypedef(boolean typedef){
		this.typedef = typedef;
	}

	public boolean isTypedef() {
		return typedef;
	}

	/**
	 * Runs the superclass step first, then the conversions, then performs the children.
	 */
	protected void i_perform() {
		super.i_perform();

		// The object returned by getModelConverter must implement ICodeModelConverter, or the cast
		// throws before any conversion runs.
		ICodeModelConverter modelConverter = (ICodeModelConverter)getModelConverter();

		// Each conversion sits in its own try block. A failure is reported through the factory
		// with a localized message and the class name, the field keeps its current value, and the
		// next conversion still runs.
		try{
			setLanguage(modelConverter.convertLanguage(this, getLanguage(), getFactory().getProperty()));
		}catch(Throwable throwable){
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising language of") + " \"" + getName() + "\"", this, throwable);
		}

		try{
			setDotNetManageType(modelConverter.convertDotNetManageType(this, getDotNetManageType(), getFactory().getProperty()));
		}catch(Throwable throwable){
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising manage type of") + " \"" + getName() + "\"", this, throwable);
		}

		try{
			setDotNetDeclarativeAttribute(modelConverter.convertDotNetDeclarativeAttribute(this, getDotNetDeclarativeAttribute(), getFactory().getProperty()));
		}catch(Throwable throwable){
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising declarative attribute") + " of \"" + getName() + "\"", this, throwable);
		}

		try{
			setDotNetSealed(modelConverter.convertDotNetSealed(this, isDotNetSealed(), getFactory().getProperty()));
		}catch(Throwable throwable){
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising sealed of") + " \"" + getName() + "\"", this, throwable);
		}

		try{
			setDotNetInterface(modelConverter.convertDotNetInterface(this, isDotNetInterface(), getFactory().getProperty()));
		}catch(Throwable throwable){
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising interface of") + " \"" + getName() + "\"", this, throwable);
		}

		try{
			setDotNetShadow(modelConverter.convertDotNetShadow(this, isDotNetShadow(), getFactory().getProperty()));
		}catch(Throwable throwable){
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising shadow of") + " \"" + getName() + "\"", this, throwable);
		}

		try{
			setDotNetStatic(modelConverter.convertDotNetStatic(this, isDotNetStatic(), getFactory().getProperty()));
		}catch(Throwable throwable){
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising shadow of") + " \"" + getName() + "\"", this, throwable);
		}

		try{
			setDotNetTypeModifier(modelConverter.convertDotNetTypeModifier(this, getDotNetTypeModifier(), getFactory().getProperty()));
		}catch(Throwable throwable){
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising type modifier of") + " \"" + getName() + "\"", this, throwable);
		}

		try{
			setJavaInterface(modelConverter.convertJavaInterface(this, isJavaInterface(), getFactory().getProperty()));
		}catch(Throwable throwable){
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising interface of") + " \"" + getName() + "\"", this, throwable);
		}

		try{
			setJavaFinal(modelConverter.convertJavaFinal(this, isJavaFinal(), getFactory().getProperty()));
		}catch(Throwable throwable){
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising final of") + " \"" + getName() + "\"", this, throwable);
		}

		try{
			setJavaStatic(modelConverter.convertJavaStatic(this, isJavaStatic(), getFactory().getProperty()));
		}catch(Throwable throwable){
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising static of") + " \"" + getName() + "\"", this, throwable);
		}

		try{
			setActionScriptMetadataTag(modelConverter.convertActionScriptMetadataTag(this, getActionScriptMetadataTag(), getFactory().getProperty()));
		}catch(Throwable throwable){
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising metadata tag of") + " \"" + getName() + "\"", this, throwable);
		}

		try{
			setActionScriptFinal(modelConverter.convertActionScriptFinal(this, isActionScriptFinal(), getFactory().getProperty()));
		}catch(Throwable throwable){
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising final of") + " \"" + getName() + "\"", this, throwable);
		}

		try{
			setStereotypeInterface(modelConverter.convertStereotypeInterface(this, isStereotypeInterface(), getFactory().getProperty()));
		}catch(Throwable throwable){
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising interface of") + " \"" + getName() + "\"", this, throwable);
		}

		try{
			setStereotypeTypedef(modelConverter.convertStereotypeTypedef(this, isStereotypeTypedef(), getFactory().getProperty()));
		}catch(Throwable throwable){
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising typedef of") + " \"" + getName() + "\"", this, throwable);
		}
		
		// The resolved fields are converted after the raw ones, so they start from whatever
		// setValuesByLanguagesOrder left. Type, template type bind info and annotations are not
		// converted; they are performed below.
		try{
			setManageType(modelConverter.convertManageType(this, getManageType(), getFactory().getProperty()));
		}catch(Throwable throwable){
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising manage type of") + " \"" + getName() + "\"", this, throwable);
		}

		try{
			setDeclarativeAttribute(modelConverter.convertDeclarativeAttribute(this, getDeclarativeAttribute(), getFactory().getProperty()));
		}catch(Throwable throwable){
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising declarative attribute of") + " \"" + getName() + "\"", this, throwable);
		}

		try{
			setSealed(modelConverter.convertSealed(this, isSealed(), getFactory().getProperty()));
		}catch(Throwable throwable){
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising sealed of") + " \"" + getName() + "\"", this, throwable);
		}

		try{
			setInterface(modelConverter.convertInterface(this, isInterface(), getFactory().getProperty()));
		}catch(Throwable throwable){
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising interface of") + " \"" + getName() + "\"", this, throwable);
		}

		try{
			setShadow(modelConverter.convertShadow(this, isShadow(), getFactory().getProperty()));
		}catch(Throwable throwable){
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising shadow of") + " \"" + getName() + "\"", this, throwable);
		}

		try{
			setTypeModifier(modelConverter.convertTypeModifier(this, getTypeModifier(), getFactory().getProperty()));
		}catch(Throwable throwable){
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising type modifier of") + " \"" + getName() + "\"", this, throwable);
		}

		try{
			setFinal(modelConverter.convertFinal(this, isFinal(), getFactory().getProperty()));
		}catch(Throwable throwable){
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising final of") + " \"" + getName() + "\"", this, throwable);
		}

		try{
			setStatic(modelConverter.convertStatic(this, isStatic(), getFactory().getProperty()));
		}catch(Throwable throwable){
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising static of") + " \"" + getName() + "\"", this, throwable);
		}

		try{
			setMetadataTag(modelConverter.convertMetadataTag(this, getMetadataTag(), getFactory().getProperty()));
		}catch(Throwable throwable){
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising metadata tag of") + " \"" + getName() + "\"", this, throwable);
		}

		try{
			setTypedef(modelConverter.convertTypedef(this, isTypedef(), getFactory().getProperty()));
		}catch(Throwable throwable){
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising typedef of") + " \"" + getName() + "\"", this, throwable);
		}
		
		// Children are performed only after all scalar conversions, in this order: .Net type, .Net
		// bind info, Java annotations, then the resolved type, bind info and annotations.
		ITemplateClass_TemplateDataType dotNetType = getDotNetType();
		if(dotNetType != null){
			dotNetType.perform();
		}

		TemplateTemplateTypeBindInfo dotNetTemplateTypeBindInfo = getDotNetTemplateTypeBindInfo();
		if(dotNetTemplateTypeBindInfo != null){
			dotNetTemplateTypeBindInfo.perform();
		}

		Iterator javaAnnotationIterator = javaAnnotationIterator();
		while (javaAnnotationIterator.hasNext()) {
			((CodeAnnotation)javaAnnotationIterator.next()).perform();
		}

		ITemplateClass_TemplateDataType type = getType();
		if(type != null){
			type.perform();
		}

		TemplateTemplateTypeBindInfo templateTypeBindInfo = getTemplateTypeBindInfo();
		if(templateTypeBindInfo != null){
			templateTypeBindInfo.perform();
		}

		Iterator iterator = annotationIterator();
		while (iterator.hasNext()) {
			((CodeAnnotation)iterator.next()).perform();
		}
	}

	/**
	 * Generates the same children in the same order as i_perform, after the superclass's
	 * properties.
	 */
	protected void i_generateProperty() {
		super.i_generateProperty();

		ITemplateClass_TemplateDataType dotNetType = getDotNetType();
		if(dotNetType != null){
			dotNetType.generate();
		}

		TemplateTemplateTypeBindInfo dotNetTemplateTypeBindInfo = getDotNetTemplateTypeBindInfo();
		if(dotNetTemplateTypeBindInfo != null){
			dotNetTemplateTypeBindInfo.generate();
		}

		Iterator javaAnnotationIterator = javaAnnotationIterator();
		while (javaAnnotationIterator.hasNext()) {
			((CodeAnnotation)javaAnnotationIterator.next()).generate();
		}

		ITemplateClass_TemplateDataType type = getType();
		if(type != null){
			type.generate();
		}

		TemplateTemplateTypeBindInfo templateTypeBindInfo = getTemplateTypeBindInfo();
		if(templateTypeBindInfo != null){
			templateTypeBindInfo.generate();
		}

		Iterator iterator = annotationIterator();
		while (iterator.hasNext()) {
			((CodeAnnotation)iterator.next()).generate();
		}
	}

	/**
	 * The caller must pass a CodeClass, or the cast throws. The chain stops at the first mismatch,
	 * and counts are compared before the iterators so lists of different length fail early.
	 * Stereotype flags, languages order and values language are not compared.
	 */
	protected boolean equalsObjectInternal(ITemplateObject object) {
		CodeClass codeClass = (CodeClass)object;
		return super.equalsObjectInternal(object)
			&& CollectionUtil.equalsValue(getLanguage(), codeClass.getLanguage())
			&& hasDotNet() == codeClass.hasDotNet()
			&& getDotNetManageType() == codeClass.getDotNetManageType()
			&& CollectionUtil.equalsValue(getDotNetDeclarativeAttribute(), codeClass.getDotNetDeclarativeAttribute())
			&& isDotNetSealed() == codeClass.isDotNetSealed()
			&& isDotNetInterface() == codeClass.isDotNetInterface()
			&& isDotNetShadow() == codeClass.isDotNetShadow()
			&& isDotNetStatic() == codeClass.isDotNetStatic()
			&& CollectionUtil.equalsValue(getDotNetTypeModifier(), codeClass.getDotNetTypeModifier())
			&& hasJava() == codeClass.hasJava()
			&& isJavaInterface() == codeClass.isJavaInterface()
			&& isJavaFinal() == codeClass.isJavaFinal()
			&& isJavaStatic() == codeClass.isJavaStatic()
			&& hasActionScript() == codeClass.hasActionScript()
			&& CollectionUtil.equalsValue(getActionScriptMetadataTag(), codeClass.getActionScriptMetadataTag())
			&& isActionScriptFinal() == codeClass.isActionScriptFinal()
			&& getManageType() == codeClass.getManageType()
			&& CollectionUtil.equalsValue(getDeclarativeAttribute(), codeClass.getDeclarativeAttribute())
			&& isSealed() == codeClass.isSealed()
			&& isInterface() == codeClass.isInterface()
			&& isShadow() == codeClass.isShadow()
			&& CollectionUtil.equalsValue(getTypeModifier(), codeClass.getTypeModifier())
			&& isFinal() == codeClass.isFinal()
			&& isStatic() == codeClass.isStatic()
			&& CollectionUtil.equalsValue(getMetadataTag(), codeClass.getMetadataTag())
			&& isTypedef() == codeClass.isTypedef()
			// children
			&& CollectionUtil.equalsValue(getDotNetType(), codeClass.getDotNetType())
			&& CollectionUtil.equalsValue(getDotNetTemplateTypeBindInfo(), codeClass.getDotNetTemplateTypeBindInfo())
			&& javaAnnotationCount() == codeClass.javaAnnotationCount()
			&& CollectionUtil.equalsValue(javaAnnotationIterator(), codeClass.javaAnnotationIterator())
			&& CollectionUtil.equalsValue(getType(), codeClass.getType())
			&& CollectionUtil.equalsValue(getTemplateTypeBindInfo(), codeClass.getTemplateTypeBindInfo())
			&& annotationCount() == codeClass.annotationCount()
			&& CollectionUtil.equalsValue(annotationIterator(), codeClass.annotationIterator())
			&& CollectionUtil.equalsValue(getMetadataTag(), codeClass.getMetadataTag());
	}

	/**
	 * Checks only the children, by name, on top of the superclass check; flags, language and the
	 * other scalar fields play no part.
	 */
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject object) {
		CodeClass codeClass = (CodeClass)object;
		return super.equalsObjectNameOnlyInternal(object)
			// children
			&& CollectionUtil.equalsName(getDotNetType(), codeClass.getDotNetType())
			&& CollectionUtil.equalsName(getDotNetTemplateTypeBindInfo(), codeClass.getDotNetTemplateTypeBindInfo())
			&& javaAnnotationCount() == codeClass.javaAnnotationCount()
			&& CollectionUtil.equalsName(javaAnnotationIterator(), codeClass.javaAnnotationIterator())
			&& CollectionUtil.equalsName(getType(), codeClass.getType())
			&& CollectionUtil.equalsName(getTemplateTypeBindInfo(), codeClass.getTemplateTypeBindInfo())
			&& annotationCount() == codeClass.annotationCount()
			&& CollectionUtil.equalsName(annotationIterator(), codeClass.annotationIterator());
	}

	/**
	 * Copies the scalar fields first and then the children, through the clone's own setters, so
	 * child registration happens on the clone.
	 */
	protected void cloneObjectInternal(ITemplateObject object, boolean deep, Map processedObjectMap) {
		super.cloneObjectInternal(object, deep, processedObjectMap);
		CodeClass clone = (CodeClass)object;
		clone.setLanguage(getLanguage());
		clone.setHasDotNet(hasDotNet());
		clone.setDotNetManageType(getDotNetManageType());
		clone.setDotNetDeclarativeAttribute(getDotNetDeclarativeAttribute());
		clone.setDotNetSealed(isDotNetSealed());
		clone.setDotNetInterface(isDotNetInterface());
		clone.setDotNetShadow(isDotNetShadow());
		clone.setDotNetStatic(isDotNetStatic());
		clone.setDotNetTypeModifier(getDotNetTypeModifier());
		clone.setHasJava(hasJava());
		clone.setJavaInterface(isJavaInterface());
		clone.setJavaFinal(isJavaFinal());
		clone.setJavaStatic(isJavaStatic());
		clone.setHasActionScript(hasActionScript());
		clone.setActionScriptMetadataTag(getActionScriptMetadataTag());
		clone.setActionScriptFinal(isActionScriptFinal());
		clone.setStereotypeInterface(isStereotypeInterface());
		clone.setStereotypeTypedef(isStereotypeTypedef());
		// The array reference is handed over as is, since the setter stores it without copying.
		clone.setLanguagesOrder(getLanguagesOrder());
		clone.setManageType(getManageType());
		clone.setDeclarativeAttribute(getDeclarativeAttribute());
		clone.setSealed(isSealed());
		clone.setInterface(isInterface());
		clone.setShadow(isShadow());
		clone.setTypeModifier(getTypeModifier());
		clone.setFinal(isFinal());
		clone.setStatic(isStatic());
		clone.setMetadataTag(getMetadataTag());
		// Values language is not among the copied fields.
		clone.setTypedef(isTypedef());

		// children
		clone.setDotNetType((ITemplateClass_TemplateDataType)CollectionUtil.cloneValue(getDotNetType(), deep, processedObjectMap));
		// Each child goes through CollectionUtil.cloneValue with the same deep flag and
		// processedObjectMap.
		clone.setDotNetTemplateTypeBindInfo((TemplateTemplateTypeBindInfo)CollectionUtil.cloneValue(getDotNetTemplateTypeBindInfo(), deep, processedObjectMap));
		Iterator javaAnnotationIterator = javaAnnotationIterator();
		while (javaAnnotationIterator.hasNext()) {
			// Added through addJavaAnnotation, so each cloned annotation becomes a child of the
			// clone.
			clone.addJavaAnnotation((CodeAnnotation)CollectionUtil.cloneValue((CodeAnnotation)javaAnnotationIterator.next(), deep, processedObjectMap));
		}
		clone.setType((ITemplateClass_TemplateDataType)CollectionUtil.cloneValue(getType(), deep, processedObjectMap));
		clone.setTemplateTypeBindInfo((TemplateTemplateTypeBindInfo)CollectionUtil.cloneValue(getTemplateTypeBindInfo(), deep, processedObjectMap));
		Iterator iterator = annotationIterator();
		while (iterator.hasNext()) {
			// Added through addAnnotation, which registers each cloned annotation as a child of
			// the clone.
			clone.addAnnotation((CodeAnnotation)CollectionUtil.cloneValue((CodeAnnotation)iterator.next(), deep, processedObjectMap));
		}
	}
}
