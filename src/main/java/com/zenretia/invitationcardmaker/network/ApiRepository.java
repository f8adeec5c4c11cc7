/*
 * Wraps the Retrofit service so each request runs on RxJava's io scheduler and delivers its result
 * on the Android main thread. Building a repository resets the shared client state and creates a
 * fresh service for the given base URL. Every fetch method forwards its arguments unchanged and
 * applies the same two scheduler calls, so observers can update UI or LiveData directly.
 */
package com.zenretia.invitationcardmaker.network;

import com.zenretia.invitationcardmaker.model.Advertise;
import com.zenretia.invitationcardmaker.model.Background;
import com.zenretia.invitationcardmaker.model.PosterInfo;
import com.zenretia.invitationcardmaker.model.PosterWithList;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.Retrofit;

public class ApiRepository {
    private static ApiRepository instance;
    private PosterApi api;

    /**
     * reset runs first so that create builds a new OkHttpClient instead of reusing the one built
     * for an earlier base URL.
     */
    public ApiRepository(String base_url) {
        // Get api from URL
        RetrofitClient.reset();
        Retrofit retrofit = RetrofitClient.create(base_url);
        this.api = retrofit.create(PosterApi.class);
    }

    /**
     * Builds a fresh repository on every call and overwrites the static field, so each caller gets
     * its own service and HTTP client.
     */
    public static ApiRepository getInstance(String base_url) {
        instance = new ApiRepository(base_url);
        return instance;
    }

    public Single<Advertise> getAdvertise()
    {
        // Load advertise data
        return api.getAdvertise()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Single<PosterInfo> getPoster(String api_key, int device, int cat_id, int post_id)
    {
        return api.getPoster(api_key, device, cat_id, post_id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Single<PosterWithList> getPosterSwipe(String api_key, int device, int cat_id, String ratio)
    {
        return api.getPosterSwipe(api_key, device, cat_id, ratio)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<Background> getBackgrounds() {
        return api.getBackgrounds()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<Advertise.Sticker> getStickers() {
        return api.getStickers()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
