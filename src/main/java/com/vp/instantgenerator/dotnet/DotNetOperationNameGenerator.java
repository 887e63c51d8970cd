package com.vp.instantgenerator.dotnet;

import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;
import com.vp.instantgenerator.templatecodemodel.code.CodeAttribute;
import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;

import java.util.Collection;
import java.util.Iterator;

/**
 * Picks an attribute's accessor among its candidate names ("GetPrice", "IsOpen"): the one an
 * operation of its class already has, else the first. Following the naming guidelines, an
 * operation's name counts with its first letter in upper case, as it is written ("getPrice" is
 * "GetPrice").
 */
public class DotNetOperationNameGenerator implements CodeModelConverter.GetterSetterNameConverter {

	private final boolean _followingDotNetName;

	public DotNetOperationNameGenerator(boolean followingDotNetName) {
		_followingDotNetName = followingDotNetName;
	}

	public String getSetterName(CodeAttribute attribute, Collection alternateNames) {
		return pick(attribute, alternateNames);
	}

	public String getGetterName(CodeAttribute attribute, Collection alternateNames) {
		return pick(attribute, alternateNames);
	}

	private String pick(CodeAttribute attribute, Collection names) {
		// Only an attribute whose parent is a TemplateClass has operations to match; any other
		// takes the first candidate.
		if (attribute.getParent() instanceof TemplateClass) {
			for (Iterator it = ((TemplateClass) attribute.getParent()).operationIterator(); it.hasNext();) {
				String name = ((TemplateOperation) it.next()).getName();
				// With the naming option on, "getPrice" is compared as "GetPrice", but the
				// operation's own name is returned unchanged.
				if (names.contains(_followingDotNetName ? DotNetGeneratorUtil.toFirstLetterUpper(name) : name)) {
					return name;
				}
			}
		}
		// The first candidate in the collection's iteration order; an empty collection throws
		// NoSuchElementException.
		return (String) names.iterator().next();
	}
}
