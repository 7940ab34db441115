/*
 * Stores and reads single values in Android SharedPreferences, where each value has its own
 * private preferences file and is kept under a key equal to that file's name. Every method first
 * rejects a null context or a blank name, then opens the file with getSharedPreferences in
 * MODE_PRIVATE. Writes go through an Editor and are committed synchronously. Objects are
 * Java-serialized and turned into text by Base64Util, while primitives and strings are stored
 * directly. Every exception is caught and printed, so callers see failure only as a false, null or
 * zero result.
 */
package com.caltario.file;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.caltario.obj.Base64Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SharedPreferencesUtil {
	
	/**
	 * Serializes obj with ObjectOutputStream, turns the bytes into text with Base64Util.encode,
	 * and stores that text, replacing any earlier value under the same name. obj and everything it
	 * references must be Serializable, otherwise writeObject throws and the result is false. The
	 * argument checks throw inside the try, so they too end as a printed stack trace and a false
	 * return.
	 */
	public static boolean SaveData(Context context, String fileName,
			Object obj) throws Exception {
		boolean saved = false;
		try {
			if (context == null)
				throw new Exception("context can not be null");
			if (fileName == null || "".equals(fileName.trim()))
				throw new Exception("fileName can not be empty");
			// 以下是保存对象的代码
			ByteArrayOutputStream baoStream = new ByteArrayOutputStream();
			ObjectOutputStream oStream = new ObjectOutputStream(baoStream);
			oStream.writeObject(obj);
			SharedPreferences sharedProject = context.getSharedPreferences(
					fileName, Context.MODE_PRIVATE);
			String productBase64 = Base64Util.encode(baoStream.toByteArray());
			Editor editor = sharedProject.edit();// 获取编辑器
			editor.putString(fileName, productBase64);
			editor.commit();// 提交修改
			saved = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return saved;
	}

	/**
	 * Reverses SaveData: reads the stored text, decodes it with Base64Util.decode and deserializes
	 * one object, which the caller must cast. Returns null when nothing was stored, when the value
	 * is empty, or when any step throws, for example when the saved class can no longer be found.
	 */
	public static Object LoadData(Context context, String fileName)
			throws Exception {
		try {
			if (context == null)
				throw new Exception("context can not be null");
			if (fileName == null || "".equals(fileName.trim()))
				throw new Exception("fileName can not be empty");
			SharedPreferences sharedPre = context.getSharedPreferences(
					fileName, Context.MODE_PRIVATE);
			String proString = sharedPre.getString(fileName, "");
			// The empty-string default makes a missing key skip decoding and fall through to the
			// null return.
			if (proString != null && !"".equals(proString)) {
				byte[] textBytes = Base64Util.decode(proString);
				ByteArrayInputStream bari = new ByteArrayInputStream(textBytes);
				ObjectInputStream oInputStream = new ObjectInputStream(bari);
				return oInputStream.readObject();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Clears every entry in the named preferences file, not only the key named fileName, so keys
	 * written to that file by any other code are removed too.
	 */
	public static boolean DeleteData(Context context, String fileName) {
		boolean saved = false;
		try {
			if (context == null)
				throw new Exception("context can not be null");
			if (fileName == null || "".equals(fileName.trim()))
				throw new Exception("fileName can not be empty");
			SharedPreferences sharedProject = context.getSharedPreferences(
					fileName, Context.MODE_PRIVATE);
			Editor editor = sharedProject.edit();
			editor.clear().commit();
			saved = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return saved;
	}
	
	/**
	 * Returns null when no value exists, when the arguments fail their checks, or when the stored
	 * value is not a string, because getString then throws ClassCastException, which is caught.
	 */
	public static String loadString(Context context, String fileName) {
		String value = null;
		try {
			if (context == null)
				throw new Exception("context can not be null");
			if (fileName == null || "".equals(fileName.trim()))
				throw new Exception("fileName can not be empty");
			SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
			value = sp.getString(fileName, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Passing a null content to putString removes the key, so a later loadString returns null.
	 */
	public static boolean saveString(Context context, String fileName, String content) {
		boolean saved = false;
		try {
			if (context == null)
				throw new Exception("context can not be null");
			if (fileName == null || "".equals(fileName.trim()))
				throw new Exception("fileName can not be empty");
			SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString(fileName, content);
			editor.commit();
			saved = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return saved;
	}
	
	/**
	 * 0 is both the default and the failure result, so a stored 0 cannot be told from a missing
	 * value. A long saved under the same name makes getInt throw, which also yields 0.
	 */
	public static int loadInt(Context context, String fileName) {
		int value = 0;
		try {
			if (context == null)
				throw new Exception("context can not be null");
			if (fileName == null || "".equals(fileName.trim()))
				throw new Exception("fileName can not be empty");
			SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
			value = sp.getInt(fileName, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Since the file and the key share a name, this replaces whatever SaveData or another save
	 * method wrote under that name.
	 */
	public static boolean saveInt(Context context, String fileName, int content) {
		boolean saved = false;
		try {
			if (context == null)
				throw new Exception("context can not be null");
			if (fileName == null || "".equals(fileName.trim()))
				throw new Exception("fileName can not be empty");
			SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putInt(fileName, content);
			editor.commit();
			saved = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return saved;
	}
	
	
	/**
	 * A value written by saveInt is not widened: getLong throws and the result is 0.
	 */
	public static long loadLong(Context context, String fileName) {
		long value = 0;
		try {
			if (context == null)
				throw new Exception("context can not be null");
			if (fileName == null || "".equals(fileName.trim()))
				throw new Exception("fileName can not be empty");
			SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
			value = sp.getLong(fileName, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * commit writes to disk before returning, so this call blocks the calling thread for that
	 * write.
	 */
	public static boolean saveLong(Context context, String fileName, long content) {
		boolean saved = false;
		try {
			if (context == null)
				throw new Exception("context can not be null");
			if (fileName == null || "".equals(fileName.trim()))
				throw new Exception("fileName can not be empty");
			SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putLong(fileName, content);
			editor.commit();
			saved = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return saved;
	}
	
	public static float loadFloat(Context context, String fileName) {
		float value = 0;
		try {
			if (context == null)
				throw new Exception("context can not be null");
			if (fileName == null || "".equals(fileName.trim()))
				throw new Exception("fileName can not be empty");
			SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
			value = sp.getFloat(fileName, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public static boolean saveFloat(Context context, String fileName, float content) {
		boolean saved = false;
		try {
			if (context == null)
				throw new Exception("context can not be null");
			if (fileName == null || "".equals(fileName.trim()))
				throw new Exception("fileName can not be empty");
			SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putFloat(fileName, content);
			editor.commit();
			saved = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return saved;
	}
	
	/**
	 * false is both the default and the failure result, so a stored false looks the same as a
	 * missing one.
	 */
	public static boolean loadBoolean(Context context, String fileName) {
		boolean value = false;
		try {
			if (context == null)
				throw new Exception("context can not be null");
			if (fileName == null || "".equals(fileName.trim()))
				throw new Exception("fileName can not be empty");
			SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
			value = sp.getBoolean(fileName, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public static boolean saveBoolean(Context context, String fileName, boolean content) {
		boolean saved = false;
		try {
			if (context == null)
				throw new Exception("context can not be null");
			if (fileName == null || "".equals(fileName.trim()))
				throw new Exception("fileName can not be empty");
			SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putBoolean(fileName, content);
			editor.commit();
			saved = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return saved;
	}

}
