/*
 * Round-trips a request and a result through TWKPostmaniaSerializer to check that the concrete
 * data subclass, with its field, survives serialization. CommitData and RevisionData are the
 * test's own subclasses of the request and result data types. A JSON whose "dataClass" names a
 * class outside those hierarchies must make both deserializers throw JsonParseException.
 */
package com.vp.postmania.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.gson.JsonParseException;

import org.junit.jupiter.api.Test;

class TWKPostmaniaSerializerTest
{
	/**
	 * Adds one field, so a round trip that produced the base type would fail the instance check
	 * and lose the value.
	 */
	public static class CommitData extends TWKPostmaniaRequestData
	{
		String projectName;
	}

	public static class RevisionData extends TWKPostmaniaResultData
	{
		int revision;
	}

	@Test
	void requestKeepsItsDataSubclass()
	{
		CommitData data = new CommitData();
		data.projectName = "Orders";
		TWKPostmaniaRequest request = new TWKPostmaniaRequest();
		request.setRequestType(new TWKPostmaniaRequestType());
		request.setRequestData(data);

		TWKPostmaniaRequest back = TWKPostmaniaSerializer.deserializeRequest(TWKPostmaniaSerializer.serialize(request));

		// assertInstanceOf returns the value cast to CommitData, so its field can be read in the
		// same expression.
		assertEquals("Orders", assertInstanceOf(CommitData.class, back.getRequestData()).projectName);
	}

	@Test
	void resultKeepsItsDataSubclass()
	{
		RevisionData data = new RevisionData();
		data.revision = 42;
		TWKPostmaniaResult result = new TWKPostmaniaResult();
		result.setResultData(data);

		TWKPostmaniaResult back = TWKPostmaniaSerializer.deserializeResult(TWKPostmaniaSerializer.serialize(result));

		assertEquals(42, assertInstanceOf(RevisionData.class, back.getResultData()).revision);
	}

	@Test
	void dataClassOutsideTheDataHierarchyIsRefused()
	{
		// java.lang.StringBuilder is not a request or result data type, so reading must fail
		// instead of building it.
		assertThrows(JsonParseException.class, () -> TWKPostmaniaSerializer.deserializeRequest(
				"{\"dataClass\":\"java.lang.StringBuilder\",\"_requestData\":{}}"));
		assertThrows(JsonParseException.class, () -> TWKPostmaniaSerializer.deserializeResult(
				"{\"dataClass\":\"java.lang.StringBuilder\",\"_resultData\":{}}"));
	}
}
