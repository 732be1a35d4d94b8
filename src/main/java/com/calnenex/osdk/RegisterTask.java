package com.calnenex.osdk;

import com.calnenex.osdk.beans.RegisterInfo;

/**
 * Runs manager.doRegister with the captured info and callback on whichever thread executes
 * this task.
 */
final class RegisterTask implements Runnable {
    final EcgOpenApiCallback.RegisterCallback callback;
    final EcgManager manager;
    final RegisterInfo info;

    RegisterTask(EcgManager manager, RegisterInfo registerInfo, EcgOpenApiCallback.RegisterCallback registerCallback) {
        this.manager = manager;
        this.info = registerInfo;
        this.callback = registerCallback;
    }

    @Override
    public final void run() {
        this.manager.doRegister(this.info, this.callback);
    }
}
