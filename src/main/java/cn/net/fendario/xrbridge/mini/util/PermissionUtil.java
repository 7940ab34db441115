/*
 * Declares an empty public class with no fields or methods.
 */
package cn.net.fendario.xrbridge.mini.util;

public class PermissionUtil {
}
