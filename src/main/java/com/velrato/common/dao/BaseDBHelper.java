/*
 * Passes the database name, cursor factory and schema version straight to SQLiteOpenHelper;
 * subclasses supply onCreate and onUpgrade.
 */
package com.velrato.common.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类基类，子类负责建表与升级
 */
public abstract class BaseDBHelper extends SQLiteOpenHelper {

	public BaseDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
}
