/*
 * Shows and edits a child's birthday and sex on a settings screen, and keeps both in
 * KeychainStore. refreshRows lays out two rows scaled by ScreenLayout.scale and fills their value
 * text from stored keys. Tapping a row sets editMode to 1 or 2 and opens a bottom panel over a
 * translucent mark layer. In birthday mode, three cyclic wheels for year, month and day get their
 * entries from shared item lists through BirthdayWheelAdapter; change listeners update
 * selectedYear, selectedMonth and selectedDay, and scroll listeners track motion and pull future
 * dates back. Confirm writes the choice and hides the panel, also storing an update time when the
 * value changed and a rest time for birthdays; cancel or the mark layer only hide it.
 */
package com.jalnoren.plugin.parentcenter.babyinfo;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.plugin.parentcenter.BaseFragment;
import com.jalnoren.plugin.parentcenter.ParentCenterIds;
import com.jalnoren.plugin.parentcenter.manager.ScreenLayout;
import com.jalnoren.plugin.parentcenter.widget.wheelview.OnWheelChangedListener;
import com.jalnoren.plugin.parentcenter.widget.wheelview.OnWheelScrollListener;
import com.jalnoren.plugin.parentcenter.widget.wheelview.WheelView;
import com.jalnoren.plugin.parentcenter.widget.wheelview.adapter.TextWheelAdapter;
import com.jalnoren.util.AgeUtils;
import com.jalnoren.util.DeviceUtils;
import com.jalnoren.util.KeychainStore;
import com.jalnoren.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 宝宝信息
 */
public class BabyInfoFragment extends BaseFragment {

    /***************************************Common************************************************/
    private Context context;
    /**
     * Pixel text size for the wheel entry that matches the current choice; normalTextSize is used
     * for all other entries. Both are passed to every BirthdayWheelAdapter and applied again by
     * highlightSelected.
     */
    private int selectedTextSize;
    private int normalTextSize;
    /**
     * Runtime class name, used as the log tag when a row is tapped.
     */
    private final String className = getClass().getName();

    /***************************************ChangeDialog******************************************/
    /**
     * 总体上的蒙版
     */
    private RelativeLayout markLayer;
    /**
     * 初始化弹出的生日或性别变换的弹出框
     */
    private RelativeLayout changeLayout;
    /**
     * 修改生日弹出框
     */
    private RelativeLayout changeBirthdayLayout;
    /**
     * 修改性别弹出框
     */
    private RelativeLayout changeSexLayout;
    /**
     * 取消按钮
     */
    private TextView cancelButton;
    /**
     * 确认按钮
     */
    private TextView confirmButton;
    /**
     * 修改生日和性别的标题
     */
    private TextView changeTitle;
    /**
     * 线1
     */
    private TextView divider;

    /*****************************************BirthdayRow************************************************/
    /**
     * 生日布局
     */
    private RelativeLayout birthdayLayout;
    /**
     * 左label
     */
    private TextView birthdayLabel;
    /**
     * 右label
     */
    private TextView birthdayData;
    /**
     * 右箭头
     */
    private ImageView birthdayArrow;

    /*****************************************SexRow*******************************************************/
    private RelativeLayout sexLayout;
    /**
     * Sex row views, laid out the same way as the birthday row, with sexData showing boy, girl or
     * a default prompt.
     */
    private TextView sexLabel;
    private TextView sexData;
    private ImageView sexArrow;

    /***************************************BirthChange*********************************************************/
    /*生日滚轮的容器*/
    private LinearLayout birthWheelContainer;
    /**
     * Backing lists for the three wheels. Each adapter keeps a reference to the same list, so when
     * a list is refilled (fillDays clears and rebuilds dayItems) any adapter holding it sees the
     * new contents. Every entry ends in a one-character unit suffix, which the change listener
     * strips before parsing.
     */
    private ArrayList<String> yearItems = new ArrayList<String>();
    private ArrayList<String> monthItems = new ArrayList<String>();
    private ArrayList<String> dayItems = new ArrayList<String>();
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private BirthdayWheelAdapter yearAdapter;
    private BirthdayWheelAdapter monthAdapter;
    private BirthdayWheelAdapter dayAdapter;
    /**
     * True between a wheel's scroll-start and scroll-finish callbacks; confirmChange saves a
     * birthday only when all three are false.
     */
    private boolean yearScrolling = false;
    private boolean monthScrolling = false;
    private boolean dayScrolling = false;
    /**
     * Day count for selectedYear and the month last passed to updateDaysInMonth; fillDays reads it
     * to size the day list.
     */
    private int daysInMonth;
    /**
     * Written by yearIndex and read by monthIndex: 12 for a past year, the current month for the
     * current year.
     */
    private int maxMonth;
    /**
     * The wheel choice in calendar numbers (month 1 to 12, day from 1). loadBirthday seeds it and
     * ValueChangeListener updates it; buildBirthdayString turns it into yyyyMMdd.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    /**
     * Birthday as last shown in the row, in yyyyMMdd form, or an empty string when nothing is
     * stored. saveBirthday compares the new value against it to decide whether to record an update
     * time.
     */
    private String selectedBirthday;


    /*************************************SexChange*************************************************************/
    private RelativeLayout boyLayout;
    private TextView boyLabel;
    private ImageView boyIcon;
    private RelativeLayout girlLayout;
    private ImageView girlIcon;
    /**
     * Sex picked in the panel, "0" for boy and "1" for girl, null until a choice is made or
     * restored. savedSex is the value read from PCData_Sex at the last row refresh.
     */
    private String selectedSex;
    private String savedSex;
    private TextView girlLabel;

    /*************************************************************************************************************/
    /**
     * 1：修改生日，2：修改性别
     */
    private int editMode;

    @Override
    protected int getLayoutId() {
        return ParentCenterIds.Layout.fragment_baby_info;
    }

    @Override
    protected void findViews() {
        //生日和性别的布局
        birthdayLayout = (RelativeLayout) findViewById(ParentCenterIds.Id.ly_birthday);
        // Row views are kept in fields so initBirthdayRow and initSexRow can lay them out and fill
        // them on each refresh.
        birthdayLabel = (TextView) findViewById(ParentCenterIds.Id.tv_birthday);
        birthdayData = (TextView) findViewById(ParentCenterIds.Id.tv_birthday_data);
        birthdayArrow = (ImageView) findViewById(ParentCenterIds.Id.iv_birthday_arrow);
        sexLayout = (RelativeLayout) findViewById(ParentCenterIds.Id.ly_sex);
        sexLabel = (TextView) findViewById(ParentCenterIds.Id.tv_sex);
        sexData = (TextView) findViewById(ParentCenterIds.Id.tv_sex_data);
        sexArrow = (ImageView) findViewById(ParentCenterIds.Id.iv_sex_arrow);
        // The adapters' Context is taken from App.getInstance().
        context = App.getInstance().context;
        // Design sizes are multiplied by ScreenLayout.scale and truncated to int. For example, with a
        // scale of 1.5, 58 becomes 87 px and 48 becomes 72 px.
        selectedTextSize = (int) (58 * ScreenLayout.scale);
        normalTextSize = (int) (48 * ScreenLayout.scale);
    }

    /**
     * Rows are laid out and filled before BaseFragment's own refresh runs. Filling the sex row
     * also loads savedSex, which saveSex and restoreSexSelection rely on.
     */
    @Override
    protected void refreshRows() {
        //初始化生日和性别
        initBirthdayRow();
        initSexRow();
        super.refreshRows();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds the wheels again only if the birthday panel was opened earlier and is not
        // INVISIBLE. On the first resume changeBirthdayLayout is still null, so nothing happens.
        initWheels();
    }

    /**
     * 生日修改界面初始化时调用
     */
    private void initBirthdayRow() {

        // Sizes and places the row first, then its children. layoutValue also fills the value text
        // from storage; tag 1 selects the birthday.
        initBirthdayLayout();
        layoutLabel(birthdayLabel);
        layoutValue(birthdayData, 1);
        layoutArrow(birthdayArrow);

    }

    /**
     * The wheel choice must be loaded before initWheelContainer runs, because initWheels takes
     * each wheel's starting index from selectedYear, selectedMonth and selectedDay.
     */
    private void initBirthday() {

        loadBirthday();
        initWheelContainer();
    }

    /**
     * wheel 初始化时调用
     */
    private void initWheels() {
        // Runs only after showChangePanel has found the birthday panel, and only when that panel's
        // visibility is anything but INVISIBLE, so sex mode never builds the wheels.
        if (changeBirthdayLayout != null && View.INVISIBLE != changeBirthdayLayout.getVisibility()) {
            yearWheel = (WheelView) findViewById(ParentCenterIds.Id.wv_year);
            monthWheel = (WheelView) findViewById(ParentCenterIds.Id.wv_month);
            dayWheel = (WheelView) findViewById(ParentCenterIds.Id.wv_day);

            // Cyclic wheels wrap from the last entry back to the first.
            yearWheel.setCyclic(true);
            monthWheel.setCyclic(true);
            dayWheel.setCyclic(true);
            /**
             * 添加滑动监听
             */
            yearWheel.addChangingListener(new ValueChangeListener());
            yearWheel.addScrollingListener(new ScrollListener());
            monthWheel.addChangingListener(new ValueChangeListener());
            monthWheel.addScrollingListener(new ScrollListener());
            dayWheel.addChangingListener(new ValueChangeListener());
            dayWheel.addScrollingListener(new ScrollListener());

            // Years are filled and yearIndex is called before monthIndex, because yearIndex sets
            // maxMonth and monthIndex uses it to find the month's position. The month list still
            // holds all 12 entries even when the current year is chosen.
            fillYears();
            yearAdapter = new BirthdayWheelAdapter(context, yearItems, yearIndex(selectedYear), selectedTextSize, normalTextSize);
            yearWheel.setVisibleItems(3);
            yearWheel.setViewAdapter(yearAdapter);
            Logger.logError("mWvYear.setCurrentItem = " + yearIndex(selectedYear));
            yearWheel.setCurrentItem(yearIndex(selectedYear));

            fillMonths(12);
            // monthIndex returns the month's position and, as a side effect, sets daysInMonth from
            // selectedYear and that month; fillDays below depends on that value.
            monthAdapter = new BirthdayWheelAdapter(context, monthItems, monthIndex(selectedMonth), selectedTextSize, normalTextSize);
            monthWheel.setVisibleItems(3);
            monthWheel.setViewAdapter(monthAdapter);
            monthWheel.setCurrentItem(monthIndex(selectedMonth));
            Logger.logError("mWvMonth.setCurrentItem = " + monthIndex(selectedYear));

            fillDays(daysInMonth);
            // The day index is the day minus one because the day list starts at 1: day 15 sits at
            // index 14.
            dayAdapter = new BirthdayWheelAdapter(context, dayItems, selectedDay - 1, selectedTextSize, normalTextSize);
            dayWheel.setVisibleItems(3);
            dayWheel.setViewAdapter(dayAdapter);
            dayWheel.setCurrentItem(selectedDay - 1);
            Logger.logError("mWvDay.setCurrentItem = " + (selectedDay - 1));
        }
    }

    /**
     * 性别修改界面初始化时掉用
     */
    private void initSexRow() {

        // Same layout steps as the birthday row; tag 2 makes layoutValue fill the text from the
        // stored sex.
        initSexLayout();
        layoutLabel(sexLabel);
        layoutValue(sexData, 2);
        layoutArrow(sexArrow);

    }

    /**
     * Fixed design sizes are scaled to pixels: with a scale of 2, the arrow is 48 by 84 px with a
     * 152 px right margin.
     */
    private void layoutArrow(ImageView arrow) {
        LayoutParams arrowParams = (LayoutParams) arrow.getLayoutParams();
        int width = (int) (24 * ScreenLayout.scale);
        int height = (int) (42 * ScreenLayout.scale);
        arrowParams.width = width;
        arrowParams.height = height;
        arrowParams.setMargins(0, 0, (int) (76 * ScreenLayout.scale), 0);
        arrow.setLayoutParams(arrowParams);

    }

    /**
     * tag picks which stored value fills the text: 1 for birthday, 2 for sex; any other value
     * leaves the text as it is. The 70 px size set here is replaced with 50 px for every birthday
     * text, and for the sex text when nothing is stored.
     */
    private void layoutValue(TextView valueText, int tag) {

        LayoutParams valueParams = (LayoutParams) valueText.getLayoutParams();
        valueParams.addRule(RelativeLayout.CENTER_VERTICAL);
        valueParams.setMargins(0, 0, (int) (160 * ScreenLayout.scale), 0);
        valueText.setLayoutParams(valueParams);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 70 * ScreenLayout.scale);

        if (1 == tag) {
            updateBirthdayText();
        } else if (2 == tag) {
            updateSexText();
        }
    }

    /**
     * Reads PCData_Sex into savedSex. A missing or empty value shows the default prompt at a
     * smaller size; anything else is passed to updateSexLabel.
     */
    private void updateSexText() {

        //从本地获取是否存储过性别
        savedSex = KeychainStore.getInstance().get("PCData_Sex");
        Logger.logError("localSex = " + savedSex);
        if (TextUtils.isEmpty(savedSex)) {
            sexData.setText(ParentCenterIds.Strings.sex_default);
            sexData.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50 * ScreenLayout.scale);
        } else {
            updateSexLabel(savedSex);
        }
    }

    /**
     * Only "0" (boy) and "1" (girl) change the text; any other string leaves the row as it was.
     */
    private void updateSexLabel(String sex) {

        if ("0".equals(sex)) {
            sexData.setText(ParentCenterIds.Strings.boy);
            sexData.setTextSize(TypedValue.COMPLEX_UNIT_PX, 70 * ScreenLayout.scale);
        } else if ("1".equals(sex)) {
            sexData.setText(ParentCenterIds.Strings.girl);
            sexData.setTextSize(TypedValue.COMPLEX_UNIT_PX, 70 * ScreenLayout.scale);
        }
    }

    /**
     * Chooses the row text from two stored keys: the yyyyMMdd birthday and the age group, which
     * holds a year. With neither, the default prompt shows and selectedBirthday becomes empty. A
     * birthday that differs from the age value is shown as is. With only an age value Y, the row
     * shows Y-01-01 and selectedBirthday becomes Y followed by 0101. A birthday equal to the age
     * value matches no branch and leaves the text unchanged.
     */
    private void updateBirthdayText() {

        //从本地获取是否存储过生日
        String birthday = KeychainStore.getInstance().get("PCData_Birthday");
        String localAge = KeychainStore.getInstance().get("PCData_Age");
        Logger.logError("birthday = " + birthday);
        //如果都为空，给默认值“填写宝宝生日”
        if (TextUtils.isEmpty(birthday) && TextUtils.isEmpty(localAge)) {
            birthdayData.setText(ParentCenterIds.Strings.birthday_default);
            selectedBirthday = "";
            //如果生日存在，并且与年龄段不相等，展示存储的生日
        } else if (!TextUtils.isEmpty(birthday) && !birthday.equals(localAge)) {
            setBirthday(birthday);
            //只有年龄段没有生日时，以该年的1月1日展示
        } else if (TextUtils.isEmpty(birthday) && !TextUtils.isEmpty(localAge)) {
            selectedBirthday = localAge + "0101";
            String value = localAge + "-01-01";
            birthdayData.setText(value);
        }
        // Every birthday case ends with the smaller 50 px text, replacing the 70 px size from
        // layoutValue.
        birthdayData.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50 * ScreenLayout.scale);
    }

    /**
     * hide change layout and mark layer when cancel button or mark layer are clicked
     */
    private void hidePanels() {
        // Only hides the panel. selectedSex is kept, so restoreSexSelection shows it when the sex
        // panel opens again; the birthday wheels are reloaded from storage on each opening.
        changeLayout.setVisibility(View.INVISIBLE);
        markLayer.setVisibility(View.INVISIBLE);
    }

    /**
     * init the mark layer ,change layouts to change birthday and sex
     * and sub layouts cancel,confirm,change_title ,layout_line(divider)
     */
    private void showChangePanel() {

        // Views are looked up again on every opening, and each gets a new ClickListener. The mark
        // layer is drawn at 60% opacity and closes the panel when tapped.
        markLayer = (RelativeLayout) findViewById(ParentCenterIds.Id.ly_mark);
        markLayer.setVisibility(View.VISIBLE);
        markLayer.setOnClickListener(new ClickListener());
        markLayer.setAlpha(0.6f);

        changeBirthdayLayout = (RelativeLayout) findViewById(ParentCenterIds.Id.rl_change_birthday);
        changeSexLayout = (RelativeLayout) findViewById(ParentCenterIds.Id.rl_change_sex);

        // editMode must already be set: initChangeTitle picks its text from it, and applyEditMode
        // runs last to show the matching sub-panel.
        initChangeLayout();
        initCancelButton();
        initConfirmButton();
        initChangeTitle();
        initDivider();

        applyEditMode();
    }

    private void applyEditMode() {

        // The birthday panel is made VISIBLE before initBirthday because initWheels checks that
        // visibility before building the wheels. An editMode other than 1 or 2 leaves both
        // sub-panels as they were.
        if (1 == editMode) {
            changeSexLayout.setVisibility(View.INVISIBLE);
            changeBirthdayLayout.setVisibility(View.VISIBLE);
            initBirthday();
        } else if (2 == editMode) {
            changeBirthdayLayout.setVisibility(View.INVISIBLE);
            changeSexLayout.setVisibility(View.VISIBLE);
            initSexPanel();
        }
    }

    /**
     * init the divider line
     */
    private void initDivider() {
        divider = (TextView) findViewById(ParentCenterIds.Id.tv_line);
        LayoutParams lineParams = (LayoutParams) divider.getLayoutParams();
        lineParams.height = (int) (6 * ScreenLayout.scale);
        lineParams.setMargins(0, (int) (93 * ScreenLayout.scale), 0, 0);
        divider.setLayoutParams(lineParams);

    }

    /**
     * init the change_title
     */
    private void initChangeTitle() {
        changeTitle = (TextView) findViewById(ParentCenterIds.Id.tv_change_title);
        changeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60 * ScreenLayout.scale);
        // Any mode other than 1 gets the sex title.
        if (1 == editMode) {
            changeTitle.setText(ParentCenterIds.Strings.birthday_title);
        } else {
            changeTitle.setText(ParentCenterIds.Strings.sex_title);
        }
    }

    /**
     * init confirm_change
     */
    private void initConfirmButton() {
        confirmButton = (TextView) findViewById(ParentCenterIds.Id.tv_confirm);
        LayoutParams confirmParams = (LayoutParams) confirmButton.getLayoutParams();
        confirmParams.setMargins(0, 0, (int) (60 * ScreenLayout.scale), 0);
        confirmButton.setLayoutParams(confirmParams);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 55 * ScreenLayout.scale);
        // ClickListener matches this view's id and calls confirmChange.
        confirmButton.setOnClickListener(new ClickListener());

    }

    /**
     * init cancel_change
     */
    private void initCancelButton() {
        cancelButton = (TextView) findViewById(ParentCenterIds.Id.tv_cancel);
        LayoutParams cancelParams = (LayoutParams) cancelButton.getLayoutParams();
        cancelParams.setMargins((int) (60 * ScreenLayout.scale), 0, 0, 0);
        cancelButton.setLayoutParams(cancelParams);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 55 * ScreenLayout.scale);
        // ClickListener routes this to hidePanels, so nothing is saved.
        cancelButton.setOnClickListener(new ClickListener());
    }

    /**
     * init the bottom layout
     */
    private void initChangeLayout() {

        changeLayout = (RelativeLayout) findViewById(ParentCenterIds.Id.ly_change);
        changeLayout.setVisibility(View.VISIBLE);
        LayoutParams changeParams = (LayoutParams) changeLayout.getLayoutParams();
        // A panel of fixed height, 492 design units, pinned to the parent's bottom edge.
        changeParams.height = (int) (492 * ScreenLayout.scale);
        changeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        changeLayout.setLayoutParams(changeParams);
        // Clicks on the panel itself only log in ClickListener.
        changeLayout.setOnClickListener(new ClickListener());

    }

    /**
     * init birthday layout in baby info panel
     */
    private void initBirthdayLayout() {

        // Both rows are 817 by 132 design units and centred. The birthday row's 144-unit top
        // margin and the sex row's 344-unit margin leave 344 - (144 + 132) = 68 units between
        // them.
        LayoutParams birthdayParams = (LayoutParams) birthdayLayout.getLayoutParams();
        int width = (int) (817 * ScreenLayout.scale);
        int height = (int) (132 * ScreenLayout.scale);
        birthdayParams.width = width;
        birthdayParams.height = height;
        birthdayParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        birthdayParams.setMargins(0, (int) (144 * ScreenLayout.scale), 0, 0);
        birthdayLayout.setLayoutParams(birthdayParams);
        birthdayLayout.setOnClickListener(new ClickListener());
    }

    /**
     * init sex layout in baby info panel
     */
    private void initSexLayout() {
        LayoutParams sexParams = (LayoutParams) sexLayout.getLayoutParams();
        int width = (int) (817 * ScreenLayout.scale);
        int height = (int) (132 * ScreenLayout.scale);
        sexParams.width = width;
        sexParams.height = height;
        sexParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        sexParams.setMargins(0, (int) (344 * ScreenLayout.scale), 0, 0);
        sexLayout.setLayoutParams(sexParams);
        sexLayout.setOnClickListener(new ClickListener());
    }

    /**
     * layout the label(left)
     *
     * @param label
     */
    private void layoutLabel(TextView label) {
        // The label sits 76 design units in from the left, matching the arrow's 76-unit right
        // margin.
        LayoutParams labelParams = (LayoutParams) label.getLayoutParams();
        labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        labelParams.setMargins((int) (76 * ScreenLayout.scale), 0, 0, 0);
        label.setLayoutParams(labelParams);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, 70 * ScreenLayout.scale);
    }

    /**
     * Sizes the wheel container to 800 by 360 design units, then builds the wheels. It is called
     * only from initBirthday, after loadBirthday.
     */
    private void initWheelContainer() {
        birthWheelContainer = (LinearLayout) findViewById(ParentCenterIds.Id.wv_birth);
        LayoutParams wheelsParams = (LayoutParams) birthWheelContainer.getLayoutParams();
        int width = (int) (800 * ScreenLayout.scale);
        int height = (int) (360 * ScreenLayout.scale);
        wheelsParams.width = width;
        wheelsParams.height = height;
        birthWheelContainer.setLayoutParams(wheelsParams);
        birthWheelContainer.setOnClickListener(new ClickListener());
        initWheels();
    }

    /***************************************************************************************************/

    private void initSexPanel() {

        //init the 男孩 layout
        initBoyLayout();

        //init the 女孩 layout
        initGirlLayout();

        // init the boy icon start
        initBoyIcon();

        //init the girl select
        initGirlIcon();

        //init the boy label
        initBoyLabel();

        //init the girl label
        initGirlLabel();

        //恢复用户曾经选择过的性别
        restoreSexSelection();
    }

    /**
     * 恢复上次选择的选择时调用
     */
    private void restoreSexSelection() {
        //本次未选择过时，恢复为本地存储的性别
        if (selectedSex == null) {
            // savedSex is the value read in updateSexText during the last row refresh.
            selectedSex = savedSex;
        }
        //如果上次选择为男孩，则恢复为男孩
        if ("0".equals(selectedSex)) {
            // Brings back the choice made earlier while this fragment was alive, else the stored
            // sex. With neither, no icon is marked.
            selectBoy();
            //如果上次选择为女孩，则恢复为女孩
        } else if ("1".equals(selectedSex)) {
            selectGirl();
        }
    }

    private void initGirlLabel() {

        girlLabel = (TextView) findViewById(ParentCenterIds.Id.tv_select_girl);
        LayoutParams girlLabelParams = (LayoutParams) girlLabel.getLayoutParams();
        // The boy and girl labels share a 71 design-unit left margin and text scaled from 70.
        girlLabelParams.setMargins((int) (71 * ScreenLayout.scale), 0, 0, 0);
        girlLabel.setLayoutParams(girlLabelParams);
        girlLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 70 * ScreenLayout.scale);
    }

    private void initBoyLabel() {

        boyLabel = (TextView) findViewById(ParentCenterIds.Id.tv_select_boy);
        LayoutParams boyLabelParams = (LayoutParams) boyLabel.getLayoutParams();
        boyLabelParams.setMargins((int) (71 * ScreenLayout.scale), 0, 0, 0);
        boyLabel.setLayoutParams(boyLabelParams);
        boyLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 70 * ScreenLayout.scale);
    }

    private void initGirlIcon() {

        girlIcon = (ImageView) findViewById(ParentCenterIds.Id.iv_select_girl);
        LayoutParams girlIconParams = (LayoutParams) girlIcon.getLayoutParams();
        // A square selection icon of 52 design units with a 30-unit top margin; both icons use the
        // same sizes.
        int size = (int) (52 * ScreenLayout.scale);
        girlIconParams.height = size;
        girlIconParams.width = size;
        girlIconParams.setMargins(0, (int) (30 * ScreenLayout.scale), 0, 0);
        girlIcon.setLayoutParams(girlIconParams);
    }

    private void initBoyIcon() {
        boyIcon = (ImageView) findViewById(ParentCenterIds.Id.iv_select_boy);
        LayoutParams boyIconParams = (LayoutParams) boyIcon.getLayoutParams();
        int size = (int) (52 * ScreenLayout.scale);
        boyIconParams.height = size;
        boyIconParams.width = size;
        boyIconParams.setMargins(0, (int) (30 * ScreenLayout.scale), 0, 0);
        boyIcon.setLayoutParams(boyIconParams);
    }

    private void initGirlLayout() {

        girlLayout = (RelativeLayout) findViewById(ParentCenterIds.Id.rl_girl);
        LayoutParams girlLayoutParams = (LayoutParams) girlLayout.getLayoutParams();
        girlLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        girlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The girl choice is pinned 93 units above the panel bottom, while the boy choice sits 78
        // units from the top; both are centred.
        girlLayoutParams.setMargins(0, 0, 0, (int) (93 * ScreenLayout.scale));
        girlLayout.setLayoutParams(girlLayoutParams);
        girlLayout.setOnClickListener(new ClickListener());

    }

    private void initBoyLayout() {
        boyLayout = (RelativeLayout) findViewById(ParentCenterIds.Id.rl_boy);
        LayoutParams boyLayoutParams = (LayoutParams) boyLayout.getLayoutParams();
        boyLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        boyLayoutParams.setMargins(0, (int) (78 * ScreenLayout.scale), 0, 0);
        boyLayout.setLayoutParams(boyLayoutParams);
        boyLayout.setOnClickListener(new ClickListener());
    }

    /**
     * One handler type serves every clickable view here and picks the action by view id; each view
     * gets its own instance. Taps on the change panel only log.
     */
    class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (ParentCenterIds.Id.rl_boy == id) {
                Logger.logError("boy");
                selectBoy();
            } else if (ParentCenterIds.Id.rl_girl == id) {
                Logger.logError("girl");
                selectGirl();
            } else if (ParentCenterIds.Id.tv_confirm == id) {
                // confirmChange hides the panel first, then saves according to editMode.
                confirmChange();
            } else if (ParentCenterIds.Id.tv_cancel == id) {
                hidePanels();
            } else if (ParentCenterIds.Id.ly_sex == id) {
                onSexClicked();
                Logger.logError("sexOnClick");
            } else if (ParentCenterIds.Id.ly_birthday == id) {
                Logger.logError("birthdayOnClick");
                onBirthdayClicked();
            } else if (ParentCenterIds.Id.ly_mark == id) {
                Logger.logError("marklayout onclick");
                hidePanels();
            } else if (ParentCenterIds.Id.ly_change == id) {
                Logger.logError("change layout onclick");
            }
        }
    }

    /**
     * Checks the girl icon, unchecks the boy icon and records "1"; nothing is stored until
     * confirm. Both icons must already have been found by initSexPanel.
     */
    private void selectGirl() {
        boyIcon.setImageResource(ParentCenterIds.Mipmap.rb_sex);
        girlIcon.setImageResource(ParentCenterIds.Mipmap.rb_sex_check);
        selectedSex = "1";
    }

    /**
     * Mirror of selectGirl, recording "0".
     */
    private void selectBoy() {
        boyIcon.setImageResource(ParentCenterIds.Mipmap.rb_sex_check);
        girlIcon.setImageResource(ParentCenterIds.Mipmap.rb_sex);
        selectedSex = "0";
    }

    private void confirmChange() {
        // The panel closes even when nothing is saved. In birthday mode this happens if any wheel
        // is still scrolling; the choice is then dropped, because loadBirthday reloads storage on
        // the next opening.
        changeLayout.setVisibility(View.INVISIBLE);
        markLayer.setVisibility(View.INVISIBLE);
        if (1 == editMode) {
            //判断wheel是否都停止滚动，才能给用户赋值
            if (isNoWheelScrolling()) {
                saveBirthday();
            }

        } else if (2 == editMode) {
            saveSex();
        }
    }

    /**
     * True only when no wheel has started a scroll without finishing it.
     */
    private boolean isNoWheelScrolling() {
        return !yearScrolling && !monthScrolling && !dayScrolling;
    }

    private void saveSex() {

        // Compares against savedSex, the value read from storage at the last row refresh. An
        // unchanged choice skips the timestamp but is still written.
        if (!savedSex.equals(selectedSex)) {
            //当用户的性别信息发生变化时，记录当前的时间。
            saveUpdateTime();
        }
        // The new value goes to storage first, then to the row text.
        KeychainStore.getInstance().put("PCData_Sex", selectedSex);
        updateSexLabel(selectedSex);
    }

    /**
     * Writes the wheel choice as yyyyMMdd, updates the row and PCData_Age through setBirthday,
     * then stores a rest time based on the age.
     */
    private void saveBirthday() {

        //构建年月日字符串如20160310 yyyyMMdd的格式
        String birthdayFinish = buildBirthdayString();

        // selectedBirthday holds the value last shown, so when it is empty (nothing was stored)
        // any new birthday counts as a change.
        if (!selectedBirthday.equals(birthdayFinish)) {
            //当用户的生日信息发生变化时，记录当前的时间。
            saveUpdateTime();
        }
        KeychainStore.getInstance().put("PCData_Birthday", birthdayFinish);
        // setBirthday also updates selectedBirthday, so confirming the same date again records no
        // new update time.
        setBirthday(birthdayFinish);
        saveRestTime(birthdayFinish);
    }

    private void saveUpdateTime() {

        // Seconds since the epoch: milliseconds divided by 1000 with the remainder dropped, stored
        // as a decimal string.
        long currentTimeStamp = System.currentTimeMillis() / 1000;
        //在每次修改生日信息后，记录当前的时间戳。格式为以秒为单位的时间戳。
        KeychainStore.getInstance().put("baby_updatetime", currentTimeStamp + "");
    }

    private void saveRestTime(String birthday) {

        String ageFinish = AgeUtils.getAgeYears(birthday);
        /**
         *休息时间
         *年龄未知或小于三岁，每部教育片建议休息15分钟
         *年龄小于五岁，每部教育片建议休息30分钟
         *年龄大于等于五岁，每部教育片建议休息45分钟
         */
        if (TextUtils.isEmpty(ageFinish)) {
            KeychainStore.getInstance().put("restTime_new", "15");
        } else {
            // Each branch stores the minutes as a string; for example, an age of 4 fails the first
            // test and stores "30".
            int age = Integer.parseInt(ageFinish);
            if (age < 3) {
                KeychainStore.getInstance().put("restTime_new", "15");
            } else if (age < 5) {
                KeychainStore.getInstance().put("restTime_new", "30");
            } else {
                KeychainStore.getInstance().put("restTime_new", "45");
            }
        }
    }

    /**
     * Zero-pads month and day to two digits: month 3 and day 7 become 03 and 07, so the result is
     * the year followed by 0307. The year is not padded.
     */
    private String buildBirthdayString() {

        String month = "" + selectedMonth;
        String day = "" + selectedDay;

        if (selectedMonth < 10) {
            month = "0" + selectedMonth;
        }
        if (selectedDay < 10) {
            day = "0" + selectedDay;
        }

        return "" + selectedYear + month + day;
    }

    /**
     * Expects at least six characters: four for the year, two for the month, and the rest as the
     * day. Shows the value as year-month-day, stores the year as PCData_Age only for the full
     * 8-character form, and keeps the raw string in selectedBirthday.
     */
    private void setBirthday(String birthday) {

        String year = birthday.substring(0, 4);
        String month = birthday.substring(4, 6);
        String day = birthday.substring(6, birthday.length());
        String birthdayFinish = year + "-" + month + "-" + day;
        birthdayData.setText(birthdayFinish);
        //生日为8位（yyyyMMdd）时，用年份更新本地的年龄段信息
        if (birthday.length() == 8) {
            KeychainStore.getInstance().put("PCData_Age", year);
        }
        selectedBirthday = birthday;
    }

    /**
     * Seeds the wheel choice from PCData_Birthday using the same split as setBirthday. With no
     * stored birthday, or digits that do not parse, the wheels start at today's date.
     */
    private void loadBirthday() {
        String birthdayStore = KeychainStore.getInstance().getOrDefault("PCData_Birthday", "");
        try {
            if (!TextUtils.isEmpty(birthdayStore)) {
                String year = birthdayStore.substring(0, 4);
                String month = birthdayStore.substring(4, 6);
                String day = birthdayStore.substring(6, birthdayStore.length());
                selectedYear = Integer.parseInt(year);
                selectedMonth = Integer.parseInt(month);
                selectedDay = Integer.parseInt(day);
            //如果没有设置生日，则默认选择的生日是当前时间
            } else {
                selectedYear = currentYear();
                selectedMonth = currentMonth();
                selectedDay = currentDay();
            }
        } catch (NumberFormatException e) {
            // All three fields are reset to today, since a parse failure can leave some of them
            // set from the stored value and others not.
            e.printStackTrace();
            selectedYear = currentYear();
            selectedMonth = currentMonth();
            selectedDay = currentDay();
        }
        Logger.logError(selectedYear + "-" + selectedMonth + "-" + selectedDay);
    }

    /**
     * adapter that supplies the item texts of a birthday wheel
     */
    private class BirthdayWheelAdapter extends TextWheelAdapter {
        /**
         * The same list object as the fragment's field, so its count follows later clears and
         * refills.
         */
        ArrayList<String> items;

        protected BirthdayWheelAdapter(Context context, ArrayList<String> items, int current, int currentSize, int itemSize) {

            // The item layout is item_birth. The text view id is passed as 0 here and set right
            // after; current and the two sizes are passed on to TextWheelAdapter.
            super(context, ParentCenterIds.Layout.item_birth, 0, current, currentSize, itemSize);
            this.items = items;
            setTextViewId(ParentCenterIds.Id.tv_date);
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public View getItemView(int index, View cachedView, ViewGroup parent) {
            return super.getItemView(index, cachedView, parent);
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Returns the entry with its unit suffix; the listeners strip that last character
            // before parsing.
            return "" + items.get(index);
        }

    }

    /**
     * this is calculate current year
     */
    public int currentYear() {

        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    /**
     * this is calculate current month that add 1
     */
    public int currentMonth() {

        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added to give 1 to 12.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * this is calculate current date
     */
    public int currentDay() {

        Calendar calendar = Calendar.getInstance();
        // Day of the month in the device's default time zone.
        return calendar.get(Calendar.DATE);

    }


    /**
     * update daysInMonth with year and month
     *
     * @param year
     * @param month
     */
    public void updateDaysInMonth(int year, int month) {
        // A year divisible by 4 and not by 100 gives February 29 days; any other year gives 28. A
        // month outside 1 to 12 matches no case and leaves daysInMonth unchanged.
        boolean isLeapYear = (year % 4 == 0) && (year % 100 != 0);
        for (int i = 1; i <= 12; i++) {

            switch (month) {

                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    daysInMonth = 31;
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    daysInMonth = 30;
                    break;
                case 2:
                    if (isLeapYear) {
                        daysInMonth = 29;
                    } else {
                        daysInMonth = 28;
                    }
                    break;
            }
        }
    }

    /**
     * fill the days data
     */
    public void fillDays(int days) {
        // Entries run from 1 to days with the 日 suffix; clearing first keeps repeated calls from
        // appending.
        dayItems.clear();
        for (int i = 1; i <= days; i++) {
            String day = i + "日";
            dayItems.add(day);
        }

    }

    /**
     * fill the year data
     */
    public void fillYears() {
        // Eleven entries, from ten years before the current year up to the current year, each with
        // the 年 suffix; later years are never offered.
        yearItems.clear();
        for (int i = currentYear() - 10; i <= currentYear(); i++) {
            String year = i + "年";
            yearItems.add(year);
        }
    }

    /**
     * fill the month data
     */
    public void fillMonths(int months) {
        // Called with 12 here, giving 1月 to 12月.
        monthItems.clear();
        for (int i = 1; i <= months; i++) {
            String month = i + "月";
            monthItems.add(month);
        }
    }
    /**
     * highlight the selected item
     *
     * @param valuesSelected
     */
    public void highlightSelected(String valuesSelected, BirthdayWheelAdapter adapter) {
        Logger.logError("====setTextviewSize======");

        // Compares the full entry text, suffix included, with each view from getItemViews. The
        // match gets the larger size and the blue colour; the rest get the normal size and grey.
        ArrayList<View> viewList = adapter.getItemViews();
        int size = viewList.size();
        for (int i = 0; i < size; i++) {
            TextView currentText = (TextView) viewList.get(i);
            if (valuesSelected.equals(currentText.getText().toString())) {
                currentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                currentText.setTextColor(DeviceUtils.getColor(ParentCenterIds.Color.button_text_blue));
            } else {
                currentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                currentText.setTextColor(DeviceUtils.getColor(ParentCenterIds.Color.button_text_grey));
            }
        }

        // All three wheels are redrawn, whichever adapter changed.
        yearWheel.invalidate();
        monthWheel.invalidate();
        dayWheel.invalidate();
    }

    /**
     * calculate year and init the wheel
     *
     * @param yearSelected is selected
     * @return index
     */
    public int yearIndex(int yearSelected) {

        // Besides the index, sets maxMonth: 12 for an earlier year, the current month for the
        // current year. The index is the offset from ten years back: with current year Y, year Y-2
        // gives 8. A year outside that span runs the loop to its end and returns 11.
        int index = 0;
        Logger.logError("setYear = " + yearSelected);
        if (yearSelected != currentYear()) {
            maxMonth = 12;
        } else {
            maxMonth = currentMonth();
        }
        for (int i = (currentYear() - 10); i <= currentYear(); i++) {
            if (i == yearSelected) {
                break;
            }
            index++;
        }
        return index;
    }

    /**
     * calculate month index and update the days in month
     *
     * @param monthSelected is selected
     * @return index
     */
    public int monthIndex(int monthSelected) {

        int index = 0;
        Logger.logError("setMonth = " + monthSelected);
        // Updates daysInMonth for selectedYear and this month before the search.
        updateDaysInMonth(selectedYear, monthSelected);
        // The loop stops below maxMonth, so the result is monthSelected - 1 when that month is
        // under maxMonth, otherwise maxMonth - 1. With maxMonth 12, month 5 gives 4 and month 12
        // gives 11.
        for (int i = 1; i < maxMonth; i++) {
            if (monthSelected == i) {
                break;
            }
            index++;
        }
        return index;
    }

    private void onBirthdayClicked() {

        Logger.logErrorWithTag(className, "birthdayOnClick");
        // The mode must be set before showChangePanel, which reads it for the title and the
        // sub-panel.
        editMode = 1;
        showChangePanel();
    }

    private void onSexClicked() {

        Logger.logErrorWithTag(className, "sexOnClick");
        editMode = 2;
        showChangePanel();
    }

    /**
     * Does nothing when the fragment is hidden.
     */
    @Override
    public void onHide() {

    }

    /******************************
     * inner class *******************
     *********************/
    /**
     * listener wheelView roll
     */
    class ScrollListener implements OnWheelScrollListener {
        /**
         * Marks each wheel as moving from its scroll start to its finish; confirmChange checks
         * these flags.
         */
        @Override
        public void onScrollingStarted(WheelView wheel) {
            if (wheel == yearWheel) {
                yearScrolling = true;
            } else if (wheel == monthWheel) {
                monthScrolling = true;
            } else if (wheel == dayWheel) {
                dayScrolling = true;
            }
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // After a wheel stops, a choice later than today is scrolled back. A year after the
            // current one goes to the current year. In the current year, a month after the current
            // month goes to the current month. In the current month, a day after today goes to
            // today. The stopped entry is then highlighted and the flag cleared.
            if (wheel == yearWheel) {
                if (selectedYear > currentYear()) {
                    // yearIndex here also sets maxMonth to the current month.
                    wheel.scrollToItem(yearIndex(currentYear()), true);
                }
                String valuesSelected = yearAdapter.getItemText(wheel.getCurrentItem()) + "";
                highlightSelected(valuesSelected, yearAdapter);
                yearScrolling = false;
            } else if (wheel == monthWheel) {
                if ((selectedYear >= currentYear() && selectedMonth > currentMonth())) {
                    wheel.scrollToItem(monthIndex(currentMonth()), true);
                }
                String valuesSelected = monthAdapter.getItemText(wheel.getCurrentItem()) + "";
                highlightSelected(valuesSelected, monthAdapter);
                monthScrolling = false;
            } else if (wheel == dayWheel) {
                if ((selectedYear >= currentYear() && selectedMonth >= currentMonth() && selectedDay > currentDay())) {
                    wheel.scrollToItem(currentDay() - 1, true);
                }
                String valuesSelected = dayAdapter.getItemText(wheel.getCurrentItem()) + "";
                highlightSelected(valuesSelected, dayAdapter);
                dayScrolling = false;
            }
        }
    }

    /**
     * monitor wheelview's value
     */
    class ValueChangeListener implements OnWheelChangedListener {

        /**
         * @see OnWheelChangedListener#onChanged(WheelView, int, int)
         */
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Parses the new entry by dropping its one-character suffix, so the entry Y年 gives the
            // year Y.
            if (wheel == yearWheel) {
                String valuesSelected = yearAdapter.getItemText(wheel.getCurrentItem()) + "";
                String yearInt = valuesSelected.substring(0, valuesSelected.length() - 1);
                selectedYear = Integer.parseInt(yearInt);
                highlightSelected(valuesSelected, yearAdapter);
                // Called for its effect on maxMonth. The month wheel is then rebuilt from its
                // first entry, while selectedMonth keeps its old value until the month wheel
                // changes.
                yearIndex(selectedYear);
                monthAdapter = new BirthdayWheelAdapter(context, monthItems, 0, selectedTextSize, normalTextSize);
                monthWheel.setVisibleItems(3);
                monthWheel.setViewAdapter(monthAdapter);
                monthWheel.setCurrentItem(0);

            } else if (wheel == monthWheel) {

                String valuesSelected = monthAdapter.getItemText(wheel.getCurrentItem()) + "";
                String monthInt = valuesSelected.substring(0, valuesSelected.length() - 1);
                // A new month also resets the day list: monthIndex updates daysInMonth, fillDays
                // rebuilds dayItems, and the day wheel restarts at its first entry. Switching to
                // February in a year that is not leap gives 28 entries. selectedDay keeps its old
                // value until the day wheel changes.
                selectedMonth = Integer.parseInt(monthInt);
                highlightSelected(valuesSelected, monthAdapter);
                monthIndex(selectedMonth);
                fillDays(daysInMonth);
                dayAdapter = new BirthdayWheelAdapter(context, dayItems, 0, selectedTextSize, normalTextSize);
                dayWheel.setVisibleItems(3);
                dayWheel.setViewAdapter(dayAdapter);
                dayWheel.setCurrentItem(0);

            } else if (wheel == dayWheel) {

                String valuesSelected = dayAdapter.getItemText(wheel.getCurrentItem()) + "";
                String dayInt = valuesSelected.substring(0, valuesSelected.length() - 1);
                // Day entries run from 1日 to daysInMonth日, so this gives the day of the month
                // directly.
                selectedDay = Integer.parseInt(dayInt);
                highlightSelected(valuesSelected, dayAdapter);
            }
        }
    }
}
