package com.vp.postmania.model;

/**
 * A request sent to the teamwork server: what is asked (the type) and its data. The adapter writes
 * the runtime class of the data beside it, so a data subclass is kept on the way back.
 */
public class TWKPostmaniaRequest
{
	/**
	 * Both fields stay null until set. The adapter writes the data's runtime class, so a subclass
	 * set here keeps its type on the way back.
	 */
	private TWKPostmaniaRequestType _requestType;
	private TWKPostmaniaRequestData _requestData;

	public TWKPostmaniaRequestType getRequestType()
	{
		return _requestType;
	}

	public void setRequestType(TWKPostmaniaRequestType requestType)
	{
		_requestType = requestType;
	}

	public TWKPostmaniaRequestData getRequestData()
	{
		return _requestData;
	}

	public void setRequestData(TWKPostmaniaRequestData requestData)
	{
		_requestData = requestData;
	}
}
