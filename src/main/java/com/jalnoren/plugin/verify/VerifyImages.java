/*
 * Holds the drawable ids of the quiz pictures in two fixed arrays, one for question images and one
 * for answer-option images, which the quiz reads by position.
 */
package com.jalnoren.plugin.verify;

/**
 * 验证题目图片：题目 q1-q20 与答案选项 a1-a60，下标 = 编号 - 1
 */
public class VerifyImages {

    /**
     * Twenty question images: position 0 holds q1 and position 19 holds q20.
     */
    public static final int[] drawables = {
            R.mipmap.q1, R.mipmap.q2, R.mipmap.q3, R.mipmap.q4, R.mipmap.q5,
            R.mipmap.q6, R.mipmap.q7, R.mipmap.q8, R.mipmap.q9, R.mipmap.q10,
            R.mipmap.q11, R.mipmap.q12, R.mipmap.q13, R.mipmap.q14, R.mipmap.q15,
            R.mipmap.q16, R.mipmap.q17, R.mipmap.q18, R.mipmap.q19, R.mipmap.q20
    };

    /**
     * Sixty option images. An Answer's index points into this array, so index 0 is a1 and index 59
     * is a60.
     */
    public static final int[] drawables_op = {
            R.mipmap.a1, R.mipmap.a2, R.mipmap.a3, R.mipmap.a4, R.mipmap.a5, R.mipmap.a6,
            R.mipmap.a7, R.mipmap.a8, R.mipmap.a9, R.mipmap.a10, R.mipmap.a11, R.mipmap.a12,
            R.mipmap.a13, R.mipmap.a14, R.mipmap.a15, R.mipmap.a16, R.mipmap.a17, R.mipmap.a18,
            R.mipmap.a19, R.mipmap.a20, R.mipmap.a21, R.mipmap.a22, R.mipmap.a23, R.mipmap.a24,
            R.mipmap.a25, R.mipmap.a26, R.mipmap.a27, R.mipmap.a28, R.mipmap.a29, R.mipmap.a30,
            R.mipmap.a31, R.mipmap.a32, R.mipmap.a33, R.mipmap.a34, R.mipmap.a35, R.mipmap.a36,
            R.mipmap.a37, R.mipmap.a38, R.mipmap.a39, R.mipmap.a40, R.mipmap.a41, R.mipmap.a42,
            R.mipmap.a43, R.mipmap.a44, R.mipmap.a45, R.mipmap.a46, R.mipmap.a47, R.mipmap.a48,
            R.mipmap.a49, R.mipmap.a50, R.mipmap.a51, R.mipmap.a52, R.mipmap.a53, R.mipmap.a54,
            R.mipmap.a55, R.mipmap.a56, R.mipmap.a57, R.mipmap.a58, R.mipmap.a59, R.mipmap.a60
    };
}
