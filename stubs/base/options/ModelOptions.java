// Stand-in for the modelling core's C# code options: the user's settings, here their defaults.
package base.options;

import com.vp.instantgenerator.dotnet.DotNetGeneratorOption;

public class ModelOptions implements DotNetGeneratorOption {

	private static final ModelOptions INSTANCE = new ModelOptions();

	public boolean followingMSNamingConvention = true;
	public boolean generateGlobalForNamespace = false;
	public boolean dotNet4DefaultValue = true;
	public boolean importDependencies = true;
	public String defaultAttributeType = "int";
	public String defaultOperationReturnType = "void";
	public String defaultParameterType = "int";
	public String attributePrefix = "_";
	public String parameterPrefix = "";

	/** The user's options. */
	public static ModelOptions getInstance() {
		return INSTANCE;
	}

	public boolean isFollowingMSNamingConvention() {
		return followingMSNamingConvention;
	}

	public boolean isGenerateGlobalForNamespace() {
		return generateGlobalForNamespace;
	}

	/** Whether parameter default values are written in the C# 4 form (int a = 1). */
	public boolean isDotNet4DefaultValue() {
		return dotNet4DefaultValue;
	}

	/** Whether import dependencies become using directives. */
	public boolean isImportDependencies() {
		return importDependencies;
	}

	public String getDefaultAttributeType() {
		return defaultAttributeType;
	}

	public String getDefaultOperationReturnType() {
		return defaultOperationReturnType;
	}

	public String getDefaultParameterType() {
		return defaultParameterType;
	}

	public String getAttributePrefix() {
		return attributePrefix;
	}

	public String getParameterPrefix() {
		return parameterPrefix;
	}
}
