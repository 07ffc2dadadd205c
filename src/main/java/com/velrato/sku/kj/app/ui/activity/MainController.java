/*
 * Drives the main screen, where four bottom tabs switch between the live listening layout run by
 * ListenGenseeController and a ViewPager holding the ask, buy and wo fragments at positions 0, 1
 * and 2. initView builds those fragments, loads the stored account JSON into DataCenter, then
 * initializes and logs into the chat SDK. The SDK's incoming messages update an unread badge and
 * go to the ask controller, and also to the listen chat controller while the listen tab is shown.
 * Handler messages, broadcasts and lifecycle calls are forwarded to the listen controller and to
 * page controllers that exist. The back key steps back inside the buy page's detail view or needs
 * two presses within 2000 ms to exit.
 */
package com.velrato.sku.kj.app.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gensee.api.ReceiveCast;
import com.velrato.common.ui.BaseController;
import com.velrato.common.ui.BaseFragment;
import com.velrato.common.ui.BaseFragmentActivity;
import com.velrato.common.util.CommLogger;
import com.velrato.common.util.CommUtils;
import com.velrato.mobile.sku.kj.app.R;
import com.velrato.sku.kj.app.DataCenter;
import com.velrato.sku.kj.app.service.UploadDataService;
import com.velrato.sku.kj.app.ui.fragment.AskFragment;
import com.velrato.sku.kj.app.ui.fragment.BuyFragController;
import com.velrato.sku.kj.app.ui.fragment.BuyFragment;
import com.velrato.sku.kj.app.ui.fragment.WoFragment;
import com.velrato.sku.kj.app.ui.view.SignInPopupWindow;
import com.velrato.sku.kj.model.vo.RLAccountInfoVo;
import com.velrato.sku.kj.model.vo.UserInfoVo;
import com.speedtong.example.common.utils.ToastUtil;
import com.speedtong.sdk.ECDevice;
import com.speedtong.sdk.ECInitialize;
import com.speedtong.sdk.OnChatReceiveListener;
import com.speedtong.sdk.im.ECMessage;
import com.speedtong.sdk.im.ECReport;
import com.speedtong.sdk.im.group.ECGroupNotice;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面逻辑控制
 */
public class MainController extends BaseController implements View.OnClickListener {

    /***
     * 转发到咨询页的聊天消息
     */
    public static final int MSG_CHAT_SAVE_TO_ASK = 10015;
    /**
     * Not handled by the switch below, but still reaches every page controller and the listen
     * controller through the forwarding that follows it.
     */
    public static final int MSG_HIDDEN_ASK_LAYOUT = 10014;

    /**
     * Order matters: list index equals pager position, and onClick relies on 0 = ask, 1 = buy, 2 =
     * wo when calling setCurrentItem.
     */
    private List<BaseFragment> pageList;
    /**
     * Created in the constructor, so it exists before initView and before any lifecycle or handler
     * call is forwarded to it.
     */
    public ListenGenseeController mListenGenseeController;


    AskFragment askFragment;
    BuyFragment buyFragment;
    WoFragment woFragment;
    /**
     * True only while the ask tab is selected; the chat listener uses it to choose between showing
     * the badge and resetting the count.
     */
    private boolean isZX;
    private TextView mWO, mGM, mZX, mTK, mZXtips;
    private MainActivity mMainAct;
    /**
     * Time of the last back press that showed the exit toast, compared in exit() against the 2000
     * ms window.
     */
    private long exitTime = 0;
    /**
     * Unread message count shown in mZXtips; it is reset to 0 when the ask tab is opened or a
     * message arrives while that tab is open.
     */
    private int tipsCount;
    /**
     * Static flag that is true while the listen tab is shown; onStart and the chat listener read
     * it to decide where messages go and whether the cast surface stays hidden.
     */
    public static boolean isDiscuss = false;
    private View llListenLayout;
    private View nvpContent;

    public MainController(BaseFragmentActivity act) {
        super(act);
        mListenGenseeController = new ListenGenseeController(act);
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // Only MSG_CHAT_SAVE_TO_ASK gets extra handling here; every message, including that one,
        // still falls through to the forwarding below.
        switch (msg.what) {
            case MSG_CHAT_SAVE_TO_ASK: //由听课界面 转发传递过来的消息
                CommLogger.d("MSG_CHAT_SAVE_TO_ASK....");
                // A message relayed from the listen screen is always passed with true, along with
                // the listen chat's current genseeProgress.
                askFragment.mAskController.OnReceivedRLMessage((ECMessage) msg.obj, true, mListenGenseeController.mListenGenseeChatController.genseeProgress);
                break;
            default:
                break;
        }
        // Forwards to each page whose fragment and controller are non-null; a controller that is
        // not yet set up is skipped rather than failing.
        for (BaseFragment baseFragment : pageList) {
            if (baseFragment != null) {
                if (baseFragment.baseController != null) {
                    baseFragment.baseController.processMainHandleMessage(msg);
                }
            }
        }
        mListenGenseeController.processMainHandleMessage(msg);
    }

    @Override
    protected void initView() {
        mTK = (TextView) currFragAct.findViewById(R.id.tv_bottom_tk_tab);
        mZX = (TextView) currFragAct.findViewById(R.id.tv_bottom_zx_tab);
        mGM = (TextView) currFragAct.findViewById(R.id.tv_bottom_gm_tab);
        mWO = (TextView) currFragAct.findViewById(R.id.tv_bottom_wo_tab);
        // The listen tab starts selected, matching isDiscuss = true set at the end of this method.
        mTK.setSelected(true);

        mZXtips = (TextView) currFragAct.findViewById(R.id.tv_bottom_zx_tips);

        mMainAct = (MainActivity) currFragAct;
        llListenLayout = mMainAct.findViewById(R.id.ll_listen);
        nvpContent = mMainAct.findViewById(R.id.nvp_content);

        // The adapter reads pageList lazily, so initData must fill the list before setAdapter is
        // called a few lines later.
        PagerAdapter adapter = new HomePagerAdapter(currFragAct.getSupportFragmentManager());
        initData();
        // Runs after initData because the chat listener it registers calls askFragment's
        // controller when messages arrive.
        initRLInfo();
        mMainAct.mViewPager.setAdapter(adapter);
        isDiscuss = true;
        // Both first-login flags are cleared each time the main view is built.
        DataCenter.isFirstLoginRL = false;
        DataCenter.isFirstLoginRLSendSuccess = false;

    }

    private void initRLInfo() {
        if (!DataCenter.isLogined) {
            CommLogger.d("!DataCenter.isLogined" + " PREF_KEY_USERID:" + CommUtils.getPreferenceInt("userId"));

            // A stored userId of 0 (the default when none is saved) counts as logged out; any
            // other value counts as logged in.
            DataCenter.isLogined = CommUtils.getPreferenceInt("userId") == 0 ? false : true;
            CommLogger.d("!DataCenter.isLogined:" + DataCenter.isLogined);
        }
        //获取账户信息
        String userAccountJson = CommUtils.getPreference("userSubAccont", "");
        RLAccountInfoVo userAccountVo = new RLAccountInfoVo();
        // The account JSON defaults to an empty string when nothing is stored, and the parsed
        // result replaces DataCenter.userAccountVo.
        DataCenter.userAccountVo = userAccountVo.parseUserJSONObject(userAccountJson);

        String serviceAccountJson = CommUtils.getPreference("serviceSubAccont", "");
        RLAccountInfoVo serviceAccountVo = new RLAccountInfoVo();
        DataCenter.serviceAccountVo = serviceAccountVo.parseServiceJSONObject(serviceAccountJson);

        // Must come after the account parsing above, because the init callback reads
        // DataCenter.userAccountVo for the login parameters.
        connRLSdk();
    }

    private void initData() {
        pageList = new ArrayList<BaseFragment>();
        askFragment = new AskFragment();
        buyFragment = new BuyFragment();
        woFragment = new WoFragment();
        pageList.add(askFragment);
        pageList.add(buyFragment);
        pageList.add(woFragment);
        mMainAct.mTitleName.setText(R.string.listen_frag_title);
    }

    @Override
    protected void initEventListener() {
        mTK.setOnClickListener(this);
        mZX.setOnClickListener(this);
        mGM.setOnClickListener(this);
        mWO.setOnClickListener(this);
    }

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public void onClick(View v) {
        // This first branch only toggles the two layouts: the listen tab shows ll_listen and the
        // cast surface, and any other tab hides them and shows the pager.
        if (v.getId() == R.id.tv_bottom_tk_tab) {
            mTK.setSelected(true);
            mZX.setSelected(false);
            mGM.setSelected(false);
            mWO.setSelected(false);
            isZX = false;
            llListenLayout.setVisibility(View.VISIBLE);
            nvpContent.setVisibility(View.INVISIBLE);
            // Leaving for the listen tab closes the ask input layout, which the ask tab case
            // opens.
            askFragment.mAskController.hiddenAskLayout();
            mListenGenseeController.surfaceCastViewShow();
            mMainAct.mSetting.setVisibility(View.GONE);
            mMainAct.mTitleBackBtn.setVisibility(View.GONE);
            mMainAct.mTitleName.setText(R.string.listen_frag_title);
            isDiscuss = true;
        } else {
            mListenGenseeController.surfaceCastViewHidden();
            llListenLayout.setVisibility(View.INVISIBLE);
            nvpContent.setVisibility(View.VISIBLE);
            isDiscuss = false;
        }


        // The second switch picks the page for the non-listen tabs; the listen tab id reaches
        // default and does nothing more here.
        switch (v.getId()) {
            case R.id.tv_bottom_zx_tab:
                mTK.setSelected(false);
                mZX.setSelected(true);
                mGM.setSelected(false);
                mWO.setSelected(false);
                // Opening the ask tab hides the badge and zeroes the unread count.
                mZXtips.setVisibility(View.INVISIBLE);
                isZX = true;
                tipsCount = 0;
                // Position 0 is askFragment, as added first in initData.
                mMainAct.mViewPager.setCurrentItem(0, false);
                mMainAct.mTitleName.setText(R.string.ask_frag_title);
                askFragment.mAskController.initData();
                askFragment.mAskController.showAskLayout();
                mMainAct.mSetting.setVisibility(View.GONE);
                mMainAct.mTitleBackBtn.setVisibility(View.GONE);

                break;
            case R.id.tv_bottom_gm_tab:
                mTK.setSelected(false);
                mZX.setSelected(false);
                mGM.setSelected(true);
                mWO.setSelected(false);
                isZX = false;
                // When logged out, the buy tab is marked selected but the pager stays on its
                // current page; loadGM runs only from the popup's verification callback.
                if (!DataCenter.isLogined) {
                    SignInPopupWindow popupWindow = new SignInPopupWindow(currFragAct);
                    popupWindow.showPopupWindow(currFragAct.findViewById(R.id.ll_main));
                    popupWindow.setOnClickListener(new SignInPopupWindow.OnClickListener() {
                        @Override
                        public void onVerificationClick(String value, UserInfoVo userInfoVo) {
                            loadGM();
                        }
                    });
                    break;
                } else {
                    loadGM();
                }
                break;

            case R.id.tv_bottom_wo_tab:
                mTK.setSelected(false);
                mZX.setSelected(false);
                mGM.setSelected(false);
                mWO.setSelected(true);
                isZX = false;
                // Position 2 is woFragment; its controller may not exist yet, hence the null check
                // before loginInit.
                mMainAct.mViewPager.setCurrentItem(2, false);
                mMainAct.mTitleName.setText(R.string.wo_frag_title);
                mMainAct.mSetting.setVisibility(View.VISIBLE);
                mMainAct.mTitleBackBtn.setVisibility(View.GONE);
                if (DataCenter.isLogined && woFragment.mWoController != null) {
                    woFragment.mWoController.loginInit();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows pager position 1 (buyFragment) and its title. The back button is made visible only
     * when the lesson detail view is showing.
     */
    private void loadGM() {
        mMainAct.mViewPager.setCurrentItem(1, false);
        mMainAct.mTitleName.setText(R.string.buy_frag_title);
        mMainAct.mSetting.setVisibility(View.GONE);
        if (buyFragment.mLessonDetail.getVisibility() == View.VISIBLE)//显示学习界面
            mMainAct.mTitleBackBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void castReceiver(Intent intent, ReceiveCast receCast) {
        super.castReceiver(intent, receCast);
        mListenGenseeController.castReceiver(intent, receCast);
        CommLogger.d("castReceiver doc ok!!!  listenFragment.receiveIntent ");
    }

    @Override
    public void chatReceiver(Intent intent, ReceiveCast receCast) {
        super.chatReceiver(intent, receCast);
        mListenGenseeController.chatReceiver(intent, receCast);
        CommLogger.d("chatReceiver chat ok!!!  listenFragment.receiveIntent ");
    }

    /**
     * 连接融联云
     */
    private void connRLSdk() {
        //初始化SDK
        ECDevice.initial(currFragAct, new ECDevice.InitListener() {
            @Override
            public void onInitialized() {
                // Runs once the SDK has initialized, and only then builds the login parameters and
                // logs in; if initialization fails, onError only logs.
                CommLogger.d("RL SDK 初始化成功" + DataCenter.userAccountVo.userVoipAccount);
                ECInitialize params = new ECInitialize();
                params.setServerIP(currFragAct.getResources().getString(R.string.rl_domain));
                // The port comes from a string resource, so a non-numeric rl_port value throws
                // NumberFormatException here and login is never reached.
                params.setServerPort(Integer.parseInt(currFragAct.getResources().getString(R.string.rl_port)));
                params.setSid(DataCenter.userAccountVo.userVoipAccount);
                params.setSidToken(DataCenter.userAccountVo.userVoipPwd);
                params.setSubId(DataCenter.userAccountVo.userSubAccountSid);
                params.setSubToken(DataCenter.userAccountVo.userSubToken);
                //收自定义消息或者im消息
                params.setOnChatReceiveListener(new OnChatReceiveListener() {
                    @Override
                    public void OnReceivedReport(ECReport ecReport) {

                    }

                    @Override
                    public void OnReceivedMessage(ECMessage ecMessage) {
                        // Example: two messages while on the wo tab show the badge text "2"; a
                        // message arriving while the ask tab is open increments the count and then
                        // resets it to 0.
                        tipsCount++;
                        if (!isZX) {
                            mZXtips.setVisibility(View.VISIBLE);
                            mZXtips.setText(tipsCount + "");
                        } else {
                            tipsCount = 0;
                        }
                        CommLogger.d("Main RT 接收到消息了 isDiscuss" + isDiscuss);
                        // While the listen tab is shown, the message is inserted into the listen
                        // chat and passed to the ask controller with true; otherwise only the ask
                        // controller gets it, with false.
                        if (isDiscuss) {
                            mListenGenseeController.mListenGenseeChatController.OnReceivedRLInsertAndNotifyData(ecMessage);
                            askFragment.mAskController.OnReceivedRLMessage(ecMessage, true, mListenGenseeController.mListenGenseeChatController.genseeProgress);
                        } else
                            askFragment.mAskController.OnReceivedRLMessage(ecMessage, false, mListenGenseeController.mListenGenseeChatController.genseeProgress);
                    }

                    @Override
                    public void OnReceiveGroupNoticeMessage(ECGroupNotice ecGroupNotice) {

                    }
                });
                ECDevice.login(params);
            }

            @Override
            public void onError(Exception exception) {
                CommLogger.d("RL SDK初始化失败" + exception.toString());
            }
        });
    }

    /**
     * Logs in with DataCenter.params and installs a listener that only logs, replacing the routing
     * listener if those params already carry it.
     */
    public void loginRL() {
        DataCenter.params.setOnChatReceiveListener(new OnChatReceiveListener() {
            @Override
            public void OnReceivedReport(ECReport ecReport) {

            }

            @Override
            public void OnReceivedMessage(ECMessage ecMessage) {
                CommLogger.d("SDK接收到消息了");
            }

            @Override
            public void OnReceiveGroupNoticeMessage(ECGroupNotice ecGroupNotice) {

            }
        });
        ECDevice.login(DataCenter.params);
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The SDK is uninitialized when this screen is destroyed, so chat messages stop arriving
        // after that.
        ECDevice.unInitial();
        mListenGenseeController.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back on the buy page with lesson detail showing goes back inside that view; every
            // other back press goes through the two-press exit.
            if (mMainAct.mViewPager.getCurrentItem() == 1 && buyFragment.mLessonDetail.getVisibility() == View.VISIBLE) {
                BuyFragController buyFragController = (BuyFragController) buyFragment.baseController;
                buyFragController.onWvBackClicked();
            } else {
                exit();
            }

            // The back key is handled here and returns false without being passed to the base
            // controller.
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public void exit() {
        // Example: first press at t shows the toast and sets exitTime = t; a press at t+1500
        // finishes the activity, while one at t+2500 shows the toast again.
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtil.showMessage(mMainAct.getResources().getString(R.string.main_back_btn_press_text));
            exitTime = System.currentTimeMillis();
        } else {
            // The upload service is started only for a logged-in user, just before the activity
            // finishes.
            if (DataCenter.isLogined) {
                //退出前启动数据上传服务
                currFragAct.startService(new Intent(currFragAct, UploadDataService.class));
            }
            mMainAct.finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mListenGenseeController.onStart();
        CommLogger.d("isDiscuss:" + isDiscuss);
        // The cast surface is hidden again on start when another tab is active, so it does not
        // appear over the pager.
        if (!isDiscuss) {
            mListenGenseeController.surfaceCastViewHidden();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mListenGenseeController.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mListenGenseeController.onStop();

    }

    @Override
    public void onResume() {
        super.onResume();
        mListenGenseeController.onResume();
    }

    /**
     * Serves the same fragment instances kept in pageList, so the controllers' references to
     * askFragment, buyFragment and woFragment are the pages actually shown.
     */
    private class HomePagerAdapter extends FragmentPagerAdapter {

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return pageList.get(position);
        }
    }
}
