package com.vp.instantgenerator.ada95.code;

/**
 * A component of an Ada 95 record type: its name, its type and the comment lines above it.
 */
public interface Ada95Record
{
	/**
	 * Written as "NAME : TYPE;", in the order the components were added.
	 */
	public String getVariableName();

	public String getVariableType();

	public String[] getComments();
}
