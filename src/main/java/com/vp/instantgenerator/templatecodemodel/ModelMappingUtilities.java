/*
 * Reads the tagged values, stereotypes and comments of a model element through its named model
 * properties, and answers case-insensitive name lookups over them. Each property is fetched by
 * name and used only if its value has the expected collection type; otherwise the container
 * getters return null and the iterator methods fall back to CollectionUtil's iterator over a null
 * list. Tagged values with two or more entries are reordered by the sequence a
 * TaggedValueCollector reports, using the element's profile when the element is a ProfiledElement.
 */
package com.vp.instantgenerator.templatecodemodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import core.util.CollectionUtil;
import platform.model.CommentCollection;
import core.model.ModelElement;
import platform.model.ProfileUtil;
import base.model.ModelProperty;
import platform.model.StereotypeCollection;
import platform.model.ModelContainer;
import platform.model.TaggedValueContainer;
import platform.model.ProfiledElement;
import platform.taggedvalue.TaggedValueOwner;
import platform.taggedvalue.TaggedValueCollector;
import platform.taggedvalue.TaggedValueEntry;

public class ModelMappingUtilities {
	/**
	 * Gives the value of the taggedValues property only when it is a TaggedValueContainer; a null
	 * element, a missing property or a value of another type all give null.
	 */
	protected static TaggedValueContainer getTaggedValueContainer(ModelElement modelElement) {
		if (modelElement != null) {
			ModelProperty modelProperty = modelElement
					.getModelPropertyByName("taggedValues");
			if (modelProperty != null) {
				Object value = modelProperty.getValueAsObject();
				if (value instanceof TaggedValueContainer) {
					TaggedValueContainer container = (TaggedValueContainer) value;
					return container;
				}

			}
		}
		return null;
	}

	/**
	 * Same lookup as for tagged values, applied to the stereotypes property and
	 * StereotypeCollection.
	 */
	protected static StereotypeCollection getStereotypeCollection(ModelElement modelElement) {
		if (modelElement != null) {
			ModelProperty modelProperty = modelElement
					.getModelPropertyByName("stereotypes");
			if (modelProperty != null) {
				Object value = modelProperty.getValueAsObject();
				if (value instanceof StereotypeCollection) {
					StereotypeCollection collection = (StereotypeCollection) value;
					return collection;
				}

			}
		}
		return null;
	}

	/**
	 * Same lookup again, applied to the comments property and CommentCollection.
	 */
	protected static CommentCollection getCommentCollection(ModelElement modelElement) {
		if (modelElement != null) {
			ModelProperty modelProperty = modelElement
					.getModelPropertyByName("comments");
			if (modelProperty != null) {
				Object value = modelProperty.getValueAsObject();
				if (value instanceof CommentCollection) {
					CommentCollection collection = (CommentCollection) value;
					return collection;
				}

			}
		}
		return null;
	}

	/**
	 * Names match without regard to case, so a tagged value named Author answers true for
	 * "author"; a null element or name gives false without iterating, and an entry whose name is
	 * null does not match.
	 */
	public static boolean hasTaggedValue(ModelElement modelElement,
			String taggedValueName) {
		if (modelElement != null && taggedValueName != null) {
			Iterator taggedValuesIterator = getTaggedValueIterator(modelElement);
			while (taggedValuesIterator.hasNext()) {
				ModelElement taggedValue = (ModelElement) taggedValuesIterator
						.next();
				if (taggedValueName.equalsIgnoreCase(taggedValue.getName()))
					return true;
			}
		}
		return false;
	}

	/**
	 * Works like hasTaggedValue, but over the stereotype iterator, with the same case-insensitive
	 * rule.
	 */
	public static boolean hasStereotype(ModelElement modelElement,
			String stereotypeName) {
		if (modelElement != null && stereotypeName != null) {
			Iterator stereotypesIterator = getStereotypeIterator(modelElement);
			while (stereotypesIterator.hasNext()) {
				ModelElement stereotype = (ModelElement) stereotypesIterator
						.next();
				if (stereotypeName.equalsIgnoreCase(stereotype.getName()))
					return true;
			}
		}
		return false;
	}

	/**
	 * Works like hasTaggedValue, but over the comment iterator.
	 */
	public static boolean hasComment(ModelElement modelElement,
			String commentName) {
		if (modelElement != null && commentName != null) {
			Iterator commentsIterator = getCommentIterator(modelElement);
			while (commentsIterator.hasNext()) {
				ModelElement comment = (ModelElement) commentsIterator.next();
				if (commentName.equalsIgnoreCase(comment.getName()))
					return true;
			}
		}
		return false;
	}

	/**
	 * Builds the ordered iterator that hasTaggedValue uses, so a change to the ordering here also
	 * changes which entries it sees first.
	 */
	public static Iterator getTaggedValueIterator(ModelElement modelElement) {
		TaggedValueContainer taggedValueContainer = getTaggedValueContainer(modelElement);
		if (taggedValueContainer != null) {
		
			//Sort the container's children by their defined tagged value order
			if(taggedValueContainer.childrenCount() >= 2) {
				List<ModelElement> taggedValues = new ArrayList<ModelElement>();
				List taggedValuesOrder;
				// A profiled element collects its order against its profile, and any other element
				// collects it against itself alone.
				if(modelElement instanceof ProfiledElement ) {
					ModelElement profile = ProfileUtil.getProfile((ProfiledElement)modelElement);
					taggedValuesOrder = new TaggedValueCollector().collect( new TaggedValueOwner(profile), (ProfiledElement)modelElement );
				}else {
					taggedValuesOrder = new TaggedValueCollector().collect( new TaggedValueOwner(modelElement) );
				}
				// Maps each collected tagged value to its position; a value listed twice keeps its
				// later position, because a later put replaces an earlier one.
				Map taggedValuesOrderIndex = new HashMap(); 
				for(int i = 0; i < taggedValuesOrder.size(); i++) {
					taggedValuesOrderIndex.put( ((TaggedValueEntry)taggedValuesOrder.get(i)).getTaggedValue(), new Integer(i));
				}
				
				// Copies the children into a list, so sorting reorders the copy and leaves the
				// container's order alone.
				Iterator tagValueContainerChildIterator = taggedValueContainer.childIterator();
				while(tagValueContainerChildIterator.hasNext()) {
					taggedValues.add((ModelElement)tagValueContainerChildIterator.next());
				}
				
				/*
				 * Tagged values without a defined order are placed last.
				 */
				final int maxTaggedValueOrderIndex = Math.max(taggedValuesOrder.size(), taggedValues.size());
				// Collections.sort is stable, so values with no defined order keep their container
				// order among themselves; the subtraction cannot overflow, because every key lies
				// between 0 and the larger list size.
				Collections.sort(taggedValues, new Comparator<ModelElement>(){
					public int compare(ModelElement first, ModelElement second) {
						return getCompareValue(first) - getCompareValue(second);
					}
					
					private int getCompareValue(ModelElement modelElement) {
						Integer index = (Integer)taggedValuesOrderIndex.get(modelElement);
						if(index != null) {
							return index.intValue() ;
						}
						return maxTaggedValueOrderIndex ;
					}
					
				});
				return taggedValues.iterator();
			}else {
				return taggedValueContainer.childIterator();	
			}
		}
		return CollectionUtil.iterator((List) null);
	}

	/**
	 * Uses the collection's metaModelElementIterator, with the same fallback as for tagged values,
	 * and no reordering is applied.
	 */
	public static Iterator getStereotypeIterator(ModelElement modelElement) {
		StereotypeCollection stereotypeCollection = getStereotypeCollection(modelElement);
		if (stereotypeCollection != null) {
			return stereotypeCollection.metaModelElementIterator();
		}
		return CollectionUtil.iterator((List) null);
	}

	public static Iterator getCommentIterator(ModelElement modelElement) {
		CommentCollection commentCollection = getCommentCollection(modelElement);
		if (commentCollection != null) {
			return commentCollection.metaModelElementIterator();
		}
		return CollectionUtil.iterator((List) null);
	}

	/** As for an element; a parent that is not an element (the project's root) has none. */
	public static boolean hasStereotype(ModelContainer container, String stereotypeName) {
		// instanceof is false for null, so a null container also gives false without reaching the
		// element overload.
		return container instanceof ModelElement && hasStereotype((ModelElement) container, stereotypeName);
	}
}
