/*
 * The Builder collects the message, the two button texts and their listeners. create then inflates
 * the customdialog layout, fills it and wires each button to call its listener with the dialog and
 * BUTTON_POSITIVE or BUTTON_NEGATIVE. The Builder keeps the dialog its last create made, so cancel
 * and the button handlers act on that latest dialog.
 */
package cn.net.fendario.xrbridge.mini.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;

/**
 * Message dialog with up to two buttons (layout customdialog), made through its Builder; a
 * button that was not set is hidden.
 */
public class CustomDialog extends Dialog {

	private CustomDialog(Context context) {
		super(context, R.style.customdialogstyle);
	}

	public static class Builder {
		private Context context;
		private String message;
		private int positiveText;
		private int negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		/**
		 * Set by create and read by cancel and the button handlers, so create must run before
		 * cancel.
		 */
		private CustomDialog dialog;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			positiveText = textId;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			negativeText = textId;
			negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			dialog = new CustomDialog(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.customdialog, null);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			setButton((Button) layout.findViewById(R.id.positiveButton), positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			setButton((Button) layout.findViewById(R.id.negativeButton), negativeText, negativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * Dismisses the dialog made by create.
		 */
		public void cancel() {
			dialog.cancel();
		}

		private void setButton(Button button, int textId, final DialogInterface.OnClickListener listener, final int which) {
			// Visibility depends only on the listener: a text set with a null listener still
			// leaves the button hidden.
			if (listener == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(textId);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can tell the
					// two buttons apart.
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
