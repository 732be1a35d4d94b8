/*
 * Carries a numeric error or status code and an optional message; getMsg returns the message when
 * one was given and otherwise looks the code up in a fixed table of Chinese texts. The table
 * groups codes by range: 10001 to 10012 for the SYS_ constants below, the 20000s for device and
 * collection, the 30000s and 40000s for users, and the 50000s, 60000s and 70000s for sending,
 * querying and replying to reports. The send, query and reply tasks use some of these upper codes
 * as report statuses.
 */
package com.calnenex.osdk.beans;

import android.os.Parcel;

public class ErrInfo {
    public static final String NAME = "ErrInfo";
    /**
     * System-wide codes; the report tasks send SYS_SERVER_ERROR for a non-200 reply and
     * SYS_NETWORK_ERR when a request throws.
     */
    public static final int SYS_ACCOUNT_FROZEN = 10004;
    public static final int SYS_APP_AUTHORIZE_FAILED = 10003;
    public static final int SYS_NETWORK_ERR = 10008;
    public static final int SYS_NOT_LOGIN = 10009;
    public static final int SYS_OSDK_INIT_ERROR = 10001;
    public static final int SYS_PACKAGE_MISMATCH = 10005;
    public static final int SYS_PARAM_MISSING_OR_FORMAT_ERR = 10002;
    public static final int SYS_REPEAT_COMMIT = 10010;
    public static final int SYS_SERVER_ERROR = 10007;
    public static final int SYS_TOKEN_INVALIDATION = 10006;
    public static final int SYS_UNKNOWN_ERROR = 10011;
    public static final int SYS_USER_ABNORMAL_STATE = 10012;
    public String errMsg;
    public int code;

    protected ErrInfo(Parcel parcel) {
        this.errMsg = null;
    }

    public ErrInfo(int code) {
        this.errMsg = null;
        this.code = code;
    }

    /**
     * A null errMsg here behaves like the one-argument constructor, since getMsg then falls back
     * to the table.
     */
    public ErrInfo(int code, String errMsg) {
        this.errMsg = null;
        this.code = code;
        this.errMsg = errMsg;
    }

    public int getCode() {
        return this.code;
    }

    public String getMsg() {
        // An explicit message wins even when empty, e.g. new ErrInfo(10008, "").getMsg() returns
        // "" while new ErrInfo(10008).getMsg() returns the network-error text.
        if (this.errMsg != null) {
            return this.errMsg;
        }
        switch (this.code) {
            case 10001:
                return " OSDK 未初始化";
            case 10002:
                return "参数缺失 或 格式错误";
            case 10003:
                return "APPID APPSCRET 验证失败";
            case 10004:
                return "开发者账户冻结";
            case 10005:
                return "包名不匹配";
            case 10006:
                return "登录token失效";
            case 10007:
                return "服务器错误";
            case 10008:
                return "网络错误";
            case 10009:
                return "未登录,请登录";
            case 10010:
                return "重复提交";
            case 10011:
                return "未知错误";
            case 10012:
                return "账号状态异常";
            case 20001:
                return "设备序列号为空，需要联系示例科技";
            case 20002:
                return "设备没准备好";
            case 20003:
                return "设备未响应";
            case 20004:
                return "非SDK专属设备";
            case 20005:
                return "已经开始记录了";
            case 20006:
                return "记录参数错误";
            case 20007:
                return "连接失败";
            case 30001:
                return "用户已存在";
            case 40001:
                return "用户名或密码错误";
            case 40002:
                return "用户不存在";
            case 50001:
                return "用户信息为空";
            case 50002:
                return "文件不存在";
            case 50003:
                return "文件读取错误";
            case 50004:
                return "文件生成MD5失败";
            case 50005:
                return "文件格式不正确";
            case 50006:
                return "文件时长超过1分钟";
            case 50007:
                return "SDK暂不支持读图服务";
            case 50008:
                return "文件上传失败";
            case 50009:
                return "生成诊断信息失败";
            case 50010:
                return "发送报告失败";
            case 50011:
                return "发送成功";
            case 50012:
                return "已发送未回复";
            case 50013:
                return "已发送已回复";
            case 60001:
                return "无诊断ID";
            case 60002:
                return "报告不存在";
            case 60003:
                return "已发送未回复";
            case 60004:
                return "已发送已回复";
            case 60005:
                return "已过期";
            case 60006:
                return "查询失败";
            case 70001:
                return "无诊断ID";
            case 70002:
                return "无回复内容";
            case 70003:
                return "报告不存在";
            case 70004:
                return "非测试报告不可回复";
            case 70006:
                return "报告已被回复";
            case 70007:
                return "报告已过期";
            case 70008:
                return "回复失败";
            // Codes without an entry, including 0, yield an empty string.
            default:
                return "";
        }
    }

    /**
     * Changing the code changes getMsg's result only while no message is set.
     */
    public void setCode(int code) {
        this.code = code;
    }
}
