package com.calnenex.device;

import android.content.Context;

import com.app.core.AppSettings;
import com.ecgcore.collect.EcgController;
import com.ecgcore.data.AssetLoader;
import com.ecgcore.link.UsbConnection;

/**
 * The SDK's hold on the device core: the device settings it keeps (how the device is linked, its
 * id once checked, the Bluetooth address last asked for, baseline rebuild) and the one controller.
 */
public final class EcgSdkCore {
    private static final EcgSdkCore INSTANCE = new EcgSdkCore();

    public Context context;
    /** The checked device's serial number, which records are made with. */
    public String deviceId;
    /** The Bluetooth address last asked to link with. */
    public String mac;
    /** 100000 dual Bluetooth, 400000 USB. */
    public int linkType;
    public boolean bluetoothEnabled;
    /** On unless the caller turns it off. */
    public boolean baseLineRebuild = true;
    public final AssetLoader assetLoader = new AssetLoader();

    private EcgSdkCore() {
    }

    public static EcgSdkCore getInstance() {
        return INSTANCE;
    }

    public static EcgController getController() {
        return EcgController.getInstance();
    }

    /** Links the device over Bluetooth (100000) or USB (400000) from now on. */
    public void setConnectType(int type) {
        linkType = type;
        bluetoothEnabled = type == 100000;
        getController().useLink(type, context);
    }

    public void setLogEnabled(boolean enabled) {
        getController().logEnabled = enabled;
    }

    public void setBaseLineRebuild(boolean rebuild) {
        baseLineRebuild = rebuild;
    }

    /** Plays the device's stream at the rate the device reports. */
    public static void reloadConfig() throws Exception {
        AppSettings.getInstance().displayRate = com.ecgcore.collect.AppSettings.current().sampleRate;
    }

    /** A USB device was plugged in: it is linked with when the link is USB. */
    public static void notifyUsbAttach() {
        if (getController().connection instanceof UsbConnection) {
            ((UsbConnection) getController().connection).attach();
        }
    }

    /** Ends the controller's recording, display and link. */
    public static void release() {
        getController().close();
    }
}
