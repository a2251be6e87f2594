/*
 * Shows the WeChat Pay result screen, takes the pay response from the SDK and spreads a successful
 * payment to the rest of the app through EventBus. onStart passes the current intent to the IWXAPI
 * from mApp, which calls onResp. Only pay-type responses are acted on: a toast for success, cancel
 * or failure, then finish. On success it marks App.isVip and posts four events built from the
 * goods and amount fields that App holds for the current purchase. onDestroy resets App.payMoney,
 * so each payment must set it again before its result arrives.
 */
package com.example.yinleme.cadtf.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.yinleme.cadds.R;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity;
import com.example.yinleme.zhuanzhuandashi.base.BasePresent;
import com.example.yinleme.zhuanzhuandashi.event.MainEvent;
import com.example.yinleme.zhuanzhuandashi.event.MyEvent;
import com.example.yinleme.zhuanzhuandashi.event.OpenVipEvent;
import com.example.yinleme.zhuanzhuandashi.event.OrderRecordEvent;
import com.example.yinleme.zhuanzhuandashi.utils.MyToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends BaseActivity<BasePresent> implements IWXAPIEventHandler {


    private IWXAPI api;
    /**
     * Overwritten with the errCode of each pay response received.
     */
    private int StatusCode = -3;

    ImageView pay_result_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        pay_result_back = findViewById(R.id.pay_result_back);
        pay_result_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because onKeyDown swallows the back key, this button and the finish after a pay
                // response are how the screen closes.
                finish();
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        api = mApp.getMsgApi();
        api.handleIntent( getIntent(), this );
    }

    @Override
    protected BasePresent createPresenter() {
        return new BasePresent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest delivery before handing it to the API set in
        // onStart.
        setIntent( intent );
        api.handleIntent( intent, this );
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types fall through with no toast and no finish, leaving the result
        // screen open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            StatusCode = resp.errCode;

            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                MyToastUtils.showToast("支付成功");
                // Set before any event is posted, so subscribers that read App.isVip already see
                // "1".
                App.isVip = "1";
                EventBus.getDefault().post(new OpenVipEvent("exit"));
                EventBus.getDefault().post(new OrderRecordEvent("pay"));
                // App.payMoney must be non-null here because toString is called on it. An amount
                // built from "9.9" is sent as the string "9.9".
                EventBus.getDefault().post(new MainEvent("updata", App.payMoney.toString(), "wx",
                        App.goodsId,App.goodsName,App.goodsNumber));
                EventBus.getDefault().post(new MyEvent("pay", App.goodsName));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                MyToastUtils.showToast("取消支付");
            } else {
                MyToastUtils.showToast("支付失败!");
            }
            // Only reached for pay responses, after the matching toast.
            finish( );
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this reset, App.payMoney.toString() yields "0" until the next purchase sets a new
        // amount.
        App.payMoney = new BigDecimal(0);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { //拦截所有按键，包括返回键
        // The event is never passed to super, so the system back action does not run. Leaving
        // depends on pay_result_back or on the finish in onResp.
        return true;
    }
}
