/*
 * Contract for saving and querying class chat records, with results delivered asynchronously
 * through an ICallBack.
 */
package com.velrato.sku.kj.model.manager;

import com.velrato.common.manager.ICallBack;
import com.velrato.sku.kj.model.vo.ChatRecordVo;

public interface IChatRecordManager {
	
	/**
	 * 保存课堂聊天记录
	 */
	void saveChatRecord(String chatRecordJson, final ICallBack callBack);

	/**
	 * 查询课堂聊天记录
	 */
	void getChatRecord(ChatRecordVo vo, final ICallBack callBack);

}
