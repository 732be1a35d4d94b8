/*
 * UsbSerialManager registers this receiver for its own permission action and for device
 * detachment. A granted permission that carries a device goes back to requestAccess, and a denial
 * goes to notifyFailed. A detached device that UsbDriverProber recognizes closes an open port and
 * notifies the state listener.
 */
package com.calnenex.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;

/**
 * 监听USB授权结果和设备拔出
 */
final class UsbPermissionReceiver extends BroadcastReceiver {
    final UsbSerialManager manager;
    UsbPermissionReceiver(UsbSerialManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // A granted result without a device extra is ignored, and no failure is reported.
        if(this.manager.permissionAction.equals(action)) {
            synchronized(this) {
                UsbDevice device = intent.getParcelableExtra("device");
                if(intent.getBooleanExtra("permission", false)) {
                    if(device != null) {
                        this.manager.requestAccess(device);
                    }
                } else {
                    this.manager.notifyFailed();
                }

            }
        } else if("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action)) {
            UsbDevice device = intent.getParcelableExtra("device");
            // Only a detached device of the serial driver table closes the port.
            if(device != null && new UsbDriverProber().probe(device) != null) {
                //usb 断开连接
                if(this.manager.isOpen()) {
                    // close2 also unregisters this receiver, so no further permission or detach
                    // broadcasts arrive until register runs again.
                    this.manager.close2();
                }
                if(this.manager.stateListener != null ) {
                    // Called even when the port was not open.
                    this.manager.stateListener.onDisconnected();
                }
            }

        }
    }
}
