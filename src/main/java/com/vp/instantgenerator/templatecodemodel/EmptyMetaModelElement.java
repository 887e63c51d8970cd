/*
 * Implements the model element, relationship and association interfaces with fixed answers, so
 * that an object holding only a model type, a name and an id can be passed wherever those
 * interfaces are expected. Its state is three strings: the model type, fixed by the constructor,
 * and a name and id that setters store and getters return. Other queries answer with null, 0 or
 * false, except canModify, which reports true. Apart from the name and id setters, mutators keep
 * nothing, and those returning a boolean report false, while setName reports true. The instance
 * has no parent, children, properties, views or relationships, so callers must accept null arrays
 * and iterators from it.
 */
package com.vp.instantgenerator.templatecodemodel;

import java.beans.PropertyChangeListener;
import java.util.Iterator;

import platform.update.UpdatableDelegate;
import platform.model.CompositeMetaModelElementProperty;
import platform.model.DeleteContext;
import common.model.ModelAssociation;
import platform.model.ModelContainer;
import platform.model.ModelRelationshipElement;
import platform.model.ModelViewHandle;
import core.model.ModelElement;
import common.model.AbstractModelElement;
import base.model.ModelElementCollection;
import platform.model.LazyRelationshipReference;
import platform.model.ModelProxy;
import platform.model.CopyContext;
import base.model.ModelProperty;
import core.model.ModelRepository;
import platform.model.ModelSource;
import platform.model.ModelView;
import platform.model.ModelReference;
import common.model.RelationshipEnd;
import common.model.Relationship;
import platform.schema.MetaModelElementSchema;
import platform.undo.UndeleteInfo;
import platform.compareoption.CompareOptions;
import platform.compareresult.CompareResult;
import app.diagram.DiagramElement;
import app.diagram.Diagram;
import platform.diagram.DiagramContext;
import platform.logicalview.LogicalViewElement;

/**
 * One instance can act as a container, a relationship end and a property owner at once, because it
 * implements ModelAssociation, ModelRelationshipElement and ModelElement together with
 * ITemplateMetaModelElement.
 */
public class EmptyMetaModelElement extends AbstractModelElement implements ModelAssociation, ModelRelationshipElement, ModelElement, ITemplateMetaModelElement
{
	/**
	 * No setter exists, so getModelType returns the constructor's argument, null included, for the
	 * object's whole life.
	 */
	private String _modelType;
	/**
	 * Starts null and changes only through setName, which setNameForCreate also uses.
	 */
	private String _name;
	/**
	 * Starts null; only setId changes it, and nothing here checks its format or uniqueness.
	 */
	private String _id;
	
	/**
	 * Name and id stay null until set, so a freshly built instance answers getName and getId with
	 * null.
	 */
	public EmptyMetaModelElement(String modelType)
	{
		super();
		_modelType = modelType;
	}

	/**
	 * Stores no child and returns false, in line with allowChildren and childrenCount, which
	 * report none.
	 */
	public boolean addChild(ModelElement child)
	{
		return false;
	}

	/**
	 * The index is ignored, and the result is false as in the single-argument form.
	 */
	public boolean addChild(ModelElement child, int index)
	{
		return false;
	}

	/**
	 * The diagram is discarded, so subDiagramCount still reports 0 afterwards.
	 */
	public void addSubDiagram(app.diagram.Diagram diagram)
	{
	}

	public boolean allowChildren()
	{
		return false;
	}

	public boolean allowContains(String modelType)
	{
		return false;
	}

	public boolean allowSubDiagrams()
	{
		return false;
	}

	/**
	 * Returns null rather than an iterator, so a caller that loops over children must check for
	 * null first; the other iterator methods below behave the same way.
	 */
	public Iterator childIterator()
	{
		return null;
	}

	public Iterator childIterator(String modelType)
	{
		return null;
	}

	public boolean childNameExists(String modelType, String name)
	{
		return false;
	}

	public int childrenCount()
	{
		return 0;
	}

	public int childrenCount(String modelType)
	{
		return 0;
	}

	/**
	 * Creates nothing, so a caller must handle a null result; the overloads taking a name, an id
	 * or a flag do the same.
	 */
	public ModelElement createChild(String modelType)
	{
		return null;
	}

	/**
	 * The context is not used, and isDeleted keeps returning false afterwards; undelete is equally
	 * empty.
	 */
	public void delete(DeleteContext context)
	{
	}

	public int getAddToRepository()
	{
		return 0;
	}

	public String[] getAllowContainModelTypes()
	{
		return null;
	}

	public int getAllowDuplicateName()
	{
		return 0;
	}

	public String[] getAllowSubDiagramTypes()
	{
		return null;
	}

	public ModelElement getChildAt(int index)
	{
		return null;
	}

	public ModelElement getChildAt(String modelType, int index)
	{
		return null;
	}

	public ModelElement getChildById(String id)
	{
		return null;
	}

	public ModelElement getChildByName(String name)
	{
		return null;
	}

	public ModelElement getChildByName(String modelType, String name)
	{
		return null;
	}

	public CompositeMetaModelElementProperty getCompositeMetaModelElementProperty()
	{
		return null;
	}

	public ModelElement getCopy(CopyContext context)
	{
		return null;
	}

	public String getDefaultName()
	{
		return null;
	}

	/**
	 * Returns whatever setId stored last, or null if it was never called.
	 */
	public String getId()
	{
		return _id;
	}

	public int getIndexInParent()
	{
		return 0;
	}

	public app.diagram.DiagramElement getMasterModelViewDiagramElement(DiagramContext diagram)
	{
		return null;
	}

	public String getMasterModelViewId()
	{
		return null;
	}

	public MetaModelElementSchema getMetaModelElementSchema()
	{
		return null;
	}

	public ModelRepository getModelRepository()
	{
		return null;
	}

	public ModelSource getModelSource()
	{
		return null;
	}

	/**
	 * Returns the constructor's argument, the one attribute that cannot be changed later.
	 */
	public String getModelType()
	{
		return _modelType;
	}

	public String getName()
	{
		return _name;
	}

	/**
	 * The element is never attached: r_setParent ignores its argument, so this method and
	 * getParentProxy return null even after a parent has been set.
	 */
	public ModelContainer getParent()
	{
		return null;
	}

	public ModelProxy getParentProxy()
	{
		return null;
	}

	public String[] getPreferredSubDiagramTypes()
	{
		return null;
	}

	public app.diagram.Diagram getSubDiagramAt(int index)
	{
		return null;
	}

	public int getTicket()
	{
		return 0;
	}

	public boolean hasChildren()
	{
		return false;
	}

	public int indexOfChild(ModelElement child)
	{
		return 0;
	}

	public int indexOfSubDiagram(app.diagram.Diagram diagram)
	{
		return 0;
	}

	public boolean isAllowContainAllModelTypes()
	{
		return false;
	}

	public boolean isAncesterOf(ModelElement element)
	{
		return false;
	}

	public boolean isDeleted()
	{
		return false;
	}

	/**
	 * Answers false no matter which setters have been called.
	 */
	public boolean isEmpty()
	{
		return false;
	}

	public boolean isModelEditable()
	{
		return false;
	}

	public boolean isShowingDialog()
	{
		return false;
	}

	public Iterator modelPropertyIterator()
	{
		return null;
	}

	public void modified()
	{
	}

	public void r_copyModelPropertyValueTo(ModelElement target, CopyContext context)
	{
	}

	public void r_notifyCreated()
	{
	}

	public void r_notifyLoaded()
	{
	}

	public void r_setCompositeMetaModelElementProperty(CompositeMetaModelElementProperty property)
	{
	}

	public void r_setModelRepository(ModelRepository repository)
	{
	}

	public boolean r_setNameForCopy(ModelElement source, String name)
	{
		return false;
	}

	public void r_setParent(ModelContainer parent)
	{
	}

	public void r_setParent(ModelContainer parent, boolean flag)
	{
	}

	public void r_updateTicketFromProject()
	{
	}

	public void recalculateMaster()
	{
	}

	public void removeChild(ModelElement child)
	{
	}

	public void removeChildAt(int index)
	{
	}

	public void removeSubDiagram(app.diagram.Diagram diagram)
	{
	}

	public void reorderChildren(ModelElementCollection children)
	{
	}

	public void setDefaultName(String defaultName)
	{
	}

	/**
	 * Overwrites any earlier id with no check, and a null argument clears it.
	 */
	public void setId(String id)
	{
		_id = id;
	}

	public boolean setIndexInParent(int index)
	{
		return false;
	}

	public void setMasterModelViewId(String modelViewId)
	{
	}

	public void setModelEditable(boolean editable)
	{
	}

	/**
	 * Stores the name without any check, null included, and always reports success;
	 * childNameExists and getAllowDuplicateName play no part here.
	 */
	public boolean setName(String name)
	{
		_name = name;
		return true;
	}

	/**
	 * Goes through setName, so names set at creation and names set later are stored the same way.
	 */
	public void setNameForCreate(String name)
	{
		setName(name);
	}

	public void setShowingDialog(boolean showing)
	{
	}

	/**
	 * The delegate is not kept, so no update is routed through it.
	 */
	public void setUpdatableDelegate(UpdatableDelegate delegate)
	{
	}

	public int subDiagramCount()
	{
		return 0;
	}

	public Iterator subDiagramIterator()
	{
		return null;
	}

	public ModelElement[] toChildrenArray()
	{
		return null;
	}

	public ModelElement[] toChildrenArray(String modelType)
	{
		return null;
	}

	public app.diagram.Diagram[] toSubDiagramArray()
	{
		return null;
	}

	public void undelete(DeleteContext context)
	{
	}

	/**
	 * Listeners are not kept: hasPropertyChangeListener answers false for the same listener right
	 * afterwards, and the r_firePropertyChange overloads notify no one, even after setName.
	 */
	public void addPropertyChangeListener(
			PropertyChangeListener listener)
	{
	}

	public boolean getModelPropertyAsBoolean(String propertyName)
	{
		return false;
	}

	public ModelElement getModelPropertyAsCompositeMetaModelElement(
			String propertyName)
	{
		return null;
	}

	public ModelElementCollection getModelPropertyAsCompositeMetaModelElementCollection(
			String propertyName)
	{
		return null;
	}

	public int getModelPropertyAsInt(String propertyName)
	{
		return 0;
	}

	public ModelElement getModelPropertyAsMetaModelElement(String propertyName)
	{
		return null;
	}

	public ModelElementCollection getModelPropertyAsMetaModelElementCollection(
			String propertyName)
	{
		return null;
	}

	public ModelElementCollection getModelPropertyAsMetaModelElementCollection(
			String propertyName, boolean includeMirrors)
	{
		return null;
	}

	public String getModelPropertyAsString(String propertyName)
	{
		return null;
	}

	public String getModelPropertyAsStringSelection(String propertyName)
	{
		return null;
	}

	/**
	 * Returns null for every name, so ModelMappingUtilities finds no tagged values, stereotypes or
	 * comments property on this element, and its container lookups return null.
	 */
	public ModelProperty getModelPropertyByName(String propertyName)
	{
		return null;
	}

	public int getModelPropertyType(String propertyName)
	{
		return 0;
	}

	public ModelElement getOwnerAsMetaModelElement()
	{
		return null;
	}

	public boolean hasPropertyChangeListener(
			PropertyChangeListener listener)
	{
		return false;
	}

	public int modelPropertyCount()
	{
		return 0;
	}

	public String[] modelPropertyNames()
	{
		return null;
	}

	public void r_firePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
	}

	public void r_firePropertyChange(String propertyName, boolean oldValue,
			boolean newValue)
	{
	}

	public void r_firePropertyChange(String propertyName, int oldValue, int newValue)
	{
	}

	public void removePropertyChangeListener(
			PropertyChangeListener listener)
	{
	}

	public ModelProperty[] toModelPropertyArray()
	{
		return null;
	}

	/**
	 * The view is discarded, so modelViewCount stays 0 and getModelView returns null for any
	 * index.
	 */
	public void addModelView(ModelView modelView)
	{
	}

	public void clearModelView()
	{
	}

	public ModelView getModelView(int index)
	{
		return null;
	}

	public ModelView getModelViewByModelViewId(String modelViewId)
	{
		return null;
	}

	public int indexOfModelView(ModelView modelView)
	{
		return 0;
	}

	public boolean isModelViewEmpty()
	{
		return false;
	}

	public int modelViewCount()
	{
		return 0;
	}

	public Iterator modelViewIterator()
	{
		return null;
	}

	public void removeModelView(ModelView modelView)
	{
	}

	public void removeModelView(int index)
	{
	}

	public ModelView[] toModelViewArray()
	{
		return null;
	}

	public void unclearModelView()
	{
	}

	/**
	 * Records no reference and returns false, and referencedByCount stays 0.
	 */
	public boolean addReferencedBy(ModelReference reference)
	{
		return false;
	}

	public ModelReference getReferencedByAt(int index)
	{
		return null;
	}

	public int indexOfReferencedBy(ModelReference reference)
	{
		return 0;
	}

	public boolean isReferencedByEmpty()
	{
		return false;
	}

	public int referencedByCount()
	{
		return 0;
	}

	public Iterator referencedByIterator()
	{
		return null;
	}

	public void removeReferencedBy(ModelReference reference)
	{
	}

	public void removeReferencedByAt(int index)
	{
	}

	public ModelReference[] toReferencedByArray()
	{
		return null;
	}

	public LogicalViewElement[] getLogicalViewElementParents()
	{
		return null;
	}

	public String getLogicalViewType()
	{
		return null;
	}

	public void r_addLogicalViewElementParent(LogicalViewElement parent)
	{
	}

	public void r_removeLogicalViewElementParent(LogicalViewElement parent)
	{
	}

	/**
	 * Both ends are null, and setFrom and setTo return false without storing the end, so the
	 * element never links two other elements.
	 */
	public RelationshipEnd getFrom()
	{
		return null;
	}

	public RelationshipEnd getTo()
	{
		return null;
	}

	public boolean setFrom(RelationshipEnd end)
	{
		return false;
	}

	public boolean setTo(RelationshipEnd end)
	{
		return false;
	}

	public void fireReflectRelationshipModelChange()
	{
	}

	public ModelRelationshipElement getFromModelElement()
	{
		return null;
	}

	public ModelRelationshipElement getToModelElement()
	{
		return null;
	}

	/**
	 * All connection checks answer false, so this element accepts no relationship as source, as
	 * target or to itself, and both rule counts report 0.
	 */
	public boolean isAllowFrom(String modelType)
	{
		return false;
	}

	public boolean isAllowFromTo(String fromModelType, String toModelType)
	{
		return false;
	}

	public boolean isAllowSelfRelationship(String modelType)
	{
		return false;
	}

	public boolean isAllowTo(String modelType)
	{
		return false;
	}

	public int connectionRuleCount()
	{
		return 0;
	}

	public Iterator connectionRuleIterator()
	{
		return null;
	}

	public int selfConnectionRuleCount()
	{
		return 0;
	}

	public Iterator selfConnectionRuleIterator()
	{
		return null;
	}

	public int fromRelationshipCount()
	{
		return 0;
	}

	public int fromRelationshipEndCount()
	{
		return 0;
	}

	public Iterator fromRelationshipEndIterator()
	{
		return null;
	}

	public Iterator fromRelationshipIterator()
	{
		return null;
	}

	public Relationship getFromRelationshipAt(int index)
	{
		return null;
	}

	public RelationshipEnd getFromRelationshipEndAt(int index)
	{
		return null;
	}

	public Relationship getToRelationshipAt(int index)
	{
		return null;
	}

	public RelationshipEnd getToRelationshipEndAt(int index)
	{
		return null;
	}

	/**
	 * Every r_add relationship or relationship-end method returns false whether an index is given
	 * or not, so the relationship counts stay 0.
	 */
	public boolean r_addFromRelationship(Relationship relationship)
	{
		return false;
	}

	public boolean r_addFromRelationship(Relationship relationship, int index)
	{
		return false;
	}

	public boolean r_addFromRelationshipEnd(RelationshipEnd end)
	{
		return false;
	}

	public boolean r_addFromRelationshipEnd(RelationshipEnd end, int index)
	{
		return false;
	}

	public boolean r_addToRelationship(Relationship relationship)
	{
		return false;
	}

	public boolean r_addToRelationship(Relationship relationship, int index)
	{
		return false;
	}

	public boolean r_addToRelationshipEnd(RelationshipEnd end)
	{
		return false;
	}

	public boolean r_addToRelationshipEnd(RelationshipEnd end, int index)
	{
		return false;
	}

	public void r_removeFromRelationship(Relationship relationship)
	{
	}

	public void r_removeFromRelationshipEnd(RelationshipEnd end)
	{
	}

	public void r_removeToRelationship(Relationship relationship)
	{
	}

	public void r_removeToRelationshipEnd(RelationshipEnd end)
	{
	}

	public Relationship[] toFromRelationshipArray()
	{
		return null;
	}

	public RelationshipEnd[] toFromRelationshipEndArray()
	{
		return null;
	}

	public int toRelationshipCount()
	{
		return 0;
	}

	public int toRelationshipEndCount()
	{
		return 0;
	}

	public Iterator toRelationshipEndIterator()
	{
		return null;
	}

	public Iterator toRelationshipIterator()
	{
		return null;
	}

	public Relationship[] toToRelationshipArray()
	{
		return null;
	}

	public RelationshipEnd[] toToRelationshipEndArray()
	{
		return null;
	}

	public Iterator childIterator(String[] modelTypes)
	{
		return null;
	}

	public Iterator childProxyIterator()
	{
		return null;
	}

	public Iterator childProxyIterator(String modelType)
	{
		return null;
	}

	public Iterator childProxyIterator(String[] modelTypes, boolean flag)
	{
		return null;
	}

	public int childrenCount(String[] modelTypes)
	{
		return 0;
	}

	public int childrenCountInAllLevel()
	{
		return 0;
	}

	public int childrenCountInAllLevel(String modelType)
	{
		return 0;
	}

	/**
	 * None of the arguments is used, and the result is null, so a comparison caller gets no result
	 * object to inspect.
	 */
	public CompareResult compareModel(int mode, platform.comparesource.CompareSource source, String name, int level,
			CompareOptions options)
	{
		return null;
	}

	public ModelElement createChild(String modelType, String name)
	{
		return null;
	}

	public ModelElement createChild(String modelType, String name, String id)
	{
		return null;
	}

	public ModelElement getChildByIdInAllLevel(String id)
	{
		return null;
	}

	public ModelElement getChildByNameInAllLevel(String modelType, String name)
	{
		return null;
	}

	public ModelElement getChildByNameInAllLevel(String modelType, String name,
			ModelElement exclude)
	{
		return null;
	}

	public String getFullyQualify()
	{
		return null;
	}

	public boolean hasChildByName(String modelType, String name, ModelElement exclude)
	{
		return false;
	}

	public boolean hasChildByNameInAllLevel(String modelType, String name,
			ModelElement exclude)
	{
		return false;
	}

	public int indexOfChild(String id)
	{
		return 0;
	}

	public boolean isTicketChanged()
	{
		return false;
	}

	public String getModelPropertyAsHTMLString(String propertyName, boolean flag)
	{
		return null;
	}

	/**
	 * The typed property setters all return false and store nothing, so a following getter for the
	 * same name still gives its default of null, 0 or false.
	 */
	public boolean setModelPropertyAsBoolean(String propertyName, boolean value)
	{
		return false;
	}

	public boolean setModelPropertyAsCompositeMetaModelElement(String propertyName,
			ModelElement value)
	{
		return false;
	}

	public boolean setModelPropertyAsCompositeMetaModelElementCollection(
			String propertyName, ModelElementCollection value)
	{
		return false;
	}

	public boolean setModelPropertyAsHTMLString(String propertyName, String value)
	{
		return false;
	}

	public boolean setModelPropertyAsInt(String propertyName, int value)
	{
		return false;
	}

	public boolean setModelPropertyAsMetaModelElement(String propertyName,
			ModelElement value)
	{
		return false;
	}

	public boolean setModelPropertyAsMetaModelElementCollection(String propertyName,
			ModelElementCollection value)
	{
		return false;
	}

	public boolean setModelPropertyAsString(String propertyName, String value)
	{
		return false;
	}

	public boolean setModelPropertyAsStringSelection(String propertyName, String value)
	{
		return false;
	}

	public boolean setModelPropertyAsTextMetaModelElement(String propertyName,
			String value)
	{
		return false;
	}

	public boolean setModelPropertyAsTextMetaModelElement(String propertyName,
			ModelElement value)
	{
		return false;
	}

	/**
	 * The handle overload ignores its argument, like the ModelView and index forms above.
	 */
	public void removeModelView(ModelViewHandle modelView)
	{
	}

	public ModelElement getMetaModelElement()
	{
		return null;
	}

	public void setCompositeModelPropertyUndeleteInfo(String propertyName, UndeleteInfo undeleteInfo)
	{
	}

	public String getAddress()
	{
		return null;
	}

	public String getNickname()
	{
		return null;
	}

	public String getNickname(String language)
	{
		return null;
	}

	public void setNickname(String nickname)
	{
	}

	public void setNickname(String language, String nickname)
	{
	}

	public ModelElement getChildByNickname(String modelType, String nickname)
	{
		return null;
	}

	public ModelElement getChildByNickname(String modelType, String nickname,
			String language)
	{
		return null;
	}

	public String getNickPropertyValue(String propertyName)
	{
		return null;
	}

	public String getNickPropertyValue(String propertyName, String language)
	{
		return null;
	}

	public void setNickPropertyValue(String propertyName, String language, String value)
	{
	}

	public void setNickPropertyValue(String owner, String propertyName, String language,
			String value)
	{
	}

	public void recalculateMasterForDefaultCreate()
	{
	}

	public ModelElement createChild(String modelType, String name, String id,
			boolean flag)
	{
		return null;
	}

	public void setMasterModelViewIdWithoutCheck(String modelViewId)
	{
	}

	public ModelElement getChildByNameInAllLevel(String modelType, String name,
			ModelElement exclude, boolean flag)
	{
		return null;
	}

	/**
	 * Gives 0 for any name, in line with the int getter.
	 */
	public double getModelPropertyAsDouble(String propertyName)
	{
		return 0;
	}

	public boolean setModelPropertyAsDouble(String propertyName, double value)
	{
		return false;
	}

	/**
	 * The flag is discarded, so canModify keeps returning true whatever is passed here.
	 */
	public void setCanModify(boolean canModify) {
		
	}

	/**
	 * This constant true is an exception to the pattern, since most boolean queries in this class
	 * answer false.
	 */
	public boolean canModify() {
		return true;
	}

	/**
	 * The element never reports itself as a mirror, getMirrorSource gives null, and
	 * setMirrorSource keeps nothing.
	 */
	@Override
	public boolean isMirrorModeElement() {
		return false;
	}

	/**
	 * No mirror is created, and checkCanMakeMirror answers false for any repository.
	 */
	public ModelElement makeMirror(ModelRepository repository) {
		return null;
	}

	public void setMirrorSource(ModelElement source) {
		
	}

	@Override
	public ModelElement getMirrorSource() {
		return null;
	}

	public boolean checkCanMakeMirror(ModelRepository repository) {
		return false;
	}

	public String getNickname(ModelRepository repository) {
		return null;
	}

	public ModelProxy getFromModelProxy() {
		return null;
	}

	public ModelProxy getToModelProxy() {
		return null;
	}

	/**
	 * Each of the four lazy relationship accessors returns null rather than an empty array, so a
	 * caller must check before reading a length.
	 */
	public LazyRelationshipReference[] r_getLazyFromSimpleRelationships() {
		return null;
	}

	public LazyRelationshipReference[] r_getLazyToSimpleRelationships() {
		return null;
	}

	public LazyRelationshipReference[] r_getLazyFromRelationshipEnds() {
		return null;
	}

	public LazyRelationshipReference[] r_getLazyToRelationshipEnds() {
		return null;
	}

	public void r_markNewModel() {
		
	}

	/**
	 * Has no effect, just as modified and r_markNewModel have none.
	 */
	public void forceSave() {
		
	}
}
