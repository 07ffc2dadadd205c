/*
 * Hosts the listen screen: inflates listen_frag, binds the @ViewInject fields with xUtils
 * ViewUtils and builds a ChatFragController on the inflated view. receiveIntent routes broadcasts
 * by action, sending document init results to baseController.castReceiver and chat results to
 * chatFragController.chatReceiver. onStart, onStop and onDestroy are forwarded to baseController
 * after the fragment's own handling.
 */
package com.velrato.sku.kj.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.gensee.api.ReceiveCast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velrato.common.ui.BaseFragment;
import com.velrato.common.ui.BaseFragmentActivity;
import com.velrato.common.util.CommLogger;
import com.velrato.mobile.sku.kj.app.R;

public class ListenFragment extends BaseFragment
{
	@ViewInject(R.id.rg_listen_btn)
	RadioGroup mRadioGroup;

	@ViewInject(R.id.lv_listen_guide_content)
	ListView mGuideList;

	@ViewInject(R.id.wv_listen_presentation_content)
	WebView mWebView;

	@ViewInject(R.id.fl_listen_content)
	FrameLayout mContent;

	public ChatFragController chatFragController;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.listen_frag, null);
		// Injection follows inflation, so the fields are bound before onViewCreated builds the
		// controller.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// The controller receives the inflated view, so it exists only from onViewCreated on and
		// is null before that.
		chatFragController = new ChatFragController((BaseFragmentActivity)getActivity(), this, view);
	}

	@Override
	public void onSelected()
	{

	}

	@Override
	public void refresh()
	{

	}

	/*********************** 广播接收器 ************************/
	public void receiveIntent(Intent intent, ReceiveCast receCast) {
		////文档区域
		if ( intent.getAction().equals("gsvodinitres")) {
			
			CommLogger.d("ListenFragment VOD_INIT_RES 文档区域请求成功 >>>>>>>>>>>>>>>>>");
			// Document results go to baseController, not to chatFragController.
			baseController.castReceiver(intent, receCast);
			
		} else if ("gs.action.vod.msg.chat".equals(intent.getAction())) { //聊天
			
			CommLogger.d("ListenFragment BaseMsg.GS_ACTION_VOD_MSG_CHAT 聊天数据请求成功>>>>>>>>>>>>>>>>>");
			// chatReceiver passes the intent on to ChatFragController.initChat, which reads its
			// responsedata list.
			chatFragController.chatReceiver(intent, receCast);
			
		}

	}


	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The controller is torn down after the fragment's own onDestroy.
		baseController.onDestroy();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		baseController.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		baseController.onStop();
	}
}
