/*
 * Gson adapter that wraps a value as an object with "type", holding the runtime class name, and
 * "data", holding the serialized value. On reading, it loads the named class and deserializes
 * "data" as that class, so a field declared with a base type can be restored as a subtype.
 */
package com.vp.postmania.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import core.diagnostics.ErrorReporter;

public class TWKPostmaniaTypeAdapter<T extends Object> implements JsonDeserializer<T>, JsonSerializer<T>
{
	private static final String PROP_NAME_TYPE = "type";
	private static final String PROP_NAME_DATA = "data";

	@Override
	public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
	{
		JsonObject jsonObject = json.getAsJsonObject();
		// "type" must be present and primitive; if it is absent, prim is null and the next line
		// throws NullPointerException.
		JsonPrimitive prim = (JsonPrimitive) jsonObject.get(PROP_NAME_TYPE);
		String className = prim.getAsString();

		Object result = null;
		try
		{
			Class<?> clazz = getClass().getClassLoader().loadClass(className);
			Class<?> expected = TypeToken.get(typeOfT).getRawType();
			// The named class must be the declared type or a subtype of it. For example, a field
			// of type TWKReference accepts only TWKReference classes.
			if (!expected.isAssignableFrom(clazz))
				throw new JsonParseException("Unexpected type: " + className);
			result = context.deserialize(jsonObject.get(PROP_NAME_DATA), clazz);
		}
		catch (ClassNotFoundException e)
		{
			// An unknown class is reported rather than thrown, so the field is left null.
			ErrorReporter.report(e);
		}

		return (T) result;
	}

	@Override
	public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context)
	{
		JsonObject jsonObject = new JsonObject();
		// Records the concrete class so deserialize can load it by name.
		jsonObject.addProperty(PROP_NAME_TYPE, src.getClass().getName());
		jsonObject.add(PROP_NAME_DATA, context.serialize(src));
		return jsonObject;
	}
}
