/*
 * Specializes the code model factory for XSD output by mapping the template model's types and
 * model-type names to Xsd implementations, and by skipping text-typed template objects whose value
 * is empty. Packages get the project name when they are constructed or bound to a model element.
 * Shared helpers (the model converter, a prefix-namespace map, a default package and a synthetic
 * one-character simple type) are created on first request and then reused. Other helpers order
 * template objects by their model elements' order, build a path-style display text for tagged
 * values, and give packages with invalid namespace characters a numbered placeholder namespace.
 */
package com.vp.instantgenerator.xsd;

import com.vp.instantgenerator.templatecodemodel.ConvertStructure;
import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateModelConverter;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplatePackage;
import com.vp.instantgenerator.templatecodemodel.TemplateTaggedValue;
import com.vp.instantgenerator.templatecodemodel.TemplateTextType;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import v.util.Util;
import core.i18n.LocalizedMessageSource;
import v.core.ModelTypeRegistry;
import app.project.Project2;
import v.event.EventQueue;
import v.model.DebugMessage;
import v.model.ModelChildrenSource;
import core.model.ModelConstrainable;
import core.model.ModelElement;
import base.model.ModelProperty;
import platform.model.ModelReference;
import v.model.ModelStereotypesSource;
import v.model.ModelTaggedValuesProperty;
import v.model.ModelTextProperty;
import platform.model.ModelDependency;
import v.relationship.ModelLink;

public class XsdModelFactory extends CodeModelFactory {

	/**
	 * Created once by getModelConverter and returned on every later call.
	 */
	private ITemplateModelConverter _converter;
	private XsdPrefixNamespaceMap _prefixNamespaceMap;
	private XsdPackage _defaultPackage;
	/**
	 * Built on the first getDefaultChar call made while a project is available; later calls return
	 * it whatever names they pass.
	 */
	private XsdClass _defaultChar;
	
	public XsdModelFactory(boolean p_isRestoreMode) {
		super(p_isRestoreMode);
	}
	
	@Override
	protected String[] getLanguagesOrder() {
		return IXsdTemplateConstant.LANGUAGES_ORDER;
	}
	
	@Override
	protected void setImplementations() {
		super.setImplementations();
		
		// Both the template type and its Xsd subtype map to the Xsd class, so a request for either
		// yields the same implementation; the same pattern follows for every type below.
		setImplementation(TemplateAssociation.class, XsdAssociation.class);
		setImplementation(XsdAssociation.class, XsdAssociation.class);
		
		setImplementation(TemplateAssociationClass.class, XsdAssociationClass.class);
		setImplementation(XsdAssociationClass.class, XsdAssociationClass.class);
		
		setImplementation(TemplateAssociationEnd.class, XsdAssociationEnd.class);
		setImplementation(XsdAssociationEnd.class, XsdAssociationEnd.class);
		
		setImplementation(TemplateAttribute.class, XsdAttribute.class);
		setImplementation(XsdAttribute.class, XsdAttribute.class);
		
		setImplementation(TemplateClass.class, XsdClass.class);
		setImplementation(XsdClass.class, XsdClass.class);
		
		setImplementation(TemplatePackage.class, XsdPackage.class);
		setImplementation(XsdPackage.class, XsdPackage.class);
	}
	
	@Override
	protected void setModelMappings() {
		super.setModelMappings();
		
		// Model type names given as strings resolve to the same Xsd classes registered in
		// setImplementations.
		setModelMapping("Association", XsdAssociation.class);
		setModelMapping("AssociationClass", XsdAssociationClass.class);
		setModelMapping("AssociationEnd", XsdAssociationEnd.class);
		setModelMapping("Attribute", XsdAttribute.class);
		setModelMapping("Class", XsdClass.class);
		setModelMapping("Package", XsdPackage.class);
	}
	
	@Override
	public ITemplateObject construct(String p_modelId, String p_modelPropertyNameValue, Class p_templatePropertyType) {
		ITemplateObject _ret = null;
		// Returns null without constructing only when the name value is empty and the requested
		// type is exactly TemplateTextType; an empty value for any other type, or a non-empty text
		// value, is still constructed by the superclass.
		if (!Util.isEmpty(p_modelPropertyNameValue) || TemplateTextType.class != p_templatePropertyType) {
			_ret = super.construct(p_modelId, p_modelPropertyNameValue, p_templatePropertyType);
		}
		return _ret;
	}
	
	@Override
	public ITemplateModelConverter getModelConverter() {
		if (_converter == null) {
			// The anonymous ConvertStructure resolves each template object back to its model
			// element through this factory's getModel by id, so the converter uses the same
			// id-to-model mapping as the factory.
			_converter = new XsdModelConverter(new ConvertStructure(true) {
				protected ModelElement getElement(ITemplateObject p_object) {
					return XsdModelFactory.this.getModel(p_object.getId());
				}
			});
		}
		return _converter;
	}
	
	@Override
	protected ITemplateObject getConstructed(String p_id) {
		return super.getConstructed(p_id);
	}
	
	@Override
	protected Iterator constructedKeyIterator() {
		return super.constructedKeyIterator();
	}
	
	@Override
	protected boolean setModel(String p_id, ModelElement p_model) {
		boolean _ret = super.setModel(p_id, p_model);
		
		// The template object for this id may not exist yet, in which case the instanceof check
		// fails; setConstructed applies the same project-name stamping, so a package gets it from
		// whichever of the two calls finds both present.
		ITemplateObject _templateModel = getConstructed(p_id);
		if (_templateModel instanceof XsdPackage) {
			XsdPackage _xsdPackage = (XsdPackage)_templateModel;
			Project2 _project = getProject();
			if (_project != null) {
				_xsdPackage.p_setProjectName(_project.getName());
			}
		}
		
		return _ret;
	}
	
	@Override
	protected boolean setConstructed(String p_id, ITemplateObject p_constructed) {
		boolean _ret = super.setConstructed(p_id, p_constructed);
		
		// Mirrors setModel, so a package constructed after its model was set still gets the
		// project name; with no project the name is left unset.
		if (p_constructed instanceof XsdPackage) {
			XsdPackage _xsdPackage = (XsdPackage)p_constructed;
			Project2 _project = getProject();
			if (_project != null) {
				_xsdPackage.p_setProjectName(_project.getName());
			}
		}
		
		return _ret;
	}

	public XsdPrefixNamespaceMap getPrefixNamespaceMap() {
		if (_prefixNamespaceMap == null) {
			_prefixNamespaceMap = new XsdPrefixNamespaceMap();
		}
		return _prefixNamespaceMap;
	}
	
	/**
	 * Without a project this returns null and leaves the field null, so a later call with a
	 * project still builds the package.
	 */
	protected XsdPackage getDefaultPackage() {
		if (_defaultPackage == null) {
			Project2 _project = getProject();
			if (_project != null) {
				// The package is built from an empty Package meta model element named after the
				// project, marked as the default package, and its id is passed to addId.
				ModelElement _defaultPackageElement = new EmptyMetaModelElement("Package");
				_defaultPackageElement.setName(_project.getName());
				_defaultPackage = (XsdPackage) construct(_defaultPackageElement);
				_defaultPackage.p_setDefaultPackage(true);
				addId(_defaultPackage.getId());
			}
		}
		return _defaultPackage;
	}
	
	/**
	 * Builds a Class named char whose stereotype is XSDsimpleType and whose tagged values restrict
	 * xs:string to a maxLength of 1. On that first build only, each XsdAttribute in _contextNames
	 * whose non-null type is not itself in the list is retyped to char. Returns null while there
	 * is no project.
	 */
	public XsdClass getDefaultChar(final List _contextNames) {
		if (_defaultChar == null) {
			Project2 _project = getProject();
			if (_project != null) {
				ModelElement _classElement = new EmptyMetaModelElement("Class") {
					// Only "stereotypes" and "taggedValues" are answered with synthetic
					// properties; every other property name falls through to the empty element's
					// own lookup.
					public ModelProperty getModelPropertyByName(String p_name) {
						if ("stereotypes".equals(p_name)) {
							return new ModelProperty(null, "", "", false, null) {
								public Object getValueAsObject() {
									return new ModelStereotypesSource(null) {
										public Iterator metaModelElementIterator() {
											// type: Stereotype, name: XSDsimpleType
											ModelElement _stereotype = new EmptyMetaModelElement("Stereotype");
											_stereotype.setName("XSDsimpleType");
											List ret = Util.newList();
											Util.add(ret, _stereotype);
											return Util.iterator(ret);
										}
									};
								}
							};
						} else if ("taggedValues".equals(p_name)) {
							return new ModelTaggedValuesProperty(null, "", "", false, null) {
								public Object getValueAsObject() {
									return new ModelChildrenSource(null) {
										public Iterator childIterator() {
											// name: xs:restriction@base
											// value: xs:string
											ModelElement _restrictionBaseTaggedValue = new EmptyMetaModelElement("TaggedValue") {
												public ModelProperty getModelPropertyByName(String p_name) {
													if ("value".equals(p_name)) {
														return new ModelTextProperty(null, "", "", false, null, false) {
															public ModelElement getMetaModelElementValue() {
																return null;
															}
															public String getTextValue() {
																return "xs:string";
															}
														};
													}
													return super.getModelPropertyByName(p_name);
												}
											};
											_restrictionBaseTaggedValue.setName("xs:restriction@base");
											// name: xs:restriction/xs:maxLength@value
											// value: 1
											ModelElement _restrictionMaxLengthTaggedValue = new EmptyMetaModelElement("TaggedValue") {
												public ModelProperty getModelPropertyByName(String p_name) {
													if ("value".equals(p_name)) {
														return new ModelTextProperty(null, "", "", false, null, false) {
															public ModelElement getMetaModelElementValue() {
																return null;
															}
															public String getTextValue() {
																return "1";
															}
														};
													}
													return super.getModelPropertyByName(p_name);
												}
											};
											_restrictionMaxLengthTaggedValue.setName("xs:restriction/xs:maxLength@value");
											
											List _ret = Util.newList();
											Util.add(_ret, _restrictionBaseTaggedValue);
											Util.add(_ret, _restrictionMaxLengthTaggedValue);
											
											return Util.iterator(_ret);
										}
									};
								}
							};
						}
						return super.getModelPropertyByName(p_name);
					}
				};
				_classElement.setName("char");
				
				_defaultChar = (XsdClass)construct(_classElement);
				addId(_defaultChar.getId());
				// Example: with the list [x, T2] where attribute x has type T1, T1 is absent from
				// the list, so x is retyped to char; attributes with a null type and entries that
				// are not XsdAttribute are left alone.
				Iterator _names = Util.iterator(_contextNames);
				while (_names.hasNext()) {
					ITemplateObject _element = (ITemplateObject)_names.next();
					if (_element instanceof XsdAttribute) {
						XsdAttribute _attribute = (XsdAttribute)_element;
						ITemplateClass_TemplateDataType _type = _attribute.getType();
						if (_type != null) {
							if (!Util.contains(_contextNames, _type)) {
								_attribute.setType(_defaultChar);
							}
						}
					}
				}
			}
		}
		return _defaultChar;
	}

	/**
	 * Sorts the elements in _sortOfElements 
	 * by ordering them 
	 * as they appear in _elementsInOrder;
	 * elements not found in _elementsInOrder 
	 *   appear in _sortOfElements order at the end of the sequence. 
	 */
	public ITemplateObject[] sortObjects(ITemplateObject[] _sortOfElements, final ModelElement[] _elementsInOrder) {
		final List allElements = Arrays.asList(_elementsInOrder);
		// Using the array length as the key for unmatched objects puts them after every real
		// index, which ranges from 0 to length - 1.
		final int notFoundElement = _elementsInOrder.length;

		List _listElements = new ArrayList();
		_listElements.addAll(Arrays.asList(_sortOfElements));

		// Elements are sorted according to the order of their corresponding Model Element.
		// If the corresponding Model Element was not found in the elements array, then it is placed at the end of the sequence
		Collections.sort(_listElements, new Comparator<ITemplateObject>() {
			@Override
			public int compare(ITemplateObject o1, ITemplateObject o2) {
				int _compare;

				// Keys lie between 0 and the array length, so the subtraction stays small and its
				// sign gives the order.
				_compare = getCompareValue(o1) - getCompareValue(o2);

				return _compare;
			}

			private int getCompareValue(ITemplateObject _templateObject) {
				int _compareValue;
				
				// An object whose id has no model element is treated like one whose element is
				// missing from the order.
				ModelElement _modelElement = getModel(_templateObject.getId());
				if (_modelElement != null) {
					int _position = allElements.indexOf(_modelElement);
					if (_position < 0) {
						_compareValue = notFoundElement;
					} else {
						_compareValue = _position;
					}
				} else {
					_compareValue = notFoundElement;
				}
				
				return _compareValue;
			}
		});
		
		// The input array is copied into the list first, so it is left unchanged and a new array
		// is returned.
		return (ITemplateObject[]) _listElements.toArray(new ITemplateObject[_listElements.size()]);
	}
	
	/**
	 * For a tagged value whose model element is a ModelConstrainable, collects the element, then
	 * the elements reached from it through links, dependencies and parents, and prints them from
	 * the last one collected back to the tagged value. Any other tagged value, including one with
	 * no model element, shows just its name.
	 */
	public String toDisplayText(TemplateTaggedValue p_taggedValue) {
		ModelElement _element = getModel(p_taggedValue.getId());
		if (_element instanceof ModelConstrainable) {
			ArrayList _fqn = new ArrayList();
			_fqn.add(_element);
			
			// The walk continues while the current element has a non-zero getAddToRepository;
			// reaching one with zero, or a null parent, ends it.
			while (_element != null && _element.getAddToRepository() != 0) {
				Iterator _referenceIterator = _element.referencedByIterator();
				// References are read before moving on, and the parent is the default next step;
				// the first ModelLink or ModelDependency whose related element is new replaces it,
				// is recorded, and becomes the next element. Parents reached this way are not
				// recorded.
				_element = _element.getParent() instanceof ModelElement ? (ModelElement) _element.getParent() : null;
				if (_referenceIterator != null) {
					while (_referenceIterator.hasNext()) {
						ModelReference _nextReference = (ModelReference)_referenceIterator.next();
						if (_nextReference instanceof ModelLink) {
							ModelElement _relatedElement = ((ModelLink)_nextReference).getRelatedElement();
							if (_relatedElement != null) {
								// Checking the list first means an element already recorded is
								// never added twice; the next usable reference is tried instead.
								if (!_fqn.contains(_relatedElement)) {
									_fqn.add(_relatedElement);
									_element = _relatedElement;
									break;
								}
							}
						} else if (_nextReference instanceof ModelDependency) {
							ModelElement _relatedElement = ((ModelDependency)_nextReference).getRelatedElement();
							if (_relatedElement != null) {
								if (!_fqn.contains(_relatedElement)) {
									_fqn.add(_relatedElement);
									_element = _relatedElement;
									break;
								}
							}
						}
					}
				}
			}
			// The element that ended the walk is recorded only if its getAddToRepository is zero
			// and it is not already in the list.
			if (_element != null && !_fqn.contains(_element) && _element.getAddToRepository() == 0) {
				_fqn.add(_element);
			}

			StringBuffer _text = new StringBuffer();
			LocalizedMessageSource _resource = LocalizedMessageSource.getInstance();
			while (!_fqn.isEmpty()) {
				// Removing from the end reverses the collection order. Example: collected [tag,
				// class C, package P] prints as "<package label>: P > <class label>: C > <tag
				// label>: T", each label looked up from the element's model type key.
				ModelElement _displayElement = (ModelElement)_fqn.remove(_fqn.size() - 1);
				if (_text.length() > 0) {
					_text.append(" > ");
				}
				_text.append(_resource.getMessage(
						ModelTypeRegistry.getInstance().getTypeKey(_displayElement.getModelType())
				));
				_text.append(": ");
				_text.append(_displayElement.getName());
			}
			return _text.toString();
			
		} else {
			return p_taggedValue.getName();
		}
	}
	
	/**
	 * Holds the placeholder given to each model element; its size also supplies the next
	 * placeholder number.
	 */
	private HashMap<ModelElement, String> _namespaceInvalidCharDebugMap = new HashMap<ModelElement, String>();
	
	/**
	 * Outputs a debug message for the Model Element of the given package
	 * and returns a replacement namespace (format of "{NICD" + count + "}").
	 * 
	 * If the Model Element has been processed before,
	 *   then the same replacement namespace is returned and no new message is output.
	 * 
	 * @param p_xsdPackage			Package whose namespace contains an invalid char
	 * @param p_namespaceName			Current namespace name
	 * 
	 * @return  the replacement namespace,
	 * 			or p_namespaceName if the package has no Model Element.
	 */
	public String namespaceInvalidCharDetected(XsdPackage p_xsdPackage, String p_namespaceName) {
		ModelElement _element = getModel(p_xsdPackage.getId());
		if (_element != null) {
			if (_namespaceInvalidCharDebugMap.containsKey(_element)) {
				return _namespaceInvalidCharDebugMap.get(_element);
				
			} else {
				// The first element seen gets "{NICD1}" and the second distinct one "{NICD2}";
				// entries are never removed, so numbers are not reused within one factory.
				String _replaceNamespace = "{NICD" + (_namespaceInvalidCharDebugMap.size() + 1) + "}";
				_namespaceInvalidCharDebugMap.put(_element, _replaceNamespace);
				DebugMessage _message = new DebugMessage();
				_message.setType(2);
				_message.setElement(_element);
				_message.setText(_replaceNamespace + ": Namespace Invalid Char Debug");
				
				// The debug message is posted only when an element first gets a placeholder;
				// repeat calls return the stored value silently.
				EventQueue.getInstance().post(_message);
				
				return _replaceNamespace;
			}
			
		} else {
			// With no model element, the current name is returned, nothing is recorded and no
			// message is posted.
			return p_namespaceName;
		}
	}

}
