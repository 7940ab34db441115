/*
 * Shows a sign-up form for one match, built from a RespSignPut passed in the launching Intent. It
 * collects text fields, an optional code, an optional photo and a choice of points or coins, then
 * posts the sign-up on a background thread. onCreate builds one EditText per realinfo entry and
 * mirrors each field's trimmed text into ets, which onSignUp validates and joins. onSignup sends
 * the request off the main thread and may then upload the photo. The Handler reports the outcome
 * and either re-enables the button or finishes through back with result 0, 1 or 2; way, matchpoint
 * and photo are shared between the UI callbacks and the worker thread.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.XRBridge;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.entity.RespSignPut;
import cn.net.fendario.xrbridge.mini.entity.SignUpDes;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.ImgUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.MyDialogSelectListener;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.PicListener;
import cn.net.fendario.xrbridge.mini.util.SysUtil;
import cn.net.fendario.xrbridge.mini.view.SwitchButton;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 报名详情
 */
public class SignUpDetailActivity extends Activity implements MyDialogSelectListener, PicListener, CompoundButton.OnCheckedChangeListener {

	private static final String TAG = "SignUpDetailActivity";

	/**
	 * Loaded from shared preferences in onCreate and sent with every request.
	 */
	private int uid;
	private String sessionid;

	/**
	 * Sign-up settings read from the "resp" Serializable extra; onCreate dereferences it without a
	 * check, so the caller must supply it.
	 */
	private RespSignPut resp;
	private Context context;

	private String cmid;
	/**
	 * Echoed unchanged in the result Intent by back.
	 */
	private int index;

	private ArrayList<SignUpDes> realinfo;
	/**
	 * A value of 1 shows the photo section; onSignUp demands a photo whenever this is above 0,
	 * while the upload runs only when it equals 1.
	 */
	private int cardphoto;
	private String carddes;
	private String name;
	/**
	 * Points to spend, set by onCheckedChanged; stays 0 until the switch is turned on and is sent
	 * as 0 when way is 1.
	 */
	private int matchpoint;

	private Button btn_signup;
	private LinearLayout ll_img;
	private LinearLayout ll_tip;
	private RelativeLayout rl_csd;
	private RelativeLayout rl_coin;
	private TextView tv_csd;
	private TextView tv_coin;
	private TextView tv_match_coin;
	private TextView tv_tip;
	private TextView tv_way;
	private EditText et_code;
	private ImageView faceImage;
	private RelativeLayout rl_way;

	/**
	 * Labels for the picture-source dialog; the chosen position reaches refreshActivity as num.
	 */
	private String[] items = null;

	/**
	 * Holds one entry per realinfo item at the same position, so onSignUp can pair ets.get(i) with
	 * realinfo.get(i).
	 */
	private ArrayList<String> ets = new ArrayList<String>();

	private Dialog waitDialog;

	/**
	 * Set to uid + ".jpg" in onCreate and used as the file name both when picking the picture and
	 * when uploading it.
	 */
	private static String IMG_NAME;
	
	/**
	 * Bitmap set by updateImgView; null until a picture has been chosen.
	 */
	private Bitmap photo;
	
	/**
	 * Stays 0 when setcm is 0 and no choice is offered; 1 means code entry, 2 means coin entry,
	 * and onCreate starts at 1 when setcm is not 0.
	 */
	private int way = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_signup_detail);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		et_code = (EditText) findViewById(R.id.et_code);
		tv_coin = (TextView) findViewById(R.id.tv_coin);
		tv_match_coin = (TextView) findViewById(R.id.tv_match_coin);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		tv_csd = (TextView) findViewById(R.id.tv_csd);
		tv_way = (TextView) findViewById(R.id.tv_way);
		faceImage = (ImageView) findViewById(R.id.face);
		rl_coin = (RelativeLayout) findViewById(R.id.rl_coin);
		rl_csd = (RelativeLayout) findViewById(R.id.rl_csd);
		rl_way = (RelativeLayout) findViewById(R.id.rl_way);
		ll_img = (LinearLayout) findViewById(R.id.ll_img);
		ll_tip = (LinearLayout) findViewById(R.id.ll_tip);
		context = this;

		items = new String[] { context.getResources().getString(R.string.select_local_pic), context.getResources().getString(R.string.photo) };

		uid = SharedPreferencesUtil.loadInt(this, "uid");
		sessionid = SharedPreferencesUtil.loadString(this, "sessionid");

		cmid = getIntent().getStringExtra("cmid");
		index = getIntent().getIntExtra("index", 0);
		IMG_NAME = uid + ".jpg";
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		txtTitle.setText(getIntent().getStringExtra("title"));
		resp = (RespSignPut) getIntent().getSerializableExtra("resp");

		realinfo = resp.getRealinfo();
		cardphoto = resp.getCardphoto();
		carddes = resp.getCarddes();
		name = resp.getName();

		btn_signup = (Button) findViewById(R.id.btn_signup);

		SwitchButton setcsd = (SwitchButton) findViewById(R.id.setcsd);
		setcsd.setOnCheckedChangeListener(this);

		if (realinfo != null && realinfo.size() > 0) {
			InputFilter[] filters = { new InputFilter.LengthFilter(100) };
			for (int i = 0; i < realinfo.size(); i++) {
				// Pre-fills with empty strings so that the watcher's ets.set(i, ...) and
				// onSignUp's ets.get(i) stay in range even for fields the user never touches.
				ets.add(i, "");
			}
			for (int i = 0; i < realinfo.size(); i++) {
				SignUpDes des = realinfo.get(i);
				// Copies the loop counter into a final local so each anonymous watcher writes its
				// own slot; it shadows the index field.
				final int index = i;
				final EditText ed = new EditText(this);
				ed.setHint(des.getDes() + "");
				// A field flagged as the name field is filled with the known name and made
				// non-focusable; ets is set directly because setText runs before the watcher is
				// attached.
				if (des.getIsname() == 1 && !StringUtil.isEmptyOrNull(name)) {
					ed.setText(name);
					ets.set(i, name);
					ed.setFocusable(false);
				}
				ed.setBackgroundResource(R.drawable.item_list_up_unselected);
				ed.setGravity(Gravity.CENTER_VERTICAL);
				ed.setFilters(filters);
				ed.setSingleLine();
				ed.setTextSize(15);
				ed.setTextColor(Color.parseColor("#212121"));
				ed.setPadding(SysUtil.dip2px(context, 10), 0, SysUtil.dip2px(context, 10), 0);
				LinearLayout relativeLayout = (LinearLayout) findViewById(R.id.eds);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				relativeLayout.addView(ed, layoutParams);

				ed.addTextChangedListener(new TextWatcher() {
					@Override
					public void afterTextChanged(Editable s) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Stores the trimmed text on every change, so ets always matches the
						// current content of field i.
						ets.set(index, ed.getText().toString().trim());
					}
				});
			}
		}

		if (1 == resp.getMatchcode()) {
			et_code.setVisibility(View.VISIBLE);
		}

		// With setcm 0 the coin rows are shown at once; otherwise the user starts on code entry
		// and can switch with changeWay.
		if (resp.getSetcm() == 0) {
			setCoin(resp.getCoinnum());
		} else {
			way = 1;
			rl_way.setVisibility(View.VISIBLE);
			et_code.setVisibility(View.VISIBLE);
		}

		if (cardphoto == 1) {
			ll_img.setVisibility(View.VISIBLE);
			ll_tip.setVisibility(View.VISIBLE);
			tv_tip.setText(carddes);
		}
	}

	/**
	 * Any negative argument hides both rows; any other value shows the coin row, plus the points
	 * row when the user has points. The argument is only compared against -1 and all texts come
	 * from resp, so changeWay uses -1 to hide and 1 to show.
	 */
	private void setCoin(int coin) {
		if (coin > -1) {
			if (resp.getMatchpoint() > 0) {
				rl_csd.setVisibility(View.VISIBLE);
				tv_csd.setText("桥豆（可用" + resp.getMatchpoint() + "个）");
			}
			rl_coin.setVisibility(View.VISIBLE);
			tv_coin.setText(context.getResources().getString(R.string.kou_keyong) + resp.getCoinnum() + context.getResources().getString(R.string.qb_right));
			tv_match_coin.setText(resp.getMatchcoinnum() + context.getResources().getString(R.string.qb));
		} else {
			rl_csd.setVisibility(View.GONE);
			rl_coin.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * The dialog's choice returns to this activity through refreshActivity.
	 */
	public void onImg(View v) {
		DialogUtil.itemDialog(context, items, "img", this);
	}

	/**
	 * Position 0 selects code entry (way 1): it shows the code field and hides the coin rows.
	 * Position 1 selects coin entry (way 2): it hides the code field and shows the coin rows.
	 * Re-picking the current way changes nothing.
	 */
	public void changeWay(View v) {
		new AlertDialog.Builder(context).setItems(new String[] { context.getResources().getString(R.string.mpwd_join), context.getResources().getString(R.string.money_join) }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					if (way != 1) {
						way = 1;
						tv_way.setText(context.getResources().getString(R.string.mpwd_join));
						et_code.setVisibility(View.VISIBLE);
						setCoin(-1);
					}
				} else {
					if (way != 2) {
						way = 2;
						tv_way.setText(context.getResources().getString(R.string.money_join));
						et_code.setVisibility(View.GONE);
						setCoin(1);
					}
				}
			}
		}).show();
	}

	// 报名操作
	public void onSignUp(View v) {
		// Values are joined in realinfo order with "|"; for example "Li" followed by an empty
		// optional field gives "Li|".
		String realinfoStr = "";
		String code = null;
		if (realinfo != null && realinfo.size() > 0) {
			for (int i = 0; i < realinfo.size(); i++) {
				SignUpDes des = realinfo.get(i);
				String info = ets.get(i);
				// The first required field left empty stops the submit with a toast naming that
				// field.
				if (des.getMust() == 1 && StringUtil.isEmptyOrNull(info)) {
					Toast.makeText(getApplicationContext(), des.getName() + context.getResources().getString(R.string.notnull), Toast.LENGTH_SHORT).show();
					return;
				} else {
					if (i == 0) {
						realinfoStr = info.trim();
					} else {
						realinfoStr += "|" + info.trim();
					}
				}
			}
		}
		// A code is required when setcm is 0 and matchcode is positive, or when setcm is 1 on code
		// entry; with setcm 1 on coin entry the code stays null.
		if ((resp.getSetcm() == 0 && resp.getMatchcode() > 0) || resp.getSetcm() == 1 && way == 1) {
			code = et_code.getText().toString().trim();
			if (StringUtil.isEmptyOrNull(code)) {
				Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.mpwd_notnull), Toast.LENGTH_LONG).show();
				return;
			}
		}
		// When a photo is required but none was chosen, only a toast is shown and nothing is sent.
		if (cardphoto > 0 && photo == null) {
			Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.photo_notnull), Toast.LENGTH_LONG).show();
		} else {
			onSignup(realinfoStr, code);
		}

	}

	/**
	 * 拍照或者选择本地图片后结果返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to ImgUtil.picBack whatever its resultCode, with this as the
		// PicListener whose updateImgView can receive the image.
		ImgUtil.picBack(requestCode, this, data, IMG_NAME, this);
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 报名操作
	private void onSignup(final String realinfoStr, final String code) {
		try {
			// With no network nothing is sent, and the button stays clickable.
			if (NetUtil.checkNet(this)) {
				// Disabling the button blocks a second submit while the request runs; the handler
				// re-enables it on every failure path.
				btn_signup.setClickable(false);
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("realinfo", realinfoStr);
							bodyMap.put("matchpoint", matchpoint);
							bodyMap.put("matchcode", code);
							bodyMap.put("cmid", cmid);
							bodyMap.put("deviceid", XRBridge.getDeviceId(context));
							// Both values were added as collected and are now overridden: way 1
							// sends zero points, way 2 sends a null code, and way 0 keeps both.
							if (way == 1) {
								bodyMap.put("matchpoint", 0);
							}
							if (way == 2) {
								bodyMap.put("matchcode", null);
							}
							String msg = InterfaceUtil.sendRequest(context, "cpmatch/sign", bodyMap);
							RespRcodeMsg resp = JsonUtil.deserializeObject(msg, RespRcodeMsg.class, null);

							// 返回消息
							Message msgs = new Message();
							// what 0 carries a parsed response to the handler; -1 makes it show a
							// generic error instead.
							msgs.what = 0;
							msgs.obj = resp;
							if ("0000".equals(resp.getRcode())) {
								// The upload runs only after the sign-up returns "0000" and only
								// when cardphoto is exactly 1; arg2 = 1 makes the handler finish
								// with result 2.
								if (cardphoto == 1) {
									Map<String, String> bodyMap2 = new HashMap<String, String>();
									bodyMap2.put("uid", "" + uid);
									bodyMap2.put("cmid", cmid);
									// 上传身份证照片
									String respStr = InterfaceUtil.sendRequestFile(context, "https://learn.example/badmin_1.0.5/", "cpsigncardphotoupload/", IMG_NAME, photo, bodyMap2);
									RespRcodeMsg resp2 = JsonUtil.deserializeObject(respStr, RespRcodeMsg.class, null);
									if ("0000".equals(resp2.getRcode())) {
										msgs.arg2 = 1;
									} else if ("9998".equals(resp2.getRcode())) {
										// Copies the upload's "9998" onto the sign-up response, so
										// the handler treats it as a non-success and passes it to
										// InterfaceUtil.defaultResultCode.
										resp.setRcode("9998");
									} else {
										Log.e(TAG, "上传失败");
										// Any other upload outcome yields a generic error, even
										// though the sign-up itself returned "0000".
										msgs.what = -1;
									}
								}
							}
							handler.sendMessage(msgs);
						} catch (Exception e) {
							// Any exception during the request or parsing still reaches the
							// handler, which dismisses the dialog and re-enables the button; the
							// exception is reported through FaultCollectUtil.
							handler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();
			}
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}

	}

	// 关闭键返回
	public void toBack(View v) {
		back(0);
	}

	/**
	 * Created during field initialisation, so it is bound to the main thread's Looper; each
	 * message first dismisses the wait dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespRcodeMsg resp = (RespRcodeMsg) msg.obj;
				if ("0000".equals(resp.getRcode())) {
					// Result 2 means the sign-up and the photo upload both returned "0000"; result
					// 1 means only the sign-up ran.
					if (msg.arg2 == 1) {
						back(2);
					} else {
						back(1);
					}
				} else {
					btn_signup.setClickable(true);
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				btn_signup.setClickable(true);
				SysUtil.showErrorMsg(context);
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Always sets RESULT_OK; the outcome travels in the "data" extra (0 closed, 1 signed up, 2
	 * signed up with photo) together with the echoed index.
	 */
	private void back(int result) {
		Intent intent = new Intent(context, SignUpActivity.class);
		intent.putExtra("data", result);
		intent.putExtra("index", index);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first, non-repeated back press is caught, and it returns result 0 like the
		// close button instead of finishing without a result.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back(0);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);

		}
	}

	@Override
	public void refreshActivity(String text, int num) {
		// Passes the chosen picture-source position and the file name on to ImgUtil.
		ImgUtil.dialogBack(this, num, IMG_NAME);
	}

	@Override
	public void updateImgView(Intent data) {
		// The bitmap comes from the "data" extra; if the extras or the bitmap are missing, photo
		// and the image view keep their previous values.
		Bundle extras = data.getExtras();
		if (extras != null) {
			photo = (Bitmap) extras.getParcelable("data");
			if (photo != null) {
				faceImage.setImageBitmap(photo);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			// matchpointrate is the number of points per coin. With matchcoinnum 5 and rate 100,
			// 800 points covers 500, so 500 are spent and 0 coins are needed. With 320 points,
			// matchpoint = 320/100*100 = 300 and needcoin = 5 - 3 = 2; the leftover 20 points are
			// dropped by integer division.
			if (resp.getMatchpoint() >= resp.getMatchcoinnum() * resp.getMatchpointrate()) {
				matchpoint = resp.getMatchcoinnum() * resp.getMatchpointrate();
				int needcoin = 0;
				tv_match_coin.setText(needcoin + context.getResources().getString(R.string.qb));
			} else {
				matchpoint = resp.getMatchpoint() / resp.getMatchpointrate() * resp.getMatchpointrate();
				int needcoin = resp.getMatchcoinnum() - resp.getMatchpoint() / resp.getMatchpointrate();
				tv_match_coin.setText(needcoin + context.getResources().getString(R.string.qb));
			}
		}else{
			// Turning the switch off spends no points and shows the full coin price again.
			matchpoint = 0;
			tv_match_coin.setText(resp.getMatchcoinnum() + context.getResources().getString(R.string.qb));
		}
	}
}
