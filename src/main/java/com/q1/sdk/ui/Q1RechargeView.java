/*
 * An activity that shows the recharge form built by createView; SdkUiManager.showRecharge uses the
 * same view in an overlay dialog. createIntent packs the order into extras, and createView reads
 * them back to show the product and amount. Tapping pay sends ApiService.pay with every field and
 * then runs done. The pay answer goes to the game's pay callback, not to this screen.
 */
package com.q1.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.q1.sdk.internal.ResourceUtils;
import com.q1.sdk.internal.SdkCore;
import com.q1.sdk.internal.http.ResponseParser;
import com.q1.sdk.internal.net.ApiService;

/**
 * The recharge screen: the product, the amount and a pay button that sends the pay order.
 */
public class Q1RechargeView extends Activity {

    private static final String RS = "rs";
    private static final String ZONE_NAME = "zoneName";
    private static final String MONEY = "money";
    private static final String ORDER_ID = "orderId";
    private static final String PRODUCT_NAME = "productName";
    private static final String CP_INFO = "cpInfo";

    public static Intent createIntent(int rs, String zoneName, int money, String orderId, String productName, String cpInfo) {
        // Built on SdkCore's context, so SdkCore must already hold one.
        return new Intent(SdkCore.getInstance().getContext(), Q1RechargeView.class)
                .putExtra(RS, rs)
                .putExtra(ZONE_NAME, zoneName)
                .putExtra(MONEY, money)
                .putExtra(ORDER_ID, orderId)
                .putExtra(PRODUCT_NAME, productName)
                .putExtra(CP_INFO, cpInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createView(this, getIntent(), new Runnable() {
            @Override
            public void run() {
                // RESULT_OK means the order was sent, not that payment succeeded.
                setResult(RESULT_OK);
                finish();
            }
        }));
    }

    /**
     * The screen for an intent from createIntent; done runs once the pay order is sent.
     */
    static View createView(Context context, final Intent order, final Runnable done) {
        // Inflated without a parent; the caller attaches it through setContentView.
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayout("q1_recharge"), null);
        ((TextView) view.findViewById(ResourceUtils.getId("q1_recharge_product"))).setText(order.getStringExtra(PRODUCT_NAME));
        ((TextView) view.findViewById(ResourceUtils.getId("q1_recharge_money"))).setText(String.valueOf(order.getIntExtra(MONEY, 0)));
        view.findViewById(ResourceUtils.getId("q1_recharge_pay")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Missing extras fall back to 0 for the numbers and null for the strings.
                ApiService.pay(order.getIntExtra(RS, 0), order.getStringExtra(ZONE_NAME), order.getIntExtra(MONEY, 0),
                        order.getStringExtra(ORDER_ID), order.getStringExtra(PRODUCT_NAME), order.getStringExtra(CP_INFO),
                        new ResponseParser());
                // Runs as soon as the request is queued, so the activity finishes or the dialog
                // closes without waiting for the answer.
                done.run();
            }
        });
        return view;
    }
}
