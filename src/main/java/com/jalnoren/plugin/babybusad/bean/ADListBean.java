/*
 * Holds a list of ADDetailBean ads together with the media type of the list.
 */
package com.jalnoren.plugin.babybusad.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ADListBean {

    private List<ADDetailBean> list;

    /**
     * Gson fills this field from the JSON name media_type rather than from the field name.
     */
    @SerializedName("media_type")
    private String mediaType;

    public List<ADDetailBean> getList() {
        return list;
    }

    public void setList(List<ADDetailBean> list) {
        this.list = list;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }
}
