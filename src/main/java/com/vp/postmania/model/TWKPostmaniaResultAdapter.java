/*
 * Gson adapter for results. It writes the result data together with its runtime class name under
 * "dataClass", and on reading it loads that class so the data comes back as its concrete subtype.
 * It mirrors the request adapter, but carries no type field.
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

public class TWKPostmaniaResultAdapter implements JsonDeserializer<TWKPostmaniaResult>, JsonSerializer<TWKPostmaniaResult>
{

	@Override
	public TWKPostmaniaResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
	{
		JsonObject obj = json.getAsJsonObject();

		TWKPostmaniaResult res = new TWKPostmaniaResult();

		JsonElement pData = obj.get("_resultData");

		TWKPostmaniaResultData eventData = null;
		if (pData != null)
		{
			Class<? extends TWKPostmaniaResultData> clazz = null;

			String className = context.deserialize(obj.get("dataClass"), String.class);

			try
			{
				Class<?> loaded = this.getClass().getClassLoader().loadClass(className);
				// Accepts only classes in the result-data hierarchy; any other class ends parsing
				// with a JsonParseException.
				if (!TWKPostmaniaResultData.class.isAssignableFrom(loaded))
					throw new JsonParseException("Unexpected data class: " + className);
				clazz = loaded.asSubclass(TWKPostmaniaResultData.class);
			}
			catch (ClassNotFoundException e)
			{
				// TODO: take an action
				ErrorReporter.report(e);
				// A class that cannot be found is reported, and the data falls back to the base
				// result-data type, which loses the subtype's own fields.
				clazz = TWKPostmaniaResultData.class;
			}

			// clazz is non-null on both paths that reach here, because the try either assigns it
			// or throws past this point.
			eventData = context.deserialize(pData, clazz);
		}

		res.setResultData(eventData);

		return res;
	}

	@Override
	public JsonElement serialize(TWKPostmaniaResult src, Type typeOfSrc, JsonSerializationContext context)
	{
		JsonObject obj = new JsonObject();
		
		// The result data must be non-null, since its class name is written for the reader to
		// load.
		Class<?> fieldClass = src.getResultData().getClass();
		obj.add("dataClass", context.serialize(fieldClass.getName(), String.class));

		obj.add("_resultData", context.serialize(src.getResultData()));

		return obj;
	}

}
