/*
 * Wraps a SQLite database, reached through DatabaseHelper, with insert, delete, update and query
 * helpers. Each helper opens the writable database, does one operation and closes the database
 * again in a finally block. Query methods turn cursor rows into lists of String arrays through
 * converCursorToList, and they close the cursor before the database. Most failures are swallowed:
 * delete and modify return -1, the query methods return null, and tabIsExist returns false, while
 * create alone rethrows.
 */
package cn.net.fendario.xrbridge.mini.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class Rootdb {
   protected Context context;
   /**
    * This field is public and is never assigned in this class, so it stays null unless a caller
    * sets it.
    */
   public DatabaseHelper dbhelper = null;

   public Rootdb(Context act) {
      this.context = act;
   }

   /**
    * While dbhelper is null, each call builds a fresh DatabaseHelper from the stored context
    * instead of keeping one.
    */
   public DatabaseHelper getHelper() {
      return this.dbhelper == null ? new DatabaseHelper(this.context) : this.dbhelper;
   }

   public SQLiteDatabase getDb() {
      return this.getHelper().getWritableDatabase();
   }

   /**
    * Returns the new row id from insert. Insert's -1 error result becomes a RuntimeException,
    * which the catch rethrows after the finally block closes the database.
    */
   public long create(String tableName, ContentValues value) throws Exception {
      SQLiteDatabase db = null;

      long r;
      try {
         db = this.getDb();
         r = db.insert(tableName, null, value);
         if(r == -1L) {
            throw new RuntimeException();
         }
      } catch (Exception e) {
         throw e;
      } finally {
         this.closeDb(db);
      }

      return r;
   }

   /**
    * With a null key every row in the table is deleted. Otherwise id is turned into a string and
    * bound to key=?, so key "uid" and id 7 give "uid=?" with {"7"}. Returns the affected row
    * count, or -1 on any exception, and the early returns still pass through finally, which closes
    * the database.
    */
   public int delete(String tableName, String key, int id) {
      SQLiteDatabase db = null;

      int result;
      try {
         db = this.getDb();
         if(key == null) {
            result = db.delete(tableName, null, null);
            return result;
         }

         result = db.delete(tableName, key + "=?", new String[]{String.valueOf(id)});
      } catch (Exception e) {
         result = -1;
         return result;
      } finally {
         this.closeDb(db);
      }

      return result;
   }

   /**
    * Works like the key/id overload, but the where clause and its arguments are passed through as
    * given, and a null where clears the table.
    */
   public int delete(String tableName, String where, String[] whereValue) {
      SQLiteDatabase db = null;

      int result;
      try {
         db = this.getDb();
         if(where == null) {
            result = db.delete(tableName, null, null);
            return result;
         }

         result = db.delete(tableName, where, whereValue);
      } catch (Exception e) {
         result = -1;
         return result;
      } finally {
         this.closeDb(db);
      }

      return result;
   }

   /**
    * Despite the throws clause, every exception is caught, logged and turned into -1; otherwise
    * the updated row count is returned.
    */
   public int modify(String tableName, String where, String[] whereValue, ContentValues cv) throws Exception {
      SQLiteDatabase db = null;

      try {
         db = this.getDb();
         return db.update(tableName, cv, where, whereValue);
      } catch (Exception e) {
         Log.e("修改数据出错", "" + e.getMessage());
         return -1;
      } finally {
         this.closeDb(db);
      }
   }

   /**
    * The list is built inside try, so the rows are already copied out before finally closes the
    * cursor. A null result means the query threw.
    */
   public ArrayList<String[]> queryAll(String tableName) {
      Cursor c = null;
      SQLiteDatabase db = null;

      try {
         db = this.getDb();
         c = db.query(tableName, null, null, null, null, null, null);
         return converCursorToList(c);
      } catch (Exception e) {
         Log.e("查询数据出错", "" + e.getMessage());
      } finally {
         if(c != null) {
            c.close();
         }

         this.closeDb(db);
      }

      return null;
   }

   /**
    * sort becomes the ORDER BY clause, with " desc" appended when isdesc is set, so "time" and
    * true give "time desc". Returns null if the query threw.
    */
   public ArrayList<String[]> query(String tablename, String sort, boolean isdesc) {
      SQLiteDatabase db = null;
      Cursor c = null;
      ArrayList arrayList = null;

      try {
         db = this.getDb();
         c = db.query(tablename, null, null, null, null, null, sort + (isdesc?" desc":""));
         arrayList = converCursorToList(c);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if(c != null) {
            c.close();
         }

         if(db != null) {
            // The database is closed directly rather than through closeDb, so no isOpen check is
            // made here.
            db.close();
         }

      }

      return arrayList;
   }

   /**
    * The table name and sort are concatenated into the SQL while uid is bound. For example, "msg",
    * "5", "time" and true run "select * from msg where uid = ? order by time desc" with {"5"}.
    */
   public ArrayList<String[]> queryByUser(String tablename, String uid, String sort, boolean isdesc) {
      SQLiteDatabase db = null;
      Cursor c = null;
      ArrayList arrayList = null;

      try {
         db = this.getDb();
         c = db.rawQuery("select * from " + tablename + " where uid = ? order by " + sort + (isdesc?" desc":""), new String[]{String.valueOf(uid)});
         arrayList = converCursorToList(c);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if(c != null) {
            c.close();
         }

         if(db != null) {
            db.close();
         }

      }

      return arrayList;
   }

   public ArrayList<String[]> query(String tablename, String[] columns, String where, String[] condition, String groupBy, String having, String sort) {
      SQLiteDatabase db = null;
      Cursor c = null;
      ArrayList arrayList = null;

      try {
         db = this.getDb();
         c = db.query(tablename, columns, where, condition, groupBy, having, sort);
         arrayList = converCursorToList(c);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if(c != null) {
            c.close();
         }

         if(db != null) {
            db.close();
         }

      }

      return arrayList;
   }

   /**
    * Reads from the cursor's current position to the end, building one String array per row with
    * one entry per column. An empty cursor gives an empty list, and the cursor is left open for
    * the caller to close.
    */
   public static ArrayList<String[]> converCursorToList(Cursor cursor) {
      ArrayList result = new ArrayList();

      while(cursor.moveToNext()) {
         String[] str = new String[cursor.getColumnCount()];

         for(int i = 0; i < cursor.getColumnCount(); ++i) {
            str[i] = cursor.getString(i);
         }

         result.add(str);
      }

      return result;
   }

   public void closeDb(SQLiteDatabase db) {
      if(db != null && db.isOpen()) {
         db.close();
      }

   }

   /**
    * A null name returns false without touching the database. Otherwise the trimmed name is
    * counted among sqlite_master table entries, and any count above zero means true. Errors are
    * printed and give false.
    */
   public boolean tabIsExist(String tableName) {
      boolean result = false;
      if(tableName == null) {
         return false;
      } else {
         SQLiteDatabase db = null;
         Cursor cursor = null;

         try {
            db = this.getDb();
            String sql = "select count(*) as c from sqlite_master where type =\'table\' and name =?";
            cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            if(cursor.moveToNext()) {
               int count = cursor.getInt(0);
               if(count > 0) {
                  result = true;
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            if(cursor != null) {
               cursor.close();
            }

            this.closeDb(db);
         }

         return result;
      }
   }
}
