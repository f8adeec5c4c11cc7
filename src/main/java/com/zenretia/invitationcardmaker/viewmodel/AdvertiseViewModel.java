/*
 * Fetches advertise data on each loadAdvertise call and publishes either the result or the error
 * message through two LiveData fields. initRepository must run with a non-empty URL before
 * loading, and the subscription is disposed when the ViewModel is cleared.
 */
package com.zenretia.invitationcardmaker.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zenretia.invitationcardmaker.network.ApiRepository;
import com.zenretia.invitationcardmaker.model.Advertise;

public class AdvertiseViewModel extends ViewModel {
    private MutableLiveData<Advertise> advertiseData = new MutableLiveData<>();
    private MutableLiveData<String> errorData = new MutableLiveData<>();
    private ApiRepository repository;
    private io.reactivex.disposables.Disposable disposable;

    public AdvertiseViewModel() {

    }

    public void initRepository(String base_url) {
        // advertiseData is always non-null here, so this returns only on an empty URL and keeps
        // any earlier repository. A null URL throws at equalsIgnoreCase.
        if (advertiseData != null && base_url.equalsIgnoreCase("")) return;
        repository = ApiRepository.getInstance(base_url);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public void loadAdvertise()
    {
        // The callbacks run on the main thread because the repository applies observeOn, and
        // LiveData's setValue requires the main thread.
        repository.getAdvertise()
                .subscribe(new io.reactivex.SingleObserver<Advertise>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // Only the latest subscription is kept, so onCleared disposes only the
                        // most recent load.
                        disposable = d;
                    }

                    @Override
                    public void onSuccess(Advertise response) {
                        advertiseData.setValue(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        errorData.setValue(e.getMessage());
                    }
                });
    }

    public LiveData<Advertise> getAdvertiseData() {
        return advertiseData;
    }

    public LiveData<String> getErrorData() {
        return errorData;
    }
}
