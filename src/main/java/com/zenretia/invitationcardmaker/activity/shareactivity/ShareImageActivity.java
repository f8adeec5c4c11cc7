/*
 * Shows one saved card at full decoded size under a toolbar with an up arrow, and shares that same
 * file when the share button is pressed. The file comes from the path of the launching intent's
 * data.
 */
package com.zenretia.invitationcardmaker.activity.shareactivity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.activity.BaseActivity;
import com.zenretia.invitationcardmaker.utility.AppConfig;
import com.zenretia.invitationcardmaker.utility.WindowInsetsUtils;

import java.io.File;

/**
 * Shows a saved card (the intent's data, a file Uri) under the title "way" names, and shares it
 * as a content Uri of the app's file provider.
 */
public class ShareImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        WindowInsetsUtils.applyInsets(findViewById(R.id.root_layout));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A missing "way" extra gives a null title.
        WindowInsetsUtils.setActionBarTitle(getSupportActionBar(), getIntent().getStringExtra("way"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AppConfig.styleToolbar(toolbar, this);

        // The intent must carry a data Uri, or this throws. Only its path part is used, as a local
        // file.
        File poster = new File(getIntent().getData().getPath());
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(BitmapFactory.decodeFile(poster.getPath()));
        // The authority must match the provider declared for this package. FileProvider throws
        // IllegalArgumentException for a file outside its configured paths.
        findViewById(R.id.btn_share).setOnClickListener(v ->
                shareFile(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", poster)));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up just closes this screen and does not start a parent activity.
        finish();
        return true;
    }
}
