package com.pingan.xProject;

import com.a.c.m;

public interface ResponseCallback {
	void onResult(m response);
}
