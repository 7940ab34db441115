/*
 * Checked exception, so callers must catch or declare it; its four constructors pass the message
 * and cause straight to Exception.
 */
package cn.net.fendario.xrbridge.mini.entity;

public class JsonErrorException extends Exception {

public JsonErrorException() {

	}

public JsonErrorException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

public JsonErrorException(String detailMessage) {
		super(detailMessage);
	}

public JsonErrorException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * Fixed serialization version for this exception class.
	 */
	private static final long serialVersionUID = 4247930666980818267L;

	
}
