/*
 * Shows one multiple-choice exam or graduation question in one of two modes chosen in onCreate.
 * Without a "resp" extra it runs in answering mode: the question arrives as JSON, a one-second
 * countdown runs, tapping an option records A–D, and onNext posts the answer on a worker thread.
 * The field handler then either opens a follow-up screen and finishes, or reports an error. With a
 * RespExamQuestion in "resp" it runs in review mode, showing the earlier choice and the correct
 * answer read-only. In both modes initOpview renders text and <v>…</v> image markup.
 */
package cn.net.fendario.xrbridge.mini.match.exam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.Choicequestion;
import cn.net.fendario.xrbridge.mini.entity.JumpCocos2d;
import cn.net.fendario.xrbridge.mini.entity.RespExamQuestion;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 类名称：考试、随堂考题目界面
 * 类描述：展示题目
 */
public class ExamActivity extends Activity {
	private static final String TAG = "ExamActivity";
	private LinearLayout ly_title, ll_a, ll_b, ll_t, ll_c, ll_d;
	private RelativeLayout rl_a, rl_b, rl_c, rl_d;
	private TextView tv_answer, tv_time, tv_des, txtTitle;
	private Button btn_submit;
	private ImageView iv_ca, iv_cb, iv_cc, iv_cd, iv_clock;
	private Context context;
	private int quesCount = 0;
	private int leftTime = 0;
	private int mid;
	private int zqxuid;
	private int type;
	private int no;
	/**
	 * Pipe-separated list of every image URL found in the topic and options, appended in render
	 * order by setOptview and split again by imgClick.
	 */
	private String imgs = "";
	private int uid;
	private String sessionid;
	/**
	 * Stays null until an option is tapped in answering mode; onNext refuses to submit while it is
	 * null or empty.
	 */
	private String answer;
	/**
	 * Non-null only in review mode. onCheck, toBack and onKeyDown branch on it to decide whether
	 * picking and leaving are allowed.
	 */
	private RespExamQuestion res;
	public boolean isGrad;
	private Dialog waitDialog;
	private Timer timer;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread and dismisses the loading dialog first, whatever the
			// outcome.
			DialogUtil.dismissDialog(waitDialog);
			// what 0 carries the parsed server reply. Any other what, such as the -1 the worker
			// sends on an exception, shows the generic error message.
			if (msg.what == 0) {
				RespRcodeMsg resp = (RespRcodeMsg) msg.obj;
				// Only rcode "0000" moves on: isGrad picks JumpCocos2d(0, 17) or (0, 18), and the
				// activity finishes even if starting that screen throws.
				if ("0000".equals(resp.getRcode())) {
					try {
						JumpCocos2d c;
						if (isGrad)
							c = new JumpCocos2d(0, 17);
						else
							c = new JumpCocos2d(0, 18);
						SysUtil.startActivity(context, c);
					} catch (Exception e) {
						e.printStackTrace();
					}
					finish();
				} else {
					// For any other rcode the screen stays open and answer keeps its value, so
					// onNext can send it again.
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		// The exam or graduation id arrives under the key "id" and is sent to the server as examid
		// or gradid.
		mid = getIntent().getIntExtra("id", 0);
		zqxuid = getIntent().getIntExtra("zqxuid", 0);
		type = getIntent().getIntExtra("type", 0);
		no = getIntent().getIntExtra("no", 0);
		isGrad = getIntent().getBooleanExtra("isgrad", false);
		res = (RespExamQuestion) getIntent().getSerializableExtra("resp");
		// initView must run before either branch, since both write to the views it looks up.
		initView();
		String quesData = null;
		if (res == null) {
			quesCount = getIntent().getIntExtra("quesCount", 0);
			leftTime = getIntent().getIntExtra("leftTime", 0);
			String scoreRemark = getIntent().getStringExtra("scoreRemark");
			String examType = getIntent().getStringExtra("examType");
			quesData = getIntent().getStringExtra("quesData");
			// The title shows progress: no 3 with quesCount 10 gives "3/10".
			txtTitle.setText(no + "/" + quesCount);
			tv_des.setText(scoreRemark + " " + examType);
			createTimer();
			// On the last question, where no equals quesCount, the button reads 提交. Back is hidden
			// because answering mode ignores back presses.
			if (no == quesCount)
				btn_submit.setText("提交");
			((LinearLayout) findViewById(R.id.ll_back)).setVisibility(View.INVISIBLE);
		} else {
			tv_des.setText(res.getScoreremark());
			iv_clock.setVisibility(View.GONE);
			tv_time.setVisibility(View.GONE);
			txtTitle.setText(res.getNo() + "/" + res.getTotal());
			// Marks the option picked earlier; a stored choice outside A–D marks nothing.
			if ("A".equals(res.getChoicequestion().getChoice())) {
				checkA();
			} else if ("B".equals(res.getChoicequestion().getChoice())) {
				checkB();
			} else if ("C".equals(res.getChoicequestion().getChoice())) {
				checkC();
			} else if ("D".equals(res.getChoicequestion().getChoice())) {
				checkD();
			}
			// Review mode hides submit and shows the correct answer beside the earlier pick.
			btn_submit.setVisibility(View.GONE);
			tv_answer.setText("本题正确答案是" + res.getChoicequestion().getAnswer());
		}
		// Runs last in both modes. quesData is null in review mode, where the question comes from
		// res instead.
		initOpview(quesData);
	}

	private void initView() {
		txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		tv_answer = (TextView) findViewById(R.id.tv_answer);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		tv_des = (TextView) findViewById(R.id.tv_des);
		tv_time = (TextView) findViewById(R.id.tv_time);
		ll_t = (LinearLayout) findViewById(R.id.ll_t);
		ll_a = (LinearLayout) findViewById(R.id.ll_a);
		ll_b = (LinearLayout) findViewById(R.id.ll_b);
		ll_c = (LinearLayout) findViewById(R.id.ll_c);
		ll_d = (LinearLayout) findViewById(R.id.ll_d);
		ly_title = (LinearLayout) findViewById(R.id.ly_titles);
		if (isGrad)
			ly_title.setVisibility(View.GONE);
		rl_a = (RelativeLayout) findViewById(R.id.rl_a);
		rl_b = (RelativeLayout) findViewById(R.id.rl_b);
		rl_c = (RelativeLayout) findViewById(R.id.rl_c);
		rl_d = (RelativeLayout) findViewById(R.id.rl_d);
		iv_ca = (ImageView) findViewById(R.id.iv_ca);
		iv_cb = (ImageView) findViewById(R.id.iv_cb);
		iv_cc = (ImageView) findViewById(R.id.iv_cc);
		iv_cd = (ImageView) findViewById(R.id.iv_cd);
		iv_clock = (ImageView) findViewById(R.id.iv_clock);
	}

	private void initOpview(String quesData) {
		try {
			Choicequestion resp;
			// In answering mode the question is parsed from JSON. A parse failure or a missing
			// field throws and is caught below, leaving the option area partly or wholly empty.
			if (res == null)
				resp = JsonUtil.deserializeObject(quesData, Choicequestion.class, null);
			else
				resp = res.getChoicequestion();
			// The topic uses index 0 and the options use 1–4; all of them share the question's
			// picurl prefix for images.
			setOptview(ll_t, resp.getTopic(), resp.getPicurl(), 0);
			String op;
			// Each option row is made visible only when that option exists, so a two-option
			// question shows A and B. Options past the fourth are not shown.
			if (resp.getOption().length > 0) {
				rl_a.setVisibility(View.VISIBLE);
				op = resp.getOption()[0];
				setOptview(ll_a, op, resp.getPicurl(), 1);
			}
			if (resp.getOption().length > 1) {
				rl_b.setVisibility(View.VISIBLE);
				op = resp.getOption()[1];
				setOptview(ll_b, op, resp.getPicurl(), 2);
			}
			if (resp.getOption().length > 2) {
				rl_c.setVisibility(View.VISIBLE);
				op = resp.getOption()[2];
				setOptview(ll_c, op, resp.getPicurl(), 3);
			}
			if (resp.getOption().length > 3) {
				rl_d.setVisibility(View.VISIBLE);
				op = resp.getOption()[3];
				setOptview(ll_d, op, resp.getPicurl(), 4);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setOptview(LinearLayout layout, String op, String picurl, int index) {

		// Splits markup such as "abc<v>x.png</v>def" into views in order. Each pass takes the text
		// before the next <v>: non-empty text becomes a TextView and is removed from op, while an
		// empty prefix means a tag is at the front, which becomes an ImageView and is removed. The
		// example yields "abc", image picurl+"x.png", then "def"; the loop stops once op is empty.
		if (op.contains("<v>")) {
			int i = 0;
			while (op.length() > 0) {
				String text = "";
				if (op.contains("<v>"))
					text = op.substring(0, op.indexOf("<v>"));
				else
					text = op.substring(0, op.length());
				if (op.contains("<v>") && StringUtil.isEmptyOrNull(text)) {
					final String img = op.substring(op.indexOf("<v>") + 3, op.indexOf("</v>"));
					// Recording the full address here gives the viewer every image of the question
					// in display order.
					imgs += picurl + img + "|";
					op = op.replace(op.substring(op.indexOf("<v>"), op.indexOf("</v>") + 4), "");
					// Images take the full width at a fixed 300dp height; tapping one opens the
					// viewer at that image.
					ImageView iv = new ImageView(this);
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							imgClick(picurl + img);
						}
					});
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
							SysUtil.dip2px(context, 300));
					layout.addView(iv, params);
					ImageCacheMgr.getInstance().loadImage(picurl + img, iv);
				} else {
					op = op.replace(text, "");
					TextView tv_msg = new TextView(this);
					tv_msg.setText(text);
					tv_msg.setTextSize(16);
					tv_msg.setTextColor(Color.parseColor("#" + "000000"));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
					layout.addView(tv_msg, params);
				}
				i++;
			}
		} else {
			// Text without any <v> markup becomes a single 16sp black TextView.
			TextView tv_msg = new TextView(this);
			tv_msg.setText(op);
			tv_msg.setTextSize(16);
			tv_msg.setTextColor(Color.parseColor("#" + "000000"));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			layout.addView(tv_msg, params);
		}
	}

	public void onNext(View view) {
		// An empty or null answer blocks submission with a prompt; otherwise setDate sends it.
		if (StringUtil.isEmptyOrNull(answer))
			SysUtil.showMsg(context, "请选择答案");
		else
			setDate();
	}

	public void onCheck(View v) {
		// Only answering mode accepts a pick; in review mode taps on option rows change nothing.
		// The tapped row's id selects the letter, and the matching check method shows that
		// option's mark.
		if (res == null) {
			if (v.getId() == rl_a.getId()) {
				answer = "A";
				checkA();
			} else if (v.getId() == rl_b.getId()) {
				answer = "B";
				checkB();
			} else if (v.getId() == rl_c.getId()) {
				answer = "C";
				checkC();
			} else if (v.getId() == rl_d.getId()) {
				answer = "D";
				checkD();
			}
		}
	}

	/**
	 * After any of the four check methods, exactly one check mark is visible and the other three
	 * are hidden.
	 */
	private void checkA() {
		iv_ca.setVisibility(View.VISIBLE);
		iv_cb.setVisibility(View.INVISIBLE);
		iv_cc.setVisibility(View.INVISIBLE);
		iv_cd.setVisibility(View.INVISIBLE);
	}

	private void checkB() {
		iv_ca.setVisibility(View.INVISIBLE);
		iv_cb.setVisibility(View.VISIBLE);
		iv_cc.setVisibility(View.INVISIBLE);
		iv_cd.setVisibility(View.INVISIBLE);
	}

	private void checkC() {
		iv_ca.setVisibility(View.INVISIBLE);
		iv_cb.setVisibility(View.INVISIBLE);
		iv_cc.setVisibility(View.VISIBLE);
		iv_cd.setVisibility(View.INVISIBLE);
	}

	private void checkD() {
		iv_ca.setVisibility(View.INVISIBLE);
		iv_cb.setVisibility(View.INVISIBLE);
		iv_cc.setVisibility(View.INVISIBLE);
		iv_cd.setVisibility(View.VISIBLE);
	}

	public void imgClick(String url) {
		// split drops trailing empty strings, so the final "|" adds no empty entry. With no images
		// at all, the list holds one empty string.
		String[] img = imgs.split("\\|");
		ArrayList<String> list = new ArrayList<String>();
		for (String i : img) {
			list.add(i);
		}
		Intent intent = new Intent(this, ExamImgActivity.class);
		// ExamImgActivity receives the whole image list plus the tapped URL.
		intent.putExtra("imgs", list);
		intent.putExtra("img", url);
		startActivity(intent);
	}

	private void createTimer() {
		try {
			timer = new Timer();
			// This local handler updates the clock on the main thread and shadows the submission
			// handler field.
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					// leftTime is in seconds: 3725 gives 1 h, 2 min and 5 s, shown as "01:02:05".
					long hours = leftTime / 3600;
					long minutes = (leftTime % 3600) / 60;
					long seconds = leftTime % 60;
					// Once leftTime reaches zero or below, the clock shows "00:00:00" and the
					// timer is cancelled; nothing in this code submits the answer at that point.
					if (hours <= 0 && minutes <= 0 && seconds <= 0) {
						tv_time.setText("0" + hours + ":0" + minutes + ":0" + seconds);
						timer.cancel();
					} else if (hours < 10 && minutes < 10 && seconds < 10) {
						tv_time.setText("0" + hours + ":0" + minutes + ":0" + seconds);
					} else if (hours < 10) {
						tv_time.setText("0" + hours + ":" + minutes + ":" + seconds);
					} else if (minutes < 10) {
						tv_time.setText(hours + ":0" + minutes + ":" + seconds);
					} else if (seconds < 10) {
						tv_time.setText(hours + ":" + minutes + ":0" + seconds);
					} else {
						tv_time.setText(hours + ":" + minutes + ":" + seconds);
					}
				}
			};
			TimerTask tt = new TimerTask() {
				@Override
				public void run() {
					// leftTime is decremented before posting, so the first tick, 1 ms after
					// scheduling, already shows one second less than the intent's value.
					leftTime--;
					handler.sendEmptyMessage(0);
				}
			};

			timer.schedule(tt, 1, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setDate() {
		try {
			// Without a network connection, this code sends nothing and shows no dialog.
			if (NetUtil.checkNet((Activity) context)) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, Object> m = new HashMap<String, Object>();
							String URL;
							m.put("uid", uid);
							m.put("sessionid", sessionid);
							// Graduation answers go to grad/setanswer keyed by gradid. Exam
							// answers go to exam/setanswer keyed by examid, with zqxuid added only
							// when type is 2. Both carry uid, sessionid, no and answer.
							if (isGrad) {
								URL = "grad/setanswer";
								m.put("gradid", mid);
							} else {
								m.put("examid", mid);
								if (type == 2)
									m.put("zqxuid", zqxuid);
								URL = "exam/setanswer";
							}
							m.put("no", no);
							m.put("answer", answer);
							// The request blocks on this worker thread; its reply is parsed into
							// RespRcodeMsg and posted as what 0 to the main-thread handler.
							String msg = InterfaceUtil.sendRequest(context, URL, m);
							RespRcodeMsg resp = JsonUtil.deserializeObject(msg, RespRcodeMsg.class, null);
							handler.sendMessage(handler.obtainMessage(0, resp));
						} catch (Exception e) {
							// On failure, what -1 still lets the handler dismiss the dialog, and
							// the exception is reported through FaultCollectUtil.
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

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// The timer exists only in answering mode, so it is null in review mode.
			if (timer != null)
				timer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 返回事件 */
	public void toBack(View v) {
		// The back button closes the screen only in review mode.
		if (res != null)
			ExamActivity.this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// A first back press is always consumed by returning true but finishes only in review
		// mode. Repeated back events and other keys fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (res != null)
				ExamActivity.this.finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
