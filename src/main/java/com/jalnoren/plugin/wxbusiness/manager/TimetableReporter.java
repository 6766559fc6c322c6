/*
 * Copies five timetable fields into the KeychainStore singleton under fixed keys, storing the
 * status as isOpen, the getup time as wakeTime and the use time as restTime_new. One shared
 * instance comes from the holder class.
 */
package com.jalnoren.plugin.wxbusiness.manager;

import com.jalnoren.util.KeychainStore;
import com.jalnoren.plugin.parentcenter.bean.BabyinfoBean;

/**
 * Saves the timetable settings into the keychain store.
 */
public class TimetableReporter {

    public static TimetableReporter getInstance() {
        return SingletonHolder.instance;
    }

    public void saveTimetable(BabyinfoBean.TimetableData data) {
        // A put that throws stops the later puts but keeps the earlier ones; a null data is caught
        // here too, and the exception is only printed.
        try {
            KeychainStore.getInstance().put("isOpen", data.getStatus());
            KeychainStore.getInstance().put("sleepTime", data.getSleepTime());
            KeychainStore.getInstance().put("wakeTime", data.getGetupTime());
            KeychainStore.getInstance().put("restTime_new", data.getUseTime());
            KeychainStore.getInstance().put("timetable_updatetime",
                    data.getTimetableUpdatetime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class SingletonHolder {
        private static final TimetableReporter instance = new TimetableReporter();
    }

}
