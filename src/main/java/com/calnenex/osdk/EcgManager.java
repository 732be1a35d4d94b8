/*
 * Ties an ECG acquisition core, a local record database, a background upload worker and remote
 * account calls together behind one shared instance. init wires the core controller's player and
 * recorder to listener objects that call back into this instance, prepares the record directory
 * and the encoded device information, and restores a stored login. Most operations check shared
 * atomic flags (initialized, loggedIn, sessionActive, deviceConnected, recording) in a fixed order
 * and report the first failure through the caller's callback. Network work runs on new threads,
 * while recording start and stop are posted to the main-thread handler. During a recording, sample
 * ticks are counted into seconds until the chosen record mode's length is reached, which calls
 * stopRecording. init must run first, since the other paths use the context, database, user store
 * and controller it sets up.
 */
package com.calnenex.osdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ecgcore.collect.AppSettings;
import com.ecgcore.collect.DeviceConnection;
import com.ecgcore.collect.EcgController;
import com.ecgcore.collect.EcgRecorder;
import com.ecgcore.collect.stream.DeviceEventListener;
import com.app.core.display.DisplayBufferPlayer;
import com.ecgcore.collect.stream.RecordFileInfo;
import com.ecgcore.collect.stream.RecordWriter;
import com.ecgcore.collect.stream.StreamListeners;
import com.ecgcore.data.DeviceInfoEncoder;
import com.ecgcore.data.EcgResult;
import com.ecgcore.data.RecordConfig;
import com.ecgcore.data.error.InvalidDataException;
import com.ecgcore.data.error.UnsupportedDataException;
import com.ecgcore.link.BluetoothConnection;
import com.calnenex.bluetooth.BluetoothScanner;
import com.calnenex.bluetooth.BluetoothScannerBase;
import com.calnenex.device.EcgSdkCore;
import com.calnenex.net.api.client.ApiClient;
import com.calnenex.net.api.request.RegisterRequest;
import com.calnenex.net.api.response.RegisterResponse;
import com.calnenex.net.api.response.ResponseParser;
import com.calnenex.osdk.beans.CollectErr;
import com.calnenex.osdk.beans.ErrInfo;
import com.calnenex.osdk.beans.LoginErr;
import com.calnenex.osdk.beans.QueryErr;
import com.calnenex.osdk.beans.RegisterErr;
import com.calnenex.osdk.beans.RegisterInfo;
import com.calnenex.osdk.beans.ReplyErr;
import com.calnenex.osdk.beans.SendErr;
import com.calnenex.osdk.beans.UserInfo;
import com.calnenex.osdk.ecgbrowser.RealTimeEcgBrowser;
import com.calnenex.data.DateUtils;
import com.calnenex.data.EcgDatabase;
import com.calnenex.data.SessionRecord;
import com.calnenex.util.HashUtils;
import com.calnenex.util.PasswordEncoder;
import com.calnenex.util.PhoneFormatter;
import com.calnenex.util.UserStore;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import test.com.TestCallEcgActivity;

public final class EcgManager {
    public static boolean sdkEnabled = true;
    /**
     * Every use of this callback checks for null first, so device events are dropped quietly when
     * none is set.
     */
    EcgOpenApiCallback.OsdkCallback osdkCallback;
    EcgOpenApiCallback.BluetoothCallback bluetoothCallback;
    /**
     * startRecord and startRecordInternal log and return when this is null; checkRecordTime and
     * uploadStatistics skip their reports instead.
     */
    EcgOpenApiCallback.RecordCallback recordCallback;
    /**
     * Built on the main Looper in init; recording start and stop tasks are posted here, so they
     * run on the main thread whatever thread asks for them.
     */
    Handler mainHandler;
    Context context;
    /**
     * Built in init with poolSize and also handed to each EcgUploader, so registration and uploads
     * share one client.
     */
    ApiClient registerClient;
    String appId;        // registerUser
    String appSecret;    // registerUser
    String packageName;  // registerUser
    UserStore userStore;
    EcgController ecgController;
    BluetoothScannerBase bluetoothController;
    DisplayBufferPlayer displayPlayer;
    EcgSdkCore core;

    RealTimeEcgBrowser ecgBrowser;
    EcgUploader uploadWorker = null;
    EcgDatabase recordDb = null;

    String currentUserId = null;
    /**
     * Set in init or initRecordDir; each recording writes to this directory plus "/" plus the
     * record's start time.
     */
    String recordDir = null; // 数据文件所在文件夹
    /**
     * Filled by initDeviceInfo; while it is null, startRecordInternal fails with 20006 and
     * buildDeviceInfo returns null.
     */
    byte[] deviceInfoBytes = null;
    private String versionName;
    private int versionCode;
    private String bluetoothMac;

    /**
     * Multiplier applied by scaleSamples; applyConfig replaces it with the configured gain.
     */
    float scale = 1.0f;  // 默认为1.0

    /**
     * Number of sample ticks that onSampleTick counts as one second; at the default 500, 15000
     * ticks make 30 seconds.
     */
    int samplesPerSecond = 500;// 采样率
    /**
     * Delay before StartRecordTask runs; setStartDelay keeps it at zero or above.
     */
    long startDelayMs = 0; // 开始记录前的延迟毫秒
    /**
     * Chooses the length at which checkRecordTime stops a recording; startRecordInternal
     * overwrites it with the requested mode.
     */
    EcgOpenApiHelper.RECORD_MODE recordMode = EcgOpenApiHelper.RECORD_MODE.RECORD_MODE_30;

    int sampleCount = 0;  // 采样计数
    int secondCount = 0;  // 开始记录计时器
    /**
     * -1 means no earlier value, so the first computePercent call returns 0.
     */
    float lastValue = -1F; // 保存上一次的值
    /**
     * Passed to the ApiClient built in init.
     */
    int poolSize = 4;

    /**
     * Flipped to true once by init; a second init call finds it set and does nothing.
     */
    AtomicBoolean initialized = new AtomicBoolean(false);
    AtomicBoolean loggedIn = new AtomicBoolean(false);
    /**
     * Set to true at the start of every doLogin call; startRecord, queryEcg, replyEcg and sendEcg
     * need both this and loggedIn.
     */
    AtomicBoolean sessionActive = new AtomicBoolean(false);
    AtomicBoolean deviceConnected = new AtomicBoolean(false);
    /**
     * Set by startRecordInternal only after the writer and source have started; stopRecording
     * posts its task only while this is true.
     */
    AtomicBoolean recording = new AtomicBoolean(false);
    /**
     * Gates both onSampleTick and checkRecordTime; checkRecordTime clears it once the mode's
     * length is reached.
     */
    AtomicBoolean timerRunning = new AtomicBoolean(false);
    private static EcgManager instance;


    /**
     * Each listener object holds this instance, so events raised by the core come back into
     * methods of this class.
     */
    StreamListeners.ProgressListener progressListener = new EcgProgressListener(this);

    StreamListeners.ControlListener controlListener = new EcgControlListener(this);

    DisplayBufferPlayer.TickListener tickListener = new EcgTickListener(this);

    com.app.core.display.SampleListener ecgListener = new EcgSignalListener(this);

    StreamListeners.ShortListener heartRateListener = new EcgShortListener(this);

    StreamListeners.VectorListener vectorListener = new EcgVectorListener(this);

    DeviceEventListener deviceListener = new EcgRecordListener(this);

    /**
     * Installed on the controller and on its connection in init and initController.
     */
    Handler ecgHandler = new EcgHandler(this);

    private EcgManager() {
    }

    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static EcgManager getInstance() {
        if (instance == null) {
            instance = new EcgManager();
        }
        return instance;
    }

    /**
     * Upper-cases the model with the Chinese locale and accepts four prefixes; "b09x" becomes
     * "B09X" and passes, while null or empty text returns false.
     */
    public static boolean isDeviceModel(String model) {
        if (TextUtils.isEmpty(model)) {
            return false;
        }
        String model1 = model.toUpperCase(Locale.CHINA);
        if (model1.startsWith("B09")) return true;
        if (model1.startsWith("U09")) return true;
        if (model1.startsWith("H07")) return true;
        if (model1.startsWith("H10")) return true;
        return false;
    }

    /**
     * Multiplies each sample by scale and casts to int, which drops the fraction toward zero: with
     * scale 0.5, 101 gives 50 and -101 gives -50.
     */
    int[] scaleSamples(short[] samples) {
        int i = 0;
        int[] result = new int[samples.length];
        for (; i < samples.length; ++i) {
            result[i] = (int) (samples[i] * scale);
        }
        return result;
    }


    /**
     * Returns null and writes nothing when no row matches; otherwise it stores heart rate and
     * duration as text along with the new stage and returns the updated row.
     */
    private SessionRecord updateRecord(String startTime, EcgResult result, int state) {
        SessionRecord record = findRecord(result.recordId + "", startTime);
        if (record == null) {
            return null;
        }

        record.heartRate = result.heartRate + "";
        record.duration = result.duration + "";
        record.stage = state;
        recordDb.update(record);

        return record;
    }


    /**
     * An empty start time returns null without a query; otherwise the rows sharing that start time
     * are scanned and the first with the same id wins.
     */
    private SessionRecord findRecord(String recordId, String startTime) {
        if (TextUtils.isEmpty(startTime)) {
            return null;
        }

        ArrayList<SessionRecord> ecgRecords = recordDb.queryByStartTime(startTime);

        // Find the record with the matching id
        for (SessionRecord record : ecgRecords) {
            // Ids are compared as text, so callers turn numeric record ids into strings by
            // concatenation first.
            if (record.id.equals(recordId)) {
                return record;
            }
        }

        return null;
    }

    /**
     * Reports the elapsed seconds on each call while the timer runs, then compares them with the
     * current mode's length; a mode outside the five cases never stops here.
     */
    void checkRecordTime(int seconds) {
        if (timerRunning.get()) {
            if (recordCallback != null) {
                recordCallback.recordTime(seconds);
            }
            boolean shouldStop = false;
            switch (recordMode) {
                case RECORD_MODE_30:
                    if (seconds >= 30) shouldStop = true;
                    break;
                case RECORD_MODE_60:
                    if (seconds >= 60) shouldStop = true;
                    break;
                case RECORD_MODE_600:
                    if (seconds >= 600) shouldStop = true;
                    break;
                case RECORD_MODE_1800:
                    if (seconds >= 1800) shouldStop = true;
                    break;
                case RECORD_MODE_3600:
                    if (seconds >= 3600) shouldStop = true;
                    break;
            }
            if (shouldStop) {
                // Cleared before stopping so later ticks return early in onSampleTick and no
                // second stop is requested.
                timerRunning.set(false);
                stopRecording();
            }
        }
    }

    /**
     * Returns a message naming the first missing permission in the fixed order below, or null when
     * all five are declared; a failed package lookup also returns null.
     */
    public static String checkPermissions(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        String[] permissions = packageInfo.requestedPermissions;//获取到所有权限名数组
        // An app that declares no permissions gets a distinct message rather than the first
        // missing name.
        if (permissions == null) {
            return "not register Permissions!";
        }
        //将权限从数组转化到ArrayList，便于操作
        ArrayList<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            permissionList.add(permission);
        }

        if (!permissionList.contains("android.permission.ACCESS_NETWORK_STATE")) {
            return "not register :android.permission.ACCESS_NETWORK_STATE";
        } else if (!permissionList.contains("android.permission.ACCESS_WIFI_STATE")) {
            return "not register :android.permission.ACCESS_WIFI_STATE";
        } else if (!permissionList.contains("android.permission.INTERNET")) {
            return "not register :android.permission.INTERNET";
        } else if (!permissionList.contains("android.permission.MOUNT_UNMOUNT_FILESYSTEMS")) {
            return "not register :android.permission.MOUNT_UNMOUNT_FILESYSTEMS";
        } else if (!permissionList.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
            return "not register :android.permission.WRITE_EXTERNAL_STORAGE";
        }
        return null;
    }


    /**
     * Scanner events reach this instance through this listener once initBluetoothController
     * installs it.
     */
    BluetoothScannerBase.ScanListener bleListener = new EcgScanListener(this);

    /**
     * Status 0 marks the device as not connected and reports 20007 with the substatus as text;
     * status 1 defers a DeviceCheckTask; any other status is ignored.
     */
    void onDeviceStatus(int status, int substatus) {
        switch (status) {
            case 0: {
                deviceConnected.set(false);
                if (osdkCallback != null) {
                    osdkCallback.deviceNotReady(new CollectErr(20007, String.valueOf(substatus)));
                }
                break;
            }
            case 1: {
                // A Handler built with no arguments binds to the calling thread's Looper, so this
                // branch needs a thread that has one.
                Handler handler = new Handler();
                handler.postDelayed(new DeviceCheckTask(this), 300L);
                break;
            }
        }
    }

    /**
     * Negative and zero delays both become 0, so setStartDelay(-5) starts at once.
     */
    private void setStartDelay(long delayMs) {
        startDelayMs = delayMs <= 0 ? 0 : delayMs;
    }

    /**
     * Runs from StartRecordTask after the start delay; synchronized with stopRecording so a start
     * and a stop on this instance never overlap.
     */
    synchronized void startRecordInternal(EcgOpenApiHelper.RECORD_MODE mode)
            throws IllegalArgumentException, IOException {
        if (recordCallback == null) {
            Log.e("startRecord", "RecordCallback is null");
            return;
        }

        // Checked again here because another start may have completed during the delay after
        // startRecord's own check.
        if (recording.get()) {
            recordCallback.startFailed(new CollectErr(20005));
            return;
        }

        this.recordMode = mode;// 记录模式
        currentUserId = userStore.getUserInfo().userId;// 用户账号

        SessionRecord record = new SessionRecord();
        // Placeholder id; insert below returns the row carrying the id the database assigned.
        record.id = "0";
        // The formatted start time later names the data file and is the key findRecord searches
        // by.
        record.startTime = DateUtils.format("" + System.currentTimeMillis(), 1);

        record.userId = currentUserId;

        // Generate a unique identifier for the ECG record using UUID
        record.uuid = UUID.randomUUID().toString();

        // Set initial values for other fields of the ECG record
        record.heartRate = "0";
        record.duration = "0";
        record.stage = EcgUploader.STATE_PENDING;

        record.deviceId = core.deviceId;


        // 添加ECG记录到数据库中，返回带有分配ID的记录
        SessionRecord ecgRecord = recordDb.insert(record);
        // The assigned id must be numeric text; otherwise Long.valueOf throws
        // NumberFormatException, which leaves through the declared IllegalArgumentException.
        long recordId = Long.valueOf(ecgRecord.id);


        RecordConfig recordConfig = null;
        if (deviceInfoBytes != null) {
            String deviceId = core.deviceId;
            if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(currentUserId)) {
                recordConfig = new RecordConfig();
                recordConfig.deviceId = deviceId;
                recordConfig.directory = recordDir;
                // A user id that is not numeric text throws NumberFormatException here, after the
                // row has been inserted.
                recordConfig.userId = Long.parseLong(currentUserId);
                recordConfig.deviceInfo = deviceInfoBytes;
            }
        }
        // Without device info bytes, a device id and a user id, the inserted row is deleted again
        // so no empty record stays behind, and 20006 is reported.
        if (recordConfig == null) {
            recordDb.deleteRecord(ecgRecord.id);
            recordCallback.startFailed(new CollectErr(20006));
            return;
        }

        // Counters restart so the first second of this recording is counted from zero.
        sampleCount = 0;
        secondCount = 0;
        String filePath = recordDir + "/" + ecgRecord.startTime;

        EcgRecorder recorder = ecgController.recorder;
        // Any writer from an earlier recording is stopped before a new one replaces it.
        if (recorder.writer != null) {
            recorder.stopWriter();
        }

        // The new writer reads the source stream and reports to the recorder's event listener,
        // which init sets to deviceListener; it starts before the source is reset and told to
        // record.
        recorder.writer = new RecordWriter();
        recorder.writer.attach(recorder.source.stream);
        recorder.writer.setListener(recorder.eventListener);
        recorder.writer.start();
        recorder.source.reset();
        // 开始记录
        recorder.source.startRecord(recordId, filePath);

        // Set only after every step above succeeded, so an exception leaves the flag false.
        recording.set(true);
    }

    void init(Context ctx, String appId, String appSecret) {
        // compareAndSet makes the body run once; later calls with other app credentials are
        // ignored.
        if (initialized.compareAndSet(false, true)) {
            // The application context is kept so the singleton does not hold an activity.
            context = ctx.getApplicationContext();
            this.appId = appId;
            this.appSecret = appSecret;
            packageName = context.getPackageName();

            // Initialize record database and user storage
            recordDb = new EcgDatabase(context);
            userStore = UserStore.getInstance(context);
            mainHandler = new Handler(Looper.getMainLooper());

            // Initialize registration client
            registerClient = new ApiClient(poolSize);

            core = EcgSdkCore.getInstance();
            core.context = context.getApplicationContext();
            // connectBluetooth only connects while the connection reports this same number as its
            // type.
            core.setConnectType(100000);
            core.setLogEnabled(true);
            ecgController = EcgSdkCore.getController();

            ecgController.handler = ecgHandler;
            ecgController.connection.setHandler(ecgHandler);

            // One listener set fills every player slot, so all display events reach this instance
            // through dataListener.
            DisplayBufferPlayer.ListenerSet listenerSet = dataListener;
            DisplayBufferPlayer player = ecgController.recorder.player;
            player.vectorListener = listenerSet;
            player.shortListener = listenerSet;
            player.sampleListener = listenerSet;
            player.tickListener = listenerSet;
            player.controlListener = listenerSet;
            player.timeListener = listenerSet;
            player.progressListener = listenerSet;
            player.powerListener = listenerSet;
            player.stateListener = listenerSet;
            player.valueListener = listenerSet;
            player.eventHandler = listenerSet;
            player.readyListener = listenerSet;

            EcgRecorder recorder = ecgController.recorder;
            // The recorder's event listener is set here so each writer made later in
            // startRecordInternal reports to deviceListener too.
            recorder.eventListener = deviceListener;
            if (recorder.writer != null) {
                recorder.writer.setListener(deviceListener);
            }
            String sdCardPath;
            // External storage is used when mounted; otherwise records go under the app's cache
            // directory.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                sdCardPath = context.getCacheDir().getAbsolutePath();
            }
            // 设置文件存放位置
            recordDir = sdCardPath + "/ecgvendor/osdk/" + packageName;
            File dirFile = new File(recordDir);
            if (!dirFile.exists()) dirFile.mkdirs();

            // 准备设备信息字节数组
            initDeviceInfo();

            // 缓存数据太多优化处理
            trimRecordList();

            // 检查已保存的用户信息
            UserInfo currentUser = userStore.getUserInfo();

            // Stored credentials mark the user as logged in without contacting the server;
            // sessionActive stays false until doLogin runs.
            if (!TextUtils.isEmpty(currentUser.userName)
                    && !TextUtils.isEmpty(currentUser.password)) {
                loggedIn.set(true);
            }
            // Stop existing upload worker if any
            if (uploadWorker != null) {
                uploadWorker.stop();
            }
            // Initialize new upload worker
            uploadWorker = new EcgUploader(recordDir, recordDb, userStore, registerClient);
            // The running flag guards the thread start, so a worker's thread is started at most
            // once.
            if (uploadWorker.running.compareAndSet(false, true)) {
                uploadWorker.worker = new Thread(uploadWorker.uploadTask, "upload");
                uploadWorker.worker.start();
            }

            // Auto-login replays the stored credentials as a silent doLogin, which needs the
            // network unless the stored user is active.
            boolean isAutoLogin = userStore.isAutoLogin();
            if (isAutoLogin) {
                UserInfo loggedInUser = userStore.getUserInfo();
                if (!TextUtils.isEmpty(loggedInUser.userName)
                        && !TextUtils.isEmpty(loggedInUser.password)) {
                    doLogin(loggedInUser.userName, loggedInUser.password, null, true);
                }
            }
        }
    }

    /**
     * Repeats the controller and listener wiring from init without touching storage, user or
     * upload state.
     */
    private void initController(Context ctx) {
        core = EcgSdkCore.getInstance();
        core.context = ctx.getApplicationContext();
        core.setConnectType(100000);
        core.setLogEnabled(true);
        ecgController = EcgSdkCore.getController();

        ecgController.handler = ecgHandler;
        ecgController.connection.setHandler(ecgHandler);

        DisplayBufferPlayer.ListenerSet listenerSet = dataListener;
        DisplayBufferPlayer player = ecgController.recorder.player;
        player.vectorListener = listenerSet;
        player.shortListener = listenerSet;
        player.sampleListener = listenerSet;
        player.tickListener = listenerSet;
        player.controlListener = listenerSet;
        player.timeListener = listenerSet;
        player.progressListener = listenerSet;
        player.powerListener = listenerSet;
        player.stateListener = listenerSet;
        player.valueListener = listenerSet;
        player.eventHandler = listenerSet;
        player.readyListener = listenerSet;

        EcgRecorder recorder = ecgController.recorder;
        recorder.eventListener = deviceListener;
        if (recorder.writer != null) {
            recorder.writer.setListener(deviceListener);
        }
    }

    /**
     * The new settings are applied even when reloading the core configuration throws; the failure
     * is only printed and scale and sample rate still take the new values.
     */
    void applyConfig(AppSettings config) {
        AppSettings.apply(config);
        try {
            EcgSdkCore.reloadConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
        scale = config.gain;
        samplesPerSecond = config.sampleRate;
    }

    /**
     * A missing record is reported at once with null and -1 values; a found one is handled on a
     * new thread named "updateRecordStatistics".
     */
    void uploadStatistics(EcgResult ecgRecord) {
        SessionRecord record = findRecord("" + ecgRecord.recordId, ecgRecord.startTime + "");
        if (record == null) {
            if (recordCallback != null) {
                recordCallback.recordStatistics(null, 0, null, null, -1);
            }
            return;
        }
        long recordId = ecgRecord.recordId;

        new Thread(new RecordStatisticsTask(this, record, recordId), "updateRecordStatistics").start();
    }

    private void setOsdkCallback(EcgOpenApiCallback.OsdkCallback cb) {
        osdkCallback = cb;
    }

    private void setRecordCallback(EcgOpenApiCallback.RecordCallback cb) {
        recordCallback = cb;
    }

    /**
     * Checks run in this order and the first failure is reported: init, recording already active,
     * login and session, user state, device connection.
     */
    private void startRecord(EcgOpenApiHelper.RECORD_MODE mode) {
        if (recordCallback == null) {
            Log.e("startRecord", "RecordCallback is null");
            return;
        }

        if (!initialized.get()) {
            recordCallback.startFailed(new CollectErr(ErrInfo.SYS_OSDK_INIT_ERROR));
            return;
        }

        if (recording.get()) {
            recordCallback.startFailed(new CollectErr(20005));
            return;
        }

        if (!loggedIn.get() || !sessionActive.get()) {
            recordCallback.startFailed(new CollectErr(ErrInfo.SYS_NOT_LOGIN));
            return;
        }

        if (!isUserActive()) {
            recordCallback.startFailed(new CollectErr(ErrInfo.SYS_USER_ABNORMAL_STATE, userStore.getUserStateMessage()));
            return;
        }

        if (!deviceConnected.get()) {
            recordCallback.startFailed(new CollectErr(20002));
            return;
        }

        // Uploads are paused before recording starts; this method does not turn them back on.
        if (uploadWorker != null) {
            uploadWorker.uploadEnabled.set(false);
        }
        // StartRecordTask runs on the main thread after startDelayMs.
        mainHandler.postDelayed(new StartRecordTask(this, mode), startDelayMs);
    }

    private void register(RegisterInfo info, EcgOpenApiCallback.RegisterCallback callback) {
        // Parameters are valid only when checkParams returns 30010. A null info is treated as
        // invalid, and a null callback is only logged.
        if (info == null
                || info.checkParams() != 30010 || callback == null) {
            if (callback == null) {
                Log.e("registerUser", "RegisterCallback is null");
                return;
            }
            callback.registerFailed(new RegisterErr(ErrInfo.SYS_PARAM_MISSING_OR_FORMAT_ERR));
            return;
        }

        if (!initialized.get()) {
            callback.registerFailed(new RegisterErr(ErrInfo.SYS_OSDK_INIT_ERROR));
            return;
        }

        // With a network, the request runs on a new thread through RegisterTask; without one, the
        // failure is reported on the calling thread.
        if (isNetworkAvailable()) {
            new Thread(new RegisterTask(this, info, callback)).start();
        } else {
            callback.registerFailed(new RegisterErr(ErrInfo.SYS_NETWORK_ERR));
        }
    }

    /**
     * Sends a registration request and reports success or the parsed error to the callback on the
     * calling thread; any exception during the request becomes a network error.
     */
    void doRegister(RegisterInfo info, EcgOpenApiCallback.RegisterCallback callback) {
        // A null phone becomes an empty string; any other value goes through PhoneFormatter.
        info.phone = info.phone == null ? "" : PhoneFormatter.format(info.phone);
        RegisterResponse response = new RegisterResponse(new ResponseParser());
        RegisterRequest request = new RegisterRequest();
        // The password is encoded before it is placed in the request.
        String passwordHash = PasswordEncoder.encode(info.password);
        String age = "" + info.age;
        request.appId = appId;
        request.appSecret = appSecret;
        request.packageName = packageName;
        request.userName = info.userName;
        request.password = passwordHash;
        request.sex = info.sex;
        request.age = age;
        request.phone = info.phone;
        request.email = info.email;
        try {
            registerClient.execute(request, response);
            if (response.isSuccess()) {
                callback.registerOk();
                return;
            }
            callback.registerFailed(response.getError());
        } catch (Exception e) {
            e.printStackTrace();
            callback.registerFailed(new RegisterErr(ErrInfo.SYS_NETWORK_ERR));
        }
    }

    private void setEcgBrowser(RealTimeEcgBrowser browser) {
        ecgBrowser = browser;
    }

    /**
     * The MAC address is stored on the core before it is checked, so a null or empty address is
     * still recorded there but starts no connection.
     */
    private void connectBluetooth(String mac, int type) {
        core.mac = mac;

        if (mac == null || mac.equals("")) {
            return;
        }

        // Only a connection with type 100000 that is a BluetoothConnection is asked to connect;
        // any other state returns without a report.
        DeviceConnection target = EcgController.getInstance().connection;
        if (target.connectType != 100000) {
            return;
        }

        if (target instanceof BluetoothConnection) {
            ((BluetoothConnection) target).connect(mac, type);
        }
    }

    /**
     * Writes a text summary of each record file into a folder on external storage; any error is
     * printed and the call returns normally.
     */
    static void exportRecordsToTxt(String fileName, EcgResult record) {
        try {
            // 存放数据的文件
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/EcgSdkDemoTxt/";
            File directory = new File(path);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            File file = new File(path + fileName + ".txt");
            // An earlier file with the same name is deleted, so each export replaces the previous
            // one.
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream stream = new FileOutputStream(file);
            OutputStreamWriter writer = new OutputStreamWriter(stream, "utf-8");
            BufferedWriter bw = new BufferedWriter(writer);

            String content = "";
            for (int i = 0; i < record.files.size(); i++) {
                RecordFileInfo fileInfo = record.files.get(i);
                // Blocks are numbered from 0; each lists the file's id, seconds, length, start
                // time, its formatted form and its name.
                content += "第" + i + "个：" + "\n" +
                        "   recordId: " + fileInfo.recordId + "\n" +
                        "   seconds: " + fileInfo.seconds + "\n" +
                        "   fileLength: " + fileInfo.fileLength + "\n" +
                        "   startTimeMs: " + fileInfo.startTimeMs + "\n" +
                        "   格式化以后的startTimeMs: " + DateUtils.format("" + fileInfo.startTimeMs, 4) + "\n" +
                        "   fileName: " + fileInfo.fileName + " \n";
            }
            bw.write(content);
            bw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks network, login, session, user state and report id in that order; only when all pass
     * does a QueryReportTask run on a new thread.
     */
    private void queryEcg(String reportId, EcgOpenApiCallback.QueryCallback callback) {
        if (callback == null) {
            Log.e("queryEcg", "QueryCallback is null");
            return;
        }
        if (!isNetworkAvailable()) {
            callback.queryFailed(new QueryErr(ErrInfo.SYS_NETWORK_ERR));
            return;
        }
        if (loggedIn.get()) {
            if (sessionActive.get()) {
                if (!isUserActive()) {
                    callback.queryFailed(new QueryErr(ErrInfo.SYS_USER_ABNORMAL_STATE, userStore.getUserStateMessage()));
                } else if (isEmptyText(reportId)) {
                    // An empty report id is reported as 60001.
                    callback.queryFailed(new QueryErr(60001));
                } else {
                    new Thread(new QueryReportTask(this, reportId, callback)).start();
                }
            } else {
                callback.queryFailed(new QueryErr(ErrInfo.SYS_NOT_LOGIN));
            }
        } else {
            callback.queryFailed(new QueryErr(ErrInfo.SYS_NOT_LOGIN));
        }
    }

    /**
     * Silent login with no caller callback; doLogin supplies its own.
     */
    private void loginWithDefaults(String userName, String password) {
        doLogin(userName, password, null, true);
    }

    private void login(String userName, String password, EcgOpenApiCallback.LoginCallback callback) {
        doLogin(userName, password, callback, false);
    }

    /**
     * Starts LoginTask directly, without the parameter, init and network checks doLogin performs.
     */
    private void startLoginThread(String userName, String password, EcgOpenApiCallback.LoginCallback callback,
                                  boolean silent) {
        new Thread(new LoginTask(this, userName, password, callback, silent)).start();
    }

    /**
     * Same check order as queryEcg, then the reply text is checked; a missing report id gives
     * 70001 and missing reply text 70002.
     */
    private void replyEcg(String reportId, String replyContent, EcgOpenApiCallback.ReplyCallback callback) {

        if (callback == null) {
            Log.e("replyEcg", "ReplyCallback is null");
            return;
        }
        if (!isNetworkAvailable()) {
            callback.replyFailed(new ReplyErr(ErrInfo.SYS_NETWORK_ERR));
            return;
        }
        if (loggedIn.get()) {
            if (sessionActive.get()) {
                if (!isUserActive()) {
                    callback.replyFailed(new ReplyErr(ErrInfo.SYS_USER_ABNORMAL_STATE, userStore.getUserStateMessage()));
                } else if (isEmptyText(reportId)) {
                    callback.replyFailed(new ReplyErr(70001));
                } else if (isEmptyText(replyContent)) {
                    callback.replyFailed(new ReplyErr(70002));
                } else {
                    new Thread(new ReplyReportTask(this, reportId, replyContent, callback)).start();
                }
            } else {
                callback.replyFailed(new ReplyErr(ErrInfo.SYS_NOT_LOGIN));
            }
        } else {
            callback.replyFailed(new ReplyErr(ErrInfo.SYS_NOT_LOGIN));
        }
    }

    /**
     * Validates the session and inputs, reads the data file to find its start time, sampling rate
     * and duration, hashes it, then sends it on a new thread through SendReportTask.
     */
    private void sendEcg(String path, String userName, boolean isShare, String title, String description, String symptom, String diagnosis,
                         EcgOpenApiCallback.SendCallback callback) {
        if (callback == null) {
            Log.e("sendEcg", "SendCallback is null");
            return;
        }

        if (!isNetworkAvailable()) {
            callback.sendFailed(new SendErr(ErrInfo.SYS_NETWORK_ERR));
            return;
        }

        if (!loggedIn.get() || !sessionActive.get()) {
            callback.sendFailed(new SendErr(ErrInfo.SYS_NOT_LOGIN));
            return;
        }

        if (!isUserActive()) {
            String userState = userStore.getUserStateMessage();
            callback.sendFailed(new SendErr(ErrInfo.SYS_USER_ABNORMAL_STATE, userState));
            return;
        }

        // Title, description and symptom are required; diagnosis may be empty.
        if (isEmptyText(title)
                || isEmptyText(description)
                || isEmptyText(symptom)
        ) {
            callback.sendFailed(new SendErr(50001));
            return;
        }

        // A missing path or file gives 50002 before any read.
        if (isEmptyText(path) || !new File(path).exists()) {
            callback.sendFailed(new SendErr(50002));
            return;
        }

        try {
            FileReader reader = new FileReader(path);
            BufferedReader br = new BufferedReader(reader);

            // 第一行为开始时间，第二行为采样率
            String startTime = String.valueOf(Long.parseLong(br.readLine()));
            int samplingRate = Integer.parseInt(br.readLine());

            // 最多允许 61 秒的数据行
            int maxLines = 61 * samplingRate;

            int lines = 0;
            // Counting stops one line past the limit, so lines equals maxLines + 1 exactly when
            // the file is too long.
            while (br.readLine() != null && ++lines <= maxLines) {
            }

            br.close();
            if (lines > maxLines) {
                callback.sendFailed(new SendErr(50006));
                return;
            }
            File file = new File(path);
            // Whole seconds only: 15250 lines at 500 per second give 30, not 30.5.
            String duration = String.valueOf(lines / samplingRate);
            // An empty digest means the file could not be hashed and is reported as 50004.
            String digest = HashUtils.computeHash(file);
            if (TextUtils.isEmpty(digest)) {
                callback.sendFailed(new SendErr(50004));
                return;
            }

            SendReportTask sendTask = new SendReportTask(this, file, startTime, duration, digest,
                    userName, isShare, title, description, symptom, diagnosis, callback);
            new Thread(sendTask).start();
        } catch (FileNotFoundException e) {
            callback.sendFailed(new SendErr(50002));
        } catch (IOException e) {
            callback.sendFailed(new SendErr(50003));
        } catch (NumberFormatException e) {
            callback.sendFailed(new SendErr(50005));
        } catch (Exception e) {
            callback.sendFailed(new SendErr(ErrInfo.SYS_UNKNOWN_ERROR));
        }
    }

    /**
     * Writes the flag under key "Key_201"; apply saves to disk in the background.
     */
    private void saveAutoLogin(boolean enable) {
        userStore.prefs.edit()
                .putBoolean("Key_201", enable)
                .apply();
    }

    /**
     * Deletes children depth first, then the file or directory itself; it returns false only when
     * the path does not exist and ignores the results of the deletes.
     */
    private boolean deleteRecursive(File file) {
        if (!file.exists()) {
            return false;
        } else {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        deleteRecursive(files[i]);
                    }
                }
            }
            file.delete();
        }
        return true;
    }

    /**
     * Uses the same thresholds as checkRecordTime but only answers, with no callback and no stop:
     * 45 seconds is complete for RECORD_MODE_30 and not for RECORD_MODE_60.
     */
    private boolean isRecordComplete(int seconds) {
        switch (recordMode) {
            case RECORD_MODE_30:
                if (seconds >= 30) return true;
                break;
            case RECORD_MODE_60:
                if (seconds >= 60) return true;
                break;
            case RECORD_MODE_600:
                if (seconds >= 600) return true;
                break;
            case RECORD_MODE_1800:
                if (seconds >= 1800) return true;
                break;
            case RECORD_MODE_3600:
                if (seconds >= 3600) return true;
                break;
        }
        return false;
    }

    /**
     * Reached from doLogin only after the name and password have been checked as non-empty.
     */
    boolean isCurrentUser(String userName, String password) {
        UserInfo userInfo = userStore.getUserInfo();
        // The name and password must match the stored user and the state must be "1".
        if (userName.equals(userInfo.userName) && password.equals(userInfo.password)
                && "1".equals(userInfo.userState)) {
            return true;
        }
        return false;
    }

    /**
     * Counts one tick per call while the timer runs; every samplesPerSecond ticks add one second,
     * and at 500 per second the 15000th tick brings secondCount to 30, which stops RECORD_MODE_30.
     */
    void onSampleTick() {
        if (!timerRunning.get()) return;

        sampleCount++;
        if (sampleCount >= samplesPerSecond) {
            this.sampleCount = 0;
            secondCount++;

            checkRecordTime(secondCount);
        }
    }

    /**
     * Both plug-in and plug-out clear deviceConnected; only the callback differs, and other
     * statuses do nothing.
     */
    void handleDevicePlug(int status) {
        switch (status) {
            case 1:
                deviceConnected.set(false);
                if (osdkCallback != null) {
                    osdkCallback.devicePlugIn();
                }
                break;
            case 2:
                deviceConnected.set(false);
                if (osdkCallback != null) {
                    osdkCallback.devicePlugOut();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Event 2 reports a socket connect; 3 and 4 both stop any recording before reporting the loss;
     * other events are ignored.
     */
    void handleSocketEvent(int event) {
        switch (event) {
            case 2:
                if (osdkCallback != null) {
                    osdkCallback.deviceSocketConnect();
                }
                break;
            case 3:
                onDeviceDisconnected();
                if (osdkCallback != null) {
                    osdkCallback.deviceSocketLost();
                }
                break;
            case 4:
                onDeviceDisconnected();
                if (osdkCallback != null) {
                    osdkCallback.deviceSocketLost();
                }
                break;
            default:
                break;
        }
    }

    private void handleSocketLost() {
        onDeviceDisconnected();
        if (osdkCallback != null) {
            osdkCallback.deviceSocketLost();
        }
    }

    private void handleSocketLostRetry() {
        onDeviceDisconnected();
        if (osdkCallback != null) {
            osdkCallback.deviceSocketLost();
        }
    }

    private void onSocketConnected() {
        if (osdkCallback != null) {
            osdkCallback.deviceSocketConnect();
        }
    }

    /**
     * compareAndSet lets only the call that moves the flag from true to false request a stop;
     * repeated disconnect events do nothing further.
     */
    final void onDeviceDisconnected() {
        if (deviceConnected.compareAndSet(true, false)) {
            stopRecording();
        }
    }

    /**
     * Reads the whole asset into a buffer sized by available() and passes it to the core's asset
     * loader; loader errors propagate to the caller.
     */
    private void loadAssetFile(String assetName)
            throws InvalidDataException, UnsupportedDataException, IOException {
        InputStream is = core.context.getAssets().open(assetName);
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();
        core.assetLoader.load(assetName, buffer);
    }

    private void setLogEnabled(boolean enabled) {
        this.core.setLogEnabled(enabled);
    }

    /**
     * Pauses the stream, waits 200 ms, writes the switch, waits 200 ms and resumes, so the calling
     * thread blocks about 400 ms; an interrupt is printed and the sequence continues.
     */
    private void writeDeviceSwitch(boolean on) {
        DeviceConnection connection = ecgController.connection;
        if (connection != null && connection.isOpen()) {
            // 暂停数据流后写入开关状态，再恢复数据流
            connection.pauseStream();
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            connection.setSwitch(on);
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            connection.resumeStream();
        }
    }

    static boolean isEmptyText(String text) {
        return TextUtils.isEmpty(text);
    }

    private int getSamplesPerSecond() {
        return samplesPerSecond;
    }

    /**
     * Created along with the instance, so it exists before init hands it to the player.
     */
    DisplayBufferPlayer.ListenerSet dataListener = new EcgListenerSet(this);

    /**
     * Same replay of stored credentials that init performs at its end.
     */
    private void autoLogin() {
        boolean autoLogin = userStore.isAutoLogin();
        if (autoLogin) {
            UserInfo previousUser = userStore.getUserInfo();
            if (!isEmptyText(previousUser.userName)
                    && !isEmptyText(previousUser.password)) {
                doLogin(previousUser.userName, previousUser.password, null, true);
            }
        }
    }

    private boolean hasAutoLoginInfo() {
        return userStore.isAutoLogin();
    }

    /**
     * Gives versionName followed by versionCode in parentheses, the same form initDeviceInfo
     * stores under "T06".
     */
    private String getVersionTag() {
        return versionName + "(" + versionCode + ")";
    }

    /**
     * Returns the change from the previous value as a rounded percentage and then remembers the
     * new value: after 80, a value of 100 gives round(20 / 80 * 100) = 25.
     */
    private int computePercent(int value) {
        int percent = 0;
        if (lastValue != -1F) {
            percent = Math.round((value - lastValue) / lastValue * 100F);
        }
        lastValue = value;

        return percent;
    }

    private String getRecordDir() {
        return recordDir;
    }

    /**
     * Same storage choice and directory layout as in init; needs context and packageName already
     * set.
     */
    private void initRecordDir() {
        String sdCardPath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            sdCardPath = context.getCacheDir().getAbsolutePath();
        }
        // 设置文件存放位置
        recordDir = sdCardPath + "/ecgvendor/osdk/" + packageName;
        File dirFile = new File(recordDir);
        if (!dirFile.exists()) dirFile.mkdirs();
    }

    /**
     * Repeats init's setup after its one-time guard, reusing the existing database, user store and
     * client, so init must have run before this.
     */
    private void reloadEnvironment() {
        initRecordDir();
        initDeviceInfo();
        trimRecordList();
        UserInfo currentUser = userStore.getUserInfo();
        if (!TextUtils.isEmpty(currentUser.userName)
                && !TextUtils.isEmpty(currentUser.password)) {
            loggedIn.set(true);
        }
        recreateUploadWorker();
        autoLogin();
    }


    /**
     * sessionActive turns true before any check, even when this login then fails.
     */
    final void doLogin(String userName, String password, EcgOpenApiCallback.LoginCallback callback, boolean silent) {
        sessionActive.set(true);
        if (silent) {
            // In silent mode the caller's callback is replaced, so a silent call always has one.
            callback = new SilentLoginCallback(context);
        }
        // Empty credentials, or a non-silent call without a callback, clear the stored user and
        // mark the user as logged out; a callback, when present, gets the parameter error.
        if (TextUtils.isEmpty(userName)
                || TextUtils.isEmpty(password)
                || callback == null) {
            loggedIn.set(false);
            userStore.clear();
            if (callback != null) {
                callback.loginFailed(new LoginErr(ErrInfo.SYS_PARAM_MISSING_OR_FORMAT_ERR));
            }
            return;
        }

        if (!initialized.get()) {
            callback.loginFailed(new LoginErr(ErrInfo.SYS_OSDK_INIT_ERROR));
            return;
        }

        if (isNetworkAvailable()) {
            new Thread(new LoginTask(this, userName, password, callback, silent)).start();
        } else {
            // Offline, a silent login succeeds only for the stored user and password whose state
            // is "1".
            if (silent && isCurrentUser(userName, password)) {
                callback.loginOk();
            } else {
                callback.loginFailed(new LoginErr(ErrInfo.SYS_NETWORK_ERR));
            }
        }
    }


    /**
     * Restarts the sample and second counters without touching timerRunning.
     */
    void resetCounters() {
        sampleCount = 0;
        secondCount = 0;
    }

    private boolean isRecording() {
        return recording.get();
    }

    private static String getDemoDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/EcgSdkDemoTxt/";
    }

    private boolean isDeviceConnected() {
        return deviceConnected.get();
    }

    private boolean isDeviceOnline() {
        return ecgController.connection.isOpen();
    }

    private boolean isLoggedIn() {
        return loggedIn.get();
    }

    /**
     * Clears the stored user only when logged in; sessionActive is left as it is.
     */
    private void logoutIfLoggedIn() {
        if (loggedIn.get()) {
            loggedIn.set(false);
            userStore.clear();
        }
    }

    /**
     * Needs initBluetoothController to have created the scanner first; a device without an adapter
     * is left alone.
     */
    @SuppressLint("MissingPermission")
    private void enableBluetooth() {
        if (bluetoothController.adapter != null) {
            bluetoothController.adapter.enable();
        }
    }

    private void startBluetoothService() {
        bluetoothController.startScan();
    }

    private void stopBluetoothService() {
        bluetoothController.stopScan();
    }

    /**
     * Runs from init and reloadEnvironment once the database exists.
     */
    final void trimRecordList() {
        ArrayList<SessionRecord> recordList = recordDb.queryAll();
        int size = recordList.size();
        // Trimming starts at 500 rows, but exactly 500 marks nothing. With 520 rows the first 20,
        // in queryAll order, get uploadState 42. Rows are marked, not deleted.
        if (size >= 500) {
            int excess = size - 500;
            for (int i = 0; i < excess; i++) {
                SessionRecord item = recordList.get(i);
                item.uploadState = EcgUploader.STATE_FAILED;
                recordDb.update(item);
            }
        }
    }

    private int getConnectType() {
        return ecgController.connection.connectType;
    }

    private static void ensureDir(String path) {
        File dirFile = new File(path);
        if (!dirFile.exists()) dirFile.mkdirs();
    }

    private static void reloadCoreConfig() throws Exception {
        EcgSdkCore.reloadConfig();
    }

    /**
     * Returns null while no device is marked connected, without asking the connection.
     */
    private String getDeviceSerial() {
        if (deviceConnected.get()) {
            return ecgController.connection.getSerial();
        }
        return null;
    }

    /**
     * Applies the same conditions as the start check in startRecordInternal; a user id that is not
     * numeric text throws NumberFormatException.
     */
    private RecordConfig buildDeviceInfo(String userId) {
        if (deviceInfoBytes == null) {
            return null;
        }
        String deviceId = core.deviceId;
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(userId)) {
            return null;
        }
        RecordConfig info = new RecordConfig();
        info.deviceId = deviceId;
        info.directory = recordDir;
        info.userId = Long.parseLong(userId);
        info.deviceInfo = deviceInfoBytes;

        return info;
    }

    private Context getContext() {
        return context;
    }

    private String getAppId() {
        return appId;
    }

    private String getAppSecret() {
        return appSecret;
    }

    private String getPackageName() {
        return packageName;
    }

    private boolean hasUsbHost() {
        return context.getPackageManager().hasSystemFeature("android.hardware.usb.host");
    }


    /**
     * Releases the display player if one exists, closes the controller and marks the device
     * disconnected; an IOException from close propagates before the flag is cleared.
     */
    private void releaseResources() throws IOException {
        if (displayPlayer != null) {
            displayPlayer.release();
            displayPlayer = null;
        }
        ecgController.close();
        deviceConnected.set(false);
    }


    /**
     * Collects phone, system, app and SDK details into a keyed map and encodes it into
     * deviceInfoBytes, which startRecordInternal requires.
     */
    final void initDeviceInfo() {

        try {
            // A failed lookup is only printed and leaves the version fields as they were, so the
            // first failure stores "null(0)" under "T06".
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        HashMap map = new HashMap();
        map.put("T02", Build.MODEL); // PHONE MODEL

        map.put("T01", Build.MANUFACTURER);// PHONE MANUFACTURER

        map.put("T03", "Android");// OPERATING_SYSTEM TYPE

        map.put("T04", Build.VERSION.RELEASE);// SYSTEM VERSION

        map.put("T06", versionName + "(" + versionCode + ")"); // 软件版本

        map.put("T05", packageName); // PACKAGE_NAME 包名

        map.put("openSdk", EcgOpenApiHelper.getOsdkVer()); // SDK VERSION

        map.put("T07", String.valueOf(TestCallEcgActivity.ECG_getVersion())); // ECG VERSION

        // The encoded bytes replace any earlier ones, so calling this again refreshes them.
        deviceInfoBytes = DeviceInfoEncoder.encode(map);
    }

    /**
     * Stops any running worker before building a new one over the current directory, database,
     * store and client.
     */
    private void recreateUploadWorker() {
        if (uploadWorker != null) {
            uploadWorker.stop();
        }

        uploadWorker = new EcgUploader(recordDir, recordDb, userStore, registerClient);
        if (uploadWorker.running.compareAndSet(false, true)) {
            uploadWorker.worker = new Thread(uploadWorker.uploadTask, "upload");
            uploadWorker.worker.start();
        }
    }

    /**
     * Stops uploads, asks for any recording to stop and closes the controller; an IOException from
     * close propagates.
     */
    private void stopUploadWorker() throws IOException {

        if (uploadWorker != null) {
            uploadWorker.stop();
        }
        stopRecording();

        ecgController.close();
    }

    private static void releaseCore() {
        EcgSdkCore.release();
    }

    private boolean isBluetoothEnabled() {
        return core.bluetoothEnabled;
    }

    private boolean resumeStream() {
        return ecgController.connection.resumeStream();
    }

    /**
     * Attaches the player to the same source stream the recording writer reads and starts it.
     */
    private void startDisplay() {
        EcgRecorder recorder = ecgController.recorder;
        recorder.player.attach(recorder.source.stream);
        recorder.player.start();
    }

    /**
     * Builds a pending record for the user with a fresh UUID and zero heart rate and duration, and
     * returns the inserted row with its assigned id.
     */
    private SessionRecord createRecord(String userId) {
        SessionRecord record = new SessionRecord();
        record.id = "0";
        record.startTime = DateUtils.format(System.currentTimeMillis() + "", 1);
        record.userId = userId;
        record.uuid = UUID.randomUUID().toString();
        record.heartRate = "0";
        record.duration = "0";
        record.stage = EcgUploader.STATE_PENDING;
        record.deviceId = core.deviceId;

        return recordDb.insert(record);
    }

    private void stopCollecting() {
        ecgController.stop();
    }

    /**
     * Holds the same keys and values as initDeviceInfo but returns the map instead of encoding it.
     */
    private HashMap buildHeaders() {
        HashMap<String, String> map = new HashMap();
        map.put("T02", Build.MODEL);
        map.put("T01", Build.MANUFACTURER);
        map.put("T03", "Android");
        map.put("T04", Build.VERSION.RELEASE);
        map.put("T06", getVersionTag());
        map.put("T05", packageName);
        map.put("openSdk", EcgOpenApiHelper.getOsdkVer());
        map.put("T07", String.valueOf(TestCallEcgActivity.ECG_getVersion())); // ECG VERSION
        return map;
    }

    /**
     * Replaces any earlier scanner, installs bleListener on it and keeps the callback for scanner
     * events.
     */
    private BluetoothScannerBase initBluetoothController(EcgOpenApiCallback.BluetoothCallback cb) {
        bluetoothController = new BluetoothScanner(core.context);
        bluetoothController.listener = bleListener;
        bluetoothCallback = cb;
        return bluetoothController;
    }

    /**
     * Forwards the value unchanged to core.setConnectType, the same call init makes with 100000.
     */
    public final void setBluetoothTimeout(int connectType) {
        this.core.setConnectType(connectType);
    }

    /**
     * Returns false before init sets the context; otherwise true only when an active network
     * exists and is connected.
     */
    public final boolean isNetworkAvailable() {
        if (context != null) {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pauses the stream and waits before reading, then waits again and resumes; the calling thread
     * blocks up to 600 ms.
     */
    public final boolean readDeviceSwitch() {
        DeviceConnection connection = ecgController.connection;
        boolean result = false;
        if (connection != null && connection.isOpen()) {
            // 暂停数据流后读取开关状态，再恢复数据流
            connection.pauseStream();
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // When the connection is not ready for commands the read is skipped and false is
            // returned, the same as for a closed connection.
            if (connection.isCommandReady()) {
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                result = connection.readSwitch();
            }
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            connection.resumeStream();
        }
        return result;
    }

    /**
     * A user counts as active only when the stored state is exactly "1"; a null user or any other
     * state is inactive.
     */
    final boolean isUserActive() {
        UserInfo user = userStore.getUserInfo();
        return user != null && "1".equals(user.userState);
    }

    /**
     * Posts StopRecordTask to the main thread only while a recording is active, so calls while
     * idle do nothing.
     */
    public final synchronized void stopRecording() {
        if (recording.get()) {
            mainHandler.post(new StopRecordTask(this));
        }
    }
}
