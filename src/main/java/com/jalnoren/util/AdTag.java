package com.jalnoren.util;

/**
 * 广告标签
 */
public class AdTag {

    /**
     * 广告类型对应的日志标签（与各加载器的 logTag 相同）
     */
    public static String getTag(int type) {
        switch (type) {
            case 1:
                return "开屏";
            case 2:
                return "退屏";
            case 3:
                return "插屏";
            case 4:
                return "左下角";
            case 9:
                return "解锁";
            case 10:
                return "休息";
            case 11:
                return "产品定制";
            default:
                return "广告" + type;
        }
    }
}
