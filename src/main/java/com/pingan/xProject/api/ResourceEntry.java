/*
 * Pairs a resource name with its type so ResourceLookup can resolve the identifier.
 */
package com.pingan.xProject.api;

public interface ResourceEntry {

	public String getName();

	public ResourceType getType();

}
