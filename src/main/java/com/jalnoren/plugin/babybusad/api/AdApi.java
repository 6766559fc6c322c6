/*
 * Retrofit service whose calls take the full URL at call time: a GET for the welfare list and a
 * form POST.
 */
package com.jalnoren.plugin.babybusad.api;

import com.jalnoren.plugin.babybusad.bean.WelfareAdBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface AdApi {

    //福利列表
    @GET
    Call<WelfareAdBean> fetchWelfareAd(@Url String url);

    /**
     * Posts data, token and aeskey as form fields.
     */
    @FormUrlEncoded
    @POST
    Call<String> submitAdData(@Url String url, @Field("data") String data, @Field("token") String token, @Field("aeskey") String aeskey);

}
