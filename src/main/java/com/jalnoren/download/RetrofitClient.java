/*
 * Lazily builds two Retrofit instances for the same base URL, one converting JSON through Gson and
 * one converting plain strings, both on a single shared OkHttp client. The client sets a
 * User-Agent of package name, version name and _AND on every request, keeps a 100 MB disk cache in
 * the app cache directory, retries on connection failure and waits up to 15 seconds to connect.
 * Each getter builds its instance once under the class lock and returns that same instance
 * afterwards.
 */
package com.jalnoren.download;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.jalnoren.app.App;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitClient {

    private static Retrofit retrofit;
    private static OkHttpClient client;
    private static Retrofit scalarsRetrofit;

    private RetrofitClient() {
    }

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            synchronized (RetrofitClient.class) {
                if (retrofit == null) {
                    initClient();
                    retrofit = new Retrofit.Builder()
                            .baseUrl("http://api.example")
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(client)
                            .build();
                }
            }
        }
        return retrofit;
    }

    /**
     * Called only under the RetrofitClient class lock from the getters, and the null check keeps
     * both Retrofit instances on one client and one cache directory.
     */
    private static void initClient() {
        if (client == null) {
            // 100 * 1024 * 1024 = 104857600 bytes.
            final long SIZE_OF_CACHE = 100 * 1024 * 1024;
            Cache cache = new Cache(new File(App.getInstance().getCacheDir(), "HttpCache"), SIZE_OF_CACHE);
            client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request originalRequest = chain.request();
                            // header() replaces any User-Agent already on the request instead of
                            // adding a second one.
                            Request request = originalRequest.newBuilder().header("User-Agent",
                                    App.getInstance().getPackageName() + "_" + App.getInstance().versionName + "_AND")
                                    .build();
                            return chain.proceed(request);
                        }
                    })
                    .cache(cache)
                    .retryOnConnectionFailure(true)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
    }

    public static Retrofit getScalarsRetrofit() {
        if (scalarsRetrofit == null) {
            synchronized (RetrofitClient.class) {
                if (scalarsRetrofit == null) {
                    if (client == null) {
                        initClient();
                    }
                    scalarsRetrofit = new Retrofit.Builder()
                            .baseUrl("http://api.example")
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .client(client)
                            .build();
                }
            }
        }
        return scalarsRetrofit;
    }

}
