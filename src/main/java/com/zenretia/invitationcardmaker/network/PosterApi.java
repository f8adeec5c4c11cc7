package com.zenretia.invitationcardmaker.network;

import com.zenretia.invitationcardmaker.model.Advertise;
import com.zenretia.invitationcardmaker.model.Background;
import com.zenretia.invitationcardmaker.model.PosterInfo;
import com.zenretia.invitationcardmaker.model.PosterWithList;

import f.b.j_2;
import f.b.o;

import h.g0;

import k.b0.e_2;
import k.b0.l;
import k.b0.t;
import k.b0.u;

/**
 * getPoster and getPosterSwipe share key, device and cat_id; the second sends a ratio string
 * instead of post_id.
 */
public interface PosterApi {
    @k.b0.d_2
    @l("poster")
    o<PosterInfo> getPoster(
            @k.b0.b("key") String api_key,
            @k.b0.b("device") int device,
            @k.b0.b("cat_id") int cat_id,
            @k.b0.b("post_id") int post_id
    );
    @k.b0.d_2
    @l("poster/swiperCat")
    o<PosterWithList> getPosterSwipe(
            @k.b0.b("key") String api_key,
            @k.b0.b("device") int device,
            @k.b0.b("cat_id") int cat_id,
            @k.b0.b("ratio") String ratio
    );
    /**
     * Unlike the others, fetchUrl names no path in its annotation and takes the address as an
     * argument.
     */
    @e_2
    @t
    k.d_2<g0> fetchUrl(
            @u String url_
    );
    @e_2("Stiker")
    j_2<Advertise.Sticker> getStickers();
    @e_2("birthdayinvitationcardmaker.php")
    o<Advertise> getAdvertise();
    @e_2("background")
    j_2<Background> getBackgrounds();
}
