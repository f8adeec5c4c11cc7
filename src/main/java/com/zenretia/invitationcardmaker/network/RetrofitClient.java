package com.zenretia.invitationcardmaker.network;

import h.a0;
import h.d0;
import h.f0;
import h.x;

import java.util.concurrent.TimeUnit;

import k.u;
import k.z.a.h_2;

public class RetrofitClient {
    private static u retrofit = null;

    private static a0 httpClient;
    private static int timeoutSeconds = 60;

    public static u create(String base_url)
    {
        // The shared client is built on first use and reused by later calls until reset clears it.
        if (httpClient == null) initClient();

        u.b builder = new u.b();
        builder.a(base_url);
        builder.a(httpClient);
        builder.a(h_2.a());
        builder.a(k.a0.a.a.a());
        // Each call replaces the static field, so it only holds the instance for the latest base
        // URL.
        retrofit = builder.a();

        return retrofit;
    }


    private static void initClient()
    {
        a0.a builder = new a0().w();

        builder.a(timeoutSeconds, TimeUnit.SECONDS);
        builder.b(timeoutSeconds, TimeUnit.SECONDS);
        builder.c(timeoutSeconds, TimeUnit.SECONDS);

        // Add JSON headers to every request
        builder.a(new x() {
            @Override
            public f0 a(x.a chain) {
                d0.a requestBuilder = chain.e().g();
                requestBuilder.a("Accept", "application/json");
                requestBuilder.a("Request-Type", "Android");
                requestBuilder.a("Content-Type", "application/json");
                return chain.a(requestBuilder.a());
            }
        });

        httpClient = builder.a();
    }


    public static void reset() {
        // Clearing both fields makes the next create call rebuild the client as well.
        retrofit = null;
        httpClient = null;
    }
}
