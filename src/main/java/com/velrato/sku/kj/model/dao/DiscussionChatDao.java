/*
 * Persists chat records in the discussion_chat table. Records are written one at a time through
 * addData or in bulk through addListData, and both use the same twelve-placeholder insert with
 * chat_status fixed at 0. deleteAll clears the rows of a class video, and updateData(int) sets
 * chat_status to 1. Rows are read back by id, by class video plus gensee_time, or by class video
 * plus timestamp and user. addData and updateData(int) do not open the database, so callers must
 * open it first.
 */
package com.velrato.sku.kj.model.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velrato.common.util.CommLogger;
import com.velrato.sku.kj.model.vo.ChatRecordVo;

import java.util.ArrayList;
import java.util.List;

public class DiscussionChatDao extends SkuBaseDao<ChatRecordVo> {

	private final String TABLE_NAME = "discussion_chat";
	/**
	 * The placeholders follow the column order written here, and addListData binds them by
	 * position 1 to 12. Methods that declare a local sql shadow this field.
	 */
	String sql = "insert into " + TABLE_NAME + " (class_video_id,user_id,sender,timestamp,message,richText,role_type,create_time,gensee_time,message_type,v_tag,chat_status ) values (?,?,?,?,?,?,?,?,?,?,?,?)";

	public DiscussionChatDao(Context ctx) {
		super(ctx);
	}

	@Override
	public long addData(ChatRecordVo t) {
		// Requires an open database and always returns 0. The final 0 is chat_status.
		database.execSQL(sql,
				new Object[] { t.classVideoId, t.userId, t.sender, t.timestamp,
						t.message, t.richText, t.roleType, t.createTime, t.genseeTime,
						t.messageType, t.vTag, 0 });
		return 0;
	}

	// Inserts all records in a single transaction.
	public long addListData(List<ChatRecordVo> voList) {
		// The insert is compiled once and rebound for each record, so no per-row SQL parsing
		// occurs. sender, message and richText must be non-null, because
		// SQLiteStatement.bindString rejects null. An empty list commits an empty transaction.
		open();
		SQLiteStatement stat = database.compileStatement(sql);
		database.beginTransaction();
		for (ChatRecordVo t :
				voList) {
			stat.bindLong(1, t.classVideoId);
			stat.bindLong(2, t.userId);
			stat.bindString(3, t.sender);
			stat.bindLong(4, t.timestamp);
			stat.bindString(5, t.message);
			stat.bindString(6, t.richText);
			stat.bindLong(7, t.roleType);
			stat.bindLong(8, t.createTime);
			stat.bindLong(9, t.genseeTime);
			stat.bindLong(10, t.messageType);
			stat.bindLong(11, t.vTag);
			stat.bindLong(12, 0);
			stat.executeInsert();
		}
		stat.close();
		database.setTransactionSuccessful();
		database.endTransaction();
		close();
		return 0;
	}

	public int deleteAll(int class_video_id) {
		open();
		// The class id is concatenated into the SQL, and the method returns 0 however many rows
		// were removed.
		String sql = "delete from " + TABLE_NAME + " where class_video_id="+class_video_id;
		CommLogger.d("deleteAll sql:" + sql);
		database.execSQL(sql);
		close();
		return 0;
	}

	public int updateData(int id) {
		// Sets chat_status to 1 on the row with this _id; the database must already be open.
		String sql = "update " + TABLE_NAME + " set chat_status = ?  where _id = ?";
		database.execSQL(sql,new Object[]{1, id});
		return 0;
	}

	public List<ChatRecordVo> selectChatRecordVoByClassIdAndTime(int classVideoId, long gensee_time){
		String sql ="select * from "+TABLE_NAME+" where class_video_id = "+classVideoId + " and "+ "gensee_time" + " = "+gensee_time;
		open();
		Cursor cur = database.rawQuery(sql,null);
		List<ChatRecordVo> chatRecordVoList = new ArrayList<>();
		cur.moveToFirst();
		// The moveToFirst and isAfterLast loop yields an empty list when nothing matches. This is
		// the only reader that marks records isGenseeChat.
		while (!cur.isAfterLast()) {

			ChatRecordVo chatRecordVo = new ChatRecordVo();

			chatRecordVo.id = cur.getInt(cur.getColumnIndex("_id"));
			chatRecordVo.classVideoId = cur.getInt(cur.getColumnIndex("class_video_id"));
			chatRecordVo.userId = cur.getInt(cur.getColumnIndex("user_id"));
			chatRecordVo.message = cur.getString(cur.getColumnIndex("message"));
			chatRecordVo.richText = cur.getString(cur.getColumnIndex("richText"));
			chatRecordVo.sender = cur.getString(cur.getColumnIndex("sender"));
			chatRecordVo.timestamp = cur.getLong(cur.getColumnIndex("timestamp"));
			chatRecordVo.roleType = cur.getInt(cur.getColumnIndex("role_type"));
			chatRecordVo.createTime = cur.getLong(cur.getColumnIndex("create_time"));
			chatRecordVo.genseeTime = cur.getLong(cur.getColumnIndex("gensee_time"));
			chatRecordVo.messageType = cur.getInt(cur.getColumnIndex("message_type"));
			chatRecordVo.vTag = cur.getInt(cur.getColumnIndex("v_tag"));
			chatRecordVo.isGenseeChat = true;
			chatRecordVoList.add(chatRecordVo);
			cur.moveToNext();
		}
		cur.close();
		close();
		return chatRecordVoList;
	}

	// Matches on the timestamp column, not on gensee_time.
	public List<ChatRecordVo> selectChatRecordVoByClassIdAndUserIdAndTime(int classVideoId,long gensee_time, int userId){
		String sql ="select * from "+TABLE_NAME+" where class_video_id = "+classVideoId
				+" and "+ "timestamp" + " = "+ gensee_time
				+ " and " + "user_id" + " = "+userId;
		// Unlike the selector above, this method does not close the database and leaves
		// isGenseeChat at its default.
		open();
		Cursor cur = database.rawQuery(sql,null);
		List<ChatRecordVo> chatRecordVoList = new ArrayList<>();
		cur.moveToFirst();
		while (!cur.isAfterLast()) {

			ChatRecordVo chatRecordVo = new ChatRecordVo();

			chatRecordVo.id = cur.getInt(cur.getColumnIndex("_id"));
			chatRecordVo.classVideoId = cur.getInt(cur.getColumnIndex("class_video_id"));
			chatRecordVo.userId = cur.getInt(cur.getColumnIndex("user_id"));
			chatRecordVo.message = cur.getString(cur.getColumnIndex("message"));
			chatRecordVo.richText = cur.getString(cur.getColumnIndex("richText"));
			chatRecordVo.sender = cur.getString(cur.getColumnIndex("sender"));
			chatRecordVo.timestamp = cur.getLong(cur.getColumnIndex("timestamp"));
			chatRecordVo.messageType = cur.getInt(cur.getColumnIndex("message_type"));

			chatRecordVo.roleType = cur.getInt(cur.getColumnIndex("role_type"));
			chatRecordVo.createTime = cur.getLong(cur.getColumnIndex("create_time"));
			chatRecordVo.genseeTime = cur.getLong(cur.getColumnIndex("gensee_time"));

			chatRecordVo.vTag = cur.getInt(cur.getColumnIndex("v_tag"));
			chatRecordVoList.add(chatRecordVo);
			cur.moveToNext();
		}
		cur.close();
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
		return null;

	}

	@Override
	public ChatRecordVo findDataById(int pkId) {
		// Reads the row the cursor moves to first and closes the database before returning.
		String sql = "select * from " + TABLE_NAME + " where _id = " + pkId;
		open();
		Cursor cur = database.rawQuery(sql, null);
		cur.moveToFirst();
		ChatRecordVo chatRecordVo = new ChatRecordVo();
		chatRecordVo.id = cur.getInt(cur.getColumnIndex("_id"));
		chatRecordVo.classVideoId = cur.getInt(cur.getColumnIndex("class_video_id"));
		chatRecordVo.userId = cur.getInt(cur.getColumnIndex("user_id"));
		chatRecordVo.message = cur.getString(cur.getColumnIndex("message"));
		chatRecordVo.richText = cur.getString(cur.getColumnIndex("richText"));
		chatRecordVo.sender= cur.getString(cur.getColumnIndex("sender"));
		chatRecordVo.timestamp = cur.getLong(cur.getColumnIndex("timestamp"));
		chatRecordVo.messageType = cur.getInt(cur.getColumnIndex("message_type"));

		chatRecordVo.roleType = cur.getInt(cur.getColumnIndex("role_type"));
		chatRecordVo.createTime = cur.getLong(cur.getColumnIndex("create_time"));
		chatRecordVo.genseeTime = cur.getLong(cur.getColumnIndex("gensee_time"));
		chatRecordVo.vTag = cur.getInt(cur.getColumnIndex("v_tag"));
		cur.close();
		close();
		return chatRecordVo;
	}
}
