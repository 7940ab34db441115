/*
 * An empty class with no members.
 */
package cn.net.fendario.xrbridge.mini.myself;

public class LableActivity {
}
