/*
 * Resolves an annotation-given adapter class: NoAdapter or null yields null, and any other class
 * must be assignable to the base type or checkArgument throws IllegalArgumentException.
 */
package com.pingan.xProject.json;

import com.google.common.base.Preconditions;

public class AdapterUtils {


  public static Class<?> resolveAdapterType(Class<?> resolvableType,
      Class<?> specifiedType) {

    Class<?> adapterType = null;

    if (!isNullMarker(specifiedType)) {

      Preconditions.checkArgument(resolvableType.isAssignableFrom(specifiedType));
      adapterType = specifiedType;
    }

    return adapterType;
  }

  public static final boolean isNullMarker(Class<?> clazz) {

    return (clazz == null || clazz.equals(NoAdapter.class));
  }
}
