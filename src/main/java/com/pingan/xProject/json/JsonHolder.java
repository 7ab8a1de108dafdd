package com.pingan.xProject.json;

import com.a.b.k;
import com.a.b.s;

public class JsonHolder {

	private final s jsonMapper = new s()
			.a()
			.a(new ThrowableExclusion())
			.a(SerializableType.class,
					RuntimeTypeAdapter.create(SerializableType.class));

	public k createSerializer() {
		return jsonMapper.b();
	}
}
