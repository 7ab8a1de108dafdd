/*
 * Holds a mutable shared request code, initialized to 1.
 */
package com.pingan.xProject.tmp;

public class ScanDefaults {
	public static int requestCode = 0x01;
}
