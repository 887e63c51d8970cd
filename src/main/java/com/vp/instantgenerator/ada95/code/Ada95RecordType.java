package com.vp.instantgenerator.ada95.code;

import java.util.ArrayList;
import java.util.List;

/**
 * An Ada 95 record type: "type NAME is [abstract] TYPE record ... end record;", where TYPE is
 * "tagged" or "new PARENT with". A private one is declared "is TYPE private" in the visible part.
 */
public class Ada95RecordType
{
	private String _name;
	/**
	 * Either "tagged" or "new PARENT with".
	 */
	private String _type;
	private boolean _private;
	/**
	 * When set, "abstract" is written before TYPE.
	 */
	private boolean _abstract;
	/**
	 * Raw lists; addRecord and addComment keep their elements Ada95Record and String.
	 */
	private List _records = new ArrayList();
	private List _comments = new ArrayList();

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getType()
	{
		return _type;
	}

	public void setType(String type)
	{
		_type = type;
	}

	public boolean isPrivate()
	{
		return _private;
	}

	public void setPrivate(boolean isPrivate)
	{
		_private = isPrivate;
	}

	public boolean isAbstract()
	{
		return _abstract;
	}

	public void setAbstract(boolean isAbstract)
	{
		_abstract = isAbstract;
	}

	/** Adds a component, in the order they are declared. */
	public void addRecord(Ada95Record record)
	{
		_records.add(record);
	}

	public Ada95Record[] getRecords()
	{
		// A new array on every call, so changing it leaves the record type unchanged.
		return (Ada95Record[])_records.toArray(new Ada95Record[_records.size()]);
	}

	/** Adds a comment line written above the type. */
	public void addComment(String comment)
	{
		_comments.add(comment);
	}

	public String[] getComments()
	{
		// A new array on every call; empty when no comment was added.
		return (String[])_comments.toArray(new String[_comments.size()]);
	}
}
