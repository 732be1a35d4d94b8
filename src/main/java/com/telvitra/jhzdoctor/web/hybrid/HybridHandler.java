/*
 * Contract for named handlers that take a WebActivity and a task string and return a boolean.
 */
package com.telvitra.jhzdoctor.web.hybrid;

import com.telvitra.jhzdoctor.web.WebActivity;

/**
 * H5 任务处理者
 */
public interface HybridHandler {
    String getHandlerName();

    boolean handleTask(WebActivity webActivity, String task);
}
