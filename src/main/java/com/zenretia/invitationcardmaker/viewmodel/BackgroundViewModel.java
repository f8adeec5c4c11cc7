package com.zenretia.invitationcardmaker.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.p;
import androidx.lifecycle.u;

import com.zenretia.invitationcardmaker.network.ApiRepository;
import com.zenretia.invitationcardmaker.model.Advertise;
import com.zenretia.invitationcardmaker.model.Background;

import f.b.m;

public class BackgroundViewModel extends u {
    private p<Background> backgroundData = new p<>();
    private p<Advertise.Sticker> stickerData = new p<>();
    private p<String> errorData = new p<>();
    private ApiRepository repository;
    private f.b.s.b disposable;

    public BackgroundViewModel() { }

    public void initRepository(String base_url) {
        // An empty URL leaves the current repository unchanged, and a null URL throws.
        // backgroundData is always non-null, so only the URL decides.
        if (backgroundData != null && base_url.equalsIgnoreCase("")) return;
        if (repository != null) repository = null;

        repository = ApiRepository.getInstance(base_url);
    }

    @Override
    protected void b() {
        super.b();
        if (disposable != null) {
            disposable.a();
        }
    }

    public void loadBackgrounds()
    {
        // Needs a prior initRepository call with a non-empty URL.
        repository.getBackgrounds()
                .a(new m<Background>() {
                    @Override
                    public void a(f.b.s.b d) {
                        disposable = d;
                    }

                    @Override
                    public void a(Background response) {
                        // Null responses are ignored, so observers keep the previous value.
                        if (response != null) backgroundData.a(response);
                    }

                    @Override
                    public void a(Throwable e) {
                        errorData.a(e.getMessage());
                    }

                    @Override
                    public void b() {

                    }
                });
    }

    public LiveData<Background> getBackgroundData() {
        return backgroundData;
    }

    public LiveData<String> getErrorData() {
        return errorData;
    }

    public void loadStickers()
    {
        repository.getStickers()
                .a(new m<Advertise.Sticker>() {
                    @Override
                    public void a(f.b.s.b d) {
                        // Both loads store into the one disposable field, so a later load replaces
                        // the handle from an earlier one.
                        disposable = d;
                    }

                    @Override
                    public void a(Advertise.Sticker response) { stickerData.a(response); }

                    @Override
                    public void a(Throwable e) {
                        // Sticker and background failures share errorData, so observers cannot
                        // tell which load failed.
                        errorData.a(e.getMessage());
                    }

                    @Override
                    public void b() {

                    }
                });
    }

    /**
     * Unlike the other getters, this one exposes the field's own type, not LiveData.
     */
    public p<Advertise.Sticker> getStickerData() {
        return stickerData;
    }
}
