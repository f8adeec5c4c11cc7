/*
 * Fetches one poster's details and a category's poster list, and publishes each result and each
 * error message to separate LiveData fields. initRepository sets both the repository and the API
 * key, and both load methods return silently while the key is empty. All subscriptions share one
 * CompositeDisposable, which is disposed when the ViewModel is cleared.
 */
package com.zenretia.invitationcardmaker.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zenretia.invitationcardmaker.MainApplication;
import com.zenretia.invitationcardmaker.network.ApiRepository;
import com.zenretia.invitationcardmaker.model.Key;
import com.zenretia.invitationcardmaker.model.PosterInfo;
import com.zenretia.invitationcardmaker.model.PosterWithList;

public class PosterViewModel extends ViewModel {
    private ApiRepository repository;
    private MutableLiveData<Key> keyData = new MutableLiveData<>();
    private MutableLiveData<PosterWithList> posterListData = new MutableLiveData<>();
    private MutableLiveData<PosterInfo> posterInfoData = new MutableLiveData<>();
    /**
     * Errors are kept per request type: list failures go here, and poster-detail failures go to
     * infoErrorData, which getErrorData returns.
     */
    private MutableLiveData<String> listErrorData = new MutableLiveData<>();
    private MutableLiveData<String> infoErrorData = new MutableLiveData<>();
    private io.reactivex.disposables.CompositeDisposable disposable = new io.reactivex.disposables.CompositeDisposable();
    private String apiKey = "";

    public void initRepository(String base_url) {
        // keyData is always non-null, so an empty URL returns before the repository or the key is
        // touched.
        if (keyData != null && base_url.equalsIgnoreCase("")) return;
        if (repository != null) repository = null;

        repository = ApiRepository.getInstance(base_url);
        // The key is read once here. If this line never ran, apiKey stays empty and both load
        // methods skip the request.
        apiKey = MainApplication.getInstance().signatureHash;
    }

    public void loadPosterInfo(int cat_id, int post_id)
    {
        // Without a key nothing is requested and no LiveData changes, so observers receive neither
        // data nor an error.
        if (apiKey.equalsIgnoreCase("")) return;
        // The device form field is always sent as 1.
        repository.getPoster(apiKey, 1, cat_id, post_id)
                .subscribe(new io.reactivex.SingleObserver<PosterInfo>() {
                    @Override
                    public void onSuccess(PosterInfo response) {
                        // A response whose data is null is dropped without posting anything, so
                        // observers see neither a new value nor an error.
                        if (response.getData() != null) posterInfoData.setValue(response);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        disposable.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        infoErrorData.setValue(e.getMessage());
                    }
                });
    }

    public void loadPosterList(int cat_id, String ratio)
    {
        if (apiKey.equalsIgnoreCase("")) return;
        repository.getPosterSwipe(apiKey, 1, cat_id, ratio)
                .subscribe(new io.reactivex.SingleObserver<PosterWithList>() {
                    @Override
                    public void onSuccess(PosterWithList response) {
                        // As with poster info, a null data list posts nothing and the previous
                        // list value stays in place.
                        if (response.getData() != null) posterListData.setValue(response);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // Shares the disposable field with loadPosterInfo, which holds every
                        // load until the model is cleared.
                        disposable.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listErrorData.setValue(e.getMessage());
                    }
                });
    }

    public LiveData<String> getListErrorData() {
        return listErrorData;
    }

    public LiveData<String> getErrorData() {
        return infoErrorData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public LiveData<PosterWithList> getPosterListData() {
        return posterListData;
    }

    public LiveData<PosterInfo> getPosterInfoData() {
        return posterInfoData;
    }
}
