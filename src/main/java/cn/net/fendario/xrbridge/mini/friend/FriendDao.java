/*
 * Keeps a per-account friend list in the local SQLite table friend, where each row is keyed by the
 * owning account uid and the friend fid. Every method opens its own connection with getDb and
 * closes it in finally, so no connection is shared between calls. Exceptions are printed and
 * swallowed: failed writes change nothing visible, and reads return an empty list, false or null.
 * addData applies a batch of comma-separated change records in one transaction, saves the sync
 * time only if nothing failed, then pushes deletions and renames to RongUtil. The read methods
 * build BridgeFriend objects sorted by pin or dl.
 */
package cn.net.fendario.xrbridge.mini.friend;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.net.fendario.xrbridge.mini.database.Rootdb;
import cn.net.fendario.xrbridge.mini.entity.BridgeFriend;
import cn.net.fendario.xrbridge.mini.entity.RongFriend;
import cn.net.fendario.xrbridge.mini.rongyun.RongUtil;

import com.caltario.file.SharedPreferencesUtil;

import java.util.ArrayList;

public class FriendDao extends Rootdb {

	public FriendDao(Context context) {
		super(context);
	}

	/**
	 * Inserts without checking for an existing row; call isExit first if a second row for the same
	 * fid and uid must be avoided. dl is stored as a string, and ls always starts at 0.
	 */
	public void add(BridgeFriend friend, int uid) {
		SQLiteDatabase db = null;
		try{
			db = this.getDb();
			db.execSQL("insert into friend(fid,type,fname,url,pin,uid,dl,ls) values(?,?,?,?,?,?,?,?)", new Object[]{friend.fid,friend.type,friend.fname,friend.url,friend.pin,uid,friend.dl+"",0});
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.close();
			}
		}
	}

	/**
	 * Each entry of fs holds at least 8 comma-separated fields: type, fid, fname, the value used
	 * as lut, pin and dl, in that order; fields 6 and 7 are not read. Shorter entries are skipped
	 * silently.
	 */
	public void addData(String[] fs, String urlmod, int uid, int time) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// Cleared by any failure; it decides whether time is saved as this account's last sync
		// time.
		boolean addsuc = true;
		// Changes to push to RongUtil, collected here so the push happens after the database is
		// closed.
		ArrayList<RongFriend> ronglist = new ArrayList<RongFriend>();
		try{
			db = this.getDb();
			db.beginTransaction();
			for(int i=0,len=fs.length;i<len;i++){
				String[] finfo = fs[i].split(",");
				if(finfo.length>=8){//统计数据长度
					// A non-numeric type or fid throws outside the inner try, so the outer catch
					// skips the commit and the whole batch rolls back.
					int type = Integer.valueOf(finfo[0]);
					int fid = Integer.valueOf(finfo[1]);
					
					// For example, urlmod M, fid 42 and finfo[3] 99 give M?uid=42&lut=99.
					String url =  urlmod+"?uid="+ fid +"&lut="+finfo[3];//lastmodify
					try{
						cursor = db.rawQuery("select * from friend where uid=? and fid=? ", new String[]{uid+"",fid+""});
						if(cursor.moveToFirst()){
							// For a row that exists, type 2 deletes it and type 3 renames it; any
							// other type leaves it untouched.
							if(type==2){
								db.execSQL("delete from friend where fid=? and uid=?", new Object[]{fid,uid});
								ronglist.add(new RongFriend(fid,type));
							}else if(type==3){
								// Only fname and pin change here; the stored url and dl keep their
								// old values.
								db.execSQL("update friend set fname=?,pin=? where fid=? and uid=?", new Object[]{finfo[2],finfo[4],fid,uid});
								
								ronglist.add(new RongFriend(fid,finfo[2],url,type));
							}
						}else if(type!=2){
							db.execSQL("insert into friend(fid,type,fname,url,pin,uid,dl,ls) values(?,?,?,?,?,?,?,?)", new Object[]{fid,type,finfo[2],url,finfo[4],uid,finfo[5],0});
						}
					}catch(Exception e){
						// A failed statement flags the batch but the loop goes on and the
						// transaction still commits, so the other rows are kept while the sync
						// time is not saved.
						addsuc = false;
						e.printStackTrace();
					}finally{
						// The cursor is reassigned on every pass, so it is closed here each time
						// rather than once at the end.
						if(cursor!=null){
							cursor.close();
						}
					}
				}
			}
			
			// Reached only if nothing escaped the loop; without this call endTransaction rolls the
			// batch back.
			db.setTransactionSuccessful();
		}catch(Exception e){
			addsuc = false;
			e.printStackTrace();
		}finally{
			endTransaction(db);
			if(db!=null){
				db.close();
			}
		}
		// With uid 7 the key is lasttime_7.
		if(addsuc){
			SharedPreferencesUtil.saveInt(context, "lasttime_"+uid, time);
		}
		
		// The database is already committed, so a RongUtil failure stops the remaining pushes
		// without undoing any row.
		try{
			for(RongFriend f : ronglist){
				if(f.getType()==2){
					RongUtil.clearUserMessage(f.getFid());
				}else if(f.getType()==3){
					RongUtil.refreshUserInfo(f.getFid(), f.getFname(), f.getFurl());
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Null-safe and swallows errors so the db.close that follows still runs.
	 */
	private void endTransaction(SQLiteDatabase db){
		if(db!=null){
			try{
				db.endTransaction();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Removes every friend row of the account.
	 */
	public void deleteByUid(int uid) {
		SQLiteDatabase db = null;
		try{
			db = this.getDb();
			db.execSQL("delete from friend where  uid=?", new Object[]{uid});
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.close();
			}
		}
	
	}

	/**
	 * type 0 sorts by pin ascending and type 1 sorts by dl, ascending when order is 0 and
	 * descending otherwise; any other type gives no ORDER BY, and order is only read for type 1.
	 */
	public  ArrayList<BridgeFriend> list(int uid,int type , int order) {
		ArrayList<BridgeFriend> fs = new ArrayList<BridgeFriend>();
		
		String sql = "select fid,type,fname,url,exp,pin,dl from friend  where uid=?";
		if(type==0){//0:拼音
			sql= sql+" order by pin asc";
		}else if(type==1){//1:时间线
			sql= sql+" order by dl "+(order==0?"asc":"desc");
		}
		SQLiteDatabase db = null;
		Cursor cursor = null; 
		try{
			db = this.getDb();
			cursor = db.rawQuery(sql, new String[]{uid+""});
			if(cursor!=null){
				int fid = 0;
				int tp = 0 ;
				String fname = "";
				String url ="";
				String pin = "";
				int dl = 0;
				BridgeFriend friend = null;
				while(cursor.moveToNext()){
					fid = cursor.getInt(0);
					tp=cursor.getInt(1);
					fname = cursor.getString(2);
					url = cursor.getString(3);
					// Column 5 is pin because exp at index 4 is selected but never read.
					pin = cursor.getString(5);
					dl = cursor.getInt(6);
					friend = new BridgeFriend(tp, fid, fname, url, pin, dl);
					fs.add(friend);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			if(db!=null){
				db.close();
			}
		}
		return fs;
	}
	
	/**
	 * 讨论组添加好友列表
	 */
	public ArrayList<BridgeFriend> listGroupAdd(int uid) {
		SQLiteDatabase db = null;
		Cursor cursor = null; 
		ArrayList<BridgeFriend> fs = new ArrayList<BridgeFriend>();
		try{
			db = this.getDb();
			// Columns are looked up by name because select * gives no fixed order; the row with
			// fid 671 is always left out.
			cursor = db.rawQuery("select * from friend where uid=? and fid!=671 order by pin asc", new String[]{uid+""});
			if(cursor!=null){
				int fid = 0;
				int type = 0 ;
				String fname = "";
				String url ="";
				String pin = "";
				int dl = 0;
				while(cursor.moveToNext()){
					fid = cursor.getInt(cursor.getColumnIndex("fid"));
					type=cursor.getInt(cursor.getColumnIndex("type"));
					fname = cursor.getString(cursor.getColumnIndex("fname"));
					url = cursor.getString(cursor.getColumnIndex("url"));
					pin = cursor.getString(cursor.getColumnIndex("pin"));
					dl = cursor.getInt(cursor.getColumnIndex("dl"));
					fs.add(new BridgeFriend(type, fid, fname, url, pin, dl));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			if(db!=null){
				db.close();
			}
		}
		return fs;
	}
	
	/**
	 * Returns the account's friends minus the given fids and fid 671. For example, ids [3,5] give
	 * fid not in(3,5,671).
	 */
	public ArrayList<BridgeFriend> listExclude(int uid, ArrayList<Integer> pkIds) {
		SQLiteDatabase db = null;
		Cursor cursor = null; 
		ArrayList<BridgeFriend> fs = new ArrayList<BridgeFriend>();
		try{
			db = this.getDb();
			String sql = null;
			if(pkIds!=null && !pkIds.isEmpty()){
				StringBuffer sb = new StringBuffer();
				for(Integer id : pkIds){
					sb.append(id).append(",");
				}
				if(sb.length()>0){
					// Drops the trailing comma left by the loop.
					sb.deleteCharAt(sb.length()-1);
				}
				sql = "select * from friend where fid not in("+sb.toString()+",671) and uid=? order by pin asc";
			}else{
				// A null or empty list gives the same query as listGroupAdd.
				sql = "select * from friend where uid=? and fid!=671 order by pin asc";
			}
			cursor = db.rawQuery(sql, new String[]{uid+""});
		
			if(cursor!=null){
				int fid = 0;
				int type = 0 ;
				String fname = "";
				String url ="";
				String pin = "";
				int dl = 0;
				while(cursor.moveToNext()){
					fid = cursor.getInt(cursor.getColumnIndex("fid"));
					type=cursor.getInt(cursor.getColumnIndex("type"));
					fname = cursor.getString(cursor.getColumnIndex("fname"));
					url = cursor.getString(cursor.getColumnIndex("url"));
					pin = cursor.getString(cursor.getColumnIndex("pin"));
					dl = cursor.getInt(cursor.getColumnIndex("dl"));
					fs.add(new BridgeFriend(type, fid, fname, url, pin, dl));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			if(db!=null){
				db.close();
			}
		}
		return fs;
	}

	public void delete(int fid, int uid) {
		SQLiteDatabase db = null;
		try{
			db = this.getDb();
			db.execSQL("delete from friend where fid=? and uid=?", new Object[]{fid,uid});
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.close();
			}
		}
	}

	public void updateUrl(int fid, int uid, String url) {
		SQLiteDatabase db = null;
		try{
			db = this.getDb();
			// Updates nothing if the row does not exist.
			db.execSQL("update friend set url=? where fid=? and uid=?", new Object[]{url,fid,uid});
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.close();
			}
		}
	}
	
	public void updateFname(int fid, int uid, String fname) {
		SQLiteDatabase db = null;
		try{
			db = this.getDb();
			// Like updateUrl, updating no rows is not reported.
			db.execSQL("update friend set fname=? where fid=? and uid=?", new Object[]{fname,fid,uid});
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.close();
			}
		}
	}
	
	/**
	 * True when at least one matching row exists; an error also returns false.
	 */
	public boolean isExit(int fid, int uid) {
		boolean flage = false;
		SQLiteDatabase db = null;
		Cursor cursor = null; 
		try{
			db = this.getDb();
			cursor = db.rawQuery("select * from friend where uid=? and fid=? ", new String[]{uid+"",fid+""});
			flage = cursor.moveToFirst();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			if(db!=null){
				db.close();
			}
		}
		return flage;
	}

	public BridgeFriend load(int fid, int uid) {
		SQLiteDatabase db = null;
		Cursor cursor = null; 
		try{
			db = this.getDb();
			cursor = db.rawQuery("select * from friend where uid=? and fid=? ", new String[]{uid+"",fid+""});
			if(cursor.moveToFirst()){
				int type=cursor.getInt(cursor.getColumnIndex("type"));
				String fname = cursor.getString(cursor.getColumnIndex("fname"));
				String url = cursor.getString(cursor.getColumnIndex("url"));
				String pin = cursor.getString(cursor.getColumnIndex("pin"));
				int dl = cursor.getInt(cursor.getColumnIndex("dl"));
				// fid comes from the argument, not the row; finally still closes the cursor and
				// database after this return.
				return new BridgeFriend(type, fid, fname, url, pin, dl);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			if(db!=null){
				db.close();
			}
		}
		return null;
	}
	
	/**
	 * Returns null when there is no row, the stored url is null, or the query fails.
	 */
	public String loadImageUrl(int fid, int uid) {
		SQLiteDatabase db = null;
		Cursor cursor = null; 
		try{
			db = this.getDb();
			cursor = db.rawQuery("select url from friend where uid=? and fid=?", new String[]{uid+"",fid+""});
			if(cursor.moveToFirst()){
				return cursor.getString(cursor.getColumnIndex("url"));
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			if(db!=null){
				db.close();
			}
		}
		return null;
	}
}
