/*
 * Holds one Retrofit instance per generator. Each getRetrofitService call creates a new proxy from
 * it, with the same base URL, converter and executor.
 */
package br.com.torronix.retrofit;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the RetrofitService for the web service address, with Gson bodies.
 */
public class ServiceGenerator {

    private final Retrofit retrofit;

    /**
     * The service paths are relative ("api/v2/..."), so a missing final "/" is added to baseUrl.
     */
    public ServiceGenerator(String baseUrl) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks run on the main thread, as Retrofit does on a device.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }

    public RetrofitService getRetrofitService() {
        return retrofit.create(RetrofitService.class);
    }
}
