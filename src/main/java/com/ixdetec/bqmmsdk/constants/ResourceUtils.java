/*
 * Resolves resources by name at run time against the host package. Plain types go through
 * Resources.getIdentifier, and styleables through reflection on the generated R$styleable class.
 */
package com.ixdetec.bqmmsdk.constants;

import android.content.Context;

/**
 * Looks up the host app's resources by type and name, as the SDK ships no R class of its own. A
 * resource that is absent gives 0 (or null for a styleable array).
 */
public final class ResourceUtils {

	public static int getResourceId(Context context, String type, String name) {
		if ("styleable".equals(type)) {
			Object value = styleable(context, name);
			// A styleable attribute index is an int field and is returned as is. A styleable array
			// is an int[], so it gives 0 here, as does a missing field.
			return value instanceof Integer ? (Integer) value : 0;
		}
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getIdentifier(Context context, String type, String name) {
		return getResourceId(context, type, name);
	}

	public static int[] getStyleable(Context context, String type, String name) {
		Object value = styleable(context, name);
		return value instanceof int[] ? (int[]) value : null;
	}

	/** Styleables are only in the generated R class: R.styleable.name. */
	private static Object styleable(Context context, String name) {
		try {
			// Any failure, such as no R class under the runtime package name or no field of that
			// name, lands in the catch and yields null.
			return Class.forName(context.getPackageName() + ".R$styleable").getField(name).get(null);
		} catch (Exception e) {
			return null;
		}
	}
}
