/*
 * Represents a Java class or interface for template-driven source generation. During perform it
 * gathers members from associations, association classes, the optional hashCode/equals pair and,
 * optionally, inherited abstract operations, then removes duplicate or invalid members. During
 * generation it merges a Velocity template into a `.java` file. The template calls the `t_`
 * methods back to render the package line, imports, modifiers, the extends and implements clauses
 * and type parameters. Settings come from factory properties such as `version`, `java-template`,
 * `generate-dependencies` and the `duplicatedName` map, and outputs from factory arguments such as
 * `template-dir`, `result` and per-parent output containers.
 */
package com.vp.instantgenerator.java;

import com.vp.instantgenerator.java.warnings.JavaDuplicateAttributeWarning;
import com.vp.instantgenerator.java.warnings.JavaDuplicateOperationWarning;
import com.vp.instantgenerator.java.warnings.JavaInterfaceGenericTypeAttributeWarning;
import com.vp.instantgenerator.java.warnings.JavaInterfaceNonPublicAttributeWarning;
import com.vp.instantgenerator.java.warnings.JavaInvalidClassVisibilityWarning;
import com.vp.instantgenerator.java.warnings.JavaWarning;
import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateDependency;
import com.vp.instantgenerator.templatecodemodel.TemplateGeneralization;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;
import com.vp.instantgenerator.templatecodemodel.TemplatePackage;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateRealization;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateParameter;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindDetails;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateTypeBindInfo;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.code.CodeClass;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

import core.util.CollectionUtil;
import core.util.ListChange;
import core.util.TemplateEngine;
import common.velocity.VelocityToolbox;
import core.output.GenerationResult;
import common.output.GeneratedFile;
import core.output.OutputContainer;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;

public class JavaClass extends CodeClass implements IJavaTemplateConstant {
	/**
	 * Enums moved here from the containment classes by `p_updateContainmentClasses`. It is not
	 * initialised and is handed as-is to the `CollectionUtil` helpers, whose returned list is
	 * stored back after every add or remove.
	 */
	private List _enumList;

	public JavaClass(TemplateModelFactory factory, ModelElement modelElement) {
		super(factory, modelElement);
	}

	/**
	 * The list from the `ListChange` is written back to the field, since the helper may return a
	 * different list object. The enum is registered as a child only when the list reports a
	 * change, so child registration follows list membership. The return value is that change flag.
	 */
	protected boolean addEnum(JavaEnum enum1) {
		ListChange listChange = CollectionUtil.add(_enumList, enum1);
		_enumList = listChange.getList();
		if (listChange.isChanged())
			addChild(enum1);
		return listChange.isChanged();
	}

	public Object[] enumArray() {
		// Typed as an array of whatever implementation class the factory maps `JavaEnum` to, not
		// necessarily `JavaEnum` itself.
		return CollectionUtil.toArray(_enumList, getFactory().getImplementation(JavaEnum.class));
	}

	public JavaEnum enumAt(int i) {
		return (JavaEnum) CollectionUtil.itemAt(_enumList, i);
	}

	public int enumCount() {
		return CollectionUtil.size(_enumList);
	}

	public Iterator enumIterator() {
		return CollectionUtil.iterator(_enumList);
	}

	@Override
	protected void i_generateParent() {
		// After the base step, the enclosing element (package or outer class) is generated too, so
		// generating any class pulls its ancestors into generation.
		super.i_generateParent();

		ITemplateObject parent = getParent();
		if (parent != null)
			parent.generate();
	}

	@Override
	protected void i_generateProperty() {
		super.i_generateProperty();

		// Enums are generated after the base properties, in the order they were added by
		// `addEnum`.
		Iterator it = enumIterator();
		while (it.hasNext())
			((JavaEnum) it.next()).generate();
	}

	@Override
	protected void i_generateResult() {
		super.i_generateResult();

		// Both values are read before the early returns below. `result` is only used when the
		// parent supplies no `OutputContainer`.
		String templateDir = (String) getFactory().getArguments().get("template-dir");
		GenerationResult result = (GenerationResult) getFactory().getArguments().get("result");
		// Elements the factory holds no id for produce no output at all.
		if (!getFactory().hasId(this))
			return;
		ITemplateObject parent = getParent();
		// A class nested in another `JavaClass` writes no file of its own.
		if (parent != null && parent instanceof JavaClass)
			return;
		try {
			// Everything the `JavaClass.vm` template reads comes from this context. `rootClass`
			// and `class` both start as this object, and the string properties are passed through
			// unparsed.
			VelocityContext context = new VelocityContext();
			CollectionUtil.putAll(context, VelocityToolbox.defaultTools());
			context.put("args", getFactory().getArguments());
			context.put("rootClass", this);
			context.put("class", this);
			context.put("utilities", new JavaUtilities());
			context.put("template-dir", templateDir);

			context.put("indentation", getFactory().getProperty().get("indentation"));
			context.put("generateAssociationOperations",
					getFactory().getProperty().get("generate-association-operations"));
			context.put("associationImplementation",
					getFactory().getProperty().get("association-implementation"));
			context.put("version", getFactory().getProperty().get("version"));
			context.put("javaTemplate", getFactory().getProperty().get("java-template"));

			// A top-level class is rendered from indentation level "0", given as a string.
			context.put("indentationLevel", "0");
			Template template = TemplateEngine.getInstance().getTemplate(templateDir + "/JavaClass.vm");
			StringWriter stringWriter = new StringWriter();
			template.merge(context, stringWriter);
			OutputContainer oc = null;
			// The arguments map may be keyed by the parent element. If the value is a list, its
			// last entry is used. Only an `OutputContainer` found that way receives the file;
			// anything else leaves `oc` null and the file goes to `result`.
			if (parent != null) {
				Object obj = getFactory().getArguments().get(parent);
				if (obj instanceof List) {
					List outputList = (List) obj;
					if (outputList != null && !outputList.isEmpty()) {
						obj = outputList.get(outputList.size() - 1);
					}
				}
				if (obj instanceof OutputContainer) {
					oc = (OutputContainer) obj;
				}
			}
			// Only public or blank visibility yields a file. A private or protected top-level
			// class is reported with `JavaInvalidClassVisibilityWarning`, and its merged text is
			// discarded.
			if ("public".equals(getVisibility()) || CollectionUtil.isEmpty(getVisibility())) {
				GeneratedFile file = new GeneratedFile(t_getFileName() + ".java",
						stringWriter.getBuffer());
				if (oc != null) {
					oc.addFile(file);
				} else {
					result.addFile(file);
				}
			} else {
				JavaWarning warning = new JavaInvalidClassVisibilityWarning(this);
				getFactory().notifyErrorOccurred(warning.getMessage(), this, warning);
			}
		} catch (Throwable th) {
			getFactory().notifySignificantErrorOccurred(
					LocalizedMessageSource.getInstance().getMessage("Error occurred while generating {0}: {1}",
							new String[] { getName(), CollectionUtil.nullToEmpty(th.getMessage()) }), this, th);
		}
	}

	/**
	 * Adds, for each association and association class this class takes part in, the attributes
	 * that association builds for this class's end. The `isInterface` check sits inside each loop
	 * before `next()`, so an interface gets no association-derived attributes.
	 */
	public void p_addAttributes(JavaClass root) {
		Iterator it = associationIterator();
		while (it.hasNext()) {
			if (isInterface())
				break;
			JavaAssociation ao = (JavaAssociation) it.next();
			JavaAttribute as[] = ao.p_getAttributes(this);
			for (int i = 0; i < as.length; i++)
				addAttribute(as[i]);
		}

		it = associationClassIterator();
		while (it.hasNext()) {
			if (isInterface())
				break;
			JavaAssociationClass ao = (JavaAssociationClass) it.next();
			JavaAttribute as[] = ao.p_getAttributes(this);
			for (int i = 0; i < as.length; i++)
				addAttribute(as[i]);
		}
	}

	public void p_addOperations(JavaClass root) {
		// A missing property gives false, since `new Boolean(String)` is true only for "true",
		// ignoring case. Both flags are read on every call.
		boolean generateOperation = (new Boolean((String) getFactory().getProperty().get("generate-association-operations")))
				.booleanValue();
		boolean generateHashCodeAndEquals = (new Boolean(
				(String) getFactory().getProperty().get("generate-hashcode-and-equals-operations"))).booleanValue();
		// Association operations are added only when `generate-association-operations` is "true".
		// This is the same property that is passed to the template as
		// `generateAssociationOperations`.
		if (generateOperation) {
			Iterator it = associationIterator();
			while (it.hasNext()) {
				JavaAssociation ao = (JavaAssociation) it.next();
				JavaOperation ops[] = ao.p_getOperations(this);
				for (int i = 0; i < ops.length; i++)
					addOperation(ops[i]);
			}

			it = associationClassIterator();
			while (it.hasNext()) {
				JavaAssociationClass ao = (JavaAssociationClass) it.next();
				JavaOperation ops[] = ao.p_getOperations(this);
				for (int i = 0; i < ops.length; i++)
					addOperation(ops[i]);
			}
		}
		// The `hashCode` and `equals` operations are built from empty meta elements with plain
		// text types. Their bodies come from the `JavaClass_HashCode.vm` and `JavaClass_Equals.vm`
		// templates through `OperationReferenceImpl`, not from the model.
		if (generateHashCodeAndEquals) {
			JavaOperation operation = (JavaOperation) getFactory()
					.construct(new EmptyMetaModelElement("Operation"));
			operation.setName("hashCode");
			operation.setVisibility("public");
			operation.setReturnType((ITemplateClass_TemplateDataType) getFactory().construct("int", "int",
					TemplateTextType.class));

			operation.setReference(new OperationReferenceImpl(this, "JavaClass_HashCode.vm"));
			addOperation(operation);

			operation = (JavaOperation) getFactory()
					.construct(new EmptyMetaModelElement("Operation"));
			operation.setName("equals");
			operation.setVisibility("public");
			operation.setReturnType((ITemplateClass_TemplateDataType) getFactory().construct("boolean", "boolean",
					TemplateTextType.class));

			JavaParameter parameter = (JavaParameter) getFactory()
					.construct(new EmptyMetaModelElement("Parameter"));
			parameter.setName("object");
			parameter.setType((ITemplateClass_TemplateDataType) getFactory().construct("Object", "Object",
					TemplateTextType.class));

			operation.addParameter(parameter);
			operation.setReference(new OperationReferenceImpl(this, "JavaClass_Equals.vm"));
			addOperation(operation);
		}

		// This runs last, so attributes already added by `p_addAttributes` during `i_perform` also
		// contribute their operations. Each attribute builds them against `root`, not necessarily
		// this class.
		Iterator it = attributeIterator();
		while (it.hasNext()) {
			JavaAttribute ao = (JavaAttribute) it.next();
			JavaOperation ops[] = ao.p_getOperations(root);
			for (int i = 0; i < ops.length; i++)
				addOperation(ops[i]);
		}
	}

	/**
	 * Recurses through generalizations and realizations, skipping any entry already collected. An
	 * interface collects nothing. Every collected attribute is added to this class, and all its
	 * attributes are returned.
	 */
	public JavaAttribute[] p_inheritanceAttributes() {
		List list = CollectionUtil.newList();
		Iterator it = generalizationIterator();
		while (it.hasNext()) {
			if (isInterface())
				break;
			ITemplateObject element = ((TemplateGeneralization) it.next()).getFromElement();
			if (element instanceof JavaClass) {
				JavaClass cls = (JavaClass) element;
				// The recursive call also adds the supertype's inherited attributes to that
				// supertype before returning its full attribute set. Attributes from a grandparent
				// therefore reach this class through the parent.
				JavaAttribute as[] = cls.p_inheritanceAttributes();
				for (int i = 0; i < as.length; i++)
					if (!list.contains(as[i]))
						list = CollectionUtil.add(list, as[i]).getList();

			}
		}
		it = realizationIterator();
		while (it.hasNext()) {
			if (isInterface())
				break;
			ITemplateObject element = ((TemplateRealization) it.next()).getFromElement();
			if (element instanceof JavaClass) {
				JavaClass cls = (JavaClass) element;
				JavaAttribute as[] = cls.p_inheritanceAttributes();
				for (int i = 0; i < as.length; i++)
					if (!list.contains(as[i]))
						list = CollectionUtil.add(list, as[i]).getList();

			}
		}

		while (!list.isEmpty())
			addAttribute((JavaAttribute) list.remove(0));
		// The class's attributes, its own and the inherited ones, for the classes below it.
		JavaAttribute attributes[] = (JavaAttribute[]) CollectionUtil.toArray(attributeIterator(), JavaAttribute.class);
		return attributes;
	}

	public JavaOperation[] p_inheritanceOperations(JavaClass root) {
		List list = CollectionUtil.newList();
		Iterator it = generalizationIterator();
		while (it.hasNext()) {
			ITemplateObject element = ((TemplateGeneralization) it.next()).getFromElement();
			if (element instanceof JavaClass) {
				JavaClass cls = (JavaClass) element;
				JavaOperation op[] = cls.p_inheritanceOperations(root);
				for (int i = 0; i < op.length; i++)
					if (!list.contains(op[i]))
						list = CollectionUtil.add(list, op[i]).getList();

			}
		}
		it = realizationIterator();
		while (it.hasNext()) {
			ITemplateObject element = ((TemplateRealization) it.next()).getFromElement();
			if (element instanceof JavaClass) {
				JavaClass cls = (JavaClass) element;
				JavaOperation op[] = cls.p_inheritanceOperations(root);
				for (int i = 0; i < op.length; i++)
					if (!list.contains(op[i]))
						list = CollectionUtil.add(list, op[i]).getList();

			}
		}
		for (it = operationIterator(); it.hasNext();) {
			JavaOperation oper = (JavaOperation) it.next();
			// Concrete operations of a class, and final operations anywhere, cancel a pending
			// clone made for `root`. Whether this removes anything depends on how the list helper
			// matches two clones. Abstract or interface operations become new pending clones.
			if ((!isInterface() && !oper.isAbstract()) || oper.isFinal()) {
				// `t_prepare` runs before cloning in both branches, so the clone is taken from
				// prepared values.
				oper.t_prepare();
				list = CollectionUtil.remove(list, oper.cloneObject(root, false, null)).getList();
			} else {
				oper.t_prepare();
				list = CollectionUtil.add(list, oper.cloneObject(root, false, null)).getList();
			}
		}

		// In a class, its own concrete operations are removed from the pending list a second time,
		// this time as the originals rather than clones.
		if (!isInterface()) {
			for (it = operationIterator(); it.hasNext();) {
				JavaOperation oper = (JavaOperation) it.next();
				if (!oper.isAbstract())
					list = CollectionUtil.remove(list, oper).getList();
			}

			// Only a concrete class adopts the pending operations, draining the list. That is why
			// a concrete class returns an empty array.
			if (!isAbstract())
				for (; list != null && !list.isEmpty(); addOperation((JavaOperation) list.remove(0)));
		}
		JavaOperation operations[] = (JavaOperation[]) CollectionUtil.toArray(list, JavaOperation.class);
		return operations;
	}

	/**
	 * Enums are collected first and moved in a second pass, so the containment list is not changed
	 * while it is being iterated. Each enum is removed from the containment classes and then added
	 * through `addEnum` in the loop's update step.
	 */
	protected void p_updateContainmentClasses() {
		List list = new ArrayList();
		Iterator it = containmentClassIterator();
		while (it.hasNext()) {
			JavaClass cls = (JavaClass) it.next();
			if (cls instanceof JavaEnum)
				list = CollectionUtil.add(list, cls).getList();
		}

		JavaEnum enum1;
		for (it = list.iterator(); it.hasNext(); addEnum(enum1)) {
			enum1 = (JavaEnum) it.next();
			removeContainmentClass(enum1);
		}

	}

	@Override
	protected void i_perform() {
		super.i_perform();

		// Order matters here. The class is prepared, association members and hashCode/equals are
		// added, and inherited members are added when enabled. Invalid ones are pruned last, so
		// duplicates introduced by any earlier step are caught.
		t_prepare();
		boolean isAbstractOperation = (new Boolean(
				(String) getFactory().getProperty().get("implement-abstract-operations"))).booleanValue();
		// A missing or non-numeric `version` property, or one outside byte range, throws
		// `NumberFormatException` here, before any member is added.
		byte version = Byte.parseByte((String) getFactory().getProperty().get("version"));
		p_addAttributes(this);
		p_addOperations(this);
		if (isAbstractOperation) {
			p_inheritanceAttributes();
			p_inheritanceOperations(this);
		}
		removeInvalidAttributes(this);
		removeInvalidOperations(this);
		// Enums are moved out of the containment classes only for versions 1 and 2.
		if (version == 1 || version == 2) {
			p_updateContainmentClasses();
		}
		// For a class the factory has an id for, performing it also performs its parent. This
		// mirrors `i_generateParent`.
		if (getFactory().hasId(this)) {
			ITemplateObject parent = getParent();
			if (parent != null) {
				parent.perform();
				if (parent instanceof JavaClass)
					return;
			}
		}
	}

	/**
	 * Mirrors `addEnum`: the child is removed only when the list reports that the enum was
	 * actually removed.
	 */
	protected boolean removeEnum(JavaEnum enum1) {
		ListChange listChange = CollectionUtil.remove(_enumList, enum1);
		_enumList = listChange.getList();
		if (listChange.isChanged())
			removeChild(enum1);
		return listChange.isChanged();
	}

	public void removeInvalidAttributes(JavaClass root) {
		// Prefixing "" turns a missing property into "null", which parses as false, so unnamed
		// attributes are dropped by default.
		boolean generateUnnamedAttribute = Boolean
				.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute")).booleanValue();
		boolean isInterface = isInterface();
		List attNameList = CollectionUtil.newList();
		List duplicatedAttList = CollectionUtil.newList();
		List noNameAttList = CollectionUtil.newList();
		List unPublicAttList = CollectionUtil.newList();
		List genericTypeAttList = CollectionUtil.newList();
		Iterator it = attributeIterator();
		// Members are only marked during the scan and removed afterwards, so the attribute list is
		// not modified while being iterated. An attribute counts as a duplicate when adding its
		// name to `attNameList` reports no change. Given attributes a, b, a, only the third one is
		// marked.
		while (it.hasNext()) {
			JavaAttribute att = (JavaAttribute) it.next();
			att.t_prepare();
			ListChange listChange = CollectionUtil.add(attNameList, att.getName());
			attNameList = listChange.getList();
			if (!listChange.isChanged())
				duplicatedAttList = CollectionUtil.add(duplicatedAttList, att).getList();
			// The empty-name check runs after the name has been added to `attNameList`. Two
			// unnamed attributes are therefore also marked as duplicates when unnamed attributes
			// are allowed.
			if (!generateUnnamedAttribute && CollectionUtil.isEmpty(att.getName()))
				noNameAttList = CollectionUtil.add(noNameAttList, att).getList();
			// Interface attributes with a non-blank visibility other than public, and interface
			// attributes whose type is generic for `root`, are removed with a warning. Blank
			// visibility is accepted.
			if (isInterface
					&& !CollectionUtil.isEmpty(att.getVisibility())
					&& !"public".equals(att.getVisibility()))
				unPublicAttList = CollectionUtil.add(unPublicAttList, att).getList();
			if (isInterface && att.t_isGenericType(root))
				genericTypeAttList = CollectionUtil.add(genericTypeAttList, att).getList();
		}
		while (!duplicatedAttList.isEmpty()) {
			TemplateAttribute attribute = (TemplateAttribute) duplicatedAttList.remove(0);
			removeAttribute(attribute);
			JavaWarning warning = new JavaDuplicateAttributeWarning(this, (JavaAttribute) attribute);
			getFactory().notifyErrorOccurred(warning.getMessage(), attribute, warning);
		}

		// Unnamed attributes are removed silently, with no warning, unlike the other three groups.
		while (!noNameAttList.isEmpty())
			removeAttribute((TemplateAttribute) noNameAttList.remove(0));

		while (!unPublicAttList.isEmpty()) {
			TemplateAttribute attribute = (TemplateAttribute) unPublicAttList.remove(0);
			removeAttribute(attribute);
			JavaWarning warning = new JavaInterfaceNonPublicAttributeWarning(this, (JavaAttribute) attribute);
			getFactory().notifyErrorOccurred(warning.getMessage(), attribute, warning);
		}

		while (!genericTypeAttList.isEmpty()) {
			TemplateAttribute attribute = (TemplateAttribute) genericTypeAttList.remove(0);
			removeAttribute(attribute);
			JavaWarning warning = new JavaInterfaceGenericTypeAttributeWarning(this, (JavaAttribute) attribute);
			getFactory().notifyErrorOccurred(warning.getMessage(), attribute, warning);
		}
	}

	public void removeInvalidOperations(JavaClass root) {
		// Operations reuse the `generate-unnamed-attribute` property, read the same null-safe way
		// as for attributes.
		boolean generateUnnamedAttribute = Boolean.valueOf("" + getFactory().getProperty().get(
				"generate-unnamed-attribute")).booleanValue();
		List opsNameList = CollectionUtil.newList();
		List duplicatedOpsList = CollectionUtil.newList();
		List noNameOpsList = CollectionUtil.newList();
		for (Iterator it = operationIterator(); it.hasNext();) {
			JavaOperation ops = (JavaOperation) it.next();
			ops.t_prepare();
			// The duplicate key is the name plus parameter type names and modifiers, joined by ",
			// " inside parentheses. For example, add with int and String parameters with empty
			// modifiers gives "add(int, String)". The return type is not part of the key, so
			// operations differing only in return type count as duplicates and the later one is
			// removed.
			String opsName = ops.getName() + "(";
			Iterator itParam = ops.parameterIterator();
			while (itParam.hasNext()) {
				JavaParameter param = (JavaParameter) itParam.next();
				param.t_prepare();
				// Each parameter is prepared before its type name is read, and type names are
				// resolved relative to `root`.
				opsName = opsName + param.t_getTypeName(root) + param.t_getTypeModifier();
				if (itParam.hasNext())
					opsName = opsName + ", ";
			}
			opsName = opsName + ")";
			ListChange cc = CollectionUtil.add(opsNameList, opsName);
			opsNameList = cc.getList();
			if (!cc.isChanged())
				duplicatedOpsList = CollectionUtil.add(duplicatedOpsList, ops).getList();
			if (!generateUnnamedAttribute && CollectionUtil.isEmpty(ops.getName()))
				noNameOpsList = CollectionUtil.add(noNameOpsList, ops).getList();
		}

		while (!duplicatedOpsList.isEmpty()) {
			TemplateOperation operation = (TemplateOperation) duplicatedOpsList.remove(0);
			removeOperation(operation);
			JavaWarning warning = new JavaDuplicateOperationWarning(this, (JavaOperation) operation);
			getFactory().notifyErrorOccurred(warning.getMessage(), operation, warning);
		}

		while (!noNameOpsList.isEmpty())
			removeOperation((TemplateOperation) noNameOpsList.remove(0));
	}

	@Override
	public void setValuesByLanguagesOrder() {
		super.setValuesByLanguagesOrder();
		// Final and sealed are merged: both end up as final OR sealed. For example, sealed true
		// and final false leaves both true.
		setFinal(isFinal() || isSealed());
		setSealed(isFinal());
	}

	/**
	 * Modifier strings carry a trailing space when present, so the template can concatenate them
	 * without checking for emptiness.
	 */
	public String t_getAbstract() {
		return !isAbstract() ? "" : "abstract ";
	}

	public ITemplateClass_TemplateDataType[] t_getAllImportClasses() {
		// Passing false keeps `JavaClass` types from this class's own package, which
		// `t_getImportClasses()` filters out.
		return t_getImportClasses(false);
	}

	public String t_getDocumentation() {
		String documentation = getDocumentation();
		// Non-empty documentation gets a trailing line separator. Empty documentation gives "".
		return !CollectionUtil.isEmpty(documentation) ? documentation + CollectionUtil.lineSeparator() : "";
	}

	public String t_getDocumentation(String indentation) {
		String documentation = t_getDocumentation();
		if (CollectionUtil.isEmpty(documentation))
			return "";
		// Every piece returned by `split` is prefixed with `indentation`, and pieces are joined by
		// line separators. With pieces "a" and "b" and indentation of two spaces, the result is "
		// a", separator, "  b", separator.
		String documentations[] = CollectionUtil.split(documentation);
		for (int i = 0; i < documentations.length; i++)
			documentation = (i != 0 ? documentation + CollectionUtil.lineSeparator() : "") + indentation
					+ documentations[i];

		return documentation + CollectionUtil.lineSeparator();
	}

	public String t_getFileName() {
		// The `duplicatedName` property maps class ids to replacement names. An entry there
		// overrides the model name as the base of the `.java` file name.
		Map map = (Map) CollectionUtil.get(getFactory().getProperty(), "duplicatedName");
		if (CollectionUtil.containsKey(map, this.getId()))
			return (String) CollectionUtil.get(map, getId());
		else
			return this.getName();
	}

	public String t_getFilePath() {
		// A class nested in any `TemplateClass` gets its id plus its identity hash code. This is
		// unique per object rather than a package path.
		if (getParent() instanceof TemplateClass) {
			return this.getId() + " " + System.identityHashCode(this);
		}
		return t_getFullName();
	}

	public String t_getFilePathForCheckDuplicate(int number) {
		// Dots in the package become underscores, followed by "__", the name, "__" and the number.
		// Package com.a, class Foo and 2 give "com_a__Foo__2". With no package the result is
		// "Foo__2".
		String fileName = t_getFullPackage().replaceAll("\\.", "_");
		if (!CollectionUtil.isEmpty(fileName)) {
			fileName += "__";
		}
		fileName += getName() + "__" + number;
		return fileName;
	}

	public String t_getFilePathForSetDuplicate(int number) {
		return this.getName() + "__" + number;
	}

	public String t_getFinal() {
		return !isFinal() ? "" : "final ";
	}

	public String t_getFullName() {
		// Ancestors are pushed nearest-first and popped outermost-first. Packages a then b, class
		// Outer and this class Inner give "a.b.Outer.Inner". Ancestors use their `t_getName`, so
		// renamed duplicates apply to them, but this class appends its plain `getName`.
		Stack path = CollectionUtil.newStack();
		ITemplateObject parent = getParent();
		while (parent != null) {
			path = CollectionUtil.add(path, parent).getList();
			parent = parent.getParent();
		}
		String fullName = "";
		while (!path.isEmpty()) {
			ITemplateObject pathElement = (ITemplateObject) path.pop();
			if (fullName.length() != 0)
				fullName += ".";
			if (pathElement instanceof JavaPackage) {
				JavaPackage pack = (JavaPackage) pathElement;
				fullName += pack.t_getName();
			} else if (pathElement instanceof JavaClass) {
				JavaClass cls = (JavaClass) pathElement;
				fullName += cls.t_getName();
			} else {
				fullName += pathElement.getName();
			}
		}
		if (CollectionUtil.isEmpty(fullName))
			return this.getName();
		else
			return fullName + "." + this.getName();
	}

	public String t_getFullPackage() {
		Stack path = CollectionUtil.newStack();
		ITemplateObject parent = getParent();
		// Only `JavaPackage` ancestors count and enclosing classes are skipped, so Inner inside
		// a.b.Outer gives "a.b".
		while (parent != null) {
			if (parent instanceof JavaPackage)
				path = CollectionUtil.add(path, parent).getList();
			parent = parent.getParent();
		}
		String packageName = "";
		while (!path.isEmpty()) {
			JavaPackage javaPackage = (JavaPackage) path.pop();
			if (packageName.length() != 0)
				packageName += ".";
			packageName += javaPackage.t_getName();
		}

		return packageName;
	}

	public String t_getGeneralization() {
		String generalization = "";
		int i = 0;
		Iterator it = generalizationIterator();
		// Each entry is prepared before its name and generic arguments are rendered. A class
		// yields "extends A " and an interface may yield "extends A, B ". The trailing space is
		// added only when at least one entry was written.
		while (it.hasNext()) {
			JavaGeneralization gn = (JavaGeneralization) it.next();
			generalization = i != 0 ? generalization + ", " : generalization + "extends ";
			gn.t_prepare();
			generalization += gn.t_getFromElementName(this);
			generalization += gn.t_getGeneric(this);
			i++;
			// a class extends only one type, an interface may extend several
			if (!isInterface())
				break;
		}

		return i <= 0 ? generalization : generalization + " ";
	}

	public String t_getGeneric() {
		// Throws if `version` is missing or not numeric. Type parameters are rendered only for
		// versions 1 and 2 with `java-template` set to "true".
		byte version = Byte.parseByte((String) getFactory().getProperty().get("version"));
		if ((1 == version || 2 == version)
				&& Boolean.valueOf((String) getFactory().getProperty().get("java-template")).booleanValue())
			return "" + t_getTemplateParameters();
		else
			return "";
	}

	public String t_getImport() {
		boolean importFullyQualified = Boolean.valueOf(
				(String) getFactory().getProperty().get("import-fully-qualified")).booleanValue();

		// If there are inner classes, only print imports on the top level class
		if (getParent() instanceof JavaClass) {
			return "";
		}

		String imports = "";
		// This is the class's full name, not its package. Type names starting with it, such as
		// those of this class's own nested types, get no import.
		String packageName = t_getFullName();
		ITemplateClass_TemplateDataType classes[] = t_getImportClasses();
		TemplatePackage packages[] = t_getImportPackages();

		if (classes.length > 0 || packages.length > 0) {
			List classesNameList = CollectionUtil.newList();
			Map classesNameCount = CollectionUtil.newMap();
			String classNames[];
			// `JavaClass` types contribute names built from their full names, and other types from
			// their model names. Every resulting name that is a basic type, or that starts with
			// this class's full name, is skipped.
			for (int i = 0; i < classes.length; i++) {
				if (classes[i] instanceof JavaClass) {
					classNames = JavaUtilities.getClassNames(((JavaClass) classes[i]).t_getFullName());
					for (int j = 0; j < classNames.length; j++) {
						if (!JavaUtilities.isBasicType(classNames[j]) && !classNames[j].startsWith(packageName))
							classesNameList = CollectionUtil.add(classesNameList, classNames[j]).getList();
					}

				} else {
					classNames = JavaUtilities.getClassNames(classes[i].getName());
					for (int j = 0; j < classNames.length; j++) {
						if (!JavaUtilities.isBasicType(classNames[j]) && !classNames[j].startsWith(packageName))
							classesNameList = CollectionUtil.add(classesNameList, classNames[j]).getList();
					}
				}
			}

			// A sorted copy drives the filtering and counting. Names that are empty, or that have
			// no dot after the first character, are taken out of `classesNameList`. Each remaining
			// simple name is counted, so a.Foo and b.Foo give Foo a count of 2.
			classNames = (String[]) CollectionUtil.toArray(classesNameList, String.class);
			Arrays.sort(classNames);
			for (int i = 0; i < classNames.length; i++) {
				if (CollectionUtil.isEmpty(classNames[i]) || classNames[i].indexOf(".") <= 0) {
					classesNameList.remove(classNames[i]);
					continue;
				}
				String className = JavaUtilities.getSimpleClassName(classNames[i]);
				Integer count = (Integer) CollectionUtil.get(classesNameCount, className);
				if (count == null)
					count = new Integer(0);
				classesNameCount = CollectionUtil.put(classesNameCount, className, new Integer(count.intValue() + 1)).getMap();
			}

			classNames = (String[]) CollectionUtil.toArray(classesNameList, String.class);

			// In fully qualified mode every class gets its own line. Clashing simple names are
			// written as commented-out imports, for example "// import a.Foo;" and "// import
			// b.Foo;", so neither is imported.
			if (importFullyQualified) {
				for (int i = 0; i < classNames.length; i++) {
					Integer count = (Integer) CollectionUtil.get(classesNameCount, JavaUtilities.getSimpleClassName(classNames[i]));
					if (count != null && count.intValue() >= 2) {
						imports = imports + "// ";
					}
					imports += "import " + classNames[i] + ";" + CollectionUtil.lineSeparator();
				}

				for (int i = 0; i < packages.length; i++) {
					JavaPackage javaPackage = (JavaPackage) packages[i];
					imports = imports + "import " + javaPackage.t_getFullPackage() + ".*;"
							+ CollectionUtil.lineSeparator();
				}

				if (!classesNameList.isEmpty() || packages.length > 0)
					imports = imports + CollectionUtil.lineSeparator();
			} else {
				// Otherwise a non-clashing class is reduced to its package and imported with ".*",
				// and a package already imported is skipped through `continue`. a.b.X and a.b.Y
				// give a single "import a.b.*;". Clashing names stay fully qualified and commented
				// out.
				List importedPackages = CollectionUtil.newList();
				for (int i = 0; i < classNames.length; i++) {
					Integer count = (Integer) CollectionUtil.get(classesNameCount, JavaUtilities.getSimpleClassName(classNames[i]));
					if (count != null && count.intValue() > 1) {
						imports = imports + "// ";// check duplicate
					} else {
						classNames[i] = JavaUtilities.getSimpleClassPackage(classNames[i]);
						if (!CollectionUtil.isEmpty(classNames[i])) {
							ListChange c = CollectionUtil.add(importedPackages, classNames[i]);
							importedPackages = c.getList();
							if (!c.isChanged()) {
								continue;
							}
							classNames[i] = classNames[i] + ".*";
						}
					}
					imports += "import " + classNames[i] + ";" + CollectionUtil.lineSeparator();
				}

				for (int i = 0; i < packages.length; i++) {
					JavaPackage javaPackage = (JavaPackage) packages[i];
					imports = imports + "import " + javaPackage.t_getFullPackage() + ".*;"
							+ CollectionUtil.lineSeparator();
				}

				// One blank line separates the imports from the code that follows when any import
				// was written.
				if (!CollectionUtil.isEmpty(imports) || packages.length > 0)
					imports = imports + CollectionUtil.lineSeparator();
			}
		}
		return imports;
	}

	public ITemplateClass_TemplateDataType[] t_getImportClasses() {
		return t_getImportClasses(true);
	}

	public ITemplateClass_TemplateDataType[] t_getImportClasses(boolean isAllImport) {
		// Types are collected from attributes, including their initial value type; operation
		// return, parameter and exception types; template parameters; supertypes; nested classes;
		// and "import" dependencies. Type bindings are expanded along the way. This class is
		// removed, and with `isAllImport` true any `JavaClass` in the same package is dropped.
		boolean generateDependencies = Boolean.valueOf(
				(String) getFactory().getProperty().get("generate-dependencies")).booleanValue();
		String fullPackage = t_getFullPackage();
		Class classType = ITemplateClass_TemplateDataType.class;
		List types = null;
		TemplateAttribute attribute;
		// The binding types of each attribute are collected in the loop's update step, so they
		// follow that attribute's own type and initial value type.
		for (Iterator iterator = attributeIterator(); iterator.hasNext(); types = t_getImportClasses(types, attribute
				.getTemplateTypeBindInfo(), classType)) {
			attribute = (TemplateAttribute) iterator.next();
			types = CollectionUtil.addIfInstance(types, attribute.getType(), classType);
			if (attribute instanceof JavaAttribute) {
				JavaAttribute javaAttribute = (JavaAttribute) attribute;
				// An initial value type given as text is turned into a text type through the
				// factory, so it can be imported like any other type.
				if (!CollectionUtil.isEmpty(javaAttribute.getInitialValueType()))
					types = CollectionUtil.addIfInstance(types,
							getFactory().construct(javaAttribute.getInitialValueType(),
									javaAttribute.getInitialValueType(),
									TemplateTextType.class), classType);
			}
		}

		for (Iterator iterator1 = operationIterator(); iterator1.hasNext();) {
			TemplateOperation operation = (TemplateOperation) iterator1.next();
			types = t_getImportClasses(CollectionUtil.addIfInstance(types, operation.getReturnType(), classType),
					operation.getTemplateTypeBindInfo(), classType);
			for (Iterator parameterIterator = operation.parameterIterator(); parameterIterator.hasNext();) {
				TemplateParameter parameter = (TemplateParameter) parameterIterator.next();
				types = t_getImportClasses(CollectionUtil.addIfInstance(types, parameter.getType(), classType),
						parameter.getTemplateTypeBindInfo(), classType);
			}

			for (Iterator raisedExceptionsIterator = operation.raisedExceptionIterator(); raisedExceptionsIterator
					.hasNext();)
				types = CollectionUtil.addIfInstance(types, (ITemplateClass_TemplateDataType) raisedExceptionsIterator
						.next(), classType);

		}

		Iterator parameterTypeIt;
		for (parameterTypeIt = templateParameterIterator(); parameterTypeIt.hasNext();) {
			TemplateTemplateParameter parameter = (TemplateTemplateParameter) parameterTypeIt.next();
			for (Iterator parameterTypeIt1 = parameter.typeIterator(); parameterTypeIt1.hasNext();)
				types = CollectionUtil.addIfInstance(types, (ITemplateObject) parameterTypeIt1.next(), classType);

			for (Iterator parameterTypeIt2 = parameter.templateTypeBindInfoIterator(); parameterTypeIt2.hasNext();)
				types = t_getImportClasses(types, (TemplateTemplateTypeBindInfo) parameterTypeIt2.next(), classType);

		}

		for (parameterTypeIt = generalizationIterator(); parameterTypeIt.hasNext();) {
			TemplateGeneralization generalization = (TemplateGeneralization) parameterTypeIt.next();
			types = t_getImportClasses(CollectionUtil.addIfInstance(types, generalization.getFromElement(), classType),
					generalization.getTemplateTypeBindInfo(), classType);
		}

		for (parameterTypeIt = realizationIterator(); parameterTypeIt.hasNext();) {
			TemplateRealization realization = (TemplateRealization) parameterTypeIt.next();
			types = t_getImportClasses(CollectionUtil.addIfInstance(types, realization.getFromElement(), classType),
					realization.getTemplateTypeBindInfo(), classType);
		}

		// Nested classes contribute their own import list, built with same-package filtering, so
		// the outer file also imports what its nested classes use.
		for (parameterTypeIt = containmentClassIterator(); parameterTypeIt.hasNext();) {
			TemplateClass ic = (TemplateClass) parameterTypeIt.next();
			if (ic instanceof JavaClass)
				types = CollectionUtil.addAllIfInstance(types, ((JavaClass) ic).t_getImportClasses(), classType);
		}

		// Dependencies count only when `generate-dependencies` is "true" and the dependency has
		// the "import" stereotype, compared ignoring case. Those of the owning package count as
		// well as those of this class.
		if (generateDependencies) {
			for (parameterTypeIt = fromDependencyIterator(); parameterTypeIt.hasNext();) {
				TemplateDependency d = (TemplateDependency) parameterTypeIt.next();
				if (d.hasStereotypeIgnoreCase("import"))
					types = CollectionUtil.addIfInstance(types, d.getToElement(), classType);
			}

			// walk up past enclosing classes to the owning package
			ITemplateObject parent;
			for (parent = getParent(); parent instanceof TemplateClass; parent = parent.getParent());
			if (parent instanceof TemplatePackage) {
				for (parameterTypeIt = ((TemplatePackage) parent).fromDependencyIterator(); parameterTypeIt.hasNext();) {
					TemplateDependency d = (TemplateDependency) parameterTypeIt.next();
					if (d.hasStereotypeIgnoreCase("import"))
						types = CollectionUtil.addIfInstance(types, d.getToElement(), classType);
				}
			}
		}

		types = CollectionUtil.remove(types, this).getList();
		ITemplateClass_TemplateDataType returnType[] = (ITemplateClass_TemplateDataType[]) CollectionUtil.toArray(
				types, classType);
		List newTypes = CollectionUtil.newList();
		for (int i = 0; i < returnType.length; i++) {
			if (returnType[i] instanceof JavaClass) {
				JavaClass javaClass = (JavaClass) returnType[i];
				if (!isAllImport) {
					newTypes = CollectionUtil.add(newTypes, returnType[i]).getList();
				} else if (!CollectionUtil.same(javaClass.t_getFullPackage(), fullPackage)) {
					newTypes = CollectionUtil.add(newTypes, returnType[i]).getList();
				}
			} else {
				newTypes = CollectionUtil.add(newTypes, returnType[i]).getList();
			}
		}
		// Removes this class a second time, after the filtering.
		newTypes.remove(this);
		return (ITemplateClass_TemplateDataType[]) CollectionUtil.toArray(newTypes, ITemplateClass_TemplateDataType.class);
	}

	protected List t_getImportClasses(List returnValue, TemplateTemplateTypeBindInfo info, Class classType) {
		// Walks the binding tree breadth-first from a queue. Each info adds its bound type, and
		// the arguments of each of its details are queued in turn. A binding such as Map of String
		// to List of Foo therefore yields Map, String, List and Foo when those are template types.
		List infos = CollectionUtil.add(CollectionUtil.newList(), info).getList();
		for (; !infos.isEmpty();) {
			info = (TemplateTemplateTypeBindInfo) infos.remove(0);
			returnValue = CollectionUtil.addIfInstance(returnValue, info.getBindedType(), classType);
			for (Iterator detailsIterator = info.detailsIterator(); detailsIterator.hasNext();)
				infos = CollectionUtil.add(infos, ((TemplateTemplateTypeBindDetails) detailsIterator.next())
						.getArguments()).getList();

		}

		return returnValue;
	}

	public TemplatePackage[] t_getImportPackages() {
		return t_getImportPackages(true);
	}

	/**
	 * Collects packages targeted by "import" dependencies of this class and of its owning package,
	 * found by skipping enclosing classes. This only happens when `generate-dependencies` is
	 * "true"; otherwise the result is empty.
	 */
	public TemplatePackage[] t_getImportPackages(boolean isCheckParent) {
		boolean generateDependencies = Boolean.valueOf(
				(String) getFactory().getProperty().get("generate-dependencies")).booleanValue();
		Class classType = TemplatePackage.class;
		List returnValue = null;
		if (generateDependencies) {
			for (Iterator fromDependencies = fromDependencyIterator(); fromDependencies.hasNext();) {
				TemplateDependency d = (TemplateDependency) fromDependencies.next();
				if (d.hasStereotypeIgnoreCase("import"))
					returnValue = CollectionUtil.addIfInstance(returnValue, d.getToElement(), classType);
			}

		}
		// walk up past enclosing classes to the owning package
		ITemplateObject parent;
		for (parent = getParent(); parent instanceof TemplateClass; parent = parent.getParent());
		if (generateDependencies && (parent instanceof TemplatePackage)) {
			for (Iterator parentFromDependencies = ((TemplatePackage) parent).fromDependencyIterator(); parentFromDependencies
					.hasNext();) {
				TemplateDependency d = (TemplateDependency) parentFromDependencies.next();
				if (d.hasStereotypeIgnoreCase("import"))
					returnValue = CollectionUtil.addIfInstance(returnValue, d.getToElement(), classType);
			}

		}
		// With `isCheckParent`, the owning package itself is dropped, since its members need no
		// import.
		if (isCheckParent && (parent instanceof TemplatePackage)) {
			returnValue = CollectionUtil.remove(returnValue, parent).getList();
		}
		return (TemplatePackage[]) CollectionUtil.toArray(returnValue, classType);
	}

	public String t_getInterface() {
		String interface1 = "";
		// Returns the keyword with a trailing space for the template: "interface " or "class ".
		if (!isInterface())
			interface1 = "class ";
		else
			interface1 = "interface ";
		return interface1;
	}

	public String t_getName() {
		String name = getName();
		// With a `duplicatedName` entry, the name is cut to start at the last occurrence of the
		// original name. For example, entry "x_Foo1" with original name "Foo" gives "Foo1". If the
		// original name is not found the whole entry is kept, and an empty entry is returned as
		// is.
		Map map = (Map) CollectionUtil.get(getFactory().getProperty(), "duplicatedName");
		boolean containsKey = CollectionUtil.containsKey(map, this.getId());
		if (containsKey) {
			name = (String) CollectionUtil.get(map, this.getId());
			if (!CollectionUtil.isEmpty(name)) {
				String originalName = JavaUtilities.getOriginalName(this, getFactory().getProperty());
				int idx = name.lastIndexOf(originalName);
				if (idx >= 0 && idx < name.length()) {
					name = name.substring(idx);
				}
			}
		}
		return name;
	}

	public String t_getPackage() {
		// A class nested in a `JavaClass` gets no package line. Otherwise the package line is
		// followed by two line separators, or is "" when there is no package.
		if (getParent() instanceof JavaClass)
			return "";
		String packageName = t_getFullPackage();
		return CollectionUtil.isEmpty(packageName) ? "" : "package " + packageName + ";"
				+ CollectionUtil.lineSeparator() + CollectionUtil.lineSeparator();
	}

	public String t_getRealization() {
		String realization = "";
		int i = 0;
		// Every realization is listed, without the single-entry limit that `t_getGeneralization`
		// applies to classes, giving for example "implements I, J ".
		for (Iterator it = realizationIterator(); it.hasNext();) {
			JavaRealization gn = (JavaRealization) it.next();
			realization = i != 0 ? realization + ", " : realization + "implements ";
			gn.t_prepare();
			realization += gn.t_getFromElementName(this);
			realization += gn.t_getGeneric(this);
			i++;
		}

		return i <= 0 ? realization : realization + " ";
	}

	public String t_getStatic() {
		// "static " is written only for a static class nested in a `JavaClass`. A static top-level
		// class gets "".
		if (!isStatic())
			return "";
		return getParent() instanceof JavaClass ? "static " : "";
	}

	public String t_getTemplateParameters() {
		byte version = Byte.parseByte((String) getFactory().getProperty().get("version"));
		// Gives "<T, U>" for versions 1 and 2 with `java-template` set to "true", and "" when
		// there are no parameters or the gate is off. Each parameter is prepared before its
		// generic text is read.
		if ((1 == version || 2 == version)
				&& Boolean.valueOf((String) getFactory().getProperty().get("java-template")).booleanValue()) {
			String parameterType = "";
			int count = 0;
			JavaTemplateParameter parameter;
			for (Iterator it = templateParameterIterator(); it.hasNext();) {
				parameter = (JavaTemplateParameter) it.next();
				if (count == 0)
					parameterType = parameterType + "<";
				else if (count > 0)
					parameterType = parameterType + ", ";
				parameter.t_prepare();
				parameterType += parameter.t_getGeneric(this);
				count++;
			}

			if (count > 0)
				parameterType = parameterType + ">";
			return parameterType;
		} else {
			return "";
		}
	}

	public String t_getVisibility() {
		// Blank visibility gives "", otherwise the visibility followed by a space.
		String visibility = getVisibility();
		return !CollectionUtil.isEmpty(visibility) ? visibility + " " : "";
	}

	public int t_importClassesCount() {
		// Counts the import types with same-package classes filtered out, the same set
		// `t_getImport` starts from.
		return t_getImportClasses().length;
	}

	public int t_importPackagesCount() {
		return t_getImportPackages().length;
	}

	/**
	 * Preparation is delegated to `performForPrepare` of the base class. `i_perform` and
	 * `p_inheritanceOperations` call it before reading member values.
	 */
	public void t_prepare() {
		performForPrepare();
	}
}
