/*
 * Stores and reads chat records in the consultation_chat table, copying columns to and from
 * ChatRecordVo fields. Every insert goes through addData, which writes chat_status CR_UNUPLOAD.
 * findDataByChatStatus and updateChatStatus both key on the literal status 0, so one call selects
 * the pending rows and the other marks them CR_UPLOADED. replaceData wraps a delete by class, user
 * and create time, followed by addData, in one transaction. addData and updateData(int) never open
 * the database themselves, and several readers open it without closing it.
 */
package com.velrato.sku.kj.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrato.common.util.CommLogger;
import com.velrato.sku.kj.model.vo.ChatRecordVo;

import java.util.ArrayList;
import java.util.List;

public class ConsultationChatDao extends SkuBaseDao<ChatRecordVo> {

	private final String TABLE_NAME = "consultation_chat";

	public ConsultationChatDao(Context ctx) {
		super(ctx);
	}

	@Override
	public long addData(ChatRecordVo t) {
		// Runs through execSQL, so no row id is available and the method returns 0. It does not
		// call open(), so the database must already be open, as replaceData ensures before calling
		// it.
		String sql = "insert into " + TABLE_NAME
				+ " (class_video_id,user_id,message,service_sub_id,service_sub_name,message_type,create_time,type,gensee_time,mobile_number,fk_ytx_service_id,user_sub_id,chat_status ) values (?,?,?,?,?,?,?,?,?,?,?,?,?)";
		database.execSQL(sql,
				new Object[] { t.classVideoId, t.userId, t.message,
						t.serviceSubId, t.serviceSubName, t.messageType,
						t.createTime, t.type, t.genseeTime, t.mobileNumber,
						t.fkYtxServiceId, t.userSubId, ChatRecordVo.CR_UNUPLOAD });
		return 0;
	}

	// Replaces the record with the same class, user and create time.
	public void replaceData(ChatRecordVo t) {
		// The database is opened only when the field is null; an existing connection is reused as
		// it is.
		if (database == null) {
			open();
		}
		// The delete and the insert share one transaction. If either throws, the exception is
		// logged and endTransaction rolls both back, because setTransactionSuccessful was never
		// reached. The old row therefore survives.
		try {
			database.beginTransaction();
			// If no earlier row matches, nothing is deleted and the method acts as a plain insert.
			// All three values are bound as strings, for example classVideoId 12 becomes "12".
			database.delete(
					TABLE_NAME,
					" class_video_id = ? and user_id = ? and create_time = ?",
					new String[] { t.classVideoId + "", t.userId + "",
							t.createTime + "" });
			addData(t);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			CommLogger.e("ConsultationChatDao:replaceData:", e);
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Sets chat_status to 1 on the row whose _id equals the argument. The database must already be
	 * open.
	 */
	public int updateData(int id) {
		String sql = "update " + TABLE_NAME
				+ " set chat_status = ?  where _id = ?";
		database.execSQL(sql, new Object[] { ChatRecordVo.CR_UPLOADED, id });
		// Returns 0 whether or not a row with that _id exists.
		return 0;
	}

	/**
	 * The class id is concatenated into the SQL as an int. The database is opened but left open.
	 * mobile_number, fk_ytx_service_id and user_sub_id are not copied, and every record is logged
	 * at error level.
	 */
	public List<ChatRecordVo> selectChatRecordVoByClassId(int classVideoId) {
		String sql = "select * from " + TABLE_NAME + " where class_video_id = "
				+ classVideoId;
		open();
		Cursor cur = database.rawQuery(sql, null);
		List<ChatRecordVo> chatRecordVoList = new ArrayList<>();

		while (cur.moveToNext()) {
			ChatRecordVo chatRecordVo = new ChatRecordVo();
			chatRecordVo.id = cur.getInt(cur.getColumnIndex("_id"));
			chatRecordVo.classVideoId = cur.getInt(cur
					.getColumnIndex("class_video_id"));
			chatRecordVo.userId = cur.getInt(cur.getColumnIndex("user_id"));
			chatRecordVo.message = cur.getString(cur.getColumnIndex("message"));
			chatRecordVo.serviceSubId = cur.getString(cur
					.getColumnIndex("service_sub_id"));
			chatRecordVo.serviceSubName = cur.getString(cur
					.getColumnIndex("service_sub_name"));
			chatRecordVo.messageType = cur.getInt(cur
					.getColumnIndex("message_type"));
			chatRecordVo.type = cur.getInt(cur.getColumnIndex("type"));
			chatRecordVo.createTime = cur.getLong(cur
					.getColumnIndex("create_time"));
			chatRecordVo.genseeTime = cur.getLong(cur
					.getColumnIndex("gensee_time"));
			chatRecordVoList.add(chatRecordVo);
		}
		cur.close();
		for (ChatRecordVo chat : chatRecordVoList) {
			CommLogger.e("chat:" + chat.toString());
		}
		return chatRecordVoList;
	}

	/**
	 * type and classVideoId are inlined into the SQL, while the mobile number is bound as a
	 * parameter. A null or empty mobile number adds no filter, so "" returns every row of that
	 * class and type.
	 */
	public List<ChatRecordVo> selectChatRecordVoByClassId(int type,
			int classVideoId, String mobileNumber) {
		String sql = "select * from " + TABLE_NAME + " where class_video_id = "
				+ classVideoId + " and type = " + type;
		String[] args = null;
		if (mobileNumber != null && !"".equals(mobileNumber)) {
			sql += " and mobile_number = ?";
			args = new String[] { mobileNumber };
		}
		open();
		Cursor cur = database.rawQuery(sql, args);
		List<ChatRecordVo> chatRecordVoList = new ArrayList<>();

		while (cur.moveToNext()) {
			ChatRecordVo chatRecordVo = new ChatRecordVo();
			chatRecordVo.id = cur.getInt(cur.getColumnIndex("_id"));
			chatRecordVo.classVideoId = cur.getInt(cur
					.getColumnIndex("class_video_id"));
			chatRecordVo.userId = cur.getInt(cur.getColumnIndex("user_id"));
			chatRecordVo.message = cur.getString(cur.getColumnIndex("message"));
			chatRecordVo.serviceSubId = cur.getString(cur
					.getColumnIndex("service_sub_id"));
			chatRecordVo.serviceSubName = cur.getString(cur
					.getColumnIndex("service_sub_name"));
			chatRecordVo.messageType = cur.getInt(cur
					.getColumnIndex("message_type"));
			chatRecordVo.type = cur.getInt(cur.getColumnIndex("type"));
			chatRecordVo.createTime = cur.getLong(cur
					.getColumnIndex("create_time"));
			chatRecordVo.genseeTime = cur.getLong(cur
					.getColumnIndex("gensee_time"));
			chatRecordVoList.add(chatRecordVo);
		}
		cur.close();
		for (ChatRecordVo chat : chatRecordVoList) {
			CommLogger.e("chat:" + chat.toString());
		}
		return chatRecordVoList;
	}

	@Override
	public int updateData(ChatRecordVo chatRecordVo) {
		return 0;
	}

	@Override
	public void deleteData(int pkId) {
	}

	@Override
	public ArrayList<ChatRecordVo> findDataByAll() {
		open();
		// Copies every column except _id and chat_status, so the returned objects keep their
		// default id.
		Cursor cur = database.query(TABLE_NAME, null, null, null, null, null,
				null, null);
		ArrayList<ChatRecordVo> list = new ArrayList<>();
		while (cur.moveToNext()) {
			ChatRecordVo vo = new ChatRecordVo();
			vo.userId = cur.getInt(cur.getColumnIndex("user_id"));
			vo.classVideoId = cur.getInt(cur.getColumnIndex("class_video_id"));
			vo.createTime = cur.getLong(cur.getColumnIndex("create_time"));
			vo.genseeTime = cur.getLong(cur.getColumnIndex("gensee_time"));
			vo.message = cur.getString(cur.getColumnIndex("message"));
			vo.serviceSubId = cur.getString(cur.getColumnIndex("service_sub_id"));
			vo.serviceSubName = cur.getString(cur.getColumnIndex("service_sub_name"));
			vo.messageType = cur.getInt(cur.getColumnIndex("message_type"));
			vo.type= cur.getInt(cur.getColumnIndex("type"));
			vo.mobileNumber= cur.getString(cur.getColumnIndex("mobile_number"));
			vo.fkYtxServiceId= cur.getInt(cur.getColumnIndex("fk_ytx_service_id"));
			vo.userSubId= cur.getString(cur.getColumnIndex("user_sub_id"));
			list.add(vo);
		}
		cur.close();
		close();
		return list;
	}

	@Override
	public ChatRecordVo findDataById(int pkId) {
		// Reads only the row the cursor moves to first. createTime, mobileNumber, fkYtxServiceId
		// and userSubId are not copied, and the database is left open.
		String sql = "select * from " + TABLE_NAME + " where _id = " + pkId;
		open();
		Cursor cur = database.rawQuery(sql, null);
		cur.moveToFirst();
		ChatRecordVo chatRecordVo = new ChatRecordVo();
		chatRecordVo.id = cur.getInt(cur.getColumnIndex("_id"));
		chatRecordVo.classVideoId = cur.getInt(cur
				.getColumnIndex("class_video_id"));
		chatRecordVo.userId = cur.getInt(cur.getColumnIndex("user_id"));
		chatRecordVo.message = cur.getString(cur.getColumnIndex("message"));
		chatRecordVo.serviceSubId = cur.getString(cur
				.getColumnIndex("service_sub_id"));
		chatRecordVo.serviceSubName = cur.getString(cur
				.getColumnIndex("service_sub_name"));
		chatRecordVo.messageType = cur.getInt(cur.getColumnIndex("message_type"));
		chatRecordVo.type = cur.getInt(cur.getColumnIndex("type"));
		chatRecordVo.genseeTime = cur.getLong(cur.getColumnIndex("gensee_time"));
		cur.close();
		return chatRecordVo;
	}

	// Returns the records not yet uploaded (chat_status 0) from known users.
	public ArrayList<ChatRecordVo> findDataByChatStatus(int chatStatus) {
		open();
		// Both arguments are the literal 0. The second condition leaves out rows stored with
		// user_id 0.
		Cursor cur = database.query(TABLE_NAME, null, "chat_status = ? and user_id <> ?",
				new String[] { 0 + "", 0 + "" }, null, null, null);
		ArrayList<ChatRecordVo> list = new ArrayList<>();
		while (cur.moveToNext()) {
			ChatRecordVo vo = new ChatRecordVo();
			vo.userId = cur.getInt(cur.getColumnIndex("user_id"));
			vo.classVideoId = cur.getInt(cur.getColumnIndex("class_video_id"));
			vo.createTime = cur.getLong(cur.getColumnIndex("create_time"));
			vo.genseeTime = cur.getLong(cur.getColumnIndex("gensee_time"));
			vo.message = cur.getString(cur.getColumnIndex("message"));
			vo.serviceSubId = cur.getString(cur.getColumnIndex("service_sub_id"));
			vo.serviceSubName = cur.getString(cur.getColumnIndex("service_sub_name"));
			vo.messageType = cur.getInt(cur.getColumnIndex("message_type"));
			vo.type= cur.getInt(cur.getColumnIndex("type"));
			vo.mobileNumber= cur.getString(cur.getColumnIndex("mobile_number"));
			vo.fkYtxServiceId= cur.getInt(cur.getColumnIndex("fk_ytx_service_id"));
			vo.userSubId= cur.getString(cur.getColumnIndex("user_sub_id"));
			list.add(vo);
		}
		cur.close();
		close();
		return list;
	}

	/**
	 * Sets every row with chat_status 0 to CR_UPLOADED and returns the count changed. It is meant
	 * to follow findDataByChatStatus and leaves the database open.
	 */
	public int updateChatStatus() {
		open();
		ContentValues values = new ContentValues();
		values.put("chat_status", ChatRecordVo.CR_UPLOADED);
		return database.update(TABLE_NAME, values, "chat_status" + "=?",
				new String[] { "0" });
	}
}
