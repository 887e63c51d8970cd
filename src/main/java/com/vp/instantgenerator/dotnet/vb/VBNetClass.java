/*
 * Represents a class or interface for VB.NET generation. Its base classes are split lazily into
 * Inherits and Implements lists, computed once by the first accessor call and then cached. For an
 * interface, Inherits gets only its interface bases and Implements stays empty. validation runs
 * the base validation, then rewrites destructors, operators, optional parameters and public inner
 * classes of interfaces into forms VB.NET accepts. Type names are rendered with each dotted
 * segment quoted by the VB.NET formatter.
 */
package com.vp.instantgenerator.dotnet.vb;

import com.vp.instantgenerator.dotnet.DotNetClass;
import com.vp.instantgenerator.dotnet.DotNetCodeModelFactory;
import com.vp.instantgenerator.dotnet.DotNetGeneratorUtil;
import com.vp.instantgenerator.dotnet.DotNetModelConvertor;
import com.vp.instantgenerator.dotnet.warning.MessageWarning;
import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import core.option.VBNetOption;
import core.model.ModelElement;

public class VBNetClass extends DotNetClass {

	public VBNetClass(TemplateModelFactory factory, ModelElement element) {
		super(factory, element);
	}

	/**
	 * Both lists stay null until hierarchyLazy runs; because of the resolved flag, base classes
	 * added after the first accessor call are not picked up.
	 */
	private List _implementList = null;
	private List _inheritList = null;
	private boolean _hierarchyResolved = false;

	public VBNetClass[] toImplementsArray() {
		hierarchyLazy();
		// toArray with a typed array stores every entry into a VBNetClass array, so each base
		// class must be a VBNetClass.
		return (VBNetClass[]) _implementList.toArray(new VBNetClass[_implementList.size()]);
	}

	protected void hierarchyLazy() {
		if (_hierarchyResolved)
			return;

		_implementList = new ArrayList();
		_inheritList = new ArrayList();

		if (isInterface()) {
			/*
			 * In VB.NET , one interface can inherits other interface's classes.
			 * So all of it's base class can only be interface's classes
			 */
			for (int i = baseClassCount() - 1; i >= 0; i--) {
				final DotNetClass dnc = baseClassAt(i);
				if (dnc.isInterface())
					_inheritList.add(dnc);
			}

		} else {
			/*
			 * In VB.NET , class can inherits other class's interface by using
			 * "Implements" keyword. So all of it's base class can be class or
			 * interface's class.
			 */
			for (int i = baseClassCount() - 1; i >= 0; i--) {
				final DotNetClass dnc = baseClassAt(i);
				if (dnc.isInterface())
					_implementList.add(dnc);
				else
					_inheritList.add(dnc);
			}
		}

		// Set only after both lists are filled, so every accessor after the first reuses the same
		// lists.
		_hierarchyResolved = true;
	}

	public int implementsCount() {
		hierarchyLazy();
		return _implementList.size();
	}

	public VBNetClass implementsAt(int i) {
		hierarchyLazy();
		return (VBNetClass) _implementList.get(i);
	}

	public Iterator implementsIterator() {
		hierarchyLazy();
		return _implementList.iterator();
	}

	public VBNetClass[] toInheritsArray() {
		hierarchyLazy();
		return (VBNetClass[]) _inheritList.toArray(new VBNetClass[_inheritList.size()]);
	}

	public int inheritsCount() {
		hierarchyLazy();
		return _inheritList.size();
	}

	public VBNetClass inheritsAt(int i) {
		hierarchyLazy();
		return (VBNetClass) _inheritList.get(i);
	}

	public Iterator inheritsIterator() {
		hierarchyLazy();
		return _inheritList.iterator();
	}

	public boolean isNotInheritable() {
		return super.isNotInheritable();
	}

	public boolean isInterface() {
		return super.isInterface();
	}

	public boolean isShadow() {
		return super.isShadow();
	}

	/********************************************************************
	 * additional method
	 ********************************************************************/
	public boolean isMustInherit() {
		return isAbstract();
	}

	public void validation() {
		super.validation();

		/*******************************************************************************************
		 * VB.NET Destructor/Operator overloading
		 ******************************************************************************************/
		for (int i = operationCount() - 1; i >= 0; i--) {
			final VBNetOperation op = (VBNetOperation) operationAt(i);
			if (op.isDestructor()) {
				op.setVisibility("Protected");
				op.setOverride(true);
			}
			if (op.isOperator()) {
				op.setVisibility("Public");
				op.setShared(true);
			}
		}

		/*******************************************************************************************
		 * VB.NET Optional paramter
		 ******************************************************************************************/
		for (int i = operationCount() - 1; i >= 0; i--) {
			final VBNetOperation op = (VBNetOperation) operationAt(i);
			for (int j = op.parameterCount() - 1; j >= 0; j--) {
				final VBNetParameter param = (VBNetParameter) op.parameterAt(j);
				param.setOptional(param.getDefaultValue() != null);
				if (param.getDefaultValue() != null)
					param.setParameterDefaultValue(DotNetGeneratorUtil.convertToFullyQualifier(this, param
							.getDefaultValue(), (DotNetCodeModelFactory) getFactory(), (DotNetModelConvertor) getModelConverter()));
			}
		}
		
		/********************************************************************************************
		 * Interface cannot have public inner classes
		 *******************************************************************************************/
		if(isInterface()&& innerMemberCount() > 0) {
			
			// Inner members that are not interfaces and have visibility exactly "public"
			// (case-sensitive) lose their visibility and add a warning; inner interfaces are left
			// alone.
			for(int i = innerMemberCount() -1; i >= 0; i--) {
				final DotNetClass innerClass = (DotNetClass) innerMemberAt(i);
				if(!innerClass.isInterface() && innerClass.getVisibility().equals("public")) {
					innerClass.setVisibility("");
					addWarning(new MessageWarning("Interface \""+getClassName()+"\" not support inner public class \""+innerClass.getClassName()+"\"."));
				}
			}
		}
	}

	public String getTypeRepresentation(ITemplateClass_TemplateDataType type) {
		// For VB.NET classes each dotted segment is quoted separately, e.g. "A.B" becomes
		// quoteIdentifier("A") + "." + quoteIdentifier("B"); a blank first segment or a non-class
		// type returns the base text unchanged.
		final String cls = super.getTypeRepresentation(type);
		if (type instanceof VBNetClass) {
			String[] clsPart = cls.split("\\.");
			if (clsPart.length > 0 && !clsPart[0].trim().equals("")) {
				StringBuffer sb = new StringBuffer();
				for (int j = 0; j < clsPart.length; j++) {
					if (j != 0)
						sb.append('.');
					sb.append(VBNetCodeFormatter.instance().quoteIdentifier(clsPart[j]));
				}
				return sb.toString();
			}
		}
		return cls;
	}

	public String getNamespacePrefix() {
		VBNetOption option = (VBNetOption) ((DotNetCodeModelFactory) getFactory()).getOption();
		if (option.isGenerateGlobalForNamespace()) {
			// With the option on, a blank root namespace gives "Global." and a root "Corp" gives
			// "Global.Corp."; with it off the prefix is empty.
			return "Global." + (option.getRootNamespace().trim().equals("") ? "" : option.getRootNamespace() + ".");
		}
		return "";
	}

}
