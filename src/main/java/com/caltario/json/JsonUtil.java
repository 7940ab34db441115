/*
 * Converts Java objects to JSON text and back by reflecting over public getters and setters, built
 * on the org.json JSONStringer, JSONObject and JSONArray types. On the way out, serialize writes
 * plain scalars directly and sends every other value through a recursive writer that sorts each
 * value into bean, array, collection, map or plain value and appends it into one shared
 * JSONStringer. On the way in, deserialize picks a path from the target class, parses the text
 * with org.json, and parseObject, parseArray and parseCollection rebuild the values, with
 * setMethod feeding each JSON member into its matching setter. The is* predicates define the type
 * categories used in both directions. Most failures are logged and turn into null results or
 * skipped members rather than exceptions.
 */
package com.caltario.json;

import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class JsonUtil {

    /**
     * Every member is static, so the private constructor keeps the class from being instantiated.
     */
    private JsonUtil() {
    }

    /**
     * A null input returns null. Strings and chars are wrapped in double quotes as they are, so
     * 'a' becomes "a". Numbers and booleans use String.valueOf, so 12 gives 12 and true gives
     * true. Every other value goes through the recursive writer.
     */
    public static String serialize(Object obj) throws Exception {
        String s = null;
        // Object is null;
        if (obj == null) {
            s = null;
        } else if (JsonUtil.isString(obj.getClass())) {
            StringBuffer sb = new StringBuffer();
            sb.append("\"");
            sb.append(obj);
            sb.append("\"");
            s = sb.toString();
        } else if (JsonUtil.isNumber(obj.getClass())) {
            s = String.valueOf(obj);
        } else if (JsonUtil.isBoolean(obj.getClass())) {
            s = String.valueOf(obj);
        } else {
            // One stringer is shared by the whole recursive walk, so nested calls append in order,
            // and toString is read only after the top-level value has been closed.
            JSONStringer js = new JSONStringer();
            serialize(js, obj);
            s = js.toString();
        }
        return s;
    }

    /**
     * Dispatch order matters because isObject already excludes scalars, arrays, collections and
     * maps. Anything left over at the end, such as a number, string, boolean or enum, is handed to
     * js.value as a plain value.
     */
    private static void serialize(JSONStringer js, Object o) throws Exception {
        if (isNull(o)) {
        	try {
				js.value(null);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e( "JsonUtil", "ERROR", e);
			}
        } else {
            Class<?> clazz = o.getClass();
            // Enums count as objects under isObject, so they are excluded here to stop their
            // getters from being expanded into a JSON object.
            if (isObject(clazz) && !(o instanceof Enum)) {
                serializeObject(js, o);
            } else if (isArray(clazz)) {
                serializeArray(js, o);
            } else if (isCollection(clazz)) {
                Collection<?> c = (Collection<?>) o;
                serializeCollect(js, c);
            } else if (isMap(clazz)) {
                Map<?, ?> m = (Map<?, ?>) o;
                serializeMap(js, m);
            } else {
            	try {
					js.value(o);
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e( "JsonUtil", "ERROR", e);
				}
            }
        }
    }

    /**
     * java.lang.reflect.Array is used so the same loop handles primitive arrays such as int[] as
     * well as Object[]. Array.get boxes each element before it is serialized recursively.
     */
    private static void serializeArray(JSONStringer js, Object array) {
        try {
            js.array();
            for (int i = 0; i < Array.getLength(array); i++) {
                Object o = Array.get(array, i);
                serialize(js, o);
            }
            js.endArray();
        } catch (Exception e) {
			e.printStackTrace();
			Log.e( "JsonUtil", "ERROR", e);
        }
    }

    /**
     * Keys are written with toString, so an Integer key 1 becomes "1". Members come out in the
     * map's own iteration order. A null key throws inside toString, and that exception is caught
     * and logged below.
     */
    private static void serializeMap(JSONStringer js, Map<?, ?> m) {
        try {
            js.object();
            for (Iterator<?> it = m.keySet().iterator(); it.hasNext();) {
                Object o = it.next();
                js.key(o.toString());
                serialize(js, m.get(o));
            }
            js.endObject();
        } catch (Exception e) {
			e.printStackTrace();
			Log.e( "JsonUtil", "ERROR", e);
        }
    }

    /**
     * Elements are written in the collection's iterator order, and each one is dispatched
     * recursively, so nested lists, maps and beans all nest correctly.
     */
    private static void serializeCollect(JSONStringer js, Collection<?> c) {
        try {
            js.array();
            for (Object o : c) {
                serialize(js, o);
            }
            js.endArray();
        } catch (Exception e) {
			e.printStackTrace();
			Log.e( "JsonUtil", "ERROR", e);
        }
    }

    /**
     * Collects the public no-argument methods named isX or getX, excluding getClass, and turns
     * each into a property name. Each property is then written by invoking its method and
     * serializing the result recursively. Unlike the other writers, this one rethrows after
     * logging, so a failing getter reaches the caller of the public serialize.
     */
    private static void serializeObject(JSONStringer js, Object obj) throws Exception {
        try {
            js.object();
            Class<?> cls = obj.getClass();
            Method[] mm = cls.getMethods();
            // A TreeMap sorts the properties alphabetically, so the JSON key order does not depend
            // on the order getMethods returns. The containsKey checks keep the first method seen
            // when both isFoo and getFoo exist.
            TreeMap<String, Method> setlist = new TreeMap<String, Method>();
            for (int i = 0; i < mm.length; i++) {
                if (mm[i].getName().length() > 2 && mm[i].getName().startsWith("is") && mm[i].getParameterTypes().length == 0) {
                    String str = mm[i].getName().substring(2);
                    // Drops the prefix and lowercases only the first letter, so isActive becomes
                    // active and getURL becomes uRL.
                    str = new StringBuilder(String.valueOf(str.substring(0, 1).toLowerCase())).append(str.substring(1)).toString();
                    if (!setlist.containsKey(str)) {
                        setlist.put(str, mm[i]);
                    }
                } else if (mm[i].getName().length() > 3 && mm[i].getName().startsWith("get")
                        && mm[i].getParameterTypes().length == 0
                        && !mm[i].getName().equalsIgnoreCase("getClass")) {
                    String str = mm[i].getName().substring(3);
                    // Same naming rule as for is-methods, so getUserName becomes userName.
                    str = new StringBuilder(String.valueOf(str.substring(0, 1).toLowerCase())).append(str.substring(1)).toString();
                    if (!setlist.containsKey(str)) {
                        setlist.put(str, mm[i]);
                    }
                }
            }
            Iterator<String> it = setlist.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                js.key(key);
                Method m = setlist.get(key);
                serialize(js, m.invoke(obj));
            }
            js.endObject();
        } catch (Exception e) {
			Log.e( "JsonUtil", "ERROR", e);
            throw e;
        }
    }

    /**
     * Returns null when the class or the JSON object is null, or when no instance can be created.
     * Setters are keyed by the same lowercase-first naming rule used for getters, so one bean
     * round-trips. Each setter looks up its own key in jo, and JSON members with no matching
     * setter are ignored.
     */
    private static <T> T parseObject(JSONObject jo, Class<T> classOfT) {
        T t = null;
        if (classOfT != null && !JsonUtil.isNull(jo)) {
            t = createInstance(classOfT);
            if (t != null) {
                Method[] mm = classOfT.getMethods();
                TreeMap<String, Method> setlist = new TreeMap<String, Method>();
                String str;
                String key;
                for (int i = 0; i < mm.length; i++) {
                    // The parameter count is not checked here; setMethod skips any method that
                    // does not take exactly one parameter.
                    if (mm[i].getName().length() > 3 && mm[i].getName().startsWith("set")) {
                        str = mm[i].getName().substring(3);
                        key = new StringBuilder(String.valueOf(str.substring(0, 1).toLowerCase())).append(str.substring(1)).toString();
                        if (!setlist.containsKey(key)) {
                            setlist.put(key, mm[i]);
                        }
                    }
                }
                Iterator<String> it = setlist.keySet().iterator();
                while (it.hasNext()) {
                    key = it.next();
                    Method m = setlist.get(key);
                    setMethod(t, key, m, jo);
                }

            }
        }
        return t;
    }

    /**
     * collectionOfT is used only for collection targets, where it names the element class, and
     * classOfT must then be a concrete collection class. Null text or a null class yields null.
     */
    public static <T> T deserialize(String jsonString, Class<T> classOfT, Class<?> collectionOfT) {
        T t = null;
        if (jsonString != null && classOfT != null) {
            if (JsonUtil.isString(classOfT)) {
                if (jsonString.length() >= 2) {
                	// Strips the first and last characters as the surrounding quotes, so the text
                	// "abc" in quotes gives abc. Escape sequences are left as they are, and text
                	// shorter than two characters leaves null.
                	t = (T) jsonString.substring(1, jsonString.length() - 1);
                }
            } else if (JsonUtil.isNumber(classOfT)) {
                // Each number is parsed by the exact wrapper class, so "42" with Integer.class
                // gives 42. Primitive classes such as int.class match none of these wrapper checks
                // and reach the final branch, which leaves null.
                if (Byte.class.isAssignableFrom(classOfT)) {
                	t = (T) Byte.valueOf(jsonString);
                } else if (Short.class.isAssignableFrom(classOfT)) {
                	t = (T) Short.valueOf(jsonString);
                } else if (Integer.class.isAssignableFrom(classOfT)) {
                	t = (T) Integer.valueOf(jsonString);
                } else if (Long.class.isAssignableFrom(classOfT)) {
                	t = (T) Long.valueOf(jsonString);
                } else if (Float.class.isAssignableFrom(classOfT)) {
                	t = (T) Float.valueOf(jsonString);
                } else if (Double.class.isAssignableFrom(classOfT)) {
                	t = (T) Double.valueOf(jsonString);
                } else {
                    System.out.println("unknow type");
                }
            } else if (JsonUtil.isBoolean(classOfT)) {
                // Boolean.valueOf gives true only for "true" in any letter case; any other text
                // gives false.
                t = (T) Boolean.valueOf(jsonString);
            } else if (JsonUtil.isObject(classOfT)) {
                JSONObject jo = null;
                try {
                    // If parsing fails, jo stays null, and parseObject then returns null.
                    jo = new JSONObject(jsonString);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e( "JsonUtil", "ERROR", e);
                }
                t = parseObject(jo, classOfT);
            } else if (JsonUtil.isArray(classOfT)) {
				JSONArray ja = null;
				try {
					ja = new JSONArray(jsonString);
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e( "JsonUtil", "ERROR", e);
				}
                // The array is rebuilt from its component type, so for Item[] each element is
                // parsed as an Item.
                t = (T) parseArray(ja, classOfT.getComponentType());
            } else if (isCollection(classOfT)) {
				JSONArray ja = null;
				try {
					ja = new JSONArray(jsonString);
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e( "JsonUtil", "ERROR", e);
				}
                t = (T) parseCollection(ja, classOfT, collectionOfT);
            }
        }
        return t;
    }

    /**
     * Scalar component types get a boxed wrapper array, so int becomes Integer[] and char becomes
     * String[], because a generic T[] cannot hold primitives. setMethod later copies these into
     * primitive arrays. Nested array types require every element to be a JSON array and are parsed
     * recursively. Bean types require every element to be a JSON object. A null array or null
     * class yields null.
     */
    private static <T> T[] parseArray(JSONArray ja, Class<T> classOfT) {
        T[] t = null;
        if (classOfT != null && !JsonUtil.isNull(ja)) {
            int len = ja.length();
            t = null;
            if (JsonUtil.isSingle(classOfT)) {
                if (JsonUtil.isString(classOfT)) {
                    @SuppressWarnings("unchecked")
					T[] tt = (T[]) Array.newInstance(String.class, len);
                    t = tt;
                } else if (JsonUtil.isNumber(classOfT)) {
                    if (Byte.class.isAssignableFrom(classOfT) || byte.class.isAssignableFrom(classOfT)) {
                        @SuppressWarnings("unchecked")
						T[] tt = (T[]) Array.newInstance(Byte.class, len);
                        t = tt;
                    } else if (Short.class.isAssignableFrom(classOfT) || short.class.isAssignableFrom(classOfT)) {
                        @SuppressWarnings("unchecked")
						T[] tt = (T[]) Array.newInstance(Short.class, len);
                        t = tt;
                    } else if (Integer.class.isAssignableFrom(classOfT) || int.class.isAssignableFrom(classOfT)) {
                        @SuppressWarnings("unchecked")
						T[] tt = (T[]) Array.newInstance(Integer.class, len);
                        t = tt;
                    } else if (Long.class.isAssignableFrom(classOfT) || long.class.isAssignableFrom(classOfT)) {
                        @SuppressWarnings("unchecked")
						T[] tt = (T[]) Array.newInstance(Long.class, len);
                        t = tt;
                    } else if (Float.class.isAssignableFrom(classOfT) || float.class.isAssignableFrom(classOfT)) {
                        @SuppressWarnings("unchecked")
						T[] tt = (T[]) Array.newInstance(Float.class, len);
                        t = tt;
                    } else if (Double.class.isAssignableFrom(classOfT) || double.class.isAssignableFrom(classOfT)) {
                        @SuppressWarnings("unchecked")
						T[] tt = (T[]) Array.newInstance(Double.class, len);
                        t = tt;
                    } else {
                        // A Number subclass outside the six wrappers leaves t unallocated.
                        System.out.println("unknow type:" + classOfT);
                        Log.w("JsonUtil", "unknow type:" + classOfT);
                    }
                } else if (JsonUtil.isBoolean(classOfT)) {
                    @SuppressWarnings("unchecked")
					T[] tt = (T[]) Array.newInstance(Boolean.class, len);
                    t = tt;
                }
                // Numbers are converted to the array component type; other elements are stored
                // exactly as the JSON parser returned them.
                for (int i = 0; i < len; i++) {
					try {
						t[i] = (T) toNumber(ja.get(i), classOfT);
					} catch (JSONException e) {
						e.printStackTrace();
						Log.e( "JsonUtil", "ERROR", e);
					}
                }
            } else if (JsonUtil.isArray(classOfT)) {
                @SuppressWarnings("unchecked")
				T[] tt = (T[]) Array.newInstance(classOfT, len);
                t = tt;
                for (int i = 0; i < len; i++) {
					try {
						// getJSONArray throws when the element is not an array; the exception is
						// caught, and that slot stays null.
						JSONArray jaa = ja.getJSONArray(i);
						Object[] o = parseArray(jaa, classOfT.getComponentType());
						t[i] = (T) o;
					} catch (JSONException e) {
						e.printStackTrace();
						Log.e( "JsonUtil", "ERROR", e);
					}
                }
            } else if (JsonUtil.isObject(classOfT)) {
                @SuppressWarnings("unchecked")
				T[] tt = (T[]) Array.newInstance(classOfT, len);
                t = tt;
                for (int i = 0; i < len; i++) {
					try {
						// An element that is not a JSON object is logged, and its slot stays null.
						JSONObject jo = ja.getJSONObject(i);
						T o = parseObject(jo, classOfT);
						t[i] = o;
					} catch (JSONException e) {
						e.printStackTrace();
						Log.e( "JsonUtil", "ERROR", e);
					}
                }
            }
        }
        return t;
    }

    /**
     * The collection class must be concrete, because it is instantiated. An interface such as List
     * is logged and leaves the result null. Each element is dispatched on genericType: beans are
     * parsed from JSON objects, arrays from JSON arrays, and scalars go through toNumber.
     */
    private static <T> Collection<T> parseCollection(JSONArray ja, Class<?> collectionClazz, Class<T> genericType) {
        Collection<T> collection = null;
        if (collectionClazz != null && genericType != null && !JsonUtil.isNull(ja)) {
            if (collectionClazz.isInterface()) {
                try {
                    throw new Exception("need Collection Class(such as ArrayList),but interface(List)!");
                } catch (Exception e) {
					e.printStackTrace();
					Log.e( "JsonUtil", "ERROR", e);
				}
            } else {
                collection = (Collection<T>) createInstance(collectionClazz);
                for (int i = 0; i < ja.length(); i++) {
					try {
						if (isCollection(genericType)) {
							Class<?> c = null;
							Type gType = genericType;
							if (gType instanceof ParameterizedType) {
								ParameterizedType ptype = (ParameterizedType) gType;
								Type[] targs = ptype.getActualTypeArguments();
								if (targs != null && targs.length > 0) {
									Type t = targs[0];
									c = (Class<?>) t;
								}
							}

							JSONArray jaa = ja.optJSONArray(i);
							if (!JsonUtil.isNull(jaa)) {
								Collection<T> c2 = parseCollection(jaa, genericType, (Class<T>) c);
								collection.add((T) c2);
							}
						} else if (JsonUtil.isObject(genericType)) {
							JSONObject jo = ja.getJSONObject(i);
							T o = JsonUtil.parseObject(jo, genericType);
							collection.add(o);
						} else if (JsonUtil.isArray(genericType)) {
							// optJSONArray returns null for a missing or non-array element, so
							// that element is skipped rather than added.
							JSONArray jaa = ja.optJSONArray(i);
							if (!JsonUtil.isNull(jaa)) {
								Object[] o = parseArray(jaa, genericType.getComponentType());
								collection.add((T) o);
							}
						} else if (JsonUtil.isSingle(genericType)) {
							// Scalar elements are converted to the element type, so a JSON 5 for
							// Long elements becomes 5L.
							T o = (T) toNumber(ja.get(i), genericType);
							collection.add(o);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Log.e( "JsonUtil", "ERROR", e);
					}
                }
            }
        }
        return collection;
    }

    /**
     * Class.newInstance needs an accessible no-argument constructor. Any failure is logged and
     * returns null instead of throwing.
     */
    private static <T> T createInstance(Class<T> classOfT) {
        T o = null;
        if (classOfT != null) {
            try {
                o = classOfT.newInstance();
            } catch (Exception e) {
				e.printStackTrace();
				Log.e( "JsonUtil", "ERROR", e);
			}
        }
        return o;
    }

    /**
     * Only methods with exactly one parameter are used, and the parameter's type category decides
     * how the JSON member is read. A missing member leaves the setter uncalled, so the property
     * keeps its constructor default. Every exception, including one thrown by the setter, is
     * caught per property, so one bad member does not stop the others.
     */
    private static void setMethod(Object obj, String paramName, Method m, JSONObject jo) {
        Class<?>[] cla = m.getParameterTypes();
        if (cla != null && cla.length == 1) {
            Class<?> clazz = cla[0];
            try {
                if (JsonUtil.isArray(clazz)) {
                    Class<?> c = clazz.getComponentType();
                    JSONArray ja = jo.optJSONArray(paramName);
                    if (!JsonUtil.isNull(ja)) {
                        // Primitive array parameters get a boxed array from parseArray, which is
                        // copied element by element into a primitive array. For example, [1,2] for
                        // an int[] becomes Integer[]{1,2} and then int[]{1,2}. For char[], each
                        // string's first character is taken.
                        if (char.class.isAssignableFrom(c)) {
                            Object[] array = parseArray(ja, c);
                            char[] cArray = new char[array.length];
                            for (int i = 0; i < array.length; i++) {
                                cArray[i] = ((String) array[i]).charAt(0);
                            }
                            // The array is wrapped in Object[] so invoke treats it as the single
                            // argument rather than spreading it as an argument list.
                            m.invoke(obj, new Object[] { cArray });
                        } else if (byte.class.isAssignableFrom(c)) {
                            Object[] array = parseArray(ja, c);
                            byte[] cArray = new byte[array.length];
                            for (int i = 0; i < array.length; i++) {
                                cArray[i] = (Byte) array[i];
                            }
                            m.invoke(obj, new Object[] { cArray });
                        } else if (short.class.isAssignableFrom(c)) {
                            Object[] array = parseArray(ja, c);
                            short[] cArray = new short[array.length];
                            for (int i = 0; i < array.length; i++) {
                                cArray[i] = (Short) array[i];
                            }
                            m.invoke(obj, new Object[] { cArray });
                        } else if (int.class.isAssignableFrom(c)) {
                            Object[] array = parseArray(ja, c);
                            int[] cArray = new int[array.length];
                            for (int i = 0; i < array.length; i++) {
                                cArray[i] = (Integer) array[i];
                            }
                            m.invoke(obj, new Object[] { cArray });
                        } else if (long.class.isAssignableFrom(c)) {
                            Object[] array = parseArray(ja, c);
                            long[] cArray = new long[array.length];
                            for (int i = 0; i < array.length; i++) {
                                cArray[i] = (Long) array[i];
                            }
                            m.invoke(obj, new Object[] { cArray });
                        } else if (float.class.isAssignableFrom(c)) {
                            Object[] array = parseArray(ja, c);
                            float[] cArray = new float[array.length];
                            for (int i = 0; i < array.length; i++) {
                                cArray[i] = (Float) array[i];
                            }
                            m.invoke(obj, new Object[] { cArray });
                        } else if (double.class.isAssignableFrom(c)) {
                            Object[] array = parseArray(ja, c);
                            double[] cArray = new double[array.length];
                            for (int i = 0; i < array.length; i++) {
                                cArray[i] = (Double) array[i];
                            }
                            m.invoke(obj, new Object[] { cArray });
                        } else if (boolean.class.isAssignableFrom(c)) {
                            Object[] array = parseArray(ja, c);
                            boolean[] cArray = new boolean[array.length];
                            for (int i = 0; i < array.length; i++) {
                                cArray[i] = (Boolean) array[i];
                            }
                            m.invoke(obj, new Object[] { cArray });
                        } else {
                            // Arrays of reference types such as String[] or Item[] are passed
                            // directly, still wrapped as a single argument.
                            Object[] array = parseArray(ja, c);
                            m.invoke(obj, new Object[] { array });
                        }
                    }
                } else if (JsonUtil.isCollection(clazz)) {
                    Class<?> c = null;
                    // The element class is read from the setter's generic declaration, so
                    // setItems(ArrayList<Item>) gives Item.class. A wildcard or type variable is
                    // not a Class, so the cast throws and the property is skipped by the catch
                    // below. A raw type leaves c null, which makes parseCollection return null.
                    Type gType = m.getGenericParameterTypes()[0];
                    if (gType instanceof ParameterizedType) {
                        ParameterizedType ptype = (ParameterizedType) gType;
                        Type[] targs = ptype.getActualTypeArguments();
                        if (targs != null && targs.length > 0) {
                            Type t = targs[0];
                            c = (Class<?>) t;
                        }
                    }

                    JSONArray ja = jo.optJSONArray(paramName);
                    if (!JsonUtil.isNull(ja)) {
                        Collection<?> collection = parseCollection(ja, clazz, c);
                        m.invoke(obj, collection);
                    }
                } else if (JsonUtil.isSingle(clazz)) {
                    // opt returns the JSONObject.NULL sentinel for a JSON null, and its toString
                    // is "null"; the string check skips such explicit nulls. Values are converted
                    // through their string form, so 42 for a Short parameter becomes new
                    // Short("42"), and 3.5 for an Integer throws and is logged.
                    Object o = jo.opt(paramName);
                    if (o != null && o.toString() != null && !o.toString().equals("null")) {
                        if (Byte.class.isAssignableFrom(clazz) || byte.class.isAssignableFrom(clazz)) {
                            m.invoke(obj, new Byte(o.toString()));
                        } else if (Short.class.isAssignableFrom(clazz) || short.class.isAssignableFrom(clazz)) {
                            m.invoke(obj, new Short(o.toString()));
                        } else if (Integer.class.isAssignableFrom(clazz)) {
                            m.invoke(obj, new Integer(o.toString()));
                        } else if (Long.class.isAssignableFrom(clazz)) {
                            m.invoke(obj, new Long(o.toString()));
                        } else if (Float.class.isAssignableFrom(clazz) || float.class.isAssignableFrom(clazz)) {
                            m.invoke(obj, new Float(o.toString()));
                        } else if (Double.class.isAssignableFrom(clazz)) {
                            m.invoke(obj, new Double(o.toString()));
                        } else if (Boolean.class.isAssignableFrom(clazz)) {
                            m.invoke(obj, new Boolean(o.toString()));
                        } else if (Character.class.isAssignableFrom(clazz) || char.class.isAssignableFrom(clazz)) {
                            // Only the first character is kept, so "xyz" gives 'x'. An empty
                            // string throws and is logged.
                            m.invoke(obj, o.toString().charAt(0));
                        } else {
                            // Strings, and primitive int, long, double or boolean parameters
                            // (which match none of the wrapper checks above), receive the parsed
                            // value as it is. Reflection unboxes it when its wrapper type fits the
                            // parameter.
                            m.invoke(obj, o);
                        }
                    }
                } else if (JsonUtil.isObject(clazz)) {
                    // optJSONObject returns null for a missing or non-object member, and the
                    // nested bean is then left unset.
                    JSONObject j = jo.optJSONObject(paramName);
                    if (!JsonUtil.isNull(j)) {
                        Object o = parseObject(j, clazz);
                        m.invoke(obj, o);
                    }
                } else {
                    throw new Exception("unknow type!");
                }
            } catch (Exception e) {
                e.printStackTrace();
				Log.e( "JsonUtil", "ERROR", e);
            }
        }
    }

    /**
     * A JSONObject is compared with the JSONObject.NULL sentinel. Any other value, including a
     * JSONArray, counts as null only when it is the Java null reference.
     */
    private static boolean isNull(Object obj) {
        if (obj instanceof JSONObject) {
            return JSONObject.NULL.equals(obj);
        }
        return obj == null;
    }

    /**
     * The scalar categories; a char or Character counts as a string here.
     */
    private static boolean isSingle(Class<?> clazz) {
        return isBoolean(clazz) || isNumber(clazz) || isString(clazz);
    }

    private static boolean isBoolean(Class<?> clazz) {
        return clazz != null && (boolean.class.isAssignableFrom(clazz) || Boolean.class.isAssignableFrom(clazz));
    }

    /**
     * Any Number subclass counts as well, such as BigDecimal, so such values are written with
     * String.valueOf.
     */
    private static boolean isNumber(Class<?> clazz) {
        return clazz != null && (byte.class.isAssignableFrom(clazz) || short.class.isAssignableFrom(clazz)
                || int.class.isAssignableFrom(clazz) || long.class.isAssignableFrom(clazz)
                || float.class.isAssignableFrom(clazz) || double.class.isAssignableFrom(clazz) || Number.class
                    .isAssignableFrom(clazz));
    }

    private static boolean isString(Class<?> clazz) {
        return clazz != null && (String.class.isAssignableFrom(clazz) || char.class.isAssignableFrom(clazz) || Character.class
                .isAssignableFrom(clazz));
    }

    /**
     * The catch-all category: anything that is not a scalar, array, collection or map, which
     * includes enums and Object itself.
     */
    private static boolean isObject(Class<?> clazz) {
        return clazz != null && !isSingle(clazz) && !isArray(clazz) && !isCollection(clazz) && !isMap(clazz);
    }

    private static boolean isArray(Class<?> clazz) {
        return clazz != null && clazz.isArray();
    }

    private static boolean isCollection(Class<?> clazz) {
        return clazz != null && Collection.class.isAssignableFrom(clazz);
    }

    private static boolean isMap(Class<?> clazz) {
        return clazz != null && Map.class.isAssignableFrom(clazz);
    }

    /**
     * Non-numbers, such as strings, booleans and the null sentinel, are returned unchanged.
     * Numbers are narrowed to the requested type, so 300 as Byte gives 44 and 2.9 as Integer gives
     * 2.
     */
    private static Object toNumber(Object o, Class<?> c) {
        if (!(o instanceof Number)) {
            return o;
        }
        Number n = (Number) o;
        if (Byte.class.isAssignableFrom(c) || byte.class.isAssignableFrom(c)) {
            return n.byteValue();
        } else if (Short.class.isAssignableFrom(c) || short.class.isAssignableFrom(c)) {
            return n.shortValue();
        } else if (Integer.class.isAssignableFrom(c) || int.class.isAssignableFrom(c)) {
            return n.intValue();
        } else if (Long.class.isAssignableFrom(c) || long.class.isAssignableFrom(c)) {
            return n.longValue();
        } else if (Float.class.isAssignableFrom(c) || float.class.isAssignableFrom(c)) {
            return n.floatValue();
        } else if (Double.class.isAssignableFrom(c) || double.class.isAssignableFrom(c)) {
            return n.doubleValue();
        }
        return o;
    }
}
