/*
 * Routes messages to the EcgManager on the thread of this handler's Looper: what codes 1001 to
 * 1004 select socket events, device plug changes, device status and new settings, and any other
 * code is dropped.
 */
package com.calnenex.osdk;

import android.os.Handler;
import android.os.Message;

import com.ecgcore.collect.AppSettings;

final class EcgHandler extends Handler {
    final EcgManager manager;

    EcgHandler(EcgManager manager) {
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1001:
                this.manager.handleSocketEvent(message.arg1);
                return;
            case 1002:
                this.manager.handleDevicePlug(message.arg1);
                return;
            case 1003:
                this.manager.onDeviceStatus(message.arg1, message.arg2);
                return;
            case 1004:
                // obj must be an AppSettings or the cast throws.
                this.manager.applyConfig((AppSettings) message.obj);
                return;
            default:
                return;
        }
    }
}
