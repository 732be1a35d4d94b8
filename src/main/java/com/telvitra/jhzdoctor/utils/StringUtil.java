/*
 * Builds random strings from the 62 letters and digits in CHARS, using java.util.Random.
 */
package com.telvitra.jhzdoctor.utils;

import java.util.Random;

/**
 * 字符串工具
 */
public class StringUtil {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * 生成指定长度的随机字母数字串
     */
    public static String getStringRandom(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        // A length of zero or less gives an empty string; each character is picked uniformly from
        // CHARS.
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
