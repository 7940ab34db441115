package io.rong.push.notification;

/**
 * Working replacement of the RongCloud IM SDK for this project: a push notification. The
 * replacement has no push service, so none is ever made.
 */
public class PushNotificationMessage {
}
