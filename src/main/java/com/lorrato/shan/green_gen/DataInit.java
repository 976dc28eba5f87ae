/*
 * Seeds default rows with raw SQL inserts on a database the caller supplies: six rooms, four
 * scenes and one device.
 */
package com.lorrato.shan.green_gen;

import android.database.sqlite.SQLiteDatabase;

public class DataInit {
	//房间默认1-6是主卧,书房,客厅,厨房,侧卧,父母房
	public static void initRoomData(SQLiteDatabase db) {
		db.execSQL(" insert into TIAN_ROOM (NAME, ICON) values ('主卧', 'room_1');");
		db.execSQL(" insert into TIAN_ROOM (NAME, ICON) values ('书房', 'room_2');");
		db.execSQL(" insert into TIAN_ROOM (NAME, ICON) values ('客厅', 'room_3');");
		db.execSQL(" insert into TIAN_ROOM (NAME, ICON) values ('厨房', 'room_4');");
		db.execSQL(" insert into TIAN_ROOM (NAME, ICON) values ('侧卧', 'room_5');");
		db.execSQL(" insert into TIAN_ROOM (NAME, ICON) values ('父母房', 'room_6');");
	}
	
	/**
	 * All four scenes are stored with TYPE 0.
	 */
	public static void initScaneData(SQLiteDatabase db) {
		db.execSQL("insert into TIAN_SCANE (NAME, ICON, TYPE) values ('离家模式', 'scane_1', 0);");
		db.execSQL("insert into TIAN_SCANE (NAME, ICON, TYPE) values ('回家模式', 'scane_2', 0);");
		db.execSQL("insert into TIAN_SCANE (NAME, ICON, TYPE) values ('娱乐模式', 'scane_3', 0);");
		db.execSQL("insert into TIAN_SCANE (NAME, ICON, TYPE) values ('会客模式', 'scane_4', 0);");
	}
	
	public static void initDeviceData (SQLiteDatabase db) {
		// The single device row gets an empty icon and zero for its room, variety and WIFI ids.
		// Each execSQL throws SQLException if the table or a column is missing.
		db.execSQL("insert into TIAN_DEVICE (PRODUCTID, ADDRESS, NAME, ICON, TYPE, ROOMID, VARIETYID, WIFIID) values ('2006','0168','智能主机', '', 0, 0, 0, 0);");
	}
	
}
