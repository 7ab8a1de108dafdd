/*
 * Marker base type whose values JsonHolder handles with RuntimeTypeAdapter.
 */
package com.pingan.xProject.json;

import java.io.Serializable;

public interface SerializableType extends Serializable {

}
