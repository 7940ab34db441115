package io.rong.imkit.widget.provider;

import android.widget.EditText;

/**
 * Working replacement of the RongCloud IM SDK for this project: the text box of the conversation
 * shown last (RongContext's primary input provider).
 */
public class TextInputProvider extends InputProvider.MainInputProvider {
	private EditText editText;

	public void setEditText(EditText editText) {
		this.editText = editText;
	}

	public void setEditTextContent(CharSequence content) {
		editText.setText(content);
		editText.setSelection(editText.length());
	}
}
