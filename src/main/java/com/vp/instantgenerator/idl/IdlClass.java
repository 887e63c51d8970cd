package com.vp.instantgenerator.idl;

import com.vp.instantgenerator.idl.warnings.IdlDuplicateAttributeWarning;
import com.vp.instantgenerator.idl.warnings.IdlDuplicateOperationWarning;
import com.vp.instantgenerator.idl.warnings.IdlWarning;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateGeneralization;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateRealization;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateParameter;
import com.vp.instantgenerator.templatecodemodel.code.CodeClass;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

import shared.util.CommonUtilities;
import core.util.ListChange;
import core.util.TemplateEngine;
import shared.tool.UniversalUtility;
import core.output.GenerationResult;
import common.output.GeneratedFile;
import core.output.OutputContainer;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;

/**
 * This class represents a IDL class, a specific template object for generating
 * IDL class. IDL-specific operations and attributes are provided here for
 * velocity templates to access and generate IDL code.
 */
public class IdlClass extends CodeClass implements IIdlTemplateConstant {

	private boolean _exception;
	
	/**
	 * Constructs an instance of IdlClass.
	 * 
	 * @param aFactory
	 *            the factory for creating all IDL-specific template object.
	 * @param aClass
	 *            the original class in VP model to be represented by
	 *            <code>this IdlClass</code> object.
	 */
	public IdlClass(TemplateModelFactory aFactory, ModelElement aClass) {
		super(aFactory, aClass);
	}
	
	@Override
	public void initiate(TemplateModelFactory aFactory, ModelElement aClass) {
		super.initiate(aFactory, aClass);

		// The stereotype check ignores case; isException calls ensureInitiate before reading this
		// flag.
		_exception = this.hasStereotypeIgnoreCase("CORBAException");
		
		// A class with the "CORBAConstants" stereotype is treated as an interface, so it is
		// generated as "interface" and receives no association attributes.
		setInterface(isInterface() || hasStereotypeIgnoreCase("CORBAConstants"));
	}
	
	@Override
	protected void i_generateParent() {
		super.i_generateParent();
		
		ITemplateObject aParent = getParent();
		if (aParent != null) {
			aParent.generate();
		}
	}	
	
	@Override
	protected void i_generateResult() {
		super.i_generateResult();
		
		// Primitive classes are marked generated and produce no file.
		if (this.hasStereotypeIgnoreCase("CORBAPrimitive")) {
			getFactory().setGenerated(this);
			return;
		}
		
		// Gets argument from arguments.
		String tDirectory = (String)getFactory().getArguments().get("template-dir");
		GenerationResult tResult = (GenerationResult)getFactory().getArguments().get("result");
		
		// A class without a factory id produces no file, though the parent was still generated
		// above.
		if (getFactory().hasId(this) == false) {
			return;
		}
		ITemplateObject aParent = getParent();
		
		try {
			// Creates Velocity's context for merging template
			VelocityContext tContext = new VelocityContext();
			
			// Put universal utility to Velocity's context
			CommonUtilities.putUtility(tContext, UniversalUtility.getInstance());
			
			// Puts frequently used variables.
			tContext.put("args", getFactory().getArguments());
			tContext.put("class", this);
			tContext.put("utilities", new IdlUtilities());
			
			tContext.put("template-dir", tDirectory);
			
			tContext.put("indentation", getFactory().getProperty().get("indentation"));
			tContext.put("generateAssociationOperations", 
						 getFactory().getProperty().get("generate-association-operations"));
			
			// This attribute is used for keeping count of indentation level.
			tContext.put("indentationLevel", "0");
			
			// Loads and executes template.
			Template tTemplate = TemplateEngine.getInstance().getTemplate(tDirectory + "/IdlClass.vm");
			StringWriter tWriter = new StringWriter();			
			tTemplate.merge(tContext, tWriter);
			
			// Gets result
			OutputContainer tDestination = null;
			if (aParent != null) {
				Object tParentResult = getFactory().getArguments().get(aParent);
				// A parent result kept as a list uses its last entry; an empty list stays a list
				// and fails the container check.
				if (tParentResult instanceof List) {
					List tList = (List)tParentResult;
					if (tList != null && tList.isEmpty() == false) {
						tParentResult = tList.get(tList.size() -1);
					}
				}
				
				if (tParentResult instanceof OutputContainer) {
					tDestination= (OutputContainer)tParentResult;
				}
			}
			
			// Saves result
			GeneratedFile tCodeForFile = new GeneratedFile(t_getFileName() + ".idl", tWriter.getBuffer());
			// Output goes into the parent's container when one is found, otherwise into the
			// top-level result.
			if (tDestination != null) {
				tDestination.addCodeForFile(tCodeForFile);
			} else {
				tResult.addCodeForFile(tCodeForFile);
			}
			
		} catch (Throwable aCause) {
			// Any failure, including template errors, is reported as a significant error and
			// generation stops for this class without rethrowing.
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().format(
						"Error occurred while generating {0}: {1}",						
						new String[] {getName(), 
									  CommonUtilities.nullToEmpty(aCause.getMessage())}),
					this, 
					aCause);
		}		
	}	

	/**
	 * If this class is not a interface, attributes from all associations and
	 * association classes will be added.
	 */
	public void p_addAttributes() {
		// For an interface the condition is false at once, so no association attributes are added.
		for (
			java.util.Iterator tIte = associationIterator(); 
			tIte.hasNext() && (isInterface() == false);
			) {
			IdlAssociation tAssociation = (IdlAssociation)tIte.next();
			IdlAttribute[] tAttributes = tAssociation.p_getAttributes(this);
			for (int i = 0; i < tAttributes.length; i++) {
				addAttribute(tAttributes[i]);
			}
		}
		
		// Adds attributes for association class.
		for (
			java.util.Iterator tIte = associationClassIterator(); 
			tIte.hasNext() && (isInterface() == false);
			) {
			IdlAssociationClass tAssociationClass = (IdlAssociationClass)tIte.next();
			IdlAttribute[] tAttributes = tAssociationClass.p_getAttributes(this);
			for (int i = 0; i < tAttributes.length; i++) {
				addAttribute(tAttributes[i]);
			}
		}

	}
	
	/**
	 * Adds operations from associations and association classes if the
	 * property "generate-association-operations" is true, and operations
	 * for all attributes.
	 */
	public void p_addOperations() {
		// A missing property parses as false, so association operations are then skipped;
		// attribute operations are always added.
		if ((new Boolean((String)getFactory().getProperty().get("generate-association-operations"))).booleanValue()) {
			// Adds operations for association.
			for (
				java.util.Iterator tIte = associationIterator(); 
				tIte.hasNext();
				) {
				IdlAssociation tAssociation = (IdlAssociation)tIte.next();
				IdlOperation[] tOperations = tAssociation.p_getOperations(this);
				for (int i = 0; i < tOperations.length; i++) {
					addOperation(tOperations[i]);
				}
			}
			
			// Adds operations for association class.
			for (
				java.util.Iterator tIte = associationClassIterator(); 
				tIte.hasNext();
				) {
				IdlAssociationClass tAssociationClass = (IdlAssociationClass)tIte.next();
				IdlOperation[] tOperations = tAssociationClass.p_getOperations(this);
				for (int i = 0; i < tOperations.length; i++) {
					addOperation(tOperations[i]);
				}
			}
		}
		
		// Adds operations for attributes.
		for (
			java.util.Iterator tIte = attributeIterator();
			tIte.hasNext();
			) {
			IdlAttribute tAttribute = (IdlAttribute)tIte.next();
				IdlOperation[] tOperations = tAttribute.p_getOperations();
			for (int i = 0; i < tOperations.length; i++) {
				addOperation(tOperations[i]);
			}
		}
	}	
	
	/**
	 * Recursively gets all attributes from all generalized and realized
	 * classes. If this class is not a interface, this method will add all of
	 * these attributes into this class.
	 */
	public IdlAttribute[] p_inheritanceAttributes() {
	    List tAttributes = CommonUtilities.newList();
		
		// The condition excludes interfaces while the body requires one, so this loop never adds
		// anything.
		for (
				java.util.Iterator tIte = attributeIterator();
				tIte.hasNext() && (isInterface() == false);
				) {
			IdlAttribute tAttribute = (IdlAttribute)tIte.next();
			if (isInterface()) {
				tAttributes = CommonUtilities.add(tAttributes, tAttribute.cloneObject(false, null)).getResult();
			}
		}
		
		// Add all those which can be overridden from generalized class.
		for (
			java.util.Iterator tIte = generalizationIterator(); 
			tIte.hasNext() && (isInterface() == false);
			) {
			TemplateGeneralization tGeneralization = (TemplateGeneralization)tIte.next();
			ITemplateObject aFromElement = tGeneralization.getFromElement();
			if (aFromElement instanceof IdlClass) {
				IdlClass tParentClass = (IdlClass)aFromElement;
				
				IdlAttribute[] tParentAttributes = tParentClass.p_inheritanceAttributes(); 
				for (int i = 0; i < tParentAttributes.length; i++) {
					// Parent attributes are included once each, as judged by the list's contains.
					if (tAttributes.contains(tParentAttributes[i]) == false) {
						tAttributes = CommonUtilities.add(tAttributes, tParentAttributes[i]).getResult();
					}
				}
			}
		}
		
		// Add all those which can be implemented from realized class.
		for (
			java.util.Iterator tIte = realizationIterator(); 
			tIte.hasNext() && (isInterface() == false);
			) {
			TemplateRealization tRealization = (TemplateRealization)tIte.next();
			ITemplateObject aFromElement = tRealization.getFromElement();
			if (aFromElement instanceof IdlClass) {
				IdlClass tParentClass = (IdlClass)aFromElement;
		
				IdlAttribute[] tParentAttributes = tParentClass.p_inheritanceAttributes(); 
				for (int i = 0; i < tParentAttributes.length; i++) {
					if (tAttributes.contains(tParentAttributes[i]) == false) {
						tAttributes = CommonUtilities.add(tAttributes, tParentAttributes[i]).getResult();
					}
				}
			}
		}		

		// For a non-interface the list is drained into this class, so the returned array is empty;
		// an interface returns what was collected.
		if (isInterface() == false) {
			while (tAttributes.isEmpty() == false) {
				IdlAttribute tAttribute = (IdlAttribute)tAttributes.remove(0);
				
				addAttribute(tAttribute);
			}
		}

		return (IdlAttribute[])CommonUtilities.toArray(
									tAttributes, 
									IdlAttribute.class
									);
	}
	
	/**
	 * Recursively collects abstract operations from generalized and realized
	 * classes. If this class is neither a interface nor abstract, the
	 * operations not implemented by this class are added to it.
	 */
	public IdlOperation[] p_inheritanceOperations() {
		List tOperations = CommonUtilities.newList();
		
		// Add all those which can be overridden from generalized class.
		for (
			java.util.Iterator tIte = generalizationIterator(); 
			tIte.hasNext();
			) {
			
			TemplateGeneralization tGeneralization = (TemplateGeneralization)tIte.next();
			ITemplateObject aFromElement = tGeneralization.getFromElement();
			if (aFromElement instanceof IdlClass) {
				IdlClass tParentClass = (IdlClass)aFromElement;
				
				IdlOperation[] tParentOperations = tParentClass.p_inheritanceOperations(); 
				for (int i = 0; i < tParentOperations.length; i++) {
					if (tOperations.contains(tParentOperations[i]) == false) {
						tOperations = CommonUtilities.add(tOperations, tParentOperations[i]).getResult();
					}
				}
			}
		}
		
		// Add all those which can be implemented from realized class.
		for (
			java.util.Iterator tIte = realizationIterator(); 
			tIte.hasNext();
			) {
			TemplateRealization tRealization = (TemplateRealization)tIte.next();
			ITemplateObject aFromElement = tRealization.getFromElement();
			if (aFromElement instanceof IdlClass) {
				IdlClass tParentClass = (IdlClass)aFromElement;
				
				IdlOperation[] tParentOperations = tParentClass.p_inheritanceOperations(); 
				for (int i = 0; i < tParentOperations.length; i++) {
					if (tOperations.contains(tParentOperations[i]) == false) {
						tOperations = CommonUtilities.add(tOperations, tParentOperations[i]).getResult();
					}
				}
			}
		}

		// Keeps abstract operations of this class, drops implemented or final ones.
		for (
			java.util.Iterator tIte = operationIterator(); 
			tIte.hasNext();
			) {
			
			IdlOperation tOperation = (IdlOperation)tIte.next();
			// Abstract, non-final operations of this class, or any non-final one on an interface,
			// are passed on; the others are removed from the inherited list.
			if (((isInterface() == true) || (tOperation.isAbstract() == true)) &&
				(tOperation.isFinal() == false)) {
				tOperations = CommonUtilities.add(tOperations, tOperation.cloneObject(false, null)).getResult();
			} else {
				tOperations = CommonUtilities.remove(tOperations, tOperation.cloneObject(false, null)).getResult();
			}
		}

		// Implement operation from abstract class.
		if (isInterface() == false) {
			
			// Removes operations already implemented in this class
			for (
					java.util.Iterator tIte = operationIterator(); 
					tIte.hasNext() ;
					) {
				
					IdlOperation tOperation = (IdlOperation)tIte.next();
					// Inherited operations that this class implements concretely are removed so
					// they are not added twice.
					if (tOperation.isAbstract() == false) {
							tOperations = CommonUtilities.remove(tOperations, tOperation).getResult();
					}
			}
			
			// Only a concrete class takes the remaining inherited operations, which empties the
			// list and the returned array.
			if (isAbstract() == false) {
				while ((tOperations != null) && (tOperations.isEmpty() == false)) {
					IdlOperation tOperation = (IdlOperation)tOperations.remove(0);
					
					addOperation(tOperation);
				}
			}
		}
		

		return (IdlOperation[])CommonUtilities.toArray(
						tOperations,
						IdlOperation.class
						);
	}
	
	/**
	 * Adds methods for IDL model, such as add method for association,
	 * inheritance, etc. After that, it checks the duplicated elements such as
	 * operations having the same name.
	 */
	@Override
	protected void i_perform() {
		super.i_perform();
		
		// Exceptions drop all operations before the primitive check, so a class carrying both
		// stereotypes still loses its operations.
		if (isException()) {
			// remove all operations in exception.
			int tOperationCount = operationCount();
			if (tOperationCount > 0) {
				String tMessage = LocalizedMessageSource.getInstance().format("Remove operations of exception {0}.", 
												   new String[] {getName()});
				super.getFactory().notifyWarningOccurred(tMessage, 
										 this, 
										 new Throwable(tMessage));
				
				// Always removes index 0, because each removal shifts the remaining operations
				// down; the count is taken once before the loop.
				for (int i = 0; i < tOperationCount; i++) {
					removeOperation(operationAt(0));
				}
			}
		}

		// Primitive classes are marked performed and skip renaming, association members and
		// duplicate removal.
		if (this.hasStereotypeIgnoreCase("CORBAPrimitive")) {
			getFactory().setPerformed(this);
			return;
		}		

		// Names are converted before association attributes and operations are added below, so
		// members added later keep the names they were created with.
		t_prepare();
		IdlModelConverter tConverter = (IdlModelConverter)getModelConverter();
		
		//////////////////////////////////////////////
		// Converts names
		//////////////////////////////////////////////
		setName(tConverter.convertName(this, getName(), getFactory().getProperty()));

		for (
			java.util.Iterator tIte = attributeIterator();
			tIte.hasNext();
			) {
			IdlAttribute tAttribute = (IdlAttribute)tIte.next();
			
			tAttribute.setName(tConverter.convertName(tAttribute, tAttribute.getName(), getFactory().getProperty()));
		}
		
		//////////////////////////////////////////////
		// Renames overloaded operations.
		//////////////////////////////////////////////
		Map tMap = CommonUtilities.newMap();
		for (
			java.util.Iterator tIte = operationIterator();
			tIte.hasNext();
			) {
			IdlOperation tOperation = (IdlOperation)tIte.next();
			String tName = tOperation.getName();
			List tOperations = (List)tMap.get(tName);
			if (tOperations == null) {
				tOperations = CommonUtilities.newList();
				tMap = CommonUtilities.put(tMap, tName, tOperations).getResult();
			}
			tOperations = CommonUtilities.add(tOperations, tOperation).getResult();
		}
		
		// Only names shared by two or more operations become overloaded names; a unique name is
		// left untouched.
		for (
				java.util.Iterator tIte = tMap.keySet().iterator();
				tIte.hasNext();
				) {
				String tName = (String)tIte.next();
				List tOperations = (List)tMap.get(tName);
				if (tOperations.size() > 1) {
					for (int m = 0; m < tOperations.size(); m++) {
						IdlOperation tOperation = (IdlOperation)tOperations.get(m); 
						tOperation.setName(tConverter.toOverloadedName(tOperation, getFactory().getProperty()));
					}
				}
		}
		
		//////////////////////////////////////////////
		// Renames operations having the same name, ignore case.
		//////////////////////////////////////////////
		tMap = CommonUtilities.newMap();
		for (
			java.util.Iterator tIte = operationIterator();
			tIte.hasNext();
			) {
			IdlOperation tOperation = (IdlOperation)tIte.next();
			// Grouping uses the overloaded name in lower case, so operations that differ only in
			// case after overloading are given case-sensitive names.
			String tName = tConverter.toOverloadedName(tOperation, getFactory().getProperty()).toLowerCase();
			List tOperations = (List)tMap.get(tName);
			if (tOperations == null) {
				tOperations = CommonUtilities.newList();
				tMap = CommonUtilities.put(tMap, tName, tOperations).getResult();
			}
			tOperations = CommonUtilities.add(tOperations,tOperation).getResult();
		}
		
		// Converts case sensitive.
		for (
				java.util.Iterator tIte = tMap.keySet().iterator();
				tIte.hasNext();
				) {
				String tName = (String)tIte.next();
				List tOperations = (List)tMap.get(tName);
				if (tOperations.size() > 1) {
					for (int m = 0; m < tOperations.size(); m++) {
						IdlOperation tOperation = (IdlOperation)tOperations.get(m); 
						tOperation.setName(tConverter.toCaseSensitiveName(tOperation, getFactory().getProperty()));
					}
				}
		}
		
		//////////////////////////////////////////////
		// Renames attributes having the same name, ignore case.
		//////////////////////////////////////////////
		tMap = CommonUtilities.newMap();
		for (
			java.util.Iterator tIte = attributeIterator();
			tIte.hasNext();
			) {
			IdlAttribute tAttribute = (IdlAttribute)tIte.next();
			String tName = tAttribute.getName().toLowerCase();
			List tAttributes = (List)tMap.get(tName);
			if (tAttributes == null) {
				tAttributes = CommonUtilities.newList();
				tMap = CommonUtilities.put(tMap, tName, tAttributes).getResult();
			}
			tAttributes = CommonUtilities.add(tAttributes, tAttribute).getResult();
		}
		
		// Converts case sensitive.
		for (
				java.util.Iterator tIte = tMap.keySet().iterator();
				tIte.hasNext();
				) {
				String tName = (String)tIte.next();
				List tAttributes = (List)tMap.get(tName);
				if (tAttributes.size() > 1) {
					for (int m = 0; m < tAttributes.size(); m++) {
						IdlAttribute tAttribute = (IdlAttribute)tAttributes.get(m); 
						tAttribute.setName(tConverter.toCaseSensitiveName(tAttribute, getFactory().getProperty()));
					}
				}
		}
			
		//////////////////////////////////////////////
		// Makes operation and attribute names unique, ignore case.
		//////////////////////////////////////////////		
		List tNames = CommonUtilities.add(CommonUtilities.newList(), getName().toLowerCase()).getResult();
		
		// The class name is seeded into the taken names first, so an operation or attribute
		// spelled like the class in any case gets a trailing underscore.
		for (
			java.util.Iterator tIte = operationIterator();
			tIte.hasNext();
			) {
			IdlOperation tOperation = (IdlOperation)tIte.next();
			String tNewName = tOperation.getName().toLowerCase();
			String tTail = "";
			// Names are compared in lower case, so "Get" and "get" collide; each collision adds
			// one more underscore, e.g. "get" taken twice gives "get__".
			while (tNames.contains(tNewName)) {
				tTail = tTail + "_";
				tNewName = tOperation.getName().toLowerCase() + tTail;
			}
			
			// Remember name.
			tNames = CommonUtilities.add(tNames, tNewName).getResult();
			
			// Renames
			tOperation.setName(tOperation.getName() + tTail);
		}
		
		// Attributes share the same name list as operations, so an attribute clashing with an
		// operation is renamed too, never the operation.
		for (
			java.util.Iterator tIte = attributeIterator();
			tIte.hasNext();
			) {
			IdlAttribute tAttribute = (IdlAttribute)tIte.next();
			String tNewName = tAttribute.getName().toLowerCase();
			String tTail = "";
			while (tNames.contains(tNewName)) {
				tTail = tTail + "_";
				tNewName = tAttribute.getName().toLowerCase() + tTail;
			}			

			// Remember name.
			tNames = CommonUtilities.add(tNames, tNewName).getResult();
			
			// Renames
			tAttribute.setName(tAttribute.getName() + tTail);
		}
		

		
		//////////////////////////////////////////////
		// Adds attributes from associations and 
		// creates accessor operations for attributes.
		//////////////////////////////////////////////
		boolean tImplementAbstract = new Boolean((String)getFactory().getProperty().get("implement-abstract-operations")).booleanValue();
		
		p_addAttributes();
		p_addOperations();
		
		//////////////////////////////////////////////
		// Implements abstract elements.
		//////////////////////////////////////////////
		if (tImplementAbstract) {
		p_inheritanceAttributes();
		p_inheritanceOperations();
		}

		//////////////////////////////////////////////
		// Removes duplicated attributes and operations.
		//////////////////////////////////////////////
		removeInvalidAttributes();
		removeInvalidOperations();
		
		// Without a factory id the parent is not performed.
		if (getFactory().hasId(this) == false) {
			return;
		}
		
		// The parent is performed after this class, so a containing class runs its own steps once
		// this one is finished.
		ITemplateObject aParent = getParent();
		if (aParent != null) {
			aParent.perform();
		}
	}
	
	@Override
	protected boolean removeContainmentClass(TemplateClass aClass) {
		return super.removeContainmentClass(aClass);		
	}
	
	/**
	 * Removes attributes whose name was already seen, keeping the first in iteration order and
	 * reporting each later one, then removes unnamed attributes unless
	 * "generate-unnamed-attribute" is true.
	 */
	public void removeInvalidAttributes() {
		// The "" prefix turns a missing property into "null", which parses as false, so unnamed
		// attributes are removed by default.
		boolean tGenerateUnnamedAttribute = Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute")).booleanValue();

		List tNames = CommonUtilities.newList();
		List tRemovedAttributes = CommonUtilities.newList();
		List tNoNameAttributes = CommonUtilities.newList();
		
		for (
				java.util.Iterator tIte = attributeIterator();
				tIte.hasNext();
				) {
			IdlAttribute tAttribute = (IdlAttribute)tIte.next();
		
			// Attributes are prepared before their names are read, since the comparison uses the
			// name at this point.
			tAttribute.t_prepare();
			
			ListChange tResult = CommonUtilities.add(tNames, tAttribute.getName());
			tNames = tResult.getResult();
			
			// An unchanged list means the name was already present; this relies on add reporting
			// no change for a duplicate.
			if (tResult.isChanged() == false) {
				tRemovedAttributes = CommonUtilities.add(tRemovedAttributes, tAttribute).getResult();
			}
						
			if (tGenerateUnnamedAttribute == false && (CommonUtilities.isEmpty(tAttribute.getName()))) {			
				tNoNameAttributes = CommonUtilities.add(tNoNameAttributes, tAttribute).getResult();				
			}
		}
		
		// Removal is deferred until iteration ends, so the attribute iterator is never modified
		// while in use.
		while (tRemovedAttributes.isEmpty() == false) {
			TemplateAttribute tAttribute = (TemplateAttribute)tRemovedAttributes.remove(0);
			removeAttribute(tAttribute);
			
			IdlWarning tWarning = new IdlDuplicateAttributeWarning(this, (IdlAttribute)tAttribute);
			getFactory().notifyErrorOccurred(tWarning.getMessage(), tAttribute, tWarning);
		}
		
		while (tNoNameAttributes.isEmpty() == false) {
			TemplateAttribute tAttribute = (TemplateAttribute)tNoNameAttributes.remove(0);				
			removeAttribute(tAttribute);
		}
	}
	
	/**
	 * Operations are duplicates when name and parameter type names match, for example "set(long,
	 * string)"; return types are ignored.
	 */
	public void removeInvalidOperations() {
		boolean tGenerateUnnamedAttribute = Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute")).booleanValue();
		List tSignatures = CommonUtilities.newList();
		List tRemovedOperations = CommonUtilities.newList();
		List tNoNameOperations = CommonUtilities.newList();
		for (
				java.util.Iterator tIte = operationIterator();
				tIte.hasNext();
				) {
			IdlOperation tOperation = (IdlOperation)tIte.next();
			
			// The same "generate-unnamed-attribute" property also governs unnamed operations; an
			// unnamed operation is never entered into the signature list.
			if (tGenerateUnnamedAttribute == false && (CommonUtilities.isEmpty(tOperation.getName()))) {			
				tNoNameOperations = CommonUtilities.add(tNoNameOperations, tOperation).getResult();				
			} else {
						
				tOperation.t_prepare();
				
				String tSignature = tOperation.getName() + "(";
				for (
						java.util.Iterator tPramIte = tOperation.parameterIterator();
						tPramIte.hasNext();
						) {
						IdlParameter tParameter = (IdlParameter)tPramIte.next();
						// Each parameter is prepared before its type name is read into the
						// signature.
						tParameter.t_prepare();			
						
						tSignature = tSignature + tParameter.t_getTypeName();
					
						if (tPramIte.hasNext()) {
							tSignature = tSignature + ", ";
						}
				}
				tSignature  = tSignature + ")";
				
				ListChange tResult = CommonUtilities.add(tSignatures, tSignature);
				tSignatures = tResult.getResult();
				
				if (tResult.isChanged() == false) {
						tRemovedOperations = CommonUtilities.add(tRemovedOperations, tOperation).getResult();
				}
		 	}
		}
		
		// Later duplicates are removed and reported as errors, while the first operation with a
		// signature is kept.
		while (tRemovedOperations.isEmpty() == false) {
			TemplateOperation tOperation = (TemplateOperation)tRemovedOperations.remove(0);
			removeOperation(tOperation);
			
			IdlWarning tWarning = new IdlDuplicateOperationWarning(this, (IdlOperation)tOperation);
			getFactory().notifyErrorOccurred(tWarning.getMessage(), tOperation, tWarning);
		}
		
		while (tNoNameOperations.isEmpty() == false) {
			TemplateOperation tOperation = (TemplateOperation)tNoNameOperations.remove(0);																	
			removeOperation(tOperation);
		}
	}	
		
	/**
	 * Sets value by languages order.
	 *
	 */
	@Override
	public void setValuesByLanguagesOrder() {

		super.setValuesByLanguagesOrder();

		// Final and sealed are kept in step: either one set makes both set.
		setFinal(this.isFinal() || this.isSealed());
		setSealed(this.isFinal());
	}
	
	
	/**
	 * Gets the abstract keyword of this class. If this class is abstract,
	 * return "abstract ", or empty otherwise.
	 * 
	 * @return the abstract of this class
	 */
	public String t_getAbstract() {
		String tResult = null;
		
		if (isAbstract() == false) {
			tResult = "";
		} else {
			tResult = "abstract ";
		}
		
		return tResult;
	}	

	/**
	 * Gets definition name of class, which is the name of class. This method
	 * will surround the name with characters.
	 * 
	 * @return definition name of class.
	 */
	public String t_getDefinitionName() {
		return "__" + t_getFileFullName().replaceAll("/", "__") + "_idl__";
	}	
	
	/**
	 * Gets the documentation of this class.
	 * 
	 * @return the documentation followed by a line separator, or empty
	 */
	public String t_getDocumentation() {
		String tDocument = getDocumentation();
		String tResult = null;
		
		if (CommonUtilities.isEmpty(tDocument) == true) {
			tResult = "";
		} else {
			tResult = tDocument + CommonUtilities.lineSeparator();
		}
		
		return tResult;
	}
		
	/**
	 * Gets the documentation of this class with indentation.
	 * 
	 * @param anIndentation
	 *            an indentation, of a string data type
	 * @return the indented documentation, or empty
	 */
	public String t_getDocumentation(String anIndentation) {
		String tResult = null;
	
		String tDocument = t_getDocumentation();
	
		if (CommonUtilities.isEmpty(tDocument) == true) {
			tResult = "";
		} else {
			String[] tLines = CommonUtilities.splitLines(tDocument);
			for (int i = 0; i < tLines.length; i++) {
				tDocument = (i == 0) ?
									"":
									tDocument + CommonUtilities.lineSeparator();
				tDocument = tDocument + anIndentation + tLines[i];
			}
			
			tResult = tDocument + CommonUtilities.lineSeparator();
		}
		
		return tResult;
	}
		
	/**
	 * Gets file name of this class. If this class has a duplicated name, the
	 * name mapped for it is returned.
	 * 
	 * @return file name for checking duplicate or saving IDL file
	 */
	public String t_getFileName() {
		Map tDuplicatedNames = (Map)CommonUtilities.get(getFactory().getProperty(), "duplicatedName");
		
		String tResult = null;
		// A class whose id is mapped under "duplicatedName" uses the mapped name for its file;
		// otherwise its own name.
		if (CommonUtilities.containsKey(tDuplicatedNames, getId()) == true) {
			tResult = (String)CommonUtilities.get(tDuplicatedNames, getId());
		} else {
			tResult = getName();
		}
		
		return tResult;
	}
	
	/**
	 * Gets the file path of this class, which is its name.
	 * 
	 * @return file path of this class
	 */
	public String t_getFilePath() {
		String tResult = getName();
		return tResult;
	}	
	
	/**
	 * Gets the full path with package name of this class. This path uses for
	 * checking duplicate name before save or override file. Replace ':' with
	 * '_' and add iteration at the end of name.
	 * 
	 * @param anIteration
	 *            iteration of the same name, this is for making name unique for
	 *            checking duplicates
	 * @return full path through package of this class
	 */
	public String t_getFilePathForCheckDuplicate(int anIteration) {
		// Colons become underscores, so "a::b" and class "C" with iteration 2 give "a__b__C__2";
		// with no package it is "C__2".
		String tResult = t_getFullPackage().replaceAll(":", "_");
		
		if (CommonUtilities.isEmpty(tResult) == false) {
			tResult = tResult + "__";
		}
		
		tResult = tResult + getName() + "__" + anIteration;

		return tResult;
	}	
	
	/**
	 * Gets the full path with package name of this class. This path uses for
	 * checking duplicate name before save or override file.
	 * 
	 * @param anIteration
	 *            iteration of the same name, this is for making name unique for
	 *            checking duplicates
	 * @return full path through package of this class
	 */
	public String t_getFilePathForSetDuplicate(int anIteration) {
		String tResult = t_getFilePathForCheckDuplicate(anIteration);

		return tResult;
	}	
	
	/**
	 * Gets the full name through package of this class.
	 * 
	 * @return full name of this class
	 */
	public String t_getFullName() {
		String tResult = null;
		
		String tFullPackage = t_getFullPackage();
		
		if (CommonUtilities.isEmpty(tFullPackage)) {
			tResult = getName();
		} else {
			tResult = tFullPackage + "::" + getName();
		}
		
		return tResult;
	}
	
	/**
	 * Gets the full package of this class, such as com::vp::plugin.
	 * 
	 * @return full package of this class
	 */
	public String t_getFullPackage() {
		
		// Packages are pushed innermost first and popped outermost first, so the result reads from
		// the top package down, joined with "::".
		Stack tStack = CommonUtilities.newStack();
		
		ITemplateObject tParent = getParent();
		while (tParent != null) {
			// Only IdlPackage ancestors count; other containers, such as an enclosing class, add
			// nothing to the package.
			if (tParent instanceof IdlPackage) {
				tStack = CommonUtilities.add(tStack, tParent).getResult();
			}
			tParent = tParent.getParent();
		}
		
		String tResult = "";
		while (tStack.isEmpty() == false) {
			IdlPackage tPackage = (IdlPackage)tStack.pop();
			if (tResult.length() != 0) {
				tResult = tResult + "::";
			}
			tResult = tResult + tPackage.t_getName();
		}
		
		return tResult;
	}
	
	/**
	 * Returns the full names of generalized and realized classes separated by
	 * ", ", such as ": aClass_a " (note that the result will be returned with
	 * a space at the end).
	 * 
	 * @return a string of generalization and realization of this class or empty
	 *         string if it does not have extend or implement each other.
	 */
	public String t_getGeneralizationRealization() {
		String tResult = null;
		
		Class tClass = TemplateClass.class;
		List tElements = CommonUtilities.newList();

		for (		
			java.util.Iterator tIte = generalizationIterator();
			tIte.hasNext();
			) {
				TemplateGeneralization tGeneralization = (TemplateGeneralization)tIte.next();
				ITemplateObject tFromElement = tGeneralization.getFromElement();
				
				tElements = CommonUtilities.addIfInstance(tElements, tFromElement, tClass);
		}	
		
		for (		
			java.util.Iterator tIte = realizationIterator();
			tIte.hasNext();
			) {
				TemplateRealization tRealization = (TemplateRealization)tIte.next();
				ITemplateObject tFromElement = tRealization.getFromElement();
				
				tElements = CommonUtilities.addIfInstance(tElements, tFromElement, tClass);
		}
		
		tResult = "";
		
		// Each entry is cast to IdlClass, so every TemplateClass found here must be an IdlClass.
		for (int i = 0; i < tElements.size(); i++) {
			if (i > 0) {
				tResult = tResult + ", ";
			}
			
			IdlClass tClass2 = (IdlClass)tElements.get(i);
			
			tResult = tResult + tClass2.t_getFullName();
		}
		
		if (CommonUtilities.isEmpty(tResult) == false) {
			// A non-empty list gets a leading ": " and a trailing space, e.g. ": A, m::B "; no
			// parents gives "".
			tResult = ": " + tResult + " ";
		}
		
		return tResult;
	}	
	
	public TemplateClass[] t_getImportClasses() {
		
		return t_getImportClasses(false);
	}
	
	/**
	 * Gets the IDL classes referenced by this class. If anExcludeSamePackage
	 * is true, classes in the same package as this class are left out.
	 */
	public TemplateClass[] t_getImportClasses(boolean anExcludeSamePackage) {
		
		final String tFullPackage = t_getFullPackage();

		Class tClass = TemplateClass.class; 		
		List tElements = null;
		
		for (
			java.util.Iterator tIte = attributeIterator();
			tIte.hasNext();
			) {
			TemplateAttribute tAttribute = (TemplateAttribute)tIte.next();
			ITemplateClass_TemplateDataType tType = IdlUtilities.resolveTextType(tAttribute.getType());
			
			tElements = CommonUtilities.addIfInstance(tElements, tType, tClass);			
		}
		
		for (
			java.util.Iterator tIte = operationIterator();
			tIte.hasNext();
			) {
			TemplateOperation tOperation = (TemplateOperation)tIte.next();
			
			tElements = CommonUtilities.addIfInstance(tElements, IdlUtilities.resolveTextType(tOperation.getReturnType()), tClass);
			
			for (
				java.util.Iterator tParIte = tOperation.parameterIterator();
				tParIte.hasNext();
				) {
				TemplateParameter tParameter = (TemplateParameter)tParIte.next();
				ITemplateClass_TemplateDataType tType = IdlUtilities.resolveTextType(tParameter.getType());
				
				tElements = CommonUtilities.addIfInstance(tElements, tType, tClass);
			}
			
			for (
				java.util.Iterator tExcIte = tOperation.raisedExceptionIterator();
				tExcIte.hasNext();
				) {
				ITemplateClass_TemplateDataType tType = (ITemplateClass_TemplateDataType)tExcIte.next();
				tElements = CommonUtilities.addIfInstance(tElements, IdlUtilities.resolveTextType(tType), tClass);
			}
			
		}
		
		for (
			java.util.Iterator tIte = templateParameterIterator();
			tIte.hasNext();
			) {
			TemplateTemplateParameter tTParameter = (TemplateTemplateParameter)tIte.next();
			for (
				java.util.Iterator tTTIte = tTParameter.typeIterator();
				tTTIte.hasNext();
				) {
				ITemplateObject tElement = (ITemplateObject)tTTIte.next();
				
				tElements = CommonUtilities.addIfInstance(tElements, tElement, tClass);
			}
		}
		
		for (		
			java.util.Iterator tIte = generalizationIterator();
			tIte.hasNext();
			) {
				TemplateGeneralization tGeneralization = (TemplateGeneralization)tIte.next();
				ITemplateObject tFromElement = tGeneralization.getFromElement();
				
				tElements = CommonUtilities.addIfInstance(tElements, tFromElement, tClass);
		}	
		
		for (		
			java.util.Iterator tIte = realizationIterator();
			tIte.hasNext();
			) {
				TemplateRealization tRealization = (TemplateRealization)tIte.next();
				ITemplateObject tFromElement = tRealization.getFromElement();
				
				tElements = CommonUtilities.addIfInstance(tElements, tFromElement, tClass);
		}
		
		// Includes imported class from containment classes.
		for (
			java.util.Iterator tIte = containmentClassIterator();
			tIte.hasNext();
			) {
			TemplateClass tContainmentClass = (TemplateClass)tIte.next();
			if (tContainmentClass instanceof IdlClass) {
				// Containment classes add their own imports, computed without the same-package
				// exclusion.
				tElements = CommonUtilities.addAllIfInstance(tElements, ((IdlClass)tContainmentClass).t_getImportClasses(), tClass);
			}
		}
		
		// This class is removed so it never imports itself; the later remove does the same for the
		// filtered list.
		tElements = CommonUtilities.remove(tElements, this).getResult();
		TemplateClass[] tResult = (TemplateClass[])CommonUtilities.toArray(
														tElements, 
														getFactory().getImplementation(tClass)
														);
		

		List tElements2 = CommonUtilities.newList();
		
		for (int i = 0; i < tResult.length; i++) {
			// Only IdlClass entries survive here; other TemplateClass implementations are dropped.
			if (tResult[i] instanceof IdlClass) {
				IdlClass tForwardClass = (IdlClass)tResult[i];
				
				if (anExcludeSamePackage == false) {
					tElements2 = CommonUtilities.add(tElements2, tResult[i]).getResult();
				} else {
					String tFullPackageOth = tForwardClass.t_getFullPackage();
	
					// With exclusion on, a class in the same package is left out, compared by full
					// package string.
					if (CommonUtilities.isEqual(tFullPackageOth, tFullPackage) == false) {
						tElements2 = CommonUtilities.add(tElements2, tResult[i]).getResult();
					}
				}
			}
		}
		
		tElements2.remove(this);
		tResult = (TemplateClass[])CommonUtilities.toArray(
											tElements2,
											TemplateClass.class
											);
		
		return tResult;
	}
	
	/**
	 * Return the list of forward declaration class in the given package.
	 * 
	 * @return array of forward declaration classes
	 */
	public TemplateClass[] t_getForwardDecrationClasses(String aFullPackage) {
		List tForwardDeclarations = CommonUtilities.newList();
		
		TemplateClass[] tClasses = t_getImportClasses();
		
		for (int i = 0; i < tClasses.length; i++) {
			IdlClass tForwardClass = (IdlClass)tClasses[i];
			
			String tFullPackageOth = tForwardClass.t_getFullPackage();
			boolean tForwardDeclaration = false;

			// Only classes in the given package that are neither enumerations nor exceptions are
			// forward declared.
			if (aFullPackage.equals(tFullPackageOth)) {
				if (tForwardClass instanceof IdlEnum) {
					tForwardDeclaration = false;
				} else {
					// Exceptions are never forward declared, even in the same package.
					tForwardDeclaration = (tForwardClass.isException() == false);
				}
			} else {
				tForwardDeclaration = false;
			}
			
			if (tForwardDeclaration) {
				tForwardDeclarations = CommonUtilities.add(tForwardDeclarations, tClasses[i]).getResult();
			}
		}
		
		TemplateClass[] tResult = (TemplateClass[])CommonUtilities.toArray(
														tForwardDeclarations,
														TemplateClass.class
														);
		
		return tResult;
	}
		
	/**
	 * Gets the name of class. The name is got from unmapped duplicated namer,
	 * if this class has duplicated name.
	 * 
	 * @return name of class.
	 */
	public String t_getName() {
		String tResult = getName();
		
		Map tDuplicatedNames = (Map)CommonUtilities.get(getFactory().getProperty(), "duplicatedName");
		
		if (CommonUtilities.containsKey(tDuplicatedNames, getId()) == true) {
			tResult = (String)CommonUtilities.get(tDuplicatedNames, getId());
			
			if (CommonUtilities.isEmpty(tResult) == false) {
				String tOrg = IdlUtilities.getOriginalName(this, getFactory().getProperty());
				// The mapped name is cut back to start at the last occurrence of the original
				// name; if it is not found the whole mapped name is kept.
				int tIndex = tResult.lastIndexOf(tOrg);
				if (tIndex >= 0 && tIndex < tResult.length()) {
					tResult = tResult.substring(tIndex);
				}
			}
		}
		
		return tResult;
	}	
	
	/**
	 * Return all packages of this class and its import classes, leaving out
	 * enumerations and exceptions.
	 * 
	 * @return sorted array of package names
	 */
	public String[] t_getForwardDecrationPackages() {
		TemplateClass[] tImportClasses = t_getImportClasses();
		List tPackages = CommonUtilities.newList();
		
		// Enumerations and exceptions contribute none of their own packages; only the packages of
		// the remaining import classes are listed for them.
		if (this instanceof IdlEnum) {
			;
		} else {
			if (isException() == true) {
				;
			} else {
				String tFullPackage = "";
				for (
					java.util.Iterator tIte = t_packageIterator();
					tIte.hasNext();
					) {
					String tPackage = (String)tIte.next();
					
					if (CommonUtilities.isEmpty(tFullPackage) == false) {
						tFullPackage = tFullPackage + "::";
					}
					tFullPackage = tFullPackage + tPackage;
					if (tPackages.contains(tFullPackage) == false) {
						tPackages = CommonUtilities.add(tPackages, tFullPackage).getResult();
					}
				}
			}
		}
		
		for (int i = 0; i < tImportClasses.length; i++) {
			IdlClass tCls = (IdlClass)tImportClasses[i];
			
			if (tCls instanceof IdlEnum) {
				continue;
			} else {
				if (tCls.isException() == true) {
					continue;
				}
			}
			
			String tFullPackage = "";
			for (
				java.util.Iterator tIte = tCls.t_packageIterator();
				tIte.hasNext();
				) {
				String tPackage = (String)tIte.next();
				
				if (CommonUtilities.isEmpty(tFullPackage) == false) {
					tFullPackage = tFullPackage + "::";
				}
				tFullPackage = tFullPackage + tPackage;
				if (tPackages.contains(tFullPackage) == false) {
					tPackages = CommonUtilities.add(tPackages, tFullPackage).getResult();
				}
			}
		}
		
		String[] tResult = (String[])CommonUtilities.toArray(
												tPackages,
												String.class
												);
		
		// Packages are sorted by string, so a parent such as "a" comes before "a::b".
		Arrays.sort(tResult);
		return tResult;
	}
	
	public String t_getTypeName() {
		String tResult = null;
		if (isInterface()) {
			tResult = "interface";
		} else if (isException()) {
			tResult = "exception";
		} else {
			tResult = "valuetype";
		}
		
		return tResult;
	}
	
	/**
	 * Count the size of import classes.
	 * 
	 * @return size of import class
	 */
	public int t_importClassesCount() {
		return t_getImportClasses().length;
	}
	
	/**
	 * Checks whether this class is a enumeration. It is used for generating
	 * method with enumeration.
	 * 
	 * @return true, if this class is a enumeration, or false otherwise.
	 */
	public boolean t_isEnum() {
		return this instanceof IdlEnum;
	}
	
	/**
	 * Gets package iterator that contains each package name without any
	 * separation, such as module::class will return iterator with module, and
	 * class
	 * 
	 * @return iterator of package name
	 */
	public java.util.Iterator t_packageIterator() {
		String tFullPackage = t_getFullPackage();
		List tPackages = CommonUtilities.createList(false);
		
		if (CommonUtilities.isEmpty(tFullPackage) == false) {
			// Splitting on "::" turns "a::b" into "a" then "b"; an empty package yields an empty
			// iterator.
			String[] tTokens = tFullPackage.split("::");
			for (int i = 0; i < tTokens.length; i++) {
				tPackages = CommonUtilities.append(tPackages, tTokens[i], false).getResult();
			}
		}
		
		return tPackages.iterator();		
	}
	
	public void t_prepare() {
		performForPrepare();
	}
	
	/**
	 * Return true if this class is exception otherwise false;
	 * @return whether this class is an exception
	 */
	public boolean isException() {
		ensureInitiate();
		
		return _exception;
	}
	
	public String t_getFileFullName() {
		return getName();
	}
}
