/*
 * Finds a matching USB serial device, obtains permission, opens its first port and runs a
 * background thread that passes incoming bytes to a SerialListener. tryConnect registers the
 * receiver, checks for USB host support and asks for access to the first driver's device.
 * requestAccess either requests permission, whose result returns through UsbPermissionReceiver, or
 * opens the port directly. Results go out as Handler messages (MSG_OPENED, MSG_OPEN_FAILED,
 * MSG_CLOSED) and StateListener calls. readThread is the shared state: each successful open stops
 * any previous thread before starting a new one, and isOpen, write and close2 all act through it.
 */
package com.calnenex.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.util.Log;

import com.a.a.a.a.j;
import com.a.a.a.a.k;
import com.a.a.a.a.l;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class UsbSerialManager {

    private static final String TAG= "UsbSerial";

    public Context context;
    private PendingIntent permissionIntent;
    private BroadcastReceiver receiver;
    private UsbManager usbManager;
    /**
     * Filled once in the constructor with one vendor and product ID pair mapped to class e, and
     * handed to each l that newProber builds.
     */
    private com.a.a.a.a.f prober = null;
    /**
     * The package name plus a fixed suffix. The PendingIntent broadcasts it and
     * UsbPermissionReceiver compares against it, so both rely on this one field.
     */
    final String permissionAction;
    /**
     * Public and may be null; every message send checks it first.
     */
    public Handler handler;
    public ReadThread readThread = null;
    public SerialListener listener;
    public StateListener stateListener;



    public static final int BAUD_RATE = 115200;
    public static final int DATA_BITS = 3;

    public static final int TIMEOUT_MS = 5000;


    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;

    public static final int MSG_1 = 1;

    public static final int MSG_2 = 2;

    public static final int MSG_3 = 3;

    /** 串口已打开 */
    public static final int MSG_OPENED = 4;

    /** 打开失败 */
    public static final int MSG_OPEN_FAILED = 5;

    /** 串口已关闭 */
    public static final int MSG_CLOSED = 6;

    public static final int MSG_7 = 7;



    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;



    /**
     * 读线程，循环读取串口数据并交给数据监听
     */
    public final class ReadThread extends Thread {
        private k connection;
        /**
         * volatile so the loop in run sees the false written by stopReading on another thread
         * without locking.
         */
        volatile boolean running = false;

        /**
         * Sets running before start, so the loop does not exit on its first check; reading begins
         * as soon as the object is constructed.
         */
        public ReadThread(k connection) {
            this.connection = connection;
            running = true;
            start();
        }

        private boolean isRunning() {
            return running;
        }

        /**
         * Clears running before calling connection.b, so the loop ends after its current read; an
         * IOException from b is only logged.
         */
        public final synchronized void stopReading() {
            running = false;
            try {
                connection.b();
            } catch (IOException e) {
                Log.e(TAG, "close() of connect socket failed", e);
            }
        }

        /**
         * Synchronized on the thread object like stopReading, so a write and a stop never overlap.
         * Failures are logged, not thrown, so the caller gets no error.
         */
        public final synchronized void write(byte[] data) {
            try {
                connection.b(data,1000);
            } catch (IOException e) {
                Log.e(TAG, "Exception during write", e);
            }
        }

        @Override
        public final void run() {
            System.currentTimeMillis();

            // This buffer is reused on every pass. The listener gets the same array and must use
            // or copy the first count bytes before returning.
            byte[] buf = new byte[10240];
            int count = 0;
            while (running) {
                try {
                    // An IOException is printed and the loop goes on, so a failing read is retried
                    // on every pass until running is cleared.
                    count = connection.a(buf, 1000);
                    if (listener != null) {
                        listener.onData(buf, count);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * USB设备状态监听
     */
    public interface StateListener {
        /**
         * USB 设备已拔出
         */
        void onDisconnected();

        /**
         * 已找到USB设备
         */
        void onConnected();
    }

    /**
     * @param context context
     */
    public UsbSerialManager(Context context) {

        // The table has to be filled before any lookup, because findDrivers reaches it through
        // newProber.
        this.prober = new com.a.a.a.a.f();
        this.prober.a(1027, 24597, com.a.a.a.a.e.class);
        this.context = context.getApplicationContext();
        String packageName = this.context.getPackageName();
        this.permissionAction = packageName + ".UsbSerial.USB_PERMISSION";
        this.usbManager = (UsbManager) this.context.getSystemService("usb");
        // setPackage limits delivery to this app, and FLAG_MUTABLE lets the system add the device
        // and permission extras that UsbPermissionReceiver reads.
        this.permissionIntent = PendingIntent
                .getBroadcast(this.context, 0, new Intent(this.permissionAction).setPackage(packageName),
                        PendingIntent.FLAG_MUTABLE);
    }

    /**
     * 读取数据监听
     * @param listener
     */
    private void setListener(SerialListener listener) {
        this.listener = listener;
    }

    /**
     * USB状态监听
     * @param stateListener
     */
    private void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * 这里真正打开了USB
     * @param driver
     */
    private void openDriver(j driver) {
        // Opens the driver's device, then the first entry of its port list, which must not be
        // empty. A null connection or an IOException from port.a or port.c ends in notifyFailed.
        boolean success = false;
        UsbDeviceConnection connection = this.usbManager.openDevice(driver.a());
        if (connection == null) {
            this.notifyFailed();
        } else {
            List ports = driver.b();
            k port = (k) ports.get(0);
            try {
                port.a(connection);
                port.c();
                success = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            // MSG_OPENED is sent before any old read thread is stopped and the new one started.
            if (success) {
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_OPENED);
                }

                if (this.readThread != null) {
                    this.readThread.stopReading();
                    this.readThread = null;
                }

                this.readThread = new ReadThread(port);
            } else {
                this.notifyFailed();
            }
        }
    }

    /**
     * 为已打开的串口启动读线程
     * @param port
     */
    private void attachPort(k port) {
        // Stops any existing reader first, so only one thread reads a port at a time.
        if (this.readThread != null) {
            this.readThread.stopReading();
            this.readThread = null;
        }

        this.readThread = new ReadThread(port);
    }

    /**
     * 判断串口是否已经打开
     * @return true/false
     */
    public boolean isOpen() {
        // Turns false as soon as stopReading runs, even before the old thread has left its loop.
        return null != this.readThread && this.readThread.isRunning();
    }

    /**
     * 写数据
     * @param order 要写入的数据
     */
    private void write(byte[] order) {
        // With no read thread the data is dropped without any error.
        if (this.readThread != null) {
            this.readThread.write(order);
        }
    }

    /**
     * 关闭串口
     */
    public void close2() {
        // Sends MSG_CLOSED even when nothing was open, then unregisters the receiver, so the next
        // connection attempt has to register again, as tryConnect does.
        if (this.readThread != null) {
            this.readThread.stopReading();
            this.readThread = null;
        }

        if(handler != null) {
            handler.sendEmptyMessage(MSG_CLOSED);
        }
        this.unregisterReceiver();
    }

    /**
     * 注销广播接收器
     */
    private void unregisterReceiver() {
        // The null check makes repeated calls harmless; Context.unregisterReceiver throws for a
        // receiver that is not registered.
        if(this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    /**
     * 打开USB
     */
    public void tryConnect() {
        // Registration happens before the host-feature check, so an early failure here still
        // reaches notifyFailed, which unregisters it again.
        this.register();
        PackageManager packageManager = this.context.getPackageManager();
        if (!packageManager.hasSystemFeature("android.hardware.usb.host")) {
            this.notifyFailed();
        } else {
            List drivers = this.findDrivers();
            if (drivers == null) {
                this.notifyFailed();
            } else {
                if (this.stateListener != null) {
                    // Fired once a driver is found, before permission is granted or any port is
                    // opened.
                    this.stateListener.onConnected();
                }

                j driver = (j) drivers.get(0);
                this.requestAccess(driver.a());
            }

        }

    }

    /**
     * 申请授权，已有授权时打开串口
     * @param device
     */
    public void requestAccess(UsbDevice device) {
        // Without permission it only asks and returns; the result reaches UsbPermissionReceiver,
        // which calls this method again with the device once granted. With permission it runs
        // findDrivers again and opens the first driver's device, which need not be the device
        // passed in.
        if (!this.usbManager.hasPermission(device)) {
            this.usbManager.requestPermission(device, this.permissionIntent);
        } else {
            List drivers = this.findDrivers();
            if (drivers == null) {
                this.notifyFailed();
            } else {
                boolean success = false;
                j driver = (j) drivers.get(0);
                UsbDeviceConnection connection = this.usbManager.openDevice(driver.a());
                if (connection == null) {
                    this.notifyFailed();
                } else {
                    List ports = driver.b();
                    k port = (k) ports.get(0);
                    try {
                        port.a(connection);
                        port.c();
                        success = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (success) {
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_OPENED);
                        }

                        if (this.readThread != null) {
                            this.readThread.stopReading();
                            this.readThread = null;
                        }

                        this.readThread = new ReadThread(port);
                    } else {
                        this.notifyFailed();
                    }
                }

            }
        }
    }

    /**
     * 注册广播
     */
    public void register() {
        // Returns early when a receiver already exists, so repeated tryConnect calls register only
        // once. One receiver is registered under two filters, and a single unregisterReceiver
        // removes both.
        if (this.receiver != null) {
            return;
        }

        this.receiver = new UsbPermissionReceiver(this);
        IntentFilter filter = new IntentFilter(this.permissionAction);
        this.context.registerReceiver(this.receiver, filter);
        filter = new IntentFilter("android.hardware.usb.action.USB_DEVICE_DETACHED");
        this.context.registerReceiver(this.receiver, filter);
    }

    /**
     * 运行失败时调用：发送失败消息并注销广播
     */
    public void notifyFailed() {
        // Also called by UsbPermissionReceiver when permission is denied.
        if(this.handler != null) {
            this.handler.sendEmptyMessage(MSG_OPEN_FAILED);//连接失败
        }

        this.unregisterReceiver();
    }

    /**
     * 构造一个驱动探针
     * @return 驱动探针
     */
    private l newProber() {
        return new l(this.prober != null ? this.prober : l.a());
    }

    /**
     * 获取设备匹配表
     * @return 设备匹配表
     */
    private com.a.a.a.a.f getProber() {
        if(this.prober != null) {
            return this.prober;
        }
        return l.a();
    }

    /**
     * 系统是否支持 USB_Host
     * @return true/false
     */
    private boolean hasUsbHost() {
        PackageManager pm = this.context.getPackageManager();
        return pm.hasSystemFeature("android.hardware.usb.host");
    }

    /**
     * 设置消息处理器
     * @param handler handler
     */
    private void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 获取所有驱动
     * @return List
     */
    public List findDrivers() {
        // Turns an empty result into null, so callers test for null rather than empty; tryConnect
        // and requestAccess rely on this before calling get(0).
        l ps = this.newProber();
        List drivers = ps.a(this.usbManager);
        return drivers.isEmpty()?null:drivers;
    }

    /**
     * Probes every attached device with a new UsbDriverProber and its one built-in entry, not the
     * prober table; returns an empty list, never null, when nothing matches.
     */
    private static List listDevices(UsbManager manager) {
        ArrayList connectedDevices = new ArrayList();
        for (UsbDevice device : manager.getDeviceList().values()) {
            j driver = new UsbDriverProber().probe(device);
            if(driver != null) {
                connectedDevices.add(driver);
            }
        }
        return connectedDevices;
    }

    /**
     * Same lookup as UsbDriverProber.probe, reading its drivers list directly; types 0 and 1
     * correspond to TYPE_FTDI and TYPE_CDC_ACM there.
     */
    private static j findDriver(UsbDevice device) {
        UsbDriverProber driverProber = new UsbDriverProber();
        int pid = device.getProductId();
        int vid = device.getVendorId();
        for (UsbDeviceEntry entry : (ArrayList<UsbDeviceEntry>) driverProber.drivers) {
            if(entry.productId == pid && entry.vendorId == vid) {
                switch(entry.type) {
                    case 0:
                        return new com.a.a.a.a.e(device);
                    case 1:
                        return new com.a.a.a.a.a(device);
                }
            }
        }
        return null;
    }
}
