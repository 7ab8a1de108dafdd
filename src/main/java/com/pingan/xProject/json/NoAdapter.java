/*
 * Marker class used as the "no adapter" default; its private constructor keeps other code from
 * creating it.
 */
package com.pingan.xProject.json;

public class NoAdapter {
  private static final NoAdapter INSTANCE_MARKER = new NoAdapter();

  private NoAdapter(){}
}
