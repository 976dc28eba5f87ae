/*
 * Holds the SQLite database name that DaoSessionMgr hands to the open helper.
 */
package com.lorrato.shan.green_gen;

public class Constant {
	public static final String DBNAME = "SmartHome_SHAN";
}
