/*
 * Base for the app's screens. onCreate fills the shared app, preference and presenter fields that
 * subclasses read, and the rest are dialog helpers. One loading dialog is created lazily and
 * reused, so showDialog, setDialogText and dismissDialog all act on the same instance, while each
 * prompt dialog is built fresh on every call. Each positive button labelled 开通会员 goes through
 * openVip.
 */
package com.example.yinleme.zhuanzhuandashi.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.OpenVipActivity;
import com.example.yinleme.zhuanzhuandashi.utils.MyUtils;

public abstract class BaseActivity<P extends BasePresent> extends Activity {

    public App mApp;
    public SPUtils spUtils;
    /**
     * Set by the subclass's createPresenter during onCreate, so it is null until super.onCreate
     * has run.
     */
    public P mPresenter;

    private AlertDialog loadingDialog;

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = App.getApp();
        spUtils = SPUtils.getInstance();
        // Runs after mApp and spUtils are assigned, so a createPresenter implementation may
        // already use them.
        mPresenter = createPresenter();
    }

    //加载对话框
    public void showDialog() {
        // A finishing activity gets no loading dialog; the call returns before anything is
        // created.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(this).setMessage("加载中...").setCancelable(false).create();
        }
        // Calling twice still leaves one visible dialog, and the text is reset to the default so a
        // message left by setDialogText is replaced.
        if (!loadingDialog.isShowing()) {
            loadingDialog.setMessage("加载中...");
            loadingDialog.show();
        }
    }

    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void setDialogText(String text) {
        // Can create the dialog without showing it; a later showDialog then overwrites this text
        // with the default.
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(this).setMessage(text).setCancelable(false).create();
        }
        loadingDialog.setMessage(text);
    }

    //提示对话框：确定执行l1，取消执行l2
    public void showDecodeHintDialog(String html, final View.OnClickListener l1, final View.OnClickListener l2) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(Html.fromHtml(html))
                .setPositiveButton("确定", (dialog, which) -> {
                    // The listeners receive a null View because the click comes from the dialog,
                    // not from a view, so they must not use their argument.
                    if (l1 != null) l1.onClick(null);
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    if (l2 != null) l2.onClick(null);
                })
                .show();
    }

    //免费次数用完
    public void showVipHintDialog(String type) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("免费次数已用完，开通会员继续使用")
                .setPositiveButton("开通会员", (dialog, which) -> openVip())
                .setNegativeButton("取消", null)
                .show();
    }

    //文件超过会员的大小限制
    public void showSizeHintDialog2(long size) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您的文件大小为" + MyUtils.FormetFileSize(size) + "，超过了当前会员" + App.Viplimit
                        + "M的限制，开通更高级的会员继续使用")
                .setPositiveButton("开通会员", (dialog, which) -> openVip())
                .setNegativeButton("取消", null)
                .show();
    }

    //今日转换次数已用完
    public void showNumberHintDialog() {
        // This one is informational only and offers no purchase button, unlike the other limit
        // dialogs.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("今日转换次数已用完(每日" + App.VipDayCiShu + "次)，请明天再来")
                .setPositiveButton("确定", null)
                .show();
    }

    //该功能需要会员的批量处理特权：开通会员执行openVip，取消执行l
    public void showPiLiangHintDialog2(String name, final View.OnClickListener l) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(name + "需要会员的批量处理特权，开通会员后即可使用")
                .setPositiveButton("开通会员", (dialog, which) -> openVip())
                .setNegativeButton("取消", (dialog, which) -> {
                    // Only cancelling runs the listener; choosing 开通会员 opens the membership screen
                    // and skips it.
                    if (l != null) l.onClick(null);
                })
                .show();
    }

    public void openVip() {
        // Started from this activity, which stays on the back stack underneath.
        startActivity(new Intent(this, OpenVipActivity.class));
    }
}
