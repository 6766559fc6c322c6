/*
 * Base of the parent center pages. onCreateView inflates the page into rootView and then runs the
 * subclass hooks, so findView and findViewById only work from findViews onward. The hint helpers
 * hand off to the hosting ParentCenterActivity, and the styling helpers size views from
 * ScreenLayout.scale.
 */
package com.jalnoren.plugin.parentcenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnoren.plugin.parentcenter.activity.ParentCenterActivity;
import com.jalnoren.plugin.parentcenter.manager.ScreenLayout;

/**
 * 家长中心各页的基类。onCreateView inflates getLayoutId(), then calls findViews, bindListeners,
 * layoutViews, initData, refreshRows and loadData in that order.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Null until onCreateView runs, so findViewById before then throws NullPointerException.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        findViews();
        bindListeners();
        layoutViews();
        initData();
        refreshRows();
        loadData();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding calls a hook; becoming visible again calls none.
        if (hidden) {
            onHide();
        }
    }

    protected abstract int getLayoutId();

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    /**
     * T is unchecked. A wrong type fails with ClassCastException at the caller's assignment.
     */
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    protected void findViews() {
    }

    protected void bindListeners() {
    }

    protected void layoutViews() {
    }

    protected void initData() {
    }

    protected void refreshRows() {
    }

    protected void loadData() {
    }

    /** 重新加载：用户在流量提示上确认后由界面调用 */
    public void refresh() {
    }

    /** 页面被切走时调用 */
    public void onHide() {
    }

    /** 隐藏内容，显示无网络提示 */
    protected void showNoNetwork() {
        ((ParentCenterActivity) getActivity()).showNoNetworkHint();
    }

    /** 隐藏内容，显示使用流量的提示 */
    protected void showMobileNotice() {
        ((ParentCenterActivity) getActivity()).showMobileHint();
    }

    /** 修改框的取消按钮：左边距60，字号55（设计尺寸） */
    protected void styleCancelView(TextView view) {
        // The cast needs the view to sit in a RelativeLayout, otherwise it throws
        // ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Design sizes are multiplied by scale, and the margin is truncated to int: at scale 0.5
        // the margin is 30 px and the text 27.5 px.
        params.setMargins((int) (60 * ScreenLayout.scale), 0, 0, 0);
        view.setLayoutParams(params);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 55 * ScreenLayout.scale);
    }

    /** 修改框的确认按钮：右边距60，字号55（设计尺寸） */
    protected void styleConfirmView(TextView view) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(0, 0, (int) (60 * ScreenLayout.scale), 0);
        view.setLayoutParams(params);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 55 * ScreenLayout.scale);
    }

    /**
     * INVISIBLE keeps the view's space in the layout, unlike GONE.
     */
    protected void hideView(View view) {
        view.setVisibility(View.INVISIBLE);
    }
}
