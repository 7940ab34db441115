/*
 * Shows the user's friends, fetched from "people/applyfriend" on a worker thread, in a list with a
 * letter index, always led by a local robot row. Tapping an invitable row opens a dialog to pick
 * an open type, and confirming posts "people/apply" on another worker thread. Two main-thread
 * handlers take the replies: handler rebuilds the list and the letter map, and mhandler reports
 * the invite and closes the screen on success. The loading and clickAble flags are set when a
 * request starts and cleared when its reply arrives, so at most one invite is in flight.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.ApplyFriend;
import cn.net.fendario.xrbridge.mini.entity.RespApplyFriend;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.friend.FriendsInfoActivity;
import cn.net.fendario.xrbridge.mini.other.VipUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.RefreshableView;
import cn.net.fendario.xrbridge.mini.util.SysUtil;
import cn.net.fendario.xrbridge.mini.view.LetterListView;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChoosePartnerActivity extends Activity {
	private ListView listView;
	private LetterListView letterListView;
	private TextView bgText;
	private TextView nofriendText;

	private Context context;
	private ArrayList<ApplyFriend> friends = new ArrayList<ApplyFriend>();
	private String url;
	private int uid;
	private String sessionid;
	private int peoopen;
	private String opentype1des;
	private String opentype2des;
	private MyAdpter adapter;
	/**
	 * True from the moment a list request starts until handler gets its reply, and checked by the
	 * scroll listener before it asks for more.
	 */
	private boolean loading = false;

	/**
	 * Every message first clears loading and ends the refresh animation. what -1 means the worker
	 * threw. Otherwise "0000" replaces the list, and other codes go to
	 * InterfaceUtil.defaultResultCode.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loading = false;
			refreshableView.finishRefreshing();
			if (msg.what == -1) {
				SysUtil.showErrorMsg(context);
			} else {
				RespApplyFriend res = (RespApplyFriend) msg.obj;
				if ("0000".equals(res.getRcode())) {
					// The "uid=%d&lut=%d" template is cut out, and getView appends its own uid and
					// lut query for each avatar.
					url = ("" + res.getUrl()).replace("uid=%d&lut=%d", "");
					opentype1des = res.getOpentype1des();
					opentype2des = res.getOpentype2des();
					peoopen = res.getPeoopen();
					ArrayList<ApplyFriend> fs = res.getFs();
					// The robot row uses fid -1: getView loads a bundled drawable for it and
					// ImgClickListener ignores taps on it. Its type of 1 makes it invitable
					// through the dialog.
					ApplyFriend robot = new ApplyFriend();
					robot.setFid(-1);
					robot.setFname(context.getResources().getString(R.string.xiaoxin));
					robot.setPin("A");
					robot.setType(1);
					// Both branches clear the list and put the robot first, so after any
					// successful reply friends holds at least one row.
					if (fs != null && !fs.isEmpty()) {
						friends.clear();
						friends.add(robot);
						friends.addAll(fs);
					} else {
						friends.clear();
						friends.add(robot);
					}
					// Maps each pin letter to the list row of its first friend in fs; the robot
					// is row 0. A later friend with an already seen pin keeps the earlier row.
					int count = 1;
					selections.clear();
					// Example: pins B, B, C give B to row 1 and C to row 3, while row 2 adds no
					// entry.
					if (fs != null) {
						for (ApplyFriend friend : fs) {
							if (!selections.containsKey(friend.getPin())) {
								selections.put(friend.getPin(), count);
							}
							count++;
						}
					}
					setListViewData();
				} else {
					InterfaceUtil.defaultResultCode(context, res);
				}
			}
		}
	};

	/**
	 * Clears clickAble on every reply so a later confirmation can send again. On "0000" it stores
	 * the "people_four_finish" flag and finishes the activity.
	 */
	protected Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			clickAble = true;
			if (msg.what == -1) {
				SysUtil.showErrorMsg(context);
			} else {
				RespRcodeMsg res = (RespRcodeMsg) msg.obj;
				if ("0000".equals(res.getRcode())) {
					SysUtil.showMsg(context, context.getResources().getString(R.string.invit_suc_rt));
					SharedPreferencesUtil.saveBoolean(context, "people_four_finish", true);
					finish();
				} else {
					InterfaceUtil.defaultResultCode(context, res);
				}
			}
		}
	};

	/**
	 * Maps a pin letter to an adapter position. It is filled only by handler and read by the
	 * letter index.
	 */
	private Map<String, Integer> selections;
	/**
	 * Cleared before an invite request and set again by mhandler, or by createMatch when there is
	 * no network, so a second confirmation can't start a parallel request.
	 */
	private boolean clickAble = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choose_partner);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		TextView head = findViewById(R.id.tv_headTitle);
		head.setText(context.getResources().getString(R.string.select_par));
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		listView = findViewById(R.id.friend_list_view);
		letterListView = findViewById(R.id.letterView);
		bgText = findViewById(R.id.bg_text);
		nofriendText = findViewById(R.id.nofriend_text);
		refreshableView = findViewById(R.id.refreshable_view);
		refreshableView.setOnRefreshListener(refreshListener, 3);
		nofriendText.setText("当前没有同学在线");
		// The map must exist before getData's reply reaches handler, which clears it and fills it.
		selections = new HashMap<>();
		initEvent();
		getData();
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

	private void initEvent() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A fetch starts only when no list request is pending, the user has just begun
				// dragging, and lastItem equals the adapter count.
				if (!loading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					if (lastItem == adapter.getCount()) {
						getData();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Index of the last visible row, for example 5 + 8 - 1 = 12 when rows 5 to 12 are
				// on screen.
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int position, long id) {
				// The position indexes friends directly. Type 1 opens the invite dialog, types 2
				// and 3 only show a toast, and any other type does nothing.
				ApplyFriend friend = friends.get(position);
				if (friend.getType() == 1) {
					createMatchDialog(friend.getFname(), position);
				} else if (friend.getType() == 2) {
					Toast.makeText(ChoosePartnerActivity.this, "您不能邀请免打扰同学", Toast.LENGTH_SHORT).show();
				} else if (friend.getType() == 3) {
					Toast.makeText(ChoosePartnerActivity.this, "您不能邀请离线同学", Toast.LENGTH_SHORT).show();
				}
			}
		});
		letterListView.setOnTouchingChangedListener(new LetterListView.OnTouchingChangedListener() {
			@Override
			public void onTouchingChanged(String str) {
				// A null letter means the touch ended, so the overlay letter is hidden and the
				// index background cleared. A letter with no friend leaves the list where it is.
				if (null != str) {
					bgText.setText(str);
					bgText.setVisibility(View.VISIBLE);
					Integer integer = selections.get(str);
					if (null != integer) {
						listView.setSelection(selections.get(str));
					}
					letterListView.setBackgroundColor(0xAA999999);
					letterListView.invalidate();
				} else {
					bgText.setVisibility(View.INVISIBLE);
					letterListView.setBackgroundColor(Color.parseColor("#00000000"));
					letterListView.invalidate();
				}
			}
		});
	}

	/**
	 * Without a network it only ends the refresh animation, and loading then stays false. The result
	 * is always delivered through handler, on success or failure.
	 */
	private void getData() {
		if (NetUtil.checkNet(this)) {
			loading = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, Object> bodyMap = new HashMap<>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("type", 1);
						String json = InterfaceUtil.sendRequest(context, "people/applyfriend", bodyMap);
						RespApplyFriend res = JsonUtil.deserializeObject(json, RespApplyFriend.class, null);
						// The parsed reply goes to handler as what 0, and any exception during the
						// request or the parsing becomes what -1.
						handler.sendMessage(handler.obtainMessage(0, res));
					} catch (Exception e) {
						handler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context, e);
					}
				}
			}).start();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					refreshableView.finishRefreshing();
				}
			});
		}
	}

	private void setListViewData() {
		// The adapter reads friends live, so after the first call it only needs
		// notifyDataSetChanged.
		if (adapter == null) {
			adapter = new MyAdpter(this);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Because the robot row is always present once data arrives, these checks only hide the
		// no-friend text here.
		nofriendText.setVisibility(friends.size() == 0 ? View.VISIBLE : View.GONE);
		listView.setVisibility(friends.size() == 0 ? View.GONE : View.VISIBLE);
		letterListView.setVisibility(friends.size() == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Rows come straight from the outer friends list. getItem returns null and getItemId returns
	 * 0, so callers index friends by position.
	 */
	public class MyAdpter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdpter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public int getCount() {
			return friends != null ? friends.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ApplyFriend friend = friends.get(position);
			ViewHolder holder = null;
			// Views are inflated once and cached in the tag. The placeholder avatar is set only on
			// a fresh inflation, so a recycled row keeps its earlier image until loadImage
			// replaces it.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.partner_item, null);
				holder.img = convertView.findViewById(R.id.img);
				holder.img.setImageResource(R.drawable.noavatar_big);
				holder.name = convertView.findViewById(R.id.name);
				holder.status = convertView.findViewById(R.id.status);
				holder.tv_vip = convertView.findViewById(R.id.vip);
				holder.rl_vip = convertView.findViewById(R.id.rl_vip);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The robot loads a bundled drawable under the "robot" key. Other rows build the
			// avatar URL from fid and lut, so a new lut gives a new URL.
			if (friend.getFid() == -1) {
				ImageCacheMgr.getInstance().loadImage(ChoosePartnerActivity.this, R.drawable.robot, holder.img,
						"robot");
			} else {
				ImageCacheMgr.getInstance().loadImage(url + "?uid=" + friend.getFid() + "&lut=" + friend.getLut(),
						holder.img, 8);
			}
			// A new listener is attached on each bind so a recycled view always carries the fid of
			// its current row.
			holder.img.setOnClickListener(new ImgClickListener(friend.getFid()));
			holder.name.setText(friend.getFname());
			if (friend.getType() == 1) {
				holder.status.setText(context.getResources().getString(R.string.lk_online_rk));
			} else if (friend.getType() == 2) {
				holder.status.setText(context.getResources().getString(R.string.lk_quite_rk));
			} else if (friend.getType() == 3) {
				holder.status.setText(context.getResources().getString(R.string.lk_unline_rk));
			}
			VipUtil.setVip(context, friend.getVip(), holder.tv_vip, holder.rl_vip);
			return convertView;
		}
	}

	public final class ViewHolder {
		public ImageView img;
		public TextView name;
		public TextView tv_vip;
		public TextView status;
		public RelativeLayout rl_vip;
	}

	/**
	 * Opens FriendsInfoActivity with the friend's fid as the "fid" extra. The robot's fid of -1 is
	 * ignored.
	 */
	private final class ImgClickListener implements View.OnClickListener {
		private int fid;

		public ImgClickListener(int fid) {
			this.fid = fid;
		}

		@Override
		public void onClick(View v) {
			if (fid != -1) {
				Intent intent = new Intent(context, FriendsInfoActivity.class);
				intent.putExtra("fid", fid);
				startActivity(intent);
			}
		}
	}

	/**
	 * A fast double click returns without a dialog. When peoopen is 0 only the left choice is
	 * shown. titleP starts hidden, so the opentype2 text is visible until a radio is checked. Any
	 * exception is only printed.
	 */
	private void createMatchDialog(final String fname, final int position) {
		try {
			if (SysUtil.isFastDoubleClick()) {
				return;
			}
			final Dialog dialog = new Dialog(this, R.style.customdialogstyle);
			dialog.setContentView(R.layout.choose_dialog);
			final RadioButton radio_left = dialog.findViewById(R.id.radio_left);
			final RadioButton radio_right = dialog.findViewById(R.id.radio_right);
			if (peoopen == 0) {
				radio_right.setVisibility(View.GONE);
			} else {
				radio_right.setVisibility(View.VISIBLE);
			}
			dialog.show();
			final TextView titleR = dialog.findViewById(R.id.titleR);
			// The "<v1>" placeholder in each server text is replaced by the friend's name.
			titleR.setText(opentype2des.replace("<v1>", fname));
			final TextView titleP = dialog.findViewById(R.id.titleP);
			titleP.setText(opentype1des.replace("<v1>", fname));
			titleP.setVisibility(View.GONE);
			radio_left.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					titleR.setVisibility(View.GONE);
					titleP.setVisibility(View.VISIBLE);
				}
			});
			radio_right.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					titleR.setVisibility(View.VISIBLE);
					titleP.setVisibility(View.GONE);
				}
			});
			TextView yes = dialog.findViewById(R.id.yes);
			yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtil.dismissDialog(dialog);
					// Example: with left checked, clickAble turns false and opentype 2 is sent, so
					// the right-hand test fails on clickAble and one confirmation sends at most
					// one request. With nothing checked the dialog just closes.
					if (clickAble && radio_left.isChecked()) {
						clickAble = false;
						createMatch(position, 2);
					}
					if (clickAble && peoopen == 1 && radio_right.isChecked()) {
						clickAble = false;
						createMatch(position, 3);
					}
				}
			});
			TextView no = dialog.findViewById(R.id.no);
			no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtil.dismissDialog(dialog);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Without a network it only restores clickAble, with no message shown. Otherwise the reply for
	 * the friend at the given position is delivered to mhandler, as what -1 on any exception.
	 */
	private void createMatch(final int position, final int choose) {
		if (!NetUtil.checkNet(this)) {
			clickAble = true;
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, Object> bodyMap = new HashMap<>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("fid", friends.get(position).getFid());
						bodyMap.put("opentype", choose);
						String json = InterfaceUtil.sendRequest(context, "people/apply", bodyMap);
						RespRcodeMsg res = JsonUtil.deserializeObject(json, RespRcodeMsg.class, null);
						mhandler.sendMessage(mhandler.obtainMessage(0, res));
					} catch (Exception e) {
						mhandler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context, e);
					}
				}
			}).start();
		}
	}

	/**
	 * Closes the screen. The View parameter is not used.
	 */
	public void toBack(View view) {
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both handlers are passed to HandlerUtil.stopHandler because worker threads may still
		// post replies after the activity is destroyed.
		HandlerUtil.stopHandler(handler);
		HandlerUtil.stopHandler(mhandler);
	}

	/**
	 * A pull to refresh simply calls getData again. refreshableView is assigned in onCreate before
	 * this listener is registered.
	 */
	private final RefreshableView.PullToRefreshListener refreshListener = new RefreshableView.PullToRefreshListener() {
		@Override
		public void onRefresh() {
			getData();
		}
	};

	private RefreshableView refreshableView;
}
