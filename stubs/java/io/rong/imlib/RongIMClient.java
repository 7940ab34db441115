package io.rong.imlib;

import io.rong.imlib.model.Message;

/**
 * Working replacement of the RongCloud IM SDK for this project: the callback and listener types of
 * the library; the state itself is kept by io.rong.imkit.RongIM.
 */
public class RongIMClient {

	public enum ErrorCode {
		NOT_CONNECTED
	}

	/**
	 * The SDK's listener declares onChanged(ConnectionStatus); this one declares no method.
	 */
	public interface ConnectionStatusListener {
		enum ConnectionStatus {
			CONNECTED, DISCONNECTED
		}
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	public abstract static class ResultCallback<T> {
		public abstract void onSuccess(T t);

		public abstract void onError(ErrorCode errorCode);
	}

	public abstract static class ConnectCallback extends ResultCallback<String> {
		public abstract void onTokenIncorrect();
	}

	public abstract static class OperationCallback {
		public abstract void onSuccess();

		public abstract void onError(ErrorCode errorCode);
	}

	public abstract static class SendMessageCallback {
		public abstract void onSuccess(Integer messageId);

		public abstract void onError(Integer messageId, ErrorCode errorCode);
	}
}
