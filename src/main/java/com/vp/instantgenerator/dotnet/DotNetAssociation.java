/*
 * .NET association that narrows its ends, owner and linked elements to the .NET model types. It
 * can remove its association classes. On cloning it gives the copy its own cloned ends. Ends are
 * read through getFrom and getTo as DotNetAssociationEnd, and the owner is the parent cast to
 * DotNetClass.
 */
package com.vp.instantgenerator.dotnet;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociation;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import java.util.Iterator;
import java.util.Map;

import core.model.ModelElement;

public class DotNetAssociation extends TemplateAssociation {

	public DotNetAssociation(TemplateModelFactory f, ModelElement cjObject) {
		super(f, cjObject);
	}

	public DotNetAssociationEnd getFrom() {
		
		return (DotNetAssociationEnd)super.getFromEnd();
	}

	public DotNetAssociationEnd getTo() {
		
		return (DotNetAssociationEnd)super.getToEnd();
	}

	public DotNetClass getOwner() {
		
		return (DotNetClass)this.getParent();
	}
	
	public void setAbstract(boolean b) {
		
		super.setAbstract(b);
	}

	public void setFromElement(ITemplateObject element) {
		super.setFromElement(element);
	}
	
	public void setToElement(ITemplateObject element) {
		super.setToElement(element);
	}
	
	/**
	 * Removes all association classes of this association.
	 */
	public void clearAssociationClass() {
		
		// Each association class the iterator yields is handed to removeAssociationClass.
		Iterator it = this.associationClassIterator();
		while( it.hasNext() )
		{
			TemplateAssociationClass tAssociationClass = (TemplateAssociationClass)it.next();
			this.removeAssociationClass( tAssociationClass );
		}
	}
	
	/**
	 * Clone object internal.
	 * 
	 * @param clone The clone.
	 * @param fromParserPurpose If parsing.
	 * @param context The context.
	 */
	protected void cloneObjectInternal(ITemplateObject clone, boolean fromParserPurpose, Map context) {
		
		super.cloneObjectInternal(clone, fromParserPurpose, context);
		
		DotNetAssociation clone_ = (DotNetAssociation)clone;
		
		// Both ends are cloned with false and a null context, not the context passed in.
		DotNetAssociationEnd from_ = (DotNetAssociationEnd)this.getFrom().cloneObject(false, null);
		DotNetAssociationEnd to_ = (DotNetAssociationEnd)this.getTo().cloneObject(false, null);
		
		// Each cloned end is detached from its parent link and attached to the clone, so its owner
		// is the clone and not this association.
		from_.clearParent();
		from_.addParent(clone_);
		
		to_.clearParent();
		to_.addParent(clone_);
		
		// Setting the ends last puts the freshly cloned ends into the clone's end slots, replacing
		// any set by the superclass step.
		clone_.setFromEnd(from_);
		clone_.setToEnd(to_);
	}
}
