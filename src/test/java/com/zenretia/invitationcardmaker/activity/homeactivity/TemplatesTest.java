/*
 * Robolectric tests of the home screen's templates against the stub server. They cover the
 * category tabs and poster grid, the offline and error screens, paging in PosterListFragment, and
 * the tap-to-edit path. That path runs through the storage permission and the ProgressDialog
 * download, then on to EditingActivity. Tests that stop the stub server restart it in a finally
 * block, so a failed assertion cannot leave it down for later tests.
 */
package com.zenretia.invitationcardmaker.activity.homeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.karumi.dexter.DexterActivity;
import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.StubServer;
import com.zenretia.invitationcardmaker.activity.ProgressDialogFragment;
import com.zenretia.invitationcardmaker.model.PosterCo;
import com.zenretia.invitationcardmaker.model.PosterThumbFull;
import com.zenretia.invitationcardmaker.model.Sticker_info;
import com.zenretia.invitationcardmaker.model.Text_info;
import com.zenretia.invitationcardmaker.utility.StorageUtils;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {

    /** The first category's poster grid, once its first two posters are laid out. */
    private static RecyclerView grid(HomeActivity home) throws InterruptedException {
        // Both conditions are needed: rv_list can exist before its items are bound, and a holder
        // at position 1 means at least two posters are laid out, which the tap tests rely on.
        StubServer.idleUntil(() -> home.findViewById(R.id.rv_list) != null
                && ((RecyclerView) home.findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(1) != null);
        return home.findViewById(R.id.rv_list);
    }

    private static void grantStorage() {
        // Permissions are granted on the application shadow, so any permission check made after
        // this call passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void showsTheTwoCategoriesFromTheServerWithTheirPosters() throws Exception {
        HomeActivity home = Screens.home();
        // The first category's grid holds six posters from the stub data.
        assertEquals(6, grid(home).getAdapter().getItemCount());
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Birthday Invitation", tabs.getTabAt(0).getText());
        assertEquals("BIRTHDAY WISH", tabs.getTabAt(1).getText());
        assertEquals(View.GONE, home.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void offlineItWaitsForReconnectAndOnAnErrorOffersTheSizeScreen() throws Exception {
        Screens.online(false);
        HomeActivity home = Screens.home();
        View noInternet = home.findViewById(R.id.noInternetConnected);
        // While offline, the reconnect tap leaves the no-internet view showing; only after
        // online(true) does the same tap hide it and load the grid.
        home.findViewById(R.id.btn_reconnect).performClick();
        assertEquals(View.VISIBLE, noInternet.getVisibility());
        Screens.online(true);
        home.findViewById(R.id.btn_reconnect).performClick();
        assertEquals(View.GONE, noInternet.getVisibility());
        assertEquals(6, grid(home).getAdapter().getItemCount());

        StubServer.stop();
        try {
            // This activity is built directly rather than through Screens.home, which would start
            // the server that this part needs stopped.
            HomeActivity failed = Robolectric.buildActivity(HomeActivity.class).setup().get();
            View noData = failed.findViewById(R.id.noData);
            StubServer.idleUntil(() -> noData.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, noData.getVisibility());
            failed.findViewById(R.id.btn_offline).performClick();
            // The offline button is the way out of the error screen and must start
            // SizeSelectionActivity, compared by its simple class name.
            Screens.started("SizeSelectionActivity");
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilNoneIsLeft() throws Exception {
        ArrayList<PosterThumbFull> thumbs = new ArrayList<>();
        // 45 posters with ids 0 to 44 give pages of 20: the grid shows 20 first, then 40, then 45,
        // and nothing more on the last scroll.
        for (int i = 0; i < 45; i++) {
            thumbs.add(new Gson().fromJson("{\"post_id\":" + i + ",\"post_thumb\":\"uploads/posters/1701.png\",\"ratio\":\"2:1\"}", PosterThumbFull.class));
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, PosterListFragment.newInstance(thumbs, "Many", "17")).commitNow();
        RecyclerView grid = host.findViewById(R.id.rv_list);
        Screens.run(100);
        assertEquals(20, grid.getAdapter().getItemCount());
        for (int expected : new int[] {40, 45, 45}) {
            // Scrolling far past the end reaches the last item; the adapter's last item then has
            // view type 1 until 3100 ms of frames let the next page arrive.
            grid.scrollBy(0, 100000);
            assertEquals(1, grid.getAdapter().getItemViewType(grid.getAdapter().getItemCount() - 1));
            Screens.run(3100);
            // The third round still shows view type 1 after the scroll but stays at 45, so no page
            // is added once all 45 posters are in.
            assertEquals(expected, grid.getAdapter().getItemCount());
        }
    }

    @Test
    public void aTappedTemplateIsDownloadedAfterThePermissionAndOpensInTheEditor() throws Exception {
        HomeActivity home = Screens.home();
        RecyclerView grid = grid(home);
        // A saved poster was shared just before.
        home.setOpenFlags(false, true);
        home.setShareUri(Uri.parse("file:///saved.png"));
        Screens.started("ShareImageActivity");

        // Tapping a poster at position 1 first asks for storage access by starting DexterActivity.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent ask = Screens.started("DexterActivity");
        grantStorage();
        // The permissions are granted before DexterActivity is built from its own start intent, so
        // its request completes as granted and the download goes ahead.
        Robolectric.buildActivity(DexterActivity.class, ask).setup();
        Fragment templates = Screens.tab(home, PosterCatFragment.class);
        // The progress dialog is a child fragment of the PosterCatFragment tab, tagged
        // ProgressDialog, not a fragment of the activity.
        ProgressDialogFragment progress = (ProgressDialogFragment) templates.getChildFragmentManager().findFragmentByTag("ProgressDialog");
        StubServer.idleUntil(() -> progress.downloadSuccessButton.getVisibility() == View.VISIBLE);
        progress.downloadSuccessButton.performClick();

        // The success button hands the template to EditingActivity in three parcelable lists:
        // template, text and sticker.
        Intent editor = Screens.started("EditingActivity");
        ArrayList<PosterCo> template = editor.getParcelableArrayListExtra("template");
        assertTrue(template.get(0).getBack_image().endsWith("/adminpanel/uploads/posters/1702.png"));
        ArrayList<Text_info> texts = editor.getParcelableArrayListExtra("text");
        assertEquals("You are invited! #1702", texts.get(1).getText());
        // The first sticker has no image; the other two are downloaded.
        ArrayList<Sticker_info> stickers = editor.getParcelableArrayListExtra("sticker");
        assertEquals(3, stickers.size());
        assertEquals("", stickers.get(0).getSt_image());
        for (int i = 1; i < 3; i++) {
            // Stickers 2 and 3 must be non-empty files in the temp directory whose names end in
            // ps2.png and ps3.png.
            File sticker = new File(stickers.get(i).getSt_image());
            assertEquals(StorageUtils.getTempDirectory(home), sticker.getParentFile());
            assertTrue(sticker.getName().endsWith("ps" + (i + 1) + ".png") && sticker.length() > 0);
        }
        Screens.run(100);
        // 100 ms after the editor opens, the progress dialog is gone from the tab.
        assertNull(templates.getChildFragmentManager().findFragmentByTag("ProgressDialog"));
    }

    @Test
    public void whenThePosterOrItsBackgroundCannotBeFetchedTheProgressCloses() throws Exception {
        HomeActivity home = Screens.home();
        RecyclerView grid = grid(home);
        grantStorage();
        Fragment templates = Screens.tab(home, PosterCatFragment.class);
        // The first poster's background is missing on the server.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // executePendingTransactions makes the dialog's add take effect now, so the check below
        // sees it before the failure closes it.
        templates.getChildFragmentManager().executePendingTransactions();
        assertTrue(templates.getChildFragmentManager().findFragmentByTag("ProgressDialog") != null);
        StubServer.idleUntil(() -> templates.getChildFragmentManager().findFragmentByTag("ProgressDialog") == null);
        assertNull(templates.getChildFragmentManager().findFragmentByTag("ProgressDialog"));

        // With the server stopped, the same tap must also end with the dialog removed; this covers
        // a failed fetch as well as a missing file.
        StubServer.stop();
        try {
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            templates.getChildFragmentManager().executePendingTransactions();
            assertTrue(templates.getChildFragmentManager().findFragmentByTag("ProgressDialog") != null);
            StubServer.idleUntil(() -> templates.getChildFragmentManager().findFragmentByTag("ProgressDialog") == null);
            assertNull(templates.getChildFragmentManager().findFragmentByTag("ProgressDialog"));
        } finally {
            StubServer.start();
        }
    }
}
