/*
 * Lazily opens one writable database named Constant.DBNAME behind a static DaoMaster and returns a
 * new session from it on each getDaoSession call.
 */
package com.lorrato.shan.green_gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DaoSessionMgr {
	static DaoMaster daoMaster;
	
	public static void init(Context context){
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(
				context, Constant.DBNAME, null);
		SQLiteDatabase db = helper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
	}
	
	public static DaoSession getDaoSession(Context context){
		if (daoMaster == null) {
			init(context);
		}
		return daoMaster.newSession();
	}
	
}
