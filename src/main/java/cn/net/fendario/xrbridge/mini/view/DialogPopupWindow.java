/*
 * Shows a popup with a ViewPager of WebViews, one page per Pic, and a row of dots marking the
 * current page. The constructor inflates the layout, sets the popup's touch behaviour, wires the
 * close button and builds every page; the caller then sizes and places the popup with initShow.
 * type selects the mode: type 2 loads urlList and offers saving a page as an image on long press,
 * while other types load picList, and type 1 opens a page's link on tap. Page changes come back
 * through the OnPageChangeListener methods, which move the selected dot.
 */
package cn.net.fendario.xrbridge.mini.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.WebViewX5Activity;
import cn.net.fendario.xrbridge.mini.entity.RespPortalDynamic;
import cn.net.fendario.xrbridge.mini.util.SysUtil;
import cn.net.fendario.xrbridge.mini.util.ToastUtil;

import com.caltario.text.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DialogPopupWindow extends PopupWindow implements ViewPager.OnPageChangeListener{

	private View view;
	private ImageView iv_close;
	public LinearLayout ll_bottom;
	public ViewPager vp_info;
	/**
	 * Holds the type-2 pages; the constructor replaces the initial empty list with its argument,
	 * which may be null.
	 */
	private ArrayList<RespPortalDynamic.Pic> urlList=new ArrayList<RespPortalDynamic.Pic>();
	private ArrayList<RespPortalDynamic.Pic> picList;
	/**
	 * One WebView per page, built once in initData and shared with the adapter; the
	 * dismiss-listener override clears each one.
	 */
	private ArrayList<WebView> webList = new ArrayList<WebView>();
	private ArrayList<ImageView> imageList=new ArrayList<ImageView>();
	private LinearLayout ly_indicator;
	private int type;
	private Context context;

	public DialogPopupWindow(Context context,int type,ArrayList<RespPortalDynamic.Pic> urlList, ArrayList<RespPortalDynamic.Pic> picList) {
		super(context);
		this.type=type;
		this.context = context;
		this.urlList=urlList;
		this.picList=picList;
		initView();
	}

	private void initView() {
		// Any exception is only printed and leaves the popup partly built; for example, a failed
		// lookup before initData means no pages are created.
		try {
			view = LayoutInflater.from(context).inflate(R.layout.dialog_popuwindow, null);
			setContentView(view);
			initEvent();
			ly_indicator = (LinearLayout) view.findViewById(R.id.ly_indicator);
			iv_close = (ImageView) view.findViewById(R.id.iv_close);
			vp_info = (ViewPager) view.findViewById(R.id.vp_info);
			ll_bottom=(LinearLayout) view.findViewById(R.id.ll_bottom);
			vp_info.addOnPageChangeListener(this);
			iv_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * wh holds a width and a height, used as the area the popup is centred in; a width of zero
	 * shows nothing.
	 */
	@SuppressWarnings("deprecation")
	public void initShow(View view,double[] wh){
 		if(getContentView() != null){
 			double width = 0;
 			double height = 0;
 			if(wh[0] != 0){
 				// Width is 80% of the area, and the page keeps a 540:770 ratio with the bottom
 				// bar's natural height added. For example, wh = {1080, 1920} with a 100 px bar
 				// gives a popup 864 wide and 1232 + 100 = 1332 high, so margintop is (1920 - 1332)
 				// / 2 = 294 and marginleft is (1080 - 864) / 2 = 108.
 				width = wh[0]*0.8;
 				height = width/540*770;
 				// measure(0, 0) passes UNSPECIFIED specs, so getMeasuredHeight gives the bar's
 				// wrap-content height before layout.
 				ll_bottom.measure(0,0);
 				setWidth((int) width);
 				setHeight((int) (ll_bottom.getMeasuredHeight()+height));
 		        
 				int margintop = (int) ((wh[1] - getHeight())/2);
 				int marginleft =(int) ((wh[0] - getWidth())/2);
 				// showAsDropDown adds these offsets to the spot just below the anchor's left edge,
 				// so the anchor view decides where the centred box lands.
 				showAsDropDown(view,marginleft,margintop);
 			}
 		}
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		ly_indicator.removeAllViews();
		vp_info.removeAllViews();
		imageList.clear();
		int length=0;
		// The page count comes from whichever list is non-empty, urlList first, but the URL source
		// is picked by type; for type 2, urlList must have at least that many entries, and
		// otherwise picList must.
		if (urlList != null||picList!=null) {
			if(urlList != null &&urlList.size() > 0){
				length=urlList.size();
			}else if(picList!=null&&picList.size() > 0){
				length=picList.size();
			}
			for (int i = 0; i < length; i++) {
				WebView webView=new WebView(context);
				webView.setWebChromeClient(new WebChromeClient());
				webView.setWebViewClient(new WebViewClient());
				webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
				// 支持js脚本  
				WebSettings webSettings = webView.getSettings();  
				webSettings.setJavaScriptEnabled(true);  
				webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
				
				// SINGLE_COLUMN, together with a wide viewport and overview mode, scales each
				// page's content to the WebView's width.
				webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				webView.getSettings().setUseWideViewPort(true);
				webView.getSettings().setLoadWithOverviewMode(true);
				
				if(type==2){
					webView.loadUrl(urlList.get(i).getUrl());
				}else{
					webView.loadUrl(picList.get(i).getUrl());
				}
				
				webView.setHorizontalScrollBarEnabled(false);
				webView.setVerticalScrollBarEnabled(false);
				webList.add(webView);

				// 动态布局的方式实现轮播的小点
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				ImageView imageView = new ImageView(context);
				imageView.setImageResource(R.drawable.dot_unselect);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// Each dot is 25 by 25 raw pixels, not dp, with a 5-pixel gap on its right.
				params.width = 25;
				params.height = 25;
				params.rightMargin = 5;
				imageView.setLayoutParams(params);
				imageList.add(imageView);
				ly_indicator.addView(imageList.get(i));
			}
		}
		// With zero or one page the dots are hidden, which also turns off the updates in
		// onPageSelected; otherwise the first dot starts selected to match page 0.
		if(webList.size()<=1){
			ly_indicator.setVisibility(View.GONE);
		}else{
			ly_indicator.setVisibility(View.VISIBLE);
			imageList.get(0).setImageResource(R.drawable.dot_selected);
		}
		vp_info.setAdapter(new ViewPagerAdapter(webList));
	}

	private void initEvent() {
		setBackgroundDrawable(new ColorDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setTouchable(true);
		// The interceptor consumes ACTION_OUTSIDE events, so they stop before the popup's own
		// outside-touch handling; every other event goes on as usual.
		setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Only the dot at the selected position is filled and all others are reset, so exactly one
		// dot stays highlighted.
		if (ly_indicator.getVisibility()==View.VISIBLE){
			for (int j = 0; j < imageList.size(); j++) {
				if (j == position) {
					imageList.get(j).setImageResource(R.drawable.dot_selected);
				} else {
					imageList.get(j).setImageResource(R.drawable.dot_unselect);
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	class ViewPagerAdapter extends PagerAdapter {

		private List<WebView> list;

		public ViewPagerAdapter(List<WebView> list) {
			this.list = list;
		}

		// 获取当前加载的数目
		@Override
		public int getCount() {
			return list != null && list.size() > 0 ? list.size() : 0;
		}

		// 移除页面
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// 在PagerAdapter中是通过instantiateItem和destroyItem两个方法实现View的重用，
		// 也就是View对象的释放和复用。并且在调用instantiateItem之后，会通过isViewFromObject
		// (View view, Object object)返回值判断，object == view 即：当前显示的View
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			// Listeners are set again each time a page is instantiated, replacing the earlier
			// ones; an exception while setting them is printed, and the page is still added.
			try {
				//点击事件
				list.get(position).setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// A tap opens the page's link only in type 1, only when the link text getA
						// is non-empty, and not on a fast repeat; the title comes from getTi. A
						// popup with a single picture then closes itself. Returning false keeps
						// the WebView's own touch handling, such as scrolling and long press.
						if (event.getAction() == MotionEvent.ACTION_UP
								&& type == 1 && !SysUtil.isFastDoubleClick()&&picList.get(vp_info.getCurrentItem())!=null && !StringUtil.isEmptyOrNull(picList.get(position).getA())) {
							Intent it = new Intent(context,WebViewX5Activity.class);
							it.putExtra("title", picList.get(position).getTi());
							it.putExtra("url", picList.get(position).getA());
							context.startActivity(it);
							if(picList.size()==1){
								dismiss();
							}
						}
						return false;
					}
				});
				//长按事件（保存图片）
				list.get(position).setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						// Only type 2 offers saving, through a two-item dialog that slides in from
						// the bottom, where item 0 saves this page. Returning true consumes the
						// long press in every type.
						if (type == 2) {
							try {
								AlertDialog dialog = new AlertDialog.Builder(context).setItems(new String[]{context.getString(R.string.save_photo), context.getString(R.string.Cancel)}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int which) {
										if (which == 0) {
											saveImage(list.get(position));
										}
									}
								}).create();
								Window window = dialog.getWindow();  //使AlertDialog从底部进入
								window.setGravity(Gravity.BOTTOM);
								window.setWindowAnimations(R.style.anim_dialog);  //添加动画
								window.setBackgroundDrawable(new ColorDrawable());
								dialog.show();
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(context, context.getString(R.string.save_error), Toast.LENGTH_SHORT).show();
							}
						}
						return true;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The page must be attached to the container; returning the same WebView lets
			// isViewFromObject match it by identity.
			container.addView(list.get(position));// 很重要的一步
			return list.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and re-create all pages whenever the adapter
			// reports a change.
			return POSITION_NONE;
		}
	}

	//保存图片
	public void saveImage(WebView view){
		// capturePicture records the whole page content, not only the visible part; a picture with
		// no width or height gives nothing to save.
		Picture picture = view.capturePicture();
		if (picture.getWidth() <= 0 || picture.getHeight() <= 0) {
			ToastUtil.preventRepeatToast(context,context.getString(R.string.save_error),Toast.LENGTH_SHORT);
			return;
		}
		Bitmap b = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		picture.draw(c);
		// The image is saved as a JPEG at quality 90 in the public DCIM folder, named after the
		// current time in milliseconds; the scan broadcast then adds it to the media store so
		// galleries can see it.
		File appDir2 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File file=new File(appDir2, System.currentTimeMillis() + ".jpg");
		if(file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream fos = new FileOutputStream(file.getAbsoluteFile());
			if (fos != null) {
				b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.close();
				//更新至相册
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
				ToastUtil.preventRepeatToast(context,context.getString(R.string.save_success),Toast.LENGTH_SHORT);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.preventRepeatToast(context,context.getString(R.string.save_error),Toast.LENGTH_SHORT);
		}
	}

	//设置弹窗消失时的监听
	@Override
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		// The caches and histories are cleared at the moment a listener is set, not when the popup
		// is dismissed.
		super.setOnDismissListener(onDismissListener);
		//设置监听时清除webview的缓存和历史
		for (WebView webview:webList){
			webview.clearCache(true);
			webview.clearHistory();
		}
	}
}
