/*
 * Receives WeChat SDK callbacks for login authorization and sharing, and turns a successful login
 * into a WXLoginEvent on EventBus. Each start hands the current intent to the IWXAPI taken from
 * mApp, which calls back onResp. onResp keeps the auth code only for a successful non-share
 * response, shows a toast for login results, and finishes the activity. The event is posted later,
 * from onDestroy, so it goes out after finish and carries the code kept in the code field.
 */
package com.example.yinleme.cadtf.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.example.yinleme.zhuanzhuandashi.base.BaseActivity;
import com.example.yinleme.zhuanzhuandashi.base.BasePresent;
import com.example.yinleme.zhuanzhuandashi.event.WXLoginEvent;
import com.example.yinleme.zhuanzhuandashi.utils.MyToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * WXEntryActivity
 * 微信回调入口
 * 这个类必须放在包名下的wxapi目录下面
 */

public class WXEntryActivity extends BaseActivity<BasePresent> implements IWXAPIEventHandler {


    private IWXAPI api;
    /**
     * Auth code from a successful login response. It stays empty for shares, cancels and denials,
     * so onDestroy posts nothing in those cases.
     */
    String code = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    protected BasePresent createPresenter() {
        return new BasePresent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After setIntent, getIntent returns this newest intent, including in a later onStart.
        setIntent( intent );
        // Relies on api having been set by an earlier onStart.
        api.handleIntent( intent, this );
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetched on every start, before the intent is passed on. handleIntent parses the intent
        // and calls onReq or onResp on this activity.
        api = mApp.getMsgApi();
        api.handleIntent( getIntent(), this );

    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK://授权成功
                if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {//分享成功
                } else {//授权登录
                    // Any response not of the share type is treated as a login reply and cast to
                    // SendAuth.Resp to read its code.
                    code = ((SendAuth.Resp) resp).code;
                    MyToastUtils.showToast("授权成功!");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消授权登录
                if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {//分享取消
                } else {//授权登录
                    MyToastUtils.showToast("用户取消授权登录!");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权登录
                if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {//分享拒绝
                } else {//授权登录
                    MyToastUtils.showToast("用户拒绝授权登录!");
                }
                break;
        }

        // Reached for every errCode, including codes no case lists, so the activity closes after
        // any response.
        finish( );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isEmpty treats null and "" alike, so only a stored login code triggers the event.
        if (!TextUtils.isEmpty( code )) {
            EventBus.getDefault().post(new WXLoginEvent(code));
        }
    }
}
