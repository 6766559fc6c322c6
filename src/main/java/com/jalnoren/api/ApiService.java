package com.jalnoren.api;

import com.jalnoren.bean.OpenTypeBean;
import com.jalnoren.bean.PubKeyBean;
import com.jalnoren.bean.ResourceUrlBean;
import com.jalnoren.bean.TokenBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 职责：Retrofit 请求接口定义
 */
public interface ApiService {

    /**
     * 获取公钥
     */
    @POST
    Call<PubKeyBean> getPubKey(@Url String url);

    /**
     * 获取 token（表单提交）
     *
     * @param dsn    AES加密后的 dsn
     * @param aesKey RSA加密后的AES密钥
     * @param pubKey 本地生成的 RSA 公钥（Base64）
     */
    @FormUrlEncoded
    @POST
    Call<TokenBean> getToken(
            @Url String url,
            @Field("dsn") String dsn,
            @Field("aeskey") String aesKey,
            @Field("pubkey") String pubKey
    );

    /**
     * 获取自媒体开关配置
     */
    @FormUrlEncoded
    @POST
    Call<OpenTypeBean> getOpenType(
            @Url String url,
            @Field("platform") String platform,
            @Field("channel") String channel,
            @Field("app_key") String appKey,
            @Field("lang") String lang,
            @Field("manufacturer") String manufacturer
    );

    /**
     * 获取文本型接口内容
     */
    @GET
    Call<String> getUrlText(@Url String url);

    /**
     * 获取资源配置域名
     */
    @POST
    Call<ResourceUrlBean> getResourceUrl(@Url String url);
}
