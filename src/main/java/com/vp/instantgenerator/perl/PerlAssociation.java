/*
 * Turns an association between two classes into Perl attributes and accessor operations for a
 * class sitting at either end. A mode field set by t_prepare ("FROM" or "TO") decides which end is
 * the far side, and most t_ methods read it to pick the opposite end's element, multiplicity,
 * visibility, navigability and accessor flags. p_getModes finds which ends the given class
 * occupies. p_getAttributes and p_getOperations loop over those modes, calling t_prepare before
 * each pass, and build members only when the far end is navigable and has no referenced or
 * representative attribute. Generated names come from t_getPossibleName, which may synthesize a
 * unique name and store it on the end or association class.
 */
package com.vp.instantgenerator.perl;

import com.vp.instantgenerator.templatecodemodel.EmptyMetaModelElement;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateModelConverter;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationClass;
import com.vp.instantgenerator.templatecodemodel.TemplateAssociationEnd;
import com.vp.instantgenerator.templatecodemodel.TemplateAttribute;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateText;

import java.util.Iterator;
import java.util.List;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class PerlAssociation extends com.vp.instantgenerator.templatecodemodel.TemplateAssociation implements IPerlTemplateConstant 
{

	/**
	 * Mode values kept in _mode; FROM means the class being generated sits at the from end, so the
	 * to end is the one turned into a member, and TO is the mirror case.
	 */
	public final static String MODE_FROM = "FROM";
	public final static String MODE_TO = "TO";
	
	public PerlAssociation(com.vp.instantgenerator.templatecodemodel.TemplateModelFactory factory, ModelElement me) 
	{
		super(factory, me);
	}

	/**
	 * Builds at most one attribute per mode: a scalar typed with the far element for multiplicity
	 * "1", or an array ("[]" modifier, initial value "()") for "m". Any other multiplicity result
	 * ("-1" or "") adds nothing, and a class at neither end gets an empty array.
	 */
	public PerlAttribute[] p_getAttributes(PerlClass p_c) 
	{
		String[] modes = p_getModes(p_c);
		if (CollectionUtil.isEmptyArray(modes)) return new PerlAttribute[0];
		
		ITemplateModelConverter tmc = getModelConverter();
		List attrList = CollectionUtil.newList();
		List ln = CollectionUtil.newList();
		for (int j = 0; j < modes.length; j++) 
		{
			// Must run before any t_ call below, since they all read the mode set here and depend
			// on performForPrepare.
			t_prepare(modes[j]);
			if (t_isNaviable()) 
			{
				// Collects the check names of p_c's existing attributes so t_getPossibleName can
				// pick a generated name that does not clash with them or with the other pass's.
				TemplateAttribute tattr;
				for (Iterator titr = p_c.attributeIterator(); titr.hasNext();) 
				{
					tattr = (TemplateAttribute)titr.next();
					CollectionUtil.add(ln, PerlUtilities.getAttributeCheckName(tattr.getName(), getFactory().getProperty()));
				}
				TemplateAssociationEnd end = t_getEnd();
				if (end == null || (end.getReferencedAttribute() == null && end.getRepresentativeAttribute() == null)) 
				{
					// mt is the far end's multiplicity already reduced to "1" or "m" by
					// t_getToMultiplicity or t_getFromMultiplicity.
					String mt = t_getMultiplicity();
					if ("1".equals(mt)) 
					{
						PerlAttribute pattr = (PerlAttribute)getFactory().construct(new EmptyMetaModelElement("Attribute"));
						pattr.setDocumentation(getDocumentation());
						pattr.setName(t_getSimpleName(ln));
						pattr.setType((ITemplateClass_TemplateDataType)t_getElement());
						pattr.setVisibility(tmc.convertVisibility(pattr, PerlUtilities.getSimpleVisibility(t_getEndVisibility()), getFactory().getProperty()));
						attrList = CollectionUtil.add(attrList, pattr).getList();
					} 
					else if ("m".equals(mt)) 
					{
						PerlAttribute pattr = (PerlAttribute)getFactory().construct(new EmptyMetaModelElement("Attribute"));
						pattr.setDocumentation(getDocumentation());
						pattr.setName(t_getSimpleName(ln));
						pattr.setType((ITemplateClass_TemplateDataType)t_getElement());
						pattr.setTypeModifier("[]");
						pattr.setInitialValue(getFactory().construct("()", "()", TemplateText.class));
						pattr.setVisibility(tmc.convertVisibility(pattr, PerlUtilities.getSimpleVisibility(t_getEndVisibility()), getFactory().getProperty()));
						attrList = CollectionUtil.add(attrList, pattr).getList();
					}
				}
			}
		}
		return (PerlAttribute[])CollectionUtil.toArray(attrList, PerlAttribute.class);
	}
	
	/**
	 * Comparison is by identity; a reflexive association returns both modes so the class gets
	 * members for each end, and null (class at neither end) is treated as empty by both callers
	 * through isEmptyArray.
	 */
	protected String[] p_getModes(PerlClass p_c) 
	{
		ITemplateObject fc = getFromElement();
		ITemplateObject tc = getToElement();
		if (fc == p_c && tc == p_c) return new String[] { MODE_FROM, MODE_TO };
		else if (fc == p_c) return new String[] { MODE_FROM };
		else if (tc == p_c) return new String[] { MODE_TO };
		return null;
	}

	/**
	 * Builds template-backed accessor operations per mode, with the same navigability and
	 * representative-attribute gates as p_getAttributes.
	 */
	public PerlOperation[] p_getOperations(PerlClass p_c) 
	{
		String[] modes = p_getModes(p_c);
		if (CollectionUtil.isEmptyArray(modes)) return new PerlOperation[0];
		
		// new Boolean(String) is true only for "true" in any letter case, so a missing or other
		// property value turns the option off.
		boolean gensimple = (new Boolean((String)getFactory().getProperty().get("generate-simple-collection-operations"))).booleanValue();
		boolean genadd = (new Boolean((String)getFactory().getProperty().get("generate-additional-collection-operations"))).booleanValue();
		List opList = CollectionUtil.newList();
		for (int j = 0; j < modes.length; j++) 
		{
			t_prepare(modes[j]);
			if (t_isNaviable()) 
			{
				// ln is rebuilt for each pass here, so each pass checks generated names only
				// against p_c's attributes.
				List ln = CollectionUtil.newList();
				TemplateAttribute tattr;
				for (Iterator titr = p_c.attributeIterator(); titr.hasNext();) 
				{
					tattr = (TemplateAttribute)titr.next();
					CollectionUtil.add(ln, PerlUtilities.getAttributeCheckName(tattr.getName(), getFactory().getProperty()));
				}
				TemplateAssociationEnd end = t_getEnd();
				if (end == null || (end.getReferencedAttribute() == null && end.getRepresentativeAttribute() == null)) 
				{
					String mt = t_getMultiplicity();
					// set/get are made for single-valued ends always, and for many-valued ends too
					// when gensimple is on; e.g. "0..*" with both options on and both flags set
					// yields set, get, add, remove and to...Array operations.
					if (gensimple || "1".equals(mt)) 
					{
						if (t_isProvideSetter()) 
						{
							PerlOperation pop = (PerlOperation)getFactory().construct(new EmptyMetaModelElement("Operation"));
							pop.setName(PerlUtilities.concatName("set", t_getUpperName(ln)));
							opList = CollectionUtil.add(opList, pop).getList();
							// The reference records this association, the mode of the current pass
							// and the template file name.
							pop.setReference(new OperationReferenceImpl(this, modes[j], "PerlAssociation_Set.vm"));
						}
						if (t_isProvideGetter()) 
						{
							PerlOperation pop = (PerlOperation)getFactory().construct(new EmptyMetaModelElement("Operation"));
							pop.setName(PerlUtilities.concatName("get", t_getUpperName(ln)));
							opList = CollectionUtil.add(opList, pop).getList();
							pop.setReference(new OperationReferenceImpl(this, modes[j], "PerlAssociation_Get.vm"));
						}
					}
					if (genadd && "m".equals(mt)) 
					{
						if (t_isProvideSetter()) 
						{
							PerlOperation pop = (PerlOperation)getFactory().construct(new EmptyMetaModelElement("Operation"));
							pop.setName(PerlUtilities.concatName("add", t_getUpperName(ln)));
							opList = CollectionUtil.add(opList, pop).getList();
							pop.setReference(new OperationReferenceImpl(this, modes[j], "PerlAssociation_Add.vm"));
						}
						// Removal is gated on the setter flag, the same as add.
						if (t_isProvideSetter()) 
						{
							PerlOperation pop = (PerlOperation)getFactory().construct(new EmptyMetaModelElement("Operation"));
							pop.setName(PerlUtilities.concatName("remove", t_getUpperName(ln)));
							opList = CollectionUtil.add(opList, pop).getList();
							pop.setReference(new OperationReferenceImpl(this, modes[j], "PerlAssociation_Remove.vm"));
						}
						if (t_isProvideGetter()) 
						{
							PerlOperation pop = (PerlOperation)getFactory().construct(new EmptyMetaModelElement("Operation"));
							// The name is built from "to", the upper-cased simple name and
							// "Array".
							pop.setName(PerlUtilities.concatName("to", t_getUpperName(ln), "Array"));
							opList = CollectionUtil.add(opList, pop).getList();
							pop.setReference(new OperationReferenceImpl(this, modes[j], "PerlAssociation_To.vm"));
						}
					}
				}
			}
		}
		return (PerlOperation[])CollectionUtil.toArray(opList, PerlOperation.class);
	}
	
	/**
	 * Only the first association class is considered; returns the first of its from/to elements
	 * for which equalsObjectNameOnly is false, or null when there is no association class or both
	 * match.
	 */
	public ITemplateObject t_getAssociationClassElement() 
	{
		if (associationClassCount() > 0) 
		{
			TemplateAssociationClass assocClass = (TemplateAssociationClass)associationClassIterator().next();
			ITemplateObject pto = assocClass.getFromElement();
			if (!equalsObjectNameOnly(pto)) return pto;
			pto = assocClass.getToElement();
			if (!equalsObjectNameOnly(pto)) return pto;
		}
		return null;
	}

	public String t_getAssociationClassToElementName() 
	{
		ITemplateObject pto = t_getAssociationClassElement();
		if (pto != null) return pto.getName();
		return "";
	}
	
	/**
	 * Adds a trailing space so templates can put the visibility straight before a declaration; ""
	 * when there is no association class or no visibility.
	 */
	public String t_getAssociationClassVisibility() 
	{
		if (associationClassCount() > 0) 
		{
			TemplateAssociationClass assocClass = (TemplateAssociationClass)associationClassIterator().next();
			if (assocClass != null) 
			{
				String vis = assocClass.getVisibility();
				return CollectionUtil.isEmpty(vis) ? "" : vis + " ";
			}
		}
		return "";
	}

	/**
	 * A fresh empty list is passed, so the name is not checked against existing attributes; the
	 * attribute-prefix is stripped by t_getSimpleName and added back here.
	 */
	public String t_getAttributeName() 
	{
		return PerlUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String)getFactory().getProperty().get("attribute-prefix"));
	}
	
	public String t_getDocumentation() 
	{
		String doc = getDocumentation();
		return CollectionUtil.isEmpty(doc) ? "" : doc + CollectionUtil.newLine();
	}
	
	/**
	 * base is reused as the accumulator and reset to "" at i == 0; for documentation "a" and "b"
	 * on two lines it becomes indent+"a", newline, indent+"b", with a final newline added on
	 * return.
	 */
	public String t_getDocumentation(String indent) 
	{
		String base = t_getDocumentation();
		if (CollectionUtil.isEmpty(base)) return "";
		String[] list = CollectionUtil.toLines(base);
		for (int i = 0; i < list.length; i++) base = (i == 0 ? "" : base + CollectionUtil.newLine()) + indent + list[i];
		return base + CollectionUtil.newLine();
	}

	public ITemplateObject t_getElement() 
	{
		if (t_hasAssociationClass()) return t_getAssociationClassElement();
		if (MODE_FROM.equals(t_getMode())) return getToElement();
		if (MODE_TO.equals(t_getMode())) return getFromElement();
		return null;
	}
	
	public String t_getElementName() 
	{
		if (t_hasAssociationClass()) return t_getAssociationClassToElementName();
		if (MODE_FROM.equals(t_getMode())) return t_getToElementName();
		if (MODE_TO.equals(t_getMode())) return t_getFromElementName();
		return "";
	}
	
	public TemplateAssociationEnd t_getEnd() 
	{
		if (MODE_FROM.equals(t_getMode())) return getToEnd();
		if (MODE_TO.equals(t_getMode())) return getFromEnd();
		return null;
	}

	public String t_getEndVisibility() 
	{
		if (t_hasAssociationClass()) return t_getAssociationClassVisibility();
		if (MODE_FROM.equals(t_getMode())) return t_getToEndVisibility();
		if (MODE_TO.equals(t_getMode())) return t_getFromEndVisibility();
		return "";
	}
	
	public String t_getFromElementName() 
	{
		ITemplateObject fc = getFromElement();
		if (fc != null) return fc.getName();
		return "";
	}
	
	public String t_getFromEndVisibility() 
	{
		TemplateAssociationEnd fend = getFromEnd();
		if (fend != null) 
		{
			String vis = fend.getVisibility();
			return CollectionUtil.isEmpty(vis) ? "" : vis + " ";
		}
		return "";
	}
	
	/**
	 * Missing or "Unspecified" counts as "1"; known forms map directly, and other text is split on
	 * ".." with the largest integer part deciding, e.g. "2..5" gives max 5 so "m", while "0" or
	 * unparsable parts give max 0 and "-1", as does a missing end.
	 */
	public String t_getFromMultiplicity() 
	{
		TemplateAssociationEnd fend = getFromEnd();
		if (fend != null) 
		{
			String mul = fend.getMultiplicity();
			if (CollectionUtil.isEmpty(mul)) return "1";
			if ("Unspecified".equals(mul)) return "1";
			if ("1".equals(mul)) return "1";	// 1
			if ("0..1".equals(mul)) return "1";	// 0..1
			if ("0..*".equals(mul)) return "m";	// 0..*
			if ("1..*".equals(mul)) return "m";	// 1..*
			if ("*".equals(mul)) return "m";	// *
			String[] tokens = mul.split("\\.\\.");
			int max = 0;
			for (int i = 0; i < tokens.length; i++) 
			{
				try { max = Math.max(max, Integer.parseInt(tokens[i])); } catch(NumberFormatException nfex) {}
			}
			if (max == 1) return "1";
			if (max > 1) return "m";
		}
		return "-1";
	}
	
	public String t_getLocalName() 
	{
		return PerlUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String)getFactory().getProperty().get("local-variable-prefix"));
	}
	
	public String t_getLowerName(List ln) 
	{
		return PerlUtilities.firstLower(t_getSimpleName(ln));
	}		

	/**
	 * Null until t_prepare runs, in which case every mode-dependent method falls through to null,
	 * "" or false.
	 */
	private String _mode;
	public String t_getMode() 
	{
		return _mode;
	}
	
	public String t_getMultiplicity() 
	{
		if (MODE_FROM.equals(t_getMode())) return t_getToMultiplicity();
		if (MODE_TO.equals(t_getMode())) return t_getFromMultiplicity();
		return "";
	}

	public String t_getParameterName() 
	{
		return PerlUtilities.addPrefix(t_getSimpleName(CollectionUtil.newList()), (String)getFactory().getProperty().get("parameter-prefix"));
	}
	
	public ITemplateObject t_getParentElement() 
	{
		if (MODE_FROM.equals(t_getMode())) return getFromElement();
		if (MODE_TO.equals(t_getMode())) return getToElement();
		return null;
	}
	
	/**
	 * Name order: the association class name when one exists, otherwise the far end's name, then
	 * the association's name. When these are empty and generate-unnamed-attribute is "true", a
	 * name is made from the unnamed-attribute pattern with ${classname} replaced by the far
	 * element's name, and stored with setName so later calls return it without regenerating.
	 */
	public String t_getPossibleName(List list) 
	{
		String name = "";
		if (t_hasAssociationClass()) 
		{
			TemplateAssociationClass assocClass = (TemplateAssociationClass)associationClassIterator().next();
			name = assocClass.getName();
			if (CollectionUtil.isEmpty(name)) 
			{
				ITemplateObject pto = t_getElement();
				if (pto != null) 
				{
					String cn = pto.getName();
					// Concatenating with "" turns a missing property into "null", which valueOf
					// reads as false.
					boolean genun = Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute")).booleanValue();
					if (genun) 
					{
						name = CollectionUtil.replace("" + getFactory().getProperty().get("unnamed-attribute"), "${classname}", cn); 
						
						TemplateAttribute attr;
						TemplateClass tc = null;
						// tc is the near-end class, the one that will own the member; its
						// attributes' check names are added to list so the generated name avoids
						// them.
						if (MODE_FROM.equals(t_getMode())) 
						{
							tc = (TemplateClass)getFromElement();
						} 
						else if (MODE_TO.equals(t_getMode())) 
						{
							tc = (TemplateClass)getToElement();
						}
						for (Iterator aitr = tc.attributeIterator(); aitr.hasNext();) 
						{
							attr = (TemplateAttribute)aitr.next();
							CollectionUtil.add(list, PerlUtilities.getAttributeCheckName(attr.getName(), getFactory().getProperty()));
						}
						
						String original = name;
						String compare = PerlUtilities.getAttributeCheckName(name, getFactory().getProperty());
						int i = 1;
						// i starts at 1 and is pre-incremented, so the first retry is
						// original+"2", then "3"; e.g. if "theItem" is taken the result is
						// "theItem2". Comparison uses check names, so clashes are judged after
						// getAttributeCheckName's normalisation.
						while (list.contains(compare)) 
						{
							name = original + ++i;
							compare = PerlUtilities.getAttributeCheckName(name, getFactory().getProperty());
						}
						CollectionUtil.add(list, name);
						((PerlAssociationClass)assocClass).setName(name);
					}			
				}
			}
		} 
		else 
		{
			TemplateAssociationEnd end = t_getEnd();
			if (end != null) 
			{
				name = end.getName();
				if (CollectionUtil.isEmpty(name)) 
				{
					name = getName();
					if (CollectionUtil.isEmpty(name)) 
					{
						ITemplateObject pto = t_getElement();
						if (pto != null) 
						{
							String cn = pto.getName();
							// Same property handling and clash loop as the association-class
							// branch, but the result is stored on the association end.
							boolean genun = Boolean.valueOf("" + getFactory().getProperty().get("generate-unnamed-attribute")).booleanValue();
							if (genun) 
							{
								name = CollectionUtil.replace("" + getFactory().getProperty().get("unnamed-attribute"), "${classname}", cn); 
								
								TemplateAttribute attr;
								TemplateClass tc = null;
								if (MODE_FROM.equals(t_getMode())) 
								{
									tc = (TemplateClass)getFromElement();
								} 
								else if (MODE_TO.equals(t_getMode())) 
								{
									tc = (TemplateClass)getToElement();
								}
								for (Iterator aitr = tc.attributeIterator(); aitr.hasNext();) 
								{
									attr = (TemplateAttribute)aitr.next();
									CollectionUtil.add(list, PerlUtilities.getAttributeCheckName(attr.getName(), getFactory().getProperty()));
								}
								
								String original = name;
								String compare = PerlUtilities.getAttributeCheckName(name, getFactory().getProperty());
								int i = 1;
								while (list.contains(compare)) 
								{
									name = original + ++i;
									compare = PerlUtilities.getAttributeCheckName(name, getFactory().getProperty());
								}
								CollectionUtil.add(list, name);
								((PerlAssociationEnd)end).setName(name);
							}			
						}
					}
				}
			}
		}
		// Any value isEmpty treats as empty is returned as "", so callers get a string from this
		// method.
		if (CollectionUtil.isEmpty(name)) name = "";
		return name;
	}
	
	/**
	 * Strips attribute-prefix so callers can add their own prefix (attribute, parameter or local
	 * variable) without doubling it.
	 */
	public String t_getSimpleName(List ln) 
	{
		return PerlUtilities.removePrefix(t_getPossibleName(ln), (String)getFactory().getProperty().get("attribute-prefix"));
	}

	public String t_getToElementName() 
	{
		ITemplateObject tc = getToElement();
		if (tc != null) return tc.getName();
		return "";
	}
	
	public String t_getToEndVisibility() 
	{
		TemplateAssociationEnd fend = getToEnd();
		if (fend != null) 
		{
			String vis = fend.getVisibility();
			return CollectionUtil.isEmpty(vis) ? "" : vis + " ";
		}
		return "";
	}
	
	public String t_getToMultiplicity() 
	{
		TemplateAssociationEnd tend = getToEnd();
		if (tend != null) 
		{
			String mul = tend.getMultiplicity();
			if (CollectionUtil.isEmpty(mul)) return "1";
			if ("Unspecified".equals(mul)) return "1";
			if ("1".equals(mul)) return "1";	// 1
			if ("0..1".equals(mul)) return "1";	// 0..1
			if ("0..*".equals(mul)) return "m";	// 0..*
			if ("1..*".equals(mul)) return "m";	// 1..*
			if ("*".equals(mul)) return "m";	// *
			String[] tokens = mul.split("\\.\\.");
			int max = 0;
			for (int i = 0; i < tokens.length; i++) 
			{
				try { max = Math.max(max, Integer.parseInt(tokens[i])); } catch(NumberFormatException nfex) {}
			}
			if (max == 1) return "1";
			if (max > 1) return "m";
		}
		return "-1";
	}
	
	public String t_getUpperName(List ln) 
	{
		return PerlUtilities.firstUpper(t_getSimpleName(ln));
	}
	
	public boolean t_hasAssociationClass() 
	{
		return associationClassCount() > 0;
	}
	
	/**
	 * Navigable codes 0 and 1 both count as navigable; any other code or a missing end does not.
	 */
	public boolean t_isFromNaviable() 
	{
		TemplateAssociationEnd fend = getFromEnd();
		if (fend != null) 
		{
			int n = fend.getNavigable();
			return n == 1 || n == 0;
		}
		return false;
	}
	
	public boolean t_isFromProvideGetter() 
	{
		TemplateAssociationEnd fend = getFromEnd();
		if (fend != null) return fend.isProvideGetterMethod();
		return false;
	}
	
	public boolean t_isFromProvideSetter() 
	{
		TemplateAssociationEnd fend = getFromEnd();
		if (fend != null) return fend.isProvideSetterMethod();
		return false;
	}

	/**
	 * Also requires the far element to be non-null, so an end with no element produces no members.
	 */
	public boolean t_isNaviable() 
	{
		if (MODE_FROM.equals(t_getMode())) return t_isToNaviable() && t_getElement() != null;
		if (MODE_TO.equals(t_getMode())) return t_isFromNaviable() && t_getElement() != null;
		return false;
	}
	
	/**
	 * True only when the near-end element is a PerlClass marked as an interface.
	 */
	public boolean t_isParentElementInterface() 
	{
		ITemplateObject pto = t_getParentElement();
		if (pto != null && pto instanceof PerlClass) 
		{
			return ((PerlClass)pto).isInterface();
		}
		return false;
	}

	public boolean t_isProvideGetter() 
	{
		if (MODE_FROM.equals(t_getMode())) return t_isToProvideGetter();
		if (MODE_TO.equals(t_getMode())) return t_isFromProvideGetter();
		return false;
	}
	
	public boolean t_isProvideSetter() 
	{
		if (MODE_FROM.equals(t_getMode())) return t_isToProvideSetter();
		if (MODE_TO.equals(t_getMode())) return t_isFromProvideSetter();
		return false;
	}

	public boolean t_isToNaviable() 
	{
		TemplateAssociationEnd tend = getToEnd();
		if (tend != null) 
		{
			int n = tend.getNavigable();
			return n == 1 || n == 0;
		}
		return false;
	}
	
	public boolean t_isToProvideGetter() 
	{
		TemplateAssociationEnd tend = getToEnd();
		if (tend != null) return tend.isProvideGetterMethod();
		return false;
	}
	
	public boolean t_isToProvideSetter() 
	{
		TemplateAssociationEnd tend = getToEnd();
		if (tend != null) return tend.isProvideSetterMethod();
		return false;
	}
	
	/**
	 * Sets the mode before performForPrepare, so that call and every later t_ call see the new
	 * mode.
	 */
	public void t_prepare(String mode) 
	{
		_mode = mode;
		performForPrepare();
	}

}
