/*
 * Shows a swipeable series of full-screen guide pages and then hands off to LoginActivity with the
 * extra "health" set to 1. onCreate loads four slide animations, picks the page images and builds
 * one inflated page per image inside the ViewFlipper; initFlipperImage tags each page with its
 * index. Touches reach a single GestureDetector both through the flipper's touch listener and
 * through dispatchTouchEvent, and onFling uses the current page's tag to decide whether to move or
 * leave. Leaving happens on a forward fling from the last page, a backward fling from the first
 * page, or a tap on any page's close button.
 */
package cn.net.fendario.xrbridge.mini;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import java.util.HashMap;
import java.util.Map;

public class StartPageActivity extends Activity {
	private ViewFlipper viewFlipper;
	private Animation rightInAnimation;
	private Animation rightOutAnimation;
	private Animation leftInAnimation;
	private Animation leftOutAnimation;
	private GestureDetector detector;
	private LinearLayout dotLayout;
	private ImageView[] mImageViews;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_startpage);
		// The value comes from the launching Intent's "type" extra, with 0 when absent, and is
		// kept in a static field.
		type = getIntent().getIntExtra("type", 0);
		handler = new Handler();
		context = this;
		// myOnGestureListener is an instance-field initializer, so it already exists when this
		// constructor runs.
		detector = new GestureDetector(myOnGestureListener);

		leftInAnimation = AnimationUtils.loadAnimation(this, R.anim.left_in);
		leftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.left_out);
		rightInAnimation = AnimationUtils.loadAnimation(this, R.anim.right_in);
		rightOutAnimation = AnimationUtils
				.loadAnimation(this, R.anim.right_out);
		// Each branch assigns the same four drawables, so type does not change which pages appear.
		if (type == 1) {
			imgs = new Integer[] { R.drawable.first_1, R.drawable.first_2,
					R.drawable.first_3, R.drawable.first_4 };
		} else if (type == 2) {
			imgs = new Integer[] { R.drawable.first_1, R.drawable.first_2,
					R.drawable.first_3, R.drawable.first_4 };
		} else {
			imgs = new Integer[] { R.drawable.first_1, R.drawable.first_2,
					R.drawable.first_3, R.drawable.first_4 };
		}
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		viewFlipper.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning the detector's result lets the flipper keep receiving the rest of a
				// gesture after ACTION_DOWN.
				return detector.onTouchEvent(event);
			}
		});
		initFlipperImage();
	}

	/**
	 * 为每张引导图添加一页，页序号存于 tag
	 */
	private void initFlipperImage() {
		// With four images this adds pages tagged 0, 1, 2 and 3, in that display order.
		for (int i = 0; i < imgs.length; i++) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.startpage, null);
			RelativeLayout image = (RelativeLayout) view
					.findViewById(R.id.image);
			image.setBackgroundResource(imgs[i]);
			Button btn_close = (Button) view.findViewById(R.id.close);
			// Every page gets the same close listener, so the guide can be left from any page.
			btn_close.setOnClickListener(closeClickListener);

			// onFling reads this tag to learn the displayed page's position.
			view.setTag(i);
			viewFlipper.addView(view);
		}

	}

	private boolean isLast;
	GestureDetector.OnGestureListener myOnGestureListener = new GestureDetector.OnGestureListener() {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		// viewFlipper滚动时触发
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on down lets the detector track the gesture through to a fling.
			return true;
		}

		// 滑动结束时触发
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			int currentId = (Integer) viewFlipper.getCurrentView().getTag();
			// Pages added by initFlipperImage carry tags from 0 to imgs.length-1. Any page tagged
			// -1 makes the fling be ignored.
			if (currentId == -1) {
				return false;
			}

			Log.i("", "onFling CurrentView.getTag()=" + currentId);

			// A horizontal travel of more than 120 pixels counts as a swipe. For example, starting
			// at x=500 and ending at x=300 gives 200, which moves forward.
			if ((e1.getX() - e2.getX()) > 120) {
				viewFlipper.setInAnimation(leftInAnimation);
				viewFlipper.setOutAnimation(leftOutAnimation);
				// With four images, a forward swipe on tag 3 opens LoginActivity instead of
				// advancing.
				if (currentId < imgs.length - 1) {
					viewFlipper.showNext();

				} else {
					isLast = true;
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("health", 1);
					startActivity(intent);
					finish();
				}

				return true;
			} else if ((e1.getX() - e2.getX()) < -120) {
				viewFlipper.setInAnimation(rightInAnimation);
				viewFlipper.setOutAnimation(rightOutAnimation);
				// showPrevious runs before the check. On tag 0 the flipper wraps to the last page
				// just before LoginActivity is started and this activity finishes.
				viewFlipper.showPrevious();
				if (currentId <= 0) {
					isLast = true;
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("health", 1);
					startActivity(intent);
					finish();
				}
				return true;
			}

			return false;
		}
	};

	private View.OnClickListener closeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("health", 1);
			startActivity(intent);
			finish();
		}
	};

	private Integer[] imgs;
	public static Map<String, Drawable> imagesMap = new HashMap<String, Drawable>();
	public static Context context;
	public static Handler handler;
	private static int type;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch in the window, including touches over the close buttons, is fed to the
		// detector. The event is still passed on normally.
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
