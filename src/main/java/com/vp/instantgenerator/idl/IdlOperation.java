/*
 * Turns a generic code operation into IDL template data. After the base processing, i_perform
 * marks the operation oneway when its parent is an IdlClass interface and it carries the
 * CORBAOneway stereotype, ignoring case. It then removes every raised exception and each out or
 * inout parameter from it, with a warning for each kind. The t_ getters give templates the
 * "factory " keyword for constructors, documentation text, and a return type name, each ending in
 * a space or a line separator. That return type becomes "void " only after i_perform has set the
 * oneway flag. Equality adds the return type modifier to the base check.
 */
package com.vp.instantgenerator.idl;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.code.CodeOperation;

import java.util.Map;

import core.util.CollectionUtil;
import core.i18n.LocalizedMessageSource;
import core.model.ModelElement;

public class IdlOperation extends CodeOperation
		implements IIdlTemplateConstant
{
	public static final String STEREOTYPE_CORBA_ONEWAY = "CORBAOneway";

	/**
	 * Set only through setConstructor. It selects the "factory " keyword and keeps the default
	 * return type off constructors.
	 */
	private boolean _constructor;
	/**
	 * Stays false until i_perform has run.
	 */
	private boolean	_oneway;

	public IdlOperation(TemplateModelFactory factory, ModelElement element)
	{
		super(factory, element);
	}

	protected void i_perform()
	{
		super.i_perform();


		// All three conditions must hold. A oneway stereotype on an operation whose parent is not
		// an IdlClass interface is ignored.
		_oneway = ((getParent() instanceof IdlClass) && ((IdlClass)getParent()).isInterface() &&
			(hasStereotypeIgnoreCase(STEREOTYPE_CORBA_ONEWAY))
			);

		if (_oneway)
		{
			int exCount = raisedExceptionCount();
		if ( exCount > 0)
			{
				String msg = LocalizedMessageSource.getInstance().format("Remove exceptions of one way operation {0}.", new String[]{getName()});
				super.getFactory().notifyWarningOccurred(msg, this, new Throwable(msg));

				// The count is fixed before the loop and index 0 is removed on each pass. With 3
				// exceptions, three passes each drop the current first one. Removing at index i
				// would skip elements as the list shrinks.
				for (int i=0; i<exCount; i++)
					removeRaisedException(raisedExceptionAt(0));
			}
		int paramCount = parameterCount();
		if ( paramCount > 0)
			{
				String msg = LocalizedMessageSource.getInstance().format("Remove parameters of one way operation {0}.", new String[]{getName()});
				super.getFactory().notifyWarningOccurred(msg, this, new Throwable(msg));

				// Walking backward keeps the indices not yet visited valid as elements are
				// removed. Only out and inout parameters are dropped; others stay, yet the warning
				// above is issued whenever any parameter exists.
				for (int i=paramCount-1; i>=0; i--)
				{
					// The cast assumes every parameter of this operation is an IdlParameter.
					IdlParameter param = (IdlParameter)parameterAt(i);
					String direction = param.getDirection();
					if ("out".equals(direction) || "inout".equals(direction))
					{
						removeParameter(param);
					}
				}
			}
		}
	}

	protected boolean addParameter(TemplateParameter aParameter)
	{
		return super.addParameter(aParameter);
	}

	protected void cloneObjectInternal(ITemplateObject obj, boolean deepClone, Map idMap)
	{
		super.cloneObjectInternal(obj, deepClone, idMap);

		//OUT -> BE MODIFIED
		IdlOperation idlOperation = (IdlOperation)obj;

		// The clone is always made non-abstract, whatever the source's flag.
		idlOperation.setAbstract(false);
	}

	protected boolean equalsObjectInternal(ITemplateObject obj)
	{
		//IN -> EXAMPINED
		CodeOperation anotherOper = (CodeOperation)obj;

		// Both operations must also have equal return type modifiers. Only the other object's
		// CodeOperation view is used.
		boolean result = super.equalsObjectInternal(obj) &&
			(CollectionUtil.isEqual(getReturnTypeModifier(), anotherOper.getReturnTypeModifier()));

		return result;
	}

	protected boolean equalsObjectNameOnlyInternal(ITemplateObject obj)
	{
		//IN -> EXAMPINED
		CodeOperation anotherOper = (CodeOperation)obj;

		boolean result = super.equalsObjectNameOnlyInternal(obj) &&
			(CollectionUtil.isEqual(getReturnTypeModifier(), anotherOper.getReturnTypeModifier()));

		return result;
	}

	/**
	 *	Check whether the operation is a constructor.
	 *	@return  true if it is a constructor, otherwise false.
	 */
	public boolean isConstructor()
	{
		return _constructor;
	}

	/**
	 *	Set whether the operation is a constructor.
	 *	@param isConstructor true if it is a constructor.
	 */
	protected void setConstructor(boolean isConstructor)
	{
		_constructor = isConstructor;
	}

	protected void setName(String aName)
	{
		super.setName(aName);
	}

	protected void setReturnType(ITemplateClass_TemplateDataType aReturnType)
	{
		super.setReturnType(aReturnType);
	}

	protected void setReturnTypeModifier(String aReturnTypeModifier)
	{
		super.setReturnTypeModifier(aReturnTypeModifier);
	}

	public void setValuesByLanguagesOrder()
	{
		super.setValuesByLanguagesOrder();

		// Const absorbs final, then final mirrors const, so both end equal. For example,
		// const=false and final=true gives true and true, and const=true and final=false also
		// gives true and true.
		setConst(isConst() || isFinal());
	  setFinal(isConst());
	}

	protected void setVisibility(String aVisibility)
	{
		super.setVisibility(aVisibility);
	}

	public String t_getConstructor()
	{
		String result;

		if (!isConstructor())
		{
			result = "";
		}
		else
		{
			result = "factory ";
		}

		return result;
	}

	public String t_getDocumentation()
	{
		//IN -> EXAMPINED
		String doc = getDocumentation();

		//OUT -> BE MODIFIED
		String result;

		if (CollectionUtil.isEmpty(doc))
		{
			result = "";
		}
		else
		{
			// A non-empty text gets a trailing line separator so the template can place the next
			// token on its own line.
			result = doc + CollectionUtil.lineSeparator();
		}

		return result;
	}

	public String t_getDocumentation(String indent)
	{
		//IN -> EXAMPINED
		String doc = t_getDocumentation();

		//OUT -> BE MODIFIED
		String result;

		if (CollectionUtil.isEmpty(doc))
		{
			result = "";
		}
		else
		{
			// The text is split into lines, each line is prefixed with indent, and the lines are
			// joined with separators. For lines "a" and "b" the result is indent+"a", a separator,
			// indent+"b", then a final separator.
			String[] docs = CollectionUtil.splitLines(doc);

			for (int i=0; i<docs.length; i++)
			{
				// On the first line doc is reset to "", which discards the unsplit text held
				// before the loop.
				doc = ((i == 0)) ? "" : (doc + CollectionUtil.lineSeparator());

				doc += indent;

				doc += docs[i];
			}

			result = doc + CollectionUtil.lineSeparator();
		}

		return result;
	}

	public String t_getReturnTypeName()
	{
		// A oneway operation returns "void " before any type conversion, whatever its modelled
		// return type.
		if ( isOneway() )

			return "void ";

		String returnTypeName = IdlUtilities.toFinalTypeName(getReturnType(),
			getReturnTypeModifier(), getFactory().getProperty());

		//OUT -> BE MODIFIED
		String result;

		// An empty converted type gives constructors no return type. Other operations fall back to
		// the "default-operation-return-type" property, or to "" when that is unset.
		if (CollectionUtil.isEmpty(returnTypeName))
		{
			if (!isConstructor())
			{
				String defaultReturnTypeName = (String)getFactory().getProperty().get("default-operation-return-type");

				result = CollectionUtil.isEmpty(defaultReturnTypeName) ? "" : (defaultReturnTypeName + " ");
			}
			else
			{
				result = "";
			}
		}
		else
		{
			result = returnTypeName + " ";
		}

		return result;
	}

	public void t_prepare()
	{
		//Prepare all arguments
		Object args[] = parameterArray();

		// A null parameter array skips parameter preparation, but the operation itself is still
		// prepared.
		if (args != null)
		{
			for (Object param: args)
			{
				((IdlParameter)param).t_prepare();
			}
		}

		// Parameters are prepared before the operation's own preparation.
		performForPrepare();
	}

	public boolean t_isParentInterface()
	{
		ITemplateObject parent = getParent();

		if (parent instanceof IdlClass)
			return ((IdlClass) parent).isInterface();

		return false;
	}

	private boolean isOneway()
	{
		return _oneway;
	}
}
