/*
 * Resolves an entry to a resource id in the app's own package by name and type; 0 means no match.
 */
package com.pingan.xProject.api;

import android.content.Context;

public class ResourceLookup {

	public static int getResourceId(Context context, ResourceEntry entry) {
		return context.getResources().getIdentifier(entry.getName(), entry.getType().name(), context.getPackageName());
	}

}
