package com.zenretia.invitationcardmaker.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.p;
import androidx.lifecycle.u;

import com.zenretia.invitationcardmaker.MainApplication;
import com.zenretia.invitationcardmaker.network.ApiRepository;
import com.zenretia.invitationcardmaker.model.Key;
import com.zenretia.invitationcardmaker.model.PosterInfo;
import com.zenretia.invitationcardmaker.model.PosterWithList;

public class PosterViewModel extends u {
    private ApiRepository repository;
    private p<Key> keyData = new p<>();
    private p<PosterWithList> posterListData = new p<>();
    private p<PosterInfo> posterInfoData = new p<>();
    private p<String> listErrorData = new p<>();
    private p<String> infoErrorData = new p<>();
    private f.b.s.b disposable;
    private String apiKey;

    public void initRepository(String base_url) {
        // An empty URL returns before repository and apiKey are set, and a null URL throws.
        if (keyData != null && base_url.equalsIgnoreCase("")) return;
        if (repository != null) repository = null;

        repository = ApiRepository.getInstance(base_url);
        // The key is read once here. If this line never ran, apiKey is null and both load methods
        // throw.
        apiKey = MainApplication.getInstance().signatureHash;
    }

    public void loadPosterInfo(int cat_id, int post_id)
    {
        // An empty key skips the request silently, and no error is posted.
        if (apiKey.equalsIgnoreCase("")) return;
        // device is always sent as 1.
        repository.getPoster(apiKey, 1, cat_id, post_id)
                .a(new f.b.p<PosterInfo>() {
                    @Override
                    public void a(PosterInfo response) {
                        // Responses with null data are dropped, leaving the previous value. A null
                        // response itself would throw here.
                        if (response.getData() != null) posterInfoData.a(response);
                    }

                    @Override
                    public void a(f.b.s.b d) {
                        disposable = d;
                    }

                    @Override
                    public void a(Throwable e) {
                        infoErrorData.a(e.getMessage());
                    }
                });
    }

    public void loadPosterList(int cat_id, String ratio)
    {
        // Same empty-key guard as loadPosterInfo: nothing is requested and nothing is reported.
        if (apiKey.equalsIgnoreCase("")) return;
        repository.getPosterSwipe(apiKey, 1, cat_id, ratio)
                .a(new f.b.p<PosterWithList>() {
                    @Override
                    public void a(PosterWithList response) {
                        if (response.getData() != null) posterListData.a(response);
                    }

                    @Override
                    public void a(f.b.s.b d) {
                        // Shares the disposable field with loadPosterInfo, so whichever load
                        // subscribes last owns it.
                        disposable = d;
                    }

                    @Override
                    public void a(Throwable e) {
                        listErrorData.a(e.getMessage());
                    }
                });
    }

    public LiveData<String> getListErrorData() {
        return listErrorData;
    }

    public LiveData<String> getErrorData() {
        return listErrorData;
    }

    @Override
    protected void b() {
        super.b();
        if (disposable != null) {
            disposable.a();
        }
    }

    public LiveData<PosterWithList> getPosterListData() {
        return posterListData;
    }

    public LiveData<PosterInfo> getPosterInfoData() {
        return posterInfoData;
    }
}
