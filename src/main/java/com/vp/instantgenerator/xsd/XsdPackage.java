/*
 * Turns one model package into one XSD schema file and supplies the namespace, prefix, import and
 * documentation strings that the XsdPackage.vm template reads. `initiate` takes the namespace and
 * prefix from tagged values. `i_perform` converts the package's name and metadata, performs its
 * owned elements, sorts its classes and registers prefixes in the prefix/namespace map obtained
 * from the factory. Only after that does it perform child packages, classes and template
 * parameters. `i_generateResult` merges the template and files the output under the parent's
 * output container, or under the generation result when there is none. A namespace that is not set
 * explicitly is derived from the base namespace property plus ancestor package names, and is then
 * stored so later calls reuse it.
 */
package com.vp.instantgenerator.xsd;

import com.vp.instantgenerator.Indenter;
import com.vp.instantgenerator.Stacks;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateComment;
import com.vp.instantgenerator.templatecodemodel.TemplateConstraint;
import com.vp.instantgenerator.templatecodemodel.TemplateConstraintElement;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplatePackage;
import com.vp.instantgenerator.templatecodemodel.TemplateStereotype;
import com.vp.instantgenerator.templatecodemodel.TemplateTaggedValue;
import com.vp.instantgenerator.templatecodemodel.TemplateTemplateParameter;

import java.io.StringWriter;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

import core.util.CollectionUtil;
import core.util.ListChange;
import core.util.TemplateEngine;
import core.output.GenerationResult;
import common.output.GeneratedFile;
import core.output.OutputContainer;
import shared.runtime.Environment;
import shared.feature.FeatureFlags;
import core.model.ModelElement;
import shared.text.CollatorSupport;
import core.i18n.LocalizedMessageSource;
import shared.compare.AbstractStringComparator;

public class XsdPackage extends TemplatePackage implements IXsdTemplateConstant {

	/**
	 * Set only through p_setDefaultPackage; when true, t_getNamespacePrefix may fall back to the
	 * "namespace-prefix" property.
	 */
	private boolean _defaultPackage;
	/**
	 * Filled from the Namespace tagged value in initiate, or stored by t_getNamespace after
	 * derivation; once non-empty, t_getNamespace returns it unchanged.
	 */
	private String _namespace;
	/**
	 * May be written by initiate, by the converter in i_perform, by t_generatePrefix when a unique
	 * prefix is chosen, or by t_getNamespacePrefix's fallback.
	 */
	private String _namespacePrefix;
	/**
	 * Read in both directions (prefix to namespace and namespace to prefix) and written only by
	 * t_generatePrefix.
	 */
	private XsdPrefixNamespaceMap _prefixNamespaceMap;
	private String _projectName;

	public XsdPackage(TemplateModelFactory factory, ModelElement modelElement) {
		super(factory, modelElement);
		// The factory must be an XsdModelFactory, or this cast throws ClassCastException.
		_prefixNamespaceMap = ((XsdModelFactory) factory).getPrefixNamespaceMap();
	}
	
	@Override
	public void initiate(TemplateModelFactory factory, ModelElement modelElement) {
		super.initiate(factory, modelElement);
		
		TemplateTaggedValue taggedValue = this.getTaggedValueIgnoreCase("Namespace");
		ITemplateObject valueObject = null;
		if (taggedValue != null) {
			valueObject = taggedValue.getValue();
			if (valueObject != null) {
				this.setNamespace(valueObject.getName());
			}
		}
		
		taggedValue = this.getTaggedValueIgnoreCase("NamespacePrefix");
		if (taggedValue != null) {
			valueObject = taggedValue.getValue();
			if (valueObject != null) {
				this.setNamespacePrefix(valueObject.getName());
			}
		}
	}
	
	@Override
	protected boolean addClass(TemplateClass templateClass) {
		return super.addClass(templateClass);
	}

	@Override
	protected void i_generateResult() {
		// The "template-dir" and "result" arguments are read before the export check, but "result"
		// is used only when no parent container is found.
		super.i_generateResult();

		String templateDir = (String) getFactory().getArguments().get("template-dir");
		GenerationResult result = (GenerationResult) getFactory().getArguments().get("result");
		// Packages the factory holds no id for are not exported and produce no file; this check
		// runs before t_prepare, so they are not prepared here.
		if (!getFactory().hasId(this)) {
			return;
		}
		t_prepare();
		
		// A package whose namespace resolves to the XML Schema namespace itself gets no file of
		// its own.
		if ("http://www.w3.org/2001/XMLSchema".equals(t_getNamespace())) {
			return;
		}
				
		try {
			// These keys are the names the XsdPackage.vm template can reference.
			VelocityContext context = new VelocityContext();
			CollectionUtil.putAll(context, Environment.current());
			context.put("args", getFactory().getArguments());
			context.put("package", this);
			context.put("utilities", new XsdUtilities());
			context.put("template-dir", templateDir);
			context.put("indenter", new Indenter());
			context.put("stacks", new Stacks());
			context.put("indentation", getFactory().getProperty().get("indentation"));
			
			String namespacePrefix = (String)getFactory().getProperty().get("namespace-prefix");
			// An empty "namespace-prefix" property is put as null rather than an empty string, so
			// the template sees it as absent.
			if (CollectionUtil.isEmpty(namespacePrefix)) {
				context.put("namespacePrefix", null);
			} else {
				context.put("namespacePrefix", namespacePrefix);
			}
				
			Template template = TemplateEngine.getInstance().getTemplate(templateDir + "/XsdPackage.vm");
				
			StringWriter writer = new StringWriter();
			template.merge(context, writer);
			
			// The arguments map is keyed by parent objects. Its value may be a container or a list
			// whose last element is the current container; for a list [c1, c2], c2 is used.
			ITemplateObject parent = getParent();
			OutputContainer container = null;
			if (parent != null) {
				Object object = getFactory().getArguments().get((Object)parent);
				
				if (object instanceof List) {
					List list = (List)object;
					if (list != null && !list.isEmpty()) {
						object = list.get(list.size() - 1);
					}
				}
				
				if (object instanceof OutputContainer) {
					container = (OutputContainer) object;
				}
			}
			
			// The name comes from t_getFileName, so for nested packages com → example → orders
			// with no duplicate-name override the file is "com.example.orders.xsd".
			GeneratedFile f = new GeneratedFile(t_getFileName() + ".xsd", writer.getBuffer()); 
			if (container != null) {
				container.addFile(f);
			} else {
				result.addFile(f);
			}
				
		} catch (Throwable t) {
			// Any failure while merging or filing is reported as a significant error and not
			// rethrown, so generation of other elements can continue.
			String message = LocalizedMessageSource.getInstance().getMessage("Error occurred while generating {0}: {1}",
					new String[] { getName(), CollectionUtil.nullToEmpty(t.getMessage())});
			getFactory().notifySignificantErrorOccurred(message, this, t);
		}
	}

	
	/**
	 * Returns only the stored value, which may be null; t_getNamespace is the variant that derives
	 * and stores a namespace when none is set.
	 */
	public String getNamespace() {
		this.ensureInitiate();
		return _namespace;
	}

	
	/**
	 * Looks only in the shared map; unlike getNamespace() it does not call ensureInitiate.
	 */
	public String getNamespace(String namespacePrefix) {			
		return _prefixNamespaceMap.getNamespace(namespacePrefix);
	}
	

	public String getNamespacePrefix() {	
		this.ensureInitiate();
		return _namespacePrefix;
	}
	
		
	/**
	 * Callers treat a null or empty result as "no prefix registered for this namespace".
	 */
	public String getPrefix(String namespace) {
		return _prefixNamespaceMap.getPrefix(namespace);
	}
	
	
	public String getPrefix(String location, ITemplateClass_TemplateDataType datatype) {
		return getPrefix(location, datatype, null);
	}
	
	
	/**
	 * A null datatype is judged by datatypeName alone: built-in names give "xs", anything else "".
	 * An XsdClass yields the prefix registered for its namespace, or "". Other types give "xs"
	 * when built-in, "" when already qualified, and otherwise report an error and return "".
	 */
	public String getPrefix(String location, ITemplateClass_TemplateDataType datatype, String datatypeName) {
		if (datatype == null) {
			if (XsdUtilities.isBuildinDatatype(datatypeName)) {
				return "xs";
			}
			
			return "";
		}
		
		// The type is resolved first, so every later check sees the resolved type rather than the
		// one passed in.
		datatype = XsdUtilities.resolveTextType(datatype);
		if (datatype instanceof XsdClass) {
			XsdClass xc = (XsdClass) datatype;
			String namespace = xc.t_getNamespace();
			String prefix = getPrefix(namespace);
			if (CollectionUtil.isEmpty(prefix)) {
				prefix = "";
			}
			
			return prefix;
		}
		
		String name = datatype.getName();
		if (XsdUtilities.isBuildinDatatype(name)) {
			return "xs";
		}
		
		// A colon after the first character marks an already qualified name, e.g. "tns:Order" at
		// index 3, which needs no prefix added.
		if (name != null && name.indexOf(":") > 0) {
			return "";
		}
		// The Throwable is never thrown; it only carries the message, including the location when
		// one is given, to notifyErrorOccurred, which is the non-significant error channel.
		Throwable t = null;
		if (location != null) {
			 t = new Throwable(LocalizedMessageSource.getInstance().getMessage("Cannot retrieve namespace of") + " \"" + name + "\" " + location);
		} else {
			t = new Throwable(LocalizedMessageSource.getInstance().getMessage("Cannot retrieve namespace of") + " \"" + name + "\"");
		}
		
		String message = CollectionUtil.nullToEmpty(t.getMessage());
		getFactory().notifyErrorOccurred(message, datatype, t);
		
		return "";
	}
	
	
	public String getProjectName() {
		return _projectName;
	}
	

	public boolean isDefaultPackage() {
		return _defaultPackage;
	}
	

	/**
	 * True when the object's own factory holds an id for it, the same test i_generateResult uses
	 * to decide whether this package gets a file.
	 */
	public boolean isExport(ITemplateObject object) {		
		return object.getFactory().hasId(object);
	}
	

	/**
	 * Each ancestor is performed before the prefix is read, so their names are converted before
	 * t_getNamespace builds a path from them. Each imported XsdClass and its ancestors are
	 * performed the same way before its prefix is registered.
	 */
	protected void p_generatePrefix() {
		
		ITemplateObject parent = getParent();
		while (parent != null) {
			parent.perform();
			parent = parent.getParent();
		}
		
		String prefix = t_getNamespacePrefix();
		// With no own prefix nothing is registered for this package, but imported classes are
		// still handled.
		if (!CollectionUtil.isEmpty(prefix)) {
			t_generatePrefix(this, prefix, t_getNamespace());
		}
		
		TemplateClass[] tcs = t_getImportClasses();
		for (int i=0; i<tcs.length; i++) {
			// Import classes that are not XsdClass instances are skipped here, while t_getImport
			// and t_getNamespaceImport cast every entry.
			if (tcs[i] instanceof XsdClass) {
				XsdClass xc = (XsdClass) tcs[i];
				xc.perform();
				
				parent = xc.getParent();
				while (parent != null) {
					parent.perform();
					parent = parent.getParent();
				}
				
				t_generatePrefix(xc);
			}
		}
	}
	
	
	protected void t_generatePrefix(XsdClass xc) {	
		// Registers a prefix for the class's namespace only when none is mapped yet, using the
		// class's own prefix as the starting candidate and the class's package as the one whose
		// prefix is updated.
		XsdPackage xp = xc.t_getPackage();
		xp.t_prepare();
		String namespace = xc.t_getNamespace();			
		String prefix = getPrefix(namespace);
		
		if (CollectionUtil.isEmpty(prefix)) {
			t_generatePrefix(xp, xc.t_getNamespacePrefix(), namespace);
		}
	}
	

	protected void t_generatePrefix(XsdPackage xp, String prefix, String namespace) {
		// Returns early only when the namespace is already mapped to exactly the requested prefix;
		// a mapping to a different prefix does not stop a new one being added.
		String prefixFound = getPrefix(namespace);
		if (prefixFound != null && prefixFound.equals(prefix)) {
			return;
		}
		
		// Candidates are prefix, then prefix2, prefix3 and so on, because i is pre-incremented
		// from 1. For example, if "po" and "po2" are taken, "po3" is chosen.
		int i=1;
		String uniquePrefix = prefix;
		while(true) {
			String namespaceFound = getNamespace(uniquePrefix);
			if (CollectionUtil.isEmpty(namespaceFound)) {
				break;
			}
			
			uniquePrefix = prefix + ++i;
		}
		
		// Both the shared map and the given package, which is not necessarily this one, receive
		// the chosen prefix.
		_prefixNamespaceMap.setPrefixNamespace(uniquePrefix, namespace);
		xp.setNamespacePrefix(uniquePrefix);
	}
	

	protected void p_setDefaultPackage(boolean defaultPackage) {
		_defaultPackage = defaultPackage;
	}
	

	protected void p_setProjectName(String projectName) {
		_projectName = projectName;
	}
	
	
	protected void p_sortClasses() {
		// Only the value 1 sorts. Byte.parseByte throws NumberFormatException for a null or
		// non-numeric property, and i_perform does not catch it around this call.
		String sortingProperty = (String) getFactory().getProperty().get("sorting");
		if (1 == Byte.parseByte(sortingProperty)) {
			Object[] objects = classArray();
			// The test checks the runtime array type, so sorting happens only when classArray
			// returns an XsdClass[].
			if (objects instanceof XsdClass[]) {
				if (objects.length >= 2) {
					XsdClass[] xcs = (XsdClass[]) objects;
					// Classes are performed before comparison so that their converted names are
					// the ones sorted.
					for (XsdClass xc : xcs) {
						xc.perform();
					}
				
					Comparator comparator = null;
					// A collator gives locale-aware ordering when one is available. Otherwise the
					// string comparator orders by name. Null names compare as "" in both cases.
					if (CollatorSupport.isAvailable()) {
						final Collator collator = CollatorSupport.getCollator();
						comparator = new Comparator<XsdClass>()
						{
							 @Override
							 public int compare(XsdClass a, XsdClass b)
							 {
								 String stringA = CollectionUtil.nullToEmpty(a.getName());
								 String stringB = CollectionUtil.nullToEmpty(b.getName());
								 return collator.compare(stringA, stringB);
							 }
						};
					} else {
						comparator = new AbstractStringComparator()
						{
							 @Override
							 protected String getString(Object object)
							 {
								 if (object instanceof XsdClass) {
									 XsdClass xc = (XsdClass) object;
									 return CollectionUtil.nullToEmpty(xc.getName());
								 }
								 
								 return super.getString(object);
							 }
						};
					}
					
					Arrays.sort(xcs, comparator);
					
					// Modify backing list
					for (XsdClass xc : xcs) {
						// Removing and then adding each class in sorted sequence is how the
						// package's own class list is reordered; xcs is only a local array.
						removeClass(xc);
						addClass(xc);
					}
				}
			}
		}
	}
	
	@Override
	protected void i_perform() {
		super.i_perform();

		t_prepare();
		
		try {
			// The name is converted first, so the error messages of every later conversion quote
			// the converted name.
			setName(getModelConverter().convertName(this, getName(), getFactory().getProperty()));
		} catch (Throwable t) {
			String message = LocalizedMessageSource.getInstance().getMessage("Error occurred while revising name of") +
					" \"" + getName() + "\"";
			getFactory().notifySignificantErrorOccurred(message, this, t);
		}
		
		try {
			setDocumentation(getModelConverter().convertDocumentation(this, getDocumentation(), getFactory().getProperty()));
		} catch (Throwable t) {
			String message = LocalizedMessageSource.getInstance().getMessage("Error occurred while revising description of") +
					" \"" + getName() + "\"";
			getFactory().notifySignificantErrorOccurred(message, this, t);
		}
		
		try {
			setPmIteration(getModelConverter().convertPmIteration(this, getPmIteration(), getFactory().getProperty()));
		} catch (Throwable t) {
			String message = LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm iteration of") +
					" \"" + getName() + "\"";
			getFactory().notifySignificantErrorOccurred(message, this, t);
		}
		
		try {
			setPmPhase(getModelConverter().convertPmPhase(this, getPmPhase(), getFactory().getProperty()));
		} catch (Throwable t) {
			String message = LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm phase of") +
					" \"" + getName() + "\"";
			getFactory().notifySignificantErrorOccurred(message, this, t);
		}
		
		try {
			setPmDiscipline(getModelConverter().convertPmDiscipline(this, getPmDiscipline(), getFactory().getProperty()));
		} catch (Throwable t) {
			String message = LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm discipline of") +
					" \"" + getName() + "\"";
			getFactory().notifySignificantErrorOccurred(message, this, t);
		}
		
		try {
			setPmVersion(getModelConverter().convertPmVersion(this, getPmVersion(), getFactory().getProperty()));
		} catch (Throwable t) {
			String message = LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm version of") +
					" \"" + getName() + "\"";
			getFactory().notifySignificantErrorOccurred(message, this, t);
		}
		
		try {
			setPmPriority(getModelConverter().convertPmPriority(this, getPmPriority(), getFactory().getProperty()));
		} catch (Throwable t) {
			String message = LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm priority of") +
					" \"" + getName() + "\"";
			getFactory().notifySignificantErrorOccurred(message, this, t);
		}
		
		try {
			setPmStatus(getModelConverter().convertPmStatus(this, getPmStatus(), getFactory().getProperty()));
		} catch (Throwable t) {
			String message = LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm status of") +
				" \"" + getName() + "\"";
			getFactory().notifySignificantErrorOccurred(message, this, t);
		}
		
		try {
			setPmDifficulty(getModelConverter().convertPmDifficulty(this, getPmDifficulty(), getFactory().getProperty()));
		} catch (Throwable t) {
			String message = LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm difficulty of") +
					" \"" + getName() + "\"";
			getFactory().notifySignificantErrorOccurred(message, this, t);
		}
		
		try {
			setPmAuthor(getModelConverter().convertPmAuthor(this, getPmAuthor(), getFactory().getProperty()));
		} catch (Throwable t) {
			String message = LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm author of") +
					" \"" + getName() + "\"";
			getFactory().notifySignificantErrorOccurred(message, this, t);
		}
		
		try {
			setPmCreateDateTime(getModelConverter().convertPmCreateDateTime(this, getPmCreateDateTime(), getFactory().getProperty()));
		} catch (Throwable t) {
			String message = LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm create date time of") +
					" \"" + getName() + "\"";
			getFactory().notifySignificantErrorOccurred(message, this, t);
		}
		
		try {
			setPmLastModified(getModelConverter().convertPmLastModified(this, getPmLastModified(), getFactory().getProperty()));
		} catch (Throwable t) {
			String message = LocalizedMessageSource.getInstance().getMessage("Error occurred while revising pm last modified of") +
					" \"" + getName() + "\"";
			getFactory().notifySignificantErrorOccurred(message, this, t);
		}
		
		try {
			// The cast sits inside the try, so a converter that is not an XsdModelConverter is
			// reported like any other conversion failure.
			final XsdModelConverter converter = (XsdModelConverter) getModelConverter();
			setNamespacePrefix(converter.convertNamespacePrefix(getNamespacePrefix(), getFactory().getProperty()));
		} catch (Throwable t) {
			String message = LocalizedMessageSource.getInstance().getMessage("Error occurred while revising namespace prefix of") +
					" \"" + getName() + "\"";
			getFactory().notifySignificantErrorOccurred(message, this, t);
		}
		
		// Tagged values, stereotypes, comments and constraints are performed before sorting and
		// prefix generation, which read tagged values through t_getNamespace.
		Iterator iter = taggedValueIterator();
		while (iter.hasNext()) {	
			((TemplateTaggedValue)iter.next()).perform();
		}
		iter = stereotypeIterator();
		while (iter.hasNext()) {	
			((TemplateStereotype)iter.next()).perform();
		}
		iter = commentIterator();
		while (iter.hasNext()) {	
			((TemplateComment)iter.next()).perform();
		}
		
		iter = constraintIterator();
		while (iter.hasNext()) {	
			((TemplateConstraint)iter.next()).perform();
		}
				
		iter = constraintElementIterator();
		while (iter.hasNext()) {	
			((TemplateConstraintElement)iter.next()).perform();
		}
		
		// sort classes by names
		t_prepare();
		// Classes are reordered before p_generatePrefix walks them, so import classes are gathered
		// in sorted class order.
		p_sortClasses();
		
		// generate package prefix
		p_generatePrefix();
	
		// Child packages and classes are performed only after this package's prefixes are
		// registered in the map.
		iter = packageIterator();
		while (iter.hasNext()) {	
			((TemplatePackage)iter.next()).perform();
		}
		
		iter = classIterator();
		while (iter.hasNext()) {	
			((TemplateClass)iter.next()).perform();
		}

		iter = templateParameterIterator();
		while (iter.hasNext()) {	
			((TemplateTemplateParameter)iter.next()).perform();
		}
	}
	
	
	protected void setNamespace(String namespace) {
		this.ensureInitiate();
		_namespace = namespace;
	}
	

	protected void setNamespacePrefix(String namespacePrefix) {
		this.ensureInitiate();
		_namespacePrefix = namespacePrefix;
	}

	
	/**
	 * Never returns null; a missing or empty documentation becomes "".
	 */
	public String t_getDocumentation() {
		String str = this.getDocumentation();
		if (CollectionUtil.isEmpty(str)) {
			str = "";
		}
		
		return str;
	}
	

	public String t_getDocumentation(String indent) {
		// Each piece returned by CollectionUtil.split goes on its own line with the indent, and a
		// line separator also comes before the first one. For example, two pieces "a" and "b" with
		// indent "  " give separator + "  a" + separator + "  b".
		String str = t_getDocumentation();
		if (CollectionUtil.isEmpty(str)) {
			str = "";
		} else {
			String[] strs = CollectionUtil.split(str);
			for (int i = 0; i < strs.length; i++) {
				if (i == 0) {
					str = CollectionUtil.lineSeparator();
				} else {
					str += CollectionUtil.lineSeparator();
				}
				
				str += indent + strs[i];
			}
		}
		
		return str;
	}
	

	public String t_getFileName() {
		// An entry in the "duplicatedName" property keyed by this package's id replaces the whole
		// dotted path as the file name.
		Map duplicatedNames = (Map) CollectionUtil.get(getFactory().getProperty(), "duplicatedName");
		if (CollectionUtil.containsKey(duplicatedNames, getId())) {
			return (String) CollectionUtil.get(duplicatedNames, getId());
		}
		
		return t_getFullPackage();
	}
	
	
	public String t_getFilePath() {
		return t_getFullPackage();
	}
	
	
	public String t_getFilePathForCheckDuplicate(int setDuplicateCount) {
		// Appends "__" and the count to the full package, e.g. "com.orders__2"; the set-duplicate
		// variant returns the same string.
		return t_getFullPackage() + "__" + setDuplicateCount;
	}
	
	
	public String t_getFilePathForSetDuplicate(int setDuplicateCount) {
		return this.t_getFilePathForCheckDuplicate(setDuplicateCount);
	}
	
	
	public String t_getFullPackage() {
		// Ancestors are pushed innermost first and popped outermost first, then joined with "."
		// ahead of this package's name. For example, com → example → orders gives
		// "com.example.orders". Every ancestor must be an XsdPackage or the cast throws.
		Stack upper = CollectionUtil.newStack();
		XsdPackage xp = (XsdPackage) getParent();
		while (xp != null) {
			upper = CollectionUtil.add(upper, xp).getList();
			xp = (XsdPackage) xp.getParent();
		}
		
		String packageName = "";
		while (!upper.isEmpty()) {
			xp = (XsdPackage) upper.pop();
			if (packageName.length() != 0) {
				packageName += ".";
			}
			
			packageName += xp.t_getName();
		}
		if (packageName.length() != 0) {
			packageName += ".";
		}
		packageName += t_getName();
		
		return packageName;
	}
	
	
	/**
	 * Emits one xs:import per distinct full package among the import classes, each on a new
	 * indented line. schemaLocation is that full package plus ".xsd", and the XML Schema namespace
	 * is never imported.
	 */
	public String t_getImport(String indent) {
		List list = CollectionUtil.newList();
		
		TemplateClass[] tcs = t_getImportClasses();
		String result = "";
		for (int i=0; i<tcs.length; i++) {
			XsdClass xc = (XsdClass) tcs[i];
			
			ListChange lc = CollectionUtil.add(list, xc.t_getFullPackage());
			list = lc.getList();
			
			// A class whose full package was already seen is skipped, so several classes from one
			// package yield a single import.
			if (lc.wasAdded()) {
				XsdPackage xp = (XsdPackage) xc.getParent();
				xp.t_prepare();
				String namespace = xp.t_getNamespace();
				
				if ("http://www.w3.org/2001/XMLSchema".equals(namespace)) {
					continue;
				}
				
				String str = CollectionUtil.lineSeparator() + indent + 
						"<xs:import namespace=\"" + namespace + "\" schemaLocation=\"" + xc.t_getFullPackage() + ".xsd\"/>";
				result += str;
			}
		}
		
		return result;
	}
	
	
	public TemplateClass[] t_getImportClasses() {
		// Collects the imports of every class in class-list order, keeping only the first
		// occurrence of each class as judged by List.contains. Every class must be an XsdClass.
		List list = CollectionUtil.newList();
		
		Iterator ci = classIterator();
		while(ci.hasNext()) {
			XsdClass xc = (XsdClass) ci.next();
			TemplateClass[] tcs = xc.t_getImportClasses();
			for (int i=0; i<tcs.length; i++) {
				if (list.contains(tcs[i])) {
					continue;
				}

				list = CollectionUtil.add(list, tcs[i]).getList();
			}
		}
		
		return (TemplateClass[]) CollectionUtil.toArray(list, TemplateClass.class);
	}
	
	
	public String t_getName() {
		String name = getName();
		
		// A duplicate-name override is cut back to start at the last occurrence of the element's
		// original name. For example, override "com.Orders2" with original "Orders" gives
		// "Orders2". If the original name does not occur, the override is kept whole.
		Map duplicatedNames = (Map) CollectionUtil.get(getFactory().getProperty(), "duplicatedName");
		if (CollectionUtil.containsKey(duplicatedNames, getId())) {
			name = (String) CollectionUtil.get(duplicatedNames, getId());
			
			if (!CollectionUtil.isEmpty(name)) {
				String originalName = XsdUtilities.getOriginalName(this, getFactory().getProperty());
				int i = name.lastIndexOf(originalName);
				if (i >= 0 && i < name.length()) {
					name = name.substring(i);
				}
			}
		}
		
		return name;
	}
	
	
	public String t_getNamespace() {
		String namespace = getNamespace();
		if (!CollectionUtil.isEmpty(namespace)) {
			return namespace;
		}
	
		String baseNamespace = (String)getFactory().getProperty().get("namespace");
		// Built from the base property before "${project-name}" is replaced, while baseNamespace2
		// holds the replaced form.
		String baseNamespaceDoubled = baseNamespace + "/" + baseNamespace; 
		String projectName = getProjectName();
		XsdPackage currentPackage = null;
		Stack namespaces = CollectionUtil.newStack();
		// For the default package the stack stays empty, so its namespace is the base namespace
		// alone.
		if ((XsdPackage)((XsdModelFactory) getFactory()).getDefaultPackage() != (XsdPackage) this) {
			currentPackage = this;
		}
		while (currentPackage != null) {
			namespaces = CollectionUtil.add(namespaces, currentPackage).getList();
			currentPackage = (XsdPackage) currentPackage.getParent();
		}
		namespace = CollectionUtil.replace(baseNamespace, "${project-name}", projectName);
		
		String detailCheckChar = null;
		// Only with this flag on is each name checked for the character from the environment. A
		// name that contains it and differs from its original is replaced by whatever
		// namespaceInvalidCharDetected returns.
		if (FeatureFlags.isEnabled("IgXsdNamespaceInvalidCharDebug")) {
			detailCheckChar = Environment.current().getValue();
		}
		String baseNamespace2 = namespace;
		// With an empty base, no "/" is put before the first name; otherwise every name, including
		// the first, is preceded by "/".
		boolean firstTime = CollectionUtil.isEmpty(namespace);
		while (!namespaces.isEmpty()) {	
			currentPackage = (XsdPackage) namespaces.pop();
			// A package whose Namespace tag has a null or empty value is left out of the path; a
			// tag with a non-empty value does not cause a skip here.
			TemplateTaggedValue taggedValue = currentPackage.getTaggedValueIgnoreCase("Namespace");
			if (taggedValue != null) {
				ITemplateObject valueObject = taggedValue.getValue();
				if (valueObject == null || CollectionUtil.isEmpty(valueObject.getName())) {
					continue;
				}
			}
			
			if (firstTime == false) {	
				namespace += "/";
			}
			
			String name = currentPackage.t_getName();
			if (detailCheckChar != null) {
				if (name.contains(detailCheckChar) && !name.equals(XsdUtilities.getOriginalName(currentPackage, getFactory().getProperty()))) {
					name = ((XsdModelFactory) getFactory()).namespaceInvalidCharDetected(currentPackage, name);
				}
			}
			
			namespace += name;
			
			firstTime = false;
		}
		
		
		// Comparing with "/" turned into "." makes "x/org" and "x.org" match. If the path begins
		// with the base repeated, e.g. base "x.org" and a top package named "x.org", "x.org/x.org"
		// collapses to "x.org", and "x.org/x.org/a" becomes "x.org/a".
		if (baseNamespaceDoubled.length() > 1) {
			String n = CollectionUtil.replace(namespace, "/", ".");
			String b = CollectionUtil.replace(baseNamespaceDoubled, "/", ".");
			if (n.startsWith(b) && namespace.length() >= baseNamespaceDoubled.length()) {
				// use namespace derived from base namespace when they should be actually base namespace
				if (namespace.length() == baseNamespaceDoubled.length()) {
					namespace = baseNamespace2;
				} else {
					// n.length() > b.length()
					// use namespace derived from base namespace when they should be actually derived from base namespace
					namespace = baseNamespace2 + namespace.substring(baseNamespaceDoubled.length());
				}
			}
		}
		
		String name = "http://" + namespace;
		this.setNamespace(name);
		
		return name;
	}
	
	
	/**
	 * Emits one xmlns declaration per distinct full package among the import classes. Each entry
	 * begins with a space, a line separator and the indent. The prefix is registered first through
	 * t_generatePrefix, then looked up by the class's namespace, while the value written is the
	 * parent package's namespace.
	 */
	public String t_getNamespaceImport(String indent) {
		List list = CollectionUtil.newList();
		
		TemplateClass[] tcs = t_getImportClasses();
		String result = "";
		for (int i=0; i<tcs.length; i++) {
			XsdClass xc = (XsdClass) tcs[i];
			
			ListChange lc = CollectionUtil.add(list, xc.t_getFullPackage());
			list = lc.getList();
			
			if (lc.wasAdded()) {
				t_generatePrefix(xc);
				XsdPackage xp = (XsdPackage) xc.getParent();
				xp.t_prepare();
				String namespace = xp.t_getNamespace();
				String prefix = getPrefix(xc.t_getNamespace());
				
				// The built-in pairing of "xs" with the XML Schema namespace is skipped, since the
				// template can declare it itself.
				if ("xs".equals(prefix) && "http://www.w3.org/2001/XMLSchema".equals(namespace)) {
					continue;
				}
				
				String str = " " + CollectionUtil.lineSeparator() + indent + "xmlns:" + prefix + "=\"" + namespace + "\"";
				result += str;

			}
		}
		
		return result;
	}
	
	
	public String t_getNamespacePrefix() {
		// The fallback order is: the stored prefix, the prefix mapped to this package's namespace,
		// the "namespace-prefix" property for the default package, and finally one built from the
		// namespace text. Whatever is found is stored.
		String prefix = getNamespacePrefix();
		if (!CollectionUtil.isEmpty(prefix)) {
			return prefix;
		}
		String namespace = t_getNamespace();
		prefix = _prefixNamespaceMap.getPrefix(namespace);
		
		if (CollectionUtil.isEmpty(prefix) && this.isDefaultPackage()) {
			prefix = (String)getFactory().getProperty().get("namespace-prefix");
		}
		
		if (CollectionUtil.isEmpty(prefix)) {
			String name = "ns";	
			int i = Math.max(namespace.lastIndexOf('/'), namespace.lastIndexOf('.'));

			if (i >= 0 && i + 1 < namespace.length()) {
				name = namespace.substring(i + 1);
				name = this.getModelConverter().convertName(null, name, getFactory().getProperty());
			}
			prefix = XsdUtilities.firstLower(name);		
		}
		this.setNamespacePrefix(prefix);
		
		return prefix;
	}
	
	
	public void t_prepare() {
		performForPrepare();
	}
}
