/*
 * Bridges JavaScript running in a WebView to native code. Some bridge methods post a bare message
 * code. Others parse the JSON string the page passes with Gson and post the resulting model as the
 * message object, while PageAdjustment opens a page directly. The request methods hand URLs to
 * NetUtils asynchronously, and their success and failure callbacks wrap the page's callback names
 * in a ResponseModel and post it to the same Handler. setmHandler must therefore be called before
 * any method that sends a message.
 */
package com.telvitra.jhzdoctor.web.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.telvitra.jhzdoctor.web.BrowserActivity;
import com.telvitra.jhzdoctor.web.Model.ActivityJump;
import com.telvitra.jhzdoctor.web.Model.CallPage;
import com.telvitra.jhzdoctor.web.Model.EcgModel;
import com.telvitra.jhzdoctor.web.Model.GetModel;
import com.telvitra.jhzdoctor.web.Model.HchatModel;
import com.telvitra.jhzdoctor.web.Model.PostModel;
import com.telvitra.jhzdoctor.web.Model.ResponseModel;
import com.telvitra.jhzdoctor.web.Model.RightBtn;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class AndroidtoJs {
    Context mContext;
    public Activity activity = null;
    /**
     * Receives every message this bridge sends, so the work runs on that Handler's thread; it
     * stays null until setmHandler is called.
     */
    private Handler mHandler;

    public AndroidtoJs(Context context) {
        mContext = context;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    //js获取用户token
    @JavascriptInterface
    public void GetToken(){
        // Carries no payload; replying to the page is left to whoever handles this message code.
        Message message = new Message();
        message.what = 305210148;
        mHandler.sendMessage(message);
    }

    //js键合跳转其他页面;
    @JavascriptInterface
    public void PageAdjustment(String modelJson){
        Gson gson = new Gson();
        // Only url, title and data are read from the model. data is re-serialized to JSON so it
        // can be passed on as a string, and url names a local asset page without its extension,
        // e.g. "detail" opens detail.html under android_asset.
        ActivityJump model = gson.fromJson(modelJson, ActivityJump.class);
        String data = gson.toJson(model.getData());
        BrowserActivity.startAction("file:///android_asset/"+model.getUrl()+".html",model.getTitle(),data);
    }

    //接收提交信息
    @JavascriptInterface
    public void PostRequest(String modelJson){
        Gson gson = new Gson();
        final PostModel postModel = gson.fromJson(modelJson, PostModel.class);
        // postdata is re-serialized and then flattened by JsonUtils.getMap, so nested values
        // arrive as their JSON text, e.g. {"id":3,"tags":[1]} becomes id="3" and tags="[1]".
        String data = gson.toJson(postModel.getPostdata());
        Map<String,String> map = JsonUtils.getMap(data);
        // The base url and the method name are joined with nothing in between, e.g. "api/" plus
        // "login" gives "api/login", so any separator must already be in one of them.
        NetUtils.getInstance().postDataAsynToNet(postModel.getUrl() + postModel.getMethodname(), map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The body is read fully as a string here in the network callback. The model
                // carries both the function and refunction names so the Handler can choose which
                // page function gets the raw JSON text.
                String json = response.body().string();
                ResponseModel responseModel = new ResponseModel();
                responseModel.setRefunction(postModel.getRefunction());
                responseModel.setFunction(postModel.getFunction());
                responseModel.setResult(json);
                Message message = new Message();
                message.obj = responseModel;
                message.what = 305210145;
                mHandler.sendMessage(message);
            }

            @Override
            public void failed(Call call, IOException e) {
                // On failure no result is set; only refunction travels with the failure message
                // code.
                ResponseModel responseModel = new ResponseModel();
                responseModel.setRefunction(postModel.getRefunction());
                Message message = new Message();
                message.what = 305210146;
                message.obj = responseModel;
                mHandler.sendMessage(message);
            }
        });
    }

    //接收提交信息
    @JavascriptInterface
    public void GetRequest(String modelJson){
        Gson gson = new Gson();
        final GetModel getModel = gson.fromJson(modelJson, GetModel.class);
        // Follows the same flow as PostRequest but sends no body; on success the model carries
        // only the function name and the response text.
        NetUtils.getInstance().getDataAsynFromNet(getModel.getUrl() + getModel.getMethodname(), new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                String buffer = response.body().string();
                Message message = new Message();
                ResponseModel responseModel = new ResponseModel();
                responseModel.setFunction(getModel.getFunction());
                responseModel.setResult(buffer);
                message.obj = responseModel;
                message.what = 305210145;
                mHandler.sendMessage(message);
            }

            @Override
            public void failed(Call call, IOException e) {
                // As with PostRequest, a failure reports only refunction to the page side.
                ResponseModel responseModel = new ResponseModel();
                responseModel.setRefunction(getModel.getRefunction());
                Message message = new Message();
                message.what = 305210146;
                message.obj = responseModel;
                mHandler.sendMessage(message);
            }
        });
    }

    //js接收右侧按钮
    @JavascriptInterface
    public void SetRightBtn(String modelJson){
        Gson gson = new Gson();
        RightBtn rightBtn = gson.fromJson(modelJson, RightBtn.class);
        Message message = new Message();
        // The parsed RightBtn is passed as is; all handling of it happens in the Handler.
        message.obj = rightBtn;
        message.what = 305210147;

        mHandler.sendMessage(message);
    }

    //js接受返回上一个页面
    @JavascriptInterface
    public void BackLastPage(){
        Message message = new Message();
        // BackLastPage and ClearButton send message codes without payloads, so both actions are
        // carried out entirely by the Handler.
        message.what = 305210149;
        mHandler.sendMessage(message);
    }

    //清除按钮
    @JavascriptInterface
    public void ClearButton(){
        Message message = new Message();
        message.what = 305210150;
        mHandler.sendMessage(message);
    }

    //native 界面跳转
    @JavascriptInterface
    public void CallNativePage(String callPageJson){
        Gson gson = new Gson();
        CallPage callPage = gson.fromJson(callPageJson, CallPage.class);
        // data is turned back into JSON so each case can parse it again into the model type it
        // needs.
        String dataJson = gson.toJson(callPage.getData());

        Message message;
        // Dispatches on callname. A name matching no case sends nothing, and callLogin ignores
        // data altogether.
        switch (callPage.getCallname()){
            case "callChat":
                HchatModel hChatModel = gson.fromJson(dataJson, HchatModel.class);
                message = new Message();
                message.obj = hChatModel;
                message.what = 305210153;
                mHandler.sendMessage(message);
                break;
            case "callLogin":
                message = new Message();
                message.what = 305214249;
                mHandler.sendMessage(message);
                break;
            case "callEcgList"://调用心电一览列表

                EcgModel ecgModel = gson.fromJson(dataJson, EcgModel.class);
                message = new Message();
                message.obj = ecgModel;
                message.what = 305210151;
                mHandler.sendMessage(message);
                break;

            case "userCase"://调用用户病历

                // userCase parses the same EcgModel type as callEcgList and is told apart only by
                // its message code.
                EcgModel modelCase = gson.fromJson(dataJson, EcgModel.class);
                message = new Message();
                message.obj = modelCase;
                message.what = 305210152;
                mHandler.sendMessage(message);
                break;
        }
    }
}
