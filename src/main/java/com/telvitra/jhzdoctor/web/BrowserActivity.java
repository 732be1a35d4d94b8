/*
 * Hosts local H5 pages in a WebView and bridges them to native code. AndroidtoJs is exposed to
 * page script as "android" and posts Messages to mHandler. handleMessage switches on msg.what to
 * run page callbacks through callJs, set or clear the title bar's right button, go back, open
 * patient screens or go to login. Function names supplied by the page arrive in ResponseModel and
 * RightBtn and are sent back as script strings. rightFunction holds the right button's callback
 * from the message that sets it until the button is tapped.
 */
package com.telvitra.jhzdoctor.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseMvpActivity;
import com.telvitra.jhzdoctor.base.IPresenter;
import com.telvitra.jhzdoctor.base.MyApplication;
import com.telvitra.jhzdoctor.chat.activity.ChatActivity;
import com.telvitra.jhzdoctor.common.ActivityPageManager;
import com.telvitra.jhzdoctor.common.UserInfoSP;
import com.telvitra.jhzdoctor.net.reponse.ConsultationorderlistBean;
import com.telvitra.jhzdoctor.patient.activity.CaseListActivity;
import com.telvitra.jhzdoctor.patient.activity.EcgListActivity;
import com.telvitra.jhzdoctor.user.activity.LoginActivity;
import com.telvitra.jhzdoctor.web.Model.ResponseModel;
import com.telvitra.jhzdoctor.web.Model.RightBtn;
import com.telvitra.jhzdoctor.web.utils.AndroidtoJs;

import org.json.JSONObject;

/**
 * 承载本地 H5 页面 (assets), 页面通过 js 对象 "android" 调用 AndroidtoJs.
 * 原生回调页面的 js 函数: SetToken("token"), SetPageData(data), 以及页面给出的回调函数名
 */
public class BrowserActivity extends BaseMvpActivity<IPresenter> {

    //不带参数打开时 (签约患者) 显示同一个用户列表页
    private static final String DEFAULT_URL = "file:///android_asset/userpotential/userlist.html";

    private WebView webView;
    /**
     * Written by mHandler and read by the click listener, both on the main thread; null means no
     * right-button action.
     */
    private String rightFunction;

    /**
     * No "data" extra is set, so the page receives no SetPageData call.
     */
    public static void startAction(Context context, String url, String title) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Starts from the application context, which is not an Activity, so FLAG_ACTIVITY_NEW_TASK is
     * needed. data must be a JavaScript expression such as JSON object text, because it is
     * inserted unquoted into SetPageData(...).
     */
    public static void startAction(String url, String title, String data) {
        Context context = MyApplication.getContext();
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("data", data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Bound to the main looper so that work requested by the page runs on the UI thread, where
     * views and evaluateJavascript must be used. Codes not listed here are ignored. The Gson
     * instance is used only by the patient-page cases.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Gson gson = new Gson();
            switch (msg.what) {
                case 305210145://请求成功
                    ResponseModel success = (ResponseModel) msg.obj;
                    // result is inserted as raw script, so it must already be a JavaScript
                    // literal: function onList with result {"a":1} runs onList({"a":1}).
                    callJs(success.getFunction() + "(" + success.getResult() + ")");
                    break;
                case 305210146://请求失败
                    ResponseModel failed = (ResponseModel) msg.obj;
                    // The failure callback is called with no arguments.
                    callJs(failed.getRefunction() + "()");
                    break;
                case 305210147://右侧按钮
                    RightBtn rightBtn = (RightBtn) msg.obj;
                    // Kept until the page replaces or clears it; tapping the right button calls it
                    // with no arguments.
                    rightFunction = rightBtn.getFunction();
                    setTv_tabbar_right(rightBtn.getText());
                    break;
                case 305210148://token
                    // JSONObject.quote escapes the token and wraps it in double quotes, so abc
                    // becomes SetToken("abc") and is a valid string literal whatever characters
                    // the token holds.
                    callJs("SetToken(" + JSONObject.quote(UserInfoSP.getUser(mContext).getToken()) + ")");
                    break;
                case 305210149://返回
                    // Steps back through the WebView history first and closes the activity only
                    // when there is nowhere left to go back to.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    break;
                case 305210150://清除右侧按钮
                    rightFunction = null;
                    if (tv_tabbar_right != null) {
                        hideTv_tabbar_right();
                    }
                    break;
                case 305210151://心电列表
                    // msg.obj goes to JSON here and is read back as a ConsultationorderlistBean by
                    // matching field names.
                    startPatientPage(EcgListActivity.class, gson.toJson(msg.obj));
                    break;
                case 305210152://用户病历
                    startPatientPage(CaseListActivity.class, gson.toJson(msg.obj));
                    break;
                case 305210153://聊天
                    startPatientPage(ChatActivity.class, gson.toJson(msg.obj));
                    break;
                case 305214249://重新登录
                    ActivityPageManager.getInstance().finishAllActivity();
                    startActivity(new Intent(mContext, LoginActivity.class));
                    break;
            }
        }
    };

    // 页面给的患者字段与 ConsultationorderlistBean 同名, 直接转换后作为 "patient" 传入
    private void startPatientPage(Class c, String patientJson) {
        Bundle bundle = new Bundle();
        // Gson leaves fields missing from the JSON at their defaults and ignores fields the bean
        // lacks.
        bundle.putSerializable("patient", new Gson().fromJson(patientJson, ConsultationorderlistBean.class));
        skipAct(c, bundle);
    }

    private void callJs(String script) {
        // The null callback discards the script's result; evaluateJavascript must be called on the
        // UI thread.
        webView.evaluateJavascript(script, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        setBackImage();
        String title = getIntent().getStringExtra("title");
        setTile(title == null ? "签约患者" : title);
        webView = (WebView) findViewById(R.id.web_view);
        // JavaScript has to be on for the pages and the "android" interface to work.
        webView.getSettings().setJavaScriptEnabled(true);
        AndroidtoJs androidtoJs = new AndroidtoJs(this);
        androidtoJs.activity = this;
        androidtoJs.setmHandler(mHandler);
        // Objects added with addJavascriptInterface appear in page script only from the next page
        // load, which is why this comes before loadUrl in initData.
        webView.addJavascriptInterface(androidtoJs, "android");
    }

    @Override
    protected void initData() {
        final String data = getIntent().getStringExtra("data");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // 上个页面带来的数据交给本页
                if (data != null) {
                    // onPageFinished fires for every page this WebView loads, so SetPageData is
                    // sent again after in-page navigation or a reload, always with the same intent
                    // data.
                    callJs("SetPageData(" + data + ")");
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        // A missing url loads the default page, which matches the default title set in initView.
        webView.loadUrl(url == null ? DEFAULT_URL : url);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_tabbar_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightFunction != null) {
                    // Does nothing until a page has set a right button.
                    callJs(rightFunction + "()");
                }
            }
        });
    }

    @Override
    protected IPresenter loadPresenter() {
        // No presenter; this screen works only through the bridge and mHandler.
        return null;
    }
}
