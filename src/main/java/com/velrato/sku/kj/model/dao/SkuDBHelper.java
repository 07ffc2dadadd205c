/*
 * Defines the local SQLite database with three tables: class chat messages, consultation chat
 * messages and behaviour timing records. onCreate builds all three tables. onUpgrade drops them
 * and then calls onCreate, so moving to a new schema version discards every stored row rather than
 * migrating it.
 */
package com.velrato.sku.kj.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.velrato.common.dao.BaseDBHelper;
import com.velrato.common.util.CommLogger;

/**
 * 数据库创建工具类
 * 
 */
public class SkuDBHelper extends BaseDBHelper {

	static final String DB_NAME = "sku-mobile.db";
	/**
	 * Schema version handed to the base helper; onUpgrade below receives the old and new numbers
	 * when they differ.
	 */
	static final int DB_VERSION = 10;

	public SkuDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Each statement uses IF NOT EXISTS, so a table that already exists keeps its old columns.
	 * consultation_chat marks every column NOT NULL, so inserts must supply all of them, while
	 * discussion_chat leaves most columns nullable.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建课堂聊天记录表
		db.execSQL("CREATE TABLE IF NOT EXISTS discussion_chat "
				// _id
				+ "( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT "
				// class_video_id
				+ ",class_video_id INT NOT NULL "
				// user_id
				+ ",user_id INT  "
				// sender
				+ ",sender TEXT NOT NULL "
				// timestamp
				+ ",timestamp long  NULL "
				// message
				+ ",message text NOT NULL "
				// richText
				+ ",richText text  NULL "
				// role_type
				+ ",role_type INT  NULL "
				// create_time
				+ ",create_time LONG  NULL"
				// gensee_time
				+ ",gensee_time LONG  NULL"
				// message_type
				+ ",message_type int  NULL"
				//v_tag
				+ ",v_tag int  NULL"
				// chat_status
				+ ",chat_status INT  NULL)");
		// 创建交流资讯聊天记录表
		db.execSQL("CREATE TABLE IF NOT EXISTS consultation_chat "
				// _id
				+ "( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT "
				// class_video_id
				+ ",class_video_id INT NOT NULL "
				// user_id
				+ ",user_id INT  "
				// message
				+ ",message TEXT NOT NULL"
				// service_sub_id
				+ ",service_sub_id TEXT NOT NULL"
				// service_sub_name
				+ ",service_sub_name TEXT NOT NULL"
				// message_type
				+ ",message_type int NOT NULL"
				// type
				+ ",type int NOT NULL"
				// create_time
				+ ",create_time LONG NOT NULL"
				// gensee_time
				+ ",gensee_time LONG NOT NULL"
				// mobile_number
				+ ",mobile_number TEXT NOT NULL"
				// fk_ytx_service_id
				+ ",fk_ytx_service_id int NOT NULL"
				// user_sub_id
				+ ",user_sub_id TEXT NOT NULL"
				// chat_status
				+ ",chat_status INT NOT NULL)");
		// 创建行为统计表
		db.execSQL("CREATE TABLE IF NOT EXISTS behavior_statistics "
				// _id
				+ "( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT "
				// user_id
				+ ",user_id INT NOT NULL"
				// class_video_id
				+ ",class_video_id INT NOT NULL "
				// start_time
				+ ",start_time LONG NOT NULL"
				// end_time
				+ ",end_time LONG NOT NULL"
				// upload_status
				+ ",upload_status INT NOT NULL)");
	}

	/**
	 * The two versions are only logged. No step-by-step migration happens, so chat and behaviour
	 * rows not yet uploaded are lost on upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		CommLogger.d("update database from version "
				+ oldVersion + " to " + newVersion);
		db.execSQL("drop table if exists discussion_chat");
		db.execSQL("drop table if exists consultation_chat");
		db.execSQL("drop table if exists behavior_statistics");
		// The drops must come first, because onCreate's IF NOT EXISTS would otherwise leave the
		// old table definitions in place.
		onCreate(db);
	}
}
