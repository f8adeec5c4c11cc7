package com.zenretia.invitationcardmaker.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.p;
import androidx.lifecycle.u;

import com.zenretia.invitationcardmaker.network.ApiRepository;
import com.zenretia.invitationcardmaker.model.Advertise;

public class AdvertiseViewModel extends u {
    private p<Advertise> advertiseData = new p<>();
    private p<String> errorData = new p<>();
    private ApiRepository repository;
    private f.b.s.b disposable;

    public AdvertiseViewModel() {

    }

    public void initRepository(String base_url) {
        // An empty base URL leaves any existing repository in place, and a null one throws here.
        // advertiseData is assigned at construction, so only the URL decides.
        if (advertiseData != null && base_url.equalsIgnoreCase("")) return;
        repository = ApiRepository.getInstance(base_url);
    }

    @Override
    protected void b() {
        super.b();
        if (disposable != null) {
            disposable.a();
        }
    }

    public void loadAdvertise()
    {
        // initRepository must have been called first with a non-empty URL, or repository is still
        // null here.
        repository.getAdvertise()
                .a(new f.b.p<Advertise>() {
                    @Override
                    public void a(f.b.s.b d) {
                        // Only the most recent subscription handle is kept.
                        disposable = d;
                    }

                    @Override
                    public void a(Advertise response) {
                        advertiseData.a(response);
                    }

                    @Override
                    public void a(Throwable e) {
                        // Only the message is kept, and it can be null for exceptions that have
                        // none.
                        errorData.a(e.getMessage());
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
