/*
 * Adapts Retrofit callbacks to two hooks: a 2xx response goes to onSuccess, while a network
 * failure or a non-2xx response goes to onError with a message of the form code_text. Exceptions
 * thrown by either hook are logged and not propagated.
 */
package com.jalnoren.download;

import com.jalnoren.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallback<T> implements Callback<T> {


    protected abstract void onError(String msg);

    protected abstract void onSuccess(Call<T> call, Response<T> response);

    @Override
    public void onFailure(Call call, Throwable t) {

        try {
            onError("-999_"+ t.toString());
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (response.isSuccessful()) {
                onSuccess(call, response);
            } else {
                onError(response.code() + "_resopnse error");
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
