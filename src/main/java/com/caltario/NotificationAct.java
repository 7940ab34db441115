/*
 * Shows one button that starts NotificationService each time it is pressed.
 */
package com.caltario;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.net.fendario.xrbridge.mini.R;

public class NotificationAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bestpbn);
		Button button = (Button) findViewById(R.id.button_getpln);
		button.setOnClickListener(mStartListener);

	}

	/**
	 * NotificationAct.this is needed because inside the anonymous listener, this refers to the
	 * listener, not a Context.
	 */
	private View.OnClickListener mStartListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startService(new Intent(NotificationAct.this,
					NotificationService.class));
		}
	};

}
