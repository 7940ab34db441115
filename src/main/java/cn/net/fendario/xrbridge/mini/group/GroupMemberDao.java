/*
 * Keeps a local SQLite table of group members, keyed by the triple of member id (guid), group id
 * (gid) and owning user id (uid), and keeps it in step with the server's change feed. The string
 * overload of add applies a batch of insert, update and delete records inside one transaction,
 * records the feed's latest time in SharedPreferences, and then pushes changed names to the
 * RongCloud SDK. getLastTime reads that stored time back, falling back to the newest row time, so
 * callers know where the next feed fetch should start. The remaining methods read or patch single
 * rows, each opening and closing its own database handle.
 */
package cn.net.fendario.xrbridge.mini.group;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.net.fendario.xrbridge.mini.database.Rootdb;
import cn.net.fendario.xrbridge.mini.entity.RespGroupGmem;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.rongyun.RongUtil;

import com.caltario.file.SharedPreferencesUtil;

import java.util.ArrayList;

public class GroupMemberDao extends Rootdb {
    /**
     * Only the ContentValues-based methods use this constant; the raw SQL below spells the table
     * name out.
     */
    private static final String TABLE = "group_members";

    public GroupMemberDao(Context context) {
        super(context);
    }

    /**
     * Inserts one row without checking for an existing guid/gid/uid triple. Returns the insert
     * result, or 0 if an exception is thrown before or during the insert.
     */
    public long add(RespGroupGmem.GroupMember g, int uid, int gid, int lasttime) {
        SQLiteDatabase db = null;
        long id = 0;
        try {
            db = this.getDb();
            ContentValues val = new ContentValues();
            val.put("guid", g.uid);
            val.put("uname", g.uname);
            val.put("url", g.url);
            val.put("exp", g.exp);
            val.put("pin", g.pin);
            val.put("uid", uid);
            val.put("gid", gid);
            val.put("lasttime", lasttime);
            id = db.insert(TABLE, null, val);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return id;
    }

    /**
     * Ends the transaction while swallowing errors, so a failure here cannot stop closeDb from
     * running in the caller's finally block. The null check covers getDb having thrown before any
     * handle was assigned.
     */
    private void endTransaction(SQLiteDatabase db) {
        if (db != null) {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param list     返回的群成员变化消息
     * @param uid      成员组的uid
     * @param gid      群id
     * @param lasttime 群成员变化消息中最新的时间
     * @param urlmod   接口提供的头像地址路径
     */
    public void add(String list, int uid, int gid, int lasttime, String urlmod) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean addsuc = true;
        ArrayList<RespGroupGmem.GroupMember> ronglist = new ArrayList<RespGroupGmem.GroupMember>();
        try {
            // Records are separated by "|", and each record is a comma list whose first field is
            // the change type and whose second is the member id. With uid 5 and gid 9, a record
            // whose type field is 2 and member field is 42 deletes the row (42, 9, 5).
            String[] datas = list.split("\\|");
            if (datas == null) return;
            db = getDb();
            db.beginTransaction();
            for (String s : datas) {
                try {
                    String[] minfo = s.split(",");
                    // Short records are skipped silently and do not clear addsuc.
                    if (minfo.length < 5)
                        continue;
                    int type = Integer.valueOf(minfo[0]);
                    int guid = Integer.valueOf(minfo[1]);
                    // Checks whether this member is already stored for this group and owner. The
                    // answer decides between update and insert for type 1, and whether types 2 and
                    // 3 have anything to act on.
                    cursor = db.rawQuery("select * from group_members where guid=? and gid=? and uid=? ", new String[]{guid + "", gid + "", uid + ""});
                    boolean contains = cursor.moveToFirst();
                    if (contains) {
                        if (type == 1) {
                            RespGroupGmem.GroupMember member = new RespGroupGmem.GroupMember(guid, minfo[2], minfo[4], type, Integer.valueOf(minfo[3]));
                            // Builds the avatar URL by appending the member id and lastuptime to
                            // urlmod. For example, "a/" with uid 7 and lastuptime 100 gives
                            // "a/7&lut=100".
                            member.url = urlmod + member.uid + "&lut=" + member.lastuptime;
                            member.pin = member.pin.toUpperCase();
                            ronglist.add(member);
                            // Type 1 on an existing row refreshes every profile column and stamps
                            // the batch lasttime.
                            db.execSQL("update group_members set uname=?,url=?,exp=?,pin=?,lasttime=? where guid=? and gid=? and uid=?",
                                    new Object[]{
                                            member.uname,
                                            member.url, member.exp, member.pin,
                                            lasttime, member.uid, gid, uid
                                    });
                        } else if (type == 2) {
                            db.execSQL("delete from group_members where guid=? and gid=? and uid=?",
                                    new Object[]{guid, gid, uid});
                        } else if (type == 3) {
                            RespGroupGmem.GroupMember member = new RespGroupGmem.GroupMember(guid, minfo[2], minfo[4], type);
                            db.execSQL("update group_members set uname=? where guid=? and gid=? and uid=?",
                                    new Object[]{member.uname, member.uid, gid, uid});
                            ronglist.add(member);
                        }
                    } else {
                        // A missing row is created only for type 1. Type 2 or 3 for an unknown
                        // member is ignored.
                        if (type == 1) {
                            RespGroupGmem.GroupMember member = new RespGroupGmem.GroupMember(guid, minfo[2], minfo[4], type, Integer.valueOf(minfo[3]));
                            member.url = urlmod + member.uid + "&lut=" + member.lastuptime;
                            member.pin = member.pin.toUpperCase();
                            ronglist.add(member);
                            db.execSQL("insert into group_members(guid,uname,url,exp,pin,uid,gid,lasttime) values(?,?,?,?,?,?,?,?)",
                                    new Object[]{
                                            member.uid, member.uname, member.url,
                                            member.exp, member.pin, uid, gid, lasttime
                                    });
                        }
                    }
                } catch (Exception e) {
                    // A failing record is logged and skipped, but the loop continues. The
                    // transaction is still marked successful, so the other records in the batch
                    // are kept.
                    addsuc = false;
                    FaultCollectUtil.regAndSendErrRecThread(context, e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // Reached only if the loop finishes. Any exception outside the per-record try, such as
            // from getDb, leaves the transaction unmarked, so it rolls back when it ends.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            addsuc = false;
            FaultCollectUtil.regAndSendErrRecThread(context, e);
        } finally {
            endTransaction(db);
            closeDb(db);
        }
        //添加群成员成功后在保存时间
        if (addsuc) {
            // The saved time is skipped after any record error, so the next fetch can start from
            // the older time and the batch is fetched again.
            SharedPreferencesUtil.saveInt(context, uid + ",gmemtime," + gid, lasttime);
        }
        /**
         * 使用融云SDK更新群用户
         */
        try {
            // Runs after the database is closed and whether or not saving succeeded. The first SDK
            // exception stops the rest of the refreshes.
            for (RespGroupGmem.GroupMember change : ronglist) {
                RongUtil.refreshGroupUserInfo(gid, change.getUid(), change.getUname());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes at most the one member row matching the full triple.
     */
    public void delete(int guid, int gid, int uid) {
        SQLiteDatabase db = null;
        try {
            db = this.getDb();
            db.execSQL("delete from group_members where guid=? and gid=? and uid=?",
                    new Object[]{guid, gid, uid});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 返回来自SharedPreferences中的值或者通过查询数据库获得
     *
     * @param context
     * @param gid     群id
     * @param uid     成员组id
     * @return
     */
    public int getLastTime(Context context, int gid, int uid) {
        // Uses the same key as the string add method; with uid 5 and gid 9 it is "5,gmemtime,9".
        int lasttime = SharedPreferencesUtil.loadInt(context, uid + ",gmemtime," + gid);
        // Queries the table only when no positive time was saved. Unlike the other methods, any
        // database exception here reaches the caller.
        if (lasttime <= 0) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = this.getDb();
                // An aggregate without GROUP BY returns exactly one row, so moveToFirst is true
                // here even when the group has no rows.
                cursor = db.rawQuery("select max(lasttime) as lasttime from group_members where gid=? and uid=?", new String[]{gid + "", uid + ""});
                if (cursor.moveToFirst()) {
                    lasttime = cursor.getInt(cursor.getColumnIndex("lasttime"));
                } else {
                    lasttime = 0;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return lasttime;
    }

    public ArrayList<RespGroupGmem.GroupMember> list(int gid, int uid) {
        ArrayList<RespGroupGmem.GroupMember> list = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getDb();
            // Ordering by pin, which add stores in upper case, gives a case-insensitive sort of
            // members.
            cursor = db.rawQuery("select * from group_members where gid=? and uid=? order by pin",
                    new String[]{gid + "", uid + ""});
            while (cursor.moveToNext()) {
                RespGroupGmem.GroupMember gm = new RespGroupGmem.GroupMember();
                // The stored guid becomes the member's uid field, so returned objects carry the
                // member id, not the owner id. lasttime is not read back.
                gm.uid = cursor.getInt(cursor.getColumnIndex("guid"));
                gm.uname = cursor.getString(cursor.getColumnIndex("uname"));
                gm.url = cursor.getString(cursor.getColumnIndex("url"));
                gm.exp = cursor.getString(cursor.getColumnIndex("exp"));
                gm.pin = cursor.getString(cursor.getColumnIndex("pin"));
                list.add(gm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * 群内其他成员
     *
     * @param gid
     * @param uid
     * @return
     */
    public ArrayList<RespGroupGmem.GroupMember> listOther(int gid, int uid) {
        ArrayList<RespGroupGmem.GroupMember> list = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getDb();
            // The uid argument fills two placeholders: it selects the owner's rows and also
            // excludes the owner's own member row, where guid equals uid.
            cursor = db.rawQuery("select * from group_members where gid=? and uid=? and guid!=? order by pin",
                    new String[]{gid + "", uid + "", uid + ""});
            while (cursor.moveToNext()) {
                RespGroupGmem.GroupMember gm = new RespGroupGmem.GroupMember();
                gm.uid = cursor.getInt(cursor.getColumnIndex("guid"));
                gm.uname = cursor.getString(cursor.getColumnIndex("uname"));
                gm.url = cursor.getString(cursor.getColumnIndex("url"));
                gm.exp = cursor.getString(cursor.getColumnIndex("exp"));
                gm.pin = cursor.getString(cursor.getColumnIndex("pin"));
                list.add(gm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    public void updateUrl(String url, int guid) {
        SQLiteDatabase db = null;
        try {
            db = this.getDb();
            // Changes the url for this member in every group and under every owner, because only
            // guid is matched.
            db.execSQL("update group_members set url=? where guid=?", new Object[]{url, guid});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 更新群成员名称和拼音
     */
    public void updateUname(int uid, int guid, int gid, String uname, String pin) {
        try {
            ContentValues values = new ContentValues();
            values.put("uname", uname);
            values.put("pin",pin);
            // Delegates to Rootdb.modify, passing three placeholders in the order uid, guid, gid
            // to match the where clause.
            super.modify(TABLE, "  uid=? and guid= ? and gid=?", new String[]{uid + "", guid + "", gid + ""}, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
