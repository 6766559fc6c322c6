/*
 * A RadioButton whose measured height is fixed to a scaled design value when rbHeight is given.
 */
package com.jalnoren.plugin.parentcenter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.jalnoren.plugin.parentcenter.R;
import com.jalnoren.plugin.parentcenter.manager.ScreenLayout;

/** 家长中心左侧的导航按钮，高度按设计尺寸缩放 */
public class BBRadioButton extends RadioButton {
    /** rbHeight (design pixels of the 1920-wide layout) times ScreenLayout.scale; 0 keeps the measured height. */
    private final int height;

    public BBRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BBRadioButton);
        // rbHeight 120 at scale 0.5 gives 60 px; without the attribute the value is 0.
        height = (int) (array.getInt(R.styleable.BBRadioButton_rbHeight, 0) * ScreenLayout.scale);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures first so the width is kept; a set height replaces whatever
        // heightMeasureSpec allowed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (height > 0) {
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }
}
