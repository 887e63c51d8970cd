/*
 * Converts postmania requests and results to and from UTF-8 JSON with Gson. Each call builds a new
 * Gson that registers the type-tagging adapter for the two reference classes, then the request or
 * result adapter for the top-level class. String forms pass through byte arrays and streams, so
 * every path shares one charset choice and one way of closing the reader or writer.
 */
package com.vp.postmania.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import core.diagnostics.ErrorReporter;

public class TWKPostmaniaSerializer
{
	
	public static void serializeTo(Object obj, OutputStream out)
	{
		OutputStreamWriter writer = null;
		
		try
		{
			// UTF-8 support is required of every Java platform, so the default-charset fallback
			// below is not expected to run.
			writer = new OutputStreamWriter(out, "UTF-8");
		}
		catch (UnsupportedEncodingException e1)
		{
			writer = new OutputStreamWriter(out);
		}
		
		JsonSerializer<?> serializer = null;
		// Any object that is neither a request nor a result gets no top-level adapter and is
		// written by Gson's default reflection, with only the reference adapters applied.
		if (obj instanceof TWKPostmaniaRequest)
			serializer = new TWKPostmaniaRequestAdapter();
		else if (obj instanceof TWKPostmaniaResult)
			serializer = new TWKPostmaniaResultAdapter();
		
		// Gson serializer
		GsonBuilder builder = new GsonBuilder();
		registerTypeAdapters(builder);
		
		if (serializer != null)
			builder.registerTypeAdapter(obj.getClass(), serializer);
		
		Gson gson = builder.create();
		gson.toJson(obj, writer);

		try
		{
			// Closing flushes the buffered JSON into out and also closes out, so the caller's
			// stream is not usable afterwards.
			writer.close();
		}
		catch (IOException e)
		{
			ErrorReporter.report(e);
		}
		
	}

	private static void registerTypeAdapters(GsonBuilder builder)
	{
		builder.registerTypeAdapter(TWKReference.class, new TWKPostmaniaTypeAdapter<TWKReference>());
		builder.registerTypeAdapter(TWKFileFolderReference.class, new TWKPostmaniaTypeAdapter<TWKFileFolderReference>());
	}
	
	public static String serialize(Object obj)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		serializeTo(obj, baos);
		
		try
		{
			// Decodes with the same charset serializeTo wrote, so the string matches the JSON
			// text.
			return new String(baos.toByteArray(), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			ErrorReporter.report(e);
		}
		
		// Reached only when UTF-8 decoding failed; it uses the platform default charset instead.
		return new String(baos.toByteArray());
	}
	
	public static TWKPostmaniaRequest deserializeRequest(String str)
	{
		return deserialize(str, TWKPostmaniaRequest.class, new TWKPostmaniaRequestAdapter());
	}

	public static TWKPostmaniaResult deserializeResult(String str)
	{
		return deserialize(str, TWKPostmaniaResult.class, new TWKPostmaniaResultAdapter());
	}
	
	public static TWKPostmaniaResult deserializeResult(InputStream in)
	{
		return deserialize(in, TWKPostmaniaResult.class, new TWKPostmaniaResultAdapter());
	}

	/**
	 * The adapter is passed as Object because registerTypeAdapter takes Object. The stream is
	 * closed through the reader once parsing ends.
	 */
	private static <T> T deserialize(InputStream in, Class<T> clazz, Object deserializer)
	{
		Reader reader = null;
		
		try
		{
			reader = new InputStreamReader(in, "UTF-8");
		}
		catch (UnsupportedEncodingException e1)
		{
			ErrorReporter.report(e1);
			reader = new InputStreamReader(in);
		}
		
		// Gson serializer
		GsonBuilder builder = new GsonBuilder();
		registerTypeAdapters(builder);
		// Every shown caller passes a new adapter, so the null branch only matters for other
		// callers.
		if (deserializer != null)
			builder.registerTypeAdapter(clazz, deserializer);
		
		Gson gson = builder.create();
		// With the adapter registered for clazz, the whole top-level JSON object goes to that
		// adapter's deserialize.
		T result = gson.fromJson(reader, clazz);
		
		try
		{
			reader.close();
		}
		catch (IOException e)
		{
			ErrorReporter.report(e);
		}

		return result;
	}

	private static <T> T deserialize(String str, Class<T> clazz, Object deserializer)
	{
		byte[] bytes;
		
		try
		{
			bytes = str.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e1)
		{
			ErrorReporter.report(e1);
			// Fallback to the platform default charset, which pairs with the default-charset
			// reader in the stream overload.
			bytes = str.getBytes();
		}
		
		InputStream in = new ByteArrayInputStream(bytes);
		return deserialize(in, clazz, deserializer);
	}
}
