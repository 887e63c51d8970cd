/*
 * Gson adapter for requests. It writes a request as a JSON object holding the type, the data, and
 * the data's runtime class name under "dataClass". When reading, it loads that class so the data
 * is rebuilt as its concrete subtype. The serializer registers this adapter for the request class,
 * and both directions must use the same three property names.
 */
package com.vp.postmania.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import core.diagnostics.ErrorReporter;

public class TWKPostmaniaRequestAdapter implements JsonDeserializer<TWKPostmaniaRequest>, JsonSerializer<TWKPostmaniaRequest>
{

	@Override
	public TWKPostmaniaRequest deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
	{
		JsonObject obj = json.getAsJsonObject();

		TWKPostmaniaRequest req = new TWKPostmaniaRequest();

		JsonElement pType = obj.get("_requestType");
		JsonElement pData = obj.get("_requestData");

		TWKPostmaniaRequestType eventType = null;
		if (pType != null)
			eventType = context.deserialize(pType, TWKPostmaniaRequestType.class);

		TWKPostmaniaRequestData eventData = null;
		if (pData != null)
		{
			// "dataClass" is looked up only when data is present, because the class name matters
			// only for building the data.
			String className = context.deserialize(obj.get("dataClass"), String.class);

			Class<? extends TWKPostmaniaRequestData> clazz = null;
			try
			{
				Class<?> loaded = this.getClass().getClassLoader().loadClass(className);
				// Rejects any class outside the request-data hierarchy, so the JSON cannot name
				// some other class to construct.
				if (!TWKPostmaniaRequestData.class.isAssignableFrom(loaded))
					throw new JsonParseException("Unexpected data class: " + className);
				clazz = loaded.asSubclass(TWKPostmaniaRequestData.class);
			}
			catch (ClassNotFoundException e)
			{
				// TODO: take an action
				ErrorReporter.report(e);
				// An unknown class name is reported and the data is read as the base data type, so
				// only the base type's fields are filled.
				clazz = TWKPostmaniaRequestData.class;
			}

			if (clazz != null)
			{
				eventData = context.deserialize(pData, clazz);
			}
		}

		// A missing "_requestType" or "_requestData" key leaves the matching field of the new
		// request null.
		req.setRequestType(eventType);
		req.setRequestData(eventData);

		return req;
	}

	@Override
	public JsonElement serialize(TWKPostmaniaRequest src, Type typeOfSrc, JsonSerializationContext context)
	{
		JsonObject obj = new JsonObject();

		// The request data must be non-null here, because its runtime class name is what lets
		// deserialize pick the subtype.
		Class<?> fieldClass = src.getRequestData().getClass();
		obj.add("dataClass", context.serialize(fieldClass.getName(), String.class));

		obj.add("_requestType", context.serialize(src.getRequestType()));
		obj.add("_requestData", context.serialize(src.getRequestData()));

		return obj;
	}
}
