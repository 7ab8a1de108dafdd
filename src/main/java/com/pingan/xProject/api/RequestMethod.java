/*
 * Request methods an api element's method attribute may name, matched by exact constant name.
 */
package com.pingan.xProject.api;

public enum RequestMethod {
	POST_FORM, POST_STRING, MULTI_ENTITY, GET, PUT
}
