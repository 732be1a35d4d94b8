/*
 * Holds SDK-wide session settings in a lazily created singleton and routes commands to whichever
 * Connector the ConnectManager singleton currently holds. setMode chooses that connector: a new
 * BluetoothConnector, an AudioConnector built from the stored audio options and connect target, a
 * prepared and started SerialConnector, or the shared FileConnector kept in storeFlag. The static
 * helpers check connector.mode and the connector's runtime type before acting, so each does work
 * only when its matching connector is active. The flag setters write their field and then fire the
 * listener's onChanged through notifyChanged. setAudioOptions and setConnectTarget must run before
 * setMode(200000) for their values to reach the AudioConnector.
 */
package com.calnenex.sdk;

import android.content.Context;

import com.dallatec.audio.AudioModuleInfo;
import com.dallatec.audio.config.AudioParams;
import com.dallatec.audio.set.AudioSet;
import com.dallatec.connect.AudioConnector;
import com.dallatec.connect.BluetoothConnector;
import com.dallatec.connect.FileConnector;
import com.dallatec.connect.SerialConnector;
import com.dallatec.core.ConnectManager;
import com.dallatec.core.Connector;
import com.dallatec.data.error.DataException;
import com.dallatec.data.error.FormatException;
import com.dallatec.protocol.Protocol;
import com.dallatec.decode.EcgFrameCodec;
import com.calnenex.bluetooth.BluetoothScanner;
import com.calnenex.bluetooth.BluetoothScannerBase;
import com.calnenex.axis.ModeMixer;
import com.calnenex.process.AnalyzeLibrary;
import com.app.core.AppSettings;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import test.com.TestCallEcgActivity;

public final class EcgManager {
    public static boolean debugEnabled;
    /**
     * getSdkVersion repeats this same text as a literal on its second line, so the two have to be
     * changed together.
     */
    public static final String VERSION = "20170922（1.2.9b）";
    /**
     * Set by the first getInstance call and never reset in this class.
     */
    private static EcgManager instance;
    public Context context;
    public byte[] data;
    public String deviceName;
    public boolean enabled;
    public boolean filtering;
    public boolean paused;

    /**模式*/
    private int mode;
    public boolean running;
    public boolean saving;
    public TestCallEcgActivity.State state;
    public long startTime;
    /**
     * One FileConnector is created per EcgManager and kept. saveFile and loadAssetFile load into
     * it, and setMode(500000) installs this same instance as the active connector, so loading and
     * the file mode both work on one object.
     */
    public FileConnector storeFlag;
    /**
     * Written by connectBluetooth before any check, so it holds the last address passed even when
     * that call returned early.
     */
    public String mac;
    /**
     * address and connectType are set together by setConnectTarget and read only when an
     * AudioConnector is built in setMode(200000) or startSession.
     */
    public String address;
    public int connectType;
    /**
     * The three audio option fields are copied as primitives into the AudioConnector's current
     * AudioSet when it is built, so changing them later does not alter a connector that is already
     * installed.
     */
    private boolean audioFlag;
    private boolean audioEnabledFlag;
    private int audioMode;
    public boolean recording;
    public boolean audioEnabled;

    /**
     * The mode field starts at 200000, but no connector is installed here; ConnectManager keeps
     * whatever it held until setMode is called.
     */
    public EcgManager() {
        this.mode = 200000;
        this.deviceName = "";
        this.paused = false;
        this.filtering = true;
        this.running = false;
        this.saving = false;
        this.recording = false;
        this.enabled = true;
        this.audioEnabled = false;
        this.state = TestCallEcgActivity.State.NO;
        this.storeFlag = new FileConnector();
        this.mac = "";
        this.address = "";
        this.connectType = 0;
        this.audioFlag = true;
        this.audioEnabledFlag = true;
        this.audioMode = 0;
    }

    public static void disconnectDevice() throws IOException {
        ConnectManager.getInstance().disconnect();
    }

    public static ConnectManager getConnector() {
        return ConnectManager.getInstance();
    }

    /**
     * Delegates straight to the active connector, whatever its mode or type.
     */
    public static void setSensorEnabled(int sensorIndex, boolean enabled) {
        ConnectManager.getInstance().connector.setSensorEnabled(sensorIndex, enabled);
    }

    private void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    private void setContext(Context context) {
        // Keeps the application context, so the long-lived singleton does not hold on to the
        // caller's Activity or other short-lived context.
        this.context = context.getApplicationContext();
    }

    private void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Records the address in mac first, then returns silently unless the address is non-empty, the
     * active connector's mode is 100000 and it is a BluetoothConnector. Nothing is returned, so a
     * caller cannot tell which check stopped the call.
     */
    public void connectBluetooth(String address, int type) {
        this.mac = address;
        if (address == null || address.equals("")) {
            return;
        }
        Connector connector = ConnectManager.getInstance().connector;
        if (connector.mode != 100000) {
            return;
        }
        if (connector instanceof BluetoothConnector) {
            ((BluetoothConnector) connector).connect(address, type);
        }
    }

    public void saveFile(String filePath, byte[] content) throws IOException, FormatException, DataException {
        // Hands the bytes straight to the shared FileConnector; any IOException, FormatException
        // or DataException from load reaches the caller.
        this.storeFlag.load(filePath, content);
    }

    public void setState(TestCallEcgActivity.State state) {
        this.state = state;
        notifyChanged();
    }

    /**
     * Only stores the values; they take effect the next time setMode(200000) or startSession
     * builds an AudioConnector. setDefault ends up in the AudioSet's audio field and recordEnabled
     * in audioEnabled.
     */
    public void setAudioOptions(boolean setDefault, boolean recordEnabled, int audioMode) {
        this.audioFlag = setDefault;
        this.audioEnabledFlag = recordEnabled;
        this.audioMode = audioMode;
    }

    private void setData(byte[] data) {
        this.data = data;
    }

    public static float readValue(int bitMask) {
        return ConnectManager.getInstance().connector.readValue(bitMask);
    }

    /**
     * Applies the mode stored in AppSettings to the ModeMixer, then fires onInit; events.listener
     * must already be set, or the call throws.
     */
    public static void init() throws Exception {
        ModeMixer.getInstance().setMode(AppSettings.getInstance().mode);
        ConnectManager.getInstance().events.listener.onInit();
    }

    public void setConnectTarget(String address, int type) {
        this.address = address;
        this.connectType = type;
    }

    /**
     * Writes saving, which isSaving returns.
     */
    public void setSaving(boolean saving) {
        this.saving = saving;
        notifyChanged();
    }

    /**
     * Writes recording, which isRecording returns.
     */
    public void setRecording(boolean recording) {
        this.recording = recording;
        notifyChanged();
    }

    /**
     * Returns false unless the active connector is a BluetoothConnector in mode 100000, the text
     * passes Protocol.isValidText, any verification key is accepted and the encoded bytes pass
     * Protocol.isValidData; when all of these pass, the result is whatever protocol.send returns.
     */
    public static boolean sendMessage(String message) {
        Connector connector = ConnectManager.getInstance().connector;
        if (connector.mode != 100000) {
            return false;
        }
        if (connector instanceof BluetoothConnector) {
            BluetoothConnector driver = (BluetoothConnector) connector;
            if (!Protocol.isValidText(message)) {
                return false;
            }
            // The key is parsed and checked only when verification is on and a non-empty key is
            // stored; with a null or empty key, sending goes ahead.
            if (driver.verifyEnabled && driver.verifyKey != null && !driver.verifyKey.equals("")
                    && !BluetoothConnector.isKeyValid(BluetoothConnector.parseKey(driver.verifyKey))) {
                return false;
            }

            // getBytes uses the platform default charset, so for non-ASCII text the byte count can
            // differ from the character count that isValidText saw.
            byte[] data = message.getBytes();
            if (!Protocol.isValidData(data)) {
                return false;
            }
            // The payload is wrapped by EcgFrameCodec.buildFrame with the same command byte before
            // it is sent, so send receives the framed bytes, not the raw message.
            return driver.protocol.send((byte) 17, (byte) -1, EcgFrameCodec.buildFrame((byte) 17, data), Protocol.DEFAULT_OPTION);
        }
        return false;
    }

    private static void setAxisMode(int mode) {
        ModeMixer.getInstance().setMode(mode);
    }

    private void setAddress(String address) {
        this.address = address;
    }

    /**
     * Writes paused, which isPaused returns.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        notifyChanged();
    }

    /**
     * Lazily creates the single shared instance on first use; later calls return the same object.
     */
    public static EcgManager getInstance() {
        if (instance == null) {
            instance = new EcgManager();
        }
        return instance;
    }

    /**
     * The buffer length comes from in.available(), and readFully fills exactly that many bytes
     * before they go to the shared FileConnector. context must have been set through setContext
     * first, since the constructor leaves it null.
     */
    public void loadAssetFile(String fileName) throws IOException, FormatException, DataException {
        InputStream in = context.getAssets().open(fileName);
        byte[] contentBytes = new byte[in.available()];
        new DataInputStream(in).readFully(contentBytes);
        in.close();
        this.storeFlag.load(fileName, contentBytes);
    }

    /**
     * Writes filtering, which isFiltering returns.
     */
    public void setFiltering(boolean filtering) {
        this.filtering = filtering;
        notifyChanged();
    }

    /**
     * Returns true only after calling start on a SerialConnector that is active in mode 400000;
     * any other mode or connector type returns false without doing anything.
     */
    public static boolean startRecording() {
        Connector connector = ConnectManager.getInstance().connector;
        if (connector.mode != 400000) {
            return false;
        }
        if (connector instanceof SerialConnector) {
            ((SerialConnector) connector).start();
            return true;
        }
        return false;
    }

    private String getDeviceName() {
        return this.deviceName;
    }

    private long getStartTime() {
        return this.startTime;
    }

    public static String getFirmwareVersion() {
        return ConnectManager.getInstance().connector.getFirmwareVersion();
    }

    private boolean isEnabled() {
        return this.enabled;
    }

    private boolean isFiltering() {
        return this.filtering;
    }

    private boolean isPaused() {
        return this.paused;
    }

    private boolean isSaving() {
        return this.saving;
    }

    public static long getTimestamp() {
        return ConnectManager.getInstance().connector.getTimestamp();
    }

    private boolean isRecording() {
        return this.recording;
    }

    private TestCallEcgActivity.State getState() {
        return this.state;
    }

    /**
     * Calls onChanged on events.listener directly, so every setter that uses it needs that
     * listener to be non-null.
     */
    private static void notifyChanged() {
        ConnectManager.getInstance().events.listener.onChanged();
    }

    private String getMac() {
        return this.mac;
    }

    /**
     * Reports not ready only when a SerialConnector is active in mode 400000 and its transport
     * reader has a stored error; every other mode or connector type counts as ready.
     */
    private static boolean isConnectionReady() {
        Connector connector = ConnectManager.getInstance().connector;
        if (connector.mode != 400000) {
            return true;
        }
        if (connector instanceof SerialConnector) {
            return ((SerialConnector) connector).transport.reader.getError() == null;
        }
        return true;
    }

    private BluetoothScannerBase createScanner() {
        return new BluetoothScanner(this.context);
    }

    private String getAddress() {
        return this.address;
    }

    private byte[] getData() {
        return this.data;
    }

    private Context getContext() {
        return this.context;
    }

    /**
     * Builds a multi-line report of a header line followed by a version line for each component,
     * with no newline after the last entry. An AnalyzeLibrary is created only to read its version
     * and is released right after.
     */
    private static String getSdkVersion() {
        StringBuffer version = new StringBuffer();
        version.append("----acmecardio-ECG-SDK-----").append("\n");
        version.append("20170922（1.2.9b）").append("\n");
        version.append("----ecg-graphic-----").append("\n");
        version.append("v1-20170717").append("\n");
        version.append("----filter-----").append("\n");
        version.append(TestCallEcgActivity.ECG_getVersion()).append("\n");
        version.append("----ecg-acc—analyze-----").append("\n");
        version.append("sp:acmecardio(4.2.4)").append("\n");
        StringBuffer soVersion = new StringBuffer();
        soVersion.append("so:");
        AnalyzeLibrary analyzer = new AnalyzeLibrary();
        // Concatenating with an empty string turns whatever getVersion returns into text.
        soVersion.append("" + analyzer.getVersion());
        analyzer.release();
        version.append(soVersion.toString()).append("\n");
        version.append("-----file-----").append("\n");
        version.append("20161010T2101(1.0.3)").append("\n");
        version.append("-----audio-----").append("\n");
        version.append(AudioModuleInfo.NAME + "(" + AudioModuleInfo.VERSION + ")").append("\n");
        version.append("-----bluetooth-----").append("\n");
        version.append("DUAL 20170503T1353 v1(1.2)").append("\n");
        version.append("-----usb-----").append("\n");
        version.append("20170701T1044(3.0)").append("\n");
        version.append("-----protocol-----").append("\n");
        version.append("20161103(1.7.1)").append("\n");
        version.append("-----report-----").append("\n");
        version.append("20170830（1.1）");
        return version.toString();
    }

    /**
     * Same effect as setMode(100000) but leaves the mode field unchanged.
     */
    private static void useBluetoothConnector() {
        ConnectManager.getInstance().setConnector(new BluetoothConnector());
    }

    private void startStream() {
        ConnectManager.getInstance().setConnector(this.storeFlag);
    }

    /**
     * Calls prepare before installing the connector and start after it, in the same order as
     * setMode(400000), without updating the mode field.
     */
    private static void startSerialConnector() {
        ConnectManager manager = ConnectManager.getInstance();
        SerialConnector driver = new SerialConnector();
        driver.prepare();
        manager.setConnector(driver);
        driver.start();
    }

    /**
     * Builds the same AudioConnector as setMode(200000): a fresh default AudioSet overwritten with
     * the stored audio options, then the stored connect target. The mode field is left unchanged.
     */
    private void startSession() {
        ConnectManager manager = ConnectManager.getInstance();
        AudioConnector audioConnector = new AudioConnector();
        AudioParams audioSet = audioConnector.audioParams;
        audioSet.current = AudioSet.getDefault();
        audioSet.current.audio = this.audioFlag;
        audioSet.current.audioEnabled = this.audioEnabledFlag;
        audioSet.current.audioMode = this.audioMode;
        audioConnector.setConnectTarget(this.connectType, this.address);
        manager.setConnector(audioConnector);
    }

    /**
     * 设置连接模式
     */
    public final void setMode(int mode) {
        // The new mode is stored first, then the active connector is replaced. An unknown value is
        // still stored, but the current connector stays in place.
        this.mode = mode;
        AudioConnector audioConnector;
        SerialConnector driver;
        switch (this.mode) {
            case 100000:
                ConnectManager.getInstance().setConnector(new BluetoothConnector());
                return;
            case 200000:
                audioConnector = new AudioConnector();
                AudioParams audioSet = audioConnector.audioParams;
                audioSet.current = AudioSet.getDefault();
                audioSet.current.audio = this.audioFlag;
                audioSet.current.audioEnabled = this.audioEnabledFlag;
                audioSet.current.audioMode = this.audioMode;
                audioConnector.setConnectTarget(this.connectType, this.address);
                ConnectManager.getInstance().setConnector(audioConnector);
                return;
            case 400000:
                // prepare runs before the connector is installed and start only after, so start
                // begins on a connector that ConnectManager already holds.
                driver = new SerialConnector();
                driver.prepare();
                ConnectManager.getInstance().setConnector(driver);
                driver.start();
                return;
            case 500000:
                // Installs the shared instance rather than a new one, so it is the same object
                // that saveFile and loadAssetFile load into.
                ConnectManager.getInstance().setConnector(this.storeFlag);
                return;
            default:
                return;
        }
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyChanged();
    }
}
