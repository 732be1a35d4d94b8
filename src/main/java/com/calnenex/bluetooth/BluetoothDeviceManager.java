/*
 * Routes outgoing strings and bytes to a single Bluetooth driver and relays that driver's
 * callbacks to the caller's listener. The manager passes itself to each driver as its callback, so
 * every driver event goes through the forwarding methods here. switchDriver builds or replaces the
 * driver by type before sending. Until a driver exists, sendString and sendBytes do nothing and
 * isRunning is false; release stops the driver and drops it.
 */
package com.calnenex.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.calnenex.bluetooth.classic.ClassicScanDriver;
import com.calnenex.bluetooth.le.LeScanDriver;

/**
 * Holds at most one driver. driverType is 0 for none, 1 or 3 for classic and 2 for LE. Driver
 * callbacks are passed on to listener.
 */
public final class BluetoothDeviceManager 
implements BluetoothCallback
{
  public ScanDriver driver;
  public int driverType = 0;
  public Context context;
  public BluetoothCallback listener;

  public BluetoothDeviceManager(Context context, BluetoothCallback callback)
  {
    // Keeps the application context, which outlives any single activity, for building drivers
    // later.
    this.context = context.getApplicationContext();
    this.listener = callback;
  }

  private void createDriver(int type)
  {
    // Types 1 and 3 share the classic driver but are stored as given; 0 or any unknown type
    // reports BT_ERROR_DEVICE_UNKNOWN_TYPE and releases the current driver.
    switch (type)
    {
    case 0:
      this.listener.onError(BluetoothCallback.ErrorCode.BT_ERROR_DEVICE_UNKNOWN_TYPE);
      release();
      break;
    case 1:
    case 3:
      this.driver = new ClassicScanDriver(this.context, this);
      this.driverType = type;
      break;
    case 2:
      this.driver = new LeScanDriver(this.context, this);
      this.driverType = type;
      break;
    default:
      this.listener.onError(BluetoothCallback.ErrorCode.BT_ERROR_DEVICE_UNKNOWN_TYPE);
      release();
    }
  }

  public final void sendString(String text)
  {
    if (this.driver != null)
      this.driver.sendString(text);
  }

  public final void switchDriver(String text, int type)
  {
    boolean recreate = false;
    if (this.driver == null)
    {
      recreate = true;
    }
    if ((!recreate) && (this.driverType == 0))
    {
      recreate = true;
    }
    // Types are compared as numbers, so moving from type 1 to type 3 rebuilds an identical classic
    // driver.
    if ((!recreate) && (this.driverType != type))
    {
      recreate = true;
    }

    if (recreate)
    {
      // The old driver is stopped before its replacement is made, so two drivers never run
      // together.
      release();
      switch (type)
      {
      case 1:
      case 3:
        this.driver = new ClassicScanDriver(this.context, this);
        this.driverType = type;
        break;
      case 2:
        this.driver = new LeScanDriver(this.context, this);
        this.driverType = type;
        break;
      default:
        this.listener.onError(BluetoothCallback.ErrorCode.BT_ERROR_DEVICE_UNKNOWN_TYPE);
        release();
      }
    }
    // After an unknown type the driver is null here, so the text is dropped once the error has
    // been reported.
    if (this.driver != null)
  	  this.driver.sendString(text);
    
  }

  public final void sendBytes(byte[] data)
  {
    if (this.driver != null)
      this.driver.sendBytes(data);
  }

  public final void release()
  {
    if (this.driver != null)
    {
      this.driver.stop();
      this.driver = null;
      // Resetting the type to 0 forces the next switchDriver to rebuild, even for the same type.
      this.driverType = 0;
    }
  }

  @Override
  public final void onDeviceFound(BluetoothDevice device)
  {
    this.listener.onDeviceFound(device);
  }

  @Override
  public final void onError(BluetoothCallback.ErrorCode code)
  {
    this.listener.onError(code);
  }

  @Override
  public final void onData(byte[] data, int length)
  {
    this.listener.onData(data, length);
  }

  @Override
  public final void onConnected()
  {
    this.listener.onConnected();
  }

  @Override
  public final void onDisconnected()
  {
    this.listener.onDisconnected();
  }

  @Override
  public final void onFinished()
  {
    this.listener.onFinished();
  }

  public final boolean isRunning()
  {
    if (this.driver == null)
      return false;

    return this.driver.isRunning();
  }
}
