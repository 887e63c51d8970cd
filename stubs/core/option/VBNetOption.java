// Stand-in for the modelling core's VB.NET code options: the user's settings (the .NET ones and the root namespace), here their defaults.
package core.option;

import base.options.ModelOptions;

public class VBNetOption extends ModelOptions {

	private static final VBNetOption INSTANCE = new VBNetOption();

	public String rootNamespace = "";

	{
		defaultAttributeType = "Integer";
		defaultParameterType = "Integer";
	}

	public static VBNetOption getInstance() {
		return INSTANCE;
	}

	/** The project's root namespace, which VB.NET puts before every namespace of the project. */
	public String getRootNamespace() {
		return rootNamespace;
	}
}
