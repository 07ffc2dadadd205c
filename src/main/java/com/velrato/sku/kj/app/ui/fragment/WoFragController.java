/*
 * Drives the page behind WoFragment: it binds the header views, switches between a login button
 * and the user info block by DataCenter.isLogined, and for a logged-in user loads that user's
 * products into the page list. A load starts when the fragment posts START_LOAD_WO_DATA, which
 * processMainHandleMessage turns into initData, and again after sign-in or loginInit. initData
 * must run before any header update because it creates the BitmapUtils that adjustLayout and later
 * display calls use. A tap on the container opens a sign-in popup, and once user info is shown
 * that listener is removed so the popup cannot reopen.
 */
package com.velrato.sku.kj.app.ui.fragment;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.velrato.common.manager.ICallBack;
import com.velrato.common.ui.BaseController;
import com.velrato.common.ui.BaseFragment;
import com.velrato.common.ui.BaseFragmentActivity;
import com.velrato.common.util.CommLogger;
import com.velrato.common.util.CommUtils;
import com.velrato.mobile.sku.kj.app.R;
import com.velrato.sku.kj.app.DataCenter;
import com.velrato.sku.kj.app.adapter.WoListAdapter;
import com.velrato.sku.kj.app.ui.activity.MainActivity;
import com.velrato.sku.kj.app.ui.activity.SettingActivity;
import com.velrato.sku.kj.app.ui.view.SignInPopupWindow;
import com.velrato.sku.kj.model.manager.SkuManager;
import com.velrato.sku.kj.model.vo.ProductVo;
import com.velrato.sku.kj.model.vo.UserInfoVo;
import com.speedtong.example.common.utils.ToastUtil;

import java.util.List;

public class WoFragController extends BaseController {
    private WoFragment mWoFrag;
    private ImageView userPic;
    private TextView userName;
    private TextView userMobile;
    private BitmapUtils bitmapUtils;
	private RelativeLayout rl_wo_layout_container;

    public WoFragController(BaseFragmentActivity act, BaseFragment frag, View currFragView) {
        super(act, frag, currFragView);
    }

    @Override
    protected void initView() {
        // The cast holds only while this controller is built by WoFragment, whose package-private
        // views it reads below.
        mWoFrag = (WoFragment) currFrag;
        userPic = (ImageView) currFragView.findViewById(R.id.iv_wo_user_pic);
        userName = (TextView) currFragView.findViewById(R.id.tv_wo_username);
        userMobile = (TextView) currFragView.findViewById(R.id.tv_wo_user_phone);
        rl_wo_layout_container = (RelativeLayout)currFragView.findViewById(R.id.rl_wo_layout_container);
    }

    private void initData(){
        // Created before adjustLayout, which displays the user picture through it.
        bitmapUtils = new BitmapUtils(currFragAct);
        // Only a logged-in user gets the loading dialog and the product request; otherwise the
        // page just shows the login button.
        if(adjustLayout()){
            loadingDialog.show("加载中……");
            getClassList();
        }
    }

    public void loginInit() {
        // initData already fills the header from preferences when logged in; these calls also rely
        // on the bitmapUtils it has just created.
        initData();
        bitmapUtils.display(userPic, CommUtils.getPreference("PREF_KEY_USER_FACE_URL"));
        userName.setText(CommUtils.getPreference("PREF_KEY_USER_NAME"));
        userMobile.setText(CommUtils.getPreference("PREF_KEY_USER_MOBILE"));
        rl_wo_layout_container.setOnClickListener(null);
    }

    /**
     * 调整布局,是否显示用户信息
     */
    private boolean adjustLayout() {
        boolean showUserInfo = false;
        // Header values come from saved preferences under the PREF_KEY_USER_* keys, and the
        // container listener is cleared so a logged-in user is not offered sign-in.
        if (DataCenter.isLogined) {
            mWoFrag.tv_wo_login_btn.setVisibility(View.GONE);
            mWoFrag.ll_wo_userinfo_container.setVisibility(View.VISIBLE);
            bitmapUtils.display(userPic, CommUtils.getPreference("PREF_KEY_USER_FACE_URL"));
            userName.setText(CommUtils.getPreference("PREF_KEY_USER_NAME"));
            userMobile.setText(CommUtils.getPreference("PREF_KEY_USER_MOBILE"));
            rl_wo_layout_container.setOnClickListener(null);
            showUserInfo = true;
        } else {
            mWoFrag.tv_wo_login_btn.setVisibility(View.VISIBLE);
            mWoFrag.ll_wo_userinfo_container.setVisibility(View.GONE);
        }
        return showUserInfo;
    }

    /**
     * 获取课程列表
     */
    private void getClassList() {
        // Both callback paths dismiss the dialog opened by initData; onSuccess expects msg[0] to
        // be the product list, onFailed a message that is shown as a toast and logged.
        SkuManager.getProductManager().getProductInfoByUserId(new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                @SuppressWarnings("unchecked")
                List<ProductVo> productVoList = (List<ProductVo>) msg[0];
                CommLogger.v("BuyFragController", "获取课程列表成功");
                adaptToList(productVoList);
                loadingDialog.dissmis();
            }

            @Override
            public void onFailed(Object... msg) {
                loadingDialog.dissmis();
                ToastUtil.showMessage(msg[0].toString());
                CommLogger.v("BuyFragController", "获取课程列表失败：" + msg[0].toString());
            }
        });
    }

    /**
     * 适配课程列表
     *
     * @param list
     *            课程列表
     */
    private void adaptToList(List<ProductVo> list) {
        // The count is shown as text, for example three products show "3".
        mWoFrag.tv_amount_lesson.setText(list.size()+"");
        WoListAdapter woAdapter = (WoListAdapter) mWoFrag.mListView.getAdapter();
        // The first load creates and attaches the adapter with the main handler; later loads
        // replace its data and notify it, keeping the same adapter.
        if (null == woAdapter) {

            woAdapter = new WoListAdapter(currFragAct, mainHandler, list);
            mWoFrag.mListView.setAdapter(woAdapter);
        } else {
            woAdapter.setClassListData(list);
            woAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case WoFragment.START_LOAD_WO_DATA:
                initData();
                break;
        }
    }

    @Override
    protected void initEventListener() {
        WoClickListener listener = new WoClickListener();
        ((MainActivity)mWoFrag.getActivity()).mSetting.setOnClickListener(listener);
        rl_wo_layout_container.setOnClickListener(listener);
    }

    @Override
    public void onViewClick(View v) {
    }

    class WoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_wo_frag_setting:
                    goToSettingAct();
                    break;
                case R.id.rl_wo_layout_container:
                    // A new popup is made on each tap; on verification the page reloads, shows the
                    // returned picture and name with the entered number, and drops the container
                    // listener.
                    final SignInPopupWindow loginPopup = new SignInPopupWindow(currFragAct);
                    loginPopup.showPopupWindow(currFragView);
                    loginPopup.setOnClickListener(new SignInPopupWindow.OnClickListener() {
                        @Override
                        public void onVerificationClick(String mobileNumber, UserInfoVo userInfoVo) {
                            initData();
                            bitmapUtils.display(userPic,  userInfoVo.thumbUrl);
                            userName.setText(userInfoVo.userName);
                            userMobile.setText(mobileNumber);
                            rl_wo_layout_container.setOnClickListener(null);
                        }
                    });
                    break;
            }
        }
    }
    
    private void goToSettingAct() {
        mWoFrag.getActivity().startActivity(new Intent(mWoFrag.getActivity(), SettingActivity.class));
    }

}
