/*
 * Downloads recent chat records for a class video and stores them in the local chat database, one
 * intent at a time. onCreate opens the shared chatDao, and onStart sends the request through
 * SkuManager. The worker thread's onHandleIntent then blocks on a semaphore until the callback has
 * saved the records on a separate thread, or has failed. Either way it broadcasts the done action,
 * asks the service to stop and releases one permit. chatDao is closed in onDestroy.
 */
package com.velrato.sku.kj.app.service;

import android.app.IntentService;
import android.content.Intent;

import com.velrato.common.manager.ICallBack;
import com.velrato.common.util.CommLogger;
import com.velrato.common.util.CommUtils;
import com.velrato.sku.kj.app.SkuKjApp;
import com.velrato.sku.kj.model.dao.ConsultationChatDao;
import com.velrato.sku.kj.model.manager.SkuManager;
import com.velrato.sku.kj.model.vo.ChatRecordVo;

import java.util.List;
import java.util.concurrent.Semaphore;

public class DownChatRecordService extends IntentService {
	
	public DownChatRecordService() {
		this("DownChatRecordService");
	}

	public DownChatRecordService(String name) {
		super(name);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// stopSelf only requests a stop; onCreate still creates chatDao below, and onDestroy
		// closes it.
		if (!CommUtils.checkNet(this)) {
			stopSelf();
		}
		CommLogger.e("init Service");
		chatDao = new ConsultationChatDao(SkuKjApp.context);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// This runs on the main thread after super.onStart has queued the intent for
		// onHandleIntent, so the worker is already waiting when the callback releases a permit.
		doDownLoadAction(intent);
	}

	int classVideoId;
	
	/**
	 * 下载数据
	 */
	private void doDownLoadAction(Intent intent){
		ChatRecordVo vo = new ChatRecordVo();
		vo.searchTime = System.currentTimeMillis();
		// searchTime is the current time in milliseconds and second is -1800 (-30 * 60);
		// classVideoId falls back to 0 when the intent lacks it.
		vo.second = -30 * 60;
		vo.type = 0;
		vo.classVideoId = intent.getIntExtra("classVideoId", 0);
		SkuManager.getChatRecordManager().getChatRecord(vo, new ICallBack() {

			@Override
			public void onSuccess(Object... msg) {
				@SuppressWarnings("unchecked")
				List<ChatRecordVo> list = (List<ChatRecordVo>)msg[0];
				list.size();
				CommLogger.e("获取聊天信息成功 size:" + list.size());
				doSaveAction(list);
			}
			@Override
			public void onFailed(Object... msg) {
				CommLogger.e("获取聊天信息失败");
				// On failure the done broadcast and the permit release still happen, so listeners
				// are notified and the waiting onHandleIntent returns.
				sendUpdateDoneBroadCast();
				stopSelf();
				downloadsDone.release();
			}
		});
	}
	
	/**
	 * 存储聊天信息到本地DB
	 */
	private void doSaveAction(final List<ChatRecordVo> list){
		if (null != list) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (ChatRecordVo record : list) {
						if(record!=null)
						{
							CommLogger.e("record.mobileNumber:"+record.mobileNumber);
							CommLogger.e("CommUtils.getPreference(Const.PREF_KEY_USER_MOBILE):"+CommUtils.getPreference("PREF_KEY_USER_MOBILE"));
							// A record whose mobileNumber equals the stored PREF_KEY_USER_MOBILE
							// preference is skipped, so the current user's own messages are never
							// written by this loop.
							if (!record.mobileNumber.equals(CommUtils.getPreference("PREF_KEY_USER_MOBILE"))) {
								chatDao.replaceData(record);
							}
						}
					}
					// These calls come only after every record has been written, so onHandleIntent
					// cannot return, and onDestroy cannot close chatDao, in the middle of a save.
					sendUpdateDoneBroadCast();
					stopSelf();
					downloadsDone.release();
				}
			}).start();
		}
	}

	/**
	 * 下载完毕后发送广播
	 */
	private void sendUpdateDoneBroadCast() {
		Intent intent = new Intent("com.velrato.mobile.sku.kj.receiver.updatechatlist.done");
		sendBroadcast(intent);
	}
	
	/** 每次下载保存完毕（或失败）释放一次 */
	private final Semaphore downloadsDone = new Semaphore(0);

	@Override
	protected void onHandleIntent(Intent intent) {
		CommLogger.e("onHandleIntent");
		// IntentService stops the service (onDestroy closes chatDao) once this returns, so it
		// waits until this start's download is saved or has failed.
		downloadsDone.acquireUninterruptibly();
	}

	/**
	 * It is opened in onCreate, written from the save thread and closed in onDestroy.
	 */
	ConsultationChatDao chatDao;
	@Override
	public void onDestroy() {
		super.onDestroy();
		CommLogger.e("onDestroy");
		if(chatDao!=null){
			chatDao.close();
		}
	}

}
