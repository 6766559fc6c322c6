/*
 * Builds the baby rest-schedule screen: an on/off switch, wake-up and bedtime bars, four
 * rest-length tiles, and a hidden picker with a 3-by-3 grid of times. findViews fetches the views
 * and reads the saved switch state, bindListeners wires click handlers to them, and initData lays
 * everything out; initData must run after findViews because it uses the fetched views and builds
 * timeLayouts. Choices are saved in KeychainStore under "isOpen", "wakeTime", "sleepTime" and
 * "restTime_new", and every change also stamps "timetable_updatetime". Tapping a bar opens the
 * picker in a mode, and confirming writes the chosen time and turns the switch on.
 */
package com.jalnoren.plugin.parentcenter.babyinfo;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.plugin.parentcenter.BaseFragment;
import com.jalnoren.plugin.parentcenter.R;
import com.jalnoren.plugin.parentcenter.RestConfig;
import com.jalnoren.plugin.parentcenter.manager.ScreenLayout;
import com.jalnoren.plugin.parentcenter.widget.BBTextView;
import com.jalnoren.util.DeviceUtils;
import com.jalnoren.util.KeychainStore;
import com.jalnoren.util.Logger;

import java.util.ArrayList;
import java.util.List;

//宝宝作息时间fragment
public class RestInfoFragment extends BaseFragment {
    private ImageView topTag;//顶部标记
    private TextView switchExplain;//开关的说明文字

    private ImageView switchFlag;//开关滑块
    private ImageView switchIcon;//开关图标背景图
    private RelativeLayout wakeLayout;//起床时间bar
    private ImageView wakeArrow;//起床时间指示箭头
    private TextView wakeText;//起床文字
    private TextView wakeData;//起床时间

    private RelativeLayout sleepLayout;//睡觉时间bar
    private ImageView sleepArrow;//睡觉指示箭头
    private TextView sleepText;//睡觉文字
    private TextView sleepData;//睡觉data

    private TextView line;//分割线

    private ImageView bottomTag;//底部标记
    private TextView timeText;//时间文字

    private RelativeLayout time15Layout;
    private RelativeLayout time30Layout;
    private RelativeLayout time45Layout;
    private RelativeLayout time60Layout;
    /**
     * Built in layoutTimeLayouts in the order 15, 30, 45, 60, so a list index matches the same
     * index of RestConfig.restTimeValues. It is null until initData runs, so restoreSelectedTime
     * and saveRestTime depend on that order.
     */
    private List<RelativeLayout> timeLayouts;
    private TextView bottomText;
    /**
     * Half of ScreenLayout.topOffset; the common base for the vertical margins of the lower
     * section (bottom tag, time label, tiles and bottom text).
     */
    private int baseOffset;
    private TextView time15Text;
    private TextView time30Text;
    private TextView time45Text;
    private TextView time60Text;
    /**
     * Switch state as stored: "-1" means off and "1" means on, and "-1" is the default when
     * nothing is saved. Other strings leave the switch as laid out, because updateSwitchState and
     * toggleSwitch act only on these two.
     */
    private String openState;

    private RelativeLayout markLayout;
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView changeTitle;
    private RelativeLayout changeTimeLayout;
    private RelativeLayout changeDataLayout;

    private BBTextView time1;
    private BBTextView time2;
    private BBTextView time3;
    private BBTextView time4;
    private BBTextView time5;
    private BBTextView time6;
    private BBTextView time7;
    private BBTextView time8;
    private BBTextView time9;

    private List<BBTextView> timeButtons;//时间button队列

    /**
     * Which picker is open: 0 for wake-up time, 1 for bedtime. Set by openPicker and read by
     * updateTitle, updateTimeButtons and saveSelectedTime.
     */
    private int mode;
    /**
     * Index into timeButtons of the grid button tapped since the picker opened, or -1 when none
     * was tapped; confirmSettings saves a time only when it is not -1.
     */
    private int selectedIndex;
    private TextView changeLine;

    @Override
    protected void findViews() {

        // Read here, before initData calls updateSwitchState, so the switch is drawn in its saved
        // position.
        openState = KeychainStore.getInstance().getOrDefault("isOpen", "-1");

        baseOffset = ScreenLayout.topOffset / 2;
        topTag = (ImageView) findView(R.id.iv_tag_top);
        switchExplain = (TextView) findView(R.id.tv_switch_explain);
        switchFlag = (ImageView) findView(R.id.iv_switch_flag);
        //开关
        switchIcon = (ImageView) findView(R.id.iv_switch);

        //起床时间模块
        wakeLayout = (RelativeLayout) findView(R.id.rl_wake);//起床时间bar
        wakeArrow = (ImageView) findView(R.id.iv_wake_arrow);//起床时间指示箭头
        wakeText = (TextView) findView(R.id.tv_wake);//起床文字
        wakeData = (TextView) findView(R.id.tv_wake_data);//起床时间

        //睡觉时间模块
        sleepLayout = (RelativeLayout) findView(R.id.rl_sleep);//睡觉时间bar
        sleepArrow = (ImageView) findView(R.id.iv_sleep_arrow);//睡觉指示箭头
        sleepText = (TextView) findView(R.id.tv_sleep);//睡觉文字
        sleepData = (TextView) findView(R.id.tv_sleep_data);//睡觉data

        line = (TextView) findView(R.id.tv_line);//分割线
        bottomTag = (ImageView) findView(R.id.iv_tag_bottom);
        timeText = (TextView) findView(R.id.tv_time_text);//时间文字

        time15Layout = (RelativeLayout) findView(R.id.rl_time_15);
        time30Layout = (RelativeLayout) findView(R.id.rl_time_30);
        time45Layout = (RelativeLayout) findView(R.id.rl_time_45);
        time60Layout = (RelativeLayout) findView(R.id.rl_time_60);

        time15Text = (TextView) findView(R.id.tv_time_15);
        time30Text = (TextView) findView(R.id.tv_time_30);
        time45Text = (TextView) findView(R.id.tv_time_45);
        time60Text = (TextView) findView(R.id.tv_time_60);

        bottomText = (TextView) findView(R.id.tv_text_bottom);
        // The picker views are fetched and placed here as well, so every field the listeners and
        // initData touch is set once findViews returns.
        initTimeButtons();
    }

    private void initTimeButtons() {
        markLayout = (RelativeLayout) findView(R.id.ly_mark_rest);
        changeTimeLayout = (RelativeLayout) findView(R.id.ly_change_time);
        cancelButton = (TextView) findView(R.id.tv_cancel_rest);
        confirmButton = (TextView) findView(R.id.tv_confirm_rest);
        changeTitle = (TextView) findView(R.id.tv_change_title_rest);
        changeDataLayout = (RelativeLayout) findView(R.id.ly_change_data_rest);

        timeButtons = new ArrayList<>();

        //时间9宫格
        time1 = (BBTextView) findView(R.id.tv_time1);
        time2 = (BBTextView) findView(R.id.tv_time2);
        time3 = (BBTextView) findView(R.id.tv_time3);
        time4 = (BBTextView) findView(R.id.tv_time4);
        time5 = (BBTextView) findView(R.id.tv_time5);
        time6 = (BBTextView) findView(R.id.tv_time6);
        time7 = (BBTextView) findView(R.id.tv_time7);
        time8 = (BBTextView) findView(R.id.tv_time8);
        time9 = (BBTextView) findView(R.id.tv_time9);

        timeButtons.add(time1);
        timeButtons.add(time2);
        timeButtons.add(time3);
        timeButtons.add(time4);
        timeButtons.add(time5);
        timeButtons.add(time6);
        timeButtons.add(time7);
        timeButtons.add(time8);
        timeButtons.add(time9);

        //每行三个，按行排列时间button
        int index = 0;
        // Nine buttons divided by 3 gives 3 rows of 3. The left margin is 215 + j*379, so columns
        // sit at 215, 594 and 973; the top margin is 40 + i*106, so rows sit at 40, 146 and 252;
        // each button is 300 by 70.
        for (int i = 0; i < timeButtons.size() / 3; i++) {
            for (int j = 0; j < 3; j++) {
                ScreenLayout.getInstance().setSizeWithMargins(timeButtons.get(index), 300, 70, 215 + j * 200 + j * 179, 40 + i * 66 + i * 40);
                // Labels start as the wake-up options, and updateTimeButtons relabels them by mode
                // whenever the picker opens. The options are string resource ids, since findIndex
                // resolves them through DeviceUtils.getString.
                timeButtons.get(index).setText(RestConfig.wakeTimeOptions[index]);
                timeButtons.get(index).setOnClickListener(new ClickListener());
                index++;
            }
        }

    }

    @Override
    protected void bindListeners() {

        switchFlag.setOnClickListener(new ClickListener());
        switchIcon.setOnClickListener(new ClickListener());
        wakeLayout.setOnClickListener(new ClickListener());
        sleepLayout.setOnClickListener(new ClickListener());
        confirmButton.setOnClickListener(new ClickListener());
        cancelButton.setOnClickListener(new ClickListener());
        markLayout.setOnClickListener(new ClickListener());
    }

    @Override
    protected void initData() {
        layoutTopTag();
        layoutSwitchExplain();
        layoutSwitchIcon();
        layoutSwitchFlag();
        layoutWakeSection();
        layoutSleepSection();

        // Must follow layoutSwitchFlag: showSwitchOff moves the flag to left margin 1041, and
        // running it first would let layoutSwitchFlag put the flag back at 1110. It also recolours
        // wakeData and sleepData, which the section layouts above have just set up.
        updateSwitchState();

        layoutLine();
        layoutBottomTag();

        layoutTimeText();
        // Also restores the highlighted tile from storage, so it relies on the time views fetched
        // in findViews.
        layoutTimeLayouts();
        layoutBottomText();

        initLayouts();
    }

    private void layoutBottomText() {
        // 6 + 62 + 46 + 39 + 45 + 196 adds up to 394. With baseOffset 100 and bottomPadding 20,
        // the text sits 514 down, below the 196-tall tiles.
        int offset = baseOffset + 6 + 62 + 46 + 39 + 45 + 196 + ScreenLayout.bottomPadding;

        ScreenLayout.getInstance().setSizeWithMargins(bottomText, 880, 50, 0, offset);
        bottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenLayout.scale * 30f);
    }

    private void layoutChangeTitle() {
        changeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenLayout.scale * 60f);
    }

    private void layoutWakeSection() {
        // bottomPadding / 3 * 2 divides as integers first: a padding of 100 gives 33 * 2 = 66, so
        // the bar sits at 250. The sleep bar below adds the full padding instead.
        ScreenLayout.getInstance().setSizeWithMargins(wakeLayout, 821, 100, 350, 184 + ScreenLayout.bottomPadding / 3 * 2);
        layoutWakeText();
        layoutWakeData();
        layoutWakeArrow();
    }

    private void layoutWakeText() {
        ScreenLayout.getInstance().setSizeWithMargins(wakeText, 200, 60, 34, 20);
        wakeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenLayout.scale * 48f);
    }

    private void layoutSleepSection() {
        ScreenLayout.getInstance().setSizeWithMargins(sleepLayout, 821, 100, 350, 327 + ScreenLayout.bottomPadding);
        layoutSleepText();
        layoutSleepData();
        layoutSleepArrow();

    }

    private void layoutSleepText() {
        ScreenLayout.getInstance().setSizeWithMargins(sleepText, 200, 60, 34, 20);
        sleepText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenLayout.scale * 48f);
    }

    private void layoutTimeText() {

        int offSet = baseOffset + 6 + 50;
        ScreenLayout.getInstance().setSizeWithMargins(timeText, 200, 60, 318, offSet);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenLayout.scale * 48f);
    }

    private void layoutTimeLayouts() {
        // 6 + 62 + 46 + 39 is 153. With baseOffset 100 and bottomPadding 30, the tiles sit at 100
        // + 153 + 20 = 273.
        int offset = baseOffset + 6 + 62 + 46 + 39 + ScreenLayout.bottomPadding / 3 * 2;
        timeLayouts = new ArrayList<>();
        timeLayouts.add(time15Layout);
        timeLayouts.add(time30Layout);
        timeLayouts.add(time45Layout);
        timeLayouts.add(time60Layout);

        for (int i = 0; i < timeLayouts.size(); i++) {
            // Tiles are 196 square, with left margins 307, 547, 787 and 1027, 240 apart. Each gets
            // a listener so that a tap saves its rest length.
            ScreenLayout.getInstance().setSizeWithMargins(timeLayouts.get(i), 196, 196, i * 240 + 307, offset);
            timeLayouts.get(i).setOnClickListener(new ClickListener());
        }
        resizeTimeTexts();
        // Runs after the list is filled, because selectTimeLayout walks timeLayouts.
        restoreSelectedTime();
    }

    private void layoutLine() {

        // Centres a 139-unit block vertically: a screen 1080 px tall at scale 1 gives (1080 - 139)
        // / 2 = 470 px, truncated to int.
        int margin = (int) ((App.getInstance().screenHeight - 139 * ScreenLayout.scale) / 2);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) line.getLayoutParams();
        // Height is 6 units scaled and cast down, so a scale of 0.5 gives 3 px.
        params.height = (int) (6 * ScreenLayout.scale);

        params.setMargins(0, margin, 0, 0);
        line.setLayoutParams(params);
    }

    private void layoutTopTag() {
        ScreenLayout.getInstance().setSizeWithMargins(topTag, 12, 46, 294, 67);
    }

    private void layoutBottomTag() {
        int offset = baseOffset + 6 + 62;
        ScreenLayout.getInstance().setSizeWithMargins(bottomTag, 12, 46, 294, offset);
    }

    private void layoutWakeArrow() {
        ScreenLayout.getInstance().applyLayout(wakeArrow, 24, 41, 763, 30, 0, 0);
    }

    private void layoutSleepArrow() {
        ScreenLayout.getInstance().applyLayout(sleepArrow, 24, 41, 763, 30, 0, 0);
    }

    private void layoutSwitchExplain() {
        ScreenLayout.getInstance().setSizeWithMargins(switchExplain, 630, 60, 318, 55);
        switchExplain.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenLayout.scale * 48f);
    }

    private void layoutSwitchFlag() {
        ScreenLayout.getInstance().setSizeWithMargins(switchFlag, 73, 73, 1110, 55);
    }

    private void layoutSwitchIcon() {
        ScreenLayout.getInstance().setSizeWithMargins(switchIcon, 142, 73, 1041, 55);
    }

    private void layoutSleepData() {
        ScreenLayout.getInstance().setSizeWithMargins(sleepData, 200, 60, 620, 20);
        // Falls back to "23:00" when nothing is saved; findIndex looks for this same string among
        // the sleep options when the picker opens.
        String sleepTime = KeychainStore.getInstance().getOrDefault("sleepTime", "23:00");
        sleepData.setText(sleepTime);
        sleepData.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenLayout.scale * 48f);
    }

    private void layoutWakeData() {
        ScreenLayout.getInstance().setSizeWithMargins(wakeData, 200, 60, 620, 20);
        // Falls back to "06:00"; updateTimeButtons reads the same key with the same default, so
        // the two must stay in step.
        String wakeTime = KeychainStore.getInstance().getOrDefault("wakeTime", "06:00");
        wakeData.setText(wakeTime);
        wakeData.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenLayout.scale * 48f);
    }

    private void resizeTimeTexts() {
        List<TextView> times = new ArrayList<>();
        times.add(time15Text);
        times.add(time30Text);
        times.add(time45Text);
        times.add(time60Text);

        for (int i = 0; i < times.size(); i++) {
            times.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenLayout.scale * 48f);
        }
    }

    class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Routes by view id; any id not matched by the named branches is treated as one of the
            // nine grid buttons.
            int id = v.getId();
            if (R.id.iv_switch == id) {
                toggleSwitch();
            } else if (R.id.iv_switch_flag == id) {
                toggleSwitch();
            } else if (R.id.rl_time_15 == id) {
                Logger.logError("time 15");
                // Indexes 0 to 3 of restTimeValues follow the tile order; saveRestTime stores the
                // value and re-highlights the tile.
                saveRestTime(RestConfig.restTimeValues[0]);
            } else if (R.id.rl_time_30 == id) {
                Logger.logError("time 30");

                saveRestTime(RestConfig.restTimeValues[1]);
            } else if (R.id.rl_time_45 == id) {
                Logger.logError("time 45");

                saveRestTime(RestConfig.restTimeValues[2]);
            } else if (R.id.rl_time_60 == id) {
                Logger.logError("time 60");

                saveRestTime(RestConfig.restTimeValues[3]);
            } else if (R.id.rl_wake == id) {
                // 0 opens the wake-up picker and 1 the bedtime picker, matching the mode checks in
                // updateTitle and updateTimeButtons.
                openPicker(0);
            } else if (R.id.rl_sleep == id) {
                openPicker(1);
            } else if (R.id.tv_cancel_rest == id) {
                hideTimePicker();
            } else if (R.id.tv_confirm_rest == id) {
                confirmSettings();
            } else if (R.id.ly_mark_rest == id) {
                // Tapping the dimmed overlay closes the picker like cancel and discards any grid
                // choice.
                hideTimePicker();
            } else {
                // Selects only the tapped button, clears the others and remembers its position;
                // selectedIndex is left unchanged if no button matches.
                for (int i = 0; i < timeButtons.size(); i++) {
                    timeButtons.get(i).setSelected(id == timeButtons.get(i).getId());
                    if (id == timeButtons.get(i).getId()) {
                        selectedIndex = i;
                    }
                }
            }
        }
    }

    private void confirmSettings() {
        // Confirming always turns the switch on and saves "1", even when no grid button was
        // tapped; in that case the saved time stays unchanged.
        saveUpdateTime();
        openState = "1";
        KeychainStore.getInstance().put("isOpen", openState);
        showSwitchOn();
        changeTimeLayout.setVisibility(View.INVISIBLE);
        markLayout.setVisibility(View.INVISIBLE);
        // openPicker set -1, so this skips writing when the user confirmed the highlighted stored
        // time without tapping a button.
        if (selectedIndex != -1) {
            saveSelectedTime();
        }
    }

    private void hideTimePicker() {
        changeTimeLayout.setVisibility(View.INVISIBLE);
        markLayout.setVisibility(View.INVISIBLE);
    }

    private void restoreSelectedTime() {
        // "15" is the fallback when nothing is saved; if the stored value matches no entry, no
        // tile's selection changes.
        String restTime = KeychainStore.getInstance().getOrDefault("restTime_new", "15");

        for (int i = 0; i < RestConfig.restTimeValues.length; i++) {
            if (RestConfig.restTimeValues[i].equals(restTime)) {
                selectTimeLayout(i);
            }
        }
    }

    private void openPicker(int mode) {
        // Reset so that a tap from an earlier opening of the picker cannot be saved on confirm.
        selectedIndex = -1;
        this.mode = mode;
        markLayout.setVisibility(View.VISIBLE);
        changeTimeLayout.setVisibility(View.VISIBLE);
        updateTitle();
        // Relabels and highlights only after the mode is set, since both depend on it.
        updateTimeButtons();
    }

    private void updateTimeButtons() {

        // Stays empty if mode is neither 0 nor 1.
        int[] timeOptions = new int[0];
        String wakeTime = KeychainStore.getInstance().getOrDefault("wakeTime", "06:00");
        String sleepTime = KeychainStore.getInstance().getOrDefault("sleepTime", "23:00");

        int index = 0;
        if (mode == 0) {
            timeOptions = RestConfig.wakeTimeOptions;
            // The stored time decides which button starts highlighted; that highlight does not set
            // selectedIndex.
            index = findIndex(timeOptions, wakeTime);
        } else if (1 == mode) {
            timeOptions = RestConfig.sleepTimeOptions;
            index = findIndex(timeOptions, sleepTime);
        }

        for (int i = 0; i < timeButtons.size(); i++) {
            timeButtons.get(i).setText(timeOptions[i]);
            timeButtons.get(i).setSelected(i == index);
        }
    }

    /**
     * Searches in order, comparing the resolved string of each option resource with the stored
     * time; returns 0 when nothing matches, so the first button is highlighted by default.
     */
    private int findIndex(int[] timeOptions, String time) {
        for (int i = 0; i < timeOptions.length; i++) {
            String timeOption = DeviceUtils.getString(timeOptions[i]);
            if (time.equals(timeOption)) {
                return i;
            }
        }
        return 0;
    }

    private void updateTitle() {
        if (mode == 0) {
            changeTitle.setText(R.string.wake_text);
        } else if (1 == mode) {
            changeTitle.setText(R.string.sleep_text);
        }
    }


    private void toggleSwitch() {

        // Flips between "-1" and "1"; any other value is kept as is but still written back and
        // stamped.
        if ("-1".equals(openState)) {
            openState = "1";
        } else if ("1".equals(openState)) {
            openState = "-1";
        }
        KeychainStore.getInstance().put("isOpen", openState);
        saveUpdateTime();
        updateSwitchState();
    }

    private void updateSwitchState() {
        if ("-1".equals(openState)) {
            showSwitchOff();
        } else if ("1".equals(openState)) {
            showSwitchOn();
        }
    }

    private void saveRestTime(String time) {
        KeychainStore.getInstance().put("restTime_new", time);
        saveUpdateTime();
        restoreSelectedTime();
    }

    private void saveUpdateTime() {
        // Seconds since the epoch as a decimal string; for example, 1234567 ms gives "1234".
        long time = System.currentTimeMillis() / 1000;
        KeychainStore.getInstance().put("timetable_updatetime", time + "");
    }

    private void showSwitchOn() {

        // In the on position the flag sits at left margin 1110, the right end of the 142-wide
        // switch that starts at 1041; showSwitchOff moves it to 1041.
        ScreenLayout.getInstance().setSizeWithMargins(switchFlag, 73, 73, 1110, 55);
        switchIcon.setImageResource(R.mipmap.iv_switch_open);
        wakeData.setTextColor(DeviceUtils.getResources().getColor(R.color.rest_switch_open));
        sleepData.setTextColor(DeviceUtils.getResources().getColor(R.color.rest_switch_open));
    }


    private void showSwitchOff() {
        ScreenLayout.getInstance().setSizeWithMargins(switchFlag, 73, 73, 1041, 55);
        switchIcon.setImageResource(R.mipmap.iv_switch_close);
        wakeData.setTextColor(DeviceUtils.getResources().getColor(R.color.rest_switch_explain));
        sleepData.setTextColor(DeviceUtils.getResources().getColor(R.color.rest_switch_explain));
    }

    private void initLayouts() {
        // Dims the overlay behind the picker to 60% opacity.
        markLayout.setAlpha(0.6f);
        hideChangeTime();
        styleCancel();
        layoutConfirm();
        layoutChangeTitle();
        layoutChangeLine();

    }

    private void styleCancel() {
        styleCancelView(cancelButton);
    }

    private void layoutConfirm() {
        styleConfirmView(confirmButton);
    }

    private void layoutChangeLine() {
        // Fetched here rather than in findViews, so changeLine is null until initData reaches this
        // step.
        changeLine = (TextView) findView(R.id.tv_change_line_rest);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) changeLine.getLayoutParams();
        params.height = (int) (6 * ScreenLayout.scale);

        // Sits 93 units below the top, scaled; for example, 93 px at scale 1.
        params.setMargins(0, (int) (93 * ScreenLayout.scale), 0, 0);
        changeLine.setLayoutParams(params);
    }

    private void hideChangeTime() {
        hideView(changeTimeLayout);
    }

    private void selectTimeLayout(int index) {
        for (int i = 0; i < timeLayouts.size(); i++) {
            timeLayouts.get(i).setSelected(i == index);
        }
    }

    private void saveSelectedTime() {
        if (mode == 0) {
            // Resolves the resource id to text, shows it on the bar and stores that text, which is
            // the form findIndex compares against next time.
            String wakeTime = DeviceUtils.getString(RestConfig.wakeTimeOptions[selectedIndex]);
            wakeData.setText(wakeTime);
            KeychainStore.getInstance().put("wakeTime", wakeTime);
        } else if (1 == mode) {
            String sleepTime = DeviceUtils.getString(RestConfig.sleepTimeOptions[selectedIndex]);
            sleepData.setText(sleepTime);
            KeychainStore.getInstance().put("sleepTime", sleepTime);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rest_info;
    }

    @Override
    public void refresh() {
    }


}
