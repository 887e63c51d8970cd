package com.vp.instantgenerator.python;

/**
 * Constants of the Python generator.
 */
public interface IPythonTemplateConstant {

	/** The languages whose values a code model takes, first found first: Python's own, then UML's. */
	String[] LANGUAGES_ORDER = { "Python", "UML" };

	/** A parameter's reference to the type scope (the "type-scope" option) its type is written in. */
	class PythonParameterReChangeTypeScopeReferenceImpl {

		/**
		 * Held as given, and null is not refused. The value is fixed at construction.
		 */
		private final Object typeScope;

		public PythonParameterReChangeTypeScopeReferenceImpl(Object typeScope) {
			this.typeScope = typeScope;
		}

		public Object getTypeScope() {
			return typeScope;
		}
	}
}
