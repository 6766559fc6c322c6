/*
 * Declares a single Retrofit call that posts baby profile and timetable fields as a URL-encoded
 * form and parses the reply into BabyinfoBean.
 */
package com.jalnoren.plugin.wxbusiness.api;

import com.jalnoren.plugin.parentcenter.bean.BabyinfoBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface BabyinfoApi {
    /**
     * 上传宝宝信息与作息时间
     */
    @FormUrlEncoded
    @POST
    Call<BabyinfoBean> syncBabyinfo(@Url String url, @Field("deviceid") String deviceid, @Field("baby_updatetime") String baby_updatetime, @Field("baby_sex") String baby_sex, @Field("baby_birthday") String baby_birthday, @Field("baby_nickname") String baby_nickname, @Field("timetable_updatetime") String timetable_updatetime, @Field("timetable_status") String timetable_status, @Field("timetable_sleep_time") String timetable_sleep_time, @Field("timetable_getup_time") String timetable_getup_time, @Field("timetable_use_time") String timetable_use_time);

}
