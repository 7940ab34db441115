/*
 * An empty public class with no fields or methods.
 */
package cn.net.fendario.xrbridge.mini.push;

public class PushClient {
	
}
