/*
 * Models one Delphi method of the template code model and supplies the text pieces a template
 * prints for it: kind keyword, qualified name, return type, directives such as Virtual, Override,
 * Overload and Abstract, visibility, indented body and documentation. t_prepare must be called
 * first with a class mode, because t_getName and t_getVisibility read the stored mode to choose
 * between the declaration form and the implementation form. Constructor detection feeds several
 * results: the kind keyword, the default return type, the Inherited Create line and the
 * suppression of Override. The overload check scans operations of enclosing classes, while the
 * override check scans operations of classes reached through their generalizations.
 */
package com.vp.instantgenerator.delphi;

import com.vp.instantgenerator.templatecodemodel.ITemplateClass_TemplateDataType;
import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateGeneralization;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplateParameter;
import com.vp.instantgenerator.templatecodemodel.code.CodeImplModel;
import com.vp.instantgenerator.templatecodemodel.code.CodeOperation;

import java.util.Iterator;
import java.util.Map;

import core.util.CollectionUtil;
import core.model.ModelElement;

public class DelphiOperation extends CodeOperation implements IDelphiTemplateConstant {
	/**
	 * Mode values passed to t_prepare; only the implementation mode changes output, and any other
	 * value, including the interface mode, gives the declaration form.
	 */
	public static final String CLASS_MODE_INTERFACE = "INTERFACE";
	public static final String CLASS_MODE_IMPLEMENTATION = "IMPLEMENTATION";

	public DelphiOperation(TemplateModelFactory factory, ModelElement element) {
		super(factory, element);
	}

	protected boolean addParameter(TemplateParameter param) {
		return super.addParameter(param);
	}

	protected void cloneObjectInternal(ITemplateObject dest, boolean cloneId, Map idMap) {
		super.cloneObjectInternal(dest, cloneId, idMap);

		((DelphiOperation)dest).setAbstract(false);	// a cloned operation is never abstract
	}

	/**
	 * Beyond the inherited checks, the return type modifiers must also match, so two operations
	 * that differ only by an array modifier such as "[]" are not equal; the name-only comparison
	 * below adds the same test.
	 */
	protected boolean equalsObjectInternal(ITemplateObject dest) {
		CodeOperation obj = (CodeOperation) dest;
		return super.equalsObjectInternal(dest)
			&& CollectionUtil.isEqual(this.getReturnTypeModifier(), obj.getReturnTypeModifier())
			;
	}

	protected boolean equalsObjectNameOnlyInternal(ITemplateObject dest) {
		CodeOperation obj = (CodeOperation) dest;
		return super.equalsObjectNameOnlyInternal(dest)
			&& CollectionUtil.isEqual(this.getReturnTypeModifier(), obj.getReturnTypeModifier())
			;
	}

	/**
	 * Three tests in turn: method kind 1, the name Create, or a name equal to the owning element's
	 * name unless that owner is an interface class. An operation TShape inside class TShape
	 * counts, but the same operation inside an interface does not.
	 */
	public boolean isConstructor() {
		boolean ret = getMethodKind() == 1;
		if (!ret) {
			ret = CollectionUtil.isEqual("Create", getName());	// default constructor in Delphi is "Create"
			if (!ret) {
				ITemplateObject parent = this.getParent();
				if (parent != null && !t_isParentInterface()) {
					ret = CollectionUtil.isEqual(parent.getName(), getName());
				}
			}
		}

		return ret;
	}

	protected void setName(String name) {
		super.setName(name);
	}

	protected void setReturnType(ITemplateClass_TemplateDataType returnType) {
		super.setReturnType(returnType);
	}

	protected void setReturnTypeModifier(String returnTypeModifier) {
		super.setReturnTypeModifier(returnTypeModifier);
	}

	/**
	 * Because setFinal reads isConst after it has been updated, an operation that started const
	 * but not final ends up final too.
	 */
	public void setValuesByLanguagesOrder() {
		super.setValuesByLanguagesOrder();
		// final operations become const, final follows const, abstract operations become virtual
		setConst(isConst() || isFinal());
		setFinal(isConst());
		setVirtual(isVirtual() || isAbstract());
	}

	protected void setVisibility(String visibility) {
		super.setVisibility(visibility);
	}

	public String t_getAbstract() {
		if (!isAbstract()) {
			return "";
		} else {
			return "Abstract; ";
		}
	}

	public String t_getClassMode() {
		return _classMode;
	}

	/**
	 * Returns the body text of the implementation model, falling back to an empty string when
	 * there is no model or its code is empty.
	 */
	public String t_getCode() {
		String ret = "";
		CodeImplModel implModel = getImplModel();
		if (implModel != null) {
			ret = implModel.getCode();
			if (CollectionUtil.isEmpty(ret)) {
				ret = "";
			}
		}

		return ret;
	}

	/**
	 * Prefixes every body line with the indentation; implCode is rebuilt on each pass from what
	 * was built so far. With lines "a" and "b" and indentation "  ", pass 0 gives "  a" and pass 1
	 * gives "  a" + separator + "  b". The result is that text plus a final separator.
	 */
	public String t_getCode(String indentation) {
		String ret = "";

		String implCode = t_getCode();
		if (CollectionUtil.isEmpty(implCode)) {
			ret = "";
		} else {
			String[] lines = CollectionUtil.lines(implCode);

			int i = 0;
			while (i < lines.length) {
				String whitespace = "";
				if (i > 0) {
					whitespace = implCode + CollectionUtil.lineSeparator();
				}

				implCode = whitespace + indentation + lines[i];
				i += 1;
			}

			ret = implCode + CollectionUtil.lineSeparator();
		}

		return ret;
	}

	/**
	 * Constructors get an "Inherited Create;" call as their default body line; every other
	 * operation gets an empty string.
	 */
	public String t_getContent(String indentation) {
		String ret = "";

		if (!isConstructor()) {
			ret = "";
		} else {// add default invoking for constructor
			ret = indentation + "Inherited Create;" + CollectionUtil.lineSeparator();
		}

		return ret;
	}

	public String t_getDocumentation() {
		String ret;

		String documentation = getDocumentation();
		if (CollectionUtil.isEmpty(documentation)) {
			ret = "";
		} else {
			ret = documentation + CollectionUtil.lineSeparator();
		}

		return ret;
	}

	/**
	 * Uses the same line-by-line indentation as t_getCode(String), applied to the documentation
	 * text.
	 */
	public String t_getDocumentation(String indentation) {
		String ret;

		String documentation = t_getDocumentation();
		if (CollectionUtil.isEmpty(documentation)) {
			ret = "";
		} else {
			String[] lines = CollectionUtil.lines(documentation);

			int i = 0;
			while (i < lines.length) {
				String whitespace = "";
				if (i > 0) {
					whitespace = documentation + CollectionUtil.lineSeparator();
				}

				documentation = whitespace + indentation + lines[i];
				i += 1;
			}

			ret = documentation + CollectionUtil.lineSeparator();
		}

		return ret;
	}

	/**
	 * Method kind 1 or a detected constructor gives Constructor. Otherwise a non-empty return type
	 * name, which may come from the default property, selects Function, and an empty one selects
	 * Procedure.
	 */
	public String t_getMethodKind() {
		String ret;

		if (getMethodKind() == 1 || isConstructor()) {
			ret = "Constructor";
		} else {
			if (CollectionUtil.isEmpty(t_getReturnTypeName())) {
				ret = "Procedure";
			} else {
				ret = "Function";
			}
		}

		return ret;
	}

	/**
	 * In implementation mode the name is qualified with every enclosing TemplateClass, outermost
	 * first: Draw in TInner nested in TOuter becomes TOuter.TInner.Draw. The walk stops at the
	 * first parent that is not a TemplateClass, such as a package.
	 */
	public String t_getName() {
		String ret = getName();

		if (CLASS_MODE_IMPLEMENTATION.equals(t_getClassMode())) {
			ITemplateObject parent = this.getParent();
			while (parent instanceof TemplateClass) {
				ret = parent.getName() + "." + ret;

				parent = parent.getParent();
			}
		}

		return ret;
	}

	/**
	 * Prints Overload if the operation is marked overload or if another operation with the same
	 * name exists in its own class or in an enclosing DelphiClass; parameter lists are not
	 * compared. The outer loop stops at the first parent that is not a DelphiClass.
	 */
	public String t_getOverload() {
		boolean overDefined = isOverload();

		ITemplateObject op = getParent();
		if (op != null) {
			while (!overDefined && op instanceof DelphiClass) {
				DelphiClass tc = (DelphiClass) op;

				Iterator itr = tc.operationIterator();
				while (!overDefined && itr.hasNext()) {
					DelphiOperation to = (DelphiOperation) itr.next();
					if (to != this) {
						overDefined = to.getName().equals(this.getName());
					}
				}

				op = op.getParent();
			}
		}

		if (isOverride()) {
			overDefined = false;	// cannot override and overload @ sametime
		}

		if (!overDefined) {
			return "";
		} else {
			return "Overload; ";
		}
	}

	/**
	 * Counts as an override when marked so, or when a class at the from end of a generalization of
	 * the owner (or of an enclosing DelphiClass) has an operation with the same name and parameter
	 * count. Their parameters must also match pairwise by finality, name, type, type modifier and
	 * default value.
	 */
	public String t_getOverride() {
		boolean override = isOverride();

		ITemplateObject op = getParent();
		if (op != null) {
			while (!override && op instanceof DelphiClass) {
				DelphiClass tc = (DelphiClass) op;

				Iterator itr = tc.generalizationIterator();
				// After a match this loop still visits the remaining generalizations, but their
				// operation searches are skipped because override is already true.
				while (itr.hasNext()) {
					TemplateGeneralization tg = (TemplateGeneralization) itr.next();
					ITemplateObject obj = tg.getFromElement();
					if (obj instanceof DelphiClass) {
						DelphiClass parent = (DelphiClass) obj;

						Iterator parentOp = parent.operationIterator();
						while (!override && parentOp.hasNext()) {
							DelphiOperation to = (DelphiOperation) parentOp.next();
							if (to != this) {
								override = to.getName().equals(this.getName())
										&& this.parameterCount() == to.parameterCount()
										;

								if (override) {	// compare every parameters
									Iterator ownParams = this.parameterIterator();
									Iterator superParams = to.parameterIterator();

									int i = 0;
									while (override && i < this.parameterCount()) {
										DelphiParameter p1 = (DelphiParameter) ownParams.next();
										DelphiParameter p2 = (DelphiParameter) superParams.next();
										// The non-short-circuit & evaluates every comparison,
										// while the while condition still ends the pair loop at
										// the first mismatch.
										override = override
											& (p1.isFinal() == p2.isFinal())
											& CollectionUtil.isEqual(p1.getName(), p2.getName())
											& CollectionUtil.isSameType(p1.getType(), p2.getType())
											& CollectionUtil.isEqual(p1.getTypeModifier(), p2.getTypeModifier())
											& CollectionUtil.isEqual(p1.getDefaultValue(), p2.getDefaultValue());

										i += 1;
									}
								}
							}
						}
					}
				}

				op = op.getParent();
			}
		}

		if (isAbstract() || isConstructor()) {
			override = false;
		}

		if (!override) {
			return "";
		} else {
			// Marks the operation as override through setOverride; t_getVirtual and t_getOverload
			// read isOverride, so their output can depend on whether this ran earlier.
			setOverride(true);
			return "Override; ";
		}
	}

	/**
	 * A DelphiClass return type uses its full name, and other types use their plain name. When
	 * that is empty, non-constructors take the factory property default-operation-return-type and
	 * constructors get none.
	 */
	public String t_getReturnTypeName() {
		String name;

		ITemplateClass_TemplateDataType returnType = getReturnType();
		if (returnType != null) {
			if (returnType instanceof DelphiClass) {
				name = ((DelphiClass) returnType).t_getFullName();
			} else {
				name = returnType.getName();
			}
		} else {
			name = "";
		}

		if (CollectionUtil.isEmpty(name)) {
			if (!isConstructor()) {
				name = (String) getFactory().getProperty().get("default-operation-return-type");
				if (CollectionUtil.isEmpty(name)) {
					name = "";
				}
			} else {
				name = "";
			}
		}

		if (!CollectionUtil.isEmpty(name)) {	// each "[]" pair in the modifier adds one array dimension
			String arrayType = getReturnTypeModifier();
			// The modifier is read only when its length is even. "[][]" matches pairs at offsets 0
			// and 2, giving dim 2 and "Array Of Array Of Integer"; "[]*" is skipped as odd, and
			// "[*" breaks with dim 0, leaving the name unchanged.
			if (!CollectionUtil.isEmpty(arrayType) && arrayType.length() % 2 == 0) {
				int dim = 0;

				int i = 1;
				while (i < arrayType.length()) {
					if (!arrayType.substring(i - 1, i + 1).equals("[]")) {
						dim = 0;	// unrecognized modifier
						break;
					} else {
						dim += 1;

						i += 2;
					}
				}

				int j = 0;
				while (j < dim) {
					name = "Array Of " + name;

					j += 1;
				}
			}
		}

		return name;
	}

	/**
	 * Returns the colon that precedes the return type, or an empty string whenever
	 * t_getReturnTypeName is empty.
	 */
	public String t_getReturnTypeNamePrefix() {
		String ret = "";

		if (!CollectionUtil.isEmpty(t_getReturnTypeName())) {
			ret = ":";
		}

		return ret;
	}

	public String t_getVirtual() {
		boolean virtual = isVirtual();
		if (isOverride()) {
			virtual = false;	// cannot override and virtual @ sametime
		}

		if (!virtual) {
			return "";
		} else {
			return "Virtual; ";
		}
	}

	/**
	 * Declarations print the visibility followed by a space; implementation bodies and members of
	 * interface classes print nothing.
	 */
	public String t_getVisibility() {
		String ret;

		if (CLASS_MODE_IMPLEMENTATION.equals(t_getClassMode()) || t_isParentInterface()) {
			ret = "";
		} else {
			String visibility = getVisibility();
			if (CollectionUtil.isEmpty(visibility)) {
				ret = "";
			} else {
				ret = visibility + " ";
			}
		}

		return ret;
	}

	public boolean t_hasCode() {
		return !CollectionUtil.isEmpty(t_getCode());
	}

	/**
	 * True only when the direct parent is a DelphiClass flagged as an interface.
	 */
	public boolean t_isParentInterface() {
		boolean ret;

		ITemplateObject parent = getParent();
		if (parent instanceof DelphiClass) {
			DelphiClass tc = (DelphiClass) parent;
			ret = tc.isInterface();
		} else {
			ret = false;
		}

		return ret;
	}

	/**
	 * Stores the mode read by t_getName and t_getVisibility, prepares each DelphiParameter, then
	 * runs performForPrepare; call this again before rendering in another mode.
	 */
	public void t_prepare(String classMode) {
		_classMode = classMode;

		Object[] parameters = parameterArray();
		if (parameters != null) {
			for (Object o: parameters) {
				DelphiParameter p = (DelphiParameter) o;
				p.t_prepare();
			}
		}

		performForPrepare();
	}

	/**
	 * Stays null until t_prepare runs, and in that state both mode-dependent getters use the
	 * declaration form.
	 */
	private String _classMode;
}
