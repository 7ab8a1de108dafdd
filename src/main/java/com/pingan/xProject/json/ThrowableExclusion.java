/*
 * Gson exclusion that never skips single fields but skips every class assignable to Throwable, so
 * exception objects are left out of output.
 */
package com.pingan.xProject.json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class ThrowableExclusion implements ExclusionStrategy {
	@Override
	public boolean shouldSkipField(FieldAttributes f) {
		return false;
	}

	@Override
	public boolean shouldSkipClass(Class<?> clazz) {
		return Throwable.class.isAssignableFrom(clazz);
	}
}
