/*
 * Supplies the server base addresses and the chat host by reading keys from the bundled assets
 * file config.properties, loading it once and answering later lookups from memory.
 */
package com.telvitra.jhzdoctor.common;

import com.telvitra.jhzdoctor.base.MyApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 服务器地址，读自 assets/config.properties
 */
public class Constant {

    private static Properties properties;

    /**
     * Synchronized so two threads cannot load the file at once; if opening or reading fails, the
     * IOException is wrapped in a RuntimeException and the cache stays null, so the next call
     * tries again.
     */
    private static synchronized String get(String key) {
        if (properties == null) {
            Properties p = new Properties();
            try {
                InputStream in = MyApplication.getContext().getAssets().open("config.properties");
                try {
                    p.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new RuntimeException("config.properties", e);
            }
            properties = p;
        }
        // A key absent from the file gives null rather than an exception.
        return properties.getProperty(key);
    }

    public static String getBasePHPURL() {
        return get("php_url");
    }

    public static String getBaseCHATPHPURL() {
        return get("chat_php_url");
    }

    public static String getBaseJavaURL() {
        return get("java_url");
    }

    public static String getXmppHost() {
        return get("xmpp_host");
    }
}
