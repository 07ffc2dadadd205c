/*
 * Plays recorded video lessons in a floating system-alert surface over the activity, next to a
 * tabbed area that holds a presentation web page, a discussion area and a guide list. initView
 * builds the guide list from the SKU catalog and then starts the first video row. Choosing a row
 * goes through checkNet, which asks before playing off Wi-Fi, and then initStartGensee, which
 * saves the current video ids to preferences, loads the chat history and calls startVideo.
 * startVideo registers GenseeBroadcastReceiver and initialises VodComp; its "gsvodinitres"
 * broadcast carries a VodPlayParam that initPlayer hands to one GSMediaPlayer bound to the surface
 * holder and the DocView. The playback position is stored in preferences per video id and restored
 * on start, lifecycle calls pause, mute or release the player as playStatus records, and chat
 * messages and broadcasts are passed on to ListenGenseeChatController.
 */
package com.velrato.sku.kj.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.gensee.api.ReceiveCast;
import com.gensee.api.VodComp;
import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.entity.VodPlayParam;
import com.gensee.view.DocView;
import com.gensee.vod.GSMediaPlayer;
import com.velrato.common.manager.ICallBack;
import com.velrato.common.ui.BaseController;
import com.velrato.common.ui.BaseFragmentActivity;
import com.velrato.common.ui.LoadingDialog;
import com.velrato.common.util.CommLogger;
import com.velrato.common.util.CommUtils;
import com.velrato.common.view.SdWebView;
import com.velrato.common.vo.BaseInfo;
import com.velrato.mobile.sku.kj.app.R;
import com.velrato.sku.kj.app.DataCenter;
import com.velrato.sku.kj.app.adapter.ListenGuideAdapter;
import com.velrato.sku.kj.app.ui.fragment.ReplaySurfaceView;
import com.velrato.sku.kj.app.ui.view.SignInPopupWindow;
import com.velrato.sku.kj.model.Const;
import com.velrato.sku.kj.model.dao.AppDataSource;
import com.velrato.sku.kj.model.dao.BehaviorStatisticsDao;
import com.velrato.sku.kj.model.manager.SkuManager;
import com.velrato.sku.kj.model.vo.BehaviorStatisticsVo;
import com.velrato.sku.kj.model.vo.CatalogInfoVo;
import com.velrato.sku.kj.model.vo.ChatRecordVo;
import com.velrato.sku.kj.model.vo.ClassVideoVo;
import com.velrato.sku.kj.model.vo.ListenGuideInfoVo;
import com.velrato.sku.kj.model.vo.SkuInfoVo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class ListenGenseeController extends BaseController implements RadioGroup.OnCheckedChangeListener {
    /**
     * initData posts its work to mainHandler instead of running it here, so the player views bound
     * by initReplayView on the next line exist by the time checkNet's dialog handlers touch them.
     */
    @Override
    protected void initView() {
        mContent = (FrameLayout) currFragAct.findViewById(R.id.fl_listen_content);
        mRadioGroup = (RadioGroup) currFragAct.findViewById(R.id.rg_listen_btn);
        mWebView = (SdWebView) currFragAct.findViewById(R.id.wv_listen_presentation_content);
        mGuideList = (ListView) currFragAct.findViewById(R.id.lv_listen_guide_content);
        mRadioGroup.check(R.id.rb_bottom_tk_tab);
        replayCastDocViewLayout = currFragAct.findViewById(R.id.replayCastDocViewLayout);
        guideAdapter = new ListenGuideAdapter(currFragAct, mainHandler);
        initData();
        initReplayView();
    }

    private void initData() {
        mRadioGroup.check(R.id.rb_listen_discuss);
        // The posted block runs after the current message, so the tab selection above has been
        // handled and has hidden the content children before the discussion child is made visible
        // again.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                CommLogger.e("1:" + (Looper.myLooper() == Looper.getMainLooper() ? "UI Thread" : "Other Thread"));
                mContent.getChildAt(1).setVisibility(View.VISIBLE); //讨论区可先可见
                // A fresh list each time, because initGuideAdapter only appends to guideData.
                guideData = new ArrayList<BaseInfo>();
                getLessonGuide();
                // After a 200 ms delay the first video row is started: a catalog header has no
                // classVideoVo, and while the list is still loading there is no row to start.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: guideData [header A, video a1, video a2] starts position 1.
                        for (int i = 0; i < guideData.size(); i++) {
                            if (((ListenGuideInfoVo) guideData.get(i)).classVideoVo != null) {
                                checkNet(i);
                                break;
                            }
                        }
                    }
                }, 200);
            }
        });
    }

    /**
     * Decides how a lesson is started: on Wi-Fi it starts at once; otherwise a dialog asks, and
     * Cancel leaves the lesson unstarted while rewiring both play buttons so that a later tap
     * starts this row.
     */
    private void checkNet(final int pos) {
        currFragAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommLogger.e("checkNet:" + (Looper.myLooper() == Looper.getMainLooper() ? "UI Thread" : "Other Thread"));
                if (!CommUtils.isWifi(currFragAct)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(currFragAct);
                    builder.setTitle("当前不是WiFi网络，是否继续？");
                    builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {//添加确定按钮
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {

                            initStartGensee(pos);

                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) { //取消按钮
                            // Selected means paused, the same meaning ViewToolsClick uses, so both
                            // buttons show the paused state although nothing is playing.
                            videoPlay.setSelected(true);
                            playPause.setSelected(true);
                            videoPlay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initStartGensee(pos);
                                    // Only the tapped button gets the regular toggle handler back;
                                    // the other one keeps this one-shot start handler until it is
                                    // tapped too.
                                    videoPlay.setOnClickListener(new ViewToolsClick());
                                }
                            });
                            playPause.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initStartGensee(pos);
                                    playPause.setOnClickListener(new ViewToolsClick());
                                }
                            });
                        }
                    });
                    builder.create().show();//将builder中的内容创建一个dialog，并让dialog显示
                } else {
                    initStartGensee(pos);
                }
            }
        });
    }

    /**
     * Switches playback to guide row pos, which must be a video row because its classVideoVo is
     * read at once. The ids saved here are what startVideo, setVodTime and getVodTime later read
     * from preferences.
     */
    public void initStartGensee(final int pos) {
        currFragAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommLogger.e("initStartGensee:" + (Looper.myLooper() == Looper.getMainLooper() ? "UI Thread" : "Other Thread"));
                final ListenGuideInfoVo guideInfoVo = (ListenGuideInfoVo) guideData.get(pos);
                DataCenter.selGuideInfoVo = guideInfoVo;
                CommLogger.d("curr classVideoId:" + guideInfoVo.classVideoVo.videoId);
                // The lesson being left saves its position before the current video id changes.
                setVodTime();
                CommUtils.savePreference("PREF_KEY_CURRENT_CLASS_VIDEO_ID", guideInfoVo.classVideoVo.classVideoId);
                CommUtils.savePreference("PREF_KEY_CURRENT_VIDEO_ID", guideInfoVo.classVideoVo.videoId);
                // Fixed sender id and nick name; startVideo reads them back as the VOD login name
                // and nick names.
                CommUtils.savePreference("senderId", "346799");
                CommUtils.savePreference("senderNickName", "匿名用户");
                // This block already runs on the UI thread, and runOnUiThread runs an action at
                // once when called there, so the old receiver is unregistered and the old floating
                // view removed before castReceiver is replaced below.
                if (castReceiver != null) {
                    currFragAct.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            unRegisterCastReceiver();
                        }
                    });
                }
                // Only created here; it is registered later by initGensee, which startVideo calls.
                castReceiver = new GenseeBroadcastReceiver();
                startReplayView();
                CommLogger.d("initStartGensee  startReplayView....guideInfoVo.classVideoVo.msgUrl:" + guideInfoVo.classVideoVo
                        .msgUrl);

                currFragAct.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommLogger.e("currFragAct.runOnUiThread:" + (Looper.myLooper() == Looper.getMainLooper() ? "UI Thread" : "Other Thread"));
                        // The chat history comes from the lesson's msgUrl. On success it is handed
                        // to the chat controller before startVideo runs; on failure only the
                        // loading dialog is closed and no video starts.
                        SkuManager.getProductManager().getClassVideoGenseeMsgList(guideInfoVo.classVideoVo.msgUrl, new ICallBack() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void onSuccess(Object... msg) {
                                List<ChatRecordVo> chatRecordVoList = (List<ChatRecordVo>) msg[0];
                                CommLogger.d("initStartGensee  startReplayView....chatRecordVoList：" + chatRecordVoList
                                        .size());
                                mListenGenseeChatController.saveGenseeChatMsg(chatRecordVoList);
                                startVideo();
                            }

                            @Override
                            public void onFailed(Object... msg) {
                                CommLogger.d(msg[0].toString());
                                mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                            }
                        });
                    }
                });

            }
        });
    }

    @Override
    protected void initEventListener() {
        mRadioGroup.setOnCheckedChangeListener(this);
        mGuideList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // 类型为 1 的条目不响应点击
                if (1 != mGuideList.getAdapter().getItemViewType(position)
                        && (DataCenter.isLogined || position <= 3)) {
                    // Without login only list positions 0 to 3 pass; position 4 and beyond need
                    // DataCenter.isLogined.
                    checkNet(position);
                }
            }
        });
    }

    /**
     * After the base class has handled the message, this controller handles its own codes, and
     * then every message is passed to the chat controller too, including the
     * MSG_LIVE_REC_UPDATE_CHAT_LIST updates sent by the seek bar. MSG_GET_LESSON_GUIDE falls into
     * default here.
     */
    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case MSG_WEB_CALL_LOGIN:
                SignInPopupWindow loginPopup = new SignInPopupWindow(currFragAct);
                loginPopup.showPopupWindow(currFragAct.findViewById(R.id.ll_main));
                break;
            case LoadingDialog.MSG_SHOW:
                loadingDialog.show((String) msg.obj);
                break;
            case MSG_GET_LESSON_PRESENTATION:
                // The page URL is built from DataCenter.skuInfoVo.skuIntroduce, so without SKU
                // info nothing is loaded.
                if (DataCenter.skuInfoVo != null) {
                    loadLessonPresentation();
                }
                break;
            case MSG_GET_LESSON_DISCUSS:
                getLessonDiscuss();
                break;
            default:
                break;
        }
        mListenGenseeChatController.processMainHandleMessage(msg);
    }


    /**
     * Shows one mContent child by index (0 for presentation, 2 for the guide), or hides all three
     * for the discuss tab and shows the chat controller's ask layout instead. Each tab then posts
     * its load message.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_listen_presentation:
                mContent.getChildAt(0).setVisibility(View.VISIBLE);
                mContent.getChildAt(1).setVisibility(View.GONE);
                mContent.getChildAt(2).setVisibility(View.GONE);
                mListenGenseeChatController.hiddenAskLayout();
                mainHandler.sendEmptyMessage(MSG_GET_LESSON_PRESENTATION);
                break;
            case R.id.rb_listen_discuss:
                mContent.getChildAt(0).setVisibility(View.GONE);
                mContent.getChildAt(1).setVisibility(View.GONE);
                mContent.getChildAt(2).setVisibility(View.GONE);
                mListenGenseeChatController.showAskLayout();
                mainHandler.sendEmptyMessage(MSG_GET_LESSON_DISCUSS);
                break;
            case R.id.rb_listen_guide:
                mContent.getChildAt(0).setVisibility(View.GONE);
                mContent.getChildAt(1).setVisibility(View.GONE);
                mContent.getChildAt(2).setVisibility(View.VISIBLE);
                mListenGenseeChatController.hiddenAskLayout();
                mainHandler.sendEmptyMessage(MSG_GET_LESSON_GUIDE);
                break;
        }
    }

    private void getLessonDiscuss() {
    }

    /**
     * Flattens the catalog into one list: each catalog adds a header row that holds only
     * parentName, followed by one row per class video, and a catalog whose video list is null has
     * its header removed again. Example: catalogs A with 2 videos and B with null give [A, a1,
     * a2]. An empty catalog list sets neither the adapter nor guideAdapter.guideData.
     */
    public void initGuideAdapter(SkuInfoVo mSkuInfo) {
        guideAdapter.mSkuInfo = mSkuInfo;
        if (guideAdapter.mSkuInfo.catalogInfoVoList.size() > 0) {
            for (CatalogInfoVo catalogInfoVo : guideAdapter.mSkuInfo.catalogInfoVoList) {
                ListenGuideInfoVo guideInfoVo = new ListenGuideInfoVo();
                guideInfoVo.parentName = catalogInfoVo.catalogName;
                guideData.add(guideInfoVo);
                if (catalogInfoVo.classVideoVoList != null) {
                    for (ClassVideoVo classVideoVo : catalogInfoVo.classVideoVoList) {
                        guideInfoVo = new ListenGuideInfoVo();
                        guideInfoVo.classVideoVo = classVideoVo;
                        guideData.add(guideInfoVo);
                    }
                } else {
                    // Removes the header row added above, because this catalog has no video list.
                    guideData.remove(guideInfoVo);
                }
            }
            guideAdapter.guideData = guideData;
            mGuideList.setAdapter(guideAdapter);
        }
    }

    /**
     * Tries the cached DataCenter.skuInfoVo first. Only when that leaves guideAdapter.guideData
     * unset does it show a loading dialog and fetch the class video list, filling the list in the
     * callback. On failure the error text is shown in the dialog, which stays open.
     */
    private void getLessonGuide() {
        initGuideAdapter(DataCenter.skuInfoVo);
        if (guideAdapter.guideData == null) {
            loadingDialog.show(R.string.dialog_get_lesson_guide);
            SkuManager.getProductManager().getClassVideoList(new ICallBack() {
                @Override
                public void onSuccess(Object... msg) {
                    SkuInfoVo mSkuInfo = (SkuInfoVo) msg[0];
                    initGuideAdapter(mSkuInfo);
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }

                @Override
                public void onFailed(Object... msg) {
                    String mes = msg[0].toString();
                    loadingDialog.show(mes);
                }
            });
        }
    }


    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void loadLessonPresentation() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The current time in milliseconds is appended as a query string, so each load requests a
        // new URL. A JavaScript login call from the page opens the sign-in popup through
        // MSG_WEB_CALL_LOGIN, or shows a toast when the user is already logged in.
        mWebView.loadUrl(DataCenter.skuInfoVo.skuIntroduce + "?" + System.currentTimeMillis(), new SdWebView.DoJSAction() {
            @Override
            public void login(String data) {
                if (!DataCenter.isLogined) {
                    mainHandler.sendEmptyMessage(MSG_WEB_CALL_LOGIN);
                } else {
                    currFragAct.toast("你已登录并开通了该课程");
                }
            }
        });
    }

    /**
     * 隐藏悬浮 直播画面
     */
    public void surfaceCastViewHidden() {
        if (surfaceCastView != null) {
            surfaceCastView.hidden();
        }
    }

    /**
     * 显示悬浮 直播画面
     */
    public void surfaceCastViewShow() {
        // Restores the floating view to the size given by the cast view dimension resources.
        if (surfaceCastView != null) {
            surfaceCastView.reShow(currFragAct.getResources().getDimensionPixelSize(R.dimen.live_castview_width), currFragAct
                    .getResources().getDimensionPixelSize
                            (R.dimen.live_castview_height));
        }
    }

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public void castReceiver(Intent intent, ReceiveCast receCast) {
        // The "gsvodinitres" broadcast carries the VodPlayParam in its "responsedata" extra; only
        // a non-null value starts the player.
        param = (VodPlayParam) intent.getSerializableExtra("responsedata");
        if (param != null) {
            CommLogger.d("ListenFragController onViewClick initPlayer start...");
            initPlayer();
        }
    }

    @Override
    public void chatReceiver(Intent intent, ReceiveCast receCast) {
        super.chatReceiver(intent, receCast);
        // The base class handles the chat broadcast first, then the chat controller gets the same
        // intent.
        mListenGenseeChatController.chatReceiver(intent, receCast);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The position is saved before the player is released, because setVodTime reads
        // mPlayer.getCurrentPosition(). finshVideo and unRegisterCastReceiver then both try to
        // remove the floating view, and the second removal's exception is swallowed.
        setVodTime();
        setVodSound();
        if (mPlayer != null) {
            mPlayer.release();
        }
        finshVideo();
        unRegisterCastReceiver();
        mListenGenseeChatController.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // mPlayer only exists after startVideo has created surfaceCastView, so hiding the view
        // here needs no null check of its own.
        if (mPlayer != null) {
            mPlayer.pause();
            surfaceCastView.hidden();
        }
        // PAUSE tells onResume to show the same view again and resume the player.
        playStatus = PlayStatus.PAUSE;
    }

    @Override
    public void onStop() {
        super.onStop();
        setVodTime();
        setVodSound();
        if (surfaceCastView != null) {
            // The floating view is removed from the WindowManager and the player is only muted,
            // not paused; STOP then makes onResume rebuild the view through startVideo.
            surfaceCastView.closeWindow();
            try {
                wm.removeView(surfaceCastView);
                CommLogger.e("移除View");
            } catch (Exception e) {

            }
            if (mPlayer != null) {
                mPlayer.muteAudio(true);
            }
        }
        playStatus = PlayStatus.STOP;
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        CommLogger.e("onResume");
        // Example: if the current volume level is 10, getVodSound gives 8, so each resume sets the
        // volume to 80% of the level it finds.
        if (mPlayer != null) {
            mPlayer.muteAudio(false);
            mPlayer.setVolume(getVodSound());
        }
        if (surfaceCastView != null) {
            // After PAUSE the existing view is shown again; after STOP, whose view onStop removed,
            // startVideo creates a new surfaceCastView and the show calls below act on that new
            // view; NONE, before anything has paused or stopped, only shows the view.
            if (playStatus == PlayStatus.PAUSE) {
                surfaceCastView.reShow(currFragAct.getResources().getDimensionPixelSize(R.dimen.live_castview_width),
                        currFragAct.getResources().getDimensionPixelSize(R.dimen.live_castview_height));
                if (mPlayer != null) {
                    mPlayer.resume();
                }
            } else if (playStatus == PlayStatus.STOP) {
                CommLogger.e("startVideo");
                startVideo();
                surfaceCastView.show();
                surfaceCastView.reShow(currFragAct.getResources().getDimensionPixelSize(R.dimen.live_castview_width),
                        currFragAct.getResources().getDimensionPixelSize(R.dimen.live_castview_height));
            } else if (playStatus == PlayStatus.NONE) {
                surfaceCastView.show();
            }
        }
        // Every resume ends in PLAY, whatever branch ran.
        playStatus = PlayStatus.PLAY;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && mPlayer != null) {
            // Unlike SeekBarChangeListener.onStopTrackingTouch, which multiplies by 1000, this
            // passes progress to seekTo unchanged.
            mPlayer.seekTo(progress);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        CommLogger.d("ReplayCaseDocFragController onConfigurationChanged isCastViewHidden:" + isCastViewHidden);
        int orientation = currFragAct.getRequestedOrientation();
        // Every orientation reaches the default case, which recomputes the screen size through
        // CommUtils.initScreen and then runs isHiddenCaseview, which logs the hidden flag.
        switch (orientation) {
            default:
                CommUtils.initScreen();
                isHiddenCaseview();
                return;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does the same teardown as the viewBack button, except that it does not disable the
        // orientation listener. Returning true marks every key event as handled, whether it was
        // Back or not.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setVodTime();
            setVodSound();
            if (surfaceCastView != null) {
                surfaceCastView.clear();
            }
            if (mPlayer != null) {
                mPlayer.release();
            }
            currFragAct.finishDataActivity();
        }
        return true;
    }

    ImageView viewBack, viewMaxMinimize, viewCastClose, videoPlay, playPause;
    VodComp genseeComp;
    DocView docView;
    View docViewBottom, viewCastviewLoading, castDocToolbar, replayCastDocViewLayout, replayUserOperateViewLayout;
    RadioGroup mRadioGroup;
    WindowManager wm;
    WindowManager.LayoutParams wmlp;
    private IntentFilter filter;
    ReceiveCast receCast;
    private SeekBar seekBar;
    InitParam initParam;
    public ReplaySurfaceView surfaceCastView;
    public ListenGenseeChatController mListenGenseeChatController;
    /**
     * Set by castReceiver from the init broadcast and passed to mPlayer.play in initPlayer.
     */
    private VodPlayParam param;
    /**
     * Null after a successful unregister; initStartGensee creates a new one for each lesson.
     */
    private BroadcastReceiver castReceiver;
    /**
     * Set only when the floating surface is created; initPlayer passes whatever holder it finds
     * there to the player.
     */
    private SurfaceHolder mHolder;
    public GSMediaPlayer mPlayer;
    boolean isLeaving;
    /**
     * mIsLand tracks the current orientation. mClick marks a toggle made with the button, and
     * mClickLand or mClickPort goes false for the direction the button chose, which
     * MyOrientationEventListener reads.
     */
    private boolean mIsLand = false;
    private boolean mClick = false;
    private boolean mClickLand = true;
    private boolean mClickPort = true;
    private OrientationEventListener orientListener;

    FrameLayout mContent;
    SdWebView mWebView;
    ListView mGuideList;

    ListenGuideAdapter guideAdapter;
    public List<BaseInfo> guideData;

    boolean hasMeasured, hasMeasuredDocToolbar;
    /**
     * Static, so it is shared by every instance; initReplayView resets it to false.
     */
    private static Boolean isTools = false;

    /**
     * Zero until the doc layout has been measured once; getInitWmlp then reuses the cached y.
     */
    private int initWmlpY;
    private boolean isCastViewHidden = false;
    public static final int MSG_GET_LESSON_PRESENTATION = 1;    //获取讲课资料内容
    public static final int MSG_GET_LESSON_DISCUSS = 2;        //获取讨论区内容
    public static final int MSG_GET_LESSON_GUIDE = 3;          //获取听课指南内容
    public static final int MSG_WEB_CALL_LOGIN = 4;
    /**
     * 1 after a pause or stop, 0 after a resume.
     */
    int playStop = 0;
    /**
     * Writes the viewing records that playListener.onStop builds.
     */
    BehaviorStatisticsDao bsDao = new BehaviorStatisticsDao(currFragAct);
    PlayStatus playStatus = PlayStatus.NONE;
    /**
     * NONE holds until the first lifecycle change; onPause, onStop and onResume set the others.
     */
    enum PlayStatus{
        PLAY,PAUSE,STOP,NONE
    }

    public ListenGenseeController(BaseFragmentActivity act) {
        super(act);
        // The chat controller shares the activity, and most message and broadcast handlers here
        // pass on to it.
        mListenGenseeChatController = new ListenGenseeChatController(act);
    }

    /**
     * Binds the player controls and the doc view. Each button gets its own ViewToolsClick, which
     * dispatches by view id, and the WindowManager comes from the application context. wmlp is
     * computed once here and reused by every initCastview.
     */
    protected void initReplayView() {

        docView = (DocView) currFragAct.findViewById(R.id.replayDocView);
        docViewBottom = currFragAct.findViewById(R.id.docViewBottom);
        viewCastviewLoading = currFragAct.findViewById(R.id.viewCastviewLoading);
        castDocToolbar = currFragAct.findViewById(R.id.castDocToolbar);
        isTools = false;
        seekBar = (SeekBar) currFragAct.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
        docView.setOnTouchListener(new DocTouchListener());
        viewBack = (ImageView) currFragAct.findViewById(R.id.viewBack);
        viewBack.setVisibility(View.GONE);
        viewBack.setOnClickListener(new ViewToolsClick());
        viewMaxMinimize = (ImageView) currFragAct.findViewById(R.id.viewMaxMinimize);
        viewMaxMinimize.setVisibility(View.GONE);
        viewMaxMinimize.setOnClickListener(new ViewToolsClick());
        viewCastClose = (ImageView) currFragAct.findViewById(R.id.viewCastClose);
        playPause = (ImageView) currFragAct.findViewById(R.id.play_pause);
        viewCastClose.setOnClickListener(new ViewToolsClick());

        videoPlay = (ImageView) currFragAct.findViewById(R.id.videoPlay);
        videoPlay.setOnClickListener(new ViewToolsClick());
        playPause.setOnClickListener(new ViewToolsClick());
        wm = (WindowManager) currFragAct.getApplicationContext().getSystemService(currFragAct.getApplicationContext().WINDOW_SERVICE);
        wmlp = getInitWmlp();
    }

    /**
     * Builds layout params for a non-focusable system-alert window anchored at the top left and
     * placed at the right screen edge: x = screenWidth − width, e.g. 1080 − 400 = 680.
     */
    private WindowManager.LayoutParams getInitWmlp() {
        final WindowManager.LayoutParams wmlp;
        wmlp = new WindowManager.LayoutParams();
        wmlp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        wmlp.format = 1;
        wmlp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmlp.width = currFragAct.getResources().getDimensionPixelSize(R.dimen.live_castview_width);
        wmlp.height = currFragAct.getResources().getDimensionPixelSize(R.dimen.live_castview_height);
        wmlp.gravity = Gravity.LEFT | Gravity.TOP;
        final int docBottom = currFragAct.getResources().getDimensionPixelSize(R.dimen.live_castview_layout_bottom);
        wmlp.x = CommUtils.screenWidth - wmlp.width;
        // y is unknown until replayCastDocViewLayout has been measured, so a pre-draw listener
        // sets it once to measured height − window height + bottom dimension − 80, e.g. 600 − 300
        // + 100 − 80 = 320, and caches it in initWmlpY.
        if (initWmlpY == 0) {
            ViewTreeObserver vto = replayCastDocViewLayout.getViewTreeObserver();

            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                public boolean onPreDraw() {
                    if (!hasMeasured) {
                        int height = replayCastDocViewLayout.getMeasuredHeight();
                        replayCastDocViewLayout.getMeasuredWidth();
                        hasMeasured = true;
                        initWmlpY = wmlp.y = height - wmlp.height + docBottom - 80;
                        CommLogger.d("docView height:" + height + "  initWmlp.y:" + wmlp.y + " docBottom:" + docBottom);
                    }
                    // Returning true lets the draw go ahead; the listener stays attached, and
                    // hasMeasured stops it from computing y again.
                    return true;
                }
            });
        } else {
            wmlp.y = initWmlpY;
        }


        return wmlp;
    }


    /**
     * 开始回放，显示加载提示
     */
    public void startReplayView() {
        // Shows the loading overlay over the doc area and sends the loading text through MSG_SHOW;
        // initPlayer hides the overlay and closes the dialog 2 seconds after play starts.
        currFragAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewCastviewLoading.setVisibility(View.VISIBLE);
                Message msg = mainHandler.obtainMessage();
                msg.obj = currFragAct.getResources().getString(R.string.live_view_loading);
                msg.what = LoadingDialog.MSG_SHOW;
                mainHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 判断是否隐藏直播
     */
    public void isHiddenCaseview() {
        CommLogger.d("ReplayCaseDocFragController: isCastViewHidden:" + isCastViewHidden);
        if (isCastViewHidden) {
        }
    }

    /**
     * 初始化悬浮直播界面
     */
    public void initCastview() {
        // Each call creates a new floating surface and adds it with the shared wmlp; an exception
        // from addView is swallowed, leaving the view unattached.
        surfaceCastView = new ReplaySurfaceView(currFragAct, wm, wmlp);
        SurfaceHolder holder = surfaceCastView.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        holder.addCallback(new SurfaceHolder.Callback() {
            public void surfaceDestroyed(SurfaceHolder holder) {
            }

            public void surfaceCreated(SurfaceHolder holder) {
                mHolder = holder;
            }

            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }
        });
        try {
            wm.addView(surfaceCastView, wmlp);
        } catch (Exception e) {
        }
    }

    /**
     * 开始初始化视频
     */
    public void startVideo() {
        // initGensee runs first so that the receiver is registered before initVod can send its
        // result broadcasts. InitParam takes the video id, sender id and nick name that
        // initStartGensee saved, plus the domain and password string resources.
        initGensee();
        initParam = new InitParam();
        initParam.setVodDomain(currFragAct.getResources().getString(R.string.sunlands_gensee));
        initParam.setLiveId(CommUtils.getPreference("PREF_KEY_CURRENT_VIDEO_ID"));
        initParam.setVodLoginName(CommUtils.getPreference("senderId"));
        initParam.setJoinPwd(currFragAct.getResources().getString(R.string.sunlands_gensee_psd));
        initParam.setVodNickName(CommUtils.getPreference("senderNickName"));
        initParam.setNickName(CommUtils.getPreference("senderNickName"));
        initParam.setVodSType(ServiceType.ST_CASTLINE);
        CommLogger.d("getDomain=================" + initParam.getDomain());
        CommLogger.d("getLiveId=================" + initParam.getLiveId());
        CommLogger.d("getVodLoginName=================" + initParam.getVodLoginName());
        CommLogger.d("getJoinPwd=================" + initParam.getJoinPwd());
        CommLogger.d("getNickName=================" + initParam.getNickName());
        CommLogger.d("getServiceType=================" + initParam.getServiceType());
        genseeComp = new VodComp();
        genseeComp.initVod(currFragAct, initParam);
        initCastview();

    }

    /**
     * 初始化
     */
    public void initGensee() {
        // The filter is built once and reused until finshVideo clears it. castReceiver must
        // already have been created by initStartGensee; on API level 33 and above it is registered
        // as not exported, so only broadcasts from within the app reach it.
        if (filter == null) {
            filter = new IntentFilter();
            filter.addAction("gsvodinitres");// 文档
            filter.addAction("errorres");// 错误广播
            filter.addAction("errorconnected");
            filter.addAction("gs.action.vod.msg.qahistroy");
            filter.addAction("gs.action.vod.msg.chat");
        }
        if (receCast == null)
            receCast = new ReceiveCast();
        if (Build.VERSION.SDK_INT >= 33) {
            currFragAct.registerReceiver(castReceiver, filter, Context.RECEIVER_NOT_EXPORTED);//注册广播
        } else {
            currFragAct.registerReceiver(castReceiver, filter);//注册广播
        }
    }

    /**
     * 取消注册的广播
     */
    public void unRegisterCastReceiver() {
        // castReceiver is cleared only when the unregister call succeeds; if it throws, the field
        // keeps the old receiver. Removing the floating view here is what clears the previous
        // lesson's window before startVideo adds a new one.
        if (castReceiver != null) {
            try {
                currFragAct.unregisterReceiver(castReceiver);
                castReceiver = null;
            } catch (Exception e) {

            }

        }
        if (surfaceCastView != null && wm != null) {
            try {
                wm.removeView(surfaceCastView);
                CommLogger.d("移除View");
            } catch (Exception e) {

            }

        }
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        viewCastviewLoading.setVisibility(View.GONE);
        // One GSMediaPlayer serves the whole screen: it is created once with the doc view and
        // playListener, and each later init only gives it the current surface holder and the new
        // param.
        if (mPlayer == null) {
            mPlayer = new GSMediaPlayer();
            mPlayer.setDocDispay(docView); //显示文档
            mPlayer.setPlayListener(playListener);
            CommLogger.d("initPlayer new --------------------------->");
        }
        mPlayer.setVideoDisplay(mHolder);//显示视频
        mPlayer.play(currFragAct, param, false);  //开始播放
        AppDataSource.selectedPlayer = mPlayer;
        // The play buttons are unselected, meaning playing, and the close button is selected,
        // meaning the floating view is shown.
        videoPlay.setSelected(false);
        playPause.setSelected(false);
        viewCastClose.setSelected(true);
        mainHandler.sendEmptyMessageDelayed(LoadingDialog.MSG_CLOSE, 2 * 1000);
        seekToLastPlay();
    }

    private void seekToLastPlay() {
        // The position is saved in milliseconds and the bar counts seconds, e.g. 95000 ms gives
        // progress 95. Only the bar moves here; the player itself seeks in playListener.onStart.
        CommLogger.e("getVodTime():" + getVodTime());
        seekBar.setProgress(getVodTime() / 1000);
    }

    /**
     * 竖屏
     */
    public void setPortrait() {
        // The button image follows the orientation: maximize in portrait, minimize in landscape.
        currFragAct.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        viewMaxMinimize.setImageResource(R.mipmap.live_maximize);
    }

    /**
     * 横屏
     */
    public void setLandscape() {
        currFragAct.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        viewMaxMinimize.setImageResource(R.mipmap.live_minimize);
    }

    /**
     * 是否可重屏 监听
     */
    public void resetOrientListener() {
        // Follows the system auto-rotate setting; when the setting cannot be found getInt returns
        // the default 0, which disables the listener.
        int autoRotate = Settings.System.getInt(currFragAct.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        CommLogger.d("caseView  Settings.System.ACCELEROMETER_ROTATION：" + autoRotate);
        if (autoRotate == 0) {
            orientListener.disable();
        } else {
            orientListener.enable();
        }
    }


    /**
     * 拖动进度条
     */

    class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs for programmatic changes too, such as onCurrentPostion updates, so message 2200
            // is sent on every tick.
            seekBar.setProgress(seekBar.getProgress());
            Message mes = mainHandler.obtainMessage();
            mes.what = Const.MSG_LIVE_REC_UPDATE_CHAT_LIST;
            // arg1 carries the new progress in seconds.
            mes.arg1 = progress;
            mainHandler.sendMessage(mes);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            CommLogger.d("onStopTrackingTouch====================" + seekBar.getProgress());
            seekBar.setProgress(seekBar.getProgress());
            // Converts seconds back to milliseconds; before the player exists there is nothing to seek.
            if (mPlayer != null) {
                mPlayer.seekTo(seekBar.getProgress() * 1000);
            }
            Message mes = mainHandler.obtainMessage();
            mes.what = Const.MSG_LIVE_REC_UPDATE_CHAT_LIST;
            mes.arg1 = seekBar.getProgress();
            mainHandler.sendMessage(mes);
        }

    }

    class ViewToolsClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Same teardown as Back in onKeyDown, plus disabling the orientation listener.
            if (v.getId() == R.id.viewBack) {
                orientListener.disable();
                setVodTime();
                setVodSound();
                if (surfaceCastView != null) {
                    surfaceCastView.clear();
                }
                if (mPlayer != null) {
                    mPlayer.release();
                }
                currFragAct.finishDataActivity();
            } else if (v.getId() == R.id.viewMaxMinimize) {
                // mClick marks a toggle made with the button, so MyOrientationEventListener does
                // not undo it at the next sensor reading.
                mClick = true;
                CommLogger.d("v.getId()========="+v.getId());
                if (!mIsLand) {
                    setLandscape();
                    mIsLand = true;
                    mClickLand = false;
                } else {
                    setPortrait();
                    mIsLand = false;
                    mClickPort = false;
                }
            } else if (v.getId() == R.id.viewCastClose && surfaceCastView != null) {
                // Selected means the floating view is shown; isCastViewHidden records the choice
                // for onConfigurationChanged.
                if (v.isSelected()) {
                    v.setSelected(false);
                    surfaceCastView.hidden();
                    isCastViewHidden = true;
                } else {
                    v.setSelected(true);
                    surfaceCastView.reShow(currFragAct.getResources().getDimensionPixelSize(R.dimen.live_castview_width),
                            currFragAct.getResources().getDimensionPixelSize(R.dimen.live_castview_height));
                    isCastViewHidden = false;
                }
            } else if ((v.getId() == R.id.videoPlay || v.getId() == R.id.play_pause) && mPlayer != null) {
                // A selected button means paused, so clicking an unselected one pauses, and the
                // two buttons are kept in the same state. Before a video has loaded they do nothing.
                if (!v.isSelected()) {
                    playStop = 1;
                    videoPlay.setSelected(true);
                    playPause.setSelected(true);
                    mPlayer.pause();
                } else {
                    playStop = 0;
                    videoPlay.setSelected(false);
                    playPause.setSelected(false);
                    mPlayer.resume();
                }

            }

        }

    }

    class DocTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Each finger lift on the doc view toggles the doc toolbar. Returning false leaves the
            // touch for DocView's own handling.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (isTools) {
                    isTools = false;
                    castDocToolbar.setVisibility(View.INVISIBLE);
                } else {
                    isTools = true;
                    castDocToolbar.setVisibility(View.VISIBLE);
                }
            }
            return false;
        }

    }

    Runnable docToolbarHiden = new Runnable() {
        @Override
        public void run() {
            // Hides the toolbar only if it is shown, keeping isTools in step with its visibility.
            if (isTools) {
                isTools = false;
                castDocToolbar.setVisibility(View.INVISIBLE);
            }
        }
    };

    class MyOrientationEventListener extends OrientationEventListener {
        public MyOrientationEventListener(Context context) {// SENSOR_DELAY_NORMAL
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {// orientation 为手机的倾斜角度
            // Angles of 0 to 30 or 330 and above count as portrait, and 230 to 310 as landscape.
            // Any other angle, and -1 when the device lies flat, changes nothing.
            if (((orientation >= 0) && (orientation <= 30)) || (orientation >= 330)) {

                // After the button forced landscape (mIsLand true, mClickLand false), an upright
                // reading is ignored. In any other case mClick is cleared and mIsLand reset
                // without calling setPortrait.
                if (mClick) {
                    if (mIsLand && !mClickLand) {
                    } else {
                        mClickPort = true;
                        mClick = false;
                        mIsLand = false;
                    }
                } else {
                    // With no pending button toggle, tilting upright returns a landscape screen to
                    // portrait.
                    if (mIsLand) {
                        setPortrait();
                        mIsLand = false;
                        mClick = false;
                    }
                }
            } else if ((orientation >= 230) && (orientation <= 310)) {
                if (mClick) {
                    // Ignored when the button chose portrait and the screen is not landscape;
                    // otherwise the pending toggle is cleared and mIsLand set.
                    if (!mClickPort && !mIsLand) {
                    } else {
                        mClickLand = true;
                        mClick = false;
                        mIsLand = true;
                    }
                } else {
                    // Already landscape: nothing to do.
                    if (mIsLand) {
                    } else {
                        setLandscape();
                        mIsLand = true;
                        mClick = false;
                    }
                }
            }
        }
    }

    /**
     * Keeps the UI and one viewing record in step with the player: onStart opens a
     * BehaviorStatisticsVo with its start time, and onStop closes it and stores it.
     */
    GSMediaPlayer.OnPlayListener playListener = new GSMediaPlayer.OnPlayListener() {

        BehaviorStatisticsVo vo = null;
        boolean started = false;

        /**
         * 视频开始播放回调
         */
        @Override
        public void onStart(int duration) {
        	vo = new BehaviorStatisticsVo();
        	vo.startTime = System.currentTimeMillis();
        	started = true;
            // Duration arrives in milliseconds and the bar counts seconds, e.g. 3600000 gives a
            // max of 3600.
            seekBar.setMax(duration / 1000);
            // getVodTime is in milliseconds and reaches seekTo unchanged, the same unit
            // onStopTrackingTouch gets by multiplying by 1000.
            mPlayer.seekTo(getVodTime());    //跳转到播放过的位置
            // Half the maximum level with integer division, e.g. 15 gives 7.
            mPlayer.setVolume(mPlayer.getMaxVolumeLevel(currFragAct) / 2);
        }


        @Override
        public void onPause() {
        	// Mirrors a pause from the player onto both buttons, marking them as paused.
        	playStop = 1;
        	videoPlay.setSelected(true);
        	playPause.setSelected(true);
        }

        @Override
        public void onResume() {
        	playStop = 0;
        	videoPlay.setSelected(false);
        	playPause.setSelected(false);
        }

        @Override
        public void onStop() {
        	// A viewing record is written only after an onStart in this session and only for a
        	// logged-in user; started stops a second onStop from writing it twice.
        	if(started){
        		vo.endTime = System.currentTimeMillis();
        		 if (DataCenter.isLogined) {
 					vo.userId = CommUtils.getPreferenceInt("userId");
 					bsDao.addData(vo);
 				}
        	}
        	playStop = 1;
        	videoPlay.setSelected(true);
        	playPause.setSelected(true);
        	started = false;
        }

        @Override
        public void onPlayError(int errorCode) {
        }

		@Override
		public void onCurrentPostion(int postion, int duration) {
			// Example: 61500 ms gives progress 61; this setProgress also sends
			// SeekBarChangeListener's chat update message.
			seekBar.setProgress(postion / 1000);
		}

		@Override
		public String onPostPlayUrl(String arg0) {
			return null;
		}

		@Override
		public void onSeekComplete() {
		}

		@Override
		public void onVideoSize(int w, int h) {
		}
	};
    /**
	 * 保存当前播放位置
	 */
	private void setVodTime(){
		if(mPlayer!=null){
			// Each video keeps its own position, e.g. video id "abc" is saved under
			// "replayPlayTime_abc", in milliseconds.
			CommUtils.savePreference("replayPlayTime_"+CommUtils.getPreference("PREF_KEY_CURRENT_VIDEO_ID"), mPlayer.getCurrentPosition());
		}
	}
	/**
	 * 获取上次播放位置
	 */
	private int getVodTime(){
		// Reads back the value setVodTime stored for the current video id.
		return CommUtils.getPreferenceInt("replayPlayTime_"+CommUtils.getPreference("PREF_KEY_CURRENT_VIDEO_ID"));
	}

	private void setVodSound(){
		if(mPlayer!=null){
			// Logs the player's current position; the volume is recomputed in onResume through
			// getVodSound.
			CommLogger.d("mPlayer.getCurrentPosition()>>>>>>>>>________________"+mPlayer.getCurrentPosition());
		}
	}
	/**
	 * 获取当前声音
	 */
	private int getVodSound(){
    	// 80% of the current level, cut down to a whole number, e.g. 7 gives 5; mPlayer must not
    	// be null.
    	return (int) (mPlayer.getCurrentVolumeLevel(currFragAct)*0.8f);
	}

	public void finshVideo(){
    	// Queues the exit loading text to appear 1 s later and removes the floating view. Clearing
    	// receCast, genseeComp, filter and initParam makes a later initGensee or startVideo build
    	// new ones.
    	isLeaving = true;
    	Message msg = mainHandler.obtainMessage();
    	msg.obj = currFragAct.getResources().getString(R.string.live_view_exit_loading);
    	msg.what = LoadingDialog.MSG_SHOW;
    	mainHandler.sendMessageDelayed(msg, 1000);
		if (surfaceCastView != null && wm != null) {
            try {
                wm.removeView(surfaceCastView);
				CommLogger.d("移除View");
            } catch (Exception e) {

            }

        }
    	receCast = null;
        genseeComp = null;
		filter = null;
		initParam = null;
    }

    class GenseeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The init result goes to castReceiver and chat data to chatReceiver. Every other
            // action, including "errorconnected" and the QA history action, queues MSG_SHOW 500 ms
            // later.
            String action = intent.getAction();
            CommLogger.d("castReceiver >>>>>>>>>>>>>>>>>" + action);
            if (action.equals("gsvodinitres")) {
                CommLogger.d("VOD_INIT_RES 文档区域请求成功 >>>>>>>>>>>>>>>>>");
                castReceiver(intent, receCast);

            } else if ("gs.action.vod.msg.chat".equals(action)) {
                CommLogger.d("BaseMsg.GS_ACTION_VOD_MSG_CHAT 聊天数据请求成功>>>>>>>>>>>>>>>>>");
                chatReceiver(intent, receCast);
            } else {
                Message msg = mainHandler.obtainMessage();
                msg.what = LoadingDialog.MSG_SHOW;
                // For "errorres" each listed responsedata code picks its own string resource. An
                // unlisted code, or any other action, leaves msg.obj null.
                if (action.equals("errorres")) {
                    String rel = intent.getStringExtra("responsedata");
                    if ("14".equals(rel)) {
                        msg.obj = currFragAct.getResources().getString(R.string.result_vod_inti_fail);
                    } else if ("15".equals(rel)) {
                        msg.obj = currFragAct.getResources().getString(R.string.result_vod_num_unexist);
                    } else if ("16".equals(rel)) {
                        msg.obj = currFragAct.getResources().getString(R.string.result_vod_pwd_err);
                    } else if ("17".equals(rel)) {
                        msg.obj = currFragAct.getResources().getString(R.string.result_vod_acc_pwd_err);
                    } else if ("18".equals(rel)) {
                        msg.obj = currFragAct.getResources().getString(R.string.result_unsurport_mobile);
                    }
                }
                mainHandler.sendMessageDelayed(msg, 500);
            }
        }

    }
}
