/*
 * Builds fragments for the parent-center pages lazily and caches one per page index in a static
 * SparseArray. Repeated getPage calls with the same index return the same instance until
 * clearPages empties the cache.
 */
package com.jalnoren.plugin.parentcenter.factory;

import android.util.SparseArray;

import com.jalnoren.plugin.parentcenter.BaseFragment;
import com.jalnoren.plugin.parentcenter.babyinfo.AboutUsFragment;
import com.jalnoren.plugin.parentcenter.babyinfo.BabyInfoFragment;
import com.jalnoren.plugin.parentcenter.babyinfo.RestInfoFragment;
import com.jalnoren.plugin.parentcenter.babyinfo.WeiXinFragment;
import com.jalnoren.plugin.parentcenter.babyinfo.WelfareFragment;

public class PageFactory {

    static SparseArray<BaseFragment> pages;

    /**
     * 获得某一个页面
     *
     * @param type
     * @return
     */
    public static BaseFragment getPage(int type) {
        // The cache is created on the first request, not at class load.
        if (pages == null) {
            pages = new SparseArray<>();
        }
        BaseFragment page = pages.get(type);
        if (page == null) {
            // Indexes 0 to 4 pick a fragment. For any other index, page stays null, the null is
            // stored and returned, and each later call builds nothing again.
            switch (type) {
                case 0:
                    page = new WelfareFragment();
                    break;
                case 1:
                    page = new WeiXinFragment();
                    break;
                case 2:
                    page = new BabyInfoFragment();
                    break;
                case 3:
                    page = new RestInfoFragment();
                    break;
                case 4:
                    page = new AboutUsFragment();
                    break;

            }
            pages.put(type, page);
        }
        return page;
    }

    /** 清空所有页面 */
    public static void clearPages() {
        // Only the entries are removed and the array is kept, so the next getPage call creates
        // fresh fragments.
        if (pages != null) {
            pages.clear();
        }
    }
}
