/*
 * Abstract data-access base that keeps one SQLiteDatabase handle taken from
 * baseDbHelper.getWritableDatabase(); open replaces any still-open handle with a new one and close
 * releases it. Subclasses implement the CRUD methods against that handle, and must set
 * baseDbHelper before calling open.
 */
package com.velrato.common.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public abstract class BaseDao<T> {
	protected Context context;
	protected BaseDBHelper baseDbHelper;
	protected SQLiteDatabase database;

	/** 打开DB，如果之前Db对象没有关闭，将进行关闭后再新建一个 */
	public SQLiteDatabase open(){
		if(database != null && database.isOpen()){
			database.close();
			database = null;
		}
		database = baseDbHelper.getWritableDatabase();
		return database;
	}
	
	/** 关闭DB */
	public void close() {
		if(database != null && database.isOpen()){
			database.close();
		}
		// Nulled even when already closed, so the next open always asks the helper for a new
		// handle.
		database = null;
	}
	
	/**
	 * 添加数据
	 */
	public abstract long addData(T t);

	/**
	 * 根据id进行数据的删除
	 * @param id
	 */
	public abstract void deleteData(int id);

	/**
	 * 更新数据
	 * @param t
	 */
	public abstract int updateData(T t);

	/**
	 * 根据id进行数据的查询
	 * @param id
	 * @return
	 */
	public abstract T findDataById(int id);

	/**
	 * 查询所有的数据
	 * @return
	 */
	public abstract ArrayList<T> findDataByAll();

}
