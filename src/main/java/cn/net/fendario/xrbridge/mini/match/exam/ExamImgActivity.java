/*
 * Full-screen swipeable viewer for the image strings in the imgs extra, opened on the one named by
 * img. Each page is a fresh ImageView filled by ImageCacheMgr, and a tap on it finishes the
 * activity. A counter is updated from the page-change listener and once after setup.
 */
package cn.net.fendario.xrbridge.mini.match.exam;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;

import java.util.ArrayList;

/**
 * 题目图片浏览：左右滑动查看 imgs，从点击的图片 img 开始，点击图片关闭
 */
public class ExamImgActivity extends Activity {
	private ArrayList<String> imgs;
	private TextView tv_image_index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_exam_img);
		// Must not be null: getCount and showIndex call size on it without a check.
		imgs = getIntent().getStringArrayListExtra("imgs");
		tv_image_index = (TextView) findViewById(R.id.tv_image_index);
		ViewPager vp = (ViewPager) findViewById(R.id.vp_image_browser);
		vp.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imgs.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(ExamImgActivity.this);
				ImageCacheMgr.getInstance().loadImage(imgs.get(position), iv);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages are built and removed on demand, so only pages near the current one exist
				// at any time.
				container.removeView((View) object);
			}
		});
		vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// indexOf gives -1 when img is missing or not in imgs, and ViewPager then clamps the index
		// to the first page.
		vp.setCurrentItem(imgs.indexOf(getIntent().getStringExtra("img")));
		// onPageSelected fires only when the page changes, so the starting counter is set here;
		// reading getCurrentItem also shows the clamped page.
		showIndex(vp.getCurrentItem());
	}

	/**
	 * 显示当前第几张，如 2/3
	 */
	private void showIndex(int position) {
		// Position 0 of 5 images shows 1/5.
		tv_image_index.setText((position + 1) + "/" + imgs.size());
	}
}
