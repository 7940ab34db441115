/*
 * Shows a player's grade screen from the RespGetInfo passed as the "info" extra. With level
 * history, the last entry becomes the current level card and the earlier entries fill a one-row
 * horizontal grid, scrolled to its right end after layout; with none, a no-history panel with the
 * avatar is shown. useInfo then fills level icons, three progress bars parsed from "current,next"
 * strings and up to eight honour counters. upgrade opens UpgradeActivity once each time the level
 * rises past the value stored for this uid. Click handlers open WebActivity with the Mplmore URL
 * template filled in.
 */
package cn.net.fendario.xrbridge.mini.myself;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.WebActivity;
import cn.net.fendario.xrbridge.mini.entity.Cplevelhistory;
import cn.net.fendario.xrbridge.mini.entity.Mplmore;
import cn.net.fendario.xrbridge.mini.entity.RespGetInfo;
import cn.net.fendario.xrbridge.mini.match.GradeUtil;
import cn.net.fendario.xrbridge.mini.match.LastGradeAdapter;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.SysUtil;
import cn.net.fendario.xrbridge.mini.view.NoScrollGridView;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import java.util.ArrayList;

public class GradeDetailActivity extends Activity {
	private Context context;
	private TextView txtTitle;
	/**
	 * Avatar image address read from shared preferences under "picture_key"; used for the avatar
	 * on either branch and handed to the history adapter.
	 */
	private String url;
	/**
	 * Suffix of the preferences key "gradelevel"+uid, so each user keeps a separate last-seen
	 * level.
	 */
	private int uid;
	/**
	 * Kept as a field because scrollToBottom scrolls it after layout, outside onCreate.
	 */
	private HorizontalScrollView scrollView;

	private static final String TAG = "GradeDetailActivity";

	// 当前等级状态，0 表示无new标识
	private int curcplevelStatus = 0;

	/**
	 * Set once in onCreate and read again by upgrade; onCreate calls its getters before any null
	 * check, so the "info" extra must be present.
	 */
	private RespGetInfo info;
	private ArrayList<Cplevelhistory> list;
	/**
	 * May be null, in which case each of the four web handlers does nothing.
	 */
	private Mplmore mplmore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_grade_detail);

		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);// 10mins

		context = this;

		txtTitle = (TextView) this.findViewById(R.id.tv_headTitle);
		txtTitle.setText(context.getResources().getString(R.string.grade_detail));

		url = SharedPreferencesUtil.loadString(context, "picture_key");
		// Only used to build the per-user key that upgrade reads and writes.
		uid= SharedPreferencesUtil.loadInt(context, "uid");

		info = (RespGetInfo) getIntent().getSerializableExtra("info");

		// A copy of the list is changed in place below: its last entry is shown apart and then
		// removed before the grid is built.
		list = info.getCplevelhistory() == null ? null
				: new ArrayList<Cplevelhistory>(info.getCplevelhistory());
		mplmore = info.getMplmore();
		LinearLayout ll_nomatch = (LinearLayout) findViewById(R.id.ll_nomatch);
		scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);

		// Picks the new or no-new background below and is also passed to the adapter for the past
		// entries.
		curcplevelStatus = info.getCurcplevelstatus();

		// list不为空，有等级历史记录
		if (list != null && list.size()>0) {
			scrollView.setVisibility(View.VISIBLE);
			ll_nomatch.setVisibility(View.GONE);

			// 正在进行的等级
			Cplevelhistory data = list.get((list.size() - 1));

			TextView tv_line = (TextView) findViewById(R.id.tv_line);
			TextView tv_month = (TextView) findViewById(R.id.tv_month);

			// 根据线状态设置线条背景
			if (data.getLinestate() == 1) {
				tv_line.setBackgroundResource(R.drawable.grade_line);
			} else {
				tv_line.setBackgroundColor(Color.parseColor("#ff58a415"));
			}

			ImageView img_me = (ImageView) findViewById(R.id.img_me);

			// 底单背景，有new无new
			ImageView img_grade_bg = (ImageView) findViewById(R.id.img_grade_bg);

			ImageView img_grade = (ImageView) findViewById(R.id.img_grade);

			// 底部背景是否有new的标识
			if (curcplevelStatus == 0) {
				img_grade_bg.setBackgroundResource(R.drawable.grade_no_new_img);
			} else {
				img_grade_bg.setBackgroundResource(R.drawable.grade_jia_new_img);
			}

			// 加载头像
			ImageCacheMgr.getInstance().loadImage(url, img_me, 180,
					(Activity) context);

			// 根据等级设置等级图标
			if (data.getCplevel() == 1) {
				img_grade.setBackgroundResource(R.drawable.grade_jia_new);
			} else if (data.getCplevel() == 2) {
				img_grade.setBackgroundResource(R.drawable.grade_yi_new);
			} else if (data.getCplevel() == 3) {
				img_grade.setBackgroundResource(R.drawable.grade_bing_new);
			} else {
				img_grade.setBackgroundResource(R.drawable.grade_wu_new);
			}

			tv_month.setText(data.getMonth());

			// 将正在进行的等级移除

			list.remove(list.size() - 1);

			// Built after the removal, so the adapter only ever sees past entries, never the
			// current one.
			LastGradeAdapter adapterLast = new LastGradeAdapter(context, list,
					curcplevelStatus, url);

			NoScrollGridView listView = (NoScrollGridView) findViewById(R.id.listView);

			listView.setAdapter(adapterLast);

			// Passed the shortened size, so the width and column count match what the adapter
			// holds.
			setGridview(list.size(), listView, scrollView);

		} else {
			scrollView.setVisibility(View.GONE);
			ll_nomatch.setVisibility(View.VISIBLE);

			// 加载头像
			ImageView img_f = (ImageView) findViewById(R.id.img_f);

			ImageCacheMgr.getInstance().loadImage(url, img_f, 180, this);
		}
		// Both branches continue here: useInfo fills the level and points section whether or not
		// there is history, then upgrade may start UpgradeActivity on top of this screen.
		useInfo(info);
		upgrade();
	}

	// 设置动态设置GridView宽度
	private void setGridview(int size, NoScrollGridView lastListView,
			HorizontalScrollView scrollView) {
		// 获取屏幕密度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
		// GridView的宽度
		int allWidth = (int) (size * 80 * density);
		int itemWidth = (int) (80 * density);

		// The explicit pixel width lets the single row grow wider than the screen inside the
		// HorizontalScrollView instead of being squeezed to fit.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				allWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		// 设置GridView宽度
		lastListView.setLayoutParams(params);

		lastListView.setColumnWidth(itemWidth);// 每一项的宽度
		lastListView.setHorizontalSpacing(0);// 水平间距为0
		lastListView.setStretchMode(GridView.NO_STRETCH);// 不需要拉伸
		// 列数与项数相同，单行横向排列
		lastListView.setNumColumns(size);

		ViewTreeObserver vto2 = scrollView.getViewTreeObserver();
		// Fires after the next layout pass, when the grid's width is known; it removes itself at
		// once so the scroll happens only on the first pass, not on every later relayout.
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(
						this);
				scrollToBottom();
			}
		});
	}

	/**
	 * Opens MyRankingActivity with no extras.
	 */
	public void myRanking(View v) {
		Intent it = new Intent(context, MyRankingActivity.class);
		startActivity(it);
	}

	/**
	 * Replaces every "%d" in the Mplmore URL template with mp; for example a template ending in
	 * "id=%d" with mp 3 becomes "id=3". The page opens under the dsf title with sharing turned
	 * off.
	 */
	public void onDsf(View v) {
		if (mplmore != null) {
			Intent it = new Intent(context, WebActivity.class);
			it.putExtra("title", context.getResources().getString(R.string.dsf));
			it.putExtra("url", mplmore.getMplurl().replace("%d",
					"" + mplmore.getMp()));
			it.putExtra("isShare", "unShare");
			startActivity(it);
		}
	}

	/**
	 * Same template substitution as onDsf, using pos under the wzf title.
	 */
	public void onWzf(View v) {
		if (mplmore != null) {

			Intent it = new Intent(context, WebActivity.class);
			it.putExtra("title",
					context.getResources().getString(R.string.wzf));
			it.putExtra("url", mplmore.getMplurl().replace("%d",
					"" + mplmore.getPos()));
			it.putExtra("isShare", "unShare");
			startActivity(it);
		}
	}

	/**
	 * Same template substitution as onDsf, using exp under the jyz title.
	 */
	public void onJyf(View v) {
		if (mplmore != null) {
			Intent it = new Intent(context, WebActivity.class);
			it.putExtra("title",
					context.getResources().getString(R.string.jyf));
			it.putExtra("url", mplmore.getMplurl().replace("%d",
					"" + mplmore.getExp()));
			it.putExtra("isShare", "unShare");
			startActivity(it);
		}
	}

	// 查看等级图标
	public void onGrade(View v) {
		// Same template substitution as onDsf, using mpl under the grade title.
		if (mplmore != null) {
			Intent it = new Intent(context, WebActivity.class);
			it.putExtra("title",
					context.getResources().getString(R.string.grade));
			it.putExtra("url", mplmore.getMplurl().replace("%d",
					"" + mplmore.getMpl()));
			it.putExtra("isShare", "unShare");
			startActivity(it);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause in onPause, so the statistics session covers only the
		// time this screen is in the foreground.
		StatService.onResume(this);

	}

	/**
	 * Reads the last level stored for this uid and acts only when the current master point level
	 * is strictly higher; an equal or lower level does nothing.
	 */
	private void upgrade() {
		int gradelevel = SharedPreferencesUtil.loadInt(context, "gradelevel"+uid);

		if (info.getMasterpointlevel() > gradelevel) {
			// Saved before the start, so the next onCreate at the same level finds them equal and
			// does not show the upgrade screen again.
			SharedPreferencesUtil.saveInt(context, "gradelevel"+uid,
					info.getMasterpointlevel());
			Intent it = new Intent(context, UpgradeActivity.class);
			it.putExtra("mpl", info.getMasterpointlevel());
			startActivity(it);
		}
	}

	/**
	 * Closes this screen and returns to the previous one.
	 */
	public void toBack(View v) {
		finish();
	}

	/**
	 * The new Handler uses the calling thread's looper, which is the main thread here. The posted
	 * fullScroll runs after the current layout callback returns and moves the view to the last
	 * grid column.
	 */
	public void scrollToBottom() {
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_RIGHT);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * 显示等级、积分进度和荣誉信息
	 */
	private void useInfo(RespGetInfo info) {
		if (info != null) {
			ImageView img_level = (ImageView) findViewById(R.id.img_level);
			TextView tv_level = (TextView) findViewById(R.id.tv_level);

			TextView tv_jyz = (TextView) findViewById(R.id.jyz);
			TextView tv_dsf = (TextView) findViewById(R.id.dsf);
			TextView tv_wzf = (TextView) findViewById(R.id.wzf);

			TextView pksl = (TextView) findViewById(R.id.pksl);
			TextView pkcc = (TextView) findViewById(R.id.pkcc);

			TextView tv_jyz_bg = (TextView) findViewById(R.id.tv_jyz_bg);
			TextView tv_jyz_next = (TextView) findViewById(R.id.tv_jyz_next);
			ImageView img_jyz = (ImageView) findViewById(R.id.img_jyz);

			TextView tv_dsf_bg = (TextView) findViewById(R.id.tv_dsf_bg);
			TextView tv_dsf_next = (TextView) findViewById(R.id.tv_dsf_next);
			ImageView img_dsf = (ImageView) findViewById(R.id.img_dsf);

			TextView tv_wzf_bg = (TextView) findViewById(R.id.tv_wzf_bg);
			TextView tv_wzf_next = (TextView) findViewById(R.id.tv_wzf_next);
			ImageView img_wzf = (ImageView) findViewById(R.id.img_wzf);

			// 当前等级及下一等级图标
			GradeUtil.setDsf(info.getMasterpointlevel(), tv_level, img_level);
			GradeUtil.setDsf(info.getMasterpointlevel() + 1, tv_jyz_next,
					img_jyz);
			GradeUtil.setDsf(info.getMasterpointlevel() + 1, tv_dsf_next,
					img_dsf);
			GradeUtil.setDsf(info.getMasterpointlevel() + 1, tv_wzf_next,
					img_wzf);

			// Each points string holds "current,next"; with fewer than two parts that bar keeps
			// its layout values. For example "30,100" shows "30/100", sizes the bar to
			// GradeUtil.getNextValue("30","100") dp, and shifts the next-level label right by
			// getNextImage converted to px minus 10.
			String[] jyzs = info.getExppoint().split(",");

			if (jyzs.length > 1) {
				String jyz = jyzs[0];
				String jyzn = jyzs[1];
				tv_jyz.setText(jyz + "/" + jyzn);
				ViewGroup.LayoutParams p = tv_jyz_bg.getLayoutParams();
				long width = GradeUtil.getNextValue(jyz, jyzn);
				// Only the experience bar is capped, at 150 dp before conversion; the master and
				// position bars use the raw value.
				p.width = SysUtil.dip2px(context, width > 150 ? 150 : width);
				tv_jyz_bg.setLayoutParams(p);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				int w = SysUtil
						.dip2px(context, GradeUtil.getNextImage(jyz, jyzn)) - 10;
				// The 10 px offset can push small values below zero; clamping keeps the left
				// margin at zero or more.
				if (w < 0) {
					w = 0;
				}
				params.setMargins(w, 0, 0, 0);
				tv_jyz_next.setLayoutParams(params);
			}

			String[] dsfs = info.getMasterpoint().split(",");

			if (dsfs.length > 1) {
				String dsf = dsfs[0];
				String dsfn = dsfs[1];
				tv_dsf.setText(dsf + "/" + dsfn);
				ViewGroup.LayoutParams p = tv_dsf_bg.getLayoutParams();
				long width = GradeUtil.getNextValue(dsf, dsfn);
				p.width = SysUtil.dip2px(context, width);
				tv_dsf_bg.setLayoutParams(p);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				int w = SysUtil
						.dip2px(context, GradeUtil.getNextImage(dsf, dsfn)) - 10;
				if (w < 0) {
					w = 0;
				}
				params.setMargins(w, 0, 0, 0);
				tv_dsf_next.setLayoutParams(params);
			}

			String[] wzfs = info.getPositionpoint().split(",");

			if (wzfs.length > 1) {
				String wzf = wzfs[0];
				String wzfn = wzfs[1];
				tv_wzf.setText(wzf + "/" + wzfn);
				ViewGroup.LayoutParams p = tv_wzf_bg.getLayoutParams();
				long width = GradeUtil.getNextValue(wzf, wzfn);
				p.width = SysUtil.dip2px(context, width);
				tv_wzf_bg.setLayoutParams(p);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				int w = SysUtil
						.dip2px(context, GradeUtil.getNextImage(wzf, wzfn)) - 10;
				if (w < 0) {
					w = 0;
				}
				params.setMargins(w, 0, 0, 0);
				tv_wzf_next.setLayoutParams(params);
			}

			pksl.setText(info.getPkwin());
			pkcc.setText(info.getPknum());

			// Honour counts come as a comma list filled in fixed order into eight rows. Each
			// present entry makes its row visible and shows "×" plus the value; entries past the
			// eighth are ignored.
			String honor = info.getHonor();
			if(honor!=null){
				String[] honors = honor.split(",");
				if (honors.length >= 1) {
					LinearLayout zylayout = (LinearLayout) findViewById(R.id.zylayout);
					zylayout.setVisibility(View.VISIBLE);
					TextView zytxt = (TextView) findViewById(R.id.zytxt);
					ImageView zyimg = (ImageView) findViewById(R.id.zyimg);
					zytxt.setText("×" + honors[0]);
					if ("0".equals(honors[0])) {
						// An exact "0" dims both parts: black text at alpha 55 of 255, and the
						// icon at 100 on ImageView's 0–255 alpha scale.
						zytxt.setTextColor(Color.argb(55, 0, 0, 0));
						zyimg.setAlpha(100);
					}
				}
				if (honors.length >= 2) {
					LinearLayout bylayout = (LinearLayout) findViewById(R.id.bylayout);
					bylayout.setVisibility(View.VISIBLE);
					TextView bytxt = (TextView) findViewById(R.id.bytxt);
					ImageView byimg = (ImageView) findViewById(R.id.byimg);
					bytxt.setText("×" + honors[1]);
					if ("0".equals(honors[1])) {
						bytxt.setTextColor(Color.argb(55, 0, 0, 0));
						byimg.setAlpha(100);
					}
				}
				if (honors.length >= 3) {
					LinearLayout thlayout = (LinearLayout) findViewById(R.id.thlayout);
					thlayout.setVisibility(View.VISIBLE);
					TextView thtxt = (TextView) findViewById(R.id.thtxt);
					ImageView thimg = (ImageView) findViewById(R.id.thimg);
					thtxt.setText("×" + honors[2]);
					if ("0".equals(honors[2])) {
						thtxt.setTextColor(Color.argb(55, 0, 0, 0));
						thimg.setAlpha(100);
					}
				}
				if (honors.length >= 4) {
					LinearLayout jslayout = (LinearLayout) findViewById(R.id.jslayout);
					jslayout.setVisibility(View.VISIBLE);
					TextView jstxt = (TextView) findViewById(R.id.jstxt);
					ImageView jsimg = (ImageView) findViewById(R.id.jsimg);
					jstxt.setText("×" + honors[3]);
					if ("0".equals(honors[3])) {
						jstxt.setTextColor(Color.argb(55, 0, 0, 0));
						jsimg.setAlpha(100);
					}
				}
				if (honors.length >= 5) {
					LinearLayout jrlayout = (LinearLayout) findViewById(R.id.jrlayout);
					jrlayout.setVisibility(View.VISIBLE);
					TextView jrtxt = (TextView) findViewById(R.id.jrtxt);
					ImageView jrimg = (ImageView) findViewById(R.id.jrimg);
					jrtxt.setText("×" + honors[4]);
					if ("0".equals(honors[4])) {
						jrtxt.setTextColor(Color.argb(55, 0, 0, 0));
						jrimg.setAlpha(100);
					}
				}
				if (honors.length >= 6) {
					LinearLayout xclayout = (LinearLayout) findViewById(R.id.xclayout);
					xclayout.setVisibility(View.VISIBLE);
					TextView xctxt = (TextView) findViewById(R.id.xctxt);
					ImageView xcimg = (ImageView) findViewById(R.id.xcimg);
					xctxt.setText("×" + honors[5]);
					if ("0".equals(honors[5])) {
						xctxt.setTextColor(Color.argb(55, 0, 0, 0));
						xcimg.setAlpha(100);
					}
				}
				if (honors.length >= 7) {
					LinearLayout lmlayout = (LinearLayout) findViewById(R.id.lmlayout);
					lmlayout.setVisibility(View.VISIBLE);
					TextView lmtxt = (TextView) findViewById(R.id.lmtxt);
					ImageView lmimg = (ImageView) findViewById(R.id.lmimg);
					lmtxt.setText("×" + honors[6]);
					if ("0".equals(honors[6])) {
						lmtxt.setTextColor(Color.argb(55, 0, 0, 0));
						lmimg.setAlpha(100);
					}
				}
				if (honors.length >= 8) {
					LinearLayout qqlayout = (LinearLayout) findViewById(R.id.qqlayout);
					qqlayout.setVisibility(View.VISIBLE);
					TextView qqtxt = (TextView) findViewById(R.id.qqtxt);
					ImageView qqimg = (ImageView) findViewById(R.id.qqimg);
					qqtxt.setText("×" + honors[7]);
					if ("0".equals(honors[7])) {
						qqtxt.setTextColor(Color.argb(55, 0, 0, 0));
						qqimg.setAlpha(100);
					}
				}
			}
		}
	}

}
