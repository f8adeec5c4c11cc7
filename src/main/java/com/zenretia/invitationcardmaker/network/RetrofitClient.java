/*
 * Builds Retrofit instances that parse JSON with Gson and expose calls as RxJava 2 types. One
 * OkHttpClient with 60-second timeouts and a header interceptor is created lazily and shared by
 * every Retrofit built until reset clears it.
 */
package com.zenretia.invitationcardmaker.network;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitClient {
    private static Retrofit retrofit = null;

    private static OkHttpClient httpClient;
    private static int timeoutSeconds = 60;

    /**
     * Builds a new Retrofit for the given base URL on every call and overwrites the static field;
     * only the HTTP client is reused. Retrofit rejects a base URL whose path does not end in a
     * slash with IllegalArgumentException.
     */
    public static Retrofit create(String base_url)
    {
        if (httpClient == null) initClient();

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(base_url);
        builder.client(httpClient);
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        retrofit = builder.build();

        return retrofit;
    }


    private static void initClient()
    {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();

        builder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
        builder.readTimeout(timeoutSeconds, TimeUnit.SECONDS);
        builder.writeTimeout(timeoutSeconds, TimeUnit.SECONDS);

        // Add JSON headers to every request
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws java.io.IOException {
                // header() replaces any existing value with the same name instead of adding a
                // second one, so these three values override whatever the request already carried.
                Request.Builder requestBuilder = chain.request().newBuilder();
                requestBuilder.header("Accept", "application/json");
                requestBuilder.header("Request-Type", "Android");
                requestBuilder.header("Content-Type", "application/json");
                return chain.proceed(requestBuilder.build());
            }
        });

        httpClient = builder.build();
    }


    /**
     * Clearing httpClient makes the next create build a new client with its own interceptor and
     * timeouts.
     */
    public static void reset() {
        retrofit = null;
        httpClient = null;
    }
}
