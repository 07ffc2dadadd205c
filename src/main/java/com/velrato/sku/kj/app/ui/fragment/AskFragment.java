/*
 * Inflates the ask-page layout. Once the view exists, it builds a controller from the hosting
 * activity, this fragment and that view, and keeps the controller both in its own public field and
 * in the base class's controller field.
 */
package com.velrato.sku.kj.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrato.common.ui.BaseFragment;
import com.velrato.common.ui.BaseFragmentActivity;
import com.velrato.mobile.sku.kj.app.R;

/**
 * 咨询页
 */
public class AskFragment extends BaseFragment {

	public AskFragController mAskController;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.ask_frag, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The cast requires the host activity to be a BaseFragmentActivity. The controller is
		// built here rather than in onCreateView so that it receives the inflated view.
		mAskController = new AskFragController((BaseFragmentActivity) getActivity(), this, view);
		baseController = mAskController;
	}

	@Override
	public void onSelected() {
	}

	@Override
	public void refresh() {
	}
}
