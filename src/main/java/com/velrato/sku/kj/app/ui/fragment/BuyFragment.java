/*
 * Shows the purchase page. It inflates the layout and fills the annotated web view and list view
 * through ViewUtils injection. It then creates a controller and posts START_LOAD_BUY_DATA to the
 * controller's main handler, so loading starts only after the view exists.
 */
package com.velrato.sku.kj.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velrato.common.ui.BaseFragment;
import com.velrato.common.ui.BaseFragmentActivity;
import com.velrato.common.view.SdWebView;
import com.velrato.mobile.sku.kj.app.R;

/**
 * 购买页：课程列表与课程详情
 */
public class BuyFragment extends BaseFragment {
	/**
	 * Message code posted to the controller's main handler to load the product list.
	 */
	public static final int START_LOAD_BUY_DATA = 301;
	@ViewInject(R.id.wv_buy_lesson_detail)
	public SdWebView mLessonDetail;
	@ViewInject(R.id.lv_buy_list)
	ListView mListView;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.buy_frag, null);
		// Injection must run on the inflated view before it is returned, so the ViewInject fields
		// are already set when onViewCreated runs.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		baseController = new BuyFragController((BaseFragmentActivity) getActivity(), this, view);
		// Posted only after baseController is assigned. Each time the view is recreated, a new
		// controller is built and the load message is posted again.
		baseController.sendMainHandlerMessage(START_LOAD_BUY_DATA, null);
	}

	@Override
	public void onSelected() {
	}

	@Override
	public void refresh() {
	}
}
