/*
 * Hosts the page: it inflates wo_frag, injects the annotated views with xUtils, and hands the view
 * to a WoFragController created once the view exists. Data loads are requested by posting
 * START_LOAD_WO_DATA to the controller, from onViewCreated or each time the page becomes visible.
 */
package com.velrato.sku.kj.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velrato.common.ui.BaseFragment;
import com.velrato.common.ui.BaseFragmentActivity;
import com.velrato.mobile.sku.kj.app.R;

public class WoFragment extends BaseFragment {
	/**
	 * Message code the controller answers by running its initData load.
	 */
	public static final int START_LOAD_WO_DATA = 401;
	@ViewInject(R.id.ll_wo_userinfo_container)
	 LinearLayout ll_wo_userinfo_container;
	@ViewInject(R.id.tv_wo_reset_pwd_btn)
	 TextView tv_wo_reset_pwd_btn;
	@ViewInject(R.id.tv_wo_login_btn)
	 TextView tv_wo_login_btn;
	@ViewInject(R.id.tv_wo_amount_lesson)
	 TextView tv_amount_lesson;
	@ViewInject(R.id.lv_wo_list)
	 ListView mListView;
	/**
	 * Set only once the controller exists, so visibility changes before then send nothing and
	 * cannot touch a missing controller.
	 */
	private boolean isAllowLoadData;
	/**
	 * Stops onViewCreated from sending a second load after setUserVisibleHint has already sent
	 * one.
	 */
	private boolean isLoadDataMsgSended;

	public WoFragController mWoController;

	public WoFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.wo_frag, null);
		ViewUtils.inject(this, view);

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		baseController = new WoFragController((BaseFragmentActivity) getActivity(), this, view);
		isAllowLoadData =  true;
		// Sends the first load from here only if the page is visible and setUserVisibleHint has
		// not already sent one; a page made offscreen loads when it becomes visible.
		if(!isLoadDataMsgSended && getUserVisibleHint()){
			baseController.sendMainHandlerMessage(START_LOAD_WO_DATA, null);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each later change to visible sends another load, so the list refreshes every time the
		// page is shown; mWoController is only assigned here.
		if (isVisibleToUser && isAllowLoadData) {
			baseController.sendMainHandlerMessage(START_LOAD_WO_DATA, null);
			mWoController = (WoFragController) baseController;
			isLoadDataMsgSended = true;
		}
	}

	@Override
	public void onSelected() {
	}

	@Override
	public void refresh() {
	}
}
