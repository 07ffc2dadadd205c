/*
 * Reads and writes rows of the behavior_statistics table, whose columns are user_id,
 * class_video_id, start_time, end_time and upload_status. Each method first opens the database
 * held by the base DAO. The finders close it again when they finish, but the insert and the bulk
 * status update leave it open. findDataByUploadStatus and updateUploadStatus work as a pair: the
 * first selects the pending set and the second flips it.
 */
package com.velrato.sku.kj.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrato.sku.kj.model.vo.BehaviorStatisticsVo;

import java.util.ArrayList;

public class BehaviorStatisticsDao extends SkuBaseDao<BehaviorStatisticsVo> {

	private final String TABLE_NAME = "behavior_statistics";
	
	public BehaviorStatisticsDao(Context ctx) {
		super(ctx);
	}

	@Override
	public long addData(BehaviorStatisticsVo t) {
		open();
		ContentValues values = new ContentValues();
		values.put("user_id", t.userId);
		values.put("class_video_id", t.classVideoId);
		values.put("start_time", t.startTime);
		values.put("end_time", t.endTime);
		values.put("upload_status", t.uploadStatus);
		// Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails.
		return database.insert(TABLE_NAME, null, values);
	}

	@Override
	public BehaviorStatisticsVo findDataById(int pkId) {
		open();
		Cursor cur = database.query(TABLE_NAME, null, "_id"
				+ "=?", new String[] { pkId + "" }, null, null, null);
		BehaviorStatisticsVo vo = null;
		// Only the first matching row is read. With no match, vo stays null and null is returned.
		// The _id column is not copied into the object.
		if (cur.moveToNext()) {
			vo = new BehaviorStatisticsVo();
			vo.userId = cur.getInt(cur.getColumnIndex("user_id"));
			vo.classVideoId = cur.getInt(cur.getColumnIndex("class_video_id"));
			vo.startTime = cur.getLong(cur.getColumnIndex("start_time"));
			vo.endTime = cur.getLong(cur.getColumnIndex("end_time"));
			vo.uploadStatus = cur.getInt(cur.getColumnIndex("upload_status"));

		}
		cur.close();
		close();
		return vo;
	}

	public ArrayList<BehaviorStatisticsVo> findDataByUploadStatus(int uploadStatus) {
		open();
		Cursor cur = database.query(TABLE_NAME, null, "upload_status" + "=?",
				new String[] { uploadStatus + "" }, null, null, null);
		// An empty list, not null, is returned when no row has the requested status.
		ArrayList<BehaviorStatisticsVo> list = new ArrayList<>();
		while (cur.moveToNext()) {
			BehaviorStatisticsVo vo = new BehaviorStatisticsVo();
			vo.userId = cur.getInt(cur.getColumnIndex("user_id"));
			vo.classVideoId = cur.getInt(cur.getColumnIndex("class_video_id"));
			vo.startTime = cur.getLong(cur.getColumnIndex("start_time"));
			vo.endTime = cur.getLong(cur.getColumnIndex("end_time"));
			vo.uploadStatus = cur.getInt(cur.getColumnIndex("upload_status"));
			list.add(vo);
		}
		cur.close();
		close();
		return list;
	}

	@Override
	public ArrayList<BehaviorStatisticsVo> findDataByAll() {
		open();
		Cursor cur = database.query(TABLE_NAME, null, null, null, null, null,
				null);
		ArrayList<BehaviorStatisticsVo> list = new ArrayList<>();
		while (cur.moveToNext()) {
			BehaviorStatisticsVo vo = new BehaviorStatisticsVo();
			vo.userId = cur.getInt(cur.getColumnIndex("user_id"));
			vo.classVideoId = cur.getInt(cur.getColumnIndex("class_video_id"));
			vo.startTime = cur.getLong(cur.getColumnIndex("start_time"));
			vo.endTime = cur.getLong(cur.getColumnIndex("end_time"));
			vo.uploadStatus = cur.getInt(cur.getColumnIndex("upload_status"));
			list.add(vo);
		}
		cur.close();
		close();
		return list;
	}

	// Marks every not yet uploaded record as uploaded.
	public int updateUploadStatus() {
		open();
		ContentValues values = new ContentValues();
		values.put("upload_status", BehaviorStatisticsVo.BS_UPLOADED);
		// The status to match is the literal "0" rather than a parameter. The result is the number
		// of rows changed, so three pending rows give 3.
		return database.update(TABLE_NAME, values, "upload_status" + "=?",
				new String[] { "0" });
	}

	@Override
	public int updateData(BehaviorStatisticsVo t) {
		return 0;
	}

	@Override
	public void deleteData(int pkId) {

	}
}
