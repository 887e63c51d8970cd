package com.vp.postmania.model;

/**
 * The answer to a request; the adapter keeps the runtime class of its data as "dataClass".
 */
public class TWKPostmaniaResult
{
	/**
	 * Null until set; the adapter records the runtime class of this data.
	 */
	private TWKPostmaniaResultData _resultData;

	public TWKPostmaniaResultData getResultData()
	{
		return _resultData;
	}

	public void setResultData(TWKPostmaniaResultData resultData)
	{
		_resultData = resultData;
	}
}
