/*
 * Creates and upgrades the app's SQLite schema through SQLiteOpenHelper. onCreate issues
 * create-if-not-exists statements for the profile, group message, error log, friend, group member,
 * group, comment and best-bidding tables. onUpgrade reruns onCreate and then adds columns that
 * older schema versions lacked. The table classes in this package read and write these tables, so
 * their column names must match the statements here.
 */
package cn.net.fendario.xrbridge.mini.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.net.fendario.xrbridge.mini.R;

/**
 * Sqlite管理类
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * This file name is used only by the one-argument constructor.
	 */
	private static final String defaultDB_Name = "defdb.db";

	private Context context;

	/**
	 * 构造函数 创建数据库
	 * 
	 * @param context
	 *            上下文
	 * @param name
	 *            数据库名
	 * @param factory
	 *            游标
	 * @param version
	 *            版本号
	 */
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	/**
	 * 构造函数 ，创建数据库
	 * 
	 * @param context
	 *            上下文
	 */
	public DatabaseHelper(Context context) {
		// The schema version comes from the db_version string resource. It must parse as an
		// integer, or construction throws NumberFormatException. Raising it makes existing
		// installs go through onUpgrade.
		super(context, defaultDB_Name, null, Integer.parseInt(context
				.getResources().getString(R.string.db_version)));
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 建立自己的资料表
		String myselfTable = "create table if not exists "
				+ MyselfTable.getTableName()
				+ " (id integer PRIMARY KEY autoincrement,uid text not null,"
				+ "username text not null,portrait text ,email text ,"
				+ "bidsystem text ,birthday text ,experice text,pkwin text);";
		// This id has no autoincrement, because GroupTable inserts the group's own id (MsgCreater
		// fid) as id.
		String groupInfoTable = "create table if not exists "
				+ GroupTable.getTableName()
				+ " (id integer PRIMARY KEY not null,uid integer not null,img text ,creater text,"
				+ "lastMsg text,date text,sameDate text,unread integer ,type integer,maxId integer);";

		// 创建异常日志表
		String createFaultTable = "create table if not exists errorrec(_id integer primary key autoincrement,"
				+ "recorddesc text,occurtime text)";

		db.execSQL(myselfTable);
		db.execSQL(groupInfoTable);
		db.execSQL(createFaultTable);

		String friend = "CREATE TABLE if not exists friend("
				+ "id integer primary key autoincrement,"
				+ "fid integer, type integer, fname varchar(32),"
				+ "url VARCHAR(200),exp VARCHAR(50) NULL,pin varchar(10),"
				+ "uid integer,dl VARCHAR(50) default 0,"
				+ "ls VARCHAR(50) default 0," + "mpl integer default 0" + ")";// 好友表
		db.execSQL(friend);
		
		String group_members = "CREATE TABLE if not exists group_members("
				+ "id integer primary key autoincrement,"
				+ "guid integer, uname varchar(32),"
				+ "url VARCHAR(200),exp VARCHAR(50) NULL,pin varchar(10),"
				+ "uid integer,gid integer,"
				+ "lasttime integer" + ")";// 群聊好友表
		db.execSQL(group_members);

		String groups = "CREATE TABLE if not exists groups("
				+ "id integer primary key autoincrement,"
				+ "gid integer,gname VARCHAR(300),url VARCHAR(200),"
				+ "uid integer" + ")";// 群表
		db.execSQL(groups);

		// 评论
		String comment = "CREATE TABLE if not exists comment("
				+ "id integer primary key autoincrement,pbnid integer,"
				+ "commentid integer,uname VARCHAR(200),msg VARCHAR(300),"
				+ "uid integer,url VARCHAR(200),teacherid integer default 0"
				+ ")";// 评论表
		db.execSQL(comment);

		// 最佳叫牌的表
		String bestpbn = "CREATE TABLE if not exists bestpbn("
				+ "id integer primary key,"
				+ "best VARCHAR(64),pbn VARCHAR(100),point VARCHAR(15),"
				+ "dealer VARCHAR(2),vul VARCHAR(10),pos integer,"
				+ "total integer" + ")";
		db.execSQL(bestpbn);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 创建表
		onCreate(db);

		// 升级表
		if (oldVersion > 0 && oldVersion < 2) {
			// 个人资料表
			db.execSQL("ALTER TABLE " + MyselfTable.getTableName()
					+ " ADD pkwin text ");
			// 好友
			db.execSQL("ALTER TABLE friend ADD dl VARCHAR(50) default 0");
			db.execSQL("ALTER TABLE friend ADD ls VARCHAR(50) default 0");
			db.execSQL("ALTER TABLE friend ADD mpl integer default 0");

		}

		// Both blocks can run in one upgrade. For example, 1 → 3 runs the block above and then
		// adds teacherid, while 2 → 3 runs only this one.
		if (oldVersion > 0 && oldVersion < 3) {
			db.execSQL("ALTER TABLE comment ADD teacherid integer default 0");
		}
	}
}
