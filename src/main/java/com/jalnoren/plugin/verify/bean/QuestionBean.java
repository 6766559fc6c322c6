/*
 * A plain getter and setter holder for one bank entry; the comma list in rImage is not split here.
 */
package com.jalnoren.plugin.verify.bean;

/**
 * 本地题目：题目图片名（如 q1）与逗号分隔的正确答案图片名（如 a1,a2）
 */
public class QuestionBean {
    private String qName;
    private String rImage;

    public String getqName() {
        return qName;
    }

    public void setqName(String qName) {
        this.qName = qName;
    }

    public String getrImage() {
        return rImage;
    }

    public void setrImage(String rImage) {
        this.rImage = rImage;
    }
}
