/*
 * Hosts the payment order screen: it inflates pay_order_act and hands view setup and click
 * handling to PayOrderController.
 */
package com.velrato.sku.kj.app.ui.activity;

import android.os.Bundle;

import com.velrato.common.ui.BaseActivity;
import com.velrato.mobile.sku.kj.app.R;

public class PayOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_order_act);
        baseController = new PayOrderController(this);
    }
}
