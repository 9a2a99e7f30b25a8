package com.fenvedex.code.promotion.lib;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;

public class TaskPerformer {

	/**
	 * One shared Gson is reused whenever no adapters are given. Gson instances can be shared
	 * across threads.
	 */
	private static Gson sGson = new Gson();

	/**
	 * Parse a string into a BaseModel object.
	 * 
	 * @param jsonResult
	 *            A JSON string.
	 * @param model
	 *            A reference to BaseModel object whose clazz to be used for
	 *            parsing.
	 * @return A BaseModel object, or null for an empty input.
	 * @throws JSONException
	 * @throws JsonParseException
	 */
	public static BaseModel parse(String jsonResult, BaseModel model)
			throws JSONException, JsonParseException {
		// Uses the runtime class of model, so a subclass instance parses into that subclass.
		return parse(jsonResult, model.getClass(), null);
	}

	public static BaseModel parse(String jsonResult, Type beanClazz,
			Map<Class<?>, JsonDeserializer<?>> adapters) throws JSONException,
			JsonParseException {
		Gson gson = sGson;
		// A new Gson is built for each call that has adapters, so the shared instance never
		// changes.
		if (adapters != null && adapters.size() != 0) {
			GsonBuilder builder = new GsonBuilder();
			Iterator<Entry<Class<?>, JsonDeserializer<?>>> iter = adapters
					.entrySet().iterator();
			while (iter.hasNext()) {
				Entry<Class<?>, JsonDeserializer<?>> entry = iter.next();
				builder.registerTypeAdapter(entry.getKey(), entry.getValue());
			}
			gson = builder.create();
		}

		// Returns null for an empty or null string. Malformed JSON throws JsonSyntaxException.
		return gson.fromJson(jsonResult, beanClazz);
	}

	/**
	 * Parse a string into a BaseModel object.
	 * 
	 * @param jsonResult
	 *            A JSON string.
	 * @param beanClazz
	 *            : The type to be used for parsing.
	 * @return A BaseModel object, or null for an empty input.
	 * @throws JSONException
	 * @throws JsonParseException
	 */
	public static BaseModel parse(String jsonResult, Type beanClazz)
			throws JSONException, JsonParseException {
		return parse(jsonResult, beanClazz, null);
	}
}
