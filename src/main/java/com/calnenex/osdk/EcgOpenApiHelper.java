/*
 * Exposes the ECG SDK to host apps as one shared facade whose methods all delegate to the single
 * EcgManager held in sdkCore, which keeps the state flags (initialized, loggedIn, sessionActive,
 * recording, deviceConnected), the registered callbacks and the device controller. initOsdk must
 * run first, since several methods use objects the core only has after init.
 * createBluetoothDiscovery must run before any scan call, and setRecordCallback before
 * startRecord. Register, query, reply and send check their preconditions on the caller's thread
 * and report any failure to the callback at once; when the checks pass, they start a new Thread
 * running a task that produces the result.
 */
package com.calnenex.osdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calnenex.bluetooth.BluetoothScanner;
import com.calnenex.device.EcgSdkCore;
import com.calnenex.osdk.beans.CollectErr;
import com.calnenex.osdk.beans.ErrInfo;
import com.calnenex.osdk.beans.QueryErr;
import com.calnenex.osdk.beans.RegisterErr;
import com.calnenex.osdk.beans.RegisterInfo;
import com.calnenex.osdk.beans.ReplyErr;
import com.calnenex.osdk.beans.SendErr;
import com.calnenex.osdk.beans.UserInfo;
import com.calnenex.osdk.ecgbrowser.RealTimeEcgBrowser;
import com.calnenex.util.HashUtils;
import com.ecgcore.collect.DeviceConnection;
import com.ecgcore.collect.EcgRecorder;
import com.ecgcore.link.BluetoothConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * 心电SDK助手类
 * <p/>
 * 对外api，包含了sdk的各种接口方法，外部应用可以通过获取本类的实例{@link #getInstance()}来操作sdk
 *
 * @see #getInstance()
 */
public class EcgOpenApiHelper {

    /**
     * @see #setDeviceType(DEVICE)
     */
    public enum DEVICE {
        /**
         * usb设备
         */
        CONNECT_TYPE_USB,

        /**
         * 双通蓝牙设备
         */
        CONNECT_TYPE_BLUETOOTH_DUAL
    }

    /**
     * Passed unchanged to StartRecordTask by startRecord; the task, not this class, turns a mode
     * into a recording length.
     */
    public enum RECORD_MODE {
        /**
         * 30秒：心电图录制模式-30秒
         */
        RECORD_MODE_30,

        /**
         * 1分钟：心电图录制模式-60秒
         */
        RECORD_MODE_60,

        /**
         * 10分钟：心电图录制模式-600秒
         */
        RECORD_MODE_600,

        /**
         * 30分钟：心电图录制模式-1800秒
         */
        RECORD_MODE_1800,

        /**
         * 60分钟：心电图录制模式-3600秒
         */
        RECORD_MODE_3600,

        /**
         * 手动：心电图录制模式-自定义时长
         */
        RECORD_MODE_MANUAL
    }

    /**
     * SDK 版本号
     */
    public static final String ver = "2.0.0";

    /**
     * SDK 依赖jar包 版本号
     */
    public static final String jar = "1.4.1";

    /**
     * Permission and feature name strings offered to host apps; of these, this class itself only
     * queries FEATURE_USB_HOST, in hasSystemFeature_USB_HOST.
     */
    public static final String PERMISSION_INTERNET = "android.permission.INTERNET";
    public static final String PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String PERMISSION_ACCESS_NETWORK_STATE = "android.permission.ACCESS_NETWORK_STATE";
    public static final String PERMISSION_ACCESS_WIFI_STATE = "android.permission.ACCESS_WIFI_STATE";
    public static final String PERMISSION_MOUNT_UNMOUT_FILESYSTEMS = "android.permission.MOUNT_UNMOUT_FILESYSTEMS";
    public static final String FEATURE_USB_HOST = "android.hardware.usb.host";
    public static final String ECG_LOGIN_MESSAGE = "com.calnenex.osdk.loginMessage";
    public static final String BLUETOOTH_DEVICE_OBJECT = "BluetoothDeviceObject";

    /**
     * SDK核心
     */
    private EcgManager sdkCore = EcgManager.getInstance();

    /**
     * Private so that the only instance is the one built by SingletonHolder; the JVM initializes
     * that holder class once, on the first getInstance call.
     */
    private EcgOpenApiHelper() {
    }

    /**
     * 结束SDK：停止上传、停止录制并释放设备
     */
    public void finishSdk() throws IOException {
        // The uploader is null before the first initOsdk. ecgController is only assigned there, so
        // initOsdk must have run before this method.
        if (sdkCore.uploadWorker != null) {
            // Stopping the uploader first means no upload is running while the recording and the
            // device are shut down.
            sdkCore.uploadWorker.stop();
        }
        // Recording ends before the controller closes; if stopRecording throws IOException, the
        // close below is skipped and the device stays open.
        sdkCore.stopRecording();
        sdkCore.ecgController.close();
    }

    /**
     * 得到SDK实例。
     */
    public static final EcgOpenApiHelper getInstance() {
        // Every call returns the same object, so all callers share one sdkCore and its state.
        return SingletonHolder.INSTANCE;
    }

    /**
     * 得到SDK 上下文引用。
     */
    public Context getAppContext() {
        return sdkCore.context;
    }

    /**
     * 初始化。
     */
    public void initOsdk(final Context context, final String openAppKey, final String openAppSecret) throws Exception {
        // Checks run in a fixed order and the first failure throws a plain Exception; an empty key
        // with an empty secret reports "appId==null". TextUtils.isEmpty treats null and "" alike.
        if (context == null) {
            throw new Exception("context==null");
        }
        if (TextUtils.isEmpty(openAppKey)) {
            throw new Exception("appId==null");
        }
        if (TextUtils.isEmpty(openAppSecret)) {
            throw new Exception("appSecret==null");
        }
        // checkPermissions gives back the name of a denied permission, or null when none is
        // denied, and that name becomes the exception message.
        String deniedPermission = EcgManager.checkPermissions(context.getApplicationContext());
        if (deniedPermission != null) {
            throw new Exception("" + deniedPermission);
        }
        // Reached only after every check above has passed, so a failed init leaves the core as it
        // was.
        sdkCore.init(context, openAppKey, openAppSecret);
    }

    /**
     * SDK当前版本号
     */
    public static String getOsdkVer() {
        // With the constants above this returns "SDK:2.0.0,SDK_Jar:1.4.1".
        return "SDK:" + ver + ",SDK_Jar:" + jar;
    }

    /**
     * 当前帐号是否已经登录
     */
    public boolean isLogin() {
        // Reads only the loggedIn flag; the server operations below also need sessionActive, so
        // true here does not by itself let them run.
        return sdkCore.loggedIn.get();
    }

    /**
     * 数据文件是否在录制中
     */
    public boolean isRunningRecord() {
        return sdkCore.recording.get();
    }

    /**
     * 登录，注销调用{@link #loginOut()}
     *
     * @param userName 用户名
     * @param password 密码
     */
    public void login(final String userName, final String password, EcgOpenApiCallback.LoginCallback callback) {
        // The outcome arrives through callback, not as a return value.
        sdkCore.doLogin(userName, password, callback, false);
    }

    /**
     * 注销
     */
    public void loginOut() {
        // When no one is logged in, nothing happens and the stored user data is left in place.
        if (sdkCore.loggedIn.get()) {
            sdkCore.loggedIn.set(false);
            sdkCore.userStore.clear();
        }
    }

    /**
     * 是否自动登录
     *
     * @return true = 开启 / false = 关闭
     */
    public boolean isAutoLogin() {
        return sdkCore.userStore.isAutoLogin();
    }

    /**
     * 设置是否需要自动登录
     *
     * @param auto true = 开启 / false = 关闭
     */
    public void setAutoLogin(boolean auto) {
        // Writes straight to the user store's preferences; apply updates the in-memory value at
        // once and saves to disk in the background.
        sdkCore.userStore.prefs.edit().putBoolean("Key_201", auto).apply();
    }

    /**
     * 开始录制文件，结果通过{@link #setRecordCallback}设置的回调通知。
     *
     * @param mode 录制类型
     */
    public void startRecord(RECORD_MODE mode) {
        // Without a record callback, failures have nowhere to go, so this case is only logged. The
        // later checks run in order: init, already recording (20005), login and session, user
        // state, device ready (20002).
        if (sdkCore.recordCallback == null) {
            Log.e("startRecord", "RecordCallback is null");
            return;
        }
        if (!sdkCore.initialized.get()) {
            sdkCore.recordCallback.startFailed(new CollectErr(ErrInfo.SYS_OSDK_INIT_ERROR));
            return;
        }
        if (sdkCore.recording.get()) {
            sdkCore.recordCallback.startFailed(new CollectErr(20005));
            return;
        }
        if (sdkCore.loggedIn.get() && sdkCore.sessionActive.get()) {
            if (!sdkCore.isUserActive()) {
                sdkCore.recordCallback.startFailed(new CollectErr(ErrInfo.SYS_USER_ABNORMAL_STATE, sdkCore.userStore.getUserStateMessage()));
                return;
            }
            if (!sdkCore.deviceConnected.get()) {
                sdkCore.recordCallback.startFailed(new CollectErr(20002));
                return;
            }
            if (sdkCore.uploadWorker != null) {
                // Uploading is switched off as soon as the start is scheduled, before the
                // countdown runs out.
                sdkCore.uploadWorker.uploadEnabled.set(false);
            }
            // 倒计时结束后开始录制
            sdkCore.mainHandler.postDelayed(new StartRecordTask(sdkCore, mode), sdkCore.startDelayMs);
            // The record only starts when the delayed task runs on mainHandler; this method
            // returns before that.
            return;
        }
        // Reached when the user is not logged in or the session is not active.
        sdkCore.recordCallback.startFailed(new CollectErr(ErrInfo.SYS_NOT_LOGIN));
    }

    /**
     * 结束录制，在{@link #startRecord(RECORD_MODE)}后调用。
     *
     * @throws IOException 文件异常
     */
    public void stopRecord() throws IOException {
        // Same call finishSdk makes, without stopping the uploader or closing the device.
        sdkCore.stopRecording();
    }

    /**
     * 查询设备SN，设备未就绪时返回null
     */
    public String getDeviceSN() {
        // Uses the ready flag rather than connection.isOpen, so an open but not ready device gives
        // null.
        if (sdkCore.deviceConnected.get()) {
            return sdkCore.ecgController.connection.getSerial();
        }
        return null;
    }

    /**
     * 采样数
     */
    public int getEcgSample() {
        return sdkCore.samplesPerSecond;
    }

    /**
     * 是否已连接设备（usb 或者 蓝牙）。
     */
    public boolean isDeviceConnected() {
        // Reports whether the link is open; isDeviceReady reports the separate deviceConnected
        // flag, and the two can differ.
        return sdkCore.ecgController.connection.isOpen();
    }

    /**
     * 设备是否已就绪
     */
    public boolean isDeviceReady() {
        return sdkCore.deviceConnected.get();
    }

    /**
     * 以两个QRS-wave波峰之间的距离即RR间距，与上一次的RR间距比较
     *
     * @param rrInterval RR间距
     * @return 相对上一次的变化百分比，首次调用返回0
     */
    public int rrIndicator(int rrInterval) {
        // lastValue of -1 marks "no previous value". Example: last 800, now 880 gives
        // (880-800)/800*100 = 10. A stored 0 makes the quotient infinite or NaN, which Math.round
        // turns into Integer.MAX_VALUE, Integer.MIN_VALUE or 0. Passing -1 makes the next call act
        // like the first.
        int percent = sdkCore.lastValue != -1.0F
                ? Math.round((rrInterval - sdkCore.lastValue) / sdkCore.lastValue * 100.0F) : 0;
        sdkCore.lastValue = rrInterval;
        return percent;
    }

    /**
     * 开始蓝牙扫描
     */
    public void startDiscovery() {
        // bluetoothController is only assigned in createBluetoothDiscovery, which must be called
        // first.
        sdkCore.bluetoothController.startScan();
    }

    /**
     * 停止蓝牙扫描
     */
    public void stopDiscovery() {
        // Same precondition as startDiscovery: createBluetoothDiscovery must have run.
        sdkCore.bluetoothController.stopScan();
    }

    /**
     * 是否支持蓝牙
     */
    public boolean isSupportBluetooth() {
        return sdkCore.bluetoothController.isAdapterAvailable();
    }

    /**
     * 打开手机蓝牙
     */
    public void enableBluetooth() {
        // Skips quietly when the scanner has no adapter.
        if (sdkCore.bluetoothController.adapter != null) {
            sdkCore.bluetoothController.adapter.enable();
        }
    }

    /**
     * 创建一个蓝牙扫描器
     *
     * @param bluetoothCallback :蓝牙扫描器回调
     */
    public void createBluetoothDiscovery(EcgOpenApiCallback.BluetoothCallback bluetoothCallback) {
        // Each call builds a new scanner and replaces the old one; the old scanner's scan is not
        // stopped here. The core's own bleListener is attached, and the app's callback is kept on
        // the core.
        sdkCore.bluetoothController = new BluetoothScanner(sdkCore.core.context);
        sdkCore.bluetoothController.listener = sdkCore.bleListener;
        sdkCore.bluetoothCallback = bluetoothCallback;
    }

    /**
     * 网络是否可用
     */
    public boolean isNetConnect() {
        return sdkCore.isNetworkAvailable();
    }

    /**
     * 获取已启用设备类型（usb或者蓝牙）默认USB
     */
    public DEVICE getDeviceType() {
        // 100000 maps to the dual Bluetooth type; every other code, 400000 included, maps to USB.
        DEVICE deviceType;
        int type = sdkCore.ecgController.connection.connectType;
        switch (type) {
            case 100000:
                deviceType = DEVICE.CONNECT_TYPE_BLUETOOTH_DUAL;
                break;
            case 400000:
            default:
                deviceType = DEVICE.CONNECT_TYPE_USB;
        }
        return deviceType;
    }

    /**
     * 切换设备类型, 设备类型 = {@link DEVICE}
     *
     * @param device 设备类型
     */
    public void setDeviceType(DEVICE device) {
        // Passes the same two codes that getDeviceType reads from connectType. A null device
        // throws NullPointerException, because switch on an enum does.
        switch (device) {
            case CONNECT_TYPE_USB:
                sdkCore.setBluetoothTimeout(400000);
                break;
            case CONNECT_TYPE_BLUETOOTH_DUAL:
                sdkCore.setBluetoothTimeout(100000);
                break;
            default:
        }
    }

    /**
     * 连接蓝牙，仅对双通蓝牙设备有效
     */
    public void connectBluetooth(String mac, int type) {
        // The mac is stored on the core before any check, even when it is null or empty.
        sdkCore.core.mac = mac;
        if (mac != null && !mac.equals("")) {
            DeviceConnection device = sdkCore.ecgController.connection;
            // Connects only when the current connection is the Bluetooth type (100000) and is a
            // BluetoothConnection; otherwise it returns without a connect.
            if (device.connectType != 100000) {
                return;
            }
            if (device instanceof BluetoothConnection) {
                ((BluetoothConnection) device).connect(mac, type);
            }
        }
    }

    /**
     * 设置是否使用低频滤波，设备连接时先停止采集，切换后再恢复
     *
     * @param open : true = 开启 ，false = 关闭
     */
    public void set05hzFilter(boolean open) {
        // Pauses the stream, waits 200 ms, sets the filter, waits 200 ms and resumes, so the
        // caller's thread blocks for about 400 ms. An interrupt cuts a wait short and is printed,
        // but the steps still run. A null or closed connection is left unchanged.
        DeviceConnection device = sdkCore.ecgController.connection;
        if (device != null && device.isOpen()) {
            device.pauseStream();
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            device.setSwitch(open);
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            device.resumeStream();
        }
    }

    /**
     * 判断是否开启低频滤波，低频滤波器 0.05HZ
     *
     * @return 是否开启低频滤波
     */
    public boolean get05hzFilterIsOpen() {
        // Reads the value back through the core rather than from a cached field.
        return sdkCore.readDeviceSwitch();
    }

    /**
     * 是否开启基线重构
     *
     * @return 是否开启基线重构
     */
    public boolean getBaseLineRebuildIsOpen() {
        return sdkCore.core.baseLineRebuild;
    }

    /**
     * 设置是否开启基线重构功能
     *
     * @param isOpen : true = 开启，false = 关闭
     */
    public void setOpenBaseLineRebuild(boolean isOpen) {
        // Goes through the core's setter; the getter above reads the field directly.
        sdkCore.core.setBaseLineRebuild(isOpen);
    }

    /**
     * 暂停显示
     */
    public void displayOff() {
        // Only stops the controller; the connection stays open, and displayOn restarts the player.
        sdkCore.ecgController.stop();
    }

    /**
     * 恢复显示
     */
    public void displayOn() {
        EcgRecorder recorder = sdkCore.ecgController.recorder;
        // The player is attached to the device's stream again before playing resumes.
        recorder.player.attach(recorder.source.stream);
        // Starts playback only after the attach above.
        recorder.player.start();
    }

    /**
     * 显示当前心电图动态数据
     *
     * @param ecgBrowser .不能为null
     * @see RealTimeEcgBrowser
     */
    public void setEcgBrowser(RealTimeEcgBrowser ecgBrowser) {
        // Stored as given, with no null check.
        sdkCore.ecgBrowser = ecgBrowser;
    }

    /**
     * 当前设备系统是否支持USB
     */
    public boolean hasSystemFeature_USB_HOST() {
        return sdkCore.context.getPackageManager().hasSystemFeature(FEATURE_USB_HOST);
    }

    /**
     * 释放设备（包含停止动态显示）资源，最后退出应用时调用
     */
    public void close() throws IOException {
        if (sdkCore.displayPlayer != null) {
            // The player is set to null after release, so a second close skips it.
            sdkCore.displayPlayer.release();
            sdkCore.displayPlayer = null;
        }
        // deviceConnected is cleared only after close returns; if close throws, the flag stays
        // true.
        sdkCore.ecgController.close();
        sdkCore.deviceConnected.set(false);
    }

    /**
     * USB设备插入时调用
     */
    public void notifyUSBDeviceAttach() {
        // Static call on EcgSdkCore; it does not go through sdkCore.
        EcgSdkCore.notifyUsbAttach();
    }

    /**
     * 打开动态显示（自动播放）<p>
     *
     * @see #displayOn()
     */
    public boolean play() {
        // Resumes the device stream and returns whatever the connection's resume reports.
        return sdkCore.ecgController.connection.resumeStream();
    }

    /**
     * 设置心电图开始录制时的默认倒计时时间，小于等于0时按0处理
     *
     * @param timeMs 时长
     */
    public void setCountdownTime(long timeMs) {
        // Negative values become 0, so -5 gives no countdown and 3000 waits 3 s.
        sdkCore.startDelayMs = timeMs <= 0L ? 0L : timeMs;
    }

    /**
     * 注册监听，在完成对设备的连接、检测等整个过程中接收状态通知。
     *
     * @param osdkCallback .监听信息接口
     * @see EcgOpenApiCallback.OsdkCallback
     */
    public void setConnectCallback(EcgOpenApiCallback.OsdkCallback osdkCallback) {
        // Replaces any earlier callback; only one listener is kept.
        sdkCore.osdkCallback = osdkCallback;
    }

    /**
     * 注册监听，接收录制的结果。
     */
    public void setRecordCallback(EcgOpenApiCallback.RecordCallback recordCallback) {
        // startRecord refuses to run until this holds a callback.
        sdkCore.recordCallback = recordCallback;
    }

    /**
     * 注册用户
     *
     * @param registerInfo {@link RegisterInfo}
     */
    public void registerUser(final RegisterInfo registerInfo, final EcgOpenApiCallback.RegisterCallback callback) {
        // checkParams returns 30010 for valid input. A null registerInfo or any other result falls
        // through to 10002, and a null callback to the log.
        if (registerInfo != null && registerInfo.checkParams() == 30010 && callback != null) {
            // Valid input still fails here until initOsdk has completed.
            if (!sdkCore.initialized.get()) {
                callback.registerFailed(new RegisterErr(ErrInfo.SYS_OSDK_INIT_ERROR));
                return;
            }
            if (sdkCore.isNetworkAvailable()) {
                // Returns at once; RegisterTask reports success or failure to callback from the
                // new thread.
                new Thread(new RegisterTask(sdkCore, registerInfo, callback)).start();
                return;
            }
            callback.registerFailed(new RegisterErr(ErrInfo.SYS_NETWORK_ERR));
            return;
        }
        if (callback == null) {
            Log.e("registerUser", "RegisterCallback is null");
            return;
        }
        callback.registerFailed(new RegisterErr(ErrInfo.SYS_PARAM_MISSING_OR_FORMAT_ERR));
    }

    /**
     * 查询一个报告
     *
     * @param reportId 报告id
     * @param callback 回调
     */
    public void queryEcg(final String reportId, final EcgOpenApiCallback.QueryCallback callback) {
        // Network is checked before login here, so an offline, logged-out caller gets
        // SYS_NETWORK_ERR, not SYS_NOT_LOGIN.
        if (callback == null) {
            Log.e("queryEcg", "QueryCallback is null");
            return;
        }
        if (!sdkCore.isNetworkAvailable()) {
            callback.queryFailed(new QueryErr(ErrInfo.SYS_NETWORK_ERR));
            return;
        }
        if (sdkCore.loggedIn.get() && sdkCore.sessionActive.get()) {
            if (!sdkCore.isUserActive()) {
                callback.queryFailed(new QueryErr(ErrInfo.SYS_USER_ABNORMAL_STATE, sdkCore.userStore.getUserStateMessage()));
                return;
            }
            if (TextUtils.isEmpty(reportId)) {
                // An empty report id is only caught after the login and user-state checks.
                callback.queryFailed(new QueryErr(60001));
                return;
            }
            new Thread(new QueryReportTask(sdkCore, reportId, callback)).start();
            return;
        }
        callback.queryFailed(new QueryErr(ErrInfo.SYS_NOT_LOGIN));
    }

    /**
     * 回复一个分享过来的报告
     *
     * @param shareId  报告id
     * @param replyContent 回复内容
     * @param callback 回调
     */
    public void replyEcg(final String shareId, final String replyContent, final EcgOpenApiCallback.ReplyCallback callback) {
        if (callback == null) {
            Log.e("replyEcg", "ReplyCallback is null");
            return;
        }
        if (!sdkCore.isNetworkAvailable()) {
            callback.replyFailed(new ReplyErr(ErrInfo.SYS_NETWORK_ERR));
            return;
        }
        if (sdkCore.loggedIn.get() && sdkCore.sessionActive.get()) {
            if (!sdkCore.isUserActive()) {
                callback.replyFailed(new ReplyErr(ErrInfo.SYS_USER_ABNORMAL_STATE, sdkCore.userStore.getUserStateMessage()));
                return;
            }
            if (TextUtils.isEmpty(shareId)) {
                // An empty shareId (70001) is reported before an empty reply (70002).
                callback.replyFailed(new ReplyErr(70001));
                return;
            }
            if (TextUtils.isEmpty(replyContent)) {
                callback.replyFailed(new ReplyErr(70002));
                return;
            }
            new Thread(new ReplyReportTask(sdkCore, shareId, replyContent, callback)).start();
            return;
        }
        callback.replyFailed(new ReplyErr(ErrInfo.SYS_NOT_LOGIN));
    }

    /**
     * 发送一个报告
     *
     * @param filePath 心电数据文件路径
     * @param callback 回调
     */
    public void sendEcg(final String filePath, final String userName, final boolean isShare,
                        final String title, final String description, final String symptom,
                        final String diagnosis,
                        final EcgOpenApiCallback.SendCallback callback) {
        // Checks run in order: callback, network, login and session, user state, required text,
        // file, then the file contents.
        if (callback == null) {
            Log.e("sendEcg", "SendCallback is null");
            return;
        }
        if (!sdkCore.isNetworkAvailable()) {
            callback.sendFailed(new SendErr(ErrInfo.SYS_NETWORK_ERR));
            return;
        }
        if (sdkCore.loggedIn.get() && sdkCore.sessionActive.get()) {
            if (!sdkCore.isUserActive()) {
                String message = sdkCore.userStore.getUserStateMessage();
                callback.sendFailed(new SendErr(ErrInfo.SYS_USER_ABNORMAL_STATE, message));
                return;
            }
            // Title, description and symptom are required (50001); userName and diagnosis go to
            // the task unchecked.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(description) && !TextUtils.isEmpty(symptom)) {
                // A missing path gives 50002, the same code as a FileNotFoundException below.
                if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                    try (BufferedReader reader = new BufferedReader(new FileReader(filePath))) {
                        // 文件头：第一行为开始时间，第二行为采样率
                        String startTime = String.valueOf(Long.parseLong(reader.readLine()));
                        // A missing header line hands null to the parse, which throws
                        // NumberFormatException (50005); startTime is rewritten through Long, so
                        // "0012" becomes "12".
                        int sampleRate = Integer.parseInt(reader.readLine());
                        // 最多允许61秒的数据
                        int maxLines = 61 * sampleRate;
                        int lineCount = 0;
                        // readLine runs first, so lineCount counts data lines and stops at
                        // maxLines+1. At 500 Hz maxLines is 30500: 30500 lines pass, 30501 give
                        // 50006. A rate of 0 or below fails any file that has data.
                        while (reader.readLine() != null && ++lineCount <= maxLines) {
                        }
                        // try-with-resources closes the reader again on exit, which BufferedReader
                        // ignores.
                        reader.close();
                        if (lineCount > maxLines) {
                            callback.sendFailed(new SendErr(50006));
                            return;
                        }
                        File file = new File(filePath);
                        // Integer division truncates: 1250 lines at 500 Hz give "2". A rate of 0
                        // with no data lines divides by zero and ends in SYS_UNKNOWN_ERROR.
                        String duration = String.valueOf(lineCount / sampleRate);
                        // The hash covers the whole file, header lines included; an empty result
                        // gives 50004.
                        String digest = HashUtils.computeHash(file);
                        if (TextUtils.isEmpty(digest)) {
                            callback.sendFailed(new SendErr(50004));
                            return;
                        }
                        SendReportTask sendTask = new SendReportTask(sdkCore, file, startTime, duration, digest, userName, isShare,
                                title, description, symptom, diagnosis, callback);
                        // The upload runs on its own thread; the reader is already closed before
                        // it starts.
                        new Thread(sendTask).start();
                        return;
                    } catch (FileNotFoundException e) {
                        // Must come before the IOException catch, since Java rejects a superclass
                        // catch ahead of its subclass.
                        callback.sendFailed(new SendErr(50002));
                        return;
                    } catch (IOException e) {
                        callback.sendFailed(new SendErr(50003));
                        return;
                    } catch (NumberFormatException e) {
                        // Covers header lines that are missing or not numeric.
                        callback.sendFailed(new SendErr(50005));
                        return;
                    } catch (Exception e) {
                        // Catches anything else, such as the division by zero above or a failure
                        // while hashing.
                        callback.sendFailed(new SendErr(ErrInfo.SYS_UNKNOWN_ERROR));
                        return;
                    }
                }
                callback.sendFailed(new SendErr(50002));
                return;
            }
            callback.sendFailed(new SendErr(50001));
            return;
        }
        callback.sendFailed(new SendErr(ErrInfo.SYS_NOT_LOGIN));
    }

    /**
     * Holds the single instance for getInstance.
     */
    private static final class SingletonHolder {
        private static final EcgOpenApiHelper INSTANCE = new EcgOpenApiHelper();
    }
}
