/*
 * Loads background and sticker data from the repository and exposes each through its own LiveData,
 * with one shared LiveData for error messages from either load. Every subscription joins one
 * CompositeDisposable, so clearing the ViewModel cancels any load still running. initRepository
 * must set a repository before either load method is called.
 */
package com.zenretia.invitationcardmaker.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zenretia.invitationcardmaker.network.ApiRepository;
import com.zenretia.invitationcardmaker.model.Advertise;
import com.zenretia.invitationcardmaker.model.Background;

import io.reactivex.Observer;

public class BackgroundViewModel extends ViewModel {
    private MutableLiveData<Background> backgroundData = new MutableLiveData<>();
    private MutableLiveData<Advertise.Sticker> stickerData = new MutableLiveData<>();
    private MutableLiveData<String> errorData = new MutableLiveData<>();
    private ApiRepository repository;
    /**
     * After dispose, a CompositeDisposable disposes anything added to it straight away, so loads
     * started after clearing are cancelled at once.
     */
    private io.reactivex.disposables.CompositeDisposable disposable = new io.reactivex.disposables.CompositeDisposable();

    public BackgroundViewModel() { }

    public void initRepository(String base_url) {
        // Returns early on an empty URL and keeps the previous repository; any other URL replaces
        // it with a brand-new repository.
        if (backgroundData != null && base_url.equalsIgnoreCase("")) return;
        if (repository != null) repository = null;

        repository = ApiRepository.getInstance(base_url);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public void loadBackgrounds()
    {
        repository.getBackgrounds()
                .subscribe(new Observer<Background>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        disposable.add(d);
                    }

                    @Override
                    public void onNext(Background response) {
                        // Each emission replaces the LiveData value, so observers see only the
                        // latest Background.
                        if (response != null) backgroundData.setValue(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both loads post errors here, so an observer cannot tell whether the
                        // backgrounds or the stickers failed.
                        errorData.setValue(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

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
                .subscribe(new Observer<Advertise.Sticker>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // Both loads add to the one disposable field, which disposes them all
                        // when the model is cleared.
                        disposable.add(d);
                    }

                    @Override
                    public void onNext(Advertise.Sticker response) { stickerData.setValue(response); }

                    @Override
                    public void onError(Throwable e) {
                        errorData.setValue(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Unlike the other getters, this returns the mutable type, so callers can also set sticker
     * values.
     */
    public MutableLiveData<Advertise.Sticker> getStickerData() {
        return stickerData;
    }
}
