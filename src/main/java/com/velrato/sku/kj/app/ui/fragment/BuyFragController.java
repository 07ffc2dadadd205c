/*
 * Runs the product purchase screen of BuyFragment, which holds a product list, a WebView for the
 * chosen lesson's description and a pay bar owned by MainActivity. A START_LOAD_BUY_DATA message
 * on the main handler shows a loading dialog and asks SkuManager's product manager for the list,
 * which fills or refreshes BuyListAdapter. Tapping a product stores it in currentProductInfo,
 * loads its description page and shows the WebView, the pay bar and the title back button, and the
 * back button hides them again. The pay button opens PayOrderActivity with currentProductInfo,
 * after a sign-in popup for guests.
 */
package com.velrato.sku.kj.app.ui.fragment;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrato.common.manager.ICallBack;
import com.velrato.common.ui.BaseController;
import com.velrato.common.ui.BaseFragment;
import com.velrato.common.ui.BaseFragmentActivity;
import com.velrato.common.util.CommLogger;
import com.velrato.mobile.sku.kj.app.R;
import com.velrato.sku.kj.app.DataCenter;
import com.velrato.sku.kj.app.adapter.BuyListAdapter;
import com.velrato.sku.kj.app.ui.activity.MainActivity;
import com.velrato.sku.kj.app.ui.activity.PayOrderActivity;
import com.velrato.sku.kj.app.ui.view.SignInPopupWindow;
import com.velrato.sku.kj.model.manager.SkuManager;
import com.velrato.sku.kj.model.vo.ProductVo;
import com.velrato.sku.kj.model.vo.UserInfoVo;
import com.speedtong.example.common.utils.ToastUtil;

import java.util.List;

/**
 * Fragment控制类
 * <p/>
 * 说明:负责购买的业务处理
 */
public class BuyFragController extends BaseController {

    public BuyFragController(BaseFragmentActivity baseFragmentActivity, BaseFragment frag, View currFragView) {
        super(baseFragmentActivity, frag, currFragView);
    }

    ///********************************* 初始化方法部分 *********************************

    @Override
    protected void initView() {
        //属于MainActivity的控件
        ivBuyPay = (ImageView) currFragAct.findViewById(R.id.tv_buy_detail_pay);
        // ivBuyPay and rlBuyPay are looked up in the activity, not the fragment view, so
        // MainActivity's layout must contain them.
        rlBuyPay = (RelativeLayout) currFragAct.findViewById(R.id.rl_buy_detail_pay);
        mBuyFrag = (BuyFragment) currFrag;
        // Links tapped inside the description page are loaded in the same WebView.
        mBuyFrag.mLessonDetail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mBuyFrag.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The product is stored before the pay bar is shown further down, so the pay
                // button always has the last tapped product.
                currentProductInfo = (ProductVo.ProductInformation) parent.getItemAtPosition(position);
                final String url = currentProductInfo.descUrl;
                // A null or empty descUrl leaves every view as it is, although currentProductInfo
                // has already changed.
                if (url != null && !url.equals("")) {
                    String productName = currentProductInfo.productName;
                    // 转义反斜杠和单引号，避免课程名破坏拼接的脚本
                    final String name = productName == null ? null
                            : productName.replace("\\", "\\\\").replace("'", "\\'");
                    CommLogger.d(url);
                    // The millisecond timestamp makes each load request a different URL.
                    mBuyFrag.mLessonDetail.loadUrl(url + "?" + System.currentTimeMillis(), new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            // The name is passed only after the page has finished loading, once
                            // its changeName function can be called.
                            view.loadUrl("javascript:changeName('" + name + "')");
                        }
                    });
                    ((MainActivity) mBuyFrag.getActivity()).mTitleBackBtn.setVisibility(View.VISIBLE);
                    // When the detail is already open the visibility switch is skipped, so a
                    // second tap only reloads the page.
                    if (mBuyFrag.mLessonDetail.getVisibility() != View.VISIBLE) {
                        mBuyFrag.mLessonDetail.setVisibility(View.VISIBLE);
                        rlBuyPay.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    private void initData() {
        // The dialog is dismissed in both the success and the failure callback of getClassList.
        loadingDialog.show("加载课程列表中……");

        getClassList();
    }

    /**
     * 消息管道的处理器
     *
     * @param msg
     */
    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            //处理初始化逻辑
            case BuyFragment.START_LOAD_BUY_DATA:
                initData();
                break;
        }
    }

    @Override
    protected void initEventListener() {
        ((MainActivity) mBuyFrag.getActivity()).mTitleBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handler is on MainActivity's shared back button and acts only when the
                // id is ib_title_back_btn.
                switch (v.getId()) {
                    case R.id.ib_title_back_btn:
                        onWvBackClicked();
                        break;
                }
            }
        });
        ivBuyPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests get the sign-in popup, and a successful verification goes straight on to
                // the order page.
                if (!DataCenter.isLogined) {
                    final SignInPopupWindow popup = new SignInPopupWindow(currFragAct);
                    // The popup is anchored on a newly inflated pay_order_act view that is not
                    // attached to any window.
                    View view = View.inflate(currFragAct, R.layout.pay_order_act, null);
                    popup.showPopupWindow(view);
                    popup.setOnClickListener(new SignInPopupWindow.OnClickListener() {

                        @Override
                        public void onVerificationClick(String mobileNumber, UserInfoVo userInfoVo) {
                            startPayOrderActivity();
                        }

                    });

                } else {
                    startPayOrderActivity();
                }
            }
        });
    }

    private void startPayOrderActivity() {
        Intent intent = new Intent(currFragAct, PayOrderActivity.class);
        // putExtra needs ProductInformation to be Serializable or Parcelable; the value is the
        // product from the last list tap.
        intent.putExtra("productInformation", currentProductInfo);
        currFragAct.startDataActivity(intent);
    }

    /**
     * 获取课程列表.
     */
    private void getClassList() {
        SkuManager.getProductManager().getProductList(new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {

                // The first callback argument is taken as the product list.
                classList = (List<ProductVo>) msg[0];
                CommLogger.v("BuyFragController", "获取课程列表成功");
                adaptToList(classList);

                loadingDialog.dissmis();
            }

            @Override
            public void onFailed(Object... msg) {
                loadingDialog.dissmis();
                // The first failure argument is shown to the user as text.
                ToastUtil.showMessage(msg[0].toString());
                CommLogger.v("BuyFragController", "获取课程列表失败：" + msg[0].toString());
            }
        });
    }

    /**
     * 填充列表数据
     *
     * @param classList 课程数据
     */
    public void adaptToList(List<ProductVo> classList) {
        // Only the first load creates an adapter; later loads reuse it and give it the new list.
        BuyListAdapter buyAdapter = (BuyListAdapter) mBuyFrag.mListView.getAdapter();
        if (buyAdapter == null) {
            buyAdapter = new BuyListAdapter(currFragAct, mainHandler, classList);
            mBuyFrag.mListView.setAdapter(buyAdapter);
        } else {
            buyAdapter.setClassListData(classList);
            buyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reverses what a product tap shows: back button, description WebView and pay bar are all
     * hidden.
     */
    public void onWvBackClicked() {
        ((MainActivity) mBuyFrag.getActivity()).mTitleBackBtn.setVisibility(View.GONE);
        mBuyFrag.mLessonDetail.setVisibility(View.GONE);
        rlBuyPay.setVisibility(View.GONE);
    }

    @Override
    public void onViewClick(View v) {

    }

    ///********************************* 私有属性 *********************************
    private BuyFragment mBuyFrag;
    private List<ProductVo> classList;
    private ProductVo.ProductInformation currentProductInfo;
    private ImageView ivBuyPay;
    private RelativeLayout rlBuyPay;
}
