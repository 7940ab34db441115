/*
 * Grid adapter for the exam result rows built by ExamResultActivity. Each row shows its 1-based
 * number and one of two icons, chosen by whether the row's result equals 1. A tapped row with
 * dealid 2 opens a Cocos2d view through JumpCocos2d. Any other tapped row is fetched from
 * "exam/getquestion" on a worker thread, and on "0000" ExamActivity opens with that response. uid
 * and sessionid are read from shared preferences once, when the adapter is built.
 */
package cn.net.fendario.xrbridge.mini.match.exam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.ExamResult;
import cn.net.fendario.xrbridge.mini.entity.JumpCocos2d;
import cn.net.fendario.xrbridge.mini.entity.RespExamQuestion;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.caltario.file.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamResultAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ExamResult> datas;
	private Context context;
	private int mid;
	private int fid;
	private String mname;
    private Dialog waitDialog;
    private int zqxuid;
	private int uid;
	private String sessionid;

	public ExamResultAdapter(Context context, List<ExamResult> datas,int mid,String mname,int fid,int zqxuid) {
		this.mInflater = LayoutInflater.from(context);
		// The list reference is kept, not copied, so rows appended later by the activity appear
		// after the adapter is refreshed.
		this.datas = datas;
		this.context=context;
		this.mid=mid;
		this.fid=fid;
		this.mname=mname;
		this.zqxuid=zqxuid;
		uid=SharedPreferencesUtil.loadInt(context, "uid");
		sessionid=SharedPreferencesUtil.loadString(context, "sessionid");
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return (datas == null) ? 0 :datas.size();
	}

	@Override
	public Object getItem(int arg0) {
		// getView and toView read datas directly by position, so these two return fixed values.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A new row view is inflated on every call; convertView is not reused.
		View view = mInflater.inflate(R.layout.item_exam_result, null);
		holder.img_unread = (ImageView) view.findViewById(R.id.img_unread);
		holder.img_read = (ImageView) view.findViewById(R.id.img_read);
		holder.tv_index = (TextView) view.findViewById(R.id.tv_index);
		
		// Positions are 0-based, so position 0 is labelled "1".
		holder.tv_index.setText(position + 1 + "");
		// A result of 1 shows img_read; any other value shows img_unread.
		if (datas.get(position).getResult()==1) {
			holder.img_unread.setVisibility(View.GONE);
			holder.img_read.setVisibility(View.VISIBLE);
		} else {
			holder.img_unread.setVisibility(View.VISIBLE);
			holder.img_read.setVisibility(View.GONE);
		}
		view.setTag(holder);		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes a 1-based number that toView turns back into an index. For example,
				// position 2 becomes no 3, which reads datas.get(2).
				toView(position+1);
			}
		});
		return view;		
	}
	
	private void toView(int no){
		if (datas.get(no-1).getDealid() == 2) {
			// 通过Cocos2d界面查看该题
			JumpCocos2d c = new JumpCocos2d(fid, no, "", 0, 20);
			c.setMatchid2(mid);
			SysUtil.startActivity(context, c);
		} else {
			setDate(no);
		}
	}

	class ViewHolder {
		public ImageView img_unread;
		public ImageView img_read;
		public TextView tv_index;
	}	
	
	private void setDate(final int no){
		try {
			if (NetUtil.checkNet((Activity)context)) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
				    		bodyMap.put("sessionid",sessionid);
				    		bodyMap.put("examid",mid);
				    		// no is the 1-based question number, and replay is always 1 here.
				    		bodyMap.put("no",no);
				    		bodyMap.put("zqxuid", zqxuid);
				    		bodyMap.put("replay",1);
							String msg = InterfaceUtil.sendRequest(context,"exam/getquestion",bodyMap);
							RespExamQuestion resp = JsonUtil.deserializeObject(msg, RespExamQuestion.class, null);
							// Stores the number on the response so ExamActivity receives it with
							// the question.
							resp.setNo(no);
							handler.sendMessage(handler.obtainMessage(0, resp));
						} catch (Exception e) {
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
	
    /**
     * The adapter is built inside ExamResultActivity's handler on the main thread, so this
     * no-argument Handler binds to the main looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	DialogUtil.dismissDialog(waitDialog);
        	if (msg.what==0) {
		        RespExamQuestion resp = (RespExamQuestion) msg.obj;	
		        if ("0000".equals(resp.getRcode())) {	
		        	Intent intent=new Intent(context, ExamActivity.class);
		        	// putExtra takes this object only as Serializable or Parcelable, so
		        	// RespExamQuestion must be one of them.
		        	intent.putExtra("resp",resp);
		        	context.startActivity(intent);
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		}
    };
}
