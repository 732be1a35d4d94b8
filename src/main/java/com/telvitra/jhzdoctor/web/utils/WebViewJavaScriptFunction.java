/*
 * Single-method callback that is handed a string tag when invoked.
 */
package com.telvitra.jhzdoctor.web.utils;

public interface WebViewJavaScriptFunction{
    public void onJsFunctionCalled(String tag);

}
