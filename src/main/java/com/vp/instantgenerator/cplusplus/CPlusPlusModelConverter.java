/*
 * Adapts the generic code-model conversion hooks to C++ output. Each override receives a model
 * object, the value the model proposes and a shared config map, and returns the value to generate,
 * either after its own adjustments or by deferring to the base converter. The config map carries
 * settings such as "standard", "generate-unnamed-attribute", "unnamed-attribute" and
 * "invalid-char-replacement". It also serves as a per-run cache of original names, documentation
 * and parents, keyed by object id and filled the first time each object is seen. convertName and
 * convertDocumentation record those originals before changing anything, so later lookups see the
 * model's values rather than converted ones, and convertName can also restructure the model by
 * moving nested classes into the enclosing package.
 */
package com.vp.instantgenerator.cplusplus;

import com.vp.instantgenerator.cplusplus.warnings.CPlusPlusCaseSensitiveNamingWarning;
import com.vp.instantgenerator.cplusplus.warnings.CPlusPlusReservedWordNameWarning;
import com.vp.instantgenerator.cplusplus.warnings.CPlusPlusWarning;
import com.vp.instantgenerator.templatecodemodel.ConvertStructure;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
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

/**
 * Allows logical concepts to be converted to C++ concepts.
 */
public class CPlusPlusModelConverter extends CodeModelConverter implements ICPlusPlusTemplateConstant {
	/**
	 * Hands the conversion structure to the base converter; this class declares no fields, so all
	 * per-run state lives in the config maps passed to each call.
	 */
	public CPlusPlusModelConverter(ConvertStructure structure) {
		super(structure);
	}
	
	/**
	 * The "standard" setting must be a decimal integer string, since a missing or non-numeric
	 * value makes Integer.parseInt throw. The class branch returns true as soon as one operation
	 * is abstract, so a class the model marks concrete still comes out abstract, while a class
	 * already marked abstract skips the scan and goes to the base converter. Interface classes are
	 * never abstract here, but every operation of an interface is.
	 */
	@Override
	public boolean convertAbstract(ITemplateObject object, boolean isAbstract, Map config) {
		// outside standard mode only operations may be abstract
		if (0 == (byte) Integer.parseInt((String) config.get("standard")) && !(object instanceof CodeOperation)) {
			return false;
		}
		
		if (object instanceof CPlusPlusClass) {
			if (((CPlusPlusClass) object).isInterface()) {
				return false;
			}
			
			// if any of the operation is abstract, then the class should be abstract.
			if (!isAbstract) {
				Iterator iterator = ((CPlusPlusClass) object).operationIterator();
				while (iterator.hasNext()) {
					if (((CodeOperation) iterator.next()).isAbstract()) {
						return true;
					}
				}
			}
		}
		else if ((object instanceof CodeOperation) && ((CPlusPlusClass) ((CodeOperation) object).getParent()).isInterface()) {
			return true;
		}
		
		return super.convertAbstract(object, isAbstract, config);
	}
	
	@Override
	public String convertDocumentation(ITemplateObject object, String documentation, Map config) {
		// Caches the undecorated text first, so getOriginalDocumentation on this object later
		// returns the model text rather than the tagged result.
		setOriginalDocumentation(object, config);
		
        if (object instanceof TemplateOperation) {
            if (!CollectionUtil.isEmpty((Object) documentation)) {
                documentation = "<summary>" + CollectionUtil.newLine() + documentation + CollectionUtil.newLine() + "</summary>";
            }
            
            for (Iterator paramIterator = ((TemplateOperation) object).parameterIterator(); paramIterator.hasNext();) {
                TemplateParameter parameter = (TemplateParameter) paramIterator.next();
                String paramName = parameter.getName();
                // C++ parameters are prepared first so that the emitted name is the generated
                // parameter name rather than the raw model name.
                if (parameter instanceof CPlusPlusParameter) {
                	((CPlusPlusParameter) parameter).t_prepare();
                	paramName = ((CPlusPlusParameter) parameter).t_getParameterName();
                }
                // Parameter text comes from the cache, which stores the parameter's own model
                // documentation the first time it is read, independent of any conversion applied
                // to the parameter itself.
                String paramDoc = getOriginalDocumentation(parameter, config);
                if (!CollectionUtil.isEmpty((Object) paramDoc)) {
                    paramDoc = "<param name=\"" + paramName + "\">" + paramDoc + "</param>";
                    if (CollectionUtil.isEmpty((Object) documentation)) {
                        documentation = paramDoc;
                    }
                    else {
                        documentation = documentation + CollectionUtil.newLine() + paramDoc;
                    }
                }
            }
            
            String returnTypeDoc = ((TemplateOperation) object).getReturnTypeDocumentation();
            if (!CollectionUtil.isEmpty((Object) returnTypeDoc)) {
                returnTypeDoc = "<returns>" + returnTypeDoc + "</returns>";
                if (CollectionUtil.isEmpty((Object) documentation)) {
                    documentation = returnTypeDoc;
                }
                else {
                    documentation = documentation + CollectionUtil.newLine() + returnTypeDoc;
                }
            }
            
            if (CollectionUtil.isEmpty((Object) documentation)) {
                return "";
            }
            else {
                // Each line gets a "/// " prefix; the loop rebuilds documentation so that every
                // line after the first is joined to the previous ones with a new line.
                String[] lines = CollectionUtil.split(documentation);
                
                for (int i = 0; i < lines.length; i++) {
                    String line = "";
                    if (i == 0) {
                    	line = "/// " + lines[i];
                    	documentation = line;
                    }
                    else {
                    	line = documentation + CollectionUtil.newLine();
                    	line = line + "/// " + lines[i];
                    	documentation = line;
                    }
                }
                
                return documentation;
            }
        }
        else {
            if (CollectionUtil.isEmpty((Object) documentation)) {
                return "";
            }
            
            String[] lines = CollectionUtil.split(CollectionUtil.replace(documentation, "*/", "* /"));
            
            String doc = "/**";
            for (int i = 0; i < lines.length; i++) {
            	doc += CollectionUtil.newLine() + " * " + lines[i];
            }
            
            doc += CollectionUtil.newLine() + " */";
            
            return doc;
        }
	}
	
	@Override
	public boolean convertFinal(ITemplateObject object, boolean isFinal, Map config) {
		// A class that convertAbstract treats as abstract is never final, and that includes a
		// class made abstract only by one of its abstract operations.
		if ((object instanceof TemplateClass) && convertAbstract(object, ((TemplateClass) object).isAbstract(), config)) {
			return false;
		}
		
		return super.convertFinal(object, isFinal, config);
	}
	
	/**
	 * Scans the owning class's associations and turns the getter on when either end references or
	 * represents this attribute and asks for a getter. The loop stops once the flag is true, so a
	 * true input skips the scan entirely, and the base converter still has the final say.
	 * Attributes without a parent skip the scan.
	 */
	@Override
	public boolean convertHasGetter(TemplateAttribute attribute, boolean hasGetter, Map config) {
		TemplateClass owningClass = (TemplateClass) attribute.getParent();
		if (owningClass != null) {
			for (Iterator iterator = owningClass.associationIterator(); !hasGetter && iterator.hasNext();) {
				TemplateAssociation association = (TemplateAssociation) iterator.next();
				
				TemplateAssociationEnd from = association.getFromEnd();
				
				if ((attribute == from.getReferencedAttribute()) || attribute == from.getRepresentativeAttribute()) {
					hasGetter |= from.isProvideGetterMethod();
				}
				
				TemplateAssociationEnd to = association.getToEnd();
				if ((attribute == to.getReferencedAttribute()) || attribute == to.getRepresentativeAttribute()) {
					hasGetter |= to.isProvideGetterMethod();
				}
			}
		}
		return super.convertHasGetter(attribute, hasGetter, config);
	}
	
	/**
	 * Uses the same association scan as convertHasGetter, but for setters. The const and final
	 * check runs after the scan, so such attributes never get a setter whatever the association
	 * ends request.
	 */
	@Override
	public boolean convertHasSetter(TemplateAttribute attribute, boolean hasSetter, Map config) {
		TemplateClass owningClass = (TemplateClass) attribute.getParent();
		if (owningClass != null) {
			for (Iterator iterator = owningClass.associationIterator(); !hasSetter && iterator.hasNext();) {
				TemplateAssociation association = (TemplateAssociation) iterator.next();
				
				TemplateAssociationEnd from = association.getFromEnd();
				if ((attribute == from.getReferencedAttribute()) || attribute == from.getRepresentativeAttribute()) {
					hasSetter |= from.isProvideSetterMethod();
				}
				
				TemplateAssociationEnd to = association.getToEnd();
				if ((attribute == to.getReferencedAttribute()) || attribute == to.getRepresentativeAttribute()) {
					hasSetter |= to.isProvideSetterMethod();
				}
			}
		}
		
		if (attribute instanceof CodeAttribute) {
			if (((CodeAttribute) attribute).isConst() || ((CodeAttribute) attribute).isFinal()) {
				return false;
			}
		}
		
		return super.convertHasSetter(attribute, hasSetter, config);
	}
	
	/**
	 * When "standard" is zero, no interfaces are produced; a nonzero value defers to the base
	 * converter.
	 */
	@Override
	public boolean convertInterface(ITemplateObject object, boolean isInterface, Map config) {
		if (0 == (byte) Integer.parseInt((String) config.get("standard"))) {
			return false;
		}
		return super.convertInterface(object, isInterface, config);
	}
	
	/**
	 * When "standard" is zero, the manage type is forced to zero; otherwise the base converter
	 * decides.
	 */
	@Override
	public int convertManageType(ITemplateObject object, int manageType, Map config) {
		if (0 == (byte) Integer.parseInt((String) config.get("standard"))) {
			return 0;
		}
		return super.convertManageType(object, manageType, config);
	}
	
	/**
	 * The steps run in a fixed order: cache the original name, replace package and class names
	 * with their generated form, suffix reserved words, supply default names for empty ones,
	 * prefix operators, hoist nested classes, map primitive type names, apply
	 * CPlusPlusUtilities.convertPackage, and finally filter the characters into an identifier.
	 * Early returns skip all later steps, as for "..." parameters and mapped type names.
	 */
	@Override
	public String convertName(ITemplateObject object, String name, Map config) {
		setOriginalName(object, config);
		
		if (object instanceof CPlusPlusPackage) {
			String generatedName = ((CPlusPlusPackage) object).t_getName();
			// When the generated name differs from the model name, a case-sensitive naming warning
			// is reported through the factory and the generated name is used.
			if (!CollectionUtil.isEqual(generatedName, name)) {
				CPlusPlusWarning warning = new CPlusPlusCaseSensitiveNamingWarning(object, name);
				object.getFactory().notifyErrorOccurred(warning.getMessage(), object, warning);
				name = generatedName;
			}
		}
		else if (object instanceof CPlusPlusClass) {
			String generatedName = ((CPlusPlusClass) object).t_getName();
			if (!CollectionUtil.isEqual(generatedName, name)) {
				CPlusPlusWarning warning = new CPlusPlusCaseSensitiveNamingWarning(object, name);
				object.getFactory().notifyErrorOccurred(warning.getMessage(), object, warning);
				name = generatedName;
			}
		}
		else if (object instanceof CPlusPlusParameter) {
			// Returning here keeps the variadic marker intact; otherwise the identifier filter
			// would replace the leading dot with the invalid-char-replacement.
			if ("...".equals(name)) {
				return name;
			}
		}
		
		// Data types, text types and stereotypes may keep reserved words as names. Any other
		// object gets a warning and a unique suffix, so an attribute named "class" becomes
		// "class_" followed by the next generated id.
		if (CPlusPlusUtilities.isReservedWord(name)) {
            if (!(object instanceof TemplateDataType) && !(object instanceof TemplateTextType) && !(object instanceof TemplateStereotype)) {
            	CPlusPlusWarning warning = new CPlusPlusReservedWordNameWarning(object);
            	object.getFactory().notifyErrorOccurred(warning.getMessage(), object, warning);
            	name += "_" + IdGenerator.getInstance().nextId();
            }
        }
		
		// Associations, association ends, association classes and annotation properties stay
		// unnamed (null). Other objects also return null unless "generate-unnamed-attribute" reads
		// as true; Boolean.valueOf is false for anything but "true" in any case, including a
		// missing key, which the concatenation turns into the text "null".
		if (CollectionUtil.isEmpty((Object) name)) {
			if (object instanceof TemplateAssociation || object instanceof TemplateAssociationEnd || object instanceof TemplateAssociationClass || object instanceof CodeAnnotationProperty) {
				return null;
			}
			
			// check whether to generate unnamed attribute
            boolean generateUnamedAttribute = Boolean.valueOf("" + config.get("generate-unnamed-attribute")).booleanValue();
            if (!generateUnamedAttribute) {
                return null;
            }
            
            // A text type with an empty name keeps it and continues, while a null text-type name
            // is returned as null; every other object gets a default name from toDefaultName.
            if (!(object instanceof TemplateTextType)) {
                name = toDefaultName(object, config);
            }
            else if (name == null) {
                return null;
            }
		}
		
		if (object instanceof CodeOperation) {
			// For method kind 3 the name gets an "operator" prefix unless it already starts with
			// one, so "+" becomes "operator+". The early return skips the identifier filter, which
			// would otherwise replace the symbol characters.
			if (3 == ((CodeOperation) object).getMethodKind()) {
				if (!name.startsWith("operator")) {
					return "operator" + name;
				}
				return name;
			}
		}
		
		if (object instanceof CPlusPlusClass) {
			CPlusPlusClass clazz = (CPlusPlusClass) object;
			ITemplateObject parentObject = clazz.getParent();
			
			// Nested classes other than enums are detached from their enclosing class and, when
			// the enclosing class's parent is a package, added to that package. The original
			// parent id is cached first, so getOriginalParent can still find the enclosing class.
			if (parentObject instanceof CPlusPlusClass && !(clazz instanceof CPlusPlusEnum)) {
				CPlusPlusClass parent = (CPlusPlusClass) parentObject;
				
				// convert the enclosing class first
				convertName(parent, parent.getName(), config);
				
				setOriginalParent(clazz, config);
				
				parent.removeContainmentClass(clazz);
				
				parentObject = parent.getParent();
				if (parentObject != null && parentObject instanceof CPlusPlusPackage) {
					((CPlusPlusPackage) parentObject).addClass(clazz);
				}
			}
		}
		
		// The listed type names are returned unchanged, except "boolean", which becomes "bool".
		// These returns bypass convertPackage and the identifier filter, which would replace the
		// spaces in names such as "unsigned long long". Any other data type name is returned
		// unchanged, while an unlisted text type falls through to the later steps.
		if (object instanceof TemplateDataType || object instanceof TemplateTextType) {
			if (name.equals("boolean")) {
				return "bool";
			}
			else if (name.equals("char")) {
				return "char";
			}
			else if (name.equals("double")) {
				return "double";
			}
			else if (name.equals("float")) {
				return "float";
			}
			else if (name.equals("int")) {
				return "int";
			}
			else if (name.equals("long")) {
				return "long";
			}
			else if (name.equals("short")) {
				return "short";
			}
			else if (name.equals("void")) {
				return "void";
			}
			else if (name.equals("string")) {
				return "string";
			}
			else  if (name.equals("bool")) {
				return "bool";
			}
			else  if (name.equals("short int")) {
				return "short int";
			}
			else  if (name.equals("long int")) {
				return "long int";
			}
			else  if (name.equals("long long")) {
				return "long long";
			}
			else  if (name.equals("long double")) {
				return "long double";
			}
			else  if (name.equals("signed char")) {
				return "signed char";
			}
			else  if (name.equals("unsigned char")) {
				return "unsigned char";
			}
			else  if (name.equals("signed short")) {
				return "signed short";
			}
			else  if (name.equals("unsigned short")) {
				return "unsigned short";
			}
			else  if (name.equals("signed int")) {
				return "signed int";
			}
			else  if (name.equals("unsigned int")) {
				return "unsigned int";
			}
			else  if (name.equals("signed long")) {
				return "signed long";
			}
			else  if (name.equals("unsigned long")) {
				return "unsigned long";
			}
			else  if (name.equals("signed short int")) {
				return "signed short int";
			}
			else  if (name.equals("unsigned short int")) {
				return "unsigned short int";
			}
			else  if (name.equals("signed long int")) {
				return "signed long int";
			}
			else  if (name.equals("unsigned long int")) {
				return "unsigned long int";
			}
			else  if (name.equals("signed long long")) {
				return "signed long long";
			}
			else  if (name.equals("unsigned long long")) {
				return "unsigned long long";
			}
			else  if (name.equals("unsigned __int8")) {
				return "unsigned __int8";
			}
			else  if (name.equals("unsigned __int16")) {
				return "unsigned __int16";
			}
			else  if (name.equals("unsigned __int32")) {
				return "unsigned __int32";
			}
			else  if (name.equals("unsigned __int64")) {
				return "unsigned __int64";
			}
			else if (object instanceof TemplateDataType) {
				return name;
			}
		}
		
		// Text types stop right after convertPackage, so they keep characters that the identifier
		// filter would replace.
		name = CPlusPlusUtilities.convertPackage(name);
		
		if (object instanceof TemplateTextType) {
			return name;
		}
		
		// Builds the identifier one character at a time. The first character must be a Java
		// identifier start, and later ones may also be '.', '<', '>' or ':'. Any other character
		// becomes the configured "invalid-char-replacement", so with "_" the name "my-name"
		// becomes "my_name" and "2x" becomes "_x".
		String identifier = "";
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			
			if (i == 0)
				identifier += this.toIdentifierStart(c, config);
			else
				identifier += this.toIdentifierPart(c, config);
		}
		
		return identifier;
	}
	
	/**
	 * As in convertFinal, abstract classes are never sealed, and nothing is sealed at all when
	 * "standard" is zero.
	 */
	@Override
	public boolean convertSealed(ITemplateObject object, boolean isSealed, Map config) {
		if (0 == (byte) Integer.parseInt((String) config.get("standard"))) {
			return false;
		}
		else {
            if ((object instanceof TemplateClass) && convertAbstract(object, ((TemplateClass) object).isAbstract(), config)) {
                return false;
            }
            else {
                return super.convertSealed(object, isSealed, config);
            }
		}
		
	}

	/**
	 * Adds no C++-specific rule; the modifier is whatever the base converter returns.
	 */
	@Override
	public String convertTypeModifier(ITemplateObject object, String modifier, Map config) {
		return super.convertTypeModifier(object,modifier,config);
	}
	
	/**
	 * An empty or "Unspecified" visibility is treated as public. Matching ignores case but results
	 * are lower case. "package" and unknown values map to "", as do classes with a package parent
	 * when "standard" is zero, and public classes with a package parent whose manage type is
	 * neither 1 nor 2.
	 */
	@Override
	public String convertVisibility(ITemplateObject object, String visibility, Map config) {
		if (CollectionUtil.isEmpty((Object) visibility) || "Unspecified".equalsIgnoreCase(visibility)) {
			visibility = "public";
		}
		
		Boolean cppStandardConfigFlag = (byte) Integer.parseInt((String)config.get("standard")) != 0;
		
		if (!cppStandardConfigFlag && (object instanceof CPlusPlusClass) && ((CPlusPlusClass) object).t_isPackageParent()) {
			return "";
		}
		
		else if ("public".equalsIgnoreCase(visibility)) {
			
			if (object instanceof CPlusPlusClass) {
				CPlusPlusClass clz = (CPlusPlusClass) object;
				if (clz.t_isPackageParent()) {
					int manageType = clz.getManageType();
					if (manageType != 1 && manageType != 2) {
						return "";
					}
				}
				
			}
			return "public";
		}
		else if ("protected".equalsIgnoreCase(visibility)) {
			return "protected";
		}
		else if ("private".equalsIgnoreCase(visibility)) {
			return "private";
		}
		else if ("package".equalsIgnoreCase(visibility)) {
			return "";
		}
		else {
			return "";
		}
	}
	
	/**
	 * Stores the model name under the object's id in a map kept in config under "originalName",
	 * creating the map on first use. Only the first call for an id stores anything, so calls made
	 * after the object is renamed keep the original name.
	 */
	protected void setOriginalName(ITemplateObject object, Map config) {
        Map originalName = (Map) config.get("originalName");
        if (originalName == null) {
            originalName = CollectionUtil.newMap();
            CollectionUtil.put(config, "originalName", originalName).commit();
        }
        
        if (!originalName.containsKey(object.getId())) {
            CollectionUtil.put(originalName, object.getId(), object.getName()).commit();
        }
    }
    
    /**
     * On a miss it records the current name and looks again; the second lookup then finds the
     * entry just written by setOriginalName.
     */
    protected String getOriginalName(ITemplateObject object, Map config) {
        Map originalName = (Map) config.get("originalName");
        if ((originalName != null) && originalName.containsKey(object.getId())) {
            return (String) originalName.get(object.getId());
        }
        else {
            setOriginalName(object, config);
            return getOriginalName(object, config);
        }
    }
    
    /**
     * Works like setOriginalName, but for documentation, keyed under "originalDocumentation"; the
     * first value stored for an id is kept.
     */
    protected void setOriginalDocumentation(ITemplateObject object, Map config) {
        Map originalDocumentation = (Map) config.get("originalDocumentation");
        if (originalDocumentation == null) {
            originalDocumentation = CollectionUtil.newMap();
            CollectionUtil.put(config, "originalDocumentation", originalDocumentation).commit();
        }
        
        if (!originalDocumentation.containsKey(object.getId())) {
            CollectionUtil.put(originalDocumentation, object.getId(), object.getDocumentation()).commit();
        }
    }
    
    /**
     * On a miss it records the current documentation and reads it back, the same way
     * getOriginalName does.
     */
    protected String getOriginalDocumentation(ITemplateObject object, Map config) {
        Map originalDocumentation = (Map) config.get("originalDocumentation");
        if ((originalDocumentation != null) && originalDocumentation.containsKey(object.getId())) {
            return (String) originalDocumentation.get(object.getId());
        }
        else {
        	setOriginalDocumentation(object, config);
        	return getOriginalDocumentation(object, config);
        }
    }
    
    /**
     * Stores the parent's id, or null for an object without a parent, the first time the object is
     * seen. convertName calls it before detaching a nested class, so the enclosing class stays
     * recoverable.
     */
    protected void setOriginalParent(ITemplateObject object, Map config) {
        Map originalParent = (Map) config.get("originalParent");
        if (originalParent == null) {
            originalParent = CollectionUtil.newMap();
            CollectionUtil.put(config, "originalParent", originalParent).commit();
        }
        
        if (!originalParent.containsKey(object.getId())) {
        	String id = null;
            ITemplateObject parent = object.getParent();
            if (parent != null) {
            	id = parent.getId();
            }
            CollectionUtil.put(originalParent, object.getId(), id).commit();
        }
    }
    
    /**
     * Resolves the cached parent id back to an object through the C++ model factory's constructed
     * objects. An empty id, or any factory of another type, yields null.
     */
    protected ITemplateObject getOriginalParent(ITemplateObject object, TemplateModelFactory factory, Map config) {
        Map originalParent = (Map) config.get("originalParent");
        if ((originalParent != null) && originalParent.containsKey(object.getId())) {
            String parentId = (String) originalParent.get(object.getId());
            if (CollectionUtil.isEmpty((Object) parentId)) {
            	return null;
            }
            
            if (factory instanceof CPlusPlusModelFactory) {
            	return ((CPlusPlusModelFactory) factory).getConstructed(parentId);
            }
            else {
            	return null;
            }
        }
        else {
        	setOriginalParent(object, config);
        	return getOriginalParent(object, factory, config);
        }
    }
    
	/**
	 * Besides Java identifier characters, '.', '<', '>' and ':' are let through, so qualified and
	 * templated names like "std::vector<int>" survive. The replacement is read through "" +
	 * concatenation, so a missing setting becomes the text "null".
	 */
	protected String toIdentifierPart(char c, Map config) {
		if (Character.isJavaIdentifierPart(c) || c == '.' || c == '<' || c == '>' || c == ':')
			return String.valueOf(c);
		else {
			return "" + config.get("invalid-char-replacement");
		}
	}

	/**
	 * Only a Java identifier start character is kept, so a leading digit, dot or symbol is
	 * replaced by the configured text.
	 */
	protected String toIdentifierStart(char c, Map config) {
		if (Character.isJavaIdentifierStart(c)) {
			return String.valueOf(c);	
		}
		else {
			return "" + config.get("invalid-char-replacement");
		}
	}
    
    /**
     * Builds a name from the "unnamed-attribute" template: "${classname}" is replaced by the
     * converted name of the attribute's or parameter's type (empty for other objects or untyped
     * ones), and a fresh id is appended. For a template "${classname}Value" and an int attribute,
     * the name is "intValue" followed by the next id. Converting the type goes through
     * convertName, which also caches the type's original name.
     */
    protected String toDefaultName(ITemplateObject object, Map config) {
        ITemplateClass_TemplateDataType type = null;
        String namePrefix = "";
        if (object instanceof TemplateAttribute) {
            type = ((TemplateAttribute)object).getType();
        }
        else if (object instanceof TemplateParameter) {
            type = ((TemplateParameter)object).getType();
        }
        if (type != null) {
            namePrefix += convertName(type, type.getName(), config);
        }
        String result = "" + config.get("unnamed-attribute");
        result = CollectionUtil.replace(result, "${classname}", namePrefix);
        result += IdGenerator.getInstance().nextId();
        return result;
    }
}
