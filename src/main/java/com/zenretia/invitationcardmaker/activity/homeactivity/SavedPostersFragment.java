/*
 * Lists saved poster files newest first in a two-column staggered grid and lets the user share or
 * delete them. LoadPostersTask reads the directory in the background into the static posterFiles
 * array, then builds a PosterFileAdapter on the main thread. It runs when the view is created and
 * again each time the fragment becomes visible to the user. The adapter callback sends an empty
 * path to a delete confirmation and a non-empty path to HomeActivity for sharing. DeletePosterTask
 * shows a loading dialog, deletes the file, then starts a reload and removes the dialog.
 */
package com.zenretia.invitationcardmaker.activity.homeactivity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.activity.backgroundactivity.LoadingDialogFragment;
import com.zenretia.invitationcardmaker.activity.homeactivity.PosterFileAdapters.PosterFileAdapter;
import com.zenretia.invitationcardmaker.network.NetworkUtils;
import com.zenretia.invitationcardmaker.utility.PreferenceHelper;
import com.zenretia.invitationcardmaker.utility.DimenUtils;
import com.zenretia.invitationcardmaker.utility.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class SavedPostersFragment extends Fragment {
    private PreferenceHelper prefs;

    private PosterFileAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Static, so it is shared by all instances. It is set to null before a reload and after a
     * successful delete, so the next listing rebuilds it from disk.
     */
    public static File[] posterFiles;
    TextView titleView;

    /**
     * Screen width in pixels less 10dp converted by DimenUtils.dpToPx; it is passed to the
     * adapter.
     */
    private int columnWidth;


    /**
     * On Android 10 and later the app directory from StorageUtils is read; older versions read
     * DCIM/Birthday Maker. If the directory is missing, posterFiles is left as it was. Sorting
     * compares f2 with f1, so times 100 and 200 order the file at 200 first.
     */
    public void loadPosterFiles() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File dir = StorageUtils.getSavedPostersDir(getContext());
            if (dir.isDirectory()) {
                posterFiles = dir.listFiles();
                Arrays.sort(posterFiles,
                        (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));

            }
        } else {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Birthday Maker");
            if (dir.isDirectory()) {
                posterFiles = dir.listFiles();
                Arrays.sort(posterFiles,
                        (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));

            }
        }

    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread. The result
     * string is always "yes" and is not read.
     */
    public class LoadPostersTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String s = "yes";
            try {
                loadPosterFiles();
                return s;
            } catch (NullPointerException e) {
                // A NullPointerException from listing, such as Arrays.sort given a null array from
                // listFiles, is swallowed so onPostExecute still runs.
                return s;
            }

        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // A new two-column layout manager is set on each run. The adapter is replaced only
                // when posterFiles is non-null, so a null listing leaves the previous adapter
                // showing.
                final StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(gridLayoutManager);
                if (posterFiles != null) {
                    adapter = new PosterFileAdapter(getActivity(), posterFiles, columnWidth);
                    recyclerView.setAdapter(adapter);
                    setAdapterListener();

                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    private void setAdapterListener() {

        if (adapter != null) {
            // An empty filePath means the item asked to be deleted at position; any other path is
            // handed to HomeActivity as a file Uri together with the open flags.
            adapter.setCallback((arrayList, position, filePath, context) -> {
                if (TextUtils.isEmpty(filePath)) {
                    showDeleteDialog(position);
                } else {
                    // The cast requires the host activity to be HomeActivity.
                    final HomeActivity activity = (HomeActivity) getActivity();
                    activity.setOpenFlags(false, true);
                    activity.setShareUri(Uri.fromFile(new File(filePath)));
                }
            });
        }
    }

    public static SavedPostersFragment newInstance() {
        SavedPostersFragment fragment = new SavedPostersFragment();
        return fragment;
    }

    /**
     * The dialog is added under the tag "ProgressDialog", which dismissProgressDialog looks up;
     * commitAllowingStateLoss avoids throwing after state has been saved.
     */
    public void showProgressDialog() {
        LoadingDialogFragment loadingDialogFragment = LoadingDialogFragment.newInstance();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(loadingDialogFragment, "ProgressDialog");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Tries three deletions in turn: the plain path, then the canonical path, then an app-private
     * file of the same name through deleteFile. The result is whichever attempt ran last. Any
     * exception is logged and the last value set is returned.
     */
    private boolean deletePosterFile(Uri fileUri) {
        boolean isDeleted = false;
        try {
            final File file = new File(fileUri.getPath());
            isDeleted = file.delete();
            if (file.exists()) {
                try {
                    isDeleted = file.getCanonicalFile().delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (file.exists()) {
                    isDeleted = getActivity().deleteFile(file.getName());
                }
            }
            // A media scan is broadcast for the deleted path so gallery listings drop it. The
            // scanner takes a file URI.
            final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            getActivity().sendBroadcast(intent);

        } catch (Exception e) {
            Log.e("PosterViewFragment", "deleteFile: ");
        }
        return isDeleted;
    }

    private void bindViews(View v) {
        Button offlineButton = v.findViewById(R.id.btn_offline);
        RelativeLayout noDataLayout = v.findViewById(R.id.noData);
        recyclerView = v.findViewById(R.id.rvPosters);
        titleView = v.findViewById(R.id.title);
        // Only recyclerView and titleView are kept; the title text comes from a string resource.
        titleView.setText(R.string.taxt_view);

    }

    public class DeletePosterTask extends AsyncTask<String, Void, String> {
        /**
         * The index into posterFiles that the user confirmed in the delete dialog.
         */
        int position;

        public DeletePosterTask(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            //Showing the progress dialog
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            String s = "yes";
            try {
                // On success posterFiles is cleared so the reload that follows lists the directory
                // afresh.
                if (deletePosterFile(Uri.parse(posterFiles[position].getAbsolutePath()))) {
                    posterFiles = null;
                }
                return s;
            } catch (NullPointerException e) {
                return s;
            }

        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // The reload is started and the dialog is removed straight away; the new listing
                // arrives later in its own onPostExecute.
                new LoadPostersTask().execute();
                dismissProgressDialog();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    private void showDeleteDialog(int index) {
        final Dialog deleteDialog = new Dialog(getContext(), R.style.ThemeWithCorners);
        deleteDialog.setContentView(R.layout.delete_popup);
        // Not cancelable, so only the two buttons close the dialog.
        deleteDialog.setCancelable(false);
        TextView txtDesc = deleteDialog.findViewById(R.id.txtDescription);
        Button del = deleteDialog.findViewById(R.id.btnDelete);
        Button noBtn = deleteDialog.findViewById(R.id.btnCancel);
        del.setOnClickListener(v -> {
            deleteDialog.dismiss();
            new DeletePosterTask(index).execute();

        });
        noBtn.setOnClickListener(v -> deleteDialog.dismiss());
        deleteDialog.show();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_my_design, null, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Used as the column width handed to the adapter.
        columnWidth = displayMetrics.widthPixels - DimenUtils.dpToPx(getActivity(), 10);


        prefs = new PreferenceHelper(getContext());
        if (NetworkUtils.isConnected()) {
            prefs.putBoolean("isAdsDisabled", false);
        }
        bindViews(view);

        //Creating an object of our extened AsyncTask

        new LoadPostersTask().execute();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    /**
     * Called when the pager shows this page. It clears posterFiles and reloads so newly saved
     * posters appear. If it runs before the view exists, onPostExecute meets a null recyclerView
     * and the NullPointerException is caught there.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            posterFiles = null;
            new LoadPostersTask().execute();
        }
    }

    /**
     * Acts only while resumed and while a fragment manager exists; removal uses
     * commitAllowingStateLoss like showProgressDialog.
     */
    public void dismissProgressDialog() {
        if (!isResumed()) {
            return;
        }
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }

        LoadingDialogFragment progressDialog = (LoadingDialogFragment) fm
                .findFragmentByTag("ProgressDialog");
        if (progressDialog != null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.remove(progressDialog);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
