package com.jalnoren.plugin.parentcenter.factory;

import android.support.b.f.k;

import com.jalnoren.plugin.parentcenter.BaseFragment;
import com.jalnoren.plugin.parentcenter.fragment.BackupFragment;
import com.jalnoren.plugin.parentcenter.fragment.GradualFragment;
import com.jalnoren.plugin.parentcenter.fragment.HomeFragment;
import com.jalnoren.plugin.parentcenter.fragment.ManageFragment;
import com.jalnoren.plugin.parentcenter.fragment.VipFragment;

/**
 * Each type is built at most once while pages holds it; clearPages is called on the next build.
 */
public class PageFactory {

    static k<BaseFragment> pages;

    /**
     * 获得某一个页面
     *
     * @param type
     * @return
     */
    public static BaseFragment getPage(int type) {
        // pages is created on first use, so calling clearPages before any getPage does nothing.
        if (pages == null) {
            pages = new k<>();
        }
        BaseFragment page = pages.do__3(type);
        if (page == null) {
            // Only types 0 to 4 build a page. Any other type leaves page null, and that null is
            // still handed to pages and returned.
            switch (type) {
                case 0:
                    page = new HomeFragment();
                    break;
                case 1:
                    page = new BackupFragment();
                    break;
                case 2:
                    page = new GradualFragment();
                    break;
                case 3:
                    page = new ManageFragment();
                    break;
                case 4:
                    page = new VipFragment();
                    break;

            }
            pages.if__3(type, page);
        }
        return page;
    }

    /** 清空所有页面 */
    public static void clearPages() {
        if (pages != null) {
            pages.for_();
        }
    }
}
