/*
 * Shows two lists returned by ucenter/listbidsystem, the bid systems and the recommended groups.
 * The user can switch the active bid system, join groups, and move on to MainTabActivity once an
 * active system is known. onCreate reads uid and sessionid and starts loadDatas; handler then
 * fills datas, groups and mybs, and only after that attaches both adapters. Tapping a bid system
 * posts bid/changebidsystem, and tapping a group's add button posts group/searchadd, whose reply
 * goes to listBidsystemHandler. Every network call runs on a plain thread and returns to the UI
 * thread as message 0 with a response object, or -1 on exception.
 */
package cn.net.fendario.xrbridge.mini.regist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.MainTabActivity;
import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.WebActivity;
import cn.net.fendario.xrbridge.mini.entity.Bidsystem;
import cn.net.fendario.xrbridge.mini.entity.RecomendGroups;
import cn.net.fendario.xrbridge.mini.entity.RespGroupSearchAdd;
import cn.net.fendario.xrbridge.mini.entity.RespListBidsystem;
import cn.net.fendario.xrbridge.mini.entity.RespLogin;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.group.GroupDao;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RegistCardActivity extends Activity {
    /**
     * Sent with uid on every request here and passed on to MainTabActivity.
     */
    public String sessionid;
    public int uid;
    /**
     * The bs value of the active bid system; the row whose bs matches it, ignoring case, shows the
     * check mark, and toMain does nothing while it is null.
     */
    public String mybs;
    private Context context;
    protected ListView listView;
    protected ListView gListView;
    private MyAdapter adapter;
    private GroupAdapter gAdapter;
    /**
     * Null until the list response arrives; both adapters guard getCount on it, and row positions
     * index straight into these lists.
     */
    protected ArrayList<Bidsystem> datas;
    private GroupDao dao;
    private ArrayList<RecomendGroups> groups;
    private Dialog waitdialog;
    
    /**
     * Looks up the tapped row in datas by position, because MyAdapter.getItem returns null.
     */
    private final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        	if(NetUtil.checkNet(RegistCardActivity.this)){
					final Bidsystem b = datas.get(position);
					// A new handler is made for each tap on the UI thread, so the tapped item b
					// stays in scope for the reply.
					final Handler handler = new Handler(){
						@Override
						public void handleMessage(Message msg) {
							if(msg.what == 0){
								RespLogin resp = (RespLogin)msg.obj;
								if("0000".equals(resp.getRcode())){
									// The new selection is applied only after the server accepts
									// it; the list is then redrawn so the check mark moves to the
									// tapped row.
									mybs = b.bs;
									adapter.notifyDataSetChanged();
								}else{
									InterfaceUtil.defaultResultCode(context,resp);
									}
							}else{
								SysUtil.showErrorMsg(context);
							}
					      }
					};

					new Thread(new Runnable() {
					  @Override
					  public void run() {
						  Map<String,Object> map = new HashMap<String,Object>();
						  try {
							  map.put("uid",uid);
							  map.put("sessionid",sessionid);
							  map.put("sys",b.bs);
							  String json = InterfaceUtil.sendRequest(RegistCardActivity.this,"bid/changebidsystem",map);	
							  RespLogin res = JsonUtil.deserializeObject(json,RespLogin.class,null);
							  handler.sendMessage(handler.obtainMessage(0, res));
					      } catch (Exception e) {
					    	  // Message -1 carries no object and is answered with
					    	  // SysUtil.showErrorMsg.
					    	  handler.sendEmptyMessage(-1);
					    	  FaultCollectUtil.regAndSendErrRec(RegistCardActivity.this,e);
					      }
					  }
					}).start();
				}
	    }
	};
    
  @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.regist_card);
        // Defaults to 0 when the extra is missing.
        uid = getIntent().getIntExtra("uid",0);
	    sessionid = getIntent().getStringExtra("sessionid");
        context = this;
        TextView head = (TextView)findViewById(R.id.tv_headTitle);
        head.setText("推荐班级");
        listView = (ListView)findViewById(R.id.listBs);
        listView.setOnItemClickListener(listener);
        adapter = new MyAdapter(this);
        gListView = (ListView)findViewById(R.id.listGroup);
        gAdapter = new GroupAdapter(this);
        dao = new GroupDao(context);
        // The adapters are created above but attached only when the data arrives, in handler.
        loadDatas();
    }
    
   public void loadDatas(){
		if(NetUtil.checkNet(this)){
			 new Thread(new Runnable() {
	          @Override
	          public void run() {
		  	          try {
		                    Map<String,Object> bodyMap = new HashMap<String,Object>();
			        		bodyMap.put("uid", uid);	
			        		bodyMap.put("sessionid", sessionid);
			        		// source is always sent as 1.
			        		bodyMap.put("source", 1);	
			        		
		                    
			        		String json = InterfaceUtil.sendRequest(RegistCardActivity.this,"ucenter/listbidsystem",bodyMap);
		                    RespListBidsystem res = JsonUtil.deserializeObject(json, RespListBidsystem.class,null);			                    
		                    handler.sendMessage(handler.obtainMessage(0, res));
		                } catch (Exception e) {
			            handler.sendEmptyMessage(-1);
			            FaultCollectUtil.regAndSendErrRec(RegistCardActivity.this,e);
		                }
	            }
	          }).start();
		}
	}

    protected Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		if(msg.what == 0){
    			RespListBidsystem res = (RespListBidsystem)msg.obj;
    			if("0000".equals(res.getRcode())){
    				 // datas, groups and mybs all come from one response, so the lists and the
    				 // check mark agree.
    				 datas = res.getDatas();
    				 groups = res.getGroups();
    				 mybs = res.getMybs();
    				 // The adapter is attached only after the fields are filled, so each list
    				 // first draws with the loaded data.
    				 listView.setAdapter(adapter);
    				 gListView.setAdapter(gAdapter);
    			}else{			
    				InterfaceUtil.defaultResultCode(context,res);
    			}
    		}else{
    			SysUtil.showErrorMsg(context);
    		}
    	}
    };
    
    
    /**
     * Receives replies from addGroups and dismisses the wait dialog shown there first, whatever
     * the outcome.
     */
    protected Handler listBidsystemHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		DialogUtil.dismissDialog(waitdialog);
    		if(msg.what == 0){
    			RespGroupSearchAdd resp = (RespGroupSearchAdd)msg.obj;
    			if("0000".equals(resp.getRcode())){
    				// Records the joined group in the local GroupDao store under this user's uid.
    				dao.add(resp.getGid(), resp.getGname(), resp.getUrl(), uid);
    				// addGroups copied the position into the response, so this marks the tapped
    				// row; GroupAdapter's gray button and its click guard both read this flag.
    				groups.get(resp.getPosition()).setAdd(true);	
    				gAdapter.notifyDataSetChanged();
    			}else if("9934".equals(resp.getRcode())){
    				SysUtil.showMsg(context, "班级成员已达上限  ");
     			}else{
    				InterfaceUtil.defaultResultCode(context,resp);
    			}
    		}else{
    			SysUtil.showErrorMsg(context);
    		}
    	}
    };

    private final class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return datas != null? datas.size():0;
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
            // View-holder reuse: a row is inflated once, and recycled rows take their child views
            // from the tag instead of calling findViewById again.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.card_item, null);
                holder.bs = (TextView) convertView.findViewById(R.id.bs);
                holder.choose = (ImageView) convertView.findViewById(R.id.choose);
                holder.more = (TextView) convertView.findViewById(R.id.more);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bs.setText(datas.get(position).name);
            // The match ignores case, so a row with bs "abc" is checked when mybs is "ABC"; every
            // other row is set INVISIBLE, so a recycled row loses an old mark.
            if(datas.get(position).bs.equalsIgnoreCase(mybs)){
            	holder.choose.setVisibility(View.VISIBLE);
            }else{
            	holder.choose.setVisibility(View.INVISIBLE);
            }
            
            // Set again on every bind, so a recycled row opens the item at its current position.
            holder.more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {		
						final Bidsystem b = datas.get(position);
						Intent intent = new Intent(RegistCardActivity.this,WebActivity.class);
						intent.putExtra("title", b.name);
				        // The page address combines the item's url path with the current uid as a
				        // query parameter.
				        intent.putExtra("url", "http://learn.cardschool.example/web/"+b.url+"?uid="+uid);
				        RegistCardActivity.this.startActivity(intent);
					}
			});          
            return convertView;
        }
    }
     public final class  ViewHolder{
        public TextView bs;
        public ImageView choose;
        public TextView more;
    }
     
     
     
     private final class GroupAdapter extends BaseAdapter {
    	    private LayoutInflater mInflater;
    	    public GroupAdapter(Context context) {
    	        mInflater = LayoutInflater.from(context);
    	    }
    	    @Override
    	    public int getCount() {
    	        return groups != null? groups.size():0;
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
    	    	GroupViewHolder holder;
    	        if (convertView == null) {
    	            holder = new GroupViewHolder();
    	            convertView = mInflater.inflate(R.layout.recomend_group_item, null);
    	            holder.tv_gname = (TextView) convertView.findViewById(R.id.tv_gname);
    	            holder.btn_add = (Button) convertView.findViewById(R.id.btn_add);
    	            convertView.setTag(holder);
    	        } else {
    	            holder = (GroupViewHolder) convertView.getTag();
    	        }
    	        
    	        holder.tv_gname.setText(groups.get(position).getName());
    	        // Rows already joined get the gray button background.
    	        if(groups.get(position).isAdd()){
    	        	holder.btn_add.setBackgroundResource(R.drawable.btn_gray);
    	        }
    	        holder.btn_add.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Only a group not yet joined starts a request; listBidsystemHandler sets
						// the flag once the server accepts.
						if(!groups.get(position).isAdd()){
							addGroups(groups.get(position).getName(),groups.get(position).getGid(),position);	
						}	         
					}
    	        });
    	        
    	         
    	        return convertView;
    	    }
    	}
    
    public final class  GroupViewHolder{
         public TextView tv_gname;
         public Button btn_add;
     }
   
    public void toMain(View v){
    	// mybs is set by a successful load or switch; until then this button does nothing.
    	if(mybs != null){
	        Intent intent = new Intent(this,MainTabActivity.class);
	        intent.putExtra("uid", uid);
	        intent.putExtra("sessionid", sessionid);
	        startActivity(intent);
	        // Finishing removes this screen, so Back from the main tabs does not return here.
	        finish();
    	}
    }
    
    public void toBack(View v){
        finish();
    }
   
  @Override
   public void onDestroy() {
       super.onDestroy();
       HandlerUtil.stopHandler(handler);
   }
  
  /**
   * Shows a loading dialog, posts group/searchadd on a worker thread and passes the reply to
   * listBidsystemHandler. gid, gname and position are copied into the response so the handler can
   * store the group and find its row.
   */
  private void addGroups(final String gname, final int gid,final int position) {
		try {
			if(NetUtil.checkNet(this)){
				waitdialog = DialogUtil.createLoadingDialog(context);
			    waitdialog.show();
			  
			    new Thread(new Runnable() {
	    	         @Override
	    	         public void run() {
	    	            try{
	    	            	Map<String,Object> bodyMap = new HashMap<String,Object>();
	    	            	bodyMap.put("uid", uid);	
	    	        		bodyMap.put("sessionid", sessionid);
	    	        		// gid is sent as a string, so 42 becomes "42".
	    	        		bodyMap.put("gid", ""+gid);
	    	        		String json = InterfaceUtil.sendRequest(context,"group/searchadd",bodyMap);
	    	        		RespGroupSearchAdd res= JsonUtil.deserializeObject(json,RespGroupSearchAdd.class,null);
	    	        		res.setGid(gid);
	    	        		res.setGname(gname);
	    	        		res.setPosition(position);
	    	        		listBidsystemHandler.sendMessage(listBidsystemHandler.obtainMessage(0, res));
	    	            } catch (Exception e) {
	    	        	// On -1 the handler still dismisses the wait dialog before showing the
	    	        	// error.
	    	        	listBidsystemHandler.sendEmptyMessage(-1);
	    	        	FaultCollectUtil.regAndSendErrRec(context,e);
	    	          }
	    	        }
	    	    }).start();
			}
		} catch (Exception e) {
			// Catches failures while creating or showing the dialog and only prints them.
			e.printStackTrace();
		}
	}

 }
