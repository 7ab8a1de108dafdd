/*
 * Runtime annotation on a type naming its default adapter class; the default NoAdapter.class means
 * none is set.
 */
package com.pingan.xProject.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AdapterBinding {

  Class<?> adapter() default NoAdapter.class;

}
