/*
 * Stores and reads a per-user table of groups, with columns gid, gname, url and uid, in the local
 * SQLite database that the inherited getDb returns. Each public method opens its own database
 * handle, runs one statement and closes the handle and any cursor in a finally block, so no open
 * state is shared and calls need no fixed order. All methods except listExclude print and swallow
 * exceptions, then return 0, null or nothing. Rows are rebuilt as MyGroup objects that carry gid,
 * gname and url but not uid.
 */
package cn.net.fendario.xrbridge.mini.group;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.net.fendario.xrbridge.mini.database.Rootdb;
import cn.net.fendario.xrbridge.mini.entity.RespMyGroup;

import java.util.ArrayList;

public class GroupDao extends Rootdb {
    private static final String TABLE = "groups";

    public GroupDao(Context context) {
        super(context);
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails without
     * throwing; a thrown exception yields 0 instead. Nothing here stops the same gid being
     * inserted twice for a user.
     */
    public long add(RespMyGroup.MyGroup group, int uid) {
        SQLiteDatabase db = null;
        try {
            db = getDb();
            ContentValues val = new ContentValues();
            val.put("gid", group.gid);
            val.put("gname", group.gname);
            val.put("url", group.url);
            val.put("uid", uid);
            return db.insert(TABLE, null, val);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return 0;
    }

    /**
     * Does the same insert as the other overload, taking the four fields one by one instead of
     * from a MyGroup.
     */
    public long add(int gid, String gname, String url, int uid) {
        SQLiteDatabase db = null;
        try {
            db = getDb();
            ContentValues val = new ContentValues();
            val.put("gid", gid);
            val.put("gname", gname);
            val.put("url", url);
            val.put("uid", uid);
            return db.insert(TABLE, null, val);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return 0;
    }

    /**
     * Returns an empty list when the user has no groups but null when the query throws, so callers
     * must handle both cases.
     */
    public ArrayList<RespMyGroup.MyGroup> list(int uid) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getDb();
            String sql = "select * from " + TABLE + " where uid=?";
            cursor = db.rawQuery(sql, new String[]{uid + ""});
            ArrayList<RespMyGroup.MyGroup> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                list.add(cursor2MyGroup(cursor));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return null;
    }

    /**
     * Has no catch block, unlike the other methods, so a query error reaches the caller instead of
     * producing null.
     */
    public ArrayList<RespMyGroup.MyGroup> listExclude(int uid, ArrayList<Integer> gids) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getDb();
            String sql = "select * from " + TABLE;
            // The gids are concatenated into the SQL text, so gids [3, 7] become "where gid not
            // in(3,7) and uid=?". A null or empty list falls back to all groups of the user.
            if (gids != null && !gids.isEmpty()) {
                StringBuffer sb = new StringBuffer();
                for (Integer g : gids) {
                    sb.append(g).append(",");
                }
                // Removes the trailing comma left by the loop, turning "3,7," into "3,7".
                if (sb.length() > 0)
                    sb.deleteCharAt(sb.length() - 1);
                sql = sql + " where gid not in(" + sb.toString() + ") and uid=?";
            } else {
                sql = sql + " where uid=?";
            }
            cursor = db.rawQuery(sql, new String[]{uid + ""});
            ArrayList<RespMyGroup.MyGroup> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                RespMyGroup.MyGroup g = cursor2MyGroup(cursor);
                list.add(g);
            }
            return list;
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
    }

    /**
     * Reads columns by name, so it depends on "select *" returning gid, gname and url; uid is not
     * copied into the result.
     */
    private RespMyGroup.MyGroup cursor2MyGroup(Cursor cursor) {
        RespMyGroup.MyGroup g = new RespMyGroup.MyGroup();
        g.gid = cursor.getInt(cursor.getColumnIndex("gid"));
        g.gname = cursor.getString(cursor.getColumnIndex("gname"));
        g.url = cursor.getString(cursor.getColumnIndex("url"));
        return g;
    }

    /**
     * Only the first row matching both uid and gid is used. Null is returned when no row matches
     * or the query fails.
     */
    public RespMyGroup.MyGroup load(int gid, int uid) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getDb();
            String sql = "select * from " + TABLE + " where uid=? and gid=?";
            cursor = db.rawQuery(sql, new String[]{uid + "", gid + ""});
            if (cursor.moveToFirst()) {
                RespMyGroup.MyGroup group = new RespMyGroup.MyGroup();
                group.gid = cursor.getInt(cursor.getColumnIndex("gid"));
                group.gname = cursor.getString(cursor.getColumnIndex("gname"));
                group.url = cursor.getString(cursor.getColumnIndex("url"));
                return group;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return null;
    }

    /**
     * Sets both url and gname on the matching row; if no row matches, nothing changes and no error
     * is raised. The argument array must follow the placeholder order url, gname, uid, gid.
     */
    public void updateUrl(String url, String gname, int gid, int uid) {
        SQLiteDatabase db = null;
        try {
            db = getDb();
            String sql = "update " + TABLE + " set url=?,gname=? where uid=? and gid=?";
            db.execSQL(sql, new String[]{url, gname, uid + "", gid + ""});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Deletes every row for all users, not only the rows of one uid.
     */
    public void trucateTable() {
        SQLiteDatabase db = null;
        try {
            db = getDb();
            String sql = "delete from " + TABLE;
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
    }
}
