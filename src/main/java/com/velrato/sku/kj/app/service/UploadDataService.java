/*
 * Uploads locally stored unsent data in a fixed order when the service is created: behaviour
 * statistics first, then chat records. Each list is sent through SkuManager as its toString text.
 * Rows are marked uploaded only after a success reply, and chat upload begins only after
 * statistics succeed or when there were none to send. A statistics failure stops the service
 * without trying chats, and every path ends in stopSelf. onBind returns null, so the service is
 * only started, never bound.
 */
package com.velrato.sku.kj.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velrato.common.manager.ICallBack;
import com.velrato.common.util.CommLogger;
import com.velrato.sku.kj.app.SkuKjApp;
import com.velrato.sku.kj.model.dao.BehaviorStatisticsDao;
import com.velrato.sku.kj.model.dao.ConsultationChatDao;
import com.velrato.sku.kj.model.manager.SkuManager;
import com.velrato.sku.kj.model.vo.BehaviorStatisticsVo;
import com.velrato.sku.kj.model.vo.ChatRecordVo;

import java.util.List;

/**
 * 上传用户数据
 */
public class UploadDataService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The work starts in onCreate, so it runs once per creation; starting the service again
		// while it runs does not repeat it.
		uploadBehaviorStatistics();//上传行为统计数据
	}

	/**
	 * 上传行为统计数据
	 */
	private void uploadBehaviorStatistics() {
		final BehaviorStatisticsDao dao = new BehaviorStatisticsDao(SkuKjApp.context);
		List<BehaviorStatisticsVo> voList = dao.findDataByUploadStatus(BehaviorStatisticsVo.BS_UNUPLOAD);
		if (voList.size() == 0) {//当未上传的数据为空时，直接上传聊天记录
			uploadChattingRecords();
		} else {
			CommLogger.e(voList.toString());
			SkuManager.getUserManager().uploadBehaviorStatistics(voList.toString(), new ICallBack() {
				@Override
				public void onSuccess(Object... msg) {
					String code = (String) msg[0];
					CommLogger.d("UploadDataService:uploadBehaviorStatistics:onSuccess:" + code);
					// The status update happens only after the server reply succeeds; on failure
					// nothing is updated, so the rows remain unsent for a later run.
					dao.updateUploadStatus();
					dao.close();
					//上传行为统计完了之后再上传聊天记录
					uploadChattingRecords();
				}
				@Override
				public void onFailed(Object... msg) {
					String mes = msg[0].toString();
					CommLogger.d("UploadDataService:uploadBehaviorStatistics:onFailed:" + mes);
					stopSelf();
				}
			});
		}
	}

	/**
	 * 上传未上传的聊天信息
	 */
	private void uploadChattingRecords() {
		final ConsultationChatDao dao = new ConsultationChatDao(SkuKjApp.context);
		List<ChatRecordVo> voList = dao.findDataByChatStatus(ChatRecordVo.CR_UNUPLOAD);
		if (voList.size() != 0) {
			// The service stops itself once the upload has answered, or at once with nothing to send.
			SkuManager.getChatRecordManager().saveChatRecord(voList.toString(), new ICallBack() {
				@Override
				public void onSuccess(Object... msg) {
					String code = (String) msg[0];
					CommLogger.d("UploadDataService:uploadChattingRecords:onSuccess:" + code);
					// As with statistics, chats are marked uploaded only on success; a failure
					// just stops the service and leaves their status unchanged.
					dao.updateChatStatus();
					dao.close();
					stopSelf();
				}
				@Override
				public void onFailed(Object... msg) {
					String mes = msg[0].toString();
					CommLogger.d("UploadDataService:uploadChattingRecords:onFailed:" + mes);
					stopSelf();
				}
			});
		} else {
			stopSelf();
		}
	}
	
}
