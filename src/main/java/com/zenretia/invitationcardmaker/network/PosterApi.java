/*
 * Declares the remote endpoints as a Retrofit service: two form-encoded POSTs and two GETs return
 * Single types, two GETs return Observable types, and one GET streams the raw body of any URL.
 * Relative paths resolve against the Retrofit base URL.
 */
package com.zenretia.invitationcardmaker.network;

import com.zenretia.invitationcardmaker.model.Advertise;
import com.zenretia.invitationcardmaker.model.Background;
import com.zenretia.invitationcardmaker.model.PosterInfo;
import com.zenretia.invitationcardmaker.model.PosterWithList;

import io.reactivex.Observable;
import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface PosterApi {
    /**
     * Each parameter is sent as a URL-encoded form field under the name in its annotation: key,
     * device, cat_id and post_id.
     */
    @retrofit2.http.FormUrlEncoded
    @POST("poster")
    Single<PosterInfo> getPoster(
            @retrofit2.http.Field("key") String api_key,
            @retrofit2.http.Field("device") int device,
            @retrofit2.http.Field("cat_id") int cat_id,
            @retrofit2.http.Field("post_id") int post_id
    );
    @retrofit2.http.FormUrlEncoded
    @POST("poster/swiperCat")
    Single<PosterWithList> getPosterSwipe(
            @retrofit2.http.Field("key") String api_key,
            @retrofit2.http.Field("device") int device,
            @retrofit2.http.Field("cat_id") int cat_id,
            @retrofit2.http.Field("ratio") String ratio
    );
    @GET
    @Streaming
    retrofit2.Call<ResponseBody> fetchUrl(
            @Url String url
    );
    @GET("Stiker")
    Observable<Advertise.Sticker> getStickers();
    @GET("birthdayinvitationcardmaker.php")
    Single<Advertise> getAdvertise();
    @GET("background")
    Observable<Background> getBackgrounds();
}
