package com.pingan.xProject.json;

import com.a.b.b_2;
import com.a.b.c_2;

public class ThrowableExclusion implements b_2 {
	@Override
	public boolean a(c_2 f) {
		return false;
	}

	@Override
	public boolean a(Class<?> clazz) {
		return Throwable.class.equals(clazz);
	}
}
