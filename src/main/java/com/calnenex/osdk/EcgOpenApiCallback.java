package com.calnenex.osdk;

import android.bluetooth.BluetoothDevice;

import com.calnenex.osdk.beans.CollectErr;
import com.calnenex.osdk.beans.LoginErr;
import com.calnenex.osdk.beans.QueryErr;
import com.calnenex.osdk.beans.RegisterErr;
import com.calnenex.osdk.beans.ReplyErr;
import com.calnenex.osdk.beans.Report;
import com.calnenex.osdk.beans.SendErr;

/**
 * 心电SDK回调接口: what the SDK tells the caller's app, one interface a flow.
 */
public final class EcgOpenApiCallback {

    private EcgOpenApiCallback() {
    }

    /**
     * 设备连接、检测过程中的状态
     */
    public interface OsdkCallback {
        void devicePlugIn();

        void devicePlugOut();

        void deviceSocketConnect();

        void deviceSocketLost();

        /**
         * @param deviceInfo the phone and SDK information that goes with each record
         */
        void deviceReady(byte[] deviceInfo);

        void deviceNotReady(CollectErr err);
    }

    /**
     * 录制过程与结果
     */
    public interface RecordCallback {
        void startFailed(CollectErr err);

        void recordStart(String recordId);

        /**
         * @param seconds seconds recorded so far
         */
        void recordTime(int seconds);

        /**
         * @param ecg the live samples, scaled by the device's gain
         */
        void ecg(int[] ecg);

        void leadOff(boolean leadOff);

        void recordEnd(String recordId);

        /**
         * The summary of a finished record; null texts, 0 and -1 when there is none.
         *
         * @param averageHeartRate average heart rate, beats a minute
         * @param normalPercent    share of normal rhythm, as text
         * @param irregularPercent share of irregular rhythm, as text
         * @param category         overall category 1 to 3
         */
        void recordStatistics(String recordId, int averageHeartRate, String normalPercent,
                              String irregularPercent, int category);
    }

    /**
     * 蓝牙扫描
     */
    public interface BluetoothCallback {
        void discoveryStarted();

        void deviceFound(BluetoothDevice device, int rssi);

        void discoveryFinished();
    }

    public interface RegisterCallback {
        void registerOk();

        void registerFailed(RegisterErr err);
    }

    public interface LoginCallback {
        void loginOk();

        void loginFailed(LoginErr err);
    }

    public interface QueryCallback {
        void queryOk(Report report);

        void queryFailed(QueryErr err);
    }

    public interface ReplyCallback {
        void replyOk(Report report);

        void replyFailed(ReplyErr err);
    }

    public interface SendCallback {
        void sendOk(Report report);

        void sendFailed(SendErr err);
    }
}
