/*
 * Home tab that inflates its layout, starts a ripple animation and opens SizeSelectionActivity
 * when the center image is tapped. onViewCreated creates the PreferenceHelper and sets
 * "isAdsDisabled" to false whenever NetworkUtils reports a connection, then wires the views. The
 * instance is retained across configuration changes.
 */
package com.zenretia.invitationcardmaker.activity.homeactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.activity.sizeselectionactivity.SizeSelectionActivity;
import com.zenretia.invitationcardmaker.network.NetworkUtils;
import com.zenretia.invitationcardmaker.utility.PreferenceHelper;
import com.skyfishjy.library.RippleBackground;

public class CreateFragment extends Fragment {

    private PreferenceHelper prefs;

    private void setupViews(View view) {

        RippleBackground rippleBackground = view.findViewById(R.id.content);
        rippleBackground.startRippleAnimation();

        ImageView centerImage = view.findViewById(R.id.centerImage);
        // Each tap starts a new SizeSelectionActivity from the hosting activity.
        centerImage.setOnClickListener(click -> startActivity(new Intent(getActivity(), SizeSelectionActivity.class)));

    }

    public static CreateFragment newInstance() {
        return new CreateFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent and not attached; the fragment manager adds the returned
        // view to the container itself.
        return inflater.inflate(R.layout.fragment_create, null, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        prefs = new PreferenceHelper(getContext());

        if (NetworkUtils.isConnected()) {
            prefs.putBoolean("isAdsDisabled", false);

        }

        setupViews(view);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
