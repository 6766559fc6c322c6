/*
 * Copies four fields of a baby profile into the KeychainStore singleton under fixed keys. One
 * shared instance is created by the JVM when the holder class first loads.
 */
package com.jalnoren.plugin.wxbusiness.manager;

import com.jalnoren.util.KeychainStore;
import com.jalnoren.plugin.parentcenter.bean.BabyinfoBean;

/**
 * Saves the baby's profile data into the keychain store.
 */
public class BabyInfoReporter {

    public static BabyInfoReporter getInstance() {
        return SingletonHolder.instance;
    }

    public void saveBabyInfo(BabyinfoBean.BabyData data) {
        // The puts run in order, so if one throws, the keys already written stay and the rest are
        // skipped; a null data also lands here, and each exception is only printed.
        try {
            KeychainStore.getInstance().put("nickname", data.getNickname());
            KeychainStore.getInstance().put("PCData_Birthday", data.getBabyBirthday());
            KeychainStore.getInstance().put("PCData_Sex", data.getSex());
            KeychainStore.getInstance().put("baby_updatetime", data.getBabyUpdatetime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class SingletonHolder {
        private static final BabyInfoReporter instance = new BabyInfoReporter();
    }

}
