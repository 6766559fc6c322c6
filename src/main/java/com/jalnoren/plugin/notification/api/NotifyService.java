package com.jalnoren.plugin.notification.api;

import com.jalnoren.plugin.notification.bean.NotifyBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 推荐应用推送的网络接口
 */
public interface NotifyService {

    /**
     * 请求推荐应用推送信息
     */
    @FormUrlEncoded
    @POST
    Call<NotifyBean> requestNotify(@Url String url, @Field("pv") String pv, @Field("channel") String channel, @Field("lang") String lang, @Field("age") String age);
}
