/*
 * Holds one quiz option: whether it is right, fixed when it is built, and where its picture comes
 * from, either a drawables_op index or a file path.
 */
package com.jalnoren.plugin.verify.bean;

/**
 * 答案选项：本地题目用图片下标，广告题目用图片路径
 */
public class Answer {
    /**
     * Final, so an option cannot change from right to wrong after construction.
     */
    private final boolean right;
    /** Index into VerifyImages.drawables_op, for local questions */
    private int index = -1;
    /** Image file, for ad questions */
    private String path;

    public Answer(boolean right) {
        this.right = right;
    }

    public boolean isRight() {
        return right;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
