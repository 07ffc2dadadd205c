/*
 * Runs the order payment screen. initView shows the product passed as the productInformation extra
 * and builds a PaymentMessageVo that defaults to CHANNEL_ALIPAY, then asks the server for an order
 * number. Only after that request succeeds is the sign computed and the confirm button wired.
 * Confirm sends vo.toString() to the pay manager, and the returned charge string passes through
 * PaymentTask, which starts the package's WXPayEntryActivity for a result. onActivityResult
 * re-enables confirm, shows the outcome in a dialog and closes the screen on success.
 */
package com.velrato.sku.kj.app.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrato.common.manager.ICallBack;
import com.velrato.common.ui.BaseActivity;
import com.velrato.common.ui.BaseController;
import com.velrato.common.util.CommLogger;
import com.velrato.common.util.CommUtils;
import com.velrato.mobile.sku.kj.app.R;
import com.velrato.sku.kj.model.manager.SkuManager;
import com.velrato.sku.kj.model.vo.PaymentMessageVo;
import com.velrato.sku.kj.model.vo.ProductVo;
import com.speedtong.example.common.utils.ToastUtil;

public class PayOrderController extends BaseController implements View.OnClickListener {

    private ImageButton ibBack;
    private RelativeLayout aliPay;
    private RelativeLayout wxPay;
    private ImageView ivAli;
    private ImageView ivWx;
    private TextView confirmPay;
    private PaymentMessageVo vo;
    private TextView orderAccount;
    private TextView totalAmount;
    private TextView orderSubject;
    private ProductVo.ProductInformation currentProductInfo;
    /**
     * Charge string returned by the pay call; PaymentTask reads it in the background step.
     */
    private String data;

    private static final String CHANNEL_ALIPAY = "alipay";
    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_UPMP = "upmp";
    private static final String CHANNEL_BFB = "bfb";

    /**
     * Request code for the payment activity, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;

    public PayOrderController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        aliPay = (RelativeLayout) currAct.findViewById(R.id.rl_order_alipay);
        wxPay = (RelativeLayout) currAct.findViewById(R.id.rl_order_wxpay);
        ivAli = (ImageView) currAct.findViewById(R.id.iv_order_ali);
        ivWx = (ImageView) currAct.findViewById(R.id.iv_order_wx);
        ibBack = (ImageButton) currAct.findViewById(R.id.ib_pay_back);
        confirmPay = (TextView) currAct.findViewById(R.id.tv_pay_confirm);
        orderAccount = (TextView) currAct.findViewById(R.id.tv_order_account);
        totalAmount = (TextView) currAct.findViewById(R.id.tv_total_amount);
        orderSubject = (TextView) currAct.findViewById(R.id.tv_order_subject);
        // Called at the end of initView so the text views it fills are already looked up.
        initData();
    }

    private void initData() {
        // initData needs the productInformation extra; every later step reads fields of this
        // object.
        currentProductInfo = (ProductVo.ProductInformation) currAct.getIntent().getSerializableExtra("productInformation");
        orderSubject.setText(currentProductInfo.productName);
        totalAmount.setText("¥"+currentProductInfo.orderFee);
        this.vo = new PaymentMessageVo();
        vo.subject = currentProductInfo.productName;
        vo.orderProduct = currentProductInfo.productInfo;
        vo.amount = currentProductInfo.orderFee;
        // With no coupon, payAmount is just orderFee as a string, so the sign covers the full fee.
        vo.couponAmount = 0.0;
        vo.payAmount = currentProductInfo.orderFee+"";
        vo.channel = CHANNEL_ALIPAY;
        getOrderNumber();
    }

    private void getOrderNumber() {
        // The current time in milliseconds, as a string, is sent along with product id, fee and
        // product number.
        SkuManager.getPayManager().getOrderNumber(this.currentProductInfo.productId, System.currentTimeMillis()+"", this.currentProductInfo.orderFee, this.currentProductInfo.productNumber, new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                // The server's order number from msg[0] also becomes payNumber, so the MD5 sign
                // joins the same number twice, then payAmount and a fixed key string.
                vo.orderNumber = (String) msg[0];
                vo.payNumber = vo.orderNumber;
                // MD5(payNumber + orderNumber + payAmount + key)
                vo.signData = CommUtils.md5(vo.payNumber + vo.orderNumber + vo.payAmount + "<sign-key>");
                // 只有服务器返回正确的订单号pay按钮才可用
                confirmPay.setOnClickListener(PayOrderController.this);
            }

            // On failure the confirm button never gets a listener, so payment cannot start on this
            // screen.
            @Override
            public void onFailed(Object... msg) {
                ToastUtil.showMessage((String) msg[0]);
            }
        });

    }

    @Override
    protected void initEventListener() {
        // Back finishes the screen through the base activity's finishDataActivity.
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currAct.finishDataActivity();
            }
        });

        // The selected channel exists only in vo.channel and the two icons; tapping either row
        // swaps both icons and overwrites the channel.
        aliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivAli.setImageResource(R.mipmap.pay_order_select);
                ivWx.setImageResource(R.mipmap.pay_order_unselect);
                vo.channel = CHANNEL_ALIPAY;

            }
        });

        wxPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivWx.setImageResource(R.mipmap.pay_order_select);
                ivAli.setImageResource(R.mipmap.pay_order_unselect);
                vo.channel = CHANNEL_WECHAT;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Turns the button gray at once; the click listener stays attached until PaymentTask's
        // onPreExecute removes it.
        confirmPay.setBackgroundResource(R.drawable.popup_rect_gray_shape);
        // The whole vo, including channel, amounts, order number and sign, goes to the server as
        // its toString() text.
        SkuManager.getPayManager().pay(vo.toString(), new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                data = (String) msg[0];
                new PaymentTask().execute(new PaymentRequest[0]);
            }

            @Override
            public void onFailed(Object... msg) {
                // On failure a toast is shown; the button stays gray and keeps its listener, so
                // another tap retries.
                ToastUtil.showMessage(msg[0].toString());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning activity result re-wires confirm and restores its orange background,
        // whatever the request code.
        confirmPay.setOnClickListener(this);
        confirmPay.setBackgroundResource(R.drawable.common_rect_orange_shape);
        //支付页面返回处理
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // Reads pay_result from the returned intent's extras; only these four values are
                // handled, and any other value shows no dialog.
                String result = data.getExtras().getString("pay_result");
                /* 处理返回值
                 * "success" - payment succeed
                 * "fail"    - payment failed
                 * "cancel"  - user canceld
                 * "invalid" - payment plugin not installed
                 */

                switch (result) {
                    case "success":
                        // Success is the only outcome that also closes the payment screen.
                        showMsg("支付成功", "", "");
                        currAct.finishDataActivity();
                        break;
                    case "fail":
                        showMsg("支付失败", "请重新支付", "");
                        break;
                    case "cancel":
                        // A cancel from inside the payment flow is reported with the same failure
                        // title.
                        showMsg("支付失败", "", "");
                        break;
                    case "invalid":
                        showMsg("支付失败", "未安装支付插件", "");
                        break;
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // This message appears when the payment activity itself returns RESULT_CANCELED,
                // as opposed to a cancel pay_result.
                showMsg("User canceled", "", "");
            }
        }
    }

    /**
     * Builds a dialog text with empty parts skipped; for example showMsg("支付失败", "请重新支付", "")
     * gives two lines: the title line, then the retry hint.
     */
    public void showMsg(String title, String msg1, String msg2) {
        String str = title;
        if (msg1.length() != 0) {
            str += "\n" + msg1;
        }
        if (msg2.length() != 0) {
            str += "\n" + msg2;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(currAct);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    @Override
    public void onViewClick(View v) {

    }

    class PaymentRequest {
        String channel;
        int amount;

        public PaymentRequest(String channel, int amount) {
            this.channel = channel;
            this.amount = amount;
        }
    }

    /**
     * onPreExecute detaches confirm so it cannot be tapped again; it stays inactive until
     * onActivityResult re-wires it. doInBackground just returns the stored charge string.
     */
    class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {

        @Override
        protected void onPreExecute() {
            confirmPay.setOnClickListener(null);
        }

        @Override
        protected String doInBackground(PaymentRequest...pr) {
            return data;
        }

        @Override
        protected void onPostExecute(String data) {
            CommLogger.d("charge", data);
            Intent intent = new Intent();
            String packageName = currAct.getPackageName();
            // Targets a WXPayEntryActivity class under the app's own package and passes the charge
            // string under the PaymentActivity.CHARGE extra key.
            ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
            intent.setComponent(componentName);
            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
            currAct.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
        }
    }

}
