/*
 * Registers under the name "custom_message_task" and accepts every task, returning true without
 * acting on it or using the stored activity.
 */
package com.telvitra.jhzdoctor.web.hybrid.imp;

import com.telvitra.jhzdoctor.web.WebActivity;
import com.telvitra.jhzdoctor.web.hybrid.HybridHandler;

public class CustomHandler implements HybridHandler {
    private WebActivity activity;

    public CustomHandler(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getHandlerName() {
        return "custom_message_task";
    }

    @Override
    public boolean handleTask(WebActivity webActivity, String task) {
        //增加其它的任务
        return true;
    }
}
