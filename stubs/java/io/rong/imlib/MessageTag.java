package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Working replacement of the RongCloud IM SDK for this project: names a message content type
 * (value, the type's name on the wire) and how it is kept: ISPERSISTED contents are stored,
 * ISCOUNTED ones also count as unread.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
	int NONE = 0;
	int ISPERSISTED = 1;
	int ISCOUNTED = 2;

	String value();

	int flag();
}
