/*
 * Names the raw resource api_meta for ResourceLookup; getName returns the constant's name and
 * getType always returns raw.
 */
package com.pingan.xProject.api;

public enum ApiMetaResource implements ResourceEntry {

	api_meta;

	private String label;

	private ApiMetaResource() {
		label = name();
	}

	@Override
	public String getName() {
		return label;
	}

	@Override
	public ResourceType getType() {
		return ResourceType.raw;
	}

}
