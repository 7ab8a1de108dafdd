/*
 * Holds one Gson configuration that writes nulls, skips Throwable types and routes
 * SerializableType through RuntimeTypeAdapter; createSerializer builds a new Gson from it on each
 * call.
 */
package com.pingan.xProject.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonHolder {

	private final GsonBuilder gsonBuilder = new GsonBuilder()
			.serializeNulls()
			.setExclusionStrategies(new ThrowableExclusion())
			.registerTypeAdapter(SerializableType.class,
					RuntimeTypeAdapter.create(SerializableType.class));

	public Gson createSerializer() {
		return gsonBuilder.create();
	}
}
