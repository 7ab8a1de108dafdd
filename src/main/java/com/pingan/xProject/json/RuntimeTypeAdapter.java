/*
 * Handles an abstract base type polymorphically: serialize writes the concrete class's simple name
 * under "_TYPE", and deserialize loads that name from the base type's package or the extra
 * packages. Resolved names are cached in typeToClass; an untagged object, or a name no package
 * holds, falls back to the class bound by @AdapterBinding, or to null when none is bound.
 */
package com.pingan.xProject.json;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

public class RuntimeTypeAdapter<T> implements JsonSerializer<T>, JsonDeserializer<T> {

	private final Class<?> defaultType;
	private final Set<String> subtypePackages;
	private final Map<String, Class<?>> typeToClass = Maps.newConcurrentMap();

	private RuntimeTypeAdapter(Class<T> baseClass, String... subtypePackages) {
		int modifiers = baseClass.getModifiers();
		// A concrete base class fails here with IllegalArgumentException.
		Preconditions.checkArgument(Modifier.isAbstract(modifiers) || Modifier.isInterface(modifiers));
		final AdapterBinding adapterBinding = baseClass
				.getAnnotation(AdapterBinding.class);
		this.defaultType = adapterBinding == null ? null : AdapterUtils
				.resolveAdapterType(baseClass, adapterBinding.adapter());
		this.subtypePackages = Sets.newHashSet();
		// A trailing dot lets a simple name be appended, e.g. a.b plus Foo gives a.b.Foo.
		this.subtypePackages.add(baseClass.getPackage().getName() + '.');
		for (String subtypePackage : subtypePackages) {
			this.subtypePackages.add(subtypePackage + '.');
		}
	}

	public static <T> RuntimeTypeAdapter<T> create(Class<T> baseClass,
			String... subtypePackages) {
		return new RuntimeTypeAdapter<T>(baseClass, subtypePackages);
	}

	private Class<?> resolveSubtype(JsonElement jsonElement) {
		// The element must be a JSON object; other shapes fail this cast.
		JsonObject jsonObject = (JsonObject) jsonElement;
		JsonElement type = jsonObject.get("_TYPE");
		if (type == null) {
			return defaultType;
		}
		final String typeName = type.getAsString();
		Class<?> subtype = typeToClass.get(typeName);

		if (subtype == null) {
			// The set is a HashSet, so if two packages hold the same simple name, which one wins
			// is not defined; the first hit is cached and reused.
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
		return subtype == null ? defaultType : subtype;
	}

	@Override
	public JsonElement serialize(T value, Type type,
			JsonSerializationContext context) {
		JsonElement jsonElement = context.serialize(value);
		// The tag is left out only for the default type, which deserialize falls back to when no
		// tag is present, so both directions agree.
		if (defaultType == null || !defaultType.equals(value.getClass())) {
			((JsonObject) jsonElement).add("_TYPE", new JsonPrimitive(value.getClass()
					.getSimpleName()));
		}
		return jsonElement;
	}

	@Override
	public T deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
		Class<?> subtype = resolveSubtype(element);

		if (subtype == null) {
			return null;
		}

		return context.deserialize(element, subtype);
	}
}
