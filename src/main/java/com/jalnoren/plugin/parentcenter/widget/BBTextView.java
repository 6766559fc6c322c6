package com.jalnoren.plugin.parentcenter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.jalnoren.plugin.parentcenter.R;
import com.jalnoren.plugin.parentcenter.manager.ScreenLayout;

/** 文字大小按设计尺寸缩放的TextView */
public class BBTextView extends TextView {

    public BBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BBTextView);
        // text_tSize is in design pixels of the 1920-wide layout; without it the XML text size stays.
        if (array.hasValue(R.styleable.BBTextView_text_tSize)) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getInt(R.styleable.BBTextView_text_tSize, 0) * ScreenLayout.scale);
        }
        array.recycle();
    }
}
