/*
 * Derives ODL display text for each end of an association: navigability, type, name and a
 * multiplicity suffix. Each from/to getter passes true or false to one shared private helper,
 * which reads the matching end and element.
 */
package com.vp.instantgenerator.odl;

import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import core.model.ModelElement;

public class ODLAssociation extends TemplateAssociation {

	public ODLAssociation(TemplateModelFactory factory, ModelElement model){
		super(factory, model);
	}
	

	/**
	 * Only navigable codes 0 and 1 count as navigable; any other value does not.
	 */
	public boolean isFromNavigable() {
		return this.getFromEnd().getNavigable() == 0 || this.getFromEnd().getNavigable() == 1;
	}
	
	public boolean isToNavigable() {
		return this.getToEnd().getNavigable() == 0 || this.getToEnd().getNavigable() == 1;
	}

	public String getFromDisplayType() {
		return getTargetDisplayType(true);
	}
	
	public String getToDisplayType() {
		return getTargetDisplayType(false);
	}
	
	public String getFromDisplayName() {
		return getDisplayName(true);
	}
	
	public String getToDisplayName() {
		return getDisplayName(false);
	}
	
	public String getFromDisplayMultiplicity() {
		return getDisplayMultiplicity(true);
	}
	
	public String getToDisplayMultiplicity() {
		return getDisplayMultiplicity(false);
	}
	
	/**
	 * The end's element must be an ODLClass or the cast fails. For multiplicity "0..*" on class
	 * "Order" this gives "List<Order>".
	 */
	private String getTargetDisplayType(boolean fromEnd) {
		ODLClass odlc = (ODLClass)(fromEnd ? getFromElement() : getToElement());
		if(isCollection(fromEnd)) {
			return "List<" + odlc.getName() + ">";
		}
		return odlc.getName();
	}
	
	/**
	 * Only the exact text "0..1" gives "[0,1]"; "1", "0..*" or null give an empty string.
	 */
	private String getDisplayMultiplicity(boolean fromEnd) {
		String multiplicity = fromEnd ? getFromEnd().getMultiplicity() : getToEnd().getMultiplicity();
		if("0..1".equals(multiplicity)) {
			return "[0,1]";
		}
		else {
			return "";
		}
	}
	
	/**
	 * Tries the end's name, then the association's name, treating whitespace-only text as missing,
	 * and last the element's name. Only that last fallback gets an "s" for collections, so an
	 * unnamed "*" end to "Item" becomes "Items".
	 */
	private String getDisplayName(boolean fromEnd) {
		String name = fromEnd ? getFromEnd().getName() : getToEnd().getName();
		if(name == null || name.trim().equals("")) {
			name = this.getName();
		}
		if(name == null || name.trim().equals("")) {
			name = fromEnd ? getFromElement().getName() : getToElement().getName();
			if(isCollection(fromEnd)) {
				name += "s";
			}
		} 
		return name;
	}
	
	public boolean isCollection(boolean fromEnd) {
		// Any multiplicity containing "*" counts as a collection, e.g. "0..*" or "1..*"; none does not.
		return String.valueOf(fromEnd ? getFromEnd().getMultiplicity() : getToEnd().getMultiplicity()).contains("*");
	}
}
