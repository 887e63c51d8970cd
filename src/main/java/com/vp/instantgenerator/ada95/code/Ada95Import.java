package com.vp.instantgenerator.ada95.code;

import com.vp.instantgenerator.ada95.Ada95Class;

/**
 * A "with" clause for the package of a class that another class uses. Two imports of the same
 * package are equal.
 */
public class Ada95Import
{
	private final Ada95Class _ada95Class;

	public Ada95Import(Ada95Class ada95Class)
	{
		_ada95Class = ada95Class;
	}

	public Ada95Class getAda95Class()
	{
		return _ada95Class;
	}

	/** The package withed: the class's package name. */
	public String getWith()
	{
		// Must not be null, because equals and hashCode call methods on it.
		return _ada95Class.getPackageName();
	}

	/**
	 * Only the package name counts, so a set keeps one with clause per package, even for different
	 * classes.
	 */
	public boolean equals(Object object)
	{
		return object instanceof Ada95Import && getWith().equals(((Ada95Import)object).getWith());
	}

	public int hashCode()
	{
		return getWith().hashCode();
	}
}
