package helpers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Calls a method found by reflection. */
public final class ReflectionHelper {
	private ReflectionHelper() {}

	public static Object invoke(Method m, Object obj, Object[] args) throws IllegalAccessException, InvocationTargetException {
		return m.invoke(obj, args);
	}
}
