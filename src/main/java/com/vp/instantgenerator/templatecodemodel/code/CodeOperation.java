/*
 * Wraps one operation model element as a code-template object and exposes its per-language code
 * details, read from up to three optional sub-elements: .NET, Java and ActionScript. The
 * constructor copies the scalar flags and values. initiate later builds the child objects, which
 * are the implementation models and the Java annotations. setValuesByLanguagesOrder copies one
 * language's set into the common language-neutral fields, chosen by the operation's language.
 * i_perform passes every value through the model converter and then performs each child, and
 * i_generateProperty generates the same children in the same order. The equality and clone
 * overrides cover both the per-language fields and the common fields.
 */
package com.vp.instantgenerator.templatecodemodel.code;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import core.util.CollectionUtil;
import core.util.ListChange;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;
import base.model.ModelElementCollection;
import core.model.ModelRepository;

/**
 * Keeps two layers of state. One layer holds the per-language fields, which are filled from the
 * model and prefixed DotNet, Java or ActionScript. The other holds the common fields, such as
 * virtual, final, implModel and the annotations, which stay at their defaults until
 * setValuesByLanguagesOrder copies one per-language set into them.
 */
public class CodeOperation extends TemplateOperation implements ICodeModel {

	/**
	 * Reads only plain properties (ints, strings, booleans) here; child template objects are left
	 * to initiate. Each detail block is looked up through factory.getMirrorSource, and a null
	 * result clears that language's has-flag and leaves its fields at the Java defaults of false,
	 * 0 and null.
	 */
	public CodeOperation(TemplateModelFactory factory, ModelElement modelElement) {
		super(factory, modelElement);

		// The language comes from the element's repository; with no repository it stays null, and
		// setValuesByLanguagesOrder then matches no branch and copies nothing.
		ModelRepository mr = modelElement.getModelRepository();
		if (mr != null) {
			setLanguage(mr.getLanguage());
		}

		// Reused for each of the three detail lookups in turn, so each block must finish with it
		// before the next lookup overwrites it.
		ModelElement tempElement;
		//dotNetCodeDetail

		tempElement = factory.getMirrorSource(modelElement.getModelPropertyAsCompositeMetaModelElement("dotnetCodeDetail"));

		// The has-flag records whether the .NET detail exists, so that setValuesByLanguagesOrder
		// can tell a missing detail apart from one whose values are all false or zero.
		setHasDotNet(tempElement != null);
		if (tempElement != null) {
			setDotNetMethodKind(tempElement.getModelPropertyAsInt("methodKind"));
			setDotNetOperatorType(tempElement.getModelPropertyAsInt("operatorType"));
			setDotNetDeclarativeAttribute(tempElement.getModelPropertyAsString("declarativeAttribute"));
			setDotNetVirtual(tempElement.getModelPropertyAsBoolean("virtual"));
			setDotNetOverride(tempElement.getModelPropertyAsBoolean("override"));
			// The model property is named "final" but it is stored as sealed. It therefore
			// surfaces as isDotNetSealed, isDotNetNotOverridable and, after copying, isSealed and
			// isNotOverridable.
			setDotNetSealed(tempElement.getModelPropertyAsBoolean("final"));
			setDotNetOverload(tempElement.getModelPropertyAsBoolean("overload"));
			setDotNetShadow(tempElement.getModelPropertyAsBoolean("shadow"));
			setDotNetDelegate(tempElement.getModelPropertyAsBoolean("delegate"));
			setDotNetCharset(tempElement.getModelPropertyAsInt("charset"));
			setDotNetDllName(tempElement.getModelPropertyAsString("DLLName"));
			setDotNetProcedureName(tempElement.getModelPropertyAsString("procedureName"));
			setDotNetUnsafe(tempElement.getModelPropertyAsBoolean("unsafe"));
			setDotNetExtern(tempElement.getModelPropertyAsBoolean("extern"));
			setDotNetFriend(tempElement.getModelPropertyAsBoolean("friend"));
			setDotNetConst(tempElement.getModelPropertyAsBoolean("const"));
			setDotNetReturnTypeConst(tempElement.getModelPropertyAsBoolean("returnTypeConst"));
			setDotNetInline(tempElement.getModelPropertyAsBoolean("inline"));
		}

		//javaDetail

		tempElement = factory.getMirrorSource(modelElement.getModelPropertyAsCompositeMetaModelElement("javaDetail"));

		// Same pattern as the .NET block: the flag is set from whether the detail exists, and the
		// three Java booleans are read only when it does.
		setHasJava(tempElement != null);
		if (tempElement != null) {
			setJavaFinal(tempElement.getModelPropertyAsBoolean("javaFinal"));
			setJavaSynchronized(tempElement.getModelPropertyAsBoolean("javaSynchronized"));
			setJavaNative(tempElement.getModelPropertyAsBoolean("javaNative"));
		}

		//actionScriptCodeDetail

		tempElement = factory.getMirrorSource(modelElement.getModelPropertyAsCompositeMetaModelElement("actionScriptCodeDetail"));

		// ActionScript reads its own "final" property into a separate field from the Java one;
		// which of the two reaches the common final field depends on the language branch taken in
		// setValuesByLanguagesOrder.
		setHasActionScript(tempElement != null);
		if (tempElement != null) {
			setActionScriptMetadataTag(tempElement.getModelPropertyAsString("metadataTag"));
			setActionScriptFinal(tempElement.getModelPropertyAsBoolean("final"));
		}
	}

	/**
	 * Builds the child template objects (implementation models and Java annotations) that the
	 * constructor skipped, by calling factory.construct on sub-elements of the same three detail
	 * blocks. The impl-model and annotation accessors call ensureInitiate first, which points to
	 * this step running on demand rather than in the constructor.
	 */
	@Override
	public void initiate(TemplateModelFactory factory, ModelElement modelElement) {
		// The superclass runs first so that inherited state is in place before children are
		// constructed and attached here.
		super.initiate(factory, modelElement);

		// Looked up again from the element rather than cached by the constructor; the lookup has
		// to yield the same detail element in both places for the flags and the children to agree.
		ModelElement tempElement;

		//dotNetCodeDetail

		tempElement = factory.getMirrorSource(modelElement.getModelPropertyAsCompositeMetaModelElement("dotnetCodeDetail"));

		// With no .NET detail, the .NET impl model stays null, which the perform, generate,
		// equality and clone code all handle through their null checks or CollectionUtil calls.
		if (tempElement != null) {
			// The cast assumes the factory builds a CodeImplModel for an "implModel" sub-element;
			// any other type would throw ClassCastException here.
			setDotNetImplModel((CodeImplModel)factory.construct(tempElement.getModelPropertyAsCompositeMetaModelElement("implModel")));
		}

		//javaDetail

		tempElement = factory.getMirrorSource(modelElement.getModelPropertyAsCompositeMetaModelElement("javaDetail"));

		// The Java block builds both an impl model and the annotation list, and both happen only
		// when the Java detail exists.
		if (tempElement != null) {
			setJavaImplModel((CodeImplModel)factory.construct(tempElement.getModelPropertyAsCompositeMetaModelElement("implModel")));

			// The raw types (untyped Iterator and collection) mean each element is cast by hand
			// below.
			ModelElementCollection mc;
			ModelElement mi;
			Iterator iter;

			//annotations
			mc = tempElement.getModelPropertyAsCompositeMetaModelElementCollection("annotations");
			// A missing annotations collection simply leaves the Java annotation list empty.
			if (mc != null) {
				// The iterator itself is also null-checked, so a collection that gives back no
				// iterator ends the loop at once instead of throwing.
				for (iter=mc.metaModelElementIterator(); iter!=null && iter.hasNext();) {
					mi = (ModelElement)iter.next();
					// Each constructed annotation goes through addJavaAnnotation, which also
					// registers it as a child of this object when the list reports a change.
					addJavaAnnotation((CodeAnnotation)factory.construct(mi));
				}
			}
		}

		//actionScriptCodeDetail

		tempElement = factory.getMirrorSource(modelElement.getModelPropertyAsCompositeMetaModelElement("actionScriptCodeDetail"));

		// ActionScript has only an impl model, with no annotations.
		if (tempElement != null) {
			setActionScriptImplModel((CodeImplModel)factory.construct(tempElement.getModelPropertyAsCompositeMetaModelElement("implModel")));
		}
	}

	/**
	 * Holds the operation's language name. The constructor sets it from the repository, and
	 * i_perform may replace it with the converter's result. Its exact string value picks the
	 * branch in setValuesByLanguagesOrder, for example "C#" or "Java".
	 */
	private String _language;
	protected void setLanguage(String language) {
		_language = language;
	}
	public String getLanguage() {
		return _language;
	}

	/**
	 * True only when the .NET detail element existed at construction time (or was copied in by a
	 * clone); it gates the .NET branch of setValuesByLanguagesOrder.
	 */
	private boolean _hasDotNet;
	protected void setHasDotNet(boolean hasDotNet) {
		_hasDotNet = hasDotNet;
	}
	public boolean hasDotNet() {
		return _hasDotNet;
	}

	/**
	 * An integer code taken straight from the model's "methodKind" property; this class passes it
	 * through without reading its meaning.
	 */
	private int _dotNetMethodKind;
	protected void setDotNetMethodKind(int dotNetMethodKind) {
		_dotNetMethodKind = dotNetMethodKind;
	}
	public int getDotNetMethodKind() {
		return _dotNetMethodKind;
	}

	private int _dotNetOperatorType;
	protected void setDotNetOperatorType(int dotNetOperatorType) {
		_dotNetOperatorType = dotNetOperatorType;
	}
	public int getDotNetOperatorType() {
		return _dotNetOperatorType;
	}

	private String _dotNetDeclarativeAttribute;
	protected void setDotNetDeclarativeAttribute(String dotNetDeclarativeAttribute) {
		_dotNetDeclarativeAttribute = dotNetDeclarativeAttribute;
	}
	public String getDotNetDeclarativeAttribute() {
		return _dotNetDeclarativeAttribute;
	}

	/**
	 * The virtual flag also answers isDotNetOverridable below.
	 */
	private boolean _dotNetVirtual;
	protected void setDotNetVirtual(boolean dotNetVirtual) {
		_dotNetVirtual = dotNetVirtual;
	}
	public boolean isDotNetVirtual() {
		return _dotNetVirtual;
	}

	/**
	 * Another name for isDotNetVirtual, with no separate state; changing the virtual field changes
	 * both.
	 */
	public boolean isDotNetOverridable() {
		return isDotNetVirtual();
	}

	private boolean _dotNetOverride;
	protected void setDotNetOverride(boolean dotNetOverride) {
		_dotNetOverride = dotNetOverride;
	}
	public boolean isDotNetOverride() {
		return _dotNetOverride;
	}

	/**
	 * Filled from the model's "final" property, as noted in the constructor.
	 */
	private boolean _dotNetSealed;
	protected void setDotNetSealed(boolean dotNetSealed) {
		_dotNetSealed = dotNetSealed;
	}
	public boolean isDotNetSealed() {
		return _dotNetSealed;
	}

	/**
	 * Another name for isDotNetSealed.
	 */
	public boolean isDotNetNotOverridable() {
		return isDotNetSealed();
	}

	/**
	 * This group of .NET fields is copied into the common field of the same name by the .NET
	 * branch of setValuesByLanguagesOrder, is revised by i_perform and is compared and cloned
	 * field by field.
	 */
	private boolean _dotNetOverload;
	protected void setDotNetOverload(boolean dotNetOverload) {
		_dotNetOverload = dotNetOverload;
	}
	public boolean isDotNetOverload() {
		return _dotNetOverload;
	}

	private boolean _dotNetShadow;
	protected void setDotNetShadow(boolean dotNetShadow) {
		_dotNetShadow = dotNetShadow;
	}
	public boolean isDotNetShadow() {
		return _dotNetShadow;
	}

	private boolean _dotNetDelegate;
	protected void setDotNetDelegate(boolean dotNetDelegate) {
		_dotNetDelegate = dotNetDelegate;
	}
	public boolean isDotNetDelegate() {
		return _dotNetDelegate;
	}

	private int _dotNetCharset;
	protected void setDotNetCharset(int dotNetCharset) {
		_dotNetCharset = dotNetCharset;
	}
	public int getDotNetCharset() {
		return _dotNetCharset;
	}

	/**
	 * Holds the "DLLName" property. It is compared with CollectionUtil.equal in the equality check
	 * so that two null values count as equal.
	 */
	private String _dotNetDllName;
	protected void setDotNetDllName(String dotNetDllName) {
		_dotNetDllName = dotNetDllName;
	}
	public String getDotNetDllName() {
		return _dotNetDllName;
	}

	private String _dotNetProcedureName;
	protected void setDotNetProcedureName(String dotNetProcedureName) {
		_dotNetProcedureName = dotNetProcedureName;
	}
	public String getDotNetProcedureName() {
		return _dotNetProcedureName;
	}

	/**
	 * Returns the procedure name under another name; no separate alias is stored.
	 */
	public String getDotNetAlias() {
		return getDotNetProcedureName();
	}

	private boolean _dotNetUnsafe;
	protected void setDotNetUnsafe(boolean dotNetUnsafe) {
		_dotNetUnsafe = dotNetUnsafe;
	}
	public boolean isDotNetUnsafe() {
		return _dotNetUnsafe;
	}

	private boolean _dotNetExtern;
	protected void setDotNetExtern(boolean dotNetExtern) {
		_dotNetExtern = dotNetExtern;
	}
	public boolean isDotNetExtern() {
		return _dotNetExtern;
	}

	/**
	 * Another name for isDotNetExtern.
	 */
	public boolean isDotNetDeclare() {
		return isDotNetExtern();
	}

	private boolean _dotNetFriend;
	protected void setDotNetFriend(boolean dotNetFriend) {
		_dotNetFriend = dotNetFriend;
	}
	public boolean isDotNetFriend() {
		return _dotNetFriend;
	}

	private boolean _dotNetConst;
	protected void setDotNetConst(boolean dotNetConst) {
		_dotNetConst = dotNetConst;
	}
	public boolean isDotNetConst() {
		return _dotNetConst;
	}

	private boolean _dotNetReturnTypeConst;
	protected void setDotNetReturnTypeConst(boolean dotNetReturnTypeConst) {
		_dotNetReturnTypeConst = dotNetReturnTypeConst;
	}
	public boolean isDotNetReturnTypeConst() {
		return _dotNetReturnTypeConst;
	}

	private boolean _dotNetInline;
	protected void setDotNetInline(boolean dotNetInline) {
		_dotNetInline = dotNetInline;
	}
	public boolean isDotNetInline() {
		return _dotNetInline;
	}

	/**
	 * Built in initiate, not in the constructor, and null when there is no .NET detail.
	 */
	private CodeImplModel _dotNetImplModel;
	protected void setDotNetImplModel(CodeImplModel dotNetImplModel) {
		// Both the setter and the getter call ensureInitiate, so the first access to any child
		// object triggers initiation before the field is read or written.
		ensureInitiate();
		_dotNetImplModel = dotNetImplModel;
	}
	public CodeImplModel getDotNetImplModel() {
		ensureInitiate();
		return _dotNetImplModel;
	}

	private boolean _hasJava;
	protected void setHasJava(boolean hasJava) {
		_hasJava = hasJava;
	}
	public boolean hasJava() {
		return _hasJava;
	}

	private boolean _javaFinal;
	protected void setJavaFinal(boolean javaFinal) {
		_javaFinal = javaFinal;
	}
	public boolean isJavaFinal() {
		return _javaFinal;
	}

	private boolean _javaSynchronized;
	protected void setJavaSynchronized(boolean javaSynchronized) {
		_javaSynchronized = javaSynchronized;
	}
	public boolean isJavaSynchronized() {
		return _javaSynchronized;
	}

	private boolean _javaNative;
	protected void setJavaNative(boolean javaNative) {
		_javaNative = javaNative;
	}
	public boolean isJavaNative() {
		return _javaNative;
	}

	/**
	 * Java impl model, created in initiate from the Java detail's "implModel" sub-element.
	 */
	private CodeImplModel _javaImplModel;
	protected void setJavaImplModel(CodeImplModel javaImplModel) {
		ensureInitiate();
		_javaImplModel = javaImplModel;
	}
	public CodeImplModel getJavaImplModel() {
		ensureInitiate();
		return _javaImplModel;
	}

	/**
	 * Starts null and is created by the first successful add. Its annotations are children of this
	 * object, and setValuesByLanguagesOrder copies the same annotation instances into the common
	 * list.
	 */
	private List _javaAnnotationList;
	/**
	 * Returns whether the list changed. Only in that case is the annotation registered as a child,
	 * so the child registrations and the list contents move together.
	 */
	protected boolean addJavaAnnotation(CodeAnnotation annotation) {
		ensureInitiate();
		// The list carried by the returned change is stored back into the field, because the field
		// starts null and the utility may hand back a different list from the one it was given.
		ListChange listChange = CollectionUtil.add(_javaAnnotationList, annotation);
		_javaAnnotationList = listChange.getList();

		if (listChange.isChanged()) {
			addChild(annotation);
		}

		return listChange.isChanged();
	}
	/**
	 * Mirror of addJavaAnnotation: the child is unregistered only when the annotation was actually
	 * removed.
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
	/**
	 * The perform, generate, equality, clone and copy steps all walk this iterator, which is taken
	 * through CollectionUtil so that the still-null list can be handled there.
	 */
	public Iterator javaAnnotationIterator() {
		ensureInitiate();
		return CollectionUtil.iterator(_javaAnnotationList);
	}
	public int javaAnnotationCount() {
		ensureInitiate();
		return CollectionUtil.size(_javaAnnotationList);
	}
	/**
	 * The array's element type comes from the factory's registered implementation of
	 * CodeAnnotation, so callers get an array of that class rather than a plain Object array.
	 */
	public Object[] javaAnnotationArray() {
		ensureInitiate();
		return CollectionUtil.toArray(_javaAnnotationList, getFactory().getImplementation(CodeAnnotation.class));
	}
	public CodeAnnotation javaAnnotationAt(int index) {
		ensureInitiate();
		return (CodeAnnotation)CollectionUtil.get(_javaAnnotationList, index);
	}

	/**
	 * Gates the ActionScript branch of setValuesByLanguagesOrder, just as hasDotNet and hasJava
	 * gate theirs.
	 */
	private boolean _hasActionScript;
	protected void setHasActionScript(boolean hasActionScript) {
		_hasActionScript = hasActionScript;
	}
	public boolean hasActionScript() {
		return _hasActionScript;
	}

	private String _actionScriptMetadataTag;
	protected void setActionScriptMetadataTag(String actionScriptMetadataTag) {
		_actionScriptMetadataTag = actionScriptMetadataTag;
	}
	public String getActionScriptMetadataTag() {
		return _actionScriptMetadataTag;
	}

	private boolean _actionScriptFinal;
	protected void setActionScriptFinal(boolean actionScriptFinal) {
		_actionScriptFinal = actionScriptFinal;
	}
	public boolean isActionScriptFinal() {
		return _actionScriptFinal;
	}

	/**
	 * ActionScript impl model, created in initiate and null when there is no ActionScript detail.
	 */
	private CodeImplModel _actionScriptImplModel;
	protected void setActionScriptImplModel(CodeImplModel actionScriptImplModel) {
		ensureInitiate();
		_actionScriptImplModel = actionScriptImplModel;
	}
	public CodeImplModel getActionScriptImplModel() {
		ensureInitiate();
		return _actionScriptImplModel;
	}

	/**
	 * Stored by reference and never read by the copy logic in this class. A clone receives the
	 * same array instance, not a copy of it.
	 */
	private String[] _languagesOrder;
	@Override
	public void setLanguagesOrder(String[] languagesOrder) {
		_languagesOrder = languagesOrder;
	}
	@Override
	public String[] getLanguagesOrder() {
		return _languagesOrder;
	}

	/**
	 * Records which per-language set was last copied into the common fields: ".Net", "Java" or
	 * "ActionScript". It stays null until a branch with an existing detail runs. It is left out of
	 * both equality checks and of cloning.
	 */
	private String _valuesLanguage;
	protected void setValuesLanguage(String valuesLanguage) {
		_valuesLanguage = valuesLanguage;
	}
	@Override
	public String getValuesLanguage() {
		return _valuesLanguage;
	}

	/**
	 * Chooses one per-language set by exact, case-sensitive language name and copies it into the
	 * common fields. For example, with language "C#" and a .NET detail whose "final" was true,
	 * isSealed() and isNotOverridable() become true and the values language becomes ".Net". If the
	 * chosen language's detail was missing, or the language matches no name (including null), the
	 * common fields keep their current values.
	 */
	@Override
	public void setValuesByLanguagesOrder() {
		getLanguagesOrder();

		// copies the language specific values of the operation's language into the common values
		if ("C++".equals(getLanguage()) || "C#".equals(getLanguage()) || "Visual Basic".equals(getLanguage())) {
			// Inside a matched language group the has-flag still decides; a C# operation without a
			// .NET detail copies nothing and does not set the values language.
			if (hasDotNet()) {
				// The .NET branch fills every common field except final, synchronized, native,
				// metadataTag and annotations, which belong to the Java and ActionScript branches.
				setMethodKind(getDotNetMethodKind());
				setOperatorType(getDotNetOperatorType());
				setDeclarativeAttribute(getDotNetDeclarativeAttribute());
				setVirtual(isDotNetVirtual());
				setOverride(isDotNetOverride());
				setSealed(isDotNetSealed());
				setOverload(isDotNetOverload());
				setShadow(isDotNetShadow());
				setDelegate(isDotNetDelegate());
				setCharset(getDotNetCharset());
				setDllName(getDotNetDllName());
				setProcedureName(getDotNetProcedureName());
				setUnsafe(isDotNetUnsafe());
				setExtern(isDotNetExtern());
				setFriend(isDotNetFriend());
				setConst(isDotNetConst());
				setReturnTypeConst(isDotNetReturnTypeConst());
				setInline(isDotNetInline());
				// The getter calls ensureInitiate, so taking the .NET impl model here can trigger
				// initiation if it has not happened yet.
				setImplModel(getDotNetImplModel());
				// Written last, after all the values have been copied.
				setValuesLanguage(".Net");
			}
		} else if ("Java".equals(getLanguage()) || "UML".equals(getLanguage())
				|| "Java Script".equals(getLanguage()) || "XML Schema".equals(getLanguage())) {
			// UML, Java Script and XML Schema operations also take their values from the Java
			// detail.
			if (hasJava()) {
				setFinal(isJavaFinal());
				setSynchronized(isJavaSynchronized());
				setNative(isJavaNative());
				setImplModel(getJavaImplModel());
				// The same annotation objects now sit in both the Java list and the common list,
				// and addAnnotation registers each as a child again. Running this branch a second
				// time adds them once more, to whatever extent CollectionUtil.add permits
				// duplicates.
				for (Iterator iter = javaAnnotationIterator(); iter.hasNext(); ) {
					addAnnotation((CodeAnnotation)iter.next());
				}
				// Marks the common fields as coming from the Java detail.
				setValuesLanguage("Java");
			}
		} else if ("ActionScript".equals(getLanguage())) {
			// ActionScript fills only metadataTag, final and implModel; every other common field
			// keeps its previous value.
			if (hasActionScript()) {
				setMetadataTag(getActionScriptMetadataTag());
				// Uses the ActionScript "final" field, not the Java one, even though both feed the
				// same common final field.
				setFinal(isActionScriptFinal());
				setImplModel(getActionScriptImplModel());
				setValuesLanguage("ActionScript");
			}
		}
	}

	/**
	 * From here on are the common, language-neutral fields. They are written by
	 * setValuesByLanguagesOrder and by cloning, and each is revised by i_perform.
	 */
	private int _methodKind;
	protected void setMethodKind(int methodKind) {
		_methodKind = methodKind;
	}
	public int getMethodKind() {
		return _methodKind;
	}

	private int _operatorType;
	protected void setOperatorType(int operatorType) {
		_operatorType = operatorType;
	}
	public int getOperatorType() {
		return _operatorType;
	}

	private String _declarativeAttribute;
	protected void setDeclarativeAttribute(String declarativeAttribute) {
		_declarativeAttribute = declarativeAttribute;
	}
	public String getDeclarativeAttribute() {
		return _declarativeAttribute;
	}

	/**
	 * Common virtual flag, which also answers isOverridable.
	 */
	private boolean _virtual;
	protected void setVirtual(boolean virtual) {
		_virtual = virtual;
	}
	public boolean isVirtual() {
		return _virtual;
	}

	public boolean isOverridable() {
		return isVirtual();
	}

	private boolean _override;
	protected void setOverride(boolean override_) {
		_override = override_;
	}
	public boolean isOverride() {
		return _override;
	}

	private boolean _sealed;
	protected void setSealed(boolean sealed) {
		_sealed = sealed;
	}
	public boolean isSealed() {
		return _sealed;
	}

	/**
	 * Another name for isSealed.
	 */
	public boolean isNotOverridable() {
		return isSealed();
	}

	/**
	 * Reports the shadow flag under another name, with no separate field.
	 */
	public boolean isNew() {
		return isShadow();
	}

	private boolean _overload;
	protected void setOverload(boolean overload) {
		_overload = overload;
	}
	public boolean isOverload() {
		return _overload;
	}

	private boolean _shadow;
	protected void setShadow(boolean shadow) {
		_shadow = shadow;
	}
	public boolean isShadow() {
		return _shadow;
	}

	private boolean _delegate;
	protected void setDelegate(boolean delegate) {
		_delegate = delegate;
	}
	public boolean isDelegate() {
		return _delegate;
	}

	private int _charset;
	protected void setCharset(int charset) {
		_charset = charset;
	}
	public int getCharset() {
		return _charset;
	}

	private String _dllName;
	protected void setDllName(String dllName) {
		_dllName = dllName;
	}
	public String getDllName() {
		return _dllName;
	}

	private String _procedureName;
	protected void setProcedureName(String procedureName) {
		_procedureName = procedureName;
	}
	public String getProcedureName() {
		return _procedureName;
	}

	/**
	 * Returns the common procedure name under another name.
	 */
	public String getAlias() {
		return getProcedureName();
	}

	private boolean _unsafe;
	protected void setUnsafe(boolean unsafe) {
		_unsafe = unsafe;
	}
	public boolean isUnsafe() {
		return _unsafe;
	}

	private boolean _extern;
	protected void setExtern(boolean extern_) {
		_extern = extern_;
	}
	public boolean isExtern() {
		return _extern;
	}

	/**
	 * Another name for isExtern.
	 */
	public boolean isDeclare() {
		return isExtern();
	}

	private boolean _friend;
	protected void setFriend(boolean friend) {
		_friend = friend;
	}
	public boolean isFriend() {
		return _friend;
	}

	private boolean _const;
	protected void setConst(boolean const_) {
		_const = const_;
	}
	public boolean isConst() {
		return _const;
	}

	private boolean _returnTypeConst;
	protected void setReturnTypeConst(boolean returnTypeConst) {
		_returnTypeConst = returnTypeConst;
	}
	public boolean isReturnTypeConst() {
		return _returnTypeConst;
	}

	private boolean _inline;
	protected void setInline(boolean inline) {
		_inline = inline;
	}
	public boolean isInline() {
		return _inline;
	}

	/**
	 * Unlike the per-language impl models, this accessor does not call ensureInitiate. It holds
	 * whichever per-language model was copied in, or a clone of one, and is null until then.
	 */
	private CodeImplModel _implModel;
	protected void setImplModel(CodeImplModel implModel) {
		_implModel = implModel;
	}
	public CodeImplModel getImplModel() {
		return _implModel;
	}

	/**
	 * Filled by either the Java branch (javaFinal) or the ActionScript branch, depending on the
	 * language.
	 */
	private boolean _final;
	protected void setFinal(boolean final_) {
		_final = final_;
	}
	public boolean isFinal() {
		return _final;
	}

	private boolean _synchronized;
	protected void setSynchronized(boolean synchronized_) {
		_synchronized = synchronized_;
	}
	public boolean isSynchronized() {
		return _synchronized;
	}

	private boolean _native;
	protected void setNative(boolean native_) {
		_native = native_;
	}
	public boolean isNative() {
		return _native;
	}

	/**
	 * Starts null and is filled only by setValuesByLanguagesOrder or cloning. Unlike the Java
	 * list, its accessors do not force initiation.
	 */
	private List _annotationList;
	/**
	 * Same add-then-register pattern as addJavaAnnotation: the list is reassigned from the
	 * returned change, and addChild runs only on a real change.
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
	/**
	 * Walked by perform, generate, equality and cloning after the Java annotations.
	 */
	public Iterator annotationIterator() {
		return CollectionUtil.iterator(_annotationList);
	}
	public int annotationCount() {
		return CollectionUtil.size(_annotationList);
	}
	/**
	 * Uses the same factory-resolved element type as javaAnnotationArray.
	 */
	public Object[] annotationArray() {
		return CollectionUtil.toArray(_annotationList, getFactory().getImplementation(CodeAnnotation.class));
	}
	public CodeAnnotation annotationAt(int index) {
		return (CodeAnnotation)CollectionUtil.get(_annotationList, index);
	}

	/**
	 * Copied only by the ActionScript branch of setValuesByLanguagesOrder.
	 */
	private String _metadataTag;
	protected void setMetadataTag(String metadataTag) {
		_metadataTag = metadataTag;
	}
	public String getMetadataTag() {
		return _metadataTag;
	}

	/**
	 * Revises every scalar field through the model converter and then performs each child object.
	 * Each conversion sits in its own try block, so a failure leaves that field at its old value,
	 * reports a significant error naming the operation, and moves on to the next field. The
	 * per-language fields are revised before the common ones, so a later copy by
	 * setValuesByLanguagesOrder takes the revised per-language values.
	 */
	@Override
	protected void i_perform() {
		// The superclass work runs first, before this class touches its own fields.
		super.i_perform();

		CodeImplModel implModel;

		// The cast assumes the model converter set for this object implements ICodeModelConverter;
		// any other converter throws ClassCastException here, outside every try block.
		ICodeModelConverter converter = (ICodeModelConverter)getModelConverter();

		// The language is revised first. The converter's other methods receive this object, so
		// they can read the already-revised language through getLanguage.
		try {
			setLanguage(converter.convertLanguage(this, getLanguage(), getFactory().getProperty()));
		} catch (Throwable th) {
			// Catching Throwable means even Errors from the converter are reported and swallowed
			// rather than stopping the remaining revisions.
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising language of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setDotNetMethodKind(converter.convertDotNetMethodKind(this, getDotNetMethodKind(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising method kind of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setDotNetOperatorType(converter.convertDotNetOperatorType(this, getDotNetOperatorType(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising operator type of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setDotNetDeclarativeAttribute(converter.convertDotNetDeclarativeAttribute(this, getDotNetDeclarativeAttribute(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising declarative attribute of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setDotNetVirtual(converter.convertDotNetVirtual(this, isDotNetVirtual(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising virtual of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setDotNetOverride(converter.convertDotNetOverride(this, isDotNetOverride(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising override of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setDotNetSealed(converter.convertDotNetSealed(this, isDotNetSealed(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising sealed of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setDotNetOverload(converter.convertDotNetOverload(this, isDotNetOverload(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising overload of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setDotNetShadow(converter.convertDotNetShadow(this, isDotNetShadow(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising shadow of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setDotNetDelegate(converter.convertDotNetDelegate(this, isDotNetDelegate(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising delegate of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setDotNetCharset(converter.convertDotNetCharset(this, getDotNetCharset(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising charset of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setDotNetDllName(converter.convertDotNetDllName(this, getDotNetDllName(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising dll name of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setDotNetProcedureName(converter.convertDotNetProcedureName(this, getDotNetProcedureName(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising procedure name of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setDotNetUnsafe(converter.convertDotNetUnsafe(this, isDotNetUnsafe(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising unsafe of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setDotNetExtern(converter.convertDotNetExtern(this, isDotNetExtern(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising extern of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setDotNetFriend(converter.convertDotNetFriend(this, isDotNetFriend(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising friend of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setDotNetConst(converter.convertDotNetConst(this, isDotNetConst(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising const of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setDotNetReturnTypeConst(converter.convertDotNetReturnTypeConst(this, isDotNetReturnTypeConst(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising return type const of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setDotNetInline(converter.convertDotNetInline(this, isDotNetInline(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising inline of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setJavaFinal(converter.convertJavaFinal(this, isJavaFinal(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising final of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setJavaSynchronized(converter.convertJavaSynchronized(this, isJavaSynchronized(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising synchronized of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setJavaNative(converter.convertJavaNative(this, isJavaNative(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising native of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setActionScriptMetadataTag(converter.convertActionScriptMetadataTag(this, getActionScriptMetadataTag(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising metadata tag of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setActionScriptFinal(converter.convertActionScriptFinal(this, isActionScriptFinal(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising final of") + " \"" + getName() + "\"", this, th);
		}

		// The common fields are revised separately from the per-language ones. Any value copied
		// earlier is revised again here, and fields no branch has filled are passed through at
		// their defaults.
		try {
			setMethodKind(converter.convertMethodKind(this, getMethodKind(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising method kind of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setOperatorType(converter.convertOperatorType(this, getOperatorType(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising operator type of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setDeclarativeAttribute(converter.convertDeclarativeAttribute(this, getDeclarativeAttribute(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising declarative attribute of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setVirtual(converter.convertVirtual(this, isVirtual(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising virtual of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setOverride(converter.convertOverride(this, isOverride(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising override of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setSealed(converter.convertSealed(this, isSealed(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising sealed of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setOverload(converter.convertOverload(this, isOverload(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising overload of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setShadow(converter.convertShadow(this, isShadow(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising shadow of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setDelegate(converter.convertDelegate(this, isDelegate(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising delegate of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setCharset(converter.convertCharset(this, getCharset(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising charset of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setDllName(converter.convertDllName(this, getDllName(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising dll name of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setProcedureName(converter.convertProcedureName(this, getProcedureName(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising procedure name of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setUnsafe(converter.convertUnsafe(this, isUnsafe(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising unsafe of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setExtern(converter.convertExtern(this, isExtern(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising extern of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setFriend(converter.convertFriend(this, isFriend(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising friend of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setConst(converter.convertConst(this, isConst(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising const of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setReturnTypeConst(converter.convertReturnTypeConst(this, isReturnTypeConst(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising return type const of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setInline(converter.convertInline(this, isInline(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising inline of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setFinal(converter.convertFinal(this, isFinal(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising final of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setSynchronized(converter.convertSynchronized(this, isSynchronized(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising synchronized of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setNative(converter.convertNative(this, isNative(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising native of") + " \"" + getName() + "\"", this, th);
		}

		try {
			setMetadataTag(converter.convertMetadataTag(this, getMetadataTag(), getFactory().getProperty()));
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising metadata tag of") + " \"" + getName() + "\"", this, th);
		}

		// The children are performed in a fixed order: the .NET impl model, the Java impl model,
		// the Java annotations, the ActionScript impl model, the common impl model and the common
		// annotations. Null models are skipped.
		implModel = getDotNetImplModel();
		if (implModel != null) {
			implModel.perform();
		}

		implModel = getJavaImplModel();
		if (implModel != null) {
			implModel.perform();
		}

		// Annotations shared with the common list are performed a second time when that list is
		// walked below.
		for (Iterator iter = javaAnnotationIterator(); iter.hasNext(); ) {
			CodeAnnotation annotation = (CodeAnnotation)iter.next();
			annotation.perform();
		}

		implModel = getActionScriptImplModel();
		if (implModel != null) {
			implModel.perform();
		}

		// The common impl model may be the same object as one of the per-language models, after
		// setValuesByLanguagesOrder, so that object is performed twice.
		implModel = getImplModel();
		if (implModel != null) {
			implModel.perform();
		}

		// Performed last; an empty or never-created list yields no annotations to perform.
		for (Iterator iter = annotationIterator(); iter.hasNext(); ) {
			CodeAnnotation annotation = (CodeAnnotation)iter.next();
			annotation.perform();
		}
	}

	/**
	 * Generates each child after the superclass, in the same order as i_perform. The shared-object
	 * effect is the same as in i_perform: a model or annotation that sits in both a per-language
	 * slot and a common slot is generated twice.
	 */
	@Override
	protected void i_generateProperty() {
		super.i_generateProperty();

		CodeImplModel implModel;

		// A missing per-language detail leaves its impl model null, so the null checks here are
		// reached in normal use.
		implModel = getDotNetImplModel();
		if (implModel != null) {
			implModel.generate();
		}

		implModel = getJavaImplModel();
		if (implModel != null) {
			implModel.generate();
		}

		for (Iterator iter = javaAnnotationIterator(); iter.hasNext(); ) {
			CodeAnnotation annotation = (CodeAnnotation)iter.next();
			annotation.generate();
		}

		implModel = getActionScriptImplModel();
		if (implModel != null) {
			implModel.generate();
		}

		implModel = getImplModel();
		if (implModel != null) {
			implModel.generate();
		}

		for (Iterator iter = annotationIterator(); iter.hasNext(); ) {
			CodeAnnotation annotation = (CodeAnnotation)iter.next();
			annotation.generate();
		}
	}

	/**
	 * Compares every per-language and common field, then the children. The chained &&
	 * short-circuits, so once one comparison fails the remaining getters are not called, including
	 * the impl-model getters that call ensureInitiate. String and object fields use
	 * CollectionUtil.equal, which lets two null values match.
	 */
	@Override
	protected boolean equalsObjectInternal(ITemplateObject object) {
		boolean equal;
		// The cast requires the other object to be a CodeOperation or a subclass; any other type
		// throws ClassCastException.
		CodeOperation co = (CodeOperation)object;

		// The superclass comparison goes first, so a mismatch in inherited state short-circuits
		// all of the checks below.
		equal = super.equalsObjectInternal(object);

		// The language takes part in full equality but is left out of the name-only comparison.
		equal = equal && CollectionUtil.equal(getLanguage(), co.getLanguage());
		equal = equal && hasDotNet() == co.hasDotNet();
		equal = equal && getDotNetMethodKind() == co.getDotNetMethodKind();
		equal = equal && getDotNetOperatorType() == co.getDotNetOperatorType();
		equal = equal && CollectionUtil.equal(getDotNetDeclarativeAttribute(), co.getDotNetDeclarativeAttribute());
		equal = equal && isDotNetVirtual() == co.isDotNetVirtual();
		equal = equal && isDotNetOverride() == co.isDotNetOverride();
		equal = equal && isDotNetSealed() == co.isDotNetSealed();
		equal = equal && isDotNetOverload() == co.isDotNetOverload();
		equal = equal && isDotNetShadow() == co.isDotNetShadow();
		equal = equal && isDotNetDelegate() == co.isDotNetDelegate();
		equal = equal && getDotNetCharset() == co.getDotNetCharset();
		equal = equal && CollectionUtil.equal(getDotNetDllName(), co.getDotNetDllName());
		equal = equal && CollectionUtil.equal(getDotNetProcedureName(), co.getDotNetProcedureName());
		equal = equal && isDotNetUnsafe() == co.isDotNetUnsafe();
		equal = equal && isDotNetExtern() == co.isDotNetExtern();
		equal = equal && isDotNetFriend() == co.isDotNetFriend();
		equal = equal && isDotNetConst() == co.isDotNetConst();
		equal = equal && isDotNetReturnTypeConst() == co.isDotNetReturnTypeConst();
		equal = equal && isDotNetInline() == co.isDotNetInline();
		equal = equal && hasJava() == co.hasJava();
		equal = equal && isJavaFinal() == co.isJavaFinal();
		equal = equal && isJavaSynchronized() == co.isJavaSynchronized();
		equal = equal && isJavaNative() == co.isJavaNative();
		equal = equal && hasActionScript() == co.hasActionScript();
		equal = equal && CollectionUtil.equal(getActionScriptMetadataTag(), co.getActionScriptMetadataTag());
		// The has-flags are compared alongside the values, so a missing detail and a present
		// detail whose values are all default still count as different.
		equal = equal && isActionScriptFinal() == co.isActionScriptFinal();
		//don't compare _languagesOrder, _valuesLanguage

		equal = equal && getMethodKind() == co.getMethodKind();
		equal = equal && getOperatorType() == co.getOperatorType();
		equal = equal && CollectionUtil.equal(getDeclarativeAttribute(), co.getDeclarativeAttribute());
		equal = equal && isVirtual() == co.isVirtual();
		equal = equal && isOverride() == co.isOverride();
		equal = equal && isSealed() == co.isSealed();
		equal = equal && isOverload() == co.isOverload();
		equal = equal && isShadow() == co.isShadow();
		equal = equal && isDelegate() == co.isDelegate();
		equal = equal && getCharset() == co.getCharset();
		equal = equal && CollectionUtil.equal(getDllName(), co.getDllName());
		equal = equal && CollectionUtil.equal(getProcedureName(), co.getProcedureName());
		equal = equal && isUnsafe() == co.isUnsafe();
		equal = equal && isExtern() == co.isExtern();
		equal = equal && isFriend() == co.isFriend();
		equal = equal && isConst() == co.isConst();
		equal = equal && isReturnTypeConst() == co.isReturnTypeConst();
		equal = equal && isInline() == co.isInline();
		equal = equal && isFinal() == co.isFinal();
		equal = equal && isSynchronized() == co.isSynchronized();
		equal = equal && isNative() == co.isNative();
		equal = equal && CollectionUtil.equal(getMetadataTag(), co.getMetadataTag());
		equal = equal && CollectionUtil.equal(getDotNetImplModel(), co.getDotNetImplModel());
		equal = equal && CollectionUtil.equal(getJavaImplModel(), co.getJavaImplModel());
		// The counts are checked before the element-wise comparison of the iterators, so lists of
		// different lengths fail without walking them.
		equal = equal && javaAnnotationCount() == co.javaAnnotationCount();
		// Compares the annotations through CollectionUtil.equal on the two iterators, unlike the
		// name-only check, which uses equalByName.
		equal = equal && CollectionUtil.equal(javaAnnotationIterator(), co.javaAnnotationIterator());
		equal = equal && CollectionUtil.equal(getActionScriptImplModel(), co.getActionScriptImplModel());
		equal = equal && CollectionUtil.equal(getImplModel(), co.getImplModel());
		equal = equal && annotationCount() == co.annotationCount();
		equal = equal && CollectionUtil.equal(annotationIterator(), co.annotationIterator());

		return equal;
	}

	/**
	 * Compares only the child objects; every scalar field is skipped, as the listed comments
	 * record. The impl models are still compared with full CollectionUtil.equal, while the
	 * annotation lists are compared by name.
	 */
	@Override
	protected boolean equalsObjectNameOnlyInternal(ITemplateObject object) {
		boolean equal;
		CodeOperation co = (CodeOperation)object;

		// The superclass name-only check decides first, and the && chain stops at the first
		// mismatch.
		equal = super.equalsObjectNameOnlyInternal(object);

		//don't compare _language
		//don't compare _hasDotNet, _dotNetMethodKind, _dotNetOperatorType, _dotNetDeclarativeAttribute, _dotNetVirtual
		//don't compare _dotNetOverride, _dotNetSealed, _dotNetOverload, _dotNetShadow, _dotNetDelegate
		//don't compare _dotNetCharset, _dotNetDllName, _dotNetProcedureName, _dotNetUnsafe, _dotNetExtern
		//don't compare _dotNetFriend, _dotNetConst, _dotNetReturnTypeConst, _dotNetInline
		equal = equal && CollectionUtil.equal(getDotNetImplModel(), co.getDotNetImplModel());
		//don't compare _hasJava, _javaFinal, _javaSynchronized, _javaNative
		equal = equal && CollectionUtil.equal(getJavaImplModel(), co.getJavaImplModel());
		// Counts first, as in full equality, then the elements in order by name.
		equal = equal && javaAnnotationCount() == co.javaAnnotationCount();
		// The Java annotations are matched by name here, so annotations that differ only in other
		// properties still count as equal.
		equal = equal && CollectionUtil.equalByName(javaAnnotationIterator(), co.javaAnnotationIterator());
		//don't compare _hasActionScript, _actionScriptMetadataTag, _actionScriptFinal
		equal = equal && CollectionUtil.equal(getActionScriptImplModel(), co.getActionScriptImplModel());
		//don't compare _languagesOrder, _valuesLanguage

		//don't compare _methodKind, _operatorType, _declarativeAttribute, _virtual
		//don't compare _override, _sealed, _overload, _shadow, _delegate
		//don't compare _charset, _dllName, _procedureName, _unsafe, _extern
		//don't compare _friend, _const, _returnTypeConst, _inline
		equal = equal && CollectionUtil.equal(getImplModel(), co.getImplModel());
		//don't compare _final, _synchronized, _native
		equal = equal && annotationCount() == co.annotationCount();
		equal = equal && CollectionUtil.equalByName(annotationIterator(), co.annotationIterator());
		//don't compare _metadataTag

		return equal;
	}

	/**
	 * Copies this object's state onto the target, which the caller supplies and which must be a
	 * CodeOperation. The children are copied through CollectionUtil.cloneObject with the same deep
	 * flag and map, so a child reached twice within one clone operation can resolve to a single
	 * copy through the map.
	 */
	@Override
	protected void cloneObjectInternal(ITemplateObject object, boolean deep, Map map) {
		// The superclass copies inherited state first.
		super.cloneObjectInternal(object, deep, map);
		CodeOperation co = (CodeOperation)object;

		// Every scalar is copied through the target's protected setters, including the has-flags,
		// so the clone keeps the same branch choices for setValuesByLanguagesOrder.
		co.setLanguage(getLanguage());
		co.setHasDotNet(hasDotNet());
		co.setDotNetMethodKind(getDotNetMethodKind());
		co.setDotNetOperatorType(getDotNetOperatorType());
		co.setDotNetDeclarativeAttribute(getDotNetDeclarativeAttribute());
		co.setDotNetVirtual(isDotNetVirtual());
		co.setDotNetOverride(isDotNetOverride());
		co.setDotNetSealed(isDotNetSealed());
		co.setDotNetOverload(isDotNetOverload());
		co.setDotNetShadow(isDotNetShadow());
		co.setDotNetDelegate(isDotNetDelegate());
		co.setDotNetCharset(getDotNetCharset());
		co.setDotNetDllName(getDotNetDllName());
		co.setDotNetProcedureName(getDotNetProcedureName());
		co.setDotNetUnsafe(isDotNetUnsafe());
		co.setDotNetExtern(isDotNetExtern());
		co.setDotNetFriend(isDotNetFriend());
		co.setDotNetConst(isDotNetConst());
		co.setDotNetReturnTypeConst(isDotNetReturnTypeConst());
		co.setDotNetInline(isDotNetInline());
		co.setHasJava(hasJava());
		co.setJavaFinal(isJavaFinal());
		co.setJavaSynchronized(isJavaSynchronized());
		co.setJavaNative(isJavaNative());
		co.setHasActionScript(hasActionScript());
		co.setActionScriptMetadataTag(getActionScriptMetadataTag());
		co.setActionScriptFinal(isActionScriptFinal());
		// The array reference is shared, so the clone and the source hold the same languages-order
		// array.
		co.setLanguagesOrder(getLanguagesOrder());
		//don't set _valuesLanguage

		co.setMethodKind(getMethodKind());
		co.setOperatorType(getOperatorType());
		co.setDeclarativeAttribute(getDeclarativeAttribute());
		co.setVirtual(isVirtual());
		co.setOverride(isOverride());
		co.setSealed(isSealed());
		co.setOverload(isOverload());
		co.setShadow(isShadow());
		co.setDelegate(isDelegate());
		co.setCharset(getCharset());
		co.setDllName(getDllName());
		co.setProcedureName(getProcedureName());
		co.setUnsafe(isUnsafe());
		co.setExtern(isExtern());
		co.setFriend(isFriend());
		co.setConst(isConst());
		co.setReturnTypeConst(isReturnTypeConst());
		co.setInline(isInline());
		co.setFinal(isFinal());
		co.setSynchronized(isSynchronized());
		co.setNative(isNative());
		co.setMetadataTag(getMetadataTag());
		// These setters call ensureInitiate on the target, so initiation runs on the clone before
		// the cloned models are stored.
		co.setDotNetImplModel((CodeImplModel)CollectionUtil.cloneObject(getDotNetImplModel(), deep, map));
		co.setJavaImplModel((CodeImplModel)CollectionUtil.cloneObject(getJavaImplModel(), deep, map));
		// Each Java annotation is cloned and added through addJavaAnnotation, which registers the
		// copy as a child of the target.
		for (Iterator iter = javaAnnotationIterator(); iter.hasNext(); ) {
			CodeAnnotation annotation = (CodeAnnotation)iter.next();
			co.addJavaAnnotation((CodeAnnotation)CollectionUtil.cloneObject(annotation, deep, map));
		}
		co.setActionScriptImplModel((CodeImplModel)CollectionUtil.cloneObject(getActionScriptImplModel(), deep, map));
		// The common impl model is cloned separately. When it was the same object as a
		// per-language model, the shared map may resolve both to one copy.
		co.setImplModel((CodeImplModel)CollectionUtil.cloneObject(getImplModel(), deep, map));
		// The common annotations are cloned last. When they share instances with the Java list,
		// the map may give back the same copies made just above.
		for (Iterator iter = annotationIterator(); iter.hasNext(); ) {
			CodeAnnotation annotation = (CodeAnnotation)iter.next();
			co.addAnnotation((CodeAnnotation)CollectionUtil.cloneObject(annotation, deep, map));
		}
	}
}
