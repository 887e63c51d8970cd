/*
 * Wraps a code attribute from the model as a template object, keeping two tiers of values:
 * per-language sets for .NET, Java, ActionScript and XML Schema, and one common set. The
 * constructor reads the scalar per-language values from the element's detail sub-elements.
 * initiate builds the child objects (property parameters, annotations, field type) through the
 * factory. setValuesByLanguagesOrder copies one language's set into the common fields, chosen by
 * the repository language string; until it runs, the common fields hold their Java defaults.
 * i_perform passes each value through the model converter, reporting failures and carrying on,
 * then performs the children; equality, name-only equality and cloning cover both tiers.
 */
package com.vp.instantgenerator.templatecodemodel.code;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;

import core.util.CollectionUtil;
import core.util.ListChange;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;
import base.model.ModelElementCollection;
import core.model.ModelRepository;

/**
 * Each per-language value has a common twin of the same meaning (for example _DotNetConst and
 * _Const). Only setValuesByLanguagesOrder and cloning write the common fields, so readers of the
 * common getters see defaults until one of them has run.
 */
public class CodeAttribute extends TemplateAttribute implements com.vp.instantgenerator.templatecodemodel.code.ICodeModel
{
    /**
     * Only scalar values are read here; list and object children are built later in initiate. Each
     * detail that comes back null leaves its has-flag false and that language's fields at false, 0
     * or null.
     */
    public CodeAttribute(TemplateModelFactory i_Factory, ModelElement i_ModelElement)
    {
        super(i_Factory, i_ModelElement);
        
        // An element with no repository leaves the language null, which matches none of the
        // literals in setValuesByLanguagesOrder, so no values are copied for it.
        ModelRepository t_ModelRepository = i_ModelElement.getModelRepository();
        if( t_ModelRepository != null )
        {
            setLanguage(t_ModelRepository.getLanguage());
        }
        
        // The composite dotnetCodeDetail property is resolved through the factory's
        // getMirrorSource, and the result is what the values are read from. A null result counts
        // as having no .NET detail.
        ModelElement t_DotNetDetail = i_Factory.getMirrorSource(i_ModelElement.getModelPropertyAsCompositeMetaModelElement("dotnetCodeDetail"));
        
        // The flag records whether the detail exists, not whether any of its flags are set. A
        // detail whose booleans are all false still gives hasDotNet() true, and that is enough to
        // select the .NET branch later.
        setHasDotNet(t_DotNetDetail != null);
        if( t_DotNetDetail != null )
        {
            // The storage property is read as a raw int and kept unchanged. Its meaning is left to
            // the converter and templates.
            setDotNetStorage(t_DotNetDetail.getModelPropertyAsInt("storage"));
            setDotNetDeclarativeAttribute(t_DotNetDetail.getModelPropertyAsString("declarativeAttribute"));
            setDotNetConst(t_DotNetDetail.getModelPropertyAsBoolean("final"));
            setDotNetReadonly(t_DotNetDetail.getModelPropertyAsBoolean("readonly"));
            setDotNetWithEvent(t_DotNetDetail.getModelPropertyAsBoolean("withevent"));
            setDotNetNew(t_DotNetDetail.getModelPropertyAsBoolean("new"));
            setDotNetShadow(t_DotNetDetail.getModelPropertyAsBoolean("shadow"));
            setDotNetVolatile(t_DotNetDetail.getModelPropertyAsBoolean("volatile"));
            setDotNetVirtual(t_DotNetDetail.getModelPropertyAsBoolean("virtual"));
            setDotNetOverride(t_DotNetDetail.getModelPropertyAsBoolean("override"));
            setDotNetUnsafe(t_DotNetDetail.getModelPropertyAsBoolean("unsafe"));
            setDotNetExtern(t_DotNetDetail.getModelPropertyAsBoolean("extern"));
            setDotNetIndexer(t_DotNetDetail.getModelPropertyAsBoolean("indexer"));
            setDotNetOverload(t_DotNetDetail.getModelPropertyAsBoolean("overload"));
            setDotNetDefault(t_DotNetDetail.getModelPropertyAsBoolean("default"));
        }
        
        // The Java detail follows the same pattern as .NET: resolve through getMirrorSource, set
        // the flag, then copy three booleans only when the detail exists.
        ModelElement t_JavaDetail = i_Factory.getMirrorSource(i_ModelElement.getModelPropertyAsCompositeMetaModelElement("javaDetail"));
        
        setHasJava(t_JavaDetail != null);
        if( t_JavaDetail != null )
        {
            setJavaTransient(t_JavaDetail.getModelPropertyAsBoolean("javaTransient"));
            setJavaFinal(t_JavaDetail.getModelPropertyAsBoolean("javaFinal"));
            setJavaVolatile(t_JavaDetail.getModelPropertyAsBoolean("javaVolatile"));
        }
        
        // ActionScript contributes one string and one boolean. Both stay null and false when the
        // detail is absent.
        ModelElement t_ActionScriptDetail = i_Factory.getMirrorSource(i_ModelElement.getModelPropertyAsCompositeMetaModelElement("actionScriptCodeDetail"));
        
        setHasActionScript(t_ActionScriptDetail != null);
        if( t_ActionScriptDetail != null )
        {
            setActionScriptMetadataTag(t_ActionScriptDetail.getModelPropertyAsString("metadataTag"));
            setActionScriptConst(t_ActionScriptDetail.getModelPropertyAsBoolean("const"));
        }
        
        // The xsDetail property is tested directly on the element, without getMirrorSource. Only
        // its presence is stored here; its fieldType child is built in initiate.
        setHasXmlSchema(i_ModelElement.getModelPropertyAsCompositeMetaModelElement("xsDetail") != null);
    }

    /**
     * Runs after super.initiate and fills the three kinds of child objects: .NET property
     * parameters, Java annotations and the XML Schema field type. Each element is turned into a
     * template object by i_Factory.construct and added through this class's own add or set method.
     * Each add is followed by addChild on the template only when the list changed.
     */
    @Override
    public void initiate(TemplateModelFactory i_Factory, ModelElement i_ModelElement)
    {
        super.initiate(i_Factory, i_ModelElement);
        
        // The .NET detail is resolved again the same way as in the constructor. If it is null, no
        // property parameters are built, and the list stays in whatever state it already had.
        ModelElement t_DotNetDetail = i_Factory.getMirrorSource(i_ModelElement.getModelPropertyAsCompositeMetaModelElement("dotnetCodeDetail"));
        if( t_DotNetDetail != null )
        {
            // Property parameters are read as a plain meta-model element collection, while
            // annotations below use the composite collection getter. A null collection or a null
            // iterator skips the loop without error.
            ModelElementCollection t_PropertyParameterList = t_DotNetDetail.getModelPropertyAsMetaModelElementCollection("propertyParameters");
            if( t_PropertyParameterList != null )
            {
                java.util.Iterator t_PropertyParameterIterator = t_PropertyParameterList.metaModelElementIterator();
                if( t_PropertyParameterIterator != null )
                {
                    while( t_PropertyParameterIterator.hasNext() )
                    {
                        // Each constructed object is cast to TemplateParameter. A factory result
                        // of another type would throw ClassCastException here, and the rest of
                        // initiate would not run.
                        addDotNetPropertyParameter((TemplateParameter) i_Factory.construct((ModelElement) t_PropertyParameterIterator.next()));
                    }
                }
            }
        }
        ModelElement t_JavaDetail = i_Factory.getMirrorSource(i_ModelElement.getModelPropertyAsCompositeMetaModelElement("javaDetail"));
        if( t_JavaDetail != null )
        {
            // Annotations come from the Java detail's composite annotations collection. They are
            // appended in iterator order, which is also the order javaAnnotationAt indexes.
            ModelElementCollection t_AnnotationList = t_JavaDetail.getModelPropertyAsCompositeMetaModelElementCollection("annotations");
            if( t_AnnotationList != null )
            {
                java.util.Iterator t_AnnotationIterator = t_AnnotationList.metaModelElementIterator();
                if( t_AnnotationIterator != null )
                {
                    while( t_AnnotationIterator.hasNext() )
                    {
                        addJavaAnnotation((CodeAnnotation) i_Factory.construct((ModelElement) t_AnnotationIterator.next()));
                    }
                }
            }
        }
        
        // As in the constructor, xsDetail is taken straight from the element without mirroring. A
        // null detail leaves the XML Schema field type null.
        ModelElement t_XmlSchemaDetail = i_ModelElement.getModelPropertyAsCompositeMetaModelElement("xsDetail");
        if( t_XmlSchemaDetail != null )
        {
            // The fieldType sub-element is constructed and cast to
            // ICodeAttributeType_CodeElementType. The setter calls ensureInitiate before storing
            // it.
            setXmlSchemaFieldType((ICodeAttributeType_CodeElementType) i_Factory.construct(t_XmlSchemaDetail.getModelPropertyAsCompositeMetaModelElement("fieldType")));
        }
    }
    
    /**
     * Repository language string, compared in setValuesByLanguagesOrder against literals such as
     * "C#" or "Java". i_perform replaces it with the converter's result.
     */
    private String _Language;

    protected void setLanguage(String i_Language)
    {
        _Language = i_Language;
    }

    public String getLanguage()
    {
        return _Language;
    }
    
    /**
     * True when the constructor found a mirrored .NET detail. It gates the .NET branch of
     * setValuesByLanguagesOrder.
     */
    private boolean _HasDotNet;
    
    protected void setHasDotNet(boolean i_HasDotNet)
    {
        _HasDotNet = i_HasDotNet;
    }

    public boolean hasDotNet()
    {
        return _HasDotNet;
    }
    
    /**
     * The .NET storage value copied from the detail's int property. It is 0 when there is no
     * detail.
     */
    private int _DotNetStorage;

    protected void setDotNetStorage(int i_Storage)
    {
        _DotNetStorage = i_Storage;
    }

    public int getDotNetStorage()
    {
        return _DotNetStorage;
    }
    
    /**
     * String from the detail's declarativeAttribute property. It is null when there is no .NET
     * detail.
     */
    private String _DotNetDeclarativeAttribute;

    protected void setDotNetDeclarativeAttribute(String i_DeclarativeAttribute)
    {
        _DotNetDeclarativeAttribute = i_DeclarativeAttribute;
    }

    public String getDotNetDeclarativeAttribute()
    {
        return _DotNetDeclarativeAttribute;
    }
    
    /**
     * This flag and the .NET booleans after it each hold the same-named boolean property of the
     * .NET detail. Each is false when no detail exists.
     */
    private boolean _DotNetConst;
    
    protected void setDotNetConst(boolean i_Const)
    {
        _DotNetConst = i_Const;
    }

    public boolean isDotNetConst()
    {
        return _DotNetConst;
    }
    
    private boolean _DotNetReadonly;
    
    protected void setDotNetReadonly(boolean i_Readonly)
    {
        _DotNetReadonly = i_Readonly;
    }

    public boolean isDotNetReadonly()
    {
        return _DotNetReadonly;
    }
    
    private boolean _DotNetWithEvent;
    
    protected void setDotNetWithEvent(boolean i_WithEvent)
    {
        _DotNetWithEvent = i_WithEvent;
    }

    public boolean isDotNetWithEvent()
    {
        return _DotNetWithEvent;
    }
    
    private boolean _DotNetNew;
    
    protected void setDotNetNew(boolean i_New)
    {
        _DotNetNew = i_New;
    }

    public boolean isDotNetNew()
    {
        return _DotNetNew;
    }
    
    private boolean _DotNetShadow;
    
    protected void setDotNetShadow(boolean i_Shadow)
    {
        _DotNetShadow = i_Shadow;
    }

    public boolean isDotNetShadow()
    {
        return _DotNetShadow;
    }
    
    private boolean _DotNetVolatile;
    
    protected void setDotNetVolatile(boolean i_Volatile)
    {
        _DotNetVolatile = i_Volatile;
    }

    public boolean isDotNetVolatile()
    {
        return _DotNetVolatile;
    }
    
    private boolean _DotNetVirtual;
    
    protected void setDotNetVirtual(boolean i_Virtual)
    {
        _DotNetVirtual = i_Virtual;
    }

    public boolean isDotNetVirtual()
    {
        return _DotNetVirtual;
    }
    
    private boolean _DotNetOverride;
    
    protected void setDotNetOverride(boolean i_Override)
    {
        _DotNetOverride = i_Override;
    }

    public boolean isDotNetOverride()
    {
        return _DotNetOverride;
    }
    
    private boolean _DotNetUnsafe;
    
    protected void setDotNetUnsafe(boolean i_Unsafe)
    {
        _DotNetUnsafe = i_Unsafe;
    }

    public boolean isDotNetUnsafe()
    {
        return _DotNetUnsafe;
    }
    
    private boolean _DotNetExtern;
    
    protected void setDotNetExtern(boolean i_Extern)
    {
        _DotNetExtern = i_Extern;
    }

    public boolean isDotNetExtern()
    {
        return _DotNetExtern;
    }
    
    private boolean _DotNetIndexer;
    
    protected void setDotNetIndexer(boolean i_Indexer)
    {
        _DotNetIndexer = i_Indexer;
    }

    public boolean isDotNetIndexer()
    {
        return _DotNetIndexer;
    }
    
    private boolean _DotNetOverload;
    
    protected void setDotNetOverload(boolean i_Overload)
    {
        _DotNetOverload = i_Overload;
    }

    public boolean isDotNetOverload()
    {
        return _DotNetOverload;
    }
    
    private boolean _DotNetDefault;
    
    protected void setDotNetDefault(boolean i_Default)
    {
        _DotNetDefault = i_Default;
    }

    public boolean isDotNetDefault()
    {
        return _DotNetDefault;
    }
    
    /**
     * Starts null and is replaced by the list held in each ListChange result. All accessors call
     * ensureInitiate before reading or changing it.
     */
    private java.util.List _DotNetPropertyParameterList;
    
    /**
     * Inserts at i_Index through CollectionUtil.insert. The parameter is registered as a child
     * only when the list actually changed, and the method returns that same changed flag.
     */
    protected boolean insertDotNetPropertyParameter(TemplateParameter i_PropertyParameter, int i_Index)
    {
        ensureInitiate();
        
        // What counts as a change, for example on a duplicate or an out-of-range index, is decided
        // by CollectionUtil.insert. This method only follows its answer.
        ListChange t_ListChange = CollectionUtil.insert(_DotNetPropertyParameterList, i_PropertyParameter, i_Index);
        // The list returned in the ListChange replaces the field, because CollectionUtil may hand
        // back a different list object from the one passed in. Keeping the old reference would
        // lose the insertion.
        _DotNetPropertyParameterList = t_ListChange.getList();
        if( t_ListChange.isChanged() )
        {
            addChild(i_PropertyParameter);
        }
        return t_ListChange.isChanged();
    }
    
    /**
     * Appends through CollectionUtil.add with the same change-gated child registration as insert.
     * initiate and clone build the .NET parameter list through this method.
     */
    protected boolean addDotNetPropertyParameter(TemplateParameter i_PropertyParameter)
    {
        ensureInitiate();
        
        ListChange t_ListChange = CollectionUtil.add(_DotNetPropertyParameterList, i_PropertyParameter);
        _DotNetPropertyParameterList = t_ListChange.getList();
        if( t_ListChange.isChanged() )
        {
            addChild(i_PropertyParameter);
        }
        return t_ListChange.isChanged();
    }
    
    protected boolean removeDotNetPropertyParameter(TemplateParameter i_PropertyParameter)
    {
        ensureInitiate();
        
        // Removal mirrors adding: the field takes the returned list, and removeChild runs only
        // when something was removed. Removing an absent parameter therefore leaves the child set
        // untouched and returns false.
        ListChange t_ListChange = CollectionUtil.remove(_DotNetPropertyParameterList, i_PropertyParameter);
        _DotNetPropertyParameterList = t_ListChange.getList();
        if( t_ListChange.isChanged() )
        {
            removeChild(i_PropertyParameter);
        }
        return t_ListChange.isChanged();
    }
    
    /**
     * Iteration goes through CollectionUtil over the current field value.
     * setValuesByLanguagesOrder and i_perform walk it without a null check.
     */
    public java.util.Iterator dotNetPropertyParameterIterator()
    {
        ensureInitiate();
        
        return CollectionUtil.iterator(_DotNetPropertyParameterList);
    }
    
    public int dotNetPropertyParameterCount()
    {
        ensureInitiate();
        
        return CollectionUtil.size(_DotNetPropertyParameterList);
    }
    
    /**
     * The array's element type comes from the factory's registered implementation of
     * TemplateParameter, not from the declared type.
     */
    public Object[] dotNetPropertyParameterArray()
    {
        ensureInitiate();
        
        return CollectionUtil.toArray(_DotNetPropertyParameterList, getFactory().getImplementation(TemplateParameter.class));
    }
    
    /**
     * Index handling is left to CollectionUtil.get. The result is cast to TemplateParameter.
     */
    public TemplateParameter dotNetPropertyParameterAt(int i_Index)
    {
        ensureInitiate();
        
        return (TemplateParameter) CollectionUtil.get(_DotNetPropertyParameterList, i_Index);
    }
    
    /**
     * True when the constructor found a mirrored Java detail. It gates the Java branch, which also
     * serves UML, Java Script and XML Schema.
     */
    private boolean _HasJava;
    
    protected void setHasJava(boolean i_HasJava)
    {
        _HasJava = i_HasJava;
    }

    public boolean hasJava()
    {
        return _HasJava;
    }
    
    /**
     * This flag and the Java booleans after it hold the javaTransient, javaFinal and javaVolatile
     * properties of the Java detail. Each is false without one.
     */
    private boolean _JavaTransient;
    
    protected void setJavaTransient(boolean i_Transient)
    {
        _JavaTransient = i_Transient;
    }

    public boolean isJavaTransient()
    {
        return _JavaTransient;
    }
    
    private boolean _JavaFinal;
    
    protected void setJavaFinal(boolean i_Final)
    {
        _JavaFinal = i_Final;
    }

    public boolean isJavaFinal()
    {
        return _JavaFinal;
    }
    
    private boolean _JavaVolatile;
    
    protected void setJavaVolatile(boolean i_Volatile)
    {
        _JavaVolatile = i_Volatile;
    }

    public boolean isJavaVolatile()
    {
        return _JavaVolatile;
    }
    
    /**
     * Java annotations built in initiate or copied by clone. This list has add and remove but no
     * positional insert.
     */
    private java.util.List _JavaAnnotationList;
    
    /**
     * Same change-gated pattern as the parameter lists: take the returned list, then addChild only
     * when the list changed.
     */
    protected boolean addJavaAnnotation(CodeAnnotation i_Annotation)
    {
        ensureInitiate();
        
        ListChange t_ListChange = CollectionUtil.add(_JavaAnnotationList, i_Annotation);
        _JavaAnnotationList = t_ListChange.getList();
        if( t_ListChange.isChanged() )
        {
            addChild(i_Annotation);
        }
        return t_ListChange.isChanged();
    }
    
    protected boolean removeJavaAnnotation(CodeAnnotation i_Annotation)
    {
        ensureInitiate();
        
        ListChange t_ListChange = CollectionUtil.remove(_JavaAnnotationList, i_Annotation);
        _JavaAnnotationList = t_ListChange.getList();
        if( t_ListChange.isChanged() )
        {
            removeChild(i_Annotation);
        }
        return t_ListChange.isChanged();
    }
    
    public java.util.Iterator javaAnnotationIterator()
    {
        ensureInitiate();
        
        return CollectionUtil.iterator(_JavaAnnotationList);
    }
    
    public int javaAnnotationCount()
    {
        ensureInitiate();
        
        return CollectionUtil.size(_JavaAnnotationList);
    }
    
    public Object[] javaAnnotationArray()
    {
        ensureInitiate();
        
        return CollectionUtil.toArray(_JavaAnnotationList, getFactory().getImplementation(CodeAnnotation.class));
    }
    
    public CodeAnnotation javaAnnotationAt(int i_Index)
    {
        ensureInitiate();
        
        return (CodeAnnotation) CollectionUtil.get(_JavaAnnotationList, i_Index);
    }
    
    /**
     * True when a mirrored ActionScript detail exists. It gates the ActionScript branch.
     */
    private boolean _HasActionScript;
    
    protected void setHasActionScript(boolean i_HasActionScript)
    {
        _HasActionScript = i_HasActionScript;
    }

    public boolean hasActionScript()
    {
        return _HasActionScript;
    }
    
    /**
     * Copied from the detail's metadataTag string. Null when there is no ActionScript detail.
     */
    private String _ActionScriptMetadataTag;

    protected void setActionScriptMetadataTag(String i_MetadataTag)
    {
        _ActionScriptMetadataTag = i_MetadataTag;
    }

    public String getActionScriptMetadataTag()
    {
        return _ActionScriptMetadataTag;
    }
    
    /**
     * ActionScript const flag. It ends up in the same common _Const field that the .NET branch
     * also writes.
     */
    private boolean _ActionScriptConst;

    protected void setActionScriptConst(boolean i_Const)
    {
        _ActionScriptConst = i_Const;
    }

    public boolean isActionScriptConst()
    {
        return _ActionScriptConst;
    }
    
    /**
     * Presence of xsDetail on the element itself. It is consulted only when the language is "XML
     * Schema" and no Java detail was used.
     */
    private boolean _HasXmlSchema;
    
    protected void setHasXmlSchema(boolean i_HasXmlSchema)
    {
        _HasXmlSchema = i_HasXmlSchema;
    }

    public boolean hasXmlSchema()
    {
        return _HasXmlSchema;
    }
    
    /**
     * Built in initiate from xsDetail's fieldType. Unlike the scalar fields, its getter and setter
     * call ensureInitiate.
     */
    private ICodeAttributeType_CodeElementType _XmlSchemaFieldType;

    protected void setXmlSchemaFieldType(ICodeAttributeType_CodeElementType i_FieldType)
    {
        ensureInitiate();
        
        _XmlSchemaFieldType = i_FieldType;
    }

    public ICodeAttributeType_CodeElementType getXmlSchemaFieldType()
    {
        ensureInitiate();
        
        return _XmlSchemaFieldType;
    }

    /**
     * Stored as the caller's array reference, without a copy. Clones therefore share the same
     * array object.
     */
    private String[] _LanguagesOrder;

    @Override
    public void setLanguagesOrder(String[] i_LanguagesOrder)
    {
        _LanguagesOrder = i_LanguagesOrder;
    }

    @Override
    public String[] getLanguagesOrder()
    {
        return _LanguagesOrder;
    }
    
    /**
     * Marker of which per-language set was copied into the common fields: ".Net", "Java",
     * "ActionScript" or "XMLSchema". It stays null when setValuesByLanguagesOrder copies nothing.
     */
    private String _ValuesLanguage;

    protected void setValuesLanguage(String i_ValuesLanguage)
    {
        _ValuesLanguage = i_ValuesLanguage;
    }

    @Override
    public String getValuesLanguage()
    {
        return _ValuesLanguage;
    }
    
    // Copies the language specific values that match the model's language into the common properties.
    @Override
    public void setValuesByLanguagesOrder()
    {
        getLanguagesOrder();
        
        // The branch is picked by the language string first and the has-flag second. Example: with
        // language "C#" and no .NET detail, the outer if is taken but nothing is copied. The
        // else-ifs are then skipped, the final XML Schema test fails, and the method returns with
        // no values copied.
        if( "C++".equals(getLanguage()) || "C#".equals(getLanguage()) || "Visual Basic".equals(getLanguage()) )
        {
            if( hasDotNet() )
            {
                // All fifteen .NET scalars are copied one to one into their common twins. Readonly
                // goes through setReadonly, which is not declared in this class.
                setStorage(getDotNetStorage());
                setDeclarativeAttribute(getDotNetDeclarativeAttribute());
                setConst(isDotNetConst());
                setReadonly(isDotNetReadonly());
                setWithEvent(isDotNetWithEvent());
                setNew(isDotNetNew());
                setShadow(isDotNetShadow());
                setVolatile(isDotNetVolatile());
                setVirtual(isDotNetVirtual());
                setOverride(isDotNetOverride());
                setUnsafe(isDotNetUnsafe());
                setExtern(isDotNetExtern());
                setIndexer(isDotNetIndexer());
                setOverload(isDotNetOverload());
                setDefault(isDotNetDefault());
                
                // Parameters are appended to the common list without clearing it first. The same
                // TemplateParameter objects are shared by both lists, not copied.
                java.util.Iterator t_PropertyParameterIterator = dotNetPropertyParameterIterator();
                while( t_PropertyParameterIterator.hasNext() )
                {
                    addPropertyParameter((TemplateParameter) t_PropertyParameterIterator.next());
                }
                
                // The early return keeps the trailing XML Schema block from also running for this
                // attribute.
                setValuesLanguage(".Net");
                return;
            }
        }
        else if( "Java".equals(getLanguage()) || "UML".equals(getLanguage()) || "Java Script".equals(getLanguage()) || "XML Schema".equals(getLanguage()) )
        {
            if( hasJava() )
            {
                setTransient(isJavaTransient());
                setFinal(isJavaFinal());
                // Java volatile lands in the same _Volatile field as the .NET value. Only one
                // branch runs per call, so they do not overwrite each other within one call.
                setVolatile(isJavaVolatile());
                
                java.util.Iterator t_AnnotationIterator = javaAnnotationIterator();
                while( t_AnnotationIterator.hasNext() )
                {
                    // As with parameters, annotation objects are shared between the Java list and
                    // the common list, and the common list is appended to.
                    addAnnotation((CodeAnnotation) t_AnnotationIterator.next());
                }
                
                setValuesLanguage("Java");
                return;
            }
        }
        else if( "ActionScript".equals(getLanguage()) )
        {
            if( hasActionScript() )
            {
                // ActionScript fills only the metadata tag and const. The other common fields keep
                // their current values.
                setMetadataTag(getActionScriptMetadataTag());
                setConst(isActionScriptConst());
                
                setValuesLanguage("ActionScript");
                return;
            }
        }
        // Reached when no branch above copied values: XML Schema takes its own detail when it has
        // no Java detail.
        if( "XML Schema".equals(getLanguage()) )
        {
            if( hasXmlSchema() )
            {
                // The same field type object is stored both as the XML Schema field type and as
                // the common field type.
                setFieldType(getXmlSchemaFieldType());
                
                setValuesLanguage("XMLSchema");
                return;
            }
        }
    }
    
    /**
     * Common storage value, written by the .NET branch or by clone. It stays 0 for other
     * languages.
     */
    private int _Storage;

    protected void setStorage(int i_Storage)
    {
        _Storage = i_Storage;
    }

    public int getStorage()
    {
        return _Storage;
    }
    
    /**
     * Common declarative attribute, set only from the .NET value or by clone.
     */
    private String _DeclarativeAttribute;

    protected void setDeclarativeAttribute(String i_DeclarativeAttribute)
    {
        _DeclarativeAttribute = i_DeclarativeAttribute;
    }

    public String getDeclarativeAttribute()
    {
        return _DeclarativeAttribute;
    }
    
    /**
     * Common const, written by either the .NET branch or the ActionScript branch.
     */
    private boolean _Const;
    
    protected void setConst(boolean i_Const)
    {
        _Const = i_Const;
    }

    public boolean isConst()
    {
        return _Const;
    }
    
    /**
     * This and the other common booleans through _Default are filled only by the .NET branch
     * (volatile also by Java) or by clone.
     */
    private boolean _WithEvent;
    
    protected void setWithEvent(boolean i_WithEvent)
    {
        _WithEvent = i_WithEvent;
    }

    public boolean isWithEvent()
    {
        return _WithEvent;
    }
    
    private boolean _New;
    
    protected void setNew(boolean i_New)
    {
        _New = i_New;
    }

    public boolean isNew()
    {
        return _New;
    }
    
    private boolean _Shadow;
    
    protected void setShadow(boolean i_Shadow)
    {
        _Shadow = i_Shadow;
    }

    public boolean isShadow()
    {
        return _Shadow;
    }
    
    private boolean _Volatile;
    
    protected void setVolatile(boolean i_Volatile)
    {
        _Volatile = i_Volatile;
    }

    public boolean isVolatile()
    {
        return _Volatile;
    }
    
    private boolean _Virtual;
    
    protected void setVirtual(boolean i_Virtual)
    {
        _Virtual = i_Virtual;
    }

    public boolean isVirtual()
    {
        return _Virtual;
    }
    
    private boolean _Override;
    
    protected void setOverride(boolean i_Override)
    {
        _Override = i_Override;
    }

    public boolean isOverride()
    {
        return _Override;
    }
    
    private boolean _Unsafe;
    
    protected void setUnsafe(boolean i_Unsafe)
    {
        _Unsafe = i_Unsafe;
    }

    public boolean isUnsafe()
    {
        return _Unsafe;
    }
    
    private boolean _Extern;
    
    protected void setExtern(boolean i_Extern)
    {
        _Extern = i_Extern;
    }

    public boolean isExtern()
    {
        return _Extern;
    }
    
    private boolean _Indexer;
    
    protected void setIndexer(boolean i_Indexer)
    {
        _Indexer = i_Indexer;
    }

    public boolean isIndexer()
    {
        return _Indexer;
    }
    
    private boolean _Overload;
    
    protected void setOverload(boolean i_Overload)
    {
        _Overload = i_Overload;
    }

    public boolean isOverload()
    {
        return _Overload;
    }
    
    private boolean _Default;
    
    protected void setDefault(boolean i_Default)
    {
        _Default = i_Default;
    }

    public boolean isDefault()
    {
        return _Default;
    }
    
    /**
     * Common property parameter list. It is filled from the .NET list by setValuesByLanguagesOrder
     * or by clone, and unlike the .NET list its accessors do not call ensureInitiate.
     */
    private java.util.List _PropertyParameterList;
    
    /**
     * Same change-gated insert as the .NET version, minus the ensureInitiate call.
     */
    protected boolean insertPropertyParameter(TemplateParameter i_PropertyParameter, int i_Index)
    {
        ListChange t_ListChange = CollectionUtil.insert(_PropertyParameterList, i_PropertyParameter, i_Index);
        _PropertyParameterList = t_ListChange.getList();
        if( t_ListChange.isChanged() )
        {
            addChild(i_PropertyParameter);
        }
        return t_ListChange.isChanged();
    }
    
    /**
     * Used by setValuesByLanguagesOrder and clone. A parameter added here is registered as a child
     * of this attribute only when CollectionUtil reports a change.
     */
    protected boolean addPropertyParameter(TemplateParameter i_PropertyParameter)
    {
        ListChange t_ListChange = CollectionUtil.add(_PropertyParameterList, i_PropertyParameter);
        _PropertyParameterList = t_ListChange.getList();
        if( t_ListChange.isChanged() )
        {
            addChild(i_PropertyParameter);
        }
        return t_ListChange.isChanged();
    }
    
    /**
     * removeChild runs only when the parameter was in the list.
     */
    protected boolean removePropertyParameter(TemplateParameter i_PropertyParameter)
    {
        ListChange t_ListChange = CollectionUtil.remove(_PropertyParameterList, i_PropertyParameter);
        _PropertyParameterList = t_ListChange.getList();
        if( t_ListChange.isChanged() )
        {
            removeChild(i_PropertyParameter);
        }
        return t_ListChange.isChanged();
    }
    
    public java.util.Iterator propertyParameterIterator()
    {
        return CollectionUtil.iterator(_PropertyParameterList);
    }
    
    public int propertyParameterCount()
    {
        return CollectionUtil.size(_PropertyParameterList);
    }
    
    /**
     * Array typed by the factory's TemplateParameter implementation, like its .NET counterpart.
     */
    public Object[] propertyParameterArray()
    {
        return CollectionUtil.toArray(_PropertyParameterList, getFactory().getImplementation(TemplateParameter.class));
    }
    
    public TemplateParameter propertyParameterAt(int i_Index)
    {
        return (TemplateParameter) CollectionUtil.get(_PropertyParameterList, i_Index);
    }
    
    /**
     * Common transient and final flags. Only the Java branch and clone set them.
     */
    private boolean _Transient;
    
    protected void setTransient(boolean i_Transient)
    {
        _Transient = i_Transient;
    }

    public boolean isTransient()
    {
        return _Transient;
    }
    
    private boolean _Final;
    
    protected void setFinal(boolean i_Final)
    {
        _Final = i_Final;
    }

    public boolean isFinal()
    {
        return _Final;
    }
    
    /**
     * Common annotation list, appended from the Java list by setValuesByLanguagesOrder. Its
     * accessors skip ensureInitiate.
     */
    private java.util.List _AnnotationList;
    
    protected boolean addAnnotation(CodeAnnotation i_Annotation)
    {
        ListChange t_ListChange = CollectionUtil.add(_AnnotationList, i_Annotation);
        _AnnotationList = t_ListChange.getList();
        if( t_ListChange.isChanged() )
        {
            addChild(i_Annotation);
        }
        return t_ListChange.isChanged();
    }
    
    protected boolean removeAnnotation(CodeAnnotation i_Annotation)
    {
        ListChange t_ListChange = CollectionUtil.remove(_AnnotationList, i_Annotation);
        _AnnotationList = t_ListChange.getList();
        if( t_ListChange.isChanged() )
        {
            removeChild(i_Annotation);
        }
        return t_ListChange.isChanged();
    }
    
    public java.util.Iterator annotationIterator()
    {
        return CollectionUtil.iterator(_AnnotationList);
    }
    
    public int annotationCount()
    {
        return CollectionUtil.size(_AnnotationList);
    }
    
    public Object[] annotationArray()
    {
        return CollectionUtil.toArray(_AnnotationList, getFactory().getImplementation(CodeAnnotation.class));
    }
    
    public CodeAnnotation annotationAt(int i_Index)
    {
        return (CodeAnnotation) CollectionUtil.get(_AnnotationList, i_Index);
    }
    
    /**
     * Common metadata tag, set only from the ActionScript value or by clone.
     */
    private String _MetadataTag;
    
    protected void setMetadataTag(String i_MetadataTag)
    {
        _MetadataTag = i_MetadataTag;
    }

    public String getMetadataTag()
    {
        return _MetadataTag;
    }
    
    /**
     * Common field type. It is non-null only after the XML Schema branch or a clone copied one.
     */
    private ICodeAttributeType_CodeElementType _FieldType;

    protected void setFieldType(ICodeAttributeType_CodeElementType i_FieldType)
    {
        _FieldType = i_FieldType;
    }

    public ICodeAttributeType_CodeElementType getFieldType()
    {
        return _FieldType;
    }
    
    /**
     * Runs super.i_perform, then rewrites each scalar through the model converter. Each value has
     * its own try block, so a failing conversion leaves that value unchanged, reports it through
     * notifySignificantErrorOccurred, and lets the next conversion run. Example: if
     * convertDotNetStorage throws, storage keeps its old value, an error naming the attribute is
     * reported, and the declarative attribute is still converted.
     */
    @Override
    protected void i_perform()
    {
        super.i_perform();
        
        // getModelConverter() is cast to ICodeModelConverter outside any try. A converter of
        // another type throws here before any value is revised.
        ICodeModelConverter t_CodeModelConverter = (ICodeModelConverter) getModelConverter();
        try
        {
            // The converter receives this attribute, the current value and the factory's property
            // object. It returns the replacement value, which the matching setter then stores.
            setLanguage(t_CodeModelConverter.convertLanguage(this, getLanguage(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            // The message is the localized text followed by the attribute name in double quotes.
            // The Throwable is passed along with this attribute.
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising language of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setDotNetStorage(t_CodeModelConverter.convertDotNetStorage(this, getDotNetStorage(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising storage of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setDotNetDeclarativeAttribute(t_CodeModelConverter.convertDotNetDeclarativeAttribute(this, getDotNetDeclarativeAttribute(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising declarative attribute of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setDotNetConst(t_CodeModelConverter.convertDotNetConst(this, isDotNetConst(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising const of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setDotNetReadonly(t_CodeModelConverter.convertDotNetReadonly(this, isDotNetReadonly(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising readonly of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setDotNetWithEvent(t_CodeModelConverter.convertDotNetWithEvent(this, isDotNetWithEvent(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising with event") + " of \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setDotNetNew(t_CodeModelConverter.convertDotNetNew(this, isDotNetNew(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising new of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setDotNetShadow(t_CodeModelConverter.convertDotNetShadow(this, isDotNetShadow(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising shadow of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setDotNetVolatile(t_CodeModelConverter.convertDotNetVolatile(this, isDotNetVolatile(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising volatile of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setDotNetVirtual(t_CodeModelConverter.convertDotNetVirtual(this, isDotNetVirtual(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising virtual of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setDotNetOverride(t_CodeModelConverter.convertDotNetOverride(this, isDotNetOverride(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising override of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setDotNetUnsafe(t_CodeModelConverter.convertDotNetUnsafe(this, isDotNetUnsafe(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising unsafe of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setDotNetExtern(t_CodeModelConverter.convertDotNetExtern(this, isDotNetExtern(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising extern of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setDotNetIndexer(t_CodeModelConverter.convertDotNetIndexer(this, isDotNetIndexer(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising indexer of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setDotNetOverload(t_CodeModelConverter.convertDotNetIndexer(this, isDotNetOverload(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising overload of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setDotNetDefault(t_CodeModelConverter.convertDotNetIndexer(this, isDotNetDefault(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising default of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        // The Java scalars are converted after all the .NET ones, and the ActionScript ones after
        // that.
        try
        {
            setJavaTransient(t_CodeModelConverter.convertJavaTransient(this, isJavaTransient(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising transient of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setJavaFinal(t_CodeModelConverter.convertJavaFinal(this, isJavaFinal(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising final of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setJavaVolatile(t_CodeModelConverter.convertJavaVolatile(this, isJavaVolatile(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising volatile of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setActionScriptMetadataTag(t_CodeModelConverter.convertActionScriptMetadataTag(this, getActionScriptMetadataTag(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising metadata tag of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setActionScriptConst(t_CodeModelConverter.convertActionScriptConst(this, isActionScriptConst(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising const of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        
        // The common set is converted separately from the per-language sets, so a value copied by
        // setValuesByLanguagesOrder passes through the converter in both places.
        try
        {
            setStorage(t_CodeModelConverter.convertStorage(this, getStorage(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising storage of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setDeclarativeAttribute(t_CodeModelConverter.convertDeclarativeAttribute(this, getDeclarativeAttribute(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising declarative attribute of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setConst(t_CodeModelConverter.convertConst(this, isConst(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising const of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setReadonly(t_CodeModelConverter.convertReadonly(this, isReadonly(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising readonly of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setWithEvent(t_CodeModelConverter.convertWithEvent(this, isWithEvent(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising with event of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setNew(t_CodeModelConverter.convertNew(this, isNew(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising new of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setShadow(t_CodeModelConverter.convertShadow(this, isShadow(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising shadow of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setVolatile(t_CodeModelConverter.convertVolatile(this, isVolatile(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising volatile of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setVirtual(t_CodeModelConverter.convertVirtual(this, isVirtual(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising virtual of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setOverride(t_CodeModelConverter.convertOverride(this, isOverride(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising override of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setUnsafe(t_CodeModelConverter.convertUnsafe(this, isUnsafe(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising unsafe of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setExtern(t_CodeModelConverter.convertExtern(this, isExtern(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising extern of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setIndexer(t_CodeModelConverter.convertIndexer(this, isIndexer(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising indexer of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setOverload(t_CodeModelConverter.convertIndexer(this, isOverload(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising overload of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setDefault(t_CodeModelConverter.convertIndexer(this, isDefault(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising default of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setTransient(t_CodeModelConverter.convertTransient(this, isTransient(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising transient of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        try
        {
            setFinal(t_CodeModelConverter.convertFinal(this, isFinal(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising final of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        // The metadata tag is the last scalar conversion. Everything after this handles child
        // objects.
        try
        {
            setMetadataTag(t_CodeModelConverter.convertMetadataTag(this, getMetadataTag(), getFactory().getProperty()));
        }
        catch( Throwable t_Throwable )
        {
            getFactory().notifySignificantErrorOccurred(LocalizedMessageSource.getInstance().getMessage("Error occurred while revising metadata tag of") + " \"" + getName() + "\"", this, t_Throwable);
        }
        
        // Children are performed after all scalar conversions. These perform calls have no try
        // block, so an exception from a child propagates out of i_perform and skips the remaining
        // children.
        java.util.Iterator t_PropertyParameterIterator = propertyParameterIterator();
        while( t_PropertyParameterIterator.hasNext() )
        {
            ((TemplateParameter) t_PropertyParameterIterator.next()).perform();
        }
        
        ICodeAttributeType_CodeElementType t_FieldType = getFieldType();
        // The field type is null unless the XML Schema branch or a clone set it, so the null check
        // is needed before perform.
        if( t_FieldType != null )
        {
            t_FieldType.perform();
        }
        
        // This iterator calls ensureInitiate, unlike the common list iterators.
        java.util.Iterator t_DotNetPropertyParameterIterator = dotNetPropertyParameterIterator();
        while( t_DotNetPropertyParameterIterator.hasNext() )
        {
            ((TemplateParameter) t_DotNetPropertyParameterIterator.next()).perform();
        }
        
        java.util.Iterator t_AnnotationIterator = javaAnnotationIterator();
        while( t_AnnotationIterator.hasNext() )
        {
            ((CodeAnnotation) t_AnnotationIterator.next()).perform();
        }
        
        // The XML Schema field type may be the same object as the common field type, as set by
        // setValuesByLanguagesOrder.
        ICodeAttributeType_CodeElementType t_XsFieldType = getXmlSchemaFieldType();
        if( t_XsFieldType != null )
        {
            t_XsFieldType.perform();
        }
        
        java.util.Iterator t_PP_PropertyParameterIterator = propertyParameterIterator();
        while( t_PP_PropertyParameterIterator.hasNext() )
        {
            ((TemplateParameter) t_PP_PropertyParameterIterator.next()).perform();
        }
        
        java.util.Iterator t_AN_AnnotationIterator = annotationIterator();
        while( t_AN_AnnotationIterator.hasNext() )
        {
            ((CodeAnnotation) t_AN_AnnotationIterator.next()).perform();
        }
        
        ICodeAttributeType_CodeElementType t_FT_FieldType = getFieldType();
        if( t_FT_FieldType != null )
        {
            t_FT_FieldType.perform();
        }
    }
    
    /**
     * After super.i_generateProperty, calls generate on every child: the .NET parameters, Java
     * annotations and XML Schema field type first, then the common parameters, annotations and
     * field type. Both field types are null-checked.
     */
    @Override
    protected void i_generateProperty()
    {
        super.i_generateProperty();
        
        java.util.Iterator t_POParameterIterator = dotNetPropertyParameterIterator();
        while( t_POParameterIterator.hasNext() )
        {
            ((TemplateParameter) t_POParameterIterator.next()).generate();
        }
        
        java.util.Iterator t_PO_AnnotationIterator = javaAnnotationIterator();
        while( t_PO_AnnotationIterator.hasNext() )
        {
            ((CodeAnnotation) t_PO_AnnotationIterator.next()).generate();
        }
        
        ICodeAttributeType_CodeElementType t_POFieldType = getXmlSchemaFieldType();
        // A null XML Schema field type, when there was no xsDetail, is skipped.
        if( t_POFieldType != null )
        {
            t_POFieldType.generate();
        }
        
        java.util.Iterator t_PPO_PropertyParameterIterator = propertyParameterIterator();
        while( t_PPO_PropertyParameterIterator.hasNext() )
        {
            ((TemplateParameter) t_PPO_PropertyParameterIterator.next()).generate();
        }
        
        java.util.Iterator t_ANO_AnnotationIterator = annotationIterator();
        while( t_ANO_AnnotationIterator.hasNext() )
        {
            ((CodeAnnotation) t_ANO_AnnotationIterator.next()).generate();
        }
        
        // The common field type is usually null outside the XML Schema language, hence the check.
        ICodeAttributeType_CodeElementType t_FTO_FieldType = getFieldType();
        if( t_FTO_FieldType != null )
        {
            t_FTO_FieldType.generate();
        }
    }
    
    /**
     * i_Object is cast to CodeAttribute without a type check, so a caller must pass a
     * CodeAttribute. The chain short-circuits at the first difference. Strings and objects are
     * compared through CollectionUtil.isEqual, and each list's count is compared before its
     * elements. Languages order and values language are not part of the comparison.
     */
    @Override
    protected boolean equalsObjectInternal(ITemplateObject i_Object)
    {
        CodeAttribute t_CodeAttribute = (CodeAttribute) i_Object;
        // Example: two attributes identical except that one has two .NET property parameters and
        // the other three. The chain stops at the count test and returns false without walking the
        // elements.
        return super.equalsObjectInternal(i_Object)
               && CollectionUtil.isEqual(getLanguage(), t_CodeAttribute.getLanguage())
               && hasDotNet() == t_CodeAttribute.hasDotNet()
               && getDotNetStorage() == t_CodeAttribute.getDotNetStorage()
               && CollectionUtil.isEqual(getDotNetDeclarativeAttribute(), t_CodeAttribute.getDotNetDeclarativeAttribute())
               && isDotNetConst() == t_CodeAttribute.isDotNetConst()
               && isDotNetReadonly() == t_CodeAttribute.isDotNetReadonly()
               && isDotNetWithEvent() == t_CodeAttribute.isDotNetWithEvent()
               && isDotNetNew() == t_CodeAttribute.isDotNetNew()
               && isDotNetShadow() == t_CodeAttribute.isDotNetShadow()
               && isDotNetVolatile() == t_CodeAttribute.isDotNetVolatile()
               && isDotNetVirtual() == t_CodeAttribute.isDotNetVirtual()
               && isDotNetOverride() == t_CodeAttribute.isDotNetOverride()
               && isDotNetUnsafe() == t_CodeAttribute.isDotNetUnsafe()
               && isDotNetExtern() == t_CodeAttribute.isDotNetExtern()
               && isDotNetIndexer() == t_CodeAttribute.isDotNetIndexer()
               && isDotNetOverload() == t_CodeAttribute.isDotNetOverload() 
               && isDotNetDefault() == t_CodeAttribute.isDotNetDefault()
               && hasJava() == t_CodeAttribute.hasJava()
               && isJavaTransient() == t_CodeAttribute.isJavaTransient()
               && isJavaFinal() == t_CodeAttribute.isJavaFinal()
               && isJavaVolatile() == t_CodeAttribute.isJavaVolatile()
               && hasActionScript() == t_CodeAttribute.hasActionScript()
               && CollectionUtil.isEqual(getActionScriptMetadataTag(), t_CodeAttribute.getActionScriptMetadataTag())
               && isActionScriptConst() == t_CodeAttribute.isActionScriptConst()
               && hasXmlSchema() == t_CodeAttribute.hasXmlSchema()
               && getStorage() == t_CodeAttribute.getStorage()
               && CollectionUtil.isEqual(getDeclarativeAttribute(), t_CodeAttribute.getDeclarativeAttribute())
               && isConst() == t_CodeAttribute.isConst()
               && isReadonly() == t_CodeAttribute.isReadonly()
               && isWithEvent() == t_CodeAttribute.isWithEvent()
               && isNew() == t_CodeAttribute.isNew()
               && isShadow() == t_CodeAttribute.isShadow()
               && isVolatile() == t_CodeAttribute.isVolatile()
               && isVirtual() == t_CodeAttribute.isVirtual()
               && isOverride() == t_CodeAttribute.isOverride()
               && isUnsafe() == t_CodeAttribute.isUnsafe()
               && isExtern() == t_CodeAttribute.isExtern()
               && isIndexer() == t_CodeAttribute.isIndexer()
               && isOverload() == t_CodeAttribute.isOverload() 
               && isDefault() == t_CodeAttribute.isDefault() 
               && isTransient() == t_CodeAttribute.isTransient()
               && isFinal() == t_CodeAttribute.isFinal()
               && CollectionUtil.isEqual(getMetadataTag(), t_CodeAttribute.getMetadataTag())
               && dotNetPropertyParameterCount() == t_CodeAttribute.dotNetPropertyParameterCount()
               && CollectionUtil.isEqualElements(dotNetPropertyParameterIterator(), t_CodeAttribute.dotNetPropertyParameterIterator())
               && javaAnnotationCount() == t_CodeAttribute.javaAnnotationCount()
               && CollectionUtil.isEqualElements(javaAnnotationIterator(), t_CodeAttribute.javaAnnotationIterator())
               && CollectionUtil.isEqual(getXmlSchemaFieldType(), t_CodeAttribute.getXmlSchemaFieldType())
               && propertyParameterCount() == t_CodeAttribute.propertyParameterCount()
               && CollectionUtil.isEqualElements(propertyParameterIterator(), t_CodeAttribute.propertyParameterIterator())
               && annotationCount() == t_CodeAttribute.annotationCount()
               && CollectionUtil.isEqualElements(annotationIterator(), t_CodeAttribute.annotationIterator())
               && CollectionUtil.isEqual(getFieldType(), t_CodeAttribute.getFieldType());
    }
    
    /**
     * Name-only equality compares, beyond the superclass result, only the child collections and
     * field types, each by CollectionUtil's name-only rules. Scalar values such as const or
     * storage are ignored, so attributes differing only in flags compare equal here when their
     * children match by name.
     */
    @Override
    protected boolean equalsObjectNameOnlyInternal(ITemplateObject i_Object)
    {
        CodeAttribute t_CodeAttribute = (CodeAttribute) i_Object;
        return super.equalsObjectNameOnlyInternal(i_Object)
               && dotNetPropertyParameterCount() == t_CodeAttribute.dotNetPropertyParameterCount()
               && CollectionUtil.isEqualNameOnlyElements(dotNetPropertyParameterIterator(), t_CodeAttribute.dotNetPropertyParameterIterator())
               && javaAnnotationCount() == t_CodeAttribute.javaAnnotationCount()
               && CollectionUtil.isEqualNameOnlyElements(javaAnnotationIterator(), t_CodeAttribute.javaAnnotationIterator())
               && CollectionUtil.isEqualNameOnly(getXmlSchemaFieldType(), t_CodeAttribute.getXmlSchemaFieldType())
               && propertyParameterCount() == t_CodeAttribute.propertyParameterCount()
               && CollectionUtil.isEqualNameOnlyElements(propertyParameterIterator(), t_CodeAttribute.propertyParameterIterator())
               && annotationCount() == t_CodeAttribute.annotationCount()
               && CollectionUtil.isEqualNameOnlyElements(annotationIterator(), t_CodeAttribute.annotationIterator())
               && CollectionUtil.isEqualNameOnly(getFieldType(), t_CodeAttribute.getFieldType());
    }
    
    /**
     * Copies every scalar of both tiers and the languages order onto i_Target. Each child is
     * cloned through CollectionUtil.cloneObject with the same i_Recursive and i_HashMap and added
     * through the target's own methods, so it is registered as the target's child. The values
     * language is not copied. Child lists are appended to, not replaced.
     */
    @Override
    protected void cloneObjectInternal(ITemplateObject i_Target, boolean i_Recursive, java.util.Map i_HashMap)
    {
        super.cloneObjectInternal(i_Target, i_Recursive, i_HashMap);
        
        CodeAttribute t_CodeAttribute = (CodeAttribute) i_Target;
        
        t_CodeAttribute.setLanguage(getLanguage());
        t_CodeAttribute.setHasDotNet(hasDotNet());
        t_CodeAttribute.setDotNetStorage(getDotNetStorage());
        t_CodeAttribute.setDotNetDeclarativeAttribute(getDotNetDeclarativeAttribute());
        t_CodeAttribute.setDotNetConst(isDotNetConst());
        t_CodeAttribute.setDotNetReadonly(isDotNetReadonly());
        t_CodeAttribute.setDotNetWithEvent(isDotNetWithEvent());
        t_CodeAttribute.setDotNetNew(isDotNetNew());
        t_CodeAttribute.setDotNetShadow(isDotNetShadow());
        t_CodeAttribute.setDotNetVolatile(isDotNetVolatile());
        t_CodeAttribute.setDotNetVirtual(isDotNetVirtual());
        t_CodeAttribute.setDotNetOverride(isDotNetOverride());
        t_CodeAttribute.setDotNetUnsafe(isDotNetUnsafe());
        t_CodeAttribute.setDotNetExtern(isDotNetExtern());
        t_CodeAttribute.setDotNetIndexer(isDotNetIndexer());
        t_CodeAttribute.setDotNetOverload(isDotNetOverload());
        t_CodeAttribute.setDotNetDefault(isDotNetDefault());
        t_CodeAttribute.setHasJava(hasJava());
        t_CodeAttribute.setJavaTransient(isJavaTransient());
        t_CodeAttribute.setJavaFinal(isJavaFinal());
        t_CodeAttribute.setJavaVolatile(isJavaVolatile());
        t_CodeAttribute.setHasActionScript(hasActionScript());
        t_CodeAttribute.setActionScriptMetadataTag(getActionScriptMetadataTag());
        t_CodeAttribute.setActionScriptConst(isActionScriptConst());
        t_CodeAttribute.setHasXmlSchema(hasXmlSchema());
        
        // The array reference is passed as is, so source and clone share one languages-order
        // array.
        t_CodeAttribute.setLanguagesOrder(getLanguagesOrder());
        
        t_CodeAttribute.setStorage(getStorage());
        t_CodeAttribute.setDeclarativeAttribute(getDeclarativeAttribute());
        t_CodeAttribute.setConst(isConst());
        t_CodeAttribute.setReadonly(isReadonly());
        t_CodeAttribute.setWithEvent(isWithEvent());
        t_CodeAttribute.setNew(isNew());
        t_CodeAttribute.setShadow(isShadow());
        t_CodeAttribute.setVolatile(isVolatile());
        t_CodeAttribute.setVirtual(isVirtual());
        t_CodeAttribute.setOverride(isOverride());
        t_CodeAttribute.setUnsafe(isUnsafe());
        t_CodeAttribute.setExtern(isExtern());
        t_CodeAttribute.setIndexer(isIndexer());
        t_CodeAttribute.setOverload(isOverload());
        t_CodeAttribute.setDefault(isDefault());
        t_CodeAttribute.setTransient(isTransient());
        t_CodeAttribute.setFinal(isFinal());
        t_CodeAttribute.setMetadataTag(getMetadataTag());
        
        java.util.Iterator t_DotNetPropertyParameterIterator = dotNetPropertyParameterIterator();
        while( t_DotNetPropertyParameterIterator.hasNext() )
        {
            // The target's addDotNetPropertyParameter calls ensureInitiate on the target before
            // each append.
            t_CodeAttribute.addDotNetPropertyParameter((TemplateParameter) CollectionUtil.cloneObject((TemplateParameter) t_DotNetPropertyParameterIterator.next(), i_Recursive, i_HashMap));
        }
        java.util.Iterator t_AnnotationIterator = javaAnnotationIterator();
        while( t_AnnotationIterator.hasNext() )
        {
            t_CodeAttribute.addJavaAnnotation((CodeAnnotation) CollectionUtil.cloneObject((CodeAnnotation) t_AnnotationIterator.next(), i_Recursive, i_HashMap));
        }
        // cloneObject is given the field type even when it is null. Whatever it returns is stored
        // through the setter, which calls ensureInitiate.
        t_CodeAttribute.setXmlSchemaFieldType((ICodeAttributeType_CodeElementType) CollectionUtil.cloneObject(getXmlSchemaFieldType(), i_Recursive, i_HashMap));
        
        java.util.Iterator t_PropertyParameterIterator = propertyParameterIterator();
        while( t_PropertyParameterIterator.hasNext() )
        {
            // The common lists are cloned independently of the per-language lists. A parameter
            // shared by both in the source is handed to cloneObject twice, and i_HashMap is passed
            // with each call.
            t_CodeAttribute.addPropertyParameter((TemplateParameter) CollectionUtil.cloneObject((TemplateParameter) t_PropertyParameterIterator.next(), i_Recursive, i_HashMap));
        }
        java.util.Iterator t_AN_AnnotationIterator = annotationIterator();
        while( t_AN_AnnotationIterator.hasNext() )
        {
            t_CodeAttribute.addAnnotation((CodeAnnotation) CollectionUtil.cloneObject((CodeAnnotation) t_AN_AnnotationIterator.next(), i_Recursive, i_HashMap));
        }
        
        // The common field type is cloned last, in the same way as the XML Schema one.
        t_CodeAttribute.setFieldType((ICodeAttributeType_CodeElementType) CollectionUtil.cloneObject(getFieldType(), i_Recursive, i_HashMap));
    }
}
