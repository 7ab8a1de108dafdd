package com.pingan.xProject.json;

import com.a.a.a.o;
import com.a.a.b.bp;
import com.a.a.b.bq;
import com.a.b.aa;
import com.a.b.ac;
import com.a.b.ad;
import com.a.b.ae;
import com.a.b.v;
import com.a.b.w;
import com.a.b.x;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

public class RuntimeTypeAdapter<T> implements ae<T>, w<T> {

	private final Class<?> baseClass;
	private final Set<String> subtypePackages;
	private final Map<String, Class<?>> typeToClass = bp.b();

	private RuntimeTypeAdapter(Class<T> baseClass, String... subtypePackages) {
		int modifiers = baseClass.getModifiers();
		o.a(Modifier.isAbstract(modifiers) || Modifier.isInterface(modifiers));
		final AdapterBinding adapterBinding = baseClass
				.getAnnotation(AdapterBinding.class);
		this.baseClass = adapterBinding == null ? null : AdapterUtils
				.resolveAdapterType(baseClass, adapterBinding.adapter());
		this.subtypePackages = bq.a();
		this.subtypePackages.add(baseClass.getPackage().getName() + '.');
		for (String subtypePackage : subtypePackages) {
			this.subtypePackages.add(subtypePackage + '.');
		}
	}

	public static <T> RuntimeTypeAdapter<T> create(Class<T> baseClass,
			String... subtypePackages) {
		return new RuntimeTypeAdapter<T>(baseClass, subtypePackages);
	}

	private Class<?> resolveSubtype(x jsonElement) {
		aa jsonObject = (aa) jsonElement;
		x type = jsonObject.a("_TYPE");
		if (type == null) {
			return baseClass;
		}
		final String typeName = type.b();
		Class<?> subtype = typeToClass.get(typeName);

		if (subtype == null) {
			for (String pkg : subtypePackages) {

				try {
					subtype = Class.forName(pkg + typeName);
					typeToClass.put(typeName, subtype);
					break;
				} catch (ClassNotFoundException cnfe) {
					// move on
				}
			}
		}
		return subtype == null ? baseClass : subtype;
	}

	@Override
	public x a(T items, Type type,
			ad context) {
		x jsonElement = context.a(items);
		if (baseClass == null || !baseClass.equals(items.getClass())) {
			((aa) jsonElement).a("_TYPE", new ac(items.getClass()
					.getSimpleName()));
		}
		return jsonElement;
	}

	@Override
	public T b(x element, Type type, v context) {
		Class<?> subtype = resolveSubtype(element);

		if (subtype == null) {
			return null;
		}

		return context.a(element, subtype);
	}
}
