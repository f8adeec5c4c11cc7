package com.zenretia.invitationcardmaker.network;

import com.zenretia.invitationcardmaker.model.Advertise;
import com.zenretia.invitationcardmaker.model.Background;
import com.zenretia.invitationcardmaker.model.PosterInfo;
import com.zenretia.invitationcardmaker.model.PosterWithList;

import f.b.j_2;
import f.b.o;

import k.u;

/**
 * Every method applies the same two chained calls to the service result, so new methods should
 * follow that pattern.
 */
public class ApiRepository {
    private static ApiRepository instance;
    private PosterApi api;

    public ApiRepository(String base_url) {
        // Get api from URL
        RetrofitClient.reset();
        u retrofit = RetrofitClient.create(base_url);
        this.api = retrofit.a(PosterApi.class);
    }

    public static ApiRepository getInstance(String base_url) {
        // Each call constructs a new repository and replaces the stored one. Earlier instances
        // keep their own api.
        instance = new ApiRepository(base_url);
        return instance;
    }

    public o<Advertise> getAdvertise()
    {
        // Load advertise data
        return api.getAdvertise()
                .b(f.b.y.b.a())
                .a(f.b.r.b.a.a());
    }

    public o<PosterInfo> getPoster(String api_key, int device, int cat_id, int post_id)
    {
        return api.getPoster(api_key, device, cat_id, post_id)
                .b(f.b.y.b.a())
                .a(f.b.r.b.a.a());
    }

    public o<PosterWithList> getPosterSwipe(String api_key, int device, int cat_id, String ratio)
    {
        return api.getPosterSwipe(api_key, device, cat_id, ratio)
                .b(f.b.y.b.a())
                .a(f.b.r.b.a.a());
    }

    public j_2<Background> getBackgrounds() {
        return api.getBackgrounds()
                .b(f.b.y.b.a())
                .a(f.b.r.b.a.a());
    }

    public j_2<Advertise.Sticker> getStickers() {
        return api.getStickers()
                .b(f.b.y.b.a())
                .a(f.b.r.b.a.a());
    }
}
