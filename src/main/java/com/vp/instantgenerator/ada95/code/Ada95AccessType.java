package com.vp.instantgenerator.ada95.code;

/**
 * An access type to another class's record type: "type NAME is access all REFERENCE'Class;".
 */
public class Ada95AccessType
{
	private String _name;
	/**
	 * Written as REFERENCE'Class, so it must name a tagged record type.
	 */
	private String _reference;

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	/** The record type referred to, with its package: "shop.Item.Item_Type". */
	public String getReference()
	{
		return _reference;
	}

	public void setReference(String reference)
	{
		_reference = reference;
	}
}
