/*
 * Models one UML class as a .NET type for code generation, deriving namespace, enum/struct kind,
 * base classes, generic type substitutions and nested classes from the mapped model element when
 * initiated. Output is prepared in stages, each guarded to run once. i_perform registers getter
 * and setter names for attributes, drops duplicate members, and performs nested classes.
 * resolveInheritance resolves base classes first, copies their abstract members not yet
 * implemented here, and then calls validation, which fixes abstract, override and visibility flags
 * and records warnings. Warnings gathered here and in nested classes are read back through
 * toWarningArray.
 */
package com.vp.instantgenerator.dotnet;

import com.vp.instantgenerator.dotnet.warning.DotNetCodeGenerationWarning;
import com.vp.instantgenerator.dotnet.warning.DuplicateAssociationWarning;
import com.vp.instantgenerator.dotnet.warning.DuplicateAttributeWarning;
import com.vp.instantgenerator.dotnet.warning.DuplicateOperationWarning;
import com.vp.instantgenerator.dotnet.warning.MessageWarning;
import com.vp.instantgenerator.java.JavaUtilities;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.ModelMappingUtilities;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateGeneralization;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;
import com.vp.instantgenerator.templatecodemodel.TemplateRealization;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindInfo;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.code.CodeClass;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class DotNetClass extends CodeClass
{
	/**
	 * Dotted namespace built in init from enclosing Package, Subsystem and Collaboration names, or
	 * "" when there are none.
	 */
	private String _namespace;
	/**
	 * Warnings from duplicate removal and validation for this class only; nested classes keep
	 * their own lists.
	 */
	private List<DotNetCodeGenerationWarning> _warningList;
	/**
	 * Generalization and realization targets that are DotNetClass instances, filled once in init
	 * in reverse model order.
	 */
	private List<DotNetClass> _baseClassList;
	/**
	 * Template binding used toward each base class; the value is null when that relationship
	 * carries no binding.
	 */
	private Map<DotNetClass, TemplateTemplateTypeBindInfo> _baseClassTemplateInfoMap;
	private List<DotNetClass> _innerMemberList;
	private boolean _isEnum;
	private boolean _isStruct;
	private boolean _resolved;
	/**
	 * Run-once guards: duplicate removal, inheritance resolution and validation each check and set
	 * their own flag.
	 */
	private boolean _removedDupicated;
	private boolean _validated;
	/**
	 * Cached result of getClassName; setName clears it so a rename is picked up.
	 */
	private String _className;
	/**
	 * Per base class, the generic type substitution built by resolveSubstition from that
	 * relationship's binding.
	 */
	private Map<DotNetClass, TypeSubstition> _substituteMap;
	/**
	 * Maps an abstract member of a base class to the local copy resolveInheritance made of it, so
	 * other subclasses can tell it is already implemented here.
	 */
	private Map<TemplateObject, TemplateObject> _overridedMap;

	public DotNetClass(TemplateModelFactory factory, ModelElement mappingFrom)
	{
		super(factory, mappingFrom);
	}

	@Override
	public void initiate(TemplateModelFactory factory, ModelElement mappingFrom)
	{
		super.initiate(factory, mappingFrom);
		// init reads generalizations, realizations and children, so it runs only after
		// super.initiate has set up the element.
		init(mappingFrom);
	}

	/**
	 * Each list and map getter below creates its collection on first use, so the fields may stay
	 * null but callers never receive null.
	 */
	private List<DotNetCodeGenerationWarning> getWarningList()
	{
		if(_warningList == null)
		{
			_warningList = new ArrayList<DotNetCodeGenerationWarning>();
		}
		
		return _warningList;
	}

	private List<DotNetClass> getBaseClassList()
	{
		if(_baseClassList == null)
		{
			_baseClassList = new ArrayList<DotNetClass>();
		}
		
		return _baseClassList;
	}

	private Map<DotNetClass, TemplateTemplateTypeBindInfo> getBaseClassTemplateInfoMap()
	{
		if(_baseClassTemplateInfoMap == null)
		{
			_baseClassTemplateInfoMap = new HashMap<DotNetClass, TemplateTemplateTypeBindInfo>();
		}
		
		return _baseClassTemplateInfoMap;
	}
	
	private List<DotNetClass> getInnerMemberList()
	{
		if(_innerMemberList == null)
		{
			_innerMemberList = new ArrayList<DotNetClass>();
		}
		
		return _innerMemberList;
	}

	private Map<DotNetClass, TypeSubstition> getSubstituteMap()
	{
		if(_substituteMap == null)
		{
			_substituteMap = new HashMap<DotNetClass, TypeSubstition>();
		}
		return _substituteMap;
	}
	
	private Map<TemplateObject, TemplateObject> getOverridedMap()
	{
		if(_overridedMap == null)
		{
			_overridedMap = new HashMap<TemplateObject, TemplateObject>();
		}
		return _overridedMap;
	}
	
	private boolean isOverrided(TemplateObject inheritedObject)
	{
		// Checks the map filled by resolveInheritance; an entry exists only after this class
		// copied the given inherited member.
		ensureInitiate();
		
		return getOverridedMap().containsKey(inheritedObject);
	}
	
	/**
	 * Set visibility of this class.
	 * 
	 * @param visibility
	 */
	@Override
	public void setVisibility(String visibility)
	{
		super.setVisibility(visibility);
	}

	/**
	 * Decide that whether this class can be used as interface or not.
	 */
	@Override
	public boolean isInterface()
	{
		// A stereotype wins; after that hasJava is checked before hasDotNet, so an element with
		// both uses the Java interface rule.
		if(isStereotypeInterface())
		{
			return true;
		}
		
		if(hasJava())
		{
			return isJavaInterface();
		}
		
		if(hasDotNet())
		{
			return isDotNetInterface();
		}
		
		return false;
	}

	/**
	 * Removes later duplicates while keeping one copy of each name or signature. Attribute names
	 * and non-abstract association end variable names share one set. Operation signatures and
	 * abstract association getter signatures share another.
	 */
	protected void removeDuplicatedMember() {
		// Guarded because i_perform calls this; without the flag a second perform would add the
		// same warnings again.
		if(_removedDupicated) return;
		final ArrayList toRemove = new ArrayList();
		final ArrayList variableNames = new ArrayList();
		final ArrayList signatures = new ArrayList();
		// When the factory is not case sensitive, every key is lowercased so "Name" and "name"
		// clash.
		boolean caseSensitive = ((DotNetCodeModelFactory) this.getFactory())
				.isCaseSensitive();
		final List warningList = this.getWarningList();
		// Scanning from the last index keeps the higher-indexed member. With attributes "Name" at
		// 0 and "name" at 1, case-insensitive, index 1 records "name" and index 0 is flagged and
		// removed.
		for (int i = this.attributeCount() - 1; i >= 0; --i) {
			final DotNetAttribute dotNetAttribute = (DotNetAttribute) this
					.attributeAt(i);
			String variableName = dotNetAttribute.getVariableName();
			if (!caseSensitive) {
				variableName = variableName.toLowerCase();
			}
			if (variableNames.contains(variableName)) {
				warningList.add(new DuplicateAttributeWarning(dotNetAttribute));
				toRemove.add(dotNetAttribute);
			} else {
				variableNames.add(variableName);
			}
		}
		for (int j = this.operationCount() - 1; j >= 0; --j) {
			final DotNetOperation dotNetOperation = (DotNetOperation) this
					.operationAt(j);
			String signature = dotNetOperation.getSignature(true);
			if (!caseSensitive) {
				signature = signature.toLowerCase();
			}
			if (signatures.contains(signature)) {
				warningList.add(new DuplicateOperationWarning(dotNetOperation));
				toRemove.add(dotNetOperation);
			} else {
				signatures.add(signature);
			}
		}
		for (int k = this.associationCount() - 1; k >= 0; --k) {
			final DotNetAssociation dotNetAssociation = (DotNetAssociation) this
					.associationAt(k);
			// Picks the end at the other side of the association, which is the member this class
			// exposes.
			final DotNetAssociationEnd dotNetAssociationEnd = (DotNetAssociationEnd) ((dotNetAssociation
					.getFromElement() == this) ? dotNetAssociation.getTo()
					: dotNetAssociation.getFrom());
			// Abstract associations become a parameterless accessor, so their end's method name is
			// checked against operation signatures rather than variable names.
			if (dotNetAssociation.isAbstract()) {
				String endSignature = DotNetOperation.getSignature(
						dotNetAssociationEnd.getMethodName(),
						new String[0], 0);
				if (!caseSensitive) {
					endSignature = endSignature.toLowerCase();
				}
				if (signatures.contains(endSignature)) {
					warningList.add(new DuplicateAssociationWarning(dotNetAssociation,
							dotNetAssociationEnd));
					toRemove.add(dotNetAssociation);
				} else {
					signatures.add(endSignature);
				}
			} else if (dotNetAssociationEnd.getReferencedAttribute() == null
					&& dotNetAssociationEnd.getRepresentativeAttribute() == null) {
				String endVariableName = dotNetAssociationEnd.getVariableName();
				if (!caseSensitive) {
					endVariableName = endVariableName.toLowerCase();
				}
				// For a self-association both ends share one class, so "2" is appended to the
				// end's variable name, and that name is stored and checked.
				if (dotNetAssociation.getFromElement() == dotNetAssociation
						.getToElement()) {
					endVariableName = endVariableName + "2";
					dotNetAssociationEnd.setVariableName(endVariableName);
				}
				if (variableNames.contains(endVariableName)) {
					warningList.add(new DuplicateAssociationWarning(dotNetAssociation,
							dotNetAssociationEnd));
					toRemove.add(dotNetAssociation);
				} else {
					variableNames.add(endVariableName);
				}
			}
		}
		// Removal is deferred until all scans finish so the index-based attributeAt, operationAt
		// and associationAt lookups above stay valid.
		for (int l = toRemove.size() - 1; l >= 0; --l) {
			final Object item = toRemove.get(l);
			if (item instanceof DotNetAttribute) {
				this.removeAttribute((TemplateAttribute) item);
			} else if (item instanceof DotNetOperation) {
				this.removeOperation((TemplateOperation) item);
			} else if (item instanceof DotNetAssociation) {
				this.removeAssociation((TemplateAssociation) item);
			}
		}
		this._removedDupicated = true;
	}
	
	public String getTypeRepresentation(
			final ITemplateClass_TemplateDataType type) {
		return DotNetGeneratorUtil.getTypeDisplay(this, type);
	}

	private void init(ModelElement mappingFrom) {
		// Either stereotype spelling marks an enum; struct needs the exact "Struct" stereotype.
		this._isEnum = (ModelMappingUtilities.hasStereotype(mappingFrom, "Enum") ||
				ModelMappingUtilities.hasStereotype(mappingFrom, "enumeration"));
		this._isStruct = (ModelMappingUtilities.hasStereotype(mappingFrom, "Struct"));
		ModelElement parent = null;
		this._namespace = null;
		// Walks upward from the direct parent, prepending each namespace-forming container. Other
		// parent types are skipped without ending the walk. Under Model > Package a > Package b
		// the result is "a.b"; the "Model" element ends the walk and is not part of the name.
		for (parent = mappingFrom.getParentElement(); parent != null; parent = parent.getParentElement()) {
			if ("Package".equals(parent.getModelType()) || "Subsystem".equals(parent.getModelType()) || "Collaboration".equals(parent.getModelType())) {
				this._namespace = ((this._namespace == null) ? parent.getName() : (parent.getName() + "." + this._namespace));
			}
			if ("Model".equals(parent.getModelType())) {
				break;
			}
		}
		if (this._namespace == null) {
			this._namespace = "";
		}
		DotNetClass generalToElement = null;
		final List baseClassList = getBaseClassList();
		final Map baseClassTemplateInfoMap = getBaseClassTemplateInfoMap();
		TemplateTemplateTypeBindInfo templateTypeBindInfo = null;
		// Generalizations and realizations are handled alike. Only targets that are DotNetClass
		// become base classes, each getting its binding entry and, when bound, a type
		// substitution.
		for (int i = this.generalizationCount() - 1; i >= 0; --i) {
			final TemplateGeneralization generalizationAt = this.generalizationAt(i);
			if (generalizationAt.getFromElement() instanceof DotNetClass) {
				templateTypeBindInfo = generalizationAt.getTemplateTypeBindInfo();
				generalToElement = (DotNetClass) generalizationAt.getFromElement();
				baseClassList.add(generalToElement);
				baseClassTemplateInfoMap.put(generalToElement, templateTypeBindInfo);
				if (templateTypeBindInfo != null) {
					resolveSubstition(templateTypeBindInfo, generalToElement);
				}
			}
		}
		for (int j = this.realizationCount() - 1; j >= 0; --j) {
			final TemplateRealization realizationAt = this.realizationAt(j);
			if (realizationAt.getFromElement() instanceof DotNetClass) {
				templateTypeBindInfo = realizationAt
						.getTemplateTypeBindInfo();
				generalToElement = (DotNetClass) realizationAt
						.getFromElement();
				baseClassList.add(generalToElement);
				baseClassTemplateInfoMap.put(generalToElement, templateTypeBindInfo);
				if (templateTypeBindInfo != null) {
					resolveSubstition(templateTypeBindInfo, generalToElement);
				}
			}
		}
		final List innerMemberList = getInnerMemberList();
		// Only nested children that are classes are kept as inner members, in reverse child order.
		for (int k = this.childCount() - 1; k >= 0; --k) {
			final ITemplateObject child = this.childAt(k);
			if (child instanceof DotNetClass) {
				innerMemberList.add(child);
			}
		}
	}

	/**
	 * For binding detail i, maps the bound type name to the name of the base class's i-th template
	 * parameter. Binding base class Container<T> with int stores "int" -> "T". Details with no
	 * bound type, or beyond the base's parameter count, are skipped.
	 */
	protected void resolveSubstition(
			final TemplateTemplateTypeBindInfo templateTypeBindInfo,
			final DotNetClass dotNetClass) {
		// Reuses the existing substitution for this base class so repeated calls add to one
		// object.
		TypeSubstition value = this.getSubstition(dotNetClass);
		if (value == null) {
			value = new TypeSubstition();
			this.getSubstituteMap().put(dotNetClass, value);
		}
		final int detailsCount = templateTypeBindInfo.detailsCount();
		for (int i = 0; i < detailsCount; ++i) {
			final ITemplateClass_TemplateDataType bindedType = templateTypeBindInfo
					.detailsAt(i).getArguments().getBindedType();
			if (bindedType != null && dotNetClass.templateParameterCount() > i) {
				value.put(bindedType.getName(), dotNetClass
						.templateParameterAt(i).getName());
			}
		}
	}

	public TypeSubstition getSubstition(final DotNetClass dotNetClass) {
		ensureInitiate();
		return (TypeSubstition) this.getSubstituteMap().get(dotNetClass);
	}

	/**
	 * Array order follows HashMap iteration, not base class order.
	 */
	public TypeSubstition[] getSubstitions() {
		ensureInitiate();
		final Map substituteMap = this.getSubstituteMap();
		final TypeSubstition[] array = new TypeSubstition[substituteMap
				.size()];
		substituteMap.values().toArray(array);
		return array;
	}

	/**
	 * Gathers this class's warnings first, then recurses into inner members from last to first, so
	 * nested warnings at any depth are included. warningCount and warningAt see only this class's
	 * own list.
	 */
	public DotNetCodeGenerationWarning[] toWarningArray() {
		final ArrayList list = new ArrayList();
		list.addAll(this.getWarningList());
		for (int i = this.innerMemberCount() - 1; i >= 0; --i) {
			final DotNetCodeGenerationWarning[] warningArray = this
					.innerMemberAt(i).toWarningArray();
			for (int j = 0; j < warningArray.length; ++j) {
				list.add(warningArray[j]);
			}
		}
		return (DotNetCodeGenerationWarning[]) list
				.toArray(new DotNetCodeGenerationWarning[list.size()]);
	}

	public int warningCount() {
		return this.getWarningList().size();
	}

	public DotNetCodeGenerationWarning warningAt(final int n) {
		return this.getWarningList().get(n);
	}

	public Iterator warningIterator() {
		return this.getWarningList().iterator();
	}

	public void addWarning(
			final DotNetCodeGenerationWarning dotNetCodeGenerationWarning) {
		this.getWarningList().add(dotNetCodeGenerationWarning);
	}

	public DotNetClass[] toBaseClassArray() {
		this.ensureInitiate();
		final List baseClassList = this.getBaseClassList();
		return (DotNetClass[]) baseClassList
				.toArray(new DotNetClass[baseClassList.size()]);
	}

	public int baseClassCount() {
		this.ensureInitiate();
		return this.getBaseClassList().size();
	}

	public DotNetClass baseClassAt(final int n) {
		this.ensureInitiate();
		return (DotNetClass) this.getBaseClassList().get(n);
	}

	public Iterator baseClassIterator() {
		this.ensureInitiate();
		return (Iterator) this.getBaseClassList().iterator();
	}

	public TemplateTemplateTypeBindInfo getBaseClassBindInfo(
			final DotNetClass dotNetClass) {
		this.ensureInitiate();
		// Reads the field directly; init fills it through getBaseClassTemplateInfoMap.
		return this._baseClassTemplateInfoMap.get(dotNetClass);
	}

	public DotNetClass[] toInnerMemberArray() {
		this.ensureInitiate();
		final List innerMemberList = getInnerMemberList();
		return getInnerMemberList()
				.toArray(new DotNetClass[innerMemberList.size()]);
	}

	public int innerMemberCount() {
		this.ensureInitiate();
		return this.getInnerMemberList().size();
	}

	public DotNetClass innerMemberAt(final int n) {
		this.ensureInitiate();
		return (DotNetClass) this.getInnerMemberList().get(n);
	}

	public Iterator innerMemberIterator() {
		this.ensureInitiate();
		return (Iterator) this.getInnerMemberList().iterator();
	}

	public void clearInnerMembers() {
		this.ensureInitiate();
		this.getInnerMemberList().clear();
	}

	/**
	 * Normalizes members once after inheritance is resolved. The steps mark interface members
	 * abstract, infer class abstractness, set override flags, open abstract members to public,
	 * enforce struct and final rules, validate nested classes, and link each operation to the base
	 * it comes from.
	 */
	public void validation()
	{
		if(_validated)
			return;

		// Interface members are all made abstract and every association is dropped; associations
		// are collected first because removing while indexing would shift positions.
		if(isInterface())
		{
			for(int i = attributeCount()-1; i >= 0; i--)
			{
				DotNetAttribute attribute = ((DotNetAttribute)attributeAt(i));
				attribute.setAbstract(true);
			}
			
			for(int i = operationCount()-1; i >= 0; i--)
			{
				DotNetOperation operation = ((DotNetOperation)operationAt(i));
				operation.setAbstract(true);
			}
			
			List tobeRemove = new ArrayList();
			for(int i = associationCount() - 1; i >= 0; i--)
			{
				tobeRemove.add(associationAt(i));
			}
			
			for(int i = tobeRemove.size()-1; i >= 0; i--)
			{
				removeAssociation((TemplateAssociation) tobeRemove.get(i));
			}
		}
		else if(isEnum())
		{
			for(int i = attributeCount()-1; i >= 0; i--)
			{
				DotNetAttribute attribute = ((DotNetAttribute)attributeAt(i));
				// Enum constants are made public using the visibility string the model converter
				// produces.
				attribute.setVisibility(getFactory().getModelConverter().convertVisibility(null, "public", null));
			}
		}
		
		// A class not already abstract becomes abstract as soon as one attribute or operation is
		// abstract; isInterface is checked again here after the edits above.
		if(!isInterface() && !isAbstract()) //check for if this class is abstract
		{
			/*
			 * 1. The class has any abstract method
			 */
			boolean isAbstract = false;
			
			for(int i = attributeCount()-1; !isAbstract && i >= 0; i--)
			{
				DotNetAttribute attribute = (DotNetAttribute) attributeAt(i);
				if(attribute.isAbstract())
				{
					setAbstract(true);
					isAbstract = true;
					break;
				}
			}
			
			for(int i = operationCount()-1; !isAbstract && i >= 0; i--)
			{
				DotNetOperation operation = (DotNetOperation) operationAt(i);
				if(operation.isAbstract())
				{
					setAbstract(true);
					isAbstract = true;
					break;
				}
			}
		}
		
		final String private_visibility = "private";
		final String public_visibility = "public";
		// Converted forms are compared for members the factory has performed; the plain "private"
		// and "public" words are used for members it has not.
		final String private_exact_visibility = getModelConverter().convertVisibility(null, private_visibility, null);
		final String public_exact_visibility = getModelConverter().convertVisibility(null, public_visibility, null);
		
		for(int i = operationCount()-1; i >= 0; i--)
		{
			DotNetOperation operation = (DotNetOperation) operationAt(i);
			for(int j = baseClassCount()-1; j >= 0; j--)
			{
				//Check for if this operation should be override function
				DotNetClass baseClass = baseClassAt(j);
				// An operation overrides only when a non-interface base class has the same
				// signature and the operation itself is not abstract; the first matching base ends
				// the search.
				if(baseClass.getOperation(operation.getSignature(false), false)==null
					|| baseClass.isInterface() || operation.isAbstract())
				{
					continue;
				}
				
				operation.setOverride(true);
				break;
			}
			
			// Abstract operations must be callable from subclasses, so a private one becomes
			// public.
			if(operation.isAbstract() == true)
			{
				if(getFactory().hasPerformed(operation))
				{
					if(private_exact_visibility.equals(operation.getVisibility()))
					{
						operation.setVisibility(public_exact_visibility);
					}
				}
				else
				{
					if(private_visibility.equals(operation.getVisibility()))
					{
						operation.setVisibility(public_visibility);
					}
				}
			}
		}
		
		for(int i = attributeCount()-1; i >= 0; i--)
		{
			DotNetAttribute attribute = (DotNetAttribute) attributeAt(i);
			for(int j = baseClassCount()-1; j >= 0; j--)
			{
				DotNetClass baseClass = baseClassAt(j);
				if(baseClass.getAttribute(attribute.getName()) == null
					|| baseClass.isInterface() || attribute.isAbstract())
				{
					continue;
				}
				
				// For attributes the override flag lives on the generated property; an attribute
				// without a property just stops the search.
				if(attribute.getProperty() != null)
				{
					attribute.getProperty().setOverride(true);
				}
				break;
			}
			
			if(attribute.isAbstract() == true)
			{
				// Only abstract attributes without a property are opened to public.
				if(attribute.getProperty() == null)
				{
					if(getFactory().hasPerformed(attribute))
					{
						if(private_exact_visibility.equals(attribute.getVisibility()))
						{
							attribute.setVisibility(public_exact_visibility);
						}
					}
					else
					{
						if(private_visibility.equals(attribute.getVisibility()))
						{
							attribute.setVisibility(public_visibility);
						}
					}
				}
			}
		}
		
		// Loops run from the end so removing an association does not skip the next one. An
		// association without an element at the far side is removed; an abstract one has a private
		// end raised to public.
		for(int i = toAssociationCount()-1; i >= 0; i--)
		{
			DotNetAssociation association = (DotNetAssociation) toAssociationAt(i);
			final DotNetAssociationEnd fromEnd = association.getFrom();
			if(association.getFromElement() == null)
			{
				removeAssociation(association);
			}
			else if(association.isAbstract() == true)
			{
				if(getFactory().hasPerformed(fromEnd))
				{
					if(private_exact_visibility.equals(fromEnd.getVisibility()))
					{
						fromEnd.setVisibility(public_exact_visibility);
					}
				}
				else
				{
					if(private_visibility.equals(fromEnd.getVisibility()))
					{
						fromEnd.setVisibility(public_visibility);
					}
				}
			}
		}
		
		for(int i = fromAssociationCount()-1; i >= 0; i--)
		{
			DotNetAssociation association = (DotNetAssociation) fromAssociationAt(i);
			final DotNetAssociationEnd toEnd = association.getTo();
			if(association.getToElement() == null)
			{
				removeAssociation(association);
			}
			else if(association.isAbstract() == true)
			{
				if(getFactory().hasPerformed(toEnd))
				{
					if(private_exact_visibility.equals(toEnd.getVisibility()))
					{
						toEnd.setVisibility(public_exact_visibility);
					}
				}
				else
				{
					if(private_visibility.equals(toEnd.getVisibility()))
					{
						toEnd.setVisibility(public_visibility);
					}
				}
			}
		}
		
		if(isStruct())
		{
			List warningList = getWarningList();
			// Structs cannot declare a parameterless constructor, so every operation with no
			// parameters is removed with a warning.
			for(Iterator iterator = operationIterator(); iterator.hasNext();)
			{
				DotNetOperation operation = (DotNetOperation) iterator.next();
				if(operation.parameterCount() < 1)
				{
					removeOperation(operation);
					warningList.add(new MessageWarning("Default constructor not available in struct"));
				}
			}
		}
		
		for(int i = associationCount()-1; i >= 0; i--)
		{
			DotNetAssociation association = (DotNetAssociation) associationAt(i);
			// Associations with an association class go to the resolver. Otherwise each end's
			// getter and setter flags are copied to its representative attribute, or to its
			// referenced attribute when there is none.
			if(association.associationClassCount() > 0)
			{
				DotNetAssociationClassResolver.resolveAssociationClass(association);
			}
			else
			{
				DotNetAssociationEnd fromEnd = (DotNetAssociationEnd) association.getFromEnd();
				DotNetAssociationEnd toEnd = (DotNetAssociationEnd) association.getToEnd();
				if(fromEnd.getRepresentativeAttribute() != null)
				{
					DotNetAttribute attribute = (DotNetAttribute) fromEnd.getRepresentativeAttribute();
					attribute.setHasGetter(fromEnd.isProvideGetterMethod());
					attribute.setHasSetter(fromEnd.isProvideSetterMethod());
				}
				else if(fromEnd.getReferencedAttribute() != null)
				{
					DotNetAttribute attribute  = (DotNetAttribute) fromEnd.getReferencedAttribute();
					attribute.setHasGetter(fromEnd.isProvideGetterMethod());
					attribute.setHasSetter(fromEnd.isProvideSetterMethod());
				}
				
				if(toEnd.getRepresentativeAttribute() != null)
				{
					DotNetAttribute attribute = (DotNetAttribute) toEnd.getRepresentativeAttribute();
					attribute.setHasGetter(toEnd.isProvideGetterMethod());
					attribute.setHasSetter(toEnd.isProvideSetterMethod());
				}
				else if(toEnd.getReferencedAttribute() != null)
				{
					DotNetAttribute attribute = (DotNetAttribute) toEnd.getReferencedAttribute();
					attribute.setHasGetter(toEnd.isProvideGetterMethod());
					attribute.setHasSetter(toEnd.isProvideSetterMethod());
				}
			}
		}
		
		for(int i = attributeCount()-1; i >= 0; i--)
		{
			DotNetAttribute attribute = (DotNetAttribute) attributeAt(i);
			// A final attribute keeps its getter but loses its setter, and the change is reported
			// as a warning.
			if(!attribute.isFinal())
			{
				continue;
			}
			
			attribute.setHasSetter(false);
			addWarning(new MessageWarning("Attribute" + " \"" + attribute.getName() + "\" " + "in class" + " \"" + getName() + "\" " + "is final, not allow has setter property."));
		}
		
		// Nested classes are validated here, each guarded by its own flag.
		for(int i = innerMemberCount()-1; i >= 0; i--)
		{
			innerMemberAt(i).validation();
		}
		
		// Unlike the override check, this linking also counts interface bases and abstract
		// operations; the first base, in base class order, that has the signature is recorded.
		Iterator operations = operationIterator();
		while(operations.hasNext())
		{
			DotNetOperation operation = (DotNetOperation) operations.next();
			Iterator iterator = baseClassIterator();
			while(iterator.hasNext())
			{
				DotNetClass dotnetclass = (DotNetClass)iterator.next();
				if(dotnetclass.getOperation(operation.getSignature(false), false)!=null)
				{
					operation.setInheritedFrom(new DotNetInheritance(dotnetclass, getBaseClassBindInfo(dotnetclass)));
					break;
				}
			}
		}
		// Set only at the end, so an exception part way leaves the class to be validated again.
		_validated = true;
	}
	
	@Override
	public boolean removeAssociation(
		TemplateAssociation templateAssociation
	)
	{
		return super.removeAssociation(templateAssociation);
	}
	
	@Override
	public boolean addAssociation(
		TemplateAssociation templateAssociation
	)
	{
		return super.addAssociation(templateAssociation);
	}

	/**
	 * The flag is set before recursing into base classes so a cycle in the inheritance graph stops
	 * instead of looping. Base classes are fully resolved, and so validated, before their members
	 * are copied here.
	 */
	public void resolveInheritance() {
		this.ensureInitiate();
		if (this._resolved) {
			return;
		}
		this._resolved = true;
		final List baseClassList = this.getBaseClassList();
		for (int size = baseClassList.size(), i = 0; i < size; ++i) {
			final DotNetClass dotNetClass = (DotNetClass) baseClassList
					.get(i);
			dotNetClass.resolveInheritance();
			final Map<TemplateObject, TemplateObject> overridedMap = this.getOverridedMap();
			for (int j = dotNetClass.attributeCount() - 1; j >= 0; --j) {
				final DotNetAttribute dotNetAttribute = (DotNetAttribute) dotNetClass
						.attributeAt(j);
				// An abstract base attribute is copied only when no local attribute has its name
				// and no other base class already holds a copy. In a diamond where base B already
				// implemented it, this class does not add a second copy.
				if (dotNetAttribute.isAbstract()) {
					if (this.getAttribute(dotNetAttribute.getName()) == null) {
						boolean b = false;
						for (int k = baseClassList.size() - 1; k >= 0; --k) {
							if (((DotNetClass) baseClassList.get(k))
									.isOverrided(dotNetAttribute)) {
								b = true;
								break;
							}
						}
						if (!b) {
							final DotNetAttribute dotNetAttribute2 = (DotNetAttribute) dotNetAttribute
									.cloneObject(false, null);
							dotNetAttribute2.clearParent();
							dotNetAttribute2.addParent(this);
							// The copy stays abstract only if this class is abstract; otherwise it
							// becomes a concrete implementation here.
							dotNetAttribute2.setAbstract(this.isAbstract());
							dotNetAttribute2
									.setInheritedFrom(dotNetClass);
							this.addAttribute(dotNetAttribute2);
							// Generic types are resolved after the copy is added, using the
							// substitution recorded for the base class.
							dotNetAttribute2.resolveGenericType(dotNetClass);
							overridedMap.put(dotNetAttribute,
									dotNetAttribute2);
						}
					}
				}
			}
			for (int l = dotNetClass.operationCount() - 1; l >= 0; --l) {
				final DotNetOperation dotNetOperation = (DotNetOperation) dotNetClass
						.operationAt(l);
				if (dotNetOperation.isAbstract()) {
					// A local operation with the same name and parameter types, after
					// substitution, counts as the implementation and only gets its inheritedFrom
					// link.
					final DotNetOperation localOperation = this
							.getLocalOperation(dotNetOperation);
					if (localOperation == null) {
						boolean b = false;
						for (int overridedMapIndex = baseClassList
								.size() - 1; overridedMapIndex >= 0; --overridedMapIndex) {
							if (((DotNetClass) baseClassList
									.get(overridedMapIndex))
									.isOverrided(dotNetOperation)) {
								b = true;
								break;
							}
						}
						if (!b) {
							final DotNetOperation dotNetOperation2 = (DotNetOperation) dotNetOperation
									.cloneObject(false, null);
							dotNetOperation2.clearParent();
							dotNetOperation2.addParent(this);
							// The copy stays abstract when this class is abstract or an interface,
							// and is concrete otherwise.
							dotNetOperation2
									.setAbstract(this.isAbstract()
											|| this.isInterface());
							dotNetOperation2
									.setInheritedFrom(new DotNetInheritance(
											dotNetClass, this
													.getBaseClassBindInfo(dotNetClass)));
							this.addOperation(dotNetOperation2);
							dotNetOperation2.resolveGenericType(dotNetClass);
							// Parameter types are resolved one by one, so a base parameter of type
							// T becomes the type bound for this subclass.
							final Iterator parameterIterator = dotNetOperation2
									.parameterIterator();
							while (parameterIterator.hasNext()) {
								((DotNetParameter) parameterIterator.next())
										.resolveGenericType(dotNetClass);
							}
							overridedMap.put(dotNetOperation, dotNetOperation2);
						}
					} else {
						localOperation
								.setInheritedFrom(new DotNetInheritance(
										dotNetClass, this
												.getBaseClassBindInfo(dotNetClass)));
					}
				}
			}
		}
		// Validation runs last so override and visibility rules also see the copied members.
		this.validation();
	}

	/**
	 * Find an existing local operation that match with given operation.
	 * 
	 * @param dotNetOperation
	 * @return Existing method in local class, null if not exists.
	 */
	public DotNetOperation getLocalOperation(
			final DotNetOperation dotNetOperation) {
		final String name = dotNetOperation.getName();
		final boolean caseSensitive = (((DotNetCodeModelFactory) this
				.getFactory()).isCaseSensitive());
		for (int i = this.operationCount() - 1; i >= 0; --i) {
			final DotNetOperation dotNetOperation2 = (DotNetOperation) this
					.operationAt(i);
			boolean flag = true;
			// A candidate must match the name and parameter count; parameter types are compared
			// only when both hold.
			flag &= ((caseSensitive) ? name
					.equals(dotNetOperation2.getName()) : name
					.equalsIgnoreCase(dotNetOperation2.getName()));
			flag &= (dotNetOperation2.parameterCount() == dotNetOperation
					.parameterCount());
			if (flag) {
				for (int j = dotNetOperation2.parameterCount() - 1; j >= 0; --j) {
					String variableType = ((DotNetParameter) dotNetOperation
							.parameterAt(j)).getVariableType();
					// Each base parameter type is first replaced through the substitution recorded
					// for its owner class when getSource returns a value. The local parameter type
					// is then compared with it, case-insensitively if the factory is.
					final TypeSubstition substition = this
							.getSubstition(dotNetOperation.getOwner());
					if (substition != null) {
						final String source = substition.getSource(variableType);
						if (source != null) {
							variableType = source;
						}
					}
					flag &= ((caseSensitive) ? ((DotNetParameter) dotNetOperation2
							.parameterAt(j)).getVariableType().equals(
							variableType)
							: ((DotNetParameter) dotNetOperation2
									.parameterAt(j)).getVariableType()
									.equalsIgnoreCase(variableType));
				}
			}
			// The scan runs from the last operation, so among several matches the highest-indexed
			// one is returned.
			if (flag) {
				return dotNetOperation2;
			}
		}
		return null;
	}

	/**
	 * Returns the highest-indexed attribute whose name matches, with case ignored when the factory
	 * is not case sensitive; null when none does.
	 */
	public DotNetAttribute getAttribute(final String s) {
		final boolean caseSensitive = (((DotNetCodeModelFactory) this
				.getFactory()).isCaseSensitive());
		for (int i = this.attributeCount() - 1; i >= 0; --i) {
			final DotNetAttribute dotNetAttribute = (DotNetAttribute) this
					.attributeAt(i);
			if (caseSensitive) {
				if (dotNetAttribute.getName().equals(s)) {
					return dotNetAttribute;
				}
				continue;
			} else {
				if (dotNetAttribute.getName().toLowerCase().equals(
						s.toLowerCase())) {
					return dotNetAttribute;
				}
				continue;
			}
		}
		return null;
	}

	/**
	 * The flag is passed through to getSignature, so callers choose the signature form; the
	 * highest-indexed match is returned, or null.
	 */
	public DotNetOperation getOperation(final String s,
			final boolean b) {
		final boolean caseSensitive = (((DotNetCodeModelFactory) this
				.getFactory()).isCaseSensitive());
		for (int i = this.operationCount() - 1; i >= 0; --i) {
			final DotNetOperation dotNetOperation = (DotNetOperation) this
					.operationAt(i);
			if (caseSensitive) {
				if (dotNetOperation.getSignature(b).equals(s)) {
					return dotNetOperation;
				}
				continue;
			} else {
				if (dotNetOperation.getSignature(b).toLowerCase()
						.equals(s.toLowerCase())) {
					return dotNetOperation;
				}
				continue;
			}
		}
		return null;
	}

	public String getNamespace() {
		this.ensureInitiate();
		return this._namespace;
	}

	/**
	 * Set namespace of this class.
	 * 
	 * @param namespace
	 */
	public void setNamespace(final String namespace) {
		this.ensureInitiate();
		this._namespace = namespace;
	}

	/**
	 * Namespace "a.b" and name "Foo" give "a.b.Foo"; a blank namespace gives just "Foo".
	 */
	public String getQualifiedFullName() {
		return ((this.getNamespace().trim().equals("")) ? ""
				: (this.getNamespace() + ".")) + this.getName();
	}

	@Override
	protected void i_perform()
	{
		super.i_perform();

		//Register the setter and getter names of each attribute
		for(Iterator iterator = attributeIterator(); iterator.hasNext();)
		{
			DotNetAttribute attribute = (DotNetAttribute)iterator.next();
			String setPrefix = "set";
			String getPrefix = "get";
			String getBooleanPrefix = "get";
			// For "bool" or "Boolean" with no type modifier, the second getter candidate uses
			// "is". For any other type, both getter candidates use "get" and are the same name.
			String dataType = attribute.getVariableType();
			if("bool".equals(dataType) || "Boolean".equals(dataType))
				if(CollectionUtil.isEmpty((Object) attribute.getTypeModifier()))
					getBooleanPrefix = "is";
			boolean isFollowingDotNetName = ((DotNetCodeModelFactory)attribute.getFactory()).getOption().isFollowingMSNamingConvention();
			// Under the Microsoft naming option the prefixes become "Set", "Get" and "Is".
			if(isFollowingDotNetName)
			{
				setPrefix = DotNetGeneratorUtil.toFirstLetterUpper(setPrefix);
				getPrefix = DotNetGeneratorUtil.toFirstLetterUpper(getPrefix);
				getBooleanPrefix = DotNetGeneratorUtil.toFirstLetterUpper(getBooleanPrefix);
			}
			
			Collection setterNameList = new ArrayList();
			Collection getterNameList = new ArrayList();
			setterNameList.add(JavaUtilities.concatName(setPrefix, DotNetGeneratorUtil.toFirstLetterUpper(attribute.getName())));
			getterNameList.add(JavaUtilities.concatName(getPrefix, DotNetGeneratorUtil.toFirstLetterUpper(attribute.getName())));
			getterNameList.add(JavaUtilities.concatName(getBooleanPrefix, DotNetGeneratorUtil.toFirstLetterUpper(attribute.getName())));
			// Setters are registered with a void return type built through the factory.
			ITemplateClass_TemplateDataType templateVoidType = (ITemplateClass_TemplateDataType) attribute.getFactory()
					.construct("void", "void", TemplateTextType.class);

			CodeModelConverter.setGetterSetterReference(
				this,
				attribute,
				new DotNetOperationNameGenerator(isFollowingDotNetName), 
				attribute.getType(),
				attribute.getTypeModifier(),
				attribute.getTemplateTypeBindInfo(),
				setterNameList,
				templateVoidType,
				"attribute_Set.vm",
				getterNameList,
				"attribute_Get.vm");
		}
		
		// Duplicates are removed after accessor names are registered, and then nested classes are
		// performed.
		removeDuplicatedMember();
		for(int i = innerMemberCount()-1; i >= 0; i--)
			innerMemberAt(i).perform();

		// Placed after the inner members' perform calls, so if those calls also store a "class"
		// entry, this class's entry is the one left.
		getFactory().getArguments().put("class", this);
	}

	public boolean isEnum() {
		this.ensureInitiate();
		return this._isEnum;
	}

	public boolean isStruct() {
		this.ensureInitiate();
		return this._isStruct;
	}

	/**
	 * Returns "" when the other class shares this namespace or sits in the root namespace.
	 * Otherwise it returns the prefix, the namespace and a dot: from "a", a class in "b.c" gives
	 * "b.c.".
	 */
	public String getRelativeNamespace(
			final DotNetClass dotNetClass) {
		final String namespace = dotNetClass.getNamespace();
		if (namespace.equals(this.getNamespace())) {
			return "";
		}
		return (namespace.trim().equals("")) ? ""
				: (this.getNamespacePrefix() + namespace + ".");
	}

	public String getNamespacePrefix() {
		return "";
	}

	/**
	 * Computed lazily; with the naming option, only the first letter of the model name is
	 * uppercased.
	 */
	public String getClassName() {
		if (this._className == null) {
			if (((DotNetCodeModelFactory) this.getFactory())
					.getOption().isFollowingMSNamingConvention()) {
				this._className = DotNetGeneratorUtil
						.toFirstLetterUpper(this.getName());
			} else {
				this._className = this.getName();
			}
		}
		return this._className;
	}

	@Override
	protected void setName(final String s) {
		super.setName(s);
		this._className = null;
	}
	
	@Override
	protected ITemplateObject prepareCloneObject(boolean cloneChildren,
			Map templateObjectMap) {
		// Classes cannot be cloned; resolveInheritance clones only attributes and operations.
		throw new UnsupportedOperationException(
				"DotNetClass not supported clone");
	}

	@Override
	protected void cloneObjectInternal(ITemplateObject newObject,
			boolean cloneChildren, Map templateObjectMap) {
		throw new UnsupportedOperationException(
				"DotNetClass not supported clone");
	}

	/** Whether validation has run. */
	protected boolean isValidated() {
		return _validated;
	}
}
