/*
 * Builds template objects for code generation from model elements and keeps the per-run state they
 * share. An element's model type selects an IModelMapping, the mapping selects an interface class,
 * and the implementation map selects the class that is created by reflection with this factory and
 * the element. prepareConstruct starts a run by recording the chosen elements and clearing earlier
 * results. construct and setConstructed then fill the id-keyed maps, postConstruct merges
 * duplicate packages, and patchTextToClassOrDataType swaps plain-text types for constructed ones.
 * Listeners hear of construction, perform and generate steps, warnings and errors, and setCanceled
 * stops further construction.
 */
package com.vp.instantgenerator.templatecodemodel;

import com.vp.instantgenerator.templatecodemodel.code.ICodeModel;

import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import core.util.Cancellable;
import core.util.CollectionUtil;
import core.util.ListChange;
import common.util.MapChange;
import core.i18n.LocalizedMessageSource;
import core.diagnostics.ErrorReporter;
import core.project.Author;
import core.project.ObjectIdMap;
import app.project.Project2;
import core.model.ModelElement;
import core.model.ModelRepository;

public class TemplateModelFactory
{
  /**
   * Maps a template interface class to the class that construct creates for it.
   */
  private Map _implementationMap;
  /**
   * Maps a model type string, as returned by ModelElement.getModelType, to the IModelMapping that
   * picks the interface class for an element.
   */
  private Map _modelMappingMap;
  /**
   * Maps an id from getId to the template object built for it; prepareConstruct clears it.
   */
  private Map _constructedMap;
  /**
   * Maps the same ids to their model elements; prepareConstruct keeps it, and initiate and
   * getProject read it.
   */
  private Map _modelMap;
  /**
   * Ids of the elements passed to prepareConstruct; hasId checks against them, and postConstruct
   * prefers packages listed here as merge targets.
   */
  private List _idList;
  /**
   * The elements passed to prepareConstruct; a mirror element is replaced by its source only when
   * the source is in this list.
   */
  private List _elementList;
  /**
   * Source element id to the list of ids of its mirror elements.
   */
  private Map _mirrorMap;
  /**
   * Surviving package id to the ids of the packages postConstruct merged into it.
   */
  private Map _mergeMap;
  /**
   * Objects passed to setPerformed in this run; each change notifies listeners.
   */
  private List _performedList;
  /**
   * Objects passed to setGenerated in this run; each change notifies listeners.
   */
  private List _generatedList;
  private List _factoryListenerList;
  /**
   * When false, objects from a linked project fail hasId, and hasGenerated reports them as already
   * generated.
   */
  private boolean _allowFromLinkedProject;
  private boolean _canceled;
  /**
   * Caches the id handed out for each object, so repeated getId calls on the same key agree.
   */
  private ObjectIdMap<Object, String> _idMap = new ObjectIdMap();
  /**
   * Counter for numeric ids, shared by model elements without a usable id and by keys that are not
   * model elements.
   */
  private int _idCount;
  private Map _arguments;
  /**
   * Option map; getEncoding reads its "encoding" entry.
   */
  private Map _property;

  /**
   * Fills the implementation and model-mapping tables through the overridable setImplementations
   * and setModelMappings. A subclass override therefore runs before the subclass's own field
   * initializers. Only these two tables and the linked-project flag are set here; the per-run
   * collections stay null until first used.
   */
  public TemplateModelFactory(boolean allowFromLinkedProject)
  {
    setImplementations();
    setModelMappings();
    setAllowFromLinkedProject(allowFromLinkedProject);
  }

  /**
   * Handed unchanged to each ICodeModel that construct builds. The default null supplies no
   * language order, and a subclass may return one.
   */
  protected String[] getLanguagesOrder() {
    return null; }

  /**
   * Registers each listed template interface as its own implementation. A subclass can override
   * this, or call setImplementation later, to swap in another class for a key. construct uses
   * whatever the map holds at the time of the call.
   */
  protected void setImplementations()
  {
    setImplementation(TemplateAssociation.class, TemplateAssociation.class);
    setImplementation(TemplateAssociationClass.class, TemplateAssociationClass.class);
    setImplementation(TemplateDependency.class, TemplateDependency.class);
    setImplementation(TemplateAssociationEnd.class, TemplateAssociationEnd.class);
    setImplementation(TemplateAttribute.class, TemplateAttribute.class);
    setImplementation(TemplateClass.class, TemplateClass.class);
    setImplementation(TemplateComment.class, TemplateComment.class);
    setImplementation(TemplateDataType.class, TemplateDataType.class);
    setImplementation(TemplateGeneralization.class, TemplateGeneralization.class);
    setImplementation(TemplateOperation.class, TemplateOperation.class);
    setImplementation(TemplatePackage.class, TemplatePackage.class);
    setImplementation(TemplateParameter.class, TemplateParameter.class);
    setImplementation(TemplateRealization.class, TemplateRealization.class);
    setImplementation(TemplateStereotype.class, TemplateStereotype.class);
    setImplementation(TemplateTaggedValue.class, TemplateTaggedValue.class);
    setImplementation(TemplateTaggedValueDefinition.class, TemplateTaggedValueDefinition.class);
    setImplementation(TemplateTemplateParameter.class, TemplateTemplateParameter.class);
    setImplementation(TemplateTemplateTypeBindInfo.class, TemplateTemplateTypeBindInfo.class);
    setImplementation(TemplateTemplateTypeBindDetails.class, TemplateTemplateTypeBindDetails.class);
    setImplementation(TemplateText.class, TemplateText.class);
    setImplementation(TemplateTextType.class, TemplateTextType.class);
    setImplementation(TemplateConstraint.class, TemplateConstraint.class);
    setImplementation(TemplateConstraintElement.class, TemplateConstraintElement.class);
    setImplementation(TemplateNote.class, TemplateNote.class);
    setImplementation(TemplateEnumerationLiteral.class, TemplateEnumerationLiteral.class);
    setImplementation(TemplateSlot.class, TemplateSlot.class);
  }

  /**
   * Several model types share one template class. For example, "Collaboration", "Model" and
   * "Subsystem" all become TemplatePackage, and "NARY" becomes TemplateClass.
   */
  protected void setModelMappings()
  {
    setModelMapping("Association", TemplateAssociation.class);
    setModelMapping("AssociationClass", TemplateAssociationClass.class);
    setModelMapping("Dependency", TemplateDependency.class);
    setModelMapping("AssociationEnd", TemplateAssociationEnd.class);
    setModelMapping("Attribute", TemplateAttribute.class);
    setModelMapping("Class", TemplateClass.class);
    setModelMapping("Comment", TemplateComment.class);
    setModelMapping("DataType", TemplateDataType.class);
    setModelMapping("Generalization", TemplateGeneralization.class);
    setModelMapping("Operation", TemplateOperation.class);
    setModelMapping("Package", TemplatePackage.class);
    setModelMapping("Parameter", TemplateParameter.class);
    setModelMapping("Realization", TemplateRealization.class);
    setModelMapping("Stereotype", TemplateStereotype.class);
    setModelMapping("TaggedValue", TemplateTaggedValue.class);
    setModelMapping("TaggedValueDefinition", TemplateTaggedValueDefinition.class);
    setModelMapping("TemplateParameter", TemplateTemplateParameter.class);
    setModelMapping("TemplateTypeBindInfo", TemplateTemplateTypeBindInfo.class);
    setModelMapping("TemplateTypeBindDetails", TemplateTemplateTypeBindDetails.class);
    setModelMapping("Collaboration", TemplatePackage.class);
    setModelMapping("Model", TemplatePackage.class);
    setModelMapping("Subsystem", TemplatePackage.class);
    setModelMapping("NARY", TemplateClass.class);
    setModelMapping("Constraint", TemplateConstraint.class);
    setModelMapping("ConstraintElement", TemplateConstraintElement.class);
    setModelMapping("NOTE", TemplateNote.class);
    setModelMapping("EnumerationLiteral", TemplateEnumerationLiteral.class);
    setModelMapping("Slot", TemplateSlot.class);
  }

  /**
   * CollectionUtil returns the resulting map inside a MapChange, and that map replaces the field.
   * This is how the field, null during construction, receives its first map. The result tells
   * whether the put changed anything.
   */
  protected boolean setImplementation(Class key, Class value)
  {
    MapChange change = CollectionUtil.put(this._implementationMap,key, value);

    this._implementationMap = change.getMap();
    return change.isChanged();
  }

  protected boolean removeImplementation(Class key) {
    MapChange change = CollectionUtil.removeKey(this._implementationMap,key);

    this._implementationMap = change.getMap();
    return change.isChanged();
  }

  public Iterator implementationKeyIterator() {
    return CollectionUtil.keyIterator(this._implementationMap);
  }

  public Class getImplementation(Class key) {
    return (Class)CollectionUtil.get(this._implementationMap,key);
  }

  /**
   * Wraps the class in a DefaultModelMapping. Passing an IModelMapping directly instead lets the
   * class be chosen per element, because getImplementationClass receives the element.
   */
  protected boolean setModelMapping(String key, Class implementationClass)
  {
    return setModelMapping(key, new DefaultModelMapping(implementationClass));
  }

  protected boolean setModelMapping(String key, IModelMapping value)
  {
    MapChange change = CollectionUtil.put(this._modelMappingMap,key, value);

    this._modelMappingMap = change.getMap();
    return change.isChanged();
  }

  protected boolean removeModelMapping(String key) {
    MapChange change = CollectionUtil.removeKey(this._modelMappingMap,key);

    this._modelMappingMap = change.getMap();
    return change.isChanged();
  }

  public Iterator modelMappingKeyIterator() {
    return CollectionUtil.keyIterator(this._modelMappingMap);
  }

  public IModelMapping getModelMapping(String key) {
    return (IModelMapping)CollectionUtil.get(this._modelMappingMap,key);
  }

  /**
   * Returns the cached object when one is already registered under the element's id. Otherwise it
   * resolves model type, mapping, interface class and implementation, then creates a new instance.
   * The new object is not cached here; only setConstructed fills the cache. A null model, an
   * unknown model type, or a mapping with no class gives null, the last two after a warning.
   */
  public ITemplateObject construct(ModelElement model)
  {
    // Runs outside the try, so on a canceled run a direct call throws CanceledException to the
    // caller. In the recursive call for a mirror source, the check sits inside the outer try.
    // There the catch swallows it, reports nothing because the run is canceled, and returns null.
    checkCanceled();

    if (model == null) {
      return null;
    }
    try {
      ITemplateObject constructed = getConstructed(getId(model));

      if (constructed != null) {
        return constructed;
      }
      // A mirror element stands for its source only when that source was among the prepared
      // elements. In that case the source is constructed instead, so the mirror yields whatever
      // its source yields. getMirrorSource records the pair for getMirrorCount.
      ModelElement mirrorSource = getMirrorSource(model);

      if (mirrorSource != model)
      {
        return construct(mirrorSource);
      }

      IModelMapping modelMapping = getModelMapping(model.getModelType());

      if (modelMapping == null) {
        String message = LocalizedMessageSource.getInstance().getText("Unsupported") + " " + model.getName() + "(" + model.getModelType() + ")";

        notifyWarningOccurred(message, model, new Throwable(message));

        return null;
      }

      Class implementationClass = modelMapping.getImplementationClass(model);

      if (implementationClass == null) {
        String message = LocalizedMessageSource.getInstance().getText("Unable to locate interface of") + " " + model.getName() + "(" + model.getModelType() + ")";

        notifyWarningOccurred(message, model, new Throwable(message));

        return null;
      }

      Class implementation = getImplementation(implementationClass);

      // A missing implementation is only a warning. The interface class itself is created instead,
      // which succeeds only if that class is concrete and has the constructor looked up below.
      if (implementation == null) {
        String message = LocalizedMessageSource.getInstance().getText("Unable to locate implementation of") + " " + model.getName() + "(" + model.getModelType() + ")";

        notifyWarningOccurred(message, model, new Throwable(message));

        implementation = implementationClass;
      }

      // getConstructor finds only a public constructor taking exactly (TemplateModelFactory,
      // ModelElement). If none exists it throws NoSuchMethodException, which the catch below turns
      // into an error report and a null result.
      Constructor constructor = implementation.getConstructor(new Class[] { TemplateModelFactory.class, ModelElement.class });

      ITemplateObject object = (ITemplateObject)constructor.newInstance(new Object[] { this, model });

      if ((object instanceof ICodeModel)) {
        ICodeModel codeModel = (ICodeModel)object;

        // The order is set first so that setValuesByLanguagesOrder runs with the factory's order
        // in place.
        codeModel.setLanguagesOrder(getLanguagesOrder());
        codeModel.setValuesByLanguagesOrder();
      }
      return object;
    }
    catch (Throwable throwable) {
      // Any failure inside the try is reported as significant and yields null. This includes
      // reflective errors and exceptions wrapped from the implementation's constructor. While the
      // run is canceled, the report is suppressed.
      String message = LocalizedMessageSource.getInstance().getText("Unknown error occurred while reading") + " " + model.getName() + "(" + model.getModelType() + ")";

      notifySignificantErrorOccurred(message, model, throwable);
    }return null;
  }

  /**
   * Builds an object that has no model element, known only by id and name, through a public
   * (TemplateModelFactory, String, String) constructor. The cache is checked first, using the
   * final id.
   */
  public ITemplateObject construct(String id, String name, Class implementationClass)
  {
    checkCanceled();
    try
    {
      // When id and name are equal, the id is qualified with the class name so that equal names of
      // different kinds get separate cache entries. For example, id "int" and name "int" with
      // TemplateTextType give "com.vp.instantgenerator.templatecodemodel.TemplateTextType - int".
      if (CollectionUtil.areEqual(id, name)) {
        id = implementationClass.getName() + " - " + id;
      }
      ITemplateObject constructed = getConstructed(id);

      if (constructed != null) {
        return constructed;
      }
      // With no registered implementation this is null, and the next line throws. The catch then
      // reports an error and the method returns null.
      Class implementation = getImplementation(implementationClass);
      Constructor constructor = implementation.getConstructor(new Class[] { TemplateModelFactory.class, String.class, String.class });

      return (ITemplateObject)constructor.newInstance(new Object[] { this, id, name });
    }
    catch (Throwable throwable)
    {
      String message = LocalizedMessageSource.getInstance().getText("Unknown error occurred while reading") + " \"" + name + "\"";

      notifySignificantErrorOccurred(message, name, throwable);
    }return null;
  }

  /**
   * Caches the object under the element's id. Only when that put reports a change does it also
   * record the element under the same id. A null key stores nothing and returns false. Both
   * entries are needed by hasConstructed, and the element entry is needed by initiate.
   */
  public boolean setConstructed(ModelElement key, ITemplateObject value) {
    return (key != null) && (setConstructed(getId(key), value)) && (setModel(getId(key), key));
  }

  /**
   * Only a TemplateObject whose id has a recorded model is initiated. The id must be the one getId
   * gave the element; otherwise getModel finds nothing and the call does nothing.
   */
  public void initiate(ITemplateObject templateObject)
  {
    if (!(templateObject instanceof TemplateObject)) {
      return;
    }
    TemplateObject object = (TemplateObject)templateObject;

    ModelElement model = getModel(object.getId());

    if (model == null) {
      return;
    }
    object.initiate(this, model);
  }

  /**
   * True only when both the object and its element are recorded under the element's id, which
   * setConstructed(ModelElement, ITemplateObject) does as a pair.
   */
  public boolean hasConstructed(ModelElement model) {
    return (model != null) && (CollectionUtil.containsKey(this._constructedMap,getId(model))) && (CollectionUtil.containsKey(this._modelMap,getId(model)));
  }

  /**
   * Listeners are told of the object only when the put reports a change.
   */
  protected boolean setConstructed(String key, ITemplateObject value)
  {
    MapChange change = CollectionUtil.put(this._constructedMap,key, value);

    this._constructedMap = change.getMap();
    if (change.isChanged()) {
      notifyConstructed(value);
    }
    return change.isChanged();
  }

  protected boolean removeConstructed(String key) {
    MapChange change = CollectionUtil.removeKey(this._constructedMap,key);

    this._constructedMap = change.getMap();
    return change.isChanged();
  }

  protected ITemplateObject getConstructed(String key) {
    return (ITemplateObject)CollectionUtil.get(this._constructedMap,key);
  }

  protected Iterator constructedKeyIterator() {
    return CollectionUtil.keyIterator(this._constructedMap);
  }

  protected int constructedCount() {
    return CollectionUtil.keyCount(this._constructedMap);
  }

  // Packages with the same full name at the same depth are merged into one,
  // preferring a package whose id was given to prepareConstruct.
  public ITemplateObject[] postConstruct(Cancellable cancellable)
  {
    // Collects every constructed object to return; packages merged away are removed from it at the
    // end.
    List list = CollectionUtil.newList();
    // depthMap holds two kinds of entries. Each package maps to its Integer depth, and each
    // Integer depth maps to a map from full package name to the list of packages with that name.
    Map depthMap = CollectionUtil.newMap();

    Iterator iterator = constructedKeyIterator();

    // The cancel check repeats in each of the three loops, so a cancellation returns whatever the
    // list holds at that point.
    while ((!cancellable.isCanceled()) && (iterator.hasNext()))
    {
      ITemplateObject constructed = getConstructed((String)iterator.next());

      if ((constructed instanceof TemplatePackage)) {
        postConstructImpl((TemplatePackage)constructed, depthMap);
      }
      CollectionUtil.append(list, constructed, false);
    }

    Map replacementMap = CollectionUtil.newMap();

    iterator = CollectionUtil.keyIterator(depthMap);

    while ((!cancellable.isCanceled()) && (iterator.hasNext()))
    {
      Object key = iterator.next();

      // Only Integer keys carry name buckets; package keys, which map to depths, are skipped.
      if ((key instanceof Integer))
      {
        Map packagesByName = (Map)CollectionUtil.get(depthMap,key);

        Iterator nameIterator = CollectionUtil.keyIterator(packagesByName);

        while (nameIterator.hasNext())
        {
          List packages = (List)CollectionUtil.get(packagesByName,(String)nameIterator.next());

          Iterator packageIterator = CollectionUtil.iterator(packages);

          if (packageIterator.hasNext())
          {
            TemplatePackage target = null;

            // The first package that passes hasId becomes the target: its id was passed to
            // prepareConstruct and it meets the linked-project rule. If no package passes, the
            // first package in the bucket becomes the target.
            while ((target == null) && (packageIterator.hasNext()))
            {
              TemplatePackage candidate = (TemplatePackage)packageIterator.next();

              if (hasId(candidate)) {
                target = candidate;
              }
            }

            // A fresh iterator walks the whole bucket again, because the search above may have
            // used up part of the first one. When no target was found, this iterator's first
            // element becomes the target and is not mapped to itself.
            Iterator allIterator = CollectionUtil.iterator(packages);
            if (target == null) {
              target = (TemplatePackage)allIterator.next();
            }
            while (allIterator.hasNext())
            {
              TemplatePackage other = (TemplatePackage)allIterator.next();

              if (other != target)
              {
                // For example, take two root packages named "a" where only the second was
                // prepared: the first maps to the second. Their child packages named "b" share the
                // full name "a.b" at depth 1, so they are paired the same way.
                replacementMap.put(other, target);
              }
            }
          }
        }
      }
    }
    // Each replaced package is merged into its target. The replacement map is passed along so that
    // links to other packages being merged point at their targets instead.
    iterator = CollectionUtil.keyIterator(replacementMap);

    while ((!cancellable.isCanceled()) && (iterator.hasNext()))
    {
      Object next = iterator.next();

      TemplatePackage source = (TemplatePackage)next;

      TemplatePackage mergeTarget = (TemplatePackage)CollectionUtil.get(replacementMap,source);

      mergeTo(source, mergeTarget, replacementMap);

      // Records the merge for getMergeCount, then drops the source from the cache and from the
      // result so that only the target remains.
      addMerge(mergeTarget.getId(), source.getId());

      removeConstructed(source.getId());

      CollectionUtil.remove(list, source);
    }

    return (ITemplateObject[])(ITemplateObject[])CollectionUtil.toArray(list, ITemplateObject.class);
  }

  /**
   * Depth counts enclosing packages. The nearest TemplatePackage ancestor is found by skipping
   * other kinds of parent, and its depth is computed first by recursion; this package gets one
   * more. A package with no package ancestor gets 0. The containsKey guard processes each package
   * once, even when it is reached both directly and as a parent.
   */
  private void postConstructImpl(TemplatePackage pkg, Map depthMap)
  {
    if (!CollectionUtil.containsKey(depthMap, pkg))
    {
      Integer depth = new Integer(0);

      for (ITemplateObject parent = pkg.getParent();
        parent != null; )
      {
        if (!(parent instanceof TemplatePackage)) {
          parent = parent.getParent();
          continue;
        }
        else {
          TemplatePackage parentPackage = (TemplatePackage)parent;

          postConstructImpl(parentPackage, depthMap);

          Integer parentDepth = (Integer)CollectionUtil.get(depthMap,parentPackage);

          depth = new Integer(parentDepth.intValue() + 1);

          break;
        }

      }

      CollectionUtil.put(depthMap, pkg, depth);

      // The bucket and the list may not exist yet. CollectionUtil hands back the grown list and
      // map, which are stored back, so the first package at a depth or with a name creates them.
      Map packagesByName = (Map)CollectionUtil.get(depthMap,depth);

      String fullPackage = getFullPackage(pkg);

      List packages = (List)CollectionUtil.get(packagesByName,fullPackage);

      ListChange listChange = CollectionUtil.add(packages,pkg);

      MapChange mapChange = CollectionUtil.put(packagesByName,fullPackage, listChange.getList());

      CollectionUtil.put(depthMap, depth, mapChange.getMap());
    }
  }

  /**
   * Joins the names of all ancestors with dots, outermost first, then appends the package's own
   * name. A package c inside b inside a gives "a.b.c", and a root package gives just its name.
   */
  private String getFullPackage(TemplatePackage pkg)
  {
    Stack stack = CollectionUtil.newStack();

    // Ancestors are pushed nearest first, so popping returns them outermost first.
    for (TemplatePackage parent = (TemplatePackage)pkg.getParent(); parent != null; ) {
      stack = (Stack)CollectionUtil.add(stack, parent).getList();

      parent = (TemplatePackage)parent.getParent();
    }

    String fullName = "";

    while (!stack.isEmpty()) {
      TemplatePackage parentPackage = (TemplatePackage)stack.pop();

      if (fullName.length() != 0) {
        fullName = fullName + ".";
      }
      fullName = fullName + parentPackage.getName();
    }

    if (fullName.length() != 0) {
      fullName = fullName + ".";
    }
    fullName = fullName + pkg.getName();

    return fullName;
  }

  /**
   * Moves tagged values, stereotypes, comments, parents, children, nested packages, classes,
   * template parameters and dependencies from pkg1 to pkg2. Each group is read into an array
   * before its loop removes the items from pkg1.
   */
  private void mergeTo(TemplatePackage pkg1, TemplatePackage pkg2, Map replacementMap)
  {
    TemplateTaggedValue[] taggedValues = pkg1.taggedValueArray();

    int i;
    for (i = 0; i < taggedValues.length; i++) {
      pkg1.removeTaggedValue(taggedValues[i]);

      pkg2.addTaggedValue(taggedValues[i]);
    }

    TemplateStereotype[] stereotypes = pkg1.stereotypeArray();

    for (i = 0; i < stereotypes.length; i++) {
      pkg1.removeStereotype(stereotypes[i]);

      pkg2.addStereotype(stereotypes[i]);
    }

    TemplateComment[] comments = pkg1.commentArray();

    for (i = 0; i < comments.length; i++) {
      pkg1.removeComment(comments[i]);

      pkg2.addComment(comments[i]);
    }

    ITemplateObject[] objects = pkg1.parentArray();

    for (i = 0; i < objects.length; i++) {
      // A parent that is itself being merged away is replaced by its target, so pkg2 is linked to
      // the surviving package rather than to one postConstruct is about to drop.
      ITemplateObject replacement = (ITemplateObject)CollectionUtil.get(replacementMap,objects[i]);

      if (replacement == null) {
        replacement = objects[i];
      }
      pkg1.removeParent(objects[i]);
      pkg2.addParent(replacement);
    }

    objects = pkg1.childArray();

    for (i = 0; i < objects.length; i++) {
      ITemplateObject replacement = (ITemplateObject)CollectionUtil.get(replacementMap,objects[i]);

      if (replacement == null) {
        replacement = objects[i];
      }
      pkg1.removeChild(objects[i]);
      pkg2.addChild(replacement);
    }

    Object[] packages = pkg1.packageArray();

    for (i = 0; i < packages.length; i++) {
      // Nested packages that are merged elsewhere are likewise swapped for their targets before
      // being added to pkg2.
      TemplatePackage replacementPackage = (TemplatePackage)CollectionUtil.get(replacementMap,packages[i]);

      if (replacementPackage == null) {
        replacementPackage = (TemplatePackage)packages[i];
      }
      pkg1.removePackage((TemplatePackage)packages[i]);
      pkg2.addPackage(replacementPackage);
    }

    Object[] classes = pkg1.classArray();

    for (i = 0; i < classes.length; i++) {
      TemplateClass templateClass = (TemplateClass)classes[i];

      pkg1.removeClass(templateClass);
      pkg2.addClass(templateClass);
    }

    Object[] templateParameters = pkg1.templateParameterArray();

    for (i = 0; i < templateParameters.length; i++) {
      TemplateTemplateParameter templateParameter = (TemplateTemplateParameter)templateParameters[i];

      pkg1.removeTemplateParameter(templateParameter);
      pkg2.addTemplateParameter(templateParameter);
    }

    Object[] dependencies = pkg1.dependencyArray();

    for (i = 0; i < dependencies.length; i++) {
      TemplateDependency dependency = (TemplateDependency)dependencies[i];

      pkg1.removeDependency(dependency);
      pkg2.addDependency(dependency);

      // A dependency that started or ended at pkg1 is re-pointed at pkg2, so it does not refer to
      // the dropped package.
      if (dependency.getFromElement() == pkg1) {
        dependency.setFromElement(pkg2);
      }
      if (dependency.getToElement() == pkg1)
        dependency.setToElement(pkg2);
    }
  }

  protected boolean setModel(String id, ModelElement model)
  {
    MapChange change = CollectionUtil.put(this._modelMap,id, model);

    this._modelMap = change.getMap();
    return change.isChanged();
  }

  protected boolean removeModel(String id) {
    MapChange change = CollectionUtil.removeKey(this._modelMap,id);

    this._modelMap = change.getMap();
    return change.isChanged();
  }

  public ModelElement getModel(String id) {
    return (ModelElement)CollectionUtil.get(this._modelMap,id);
  }

  protected Iterator modelKeyIterator() {
    return CollectionUtil.keyIterator(this._modelMap);
  }

  protected int modelCount() {
    return CollectionUtil.keyCount(this._modelMap);
  }

  /**
   * Starts a new run. It clears constructed objects, selected ids and elements, mirror and merge
   * records, and the performed and generated lists. It then records each given element's id and
   * the element itself, and clears the cancel flag. The element map, the id cache and counter, the
   * mapping tables and the listeners are kept.
   */
  public void prepareConstruct(ModelElement[] models)
  {
    this._constructedMap = null;

    this._idList = null;
    this._elementList = null;

    this._mirrorMap = null;
    this._mergeMap = null;

    this._performedList = null;
    this._generatedList = null;

    if (models != null) {
      for (int i = 0; i < models.length; i++) {
        addId(getId(models[i]));
        addElement(models[i]);
        // A mirror is recorded here only when its source appears earlier in the array, because the
        // source must already be in the element list. Other mirrors are recorded later, when
        // construct calls getMirrorSource after every element has been listed.
        getMirrorSource(models[i]);
      }
    }
    setCanceled(false);
  }

  /**
   * True when the object's id belongs to an element given to prepareConstruct. An object from a
   * linked project counts only when linked projects are allowed, and null gives false.
   */
  public boolean hasId(ITemplateObject object)
  {
    return (object != null) && ((isAllowFromLinkedProject()) || (!object.isFromLinkedProject())) && (CollectionUtil.contains(this._idList,object.getId()));
  }

  protected boolean addId(String id)
  {
    ListChange change = CollectionUtil.add(this._idList,id);

    this._idList = change.getList();
    return change.isChanged();
  }

  protected boolean removeId(String id) {
    ListChange change = CollectionUtil.remove(this._idList,id);

    this._idList = change.getList();
    return change.isChanged();
  }

  protected Iterator idIterator() {
    return CollectionUtil.iterator(this._idList);
  }

  protected int idCount() {
    return CollectionUtil.size(this._idList);
  }

  protected String[] idArray() {
    return (String[])(String[])CollectionUtil.toArray(this._idList, String.class);
  }

  protected String idAt(int index) {
    return (String)CollectionUtil.elementAt(this._idList, index);
  }

  /**
   * Returns the element's mirror source when the element is a mirror and its source is among the
   * prepared elements, recording the source id with the mirror id. Otherwise, including for null,
   * it returns the element unchanged.
   */
  public ModelElement getMirrorSource(ModelElement modelElement)
  {
    if ((modelElement != null) && (modelElement.isMirrorModeElement()))
    {
      ModelElement mirrorSource = modelElement.getMirrorSource();

      if ((mirrorSource != null) && (CollectionUtil.contains(this._elementList,mirrorSource)))
      {
        addMirror(getId(mirrorSource), getId(modelElement));

        modelElement = mirrorSource;
      }
    }

    return modelElement;
  }

  protected boolean addElement(ModelElement modelElement)
  {
    ListChange change = CollectionUtil.add(this._elementList,modelElement);

    this._elementList = change.getList();
    return change.isChanged();
  }

  protected boolean removeElement(ModelElement modelElement) {
    ListChange change = CollectionUtil.remove(this._elementList,modelElement);

    this._elementList = change.getList();
    return change.isChanged();
  }

  protected Iterator elementIterator() {
    return CollectionUtil.iterator(this._elementList);
  }

  protected int elementCount() {
    return CollectionUtil.size(this._elementList);
  }

  protected ModelElement[] elementArray() {
    return (ModelElement[])(ModelElement[])CollectionUtil.toArray(this._elementList, ModelElement.class);
  }

  protected ModelElement elementAt(int index) {
    return (ModelElement)CollectionUtil.elementAt(this._elementList, index);
  }

  /**
   * Appends the mirror id to the list kept under the source id, letting CollectionUtil supply the
   * list when absent, and stores the list back. The result tells whether the list changed.
   */
  protected boolean addMirror(String source, String mirror)
  {
    int i = 0;
    ListChange listChange = CollectionUtil.add((List)CollectionUtil.get(this._mirrorMap,source), mirror);
    List list = listChange.getList();

    boolean changed = listChange.isChanged();
    MapChange mapChange = CollectionUtil.put(this._mirrorMap,source, list);

    this._mirrorMap = mapChange.getMap();
    return changed;
  }

  /**
   * The source key is dropped once its list is empty, so mirrorKeyIterator lists only sources that
   * still have mirrors.
   */
  protected boolean removeMirror(String source, String mirror) {
    int i = 0;
    ListChange listChange = CollectionUtil.remove((List)CollectionUtil.get(this._mirrorMap,source), mirror);
    List list = listChange.getList();

    boolean changed = listChange.isChanged();
    if (CollectionUtil.size(list) == 0) {
      MapChange mapChange = CollectionUtil.removeKey(this._mirrorMap,source);

      this._mirrorMap = mapChange.getMap();
    }
    return changed;
  }

  protected Iterator mirrorIterator(String source) {
    return CollectionUtil.iterator((List)CollectionUtil.get(this._mirrorMap,source));
  }

  protected int mirrorCount(String source) {
    return CollectionUtil.size((List)CollectionUtil.get(this._mirrorMap,source));
  }

  protected Iterator mirrorKeyIterator() {
    return CollectionUtil.keyIterator(this._mirrorMap);
  }

  protected int mirrorKeyCount() {
    return CollectionUtil.keyCount(this._mirrorMap);
  }

  /**
   * Number of mirror ids that getMirrorSource recorded under the object's id.
   */
  public int getMirrorCount(ITemplateObject templateObject) {
    return mirrorCount(templateObject.getId());
  }

  /**
   * Appends a merged package id to the list kept under the surviving package's id, in the same way
   * as addMirror.
   */
  protected boolean addMerge(String target, String source) {
    int i = 0;
    ListChange listChange = CollectionUtil.add((List)CollectionUtil.get(this._mergeMap,target), source);
    List list = listChange.getList();

    boolean changed = listChange.isChanged();
    MapChange mapChange = CollectionUtil.put(this._mergeMap,target, list);

    this._mergeMap = mapChange.getMap();
    return changed;
  }

  /**
   * The target key is dropped once no merged ids remain under it.
   */
  protected boolean removeMerge(String target, String source) {
    int i = 0;
    ListChange listChange = CollectionUtil.remove((List)CollectionUtil.get(this._mergeMap,target), source);
    List list = listChange.getList();

    boolean changed = listChange.isChanged();
    if (CollectionUtil.size(list) == 0) {
      MapChange mapChange = CollectionUtil.removeKey(this._mergeMap,target);

      this._mergeMap = mapChange.getMap();
    }
    return changed;
  }

  protected Iterator mergeIterator(String target) {
    return CollectionUtil.iterator((List)CollectionUtil.get(this._mergeMap,target));
  }

  protected int mergeCount(String target) {
    return CollectionUtil.size((List)CollectionUtil.get(this._mergeMap,target));
  }

  protected Iterator mergeKeyIterator() {
    return CollectionUtil.keyIterator(this._mergeMap);
  }

  protected int mergeKeyCount() {
    return CollectionUtil.keyCount(this._mergeMap);
  }

  public int getMergeCount(ITemplateObject templateObject) {
    return mergeCount(templateObject.getId());
  }

  /**
   * Resolves types that exist only as text into constructed classes or data types. Each non-text
   * type is indexed under its simple name and, when it has a parent, also under its dotted and its
   * "::"-joined full name. Each attribute type, operation return type and parameter type that is a
   * TemplateTextType is then looked up by its text. The type is replaced only when exactly one
   * candidate has that key, so ambiguous or unknown names stay as text.
   */
  public void patchTextToClassOrDataType()
  {
    Hashtable typesByName = new Hashtable();

    HashSet attributes = new HashSet();
    HashSet operations = new HashSet();
    HashSet parameters = new HashSet();

    for (Iterator iterator = constructedKeyIterator(); iterator.hasNext(); )
    {
      ITemplateObject constructed = getConstructed((String)iterator.next());

      if ((constructed instanceof ITemplateClass_TemplateDataType))
      {
        ITemplateClass_TemplateDataType type = (ITemplateClass_TemplateDataType)constructed;

        if (!(type instanceof TemplateTextType))
        {
          Vector candidates = (Vector)typesByName.get(type.getName());

          if (candidates == null)
          {
            candidates = new Vector();

            typesByName.put(type.getName(), candidates);
          }

          candidates.add(type);

          // Qualified names prefix the names of all ancestors, not only packages. A class List in
          // package util in package java is indexed as "List", "java.util.List" and
          // "java::util::List".
          String qualifiedName = type.getName();

          ITemplateObject parent = type.getParent();
          if (parent != null) {
            for (; parent != null; parent = parent.getParent()) {
              qualifiedName = parent.getName() + "." + qualifiedName;
            }
            Vector qualifiedCandidates = (Vector)typesByName.get(qualifiedName);

            if (qualifiedCandidates == null)
            {
              qualifiedCandidates = new Vector();

              typesByName.put(qualifiedName, qualifiedCandidates);
            }

            qualifiedCandidates.add(type);
          }

          qualifiedName = type.getName();

          parent = type.getParent();
          if (parent != null) {
            for (; parent != null; parent = parent.getParent()) {
              qualifiedName = parent.getName() + "::" + qualifiedName;
            }
            Vector qualifiedCandidates = (Vector)typesByName.get(qualifiedName);

            if (qualifiedCandidates == null)
            {
              qualifiedCandidates = new Vector();

              typesByName.put(qualifiedName, qualifiedCandidates);
            }

            qualifiedCandidates.add(type);
          }
        }
      }

      // Users of types are gathered in the same pass but patched only after the index is complete,
      // so a type constructed after its user is still found.
      if ((constructed instanceof TemplateAttribute)) {
        attributes.add((TemplateAttribute)constructed); }
      else if ((constructed instanceof TemplateOperation)) {
        operations.add((TemplateOperation)constructed); }
      else if ((constructed instanceof TemplateParameter)) {
        parameters.add((TemplateParameter)constructed);
      }
    }

    TemplateAttribute[] attributeArray = new TemplateAttribute[attributes.size()];

    attributes.toArray(attributeArray);

    int i = 0;
    Object item;
    for (i = 0; i < attributeArray.length; i++) {
      item = attributeArray[i];
      ITemplateClass_TemplateDataType type = ((TemplateAttribute)item).getType();
      if ((type instanceof TemplateTextType))
      {
        Vector candidates = (Vector)typesByName.get(type.getName());
        // For example, an attribute typed with the text "java.util.List" gets that class when it
        // is the only one under the key. The text "List" stays unchanged when two classes are
        // named List.
        if ((candidates != null) && (candidates.size() == 1))
          ((TemplateAttribute)item).setType((ITemplateClass_TemplateDataType)candidates.get(0));
      }
    }
    TemplateOperation[] operationArray = new TemplateOperation[operations.size()];

    operations.toArray(operationArray);

    for (i = 0; i < operationArray.length; i++) {
      item = operationArray[i];
      ITemplateClass_TemplateDataType type = ((TemplateOperation)item).getReturnType();
      if ((type instanceof TemplateTextType))
      {
        Vector candidates = (Vector)typesByName.get(type.getName());
        if ((candidates != null) && (candidates.size() == 1))
          ((TemplateOperation)item).setReturnType((ITemplateClass_TemplateDataType)candidates.get(0));
      }
    }
    TemplateParameter[] parameterArray = new TemplateParameter[parameters.size()];

    parameters.toArray(parameterArray);

    for (i = 0; i < parameterArray.length; i++) {
      item = parameterArray[i];
      ITemplateClass_TemplateDataType type = ((TemplateParameter)item).getType();
      if ((type instanceof TemplateTextType))
      {
        Vector candidates = (Vector)typesByName.get(type.getName());
        if ((candidates != null) && (candidates.size() == 1))
          ((TemplateParameter)item).setType((ITemplateClass_TemplateDataType)candidates.get(0));
      }
    }
  }

  public boolean setPerformed(ITemplateObject templateObject)
  {
    return addPerformed(templateObject);
  }

  public boolean hasPerformed(ITemplateObject templateObject) {
    return CollectionUtil.contains(this._performedList,templateObject);
  }

  /**
   * Listeners hear of the object only when it was newly added to the performed list.
   */
  protected boolean addPerformed(ITemplateObject templateObject) {
    ListChange change = CollectionUtil.add(this._performedList,templateObject);

    this._performedList = change.getList();

    if (change.isChanged()) {
      notifyPerformed(templateObject);
    }
    return change.isChanged();
  }

  protected boolean removePerformed(ITemplateObject templateObject) {
    ListChange change = CollectionUtil.remove(this._performedList,templateObject);

    this._performedList = change.getList();
    return change.isChanged();
  }

  protected Iterator performedIterator() {
    return CollectionUtil.iterator(this._performedList);
  }

  protected int performedCount() {
    return CollectionUtil.size(this._performedList);
  }

  protected ITemplateObject[] performedArray() {
    return (ITemplateObject[])(ITemplateObject[])CollectionUtil.toArray(this._performedList, ITemplateObject.class);
  }

  protected ITemplateObject performedAt(int index) {
    return (ITemplateObject)CollectionUtil.elementAt(this._performedList, index);
  }

  public boolean setGenerated(ITemplateObject templateObject)
  {
    return addGenerated(templateObject);
  }

  /**
   * When linked projects are not allowed, any non-null object from a linked project is reported as
   * already generated. Otherwise only objects passed to setGenerated count.
   */
  public boolean hasGenerated(ITemplateObject templateObject) {
    return ((templateObject != null) && (!isAllowFromLinkedProject()) && (templateObject.isFromLinkedProject())) || (CollectionUtil.contains(this._generatedList,templateObject));
  }

  protected boolean addGenerated(ITemplateObject templateObject) {
    ListChange change = CollectionUtil.add(this._generatedList,templateObject);

    this._generatedList = change.getList();

    if (change.isChanged()) {
      notifyGenerated(templateObject);
    }
    return change.isChanged();
  }

  protected boolean removeGenerated(ITemplateObject templateObject) {
    ListChange change = CollectionUtil.remove(this._generatedList,templateObject);

    this._generatedList = change.getList();
    return change.isChanged();
  }

  protected Iterator generatedIterator() {
    return CollectionUtil.iterator(this._generatedList);
  }

  protected int generatedCount() {
    return CollectionUtil.size(this._generatedList);
  }

  protected ITemplateObject[] generatedArray() {
    return (ITemplateObject[])(ITemplateObject[])CollectionUtil.toArray(this._generatedList, ITemplateObject.class);
  }

  protected ITemplateObject generatedAt(int index) {
    return (ITemplateObject)CollectionUtil.elementAt(this._generatedList, index);
  }

  public boolean addFactoryListener(IFactoryListener factoryListener) {
    ListChange change = CollectionUtil.add(this._factoryListenerList,factoryListener);

    this._factoryListenerList = change.getList();
    return change.isChanged();
  }

  public boolean removeFactoryListener(IFactoryListener factoryListener) {
    ListChange change = CollectionUtil.remove(this._factoryListenerList,factoryListener);

    this._factoryListenerList = change.getList();
    return change.isChanged();
  }

  protected Iterator factoryListenerIterator() {
    return CollectionUtil.iterator(this._factoryListenerList);
  }

  protected int factoryListenerCount() {
    return CollectionUtil.size(this._factoryListenerList);
  }

  protected IFactoryListener[] factoryListenerArray() {
    return (IFactoryListener[])(IFactoryListener[])CollectionUtil.toArray(this._factoryListenerList, IFactoryListener.class);
  }

  protected IFactoryListener factoryListenerAt(int index) {
    return (IFactoryListener)CollectionUtil.elementAt(this._factoryListenerList, index);
  }

  /**
   * Creates a new converter with the default convert structure on each call.
   */
  public ITemplateModelConverter getModelConverter()
  {
    return new TemplateModelConverter(new ConvertStructure.Default());
  }

  public void notifyConstructed(ITemplateObject templateObject)
  {
    IFactoryListener[] listeners = factoryListenerArray();

    for (int i = 0; i < listeners.length; i++)
      listeners[i].constructed(templateObject);
  }

  public void notifyPerformed(ITemplateObject templateObject)
  {
    IFactoryListener[] listeners = factoryListenerArray();

    for (int i = 0; i < listeners.length; i++)
      listeners[i].performed(templateObject);
  }

  public void notifyGenerated(ITemplateObject templateObject)
  {
    IFactoryListener[] listeners = factoryListenerArray();

    for (int i = 0; i < listeners.length; i++)
      listeners[i].generated(templateObject);
  }

  public void notifyWarningOccurred(String message, Object source, Throwable throwable)
  {
    IFactoryListener[] listeners = factoryListenerArray();

    for (int i = 0; i < listeners.length; i++)
      listeners[i].warningOccurred(message, source, throwable);
  }

  public void notifyErrorOccurred(String message, Object source, Throwable throwable)
  {
    IFactoryListener[] listeners = factoryListenerArray();

    for (int i = 0; i < listeners.length; i++)
      listeners[i].errorOccurred(message, source, throwable);
  }

  /**
   * Reports the throwable through ErrorReporter and then tells listeners. While the run is
   * canceled it does nothing, so errors raised after cancellation are neither reported nor passed
   * on.
   */
  public void notifySignificantErrorOccurred(String message, Object source, Throwable throwable)
  {
    if (!isCanceled()) {
      ErrorReporter.report(throwable);

      notifyErrorOccurred(message, source, throwable);
    }
  }

  public void setAllowFromLinkedProject(boolean allowFromLinkedProject) {
    this._allowFromLinkedProject = allowFromLinkedProject;
  }

  public boolean isAllowFromLinkedProject() {
    return this._allowFromLinkedProject;
  }

  public void setCanceled(boolean canceled) {
    this._canceled = canceled;
  }

  public boolean isCanceled() {
    return this._canceled;
  }

  /**
   * Both construct methods call this before their try blocks. Once setCanceled(true) is called,
   * each later direct call throws CanceledException until the flag is cleared, which
   * prepareConstruct does.
   */
  public void checkCanceled() throws CanceledException
  {
    if (isCanceled())
      throw new CanceledException();
  }

  /**
   * Gives each key one id, cached in _idMap. A model element keeps its own id, or the next counter
   * value when that id is null or blank. That id is prefixed with the project id and "#" when a
   * repository, project and project id all exist. Any other key gets the next counter value. For
   * example, element id "abc" in project "P1" becomes "P1#abc", and a blank-id element there after
   * two counter uses becomes "P1#3".
   */
  public String getId(Object key)
  {
    String id = (String)this._idMap.get(key);

    if (id == null)
    {
      if ((key instanceof ModelElement))
      {
        ModelElement model = (ModelElement)key;

        id = model.getId();

        if ((id == null) || (id.trim().length() == 0)) {
          id = String.valueOf(++this._idCount);
        }

        ModelRepository modelRepository = model.getModelRepository();

        if (modelRepository != null)
        {
          Project2 project = modelRepository.getProject();

          if (project != null) {
            String projectId = project.getProjectId();

            if (projectId != null) {
              id = projectId + "#" + id;
            }

          }

        }

      }
      else
      {
        id = String.valueOf(++this._idCount);
      }

      // Because of this cache, later changes to an element's id or project do not change an id
      // already handed out.
      this._idMap.put(key, id);
    }

    return id;
  }

  /**
   * Returns the project of the first recorded model that has one, in the model map's key order. It
   * returns null when no model has a project or nothing has been recorded through setConstructed.
   */
  protected final Project2 getProject()
  {
    for (Iterator iterator = modelKeyIterator(); iterator.hasNext(); ) {
      String id = (String)iterator.next();

      ModelElement model = getModel(id);

      if (model != null) {
        ModelRepository modelRepository = model.getModelRepository();

        if (modelRepository != null) {
          Project2 project = modelRepository.getProject();

          if (project != null) {
            return project;
          }
        }
      }
    }
    return null;
  }

  /**
   * Null when no project is found or the project has no author.
   */
  public final String getAuthorName() {
    Project2 project = getProject();

    if (project != null) {
      Author author = project.getAuthor();

      if (author != null) {
        return author.getName();
      }
    }
    return null;
  }

  public void setArguments(Map arguments)
  {
    this._arguments = arguments;
  }

  public Map getArguments() {
    return this._arguments;
  }

  /**
   * getEncoding reads the "encoding" entry of this map, so setting it changes the encoding of
   * generated files.
   */
  public void setProperty(Map property)
  {
    this._property = property;
  }

  public Map getProperty() {
    return this._property;
  }

  /**
   * Drops the mapping tables, the per-run collections and the listeners. The id cache, the
   * counter, the arguments and the properties are left as they are.
   */
  public void prepareDispose()
  {
    this._implementationMap = null;
    this._modelMappingMap = null;

    this._constructedMap = null;
    this._modelMap = null;

    this._idList = null;
    this._elementList = null;

    this._mirrorMap = null;
    this._mergeMap = null;

    this._performedList = null;
    this._generatedList = null;

    this._factoryListenerList = null;
  }

  /**
   * Whether template objects run the prepare phase (performForPrepare); the Ada 95, .NET and ODL
   * factories answer false.
   */
  protected boolean isPrepareSupported()
  {
    return true;
  }

  /** The encoding of the generated files: the "encoding" option, UTF-8 when not set. */
  public String getEncoding() {
    Object encoding = getProperty() == null ? null : getProperty().get("encoding");
    return encoding == null || encoding.toString().length() == 0 ? "UTF-8" : encoding.toString();
  }
}
