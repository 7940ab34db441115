package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x engine's Cocos2dxReflectionHelper: reads a constant and calls a
 * method by name through reflection, answering null when that fails.
 */
public class Cocos2dxReflectionHelper {

	private static final String TAG = "Cocos2dxReflectionHelper";

	@SuppressWarnings("unchecked")
	public static <T> T getConstantValue(Class<?> aClass, String constantName) {
		try {
			return (T) aClass.getDeclaredField(constantName).get(null);
		} catch (Exception e) {
			Log.e(TAG, "can not read " + constantName + " of " + aClass.getName(), e);
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T invokeInstanceMethod(Object instance, String methodName,
			Class<?>[] parameterTypes, Object[] parameters) {
		try {
			return (T) instance.getClass().getMethod(methodName, parameterTypes)
					.invoke(instance, parameters);
		} catch (Exception e) {
			Log.e(TAG, "can not call " + methodName + " of " + instance.getClass().getName(), e);
			return null;
		}
	}
}
