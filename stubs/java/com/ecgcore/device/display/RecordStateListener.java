/*
 * Stand-in for the ECG device core (com.ecgcore): the record writer's listener under the name
 * the display side knows it by.
 */
package com.ecgcore.device.display;

import com.ecgcore.collect.stream.DeviceEventListener;

public interface RecordStateListener extends DeviceEventListener {
}
