/*
 * Converts Java values to JSON text and back through org.json, finding properties by reflection on
 * public getter and setter methods. Serializing checks the runtime class: strings, numbers and
 * booleans are written directly, while beans, arrays, collections and maps are streamed
 * recursively into one JSONStringer. Deserializing parses the text into a JSONObject or JSONArray,
 * then fills a new instance through its setters, with setMethod, parseArray and parseCollection
 * calling each other to reach nested values. The type tests at the bottom decide every branch, and
 * isObject means any class that is not a string, number, boolean, array, collection or map. Many
 * failures below are logged and swallowed so the walk continues; serializeObject and
 * deserializeObject throw instead.
 */
package cn.net.fendario.xrbridge.mini.util;

import android.util.Log;

import cn.net.fendario.xrbridge.mini.entity.JsonErrorException;

import com.caltario.text.StringUtil;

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

/**
 * Json序列化、反序列化工具（仅支持org.json）。<br/>
 * <pre>
 * -序列化 <br/>
 * 1、String:non null -> "string";
 *          null->null<br/>
 * 2、Number:non null -> 12.5 or -1e3;
 *           null->null<br/>
 * 3、Boolean:non null -> true or false;
 *            null->null<br/>
 * 4、Object:non null -> {"p1":1};
 *           null->null<br/>
 * 5、Array:non null -> [1,2,3];
 *          null->null<br/>
 * 6、Collection:non null -> [1,2,3];
 *               null->null<br/>
 * 7、Map:non null -> {"k1":1};
 *        null->null
 * -反序列化 <br/>
 * 1、null -> null <br/>
 * 2、非null 类型统一
 * </pre>
 */
public class JsonUtil {

    /**
     * Only static methods are offered, so no instance is ever created.
     */
    private JsonUtil() {
    }

    /**
     * 对象序列化.
     */
    public static String serialize(Object o) throws Exception {
        // A null argument returns the null reference, not the text null.
        String result = null;
        if (o != null) {
            Class<?> clazz = o.getClass();
            // char and Character also count as strings here. The text is appended unchanged
            // between two quotes, e.g. abc becomes "abc".
            if (isString(clazz)) {
                StringBuffer sb = new StringBuffer();
                sb.append("\"");
                sb.append(o);
                sb.append("\"");
                result = sb.toString();
            } else if (isNumber(clazz)) {
                // Uses the wrapper's toString form, e.g. Double 0.0001 gives 1.0E-4.
                result = String.valueOf(o);
            } else if (isBoolean(clazz)) {
                result = String.valueOf(o);
            } else {
                // Beans, arrays, collections and maps are built by the recursive writer below. An
                // exception from a bean reached directly or through other beans propagates to the
                // caller, while one inside an array, collection or map is logged there.
                JSONStringer js = new JSONStringer();
                serialize(js, o);
                result = js.toString();
            }
        }
        return result;
    }

    /**
     * Object写入JSONStringer.
     *
     * @param js   JSONStringer对象
     * @param o    对象
     */
    private static void serialize(JSONStringer js, Object o) throws Exception {
        // JSONStringer.value(null) writes the literal null, so null elements and property values
        // keep their place.
        if (isNull(o)) {
            try {
                js.value(null);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("JsonUtil", "ERROR", e);
            }
        } else {
            Class<?> clazz = o.getClass();
            // isObject is tested first, but because it excludes every other kind the order of
            // these tests does not change the outcome.
            if (isObject(clazz)) {
                serializeObject(js, o);
            } else if (isArray(clazz)) {
                serializeArray(js, o);
            } else if (isCollection(clazz)) {
                @SuppressWarnings("unchecked") Collection<?> c = (Collection<?>) o;
                serializeCollect(js, c);
            } else if (isMap(clazz)) {
                @SuppressWarnings("unchecked") Map<?, ?> map = (Map<?, ?>) o;
                serializeMap(js, map);
            } else {
                // Only strings, characters, numbers and booleans reach this branch.
                try {
                    js.value(o);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("JsonUtil", "ERROR", e);
                }
            }
        }
    }

    /**
     * 数组转换.
     */
    private static void serializeArray(JSONStringer js, Object array) {
        // Array.get boxes primitive elements, so int[] and double[] are written like object
        // arrays, e.g. new int[]{1,2} gives [1,2].
        try {
            js.array();
            for (int i = 0; i < Array.getLength(array); i++) {
                Object o = Array.get(array, i);
                serialize(js, o);
            }
            js.endArray();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("JsonUtil", "ERROR", e);
        }
    }

    /**
     * Map转换.
     */
    private static void serializeMap(JSONStringer js, Map<?, ?> map) {
        try {
            js.object();
            // Keys are written with toString in the map's own iteration order, e.g. Integer key 1
            // becomes "1"; a null key makes toString throw, which the catch below logs.
            for (Iterator<?> i = map.keySet().iterator(); i.hasNext(); ) {
                Object k = i.next();
                js.key(k.toString());
                serialize(js, map.get(k));
            }
            js.endObject();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("JsonUtil", "ERROR", e);
        }
    }

    /**
     * 集合转换.
     */
    private static void serializeCollect(JSONStringer js, Collection<?> c) {
        try {
            js.array();
            // Elements are written in the collection's iteration order, null ones as JSON null.
            for (Object object : c) {
                serialize(js, object);
            }
            js.endArray();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("JsonUtil", "ERROR", e);
        }
    }

    /**
     * 对象转换.
     */
    private static void serializeObject(JSONStringer js, Object o)
            throws Exception {
        try {
            js.object();
            Class<?> clazz = o.getClass();
            // getMethods returns public methods, inherited ones included, in no fixed order; the
            // TreeMap then sorts the keys, so properties come out in String order.
            Method[] mm = clazz.getMethods();
            TreeMap<String, Method> tm = new TreeMap<String, Method>();
            for (int i = 0; i < mm.length; i++) {
                // isActive() gives key active and getUserName() gives userName. Only the name
                // prefix is checked, so a matching public method is taken whatever its return type
                // or parameters.
                if (mm[i].getName().length() > 2
                        && mm[i].getName().startsWith("is")) {
                    String k = mm[i].getName().substring(2);
                    k = k.substring(0, 1).toLowerCase() + k.substring(1);
                    // When two methods give the same key, such as isX and getX, the first one
                    // returned by getMethods is kept.
                    if (!tm.containsKey(k)) {
                        tm.put(k, mm[i]);
                    }
                } else if (mm[i].getName().length() > 3
                        && mm[i].getName().startsWith("get")
                        && (!mm[i].getName().equalsIgnoreCase("getClass"))) {
                    String k = mm[i].getName().substring(3);
                    k = k.substring(0, 1).toLowerCase() + k.substring(1);
                    if (!tm.containsKey(k)) {
                        tm.put(k, mm[i]);
                    }
                }
            }
            for (Iterator<String> i = tm.keySet().iterator(); i.hasNext(); ) {
                String k = i.next();
                // The key is written before the getter runs; invoke passes no arguments, so a
                // matched method that needs parameters makes it throw, which reaches the catch
                // below.
                js.key(k);
                Method m = tm.get(k);
                // The returned value goes through the recursive writer, so a nested bean becomes a
                // nested object.
                serialize(js, m.invoke(o));
            }
            js.endObject();
        } catch (Exception e) {
            // Unlike the other writers, this one logs and rethrows, so a failing getter aborts the
            // whole call unless an enclosing array, collection or map writer catches it.
            Log.e("JsonUtil", "ERROR", e);
            throw e;
        }
    }

    /**
     * json to object.
     */
    private static <T> T parseObject(JSONObject jo, Class<T> clazz) {
        T o = null;
        // Returns null for a null class, a null JSON value or a class createInstance cannot build;
        // nothing is thrown.
        if (clazz == null || isNull(jo)) {
            return o;
        }
        // Needs a no-argument constructor that Class.newInstance can call.
        o = createInstance(clazz);
        if (o == null) {
            return null;
        }
        // Setters are keyed like the getters in serializeObject: setUserName maps to JSON key
        // userName, and the first method found for a key wins.
        Method[] mm = clazz.getMethods();
        TreeMap<String, Method> tm = new TreeMap<String, Method>();
        for (int i = 0; i < mm.length; i++) {
            if (mm[i].getName().length() > 3
                    && mm[i].getName().startsWith("set")) {
                String k = mm[i].getName().substring(3);
                k = k.substring(0, 1).toLowerCase() + k.substring(1);
                if (!tm.containsKey(k)) {
                    tm.put(k, mm[i]);
                }
            }
        }
        // Each setter is applied on its own; setMethod catches its own failures and skips absent
        // keys, so a bad or missing field keeps its constructed value while the rest are still
        // set.
        for (Iterator<String> i = tm.keySet().iterator(); i.hasNext(); ) {
            String paramName = i.next();
            Method m = tm.get(paramName);
            setMethod(o, paramName, m, jo);
        }
        return o;
    }

    /**
     * json to object.
     */
    private static <T> T parseObject2(JSONObject jo, Class<T> clazz) throws Exception {
        // Same walk as parseObject, except that a null class or JSON value and a failed
        // instantiation throw; setter failures are still only logged inside setMethod.
        if (clazz == null || isNull(jo)) {
            throw new Exception("parseObject2:jo==null");
        }
        T o = createInstance(clazz);
        if (o == null) {
            throw new Exception("parseObject2:createInstance==null");
        }
        Method[] mm = clazz.getMethods();
        TreeMap<String, Method> tm = new TreeMap<String, Method>();
        for (int i = 0; i < mm.length; i++) {
            if (mm[i].getName().length() > 3
                    && mm[i].getName().startsWith("set")) {
                String k = mm[i].getName().substring(3);
                k = k.substring(0, 1).toLowerCase() + k.substring(1);
                if (!tm.containsKey(k)) {
                    tm.put(k, mm[i]);
                }
            }
        }
        for (Iterator<String> i = tm.keySet().iterator(); i.hasNext(); ) {
            String paramName = i.next();
            Method m = tm.get(paramName);
            setMethod(o, paramName, m, jo);
        }
        return o;
    }

    /**
     * 对象反序列化.
     * 注意:当clazz为集合时必须是具体的Class(如ArrayList)，genericType为元素类型;
     * 其他类型忽略genericType.
     */
    @SuppressWarnings("unchecked")
    public static <T> T deserialize(String jsonString, Class<T> clazz, Class<?> genericType) {
        Object o = null;
        // Null input gives null. A Map class matches no branch below and also gives null; parse
        // errors are logged rather than thrown, except those from number parsing.
        if (jsonString == null || clazz == null)
            return (T) o;
        // 基本类型
        if (isString(clazz)) {
            // The first and last characters are dropped on the assumption that they are quotes,
            // e.g. "abc" with its quotes gives abc; escape sequences stay as they are, and text
            // shorter than two characters gives null.
            if (jsonString.length() >= 2) {
                o = jsonString.substring(1, jsonString.length() - 1);
            }
        } else if (isNumber(clazz)) {
            // Only wrapper classes such as Integer.class match these tests; a primitive class like
            // int.class, or another Number subclass, falls to the last branch and gives null.
            // valueOf throws NumberFormatException on text such as 12.5 for Integer, and that
            // exception is not caught.
            if (Byte.class.isAssignableFrom(clazz)) {
                o = Byte.valueOf(jsonString);
            } else if (Short.class.isAssignableFrom(clazz)) {
                o = Short.valueOf(jsonString);
            } else if (Integer.class.isAssignableFrom(clazz)) {
                o = Integer.valueOf(jsonString);
            } else if (Long.class.isAssignableFrom(clazz)) {
                o = Long.valueOf(jsonString);
            } else if (Float.class.isAssignableFrom(clazz)) {
                o = Float.valueOf(jsonString);
            } else if (Double.class.isAssignableFrom(clazz)) {
                o = Double.valueOf(jsonString);
            } else {
                System.out.println("unknow type");
            }
        } else if (isBoolean(clazz)) {
            // Boolean.valueOf gives true only for the text true in any letter case; anything else,
            // including 1, gives false.
            o = Boolean.valueOf(jsonString);
        }
        // Object类型
        else if (isObject(clazz)) {
            JSONObject jo = null;
            try {
                // On a parse error jo stays null and parseObject then returns null.
                jo = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("JsonUtil", "ERROR", e);
            }
            o = parseObject(jo, clazz);
        }
        // 数组类型
        else if (isArray(clazz)) {
            JSONArray ja = null;
            try {
                ja = new JSONArray(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("JsonUtil", "ERROR", e);
            }
            // parseArray receives the element class, e.g. String for String[].
            o = parseArray(ja, clazz.getComponentType());
        }
        // 集合类型
        else if (isCollection(clazz)) {
            JSONArray ja = null;
            try {
                ja = new JSONArray(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("JsonUtil", "ERROR", e);
            }
            // genericType is the element class; a null genericType or an interface class such as
            // List makes parseCollection return null.
            o = parseCollection(ja, clazz, genericType);
        }
        return (T) o;
    }

    /**
     * 对象反序列化，只支持Object类型.
     * 解析失败时抛出异常，异常信息包含(最多1024个字符的)json字符串.
     */
    @SuppressWarnings("unchecked")
    public static <T> T deserializeObject(String jsonString, Class<T> clazz, Class<?> genericType) throws Exception {
        Object o = null;
        // Unlike deserialize, every failure on this path is thrown.
        if (jsonString == null)
            throw new Exception("Error:jsonString==null");
        if (clazz == null)
            throw new Exception("Error:clazz==null");
        // Object类型
        if (isObject(clazz)) {
            try {
                // Text containing <html anywhere is rejected before any JSON parsing.
                if (jsonString.contains("<html")) {
                    throw new JsonErrorException("error jsonstring");
                }
                JSONObject jo = new JSONObject(jsonString);
                o = parseObject2(jo, clazz);
            } catch (Exception e) {
                // Every failure in the block, the <html check included, is rethrown as a plain
                // Exception whose message holds at most the first 1024 characters of the input;
                // the original exception is not attached as its cause.
                String errorinfo = "";
                if (StringUtil.isEmptyOrNull(jsonString) || jsonString.length() <= 1024) {
                    errorinfo = jsonString;
                } else {
                    errorinfo = jsonString.substring(0, 1024);
                }
                throw new Exception("JSONException:" + errorinfo);
            }
        }
        // 只支持Object
        else {
            throw new Exception("clazz is not object");
        }
        return (T) o;
    }

    /**
     * json array 转换成 数组.
     */
    @SuppressWarnings("unchecked")
    private static <T> T[] parseArray(JSONArray ja, Class<T> clazz) {
        T[] o = null;
        // clazz is the element type; a null element type or JSON array gives null.
        if (clazz == null || isNull(ja)) {
            return o;
        }
        int len = ja.length();
        // Scalar elements go into an array of the wrapper class even when clazz is primitive, e.g.
        // int gives Integer[], and char or Character gives String[] because isString accepts them;
        // setMethod unboxes these into primitive arrays.
        if (isSingle(clazz)) {
            if (isString(clazz)) {
                o = (T[]) Array.newInstance(String.class, len);
            } else if (isNumber(clazz)) {
                if (byte.class.isAssignableFrom(clazz) || Byte.class.isAssignableFrom(clazz)) {
                    o = (T[]) Array.newInstance(Byte.class, len);
                } else if (short.class.isAssignableFrom(clazz) || Short.class.isAssignableFrom(clazz)) {
                    o = (T[]) Array.newInstance(Short.class, len);
                } else if (int.class.isAssignableFrom(clazz)
                        || Integer.class.isAssignableFrom(clazz)) {
                    o = (T[]) Array.newInstance(Integer.class, len);
                } else if (long.class.isAssignableFrom(clazz) || Long.class.isAssignableFrom(clazz)) {
                    o = (T[]) Array.newInstance(Long.class, len);
                } else if (float.class.isAssignableFrom(clazz) || Float.class.isAssignableFrom(clazz)) {
                    o = (T[]) Array.newInstance(Float.class, len);
                } else if (double.class.isAssignableFrom(clazz) || Double.class.isAssignableFrom(clazz)) {
                    o = (T[]) Array.newInstance(Double.class, len);
                } else {
                    System.out.println("unknow type:" + clazz);
                    Log.w("JsonUtil", "unknow type:" + clazz);
                }
            } else if (isBoolean(clazz)) {
                o = (T[]) Array.newInstance(Boolean.class, len);
            }
            for (int i = 0; i < len; i++) {
                try {
                    // Numbers are converted to the array type except for Integer; any other
                    // mismatch, for example a Long in an Integer[], throws ArrayStoreException.
                    o[i] = (T) convertNumber(ja.get(i), o.getClass().getComponentType());
                } catch (JSONException e) {
                    // The slot stays null and the loop goes on with the next element.
                    e.printStackTrace();
                    Log.e("JsonUtil", "ERROR", e);
                }
            }
        } else if (isArray(clazz)) {
            // clazz is itself an array type here, e.g. String[] for a String[][] target, so each
            // element must be a JSON array and is parsed one level down.
            o = (T[]) Array.newInstance(clazz, len);
            for (int i = 0; i < len; i++) {
                try {
                    // getJSONArray throws for an element that is not an array; that slot stays
                    // null.
                    JSONArray jaa = ja.getJSONArray(i);
                    Object[] oo = parseArray(jaa, clazz.getComponentType());
                    o[i] = (T) oo;
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("JsonUtil", "ERROR", e);
                }
            }
        } else if (isObject(clazz)) {
            // Each element must be a JSON object; any other element leaves its slot null.
            o = (T[]) Array.newInstance(clazz, len);
            for (int i = 0; i < len; i++) {
                try {
                    JSONObject jo = ja.getJSONObject(i);
                    T oo = parseObject(jo, clazz);
                    o[i] = oo;
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("JsonUtil", "ERROR", e);
                }
            }
        }
        return o;
    }

    /**
     * json array 转换成 集合.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> Collection<T> parseCollection(JSONArray ja,
                                                     Class<?> clazzCollect, Class<T> clazzT) {
        Collection<T> c = null;
        // Returns null when either class or the JSON array is null.
        if (clazzCollect == null || clazzT == null || isNull(ja)) {
            return c;
        }
        // The collection class is instantiated directly, so it must be a concrete class with a
        // no-argument constructor; an interface is logged and null returned.
        if (clazzCollect.isInterface()) {
            try {
                throw new Exception(
                        "need Collection Class(such as ArrayList),but interface(List)!");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("JsonUtil", "ERROR", e);
            }
            return c;

        }
        c = (Collection<T>) createInstance(clazzCollect);
        // Elements are handled by the kind of clazzT; for bean, array and collection element types
        // an element of the wrong JSON kind is left out rather than added.
        for (int i = 0; i < ja.length(); i++) {
            try {
                if (isCollection(clazzT)) {
                    Class<?> clazzTT = null;
                    // clazzT是否有泛型,
                    Type type = clazzT;
                    if (type instanceof ParameterizedType) {
                        ParameterizedType ptype = (ParameterizedType) type;
                        Type[] targs = ptype.getActualTypeArguments();
                        if (targs != null && targs.length > 0) {
                            Type t = targs[0];
                            clazzTT = (Class) t;
                        }
                    }
                    // optJSONArray returns null for an element that is not an array, so such
                    // elements are skipped without an error.
                    JSONArray jaa = ja.optJSONArray(i);
                    if (!isNull(jaa)) {
                        Collection<T> cc = (Collection) parseCollection(jaa, clazzT, clazzTT);
                        c.add((T) cc);
                    }
                } else if (isObject(clazzT)) {
                    // getJSONObject throws for a non-object element; the catch logs it and that
                    // element is not added.
                    JSONObject jo = ja.getJSONObject(i);
                    T oo = parseObject(jo, clazzT);
                    c.add(oo);
                } else if (isArray(clazzT)) {
                    JSONArray jaa = ja.optJSONArray(i);
                    if (!isNull(jaa)) {
                        Object[] o = parseArray(jaa, clazzT.getComponentType());
                        c.add((T) o);
                    }
                } else if (isSingle(clazzT)) {
                    // JSON numbers are converted to clazzT where it is a numeric type other than
                    // Integer.
                    T oo = (T) convertNumber(ja.get(i), clazzT);
                    c.add(oo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("JsonUtil", "ERROR", e);
            }
        }
        return c;
    }

    /**
     * 创建对象.
     */
    private static <T> T createInstance(Class<T> clazz) {
        // Class.newInstance needs an accessible no-argument constructor; any exception, including
        // one thrown by the constructor, is logged and null returned.
        T result = null;
        if (clazz != null) {
            try {
                result = clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("JsonUtil", "ERROR", e);
            }
        }
        return result;
    }

    /**
     * 数字转换为目标类型.
     */
    private static Object convertNumber(Object v, Class<?> clazz) {
        // Non-numbers, and numbers aimed at Integer or any other class, come back unchanged.
        if (!(v instanceof Number)) {
            return v;
        }
        Number n = (Number) v;
        // Narrowing truncates, e.g. Double 2.7 with Short.class gives 2, and Integer 300 with
        // Byte.class gives 44.
        if (Byte.class.equals(clazz)) {
            return n.byteValue();
        } else if (Short.class.equals(clazz)) {
            return n.shortValue();
        } else if (Long.class.equals(clazz)) {
            return n.longValue();
        } else if (Float.class.equals(clazz)) {
            return n.floatValue();
        } else if (Double.class.equals(clazz)) {
            return n.doubleValue();
        }
        return v;
    }

    /**
     * 方法赋值.
     *
     * @param obj       反射对象
     * @param paramName 参数名称
     * @param m         参数方法
     * @param jo        json对象
     */
    @SuppressWarnings("unchecked")
    private static void setMethod(Object obj, String paramName, Method m,
                                  JSONObject jo) {
        Class<?>[] cla = m.getParameterTypes();
        // Only one-parameter methods are used. The whole body sits in one try, so any failure for
        // this property is logged and the object keeps its current value.
        if (cla != null && cla.length == 1) {
            Class<?> clazz = cla[0];
            try {
                if (isArray(clazz)) {
                    Class<?> clazzn = clazz.getComponentType();
                    // A missing or non-array JSON value leaves the setter uncalled.
                    JSONArray ja = jo.optJSONArray(paramName);
                    if (!isNull(ja)) {

                        // For primitive element types parseArray returns a wrapper array that is
                        // copied into a primitive array before invoking; a null slot makes
                        // unboxing throw NullPointerException, which the catch below logs.
                        if(char.class.isAssignableFrom(clazzn)){
                            Object[] array =  parseArray(ja, clazzn);
                            // char arrays come back from parseArray as Strings and only each first
                            // character is kept, e.g. ["ab","c"] gives {'a','c'}; an empty string
                            // throws.
                            char[] result = new char[array.length];
                            for(int i =0;i<array.length;i++){
                                result[i] = ((String)array[i]).charAt(0);
                            }
                            m.invoke(obj, new Object[]{result});
                        }else if (byte.class.isAssignableFrom(clazzn)) {
                            Object[] array =  parseArray(ja, clazzn);
                            byte[] result = new byte[array.length];
                            for(int i =0;i<array.length;i++){
                                result[i] = (Byte)array[i];
                            }
                            m.invoke(obj, new Object[]{result});
                        } else if (short.class.isAssignableFrom(clazzn)) {
                            Object[] array =  parseArray(ja, clazzn);
                            short[] result = new short[array.length];
                            for(int i =0;i<array.length;i++){
                                result[i] = (Short)array[i];
                            }
                            m.invoke(obj, new Object[]{result});
                        } else if (int.class.isAssignableFrom(clazzn)) {
                            Object[] array =  parseArray(ja, clazzn);
                            int[] result = new int[array.length];
                            for(int i =0;i<array.length;i++){
                                result[i] = (Integer)array[i];
                            }
                            m.invoke(obj, new Object[]{result});
                        } else if (long.class.isAssignableFrom(clazzn)) {
                            Object[] array =  parseArray(ja, clazzn);
                            long[] result = new long[array.length];
                            for(int i =0;i<array.length;i++){
                                result[i] = (Long)array[i];
                            }
                            m.invoke(obj, new Object[]{result});
                        } else if (float.class.isAssignableFrom(clazzn)) {
                            Object[] array =  parseArray(ja, clazzn);
                            float[] result = new float[array.length];
                            for(int i =0;i<array.length;i++){
                                result[i] = (Float)array[i];
                            }
                            m.invoke(obj, new Object[]{result});
                        } else if (double.class.isAssignableFrom(clazzn)) {
                            Object[] array =  parseArray(ja, clazzn);
                            double[] result = new double[array.length];
                            for(int i =0;i<array.length;i++){
                                result[i] = (Double)array[i];
                            }
                            m.invoke(obj, new Object[]{result});
                        } else if (boolean.class.isAssignableFrom(clazzn)) {
                            Object[] array =  parseArray(ja, clazzn);
                            boolean[] result = new boolean[array.length];
                            for(int i =0;i<array.length;i++){
                                result[i] = (Boolean)array[i];
                            }
                            m.invoke(obj, new Object[]{result});
                        } else {
                            Object[] o = parseArray(ja, clazzn);
                            // The array is wrapped in Object[] so invoke passes it as the one
                            // argument instead of spreading it into separate ones.
                            m.invoke(obj, new Object[]{o});
                        }
                    }
                } else if (isCollection(clazz)) {
                    Class<?> clazzT = null;
                    // clazzT是否有泛型,
                    Type type = m.getGenericParameterTypes()[0];
                    if (type instanceof ParameterizedType) {
                        ParameterizedType ptype = (ParameterizedType) type;
                        Type[] targs = ptype.getActualTypeArguments();
                        if (targs != null && targs.length > 0) {
                            Type t = targs[0];
                            clazzT = (Class) t;
                        }
                    }
                    JSONArray ja = jo.optJSONArray(paramName);
                    if (!isNull(ja)) {
                        // The declared parameter class is instantiated, so it must be concrete; an
                        // interface such as List, or a missing type argument, makes
                        // parseCollection return null and the setter then receives null.
                        Collection c = parseCollection(ja, clazz, clazzT);
                        m.invoke(obj, c);
                    }
                } else if (isSingle(clazz)) {
                    // opt returns null for an absent key; a JSON null, whose text is null, and the
                    // string "null" are both skipped.
                    Object v = jo.opt(paramName);
                    if (v != null && v.toString() != null
                            && !v.toString().equals("null")) {
                        // Values are converted through their text, so a JSON number 3.0 fails for
                        // an int setter with NumberFormatException while 3 or the string "3"
                        // succeeds.
                        if(Byte.class.isAssignableFrom(clazz) || byte.class.isAssignableFrom(clazz)){
                            m.invoke(obj, new Byte(v.toString()));
                        } else if(Short.class.isAssignableFrom(clazz) || short.class.isAssignableFrom(clazz)){
                            m.invoke(obj, new Short(v.toString()));
                        } else if (Integer.class.isAssignableFrom(clazz) || int.class.isAssignableFrom(clazz)) {
                            m.invoke(obj, new Integer(v.toString()));
                        } else if (Long.class.isAssignableFrom(clazz) || long.class.isAssignableFrom(clazz)) {
                            m.invoke(obj, new Long(v.toString()));
                        } else if (Float.class.isAssignableFrom(clazz) || float.class.isAssignableFrom(clazz)) {
                            m.invoke(obj, new Float(v.toString()));
                        } else if (Double.class.isAssignableFrom(clazz) || double.class.isAssignableFrom(clazz)) {
                            m.invoke(obj, new Double(v.toString()));
                        } else if (Boolean.class.isAssignableFrom(clazz)) {
                            m.invoke(obj, new Boolean(v.toString()));
                        } else if (Character.class.isAssignableFrom(clazz) || char.class.isAssignableFrom(clazz)) {
                            // Only the first character of the text is passed; an empty string
                            // throws.
                            m.invoke(obj, v.toString().charAt(0));
                        } else {
                            // Strings and primitive booleans land here and are passed unchanged; a
                            // value whose class does not fit the parameter makes invoke throw.
                            m.invoke(obj, v);
                        }
                    }
                } else if (isObject(clazz)) {
                    // optJSONObject gives null for a missing key or a non-object value, leaving
                    // the property unset.
                    JSONObject j = jo.optJSONObject(paramName);
                    if (!isNull(j)) {
                        Object o = parseObject(j, clazz);
                        m.invoke(obj, o);
                    }
                } else {
                    // Only Map parameters can reach this branch, since isObject accepts every
                    // class the tests above reject.
                    throw new Exception("unknow type!");
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("JsonUtil", "ERROR", e);
            }
        }
    }

    /**
     * 判断是否为Json Null.
     */
    private static boolean isNull(Object o) {
        // A JSONObject argument is compared with JSONObject.NULL; anything else counts as null
        // only when it is the null reference, so a JSONArray never does.
        if (o instanceof JSONObject) {
            return JSONObject.NULL.equals(o);
        }
        return o == null;
    }

    /**
     * 判断是否为基本类型.
     */
    private static boolean isSingle(Class<?> clazz) {
        // char and Character count here through isString.
        return isBoolean(clazz) || isNumber(clazz) || isString(clazz);
    }

    /**
     * 判断是否为基本Boolean.
     */
    private static boolean isBoolean(Class<?> clazz) {
        return clazz != null
                && ((boolean.class.isAssignableFrom(clazz)) || (Boolean.class
                .isAssignableFrom(clazz)));
    }

    /**
     * 判断是否为基本Number.
     */
    private static boolean isNumber(Class<?> clazz) {
        // True for the six numeric primitives and every Number subclass, e.g. BigDecimal; char is
        // not included.
        return clazz != null
                && ((byte.class.isAssignableFrom(clazz))
                || (short.class.isAssignableFrom(clazz))
                || (int.class.isAssignableFrom(clazz))
                || (long.class.isAssignableFrom(clazz))
                || (float.class.isAssignableFrom(clazz))
                || (double.class.isAssignableFrom(clazz)) || (Number.class
                .isAssignableFrom(clazz)));
    }

    /**
     * 判断是否为基本String.
     */
    private static boolean isString(Class<?> clazz) {
        return clazz != null
                && ((String.class.isAssignableFrom(clazz))
                || (char.class.isAssignableFrom(clazz)) || (Character.class
                .isAssignableFrom(clazz)));
    }

    /**
     * 判断是否为Object.
     */
    private static boolean isObject(Class<?> clazz) {
        // Anything not scalar, array, collection or map counts as a bean, including Object, enums
        // and interfaces.
        return clazz != null
                && !(isSingle(clazz) || isArray(clazz) || isCollection(clazz) || isMap(clazz));
    }

    /**
     * 判断是否为Array.
     */
    private static boolean isArray(Class<?> clazz) {
        return clazz != null && clazz.isArray();
    }

    /**
     * 判断是否为Collection.
     */
    private static boolean isCollection(Class<?> clazz) {
        return clazz != null && Collection.class.isAssignableFrom(clazz);
    }

    /**
     * 判断是否为Map.
     */
    private static boolean isMap(Class<?> clazz) {
        return clazz != null && Map.class.isAssignableFrom(clazz);
    }

}
