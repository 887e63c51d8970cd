package com.vp.instantgenerator.cplusplus;

import java.util.Comparator;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

/**
 * Orders classes by their qualified name (A::B::C), so included headers come in a fixed order.
 */
public class CPlusPlusClassComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		return name(o1).compareTo(name(o2));
	}

	private static String name(Object object) {
		if (object instanceof CPlusPlusClass) {
			CPlusPlusClass cPlusPlusClass = (CPlusPlusClass) object;
			// Prepared first so that the full name is set. Comparing therefore also prepares the
			// class.
			cPlusPlusClass.t_prepare();
			return String.valueOf(cPlusPlusClass.t_getFullName());
		}
		// String.valueOf turns a null name into "null", so compareTo is never given null.
		return object instanceof ITemplateObject ? String.valueOf(((ITemplateObject) object).getName()) : String.valueOf(object);
	}
}
