/*
 * Tab that lists the designs saved by the user. Each onViewCreated and onResume starts a
 * LoadDesignsTask, which reads the "USER" designs from DesignDatabase in the background into the
 * designs field. On the main thread it then shows either the empty-state layout, with a button
 * that switches HomeActivity to tab 0, or a two-column staggered grid. Tapping a grid item tells
 * HomeActivity which position and type to open. designType stays "MY_TEMP", which enables both the
 * database read and the instruction text.
 */
package com.zenretia.invitationcardmaker.activity.homeactivity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.activity.homeactivity.PosterFileAdapters.DesignAdapter;
import com.zenretia.invitationcardmaker.data.CardInfo;
import com.zenretia.invitationcardmaker.data.DesignDatabase;
import com.zenretia.invitationcardmaker.network.NetworkUtils;
import com.zenretia.invitationcardmaker.utility.DimenUtils;
import com.zenretia.invitationcardmaker.utility.PreferenceHelper;

import java.util.ArrayList;

public class MyDesignsFragment extends Fragment {


    private RecyclerView recyclerView;
    private DesignAdapter designAdapter;
    TextView titleText,subTitleText,dialogText;
    RelativeLayout noDataLayout;
    Button offlineButton;
    private PreferenceHelper prefs;
    /**
     * Passed to DesignAdapter and to HomeActivity on item taps; only "MY_TEMP" loads designs and
     * sets dialogText.
     */
    String designType = "MY_TEMP";
    LoadDesignsTask loadTask = null;
    /**
     * Shared between the task's threads: doInBackground swaps in a new list, and onPostExecute
     * reads whatever list the field holds at that point.
     */
    private ArrayList<CardInfo> designs = new ArrayList<>();


    /**
     * Sets the empty-state texts up front; they are seen only when onPostExecute makes
     * noDataLayout visible.
     */
    private void bindViews(View view){

        subTitleText = view.findViewById(R.id.sub_tiltle_page);
        titleText = view.findViewById(R.id.tiltle_page);
        titleText.setText(R.string.NoDesignsSaved);
        subTitleText.setText(R.string.NoDesigns);
        offlineButton = view.findViewById(R.id.btn_offline);
        noDataLayout = view.findViewById(R.id.noData);
        recyclerView = view.findViewById(R.id.rvPosters);
        dialogText = view.findViewById(R.id.txt_dialog);

    }

    public class LoadDesignsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // A new list is started, so the one the grid shows is not changed from this
                // thread. It is filled from the "USER" designs only when designType is "MY_TEMP",
                // and on a NullPointerException it stays empty.
                designs = new ArrayList<>();
                DesignDatabase database = DesignDatabase.getInstance(getActivity());

                if (designType.equals("MY_TEMP")) {
                    designs = database.getDesigns("USER");
                }

                database.close();
            } catch (NullPointerException e) {
            }

            return "yes";
        }

        @Override
        protected void onPostExecute(String result) {

            try {

                // An empty list shows the empty state and wires the offline button to switch
                // HomeActivity to tab 0.
                if ((designs != null) && (designs.size() <= 0)) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    offlineButton.setVisibility(View.VISIBLE);
                    offlineButton.setOnClickListener(view -> ((HomeActivity) getActivity()).setCurrentTab(0));
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }

                // Layout manager and adapter are rebuilt on every load rather than updated, so
                // each load gets a fresh grid.
                if (designs.size() != 0) {

                    StaggeredGridLayoutManager staggeredGridLayoutManager =
                            new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(staggeredGridLayoutManager);

                    designAdapter = new DesignAdapter(getActivity(), designs, designType);
                    recyclerView.setAdapter(designAdapter);

                    designAdapter.refresh();

                    setItemClickListener();

                }

                // The instruction text depends on the count: 0 designs shows NoDesigns, 1 to 4
                // shows DesignOptionsInstruction, and more than 4 leaves dialogText unchanged.
                if (!designType.equals("MY_TEMP")) return;

                if (designs.size() == 0) {
                    dialogText.setText(getResources().getString(R.string.NoDesigns));
                } else if (designs.size() > 4) {
                    return;
                } else {
                    dialogText.setText(getResources().getString(R.string.DesignOptionsInstruction));
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * A tap sets HomeActivity's open flags to true and false and passes the tapped position with
     * designType; the position indexes the list given to DesignAdapter.
     */
    private void setItemClickListener() {

        designAdapter.setOnItemClickListener(position -> {
            HomeActivity activity = (HomeActivity) getActivity();
            activity.setOpenFlags(true, false);
            activity.setPositionAndTemp(position, designType);
        });

    }

    public static MyDesignsFragment newInstance() {
        return new MyDesignsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.activity_my_design, null, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Half the screen size after a 10 dp margin: if dpToPx gives 30 px, a 1080 px width yields
        // (1080 - 30) / 2 = 525.
        int screenWidth = (int) ((displaymetrics.widthPixels - DimenUtils.dpToPx(getActivity(), 10)) / 2f);
        int screenHeight = (int) ((displaymetrics.heightPixels - DimenUtils.dpToPx(getActivity(), 10)) / 2f);

        prefs = new PreferenceHelper(getContext());

        if (NetworkUtils.isConnected()) {
            prefs.putBoolean("isAdsDisabled", false);
        }

        bindViews(view);

        // onResume follows and starts another load, and whichever task finishes last sets the
        // grid.
        designs = new ArrayList<>();
        loadTask = new LoadDesignsTask();
        loadTask.execute("");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the instance across configuration changes, so onResume reloads into the same
        // fragment.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database on every call, into a new list so old entries never remain.
        designs = new ArrayList<>();
        loadTask = new LoadDesignsTask();
        loadTask.execute("");
    }
}
