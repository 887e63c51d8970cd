package com.vp.instantgenerator.dotnet;

/**
 * The user's options a .NET generator reads: naming, default types and namespace qualification.
 */
public interface DotNetGeneratorOption {

	/** Whether names follow the .NET naming guidelines (PascalCase types, members and properties). */
	boolean isFollowingMSNamingConvention();

	/** Whether a type of another namespace is qualified from the global namespace. */
	boolean isGenerateGlobalForNamespace();

	String getDefaultAttributeType();

	String getDefaultOperationReturnType();

	String getDefaultParameterType();

	/** The prefix of a field's name when the naming guidelines are not followed. */
	String getAttributePrefix();

	/** The prefix of a parameter's name when the naming guidelines are not followed. */
	String getParameterPrefix();
}
