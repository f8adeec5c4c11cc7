package com.zenretia.invitationcardmaker.activity.backgroundactivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenretia.invitationcardmaker.MainApplication;
import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.activity.BaseActivity;
import com.zenretia.invitationcardmaker.activity.backgroundactivity.fragment.BackgroundGridFragment;
import com.zenretia.invitationcardmaker.activity.backgroundactivity.fragment.ImageCropFragment;
import com.zenretia.invitationcardmaker.listener.OnSelectionChanged;
import com.zenretia.invitationcardmaker.model.Advertise;
import com.zenretia.invitationcardmaker.model.Snap;
import com.zenretia.invitationcardmaker.utility.AppConfig;
import com.zenretia.invitationcardmaker.utility.WindowInsetsUtils;
import com.zenretia.invitationcardmaker.viewmodel.BackgroundViewModel;

import java.util.ArrayList;

/**
 * Background picker screen. The choice goes back to the caller with RESULT_OK: "background" is
 * the full URL of a server image, or the path of a cropped gallery image; "ratio" is the crop's
 * "w:h" for a cropped image and absent for a server image.
 */
public class BGImageActivity extends BaseActivity implements OnSelectionChanged {

    private static final int REQ_CODE_PICK_IMAGE = 9072;
    FragmentManager fragmentManager;
    ArrayList<Object> backgrounds = new ArrayList<>();
    ArrayList<Advertise.Thumbnail> thumbnails = new ArrayList<>();

    private BackgroundViewModel viewModel;
    private RecyclerView backgroundRecyclerView;
    private ProgressBar loadingProgress;

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        WindowInsetsUtils.setActionBarTitle(actionBar, "Background");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        AppConfig.styleToolbar(toolbar, this);
    }

    /**
     * Only a response whose error field equals "1" is used; it is cached in MainApplication so a
     * later visit skips this fetch. A failed request hides the spinner and says why.
     */
    private void loadBackgrounds() {
        viewModel.loadBackgrounds();
        viewModel.getBackgroundData().observe(this, background -> {
            if ("1".equalsIgnoreCase(background.getError())) {
                MainApplication.getInstance().thumbnails = background.getThumbnailBg();
                thumbnails = MainApplication.getInstance().thumbnails;
                setupBackgroundList();
            }
        });
        viewModel.getErrorData().observe(this, message -> {
            loadingProgress.setVisibility(View.GONE);
            Toast.makeText(this, "Could not load backgrounds: " + message, Toast.LENGTH_SHORT).show();
        });
    }

    /** One Gravity.START row per category; SnapListAdapter mode 1 calls this activity back. */
    private void setupBackgroundList() {
        for (int i = 0; i < thumbnails.size(); i++) {
            backgrounds.add(new Snap(Gravity.START, thumbnails.get(i).getCategoryName(), thumbnails.get(i).getCategoryList()));
        }
        backgroundRecyclerView.setAdapter(new SnapListAdapter(this, backgrounds, 1));
        loadingProgress.setVisibility(View.GONE);
    }

    private void pickImageFromGallery() {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(photoPickerIntent, getString(R.string.select_picture)),
                REQ_CODE_PICK_IMAGE);
    }

    /** A category title was tapped: its full list opens in BackgroundGridFragment. */
    public void onCategorySelected(int position, String name) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.frameContainerBackground,
                BackgroundGridFragment.newInstance(((Snap) backgrounds.get(position)).getBackgroundImages()));
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /** A row thumbnail was tapped; it gives the image path relative to the admin panel. */
    public void onBackgroundSelected(String bgImage) {
        returnBackground(AppConfig.adminPanelUrl + bgImage, null);
    }

    /** A grid cell was tapped; BackgroundGridFragment gives the full image URL. */
    @Override
    public void onSelectionChanged(int position, int code, String imageUrl, String extra) {
        returnBackground(imageUrl, null);
    }

    /** ImageCropFragment saved the crop to a file. */
    public void onImageCropped(Uri fileUri, String cropRatio) {
        returnBackground(fileUri.getPath(), cropRatio);
    }

    private void returnBackground(String image, String ratio) {
        if (isFinishing()) return;
        Intent intent = new Intent();
        intent.putExtra("background", image);
        if (ratio != null) intent.putExtra("ratio", ratio);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQ_CODE_PICK_IMAGE) {
            // No ratio is locked: every ratio button shows and the crop's "w:h" comes back as "ratio".
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.addToBackStack(ImageCropFragment.class.getName());
            ft.add(R.id.container, ImageCropFragment.newInstance(data.getData(), true, ""));
            ft.commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bg_image);
        fragmentManager = getSupportFragmentManager();
        viewModel = ViewModelProviders.of(this).get(BackgroundViewModel.class);
        viewModel.initRepository(AppConfig.adminPanelsApiUrl);
        findViewById(R.id.rv_color).setVisibility(View.GONE);
        // Only the gallery button is used here; the colour and camera buttons go with their labels.
        ((View) findViewById(R.id.btnColorPicker).getParent()).setVisibility(View.GONE);
        ((View) findViewById(R.id.btnTakePicture).getParent()).setVisibility(View.GONE);
        findViewById(R.id.btnGalleryPicker).setOnClickListener(v -> pickImageFromGallery());
        WindowInsetsUtils.applyInsets(findViewById(R.id.root_layout));
        setupToolbar();

        loadingProgress = findViewById(R.id.loading_view);
        backgroundRecyclerView = findViewById(R.id.overlay_artwork);
        backgroundRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        backgroundRecyclerView.setHasFixedSize(true);

        // Categories cached by an earlier fetch in this process are shown without a request.
        thumbnails = MainApplication.getInstance().thumbnails;
        if (thumbnails.size() > 0) setupBackgroundList();
        else loadBackgrounds();
    }
}
