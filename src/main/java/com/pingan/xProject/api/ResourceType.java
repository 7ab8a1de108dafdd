/*
 * Resource type names passed to getIdentifier, so constants keep the exact lowercase spelling.
 */
package com.pingan.xProject.api;

public enum ResourceType {
	id, drawable, raw, dimen, color, string, layout, style
}
