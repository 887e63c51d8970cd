/*
 * Hands each language-specific value of a code model object back through a hook that a language's
 * converter can override, and matches attribute accessors to operations a class already declares.
 * The convert methods form one flat set, one per attribute and language variant, each taking the
 * template object, the value and a map. setGetterSetterReference drives the accessor matching: a
 * GetterSetterNameConverter picks one setter name and one getter name from the candidates, then
 * the class's operations are scanned and matching ones get a template reference. The converter
 * interfaces differ only in how they pick a name: the first candidate, the first the validator
 * accepts, or the first one the class already uses.
 */
package com.vp.instantgenerator.templatecodemodel.code;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import com.vp.instantgenerator.templatecodemodel.ConvertStructure;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateModelConverter;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindInfo;

import core.util.CollectionUtil;

/**
 * The code model's converter: every language-specific value is kept as the model gives it; a
 * language's converter overrides the values it changes.
 */
public class CodeModelConverter extends TemplateModelConverter implements ICodeModelConverter {

	/**
	 * The converter keeps no field of its own; the structure goes to TemplateModelConverter, so
	 * CodeModelFactory can build one instance and reuse it for every lookup.
	 */
	public CodeModelConverter(ConvertStructure convertStructure) {
		super(convertStructure);
	}

	/**
	 * Every convert method from here to convertWithEvent returns value as it came, so a subclass
	 * that overrides one method changes only that attribute and leaves the others as the model
	 * gives them.
	 */
	public boolean convertActionScriptConst(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertActionScriptFinal(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public String convertActionScriptMetadataTag(ITemplateObject template, String value, Map map) {
		return value;
	}

	public String convertBlock(ITemplateObject template, String value, Map map) {
		return value;
	}

	/**
	 * The int is handed back without any range check, so whatever code the model stored reaches
	 * the template.
	 */
	public int convertCharset(ITemplateObject template, int value, Map map) {
		return value;
	}

	public String convertCode(ITemplateObject template, String value, Map map) {
		return value;
	}

	public boolean convertConst(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public String convertDeclarativeAttribute(ITemplateObject template, String value, Map map) {
		return value;
	}

	public boolean convertDelegate(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public String convertDllName(ITemplateObject template, String value, Map map) {
		return value;
	}

	/**
	 * The DotNet-prefixed methods are separate hooks from the unprefixed ones, so overriding
	 * convertCharset leaves convertDotNetCharset at its default.
	 */
	public int convertDotNetCharset(ITemplateObject template, int value, Map map) {
		return value;
	}

	public boolean convertDotNetConst(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public String convertDotNetDeclarativeAttribute(ITemplateObject template, String value, Map map) {
		return value;
	}

	public boolean convertDotNetDelegate(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public String convertDotNetDllName(ITemplateObject template, String value, Map map) {
		return value;
	}

	public boolean convertDotNetExtern(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertDotNetFriend(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertDotNetIndexer(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertDotNetInline(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertDotNetInterface(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public int convertDotNetManageType(ITemplateObject template, int value, Map map) {
		return value;
	}

	public int convertDotNetMethodKind(ITemplateObject template, int value, Map map) {
		return value;
	}

	public boolean convertDotNetNew(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public int convertDotNetOperatorType(ITemplateObject template, int value, Map map) {
		return value;
	}

	public boolean convertDotNetOptional(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertDotNetOverload(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertDotNetOverride(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertDotNetParams(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public String convertDotNetProcedureName(ITemplateObject template, String value, Map map) {
		return value;
	}

	public boolean convertDotNetReadonly(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertDotNetReturnTypeConst(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertDotNetSealed(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertDotNetShadow(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertDotNetStatic(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public int convertDotNetStorage(ITemplateObject template, int value, Map map) {
		return value;
	}

	public String convertDotNetTypeModifier(ITemplateObject template, String value, Map map) {
		return value;
	}

	public boolean convertDotNetUnsafe(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertDotNetVirtual(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertDotNetVolatile(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertDotNetWithEvent(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertExtern(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertFinal(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public String convertFixed(ITemplateObject template, String value, Map map) {
		return value;
	}

	public String convertForm(ITemplateObject template, String value, Map map) {
		return value;
	}

	public boolean convertFriend(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertIndexer(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertInline(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertInterface(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	/**
	 * The Java-prefixed hooks are likewise independent of convertFinal, convertNative,
	 * convertStatic and the other unprefixed ones.
	 */
	public boolean convertJavaFinal(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertJavaInterface(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertJavaNative(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertJavaStatic(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertJavaSynchronized(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertJavaTransient(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertJavaVolatile(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	/**
	 * The language string passes through as given; a subclass can rewrite it to steer which
	 * language's values a template sees.
	 */
	public String convertLanguage(ITemplateObject template, String value, Map map) {
		return value;
	}

	public int convertManageType(ITemplateObject template, int value, Map map) {
		return value;
	}

	public String convertMetadataTag(ITemplateObject template, String value, Map map) {
		return value;
	}

	public int convertMethodKind(ITemplateObject template, int value, Map map) {
		return value;
	}

	public boolean convertNative(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertNew(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public String convertNillable(ITemplateObject template, String value, Map map) {
		return value;
	}

	public int convertOperatorType(ITemplateObject template, int value, Map map) {
		return value;
	}

	public boolean convertOptional(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertOverload(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertOverride(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertParams(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public String convertProcedureName(ITemplateObject template, String value, Map map) {
		return value;
	}

	public boolean convertReturnTypeConst(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertSealed(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertShadow(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertStatic(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	/**
	 * The stereotype variants are hooks of their own, apart from convertInterface and
	 * convertTypedef.
	 */
	public boolean convertStereotypeInterface(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertStereotypeTypedef(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public int convertStorage(ITemplateObject template, int value, Map map) {
		return value;
	}

	public boolean convertSynchronized(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertTransient(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertTypedef(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertUnsafe(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public String convertUse(ITemplateObject template, String value, Map map) {
		return value;
	}

	public boolean convertVirtual(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertVolatile(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	public boolean convertWithEvent(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	/** Picks the accessor name among the candidate names of an attribute: the first unless told otherwise. */
	public interface GetterSetterNameConverter {

		/**
		 * iterator().next() on an empty collection throws NoSuchElementException;
		 * setGetterSetterReference never calls this with a null or empty collection.
		 */
		default String getSetterName(CodeAttribute attribute, Collection alternateNames) {
			return (String) alternateNames.iterator().next();
		}

		default String getGetterName(CodeAttribute attribute, Collection alternateNames) {
			return (String) alternateNames.iterator().next();
		}

		/** The body of an operation taken as the accessor: the accessor's template run on the attribute. */
		default TemplateOperation.Reference getReference(CodeAttribute attribute, String templateFile) {
			// The reference pairs the attribute with the accessor's template file name, so the
			// operation's body is produced from that template rather than written by hand.
			return new TemplateOperation.FileReference(attribute, templateFile);
		}
	}

	/** Whether an operation the class already has was taken as the setter or getter. */
	public static class GetterSetterReferenceResult {

		/**
		 * Both flags start false and are set only when a matching operation is given a reference.
		 */
		public boolean changedSetter;

		public boolean changedGetter;
	}

	/**
	 * An operation of the class that has no body of its own and matches an accessor of the
	 * attribute (the setter: the setter name and one parameter of the attribute's type; the getter:
	 * the getter name and no parameter) gets the accessor template as its body, so no second
	 * accessor is generated. The result says which of the two were found.
	 */
	public static GetterSetterReferenceResult setGetterSetterReference(TemplateClass templateClass, CodeAttribute attribute,
			GetterSetterNameConverter nameConverter, ITemplateClass_TemplateDataType type, String typeModifier,
			TemplateTemplateTypeBindInfo templateTypeBindInfo, Collection setterNames, ITemplateClass_TemplateDataType setterReturnType,
			String setterTemplate, Collection getterNames, String getterTemplate) {
		// The result is created before the null check, so a caller always gets a non-null result,
		// with both flags false when there is no class.
		GetterSetterReferenceResult result = new GetterSetterReferenceResult();
		if (templateClass == null) {
			return result;
		}
		// A null or empty candidate list gives a null name, which turns off matching for that
		// accessor. Example: setterNames ["setFoo", "setfoo"] with the default converter gives
		// "setFoo".
		String setterName = setterNames == null || setterNames.isEmpty() ? null : nameConverter.getSetterName(attribute, setterNames);
		String getterName = getterNames == null || getterNames.isEmpty() ? null : nameConverter.getGetterName(attribute, getterNames);
		for (Iterator iterator = templateClass.operationIterator(); iterator.hasNext();) {
			TemplateOperation operation = (TemplateOperation) iterator.next();
			// An operation that already has a reference is passed over, so a body set earlier is
			// never replaced.
			if (operation.hasReference()) {
				continue;
			}
			// Example: setter name "setFoo" and attribute type int match setFoo(int) but not
			// setFoo() or setFoo(int, int). The parameter type is compared with type through
			// CollectionUtil.isSameType.
			if (!result.changedSetter && setterName != null && setterName.equals(operation.getName())
					&& operation.parameterCount() == 1 && CollectionUtil.isSameType(((TemplateParameter) operation.parameterAt(0)).getType(), type)) {
				// Once changedSetter is true, later operations with the same name and signature
				// are left alone, so only the first match in iteration order is taken.
				operation.setReference(nameConverter.getReference(attribute, setterTemplate));
				result.changedSetter = true;
			} else if (!result.changedGetter && getterName != null && getterName.equals(operation.getName())
					&& operation.parameterCount() == 0) {
				operation.setReference(nameConverter.getReference(attribute, getterTemplate));
				result.changedGetter = true;
			}
		}
		// A false flag tells the caller that no existing operation took that accessor.
		return result;
	}

	/** A name converter that takes the first candidate name the validator accepts, none when it accepts none. */
	public interface GetterSetterOperationNameValidator extends GetterSetterNameConverter {

		/**
		 * Returns whether a candidate name is acceptable; the pickers below try candidates in the
		 * collection's order.
		 */
		boolean validate(String name);

		/**
		 * The setter is picked by the same rule as the getter, so overriding getGetterName changes
		 * both.
		 */
		default String getSetterName(CodeAttribute attribute, Collection alternateNames) {
			return getGetterName(attribute, alternateNames);
		}

		default String getGetterName(CodeAttribute attribute, Collection alternateNames) {
			// Example: with candidates ["getX", "isX"] and a validate that rejects "getX", the
			// result is "isX".
			for (Iterator iterator = alternateNames.iterator(); iterator.hasNext();) {
				String name = (String) iterator.next();
				if (validate(name)) {
					return name;
				}
			}
			// The null result makes setGetterSetterReference skip that accessor altogether.
			return null;
		}
	}

	/** A name picker that takes the candidate an operation of the class already has, else the first. */
	public interface ExistingNameConverter extends GetterSetterNameConverter {

		/**
		 * Both setter and getter go through getExistingName, so a name the class already declares
		 * wins over the first candidate.
		 */
		default String getSetterName(CodeAttribute attribute, Collection alternateNames) {
			return getExistingName(attribute, alternateNames);
		}

		default String getGetterName(CodeAttribute attribute, Collection alternateNames) {
			return getExistingName(attribute, alternateNames);
		}
	}

	/**
	 * An accessor source that can also write the accessors of the given names for a class; as the
	 * converter's name picker it takes the candidate an operation of the class already has.
	 */
	public interface GetterSetterReferenceSource extends ExistingNameConverter {

		/**
		 * There is no default body; whoever implements this interface must supply it, while name
		 * picking is inherited from ExistingNameConverter.
		 */
		void generate(TemplateClass templateClass, String[] names, java.io.PrintWriter out);
	}

	/**
	 * The candidate accessor name that an operation of the attribute's class already has, so a
	 * user-written accessor in any of the candidate forms is taken; else the first candidate.
	 */
	public static String getExistingName(CodeAttribute attribute, Collection alternateNames) {
		// If the attribute's parent is not a TemplateClass, the search is skipped and the first
		// candidate is returned.
		if (attribute.getParent() instanceof TemplateClass) {
			// The outer loop runs over the candidates, so candidate order, not operation order,
			// sets the priority. Example: candidates ["getFoo", "isFoo"] and a class with isFoo
			// and getFoo give "getFoo".
			for (Iterator names = alternateNames.iterator(); names.hasNext();) {
				String name = (String) names.next();
				for (Iterator operations = ((TemplateClass) attribute.getParent()).operationIterator(); operations.hasNext();) {
					if (name.equals(((TemplateOperation) operations.next()).getName())) {
						return name;
					}
				}
			}
		}
		// With an empty candidate collection this throws NoSuchElementException, because nothing
		// guards the call.
		return (String) alternateNames.iterator().next();
	}

	/** An attribute that must be readable. */
	public static final String READABLE_MUST = "must";
}
