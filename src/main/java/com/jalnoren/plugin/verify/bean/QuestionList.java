/*
 * A wrapper around the bank's single qbank list, read only through its getter.
 */
package com.jalnoren.plugin.verify.bean;

import java.util.List;

/**
 * 本地题库（raw/data）
 */
public class QuestionList {
    private List<QuestionBean> qbank;

    public List<QuestionBean> getQbank() {
        return qbank;
    }
}
