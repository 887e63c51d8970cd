/*
 * Declares what the templates read from an element and the steps a model factory drives on it.
 * Tagged values, stereotypes, comments, constraints, constraint elements, parents and children all
 * use the same iterator, count, array and indexed-access methods. Tagged values and stereotypes
 * also add name lookups, each with an IgnoreCase counterpart.
 */
package com.vp.instantgenerator.templatecodemodel;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import core.model.ModelElement;

/**
 * An element of the template code model that the templates read: its id and name, documentation
 * and project-management values, tagged values, stereotypes, comments and constraints, its parents
 * and children, and the perform / generate steps a model factory runs on it.
 */
public interface ITemplateObject {

	void ensureInitiate();

	void initiate(TemplateModelFactory factory, ModelElement modelElement);

	TemplateModelFactory getFactory();

	String getId();

	String getName();

	boolean isFromLinkedProject();

	String getDocumentation();

	String getPmIteration();

	String getPmPhase();

	String getPmDiscipline();

	String getPmVersion();

	String getPmPriority();

	String getPmStatus();

	String getPmDifficulty();

	String getPmAuthor();

	Date getPmCreateDateTime();

	Date getPmLastModified();

	Iterator taggedValueIterator();

	int taggedValueCount();

	TemplateTaggedValue[] taggedValueArray();

	TemplateTaggedValue taggedValueAt(int index);

	TemplateTaggedValue getTaggedValue(String name);

	TemplateTaggedValue getTaggedValueIgnoreCase(String name);

	boolean hasTaggedValue(String name);

	boolean hasTaggedValueIgnoreCase(String name);

	Iterator stereotypeIterator();

	int stereotypeCount();

	TemplateStereotype[] stereotypeArray();

	TemplateStereotype stereotypeAt(int index);

	TemplateStereotype getStereotype(String name);

	TemplateStereotype getStereotypeIgnoreCase(String name);

	boolean hasStereotype(String name);

	boolean hasStereotypeIgnoreCase(String name);

	Iterator commentIterator();

	int commentCount();

	TemplateComment[] commentArray();

	TemplateComment commentAt(int index);

	Iterator constraintIterator();

	int constraintCount();

	/**
	 * The constraint arrays are typed Object[], while constraintAt returns TemplateConstraint, so
	 * an array element must be cast before it is used as a constraint.
	 */
	Object[] constraintArray();

	TemplateConstraint constraintAt(int index);

	/**
	 * Constraints come in three sets, all, from and to, and each set has the same four accessors.
	 */
	Iterator fromConstraintIterator();

	int fromConstraintCount();

	Object[] fromConstraintArray();

	TemplateConstraint fromConstraintAt(int index);

	Iterator toConstraintIterator();

	int toConstraintCount();

	Object[] toConstraintArray();

	TemplateConstraint toConstraintAt(int index);

	Iterator constraintElementIterator();

	int constraintElementCount();

	TemplateConstraintElement[] constraintElementArray();

	TemplateConstraintElement constraintElementAt(int index);

	boolean isClone();

	Iterator parentIterator();

	int parentCount();

	ITemplateObject[] parentArray();

	ITemplateObject parentAt(int index);

	void clearParent();

	ITemplateObject getParent();

	Iterator childIterator();

	int childCount();

	ITemplateObject[] childArray();

	ITemplateObject childAt(int index);

	/**
	 * These are the steps a model factory runs. An IFactoryListener hears each object performed
	 * and generated, and a factory step may throw CanceledException once the run is canceled.
	 */
	void perform();

	void performForPrepare();

	void performForGenerate();

	void generate();

	ITemplateModelConverter getModelConverter();

	/**
	 * These two comparisons with another template object stand beside Object.equals, which this
	 * interface does not redeclare.
	 */
	boolean equalsObject(ITemplateObject object);

	boolean equalsObjectNameOnly(ITemplateObject object);

	ITemplateObject cloneObject(boolean copyChild, Map clonedObjectMap);
}
