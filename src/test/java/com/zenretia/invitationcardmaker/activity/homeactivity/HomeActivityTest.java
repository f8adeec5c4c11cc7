/*
 * Tests the home screen: its bottom bar and pager kept in step, direct navigation when no ad is
 * loaded, the create tab through SizeSelectionActivity to a blank card, and the saved posters and
 * saved designs tabs. Screens.home() builds the screen, and Screens.started() gives the intent
 * that started the named activity. Tests that load files or database rows wait with
 * StubServer.idleUntil before reading the lists. Static state is set or changed along the way:
 * AppConfig.advertise and SavedPostersFragment.posterFiles.
 */
package com.zenretia.invitationcardmaker.activity.homeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.StubServer;
import com.zenretia.invitationcardmaker.activity.sizeselectionactivity.SizeSelectionActivity;
import com.zenretia.invitationcardmaker.data.CardInfo;
import com.zenretia.invitationcardmaker.data.DesignDatabase;
import com.zenretia.invitationcardmaker.model.Advertise;
import com.zenretia.invitationcardmaker.utility.AppConfig;
import com.zenretia.invitationcardmaker.utility.StorageUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * A PNG among the stub server files, copied in as saved posters and used as design thumbnails.
     */
    private static final String POSTER = "stubs/server/files/adminpanel/uploads/posters/101.png";

    @Test
    public void theBarAndTheTabsStayInStepBothWays() throws Exception {
        HomeActivity home = Screens.home();
        ViewGroup bar = home.findViewById(R.id.atl);
        // Tab 0 starts selected. A bar click moves the pager, and a pager move selects the
        // matching bar item and clears the old one.
        assertTrue(bar.getChildAt(0).isSelected());
        bar.getChildAt(2).performClick();
        Screens.run(1000);
        assertEquals(2, home.viewPager.getCurrentItem());
        assertFalse(bar.getChildAt(0).isSelected());
        home.viewPager.setCurrentItem(3);
        assertTrue(bar.getChildAt(3).isSelected());
        assertFalse(bar.getChildAt(2).isSelected());
    }

    @Test
    public void withNoAdLoadedEachRouteNavigatesAtOnce() throws Exception {
        // Both flag values are tried with is_quick set. With no ad loaded, each route must start
        // its activity at once.
        for (int flag : new int[] {1, 2}) {
            AppConfig.advertise = new Gson().fromJson("{\"flag\":" + flag + ",\"is_quick\":1}", Advertise.class);
            HomeActivity home = Screens.home();
            // The two flags choose the route: (false, true) shares the URI, (true, false) opens
            // the editor at a position, and (false, false) opens it with editor data.
            home.setOpenFlags(false, true);
            home.setShareUri(Uri.parse("file:///a.png"));
            Intent share = Screens.started("ShareImageActivity");
            assertEquals("file:///a.png", share.getDataString());
            assertEquals("Poster", share.getStringExtra("way"));
            home.setOpenFlags(true, false);
            home.setPositionAndTemp(3, "MY_TEMP");
            assertEquals(3, Screens.started("EditingActivity").getIntExtra("position", -1));
            home.setOpenFlags(false, false);
            home.setEditorData(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), "UndoBackground", 1, false, 0, "MY_TEMP");
            assertEquals("UndoBackground", Screens.started("EditingActivity").getStringExtra("profile"));
        }
        // AppConfig.advertise is static, so it is set back to null for later tests.
        AppConfig.advertise = null;
    }

    @Test
    public void theCreateTabOpensTheSizesAndTheChosenSizeOpensABlankCard() throws Exception {
        HomeActivity home = Screens.home();
        home.setCurrentTab(1);
        home.findViewById(R.id.centerImage).performClick();
        Intent open = Screens.started("SizeSelectionActivity");
        SizeSelectionActivity sizes = Robolectric.buildActivity(SizeSelectionActivity.class, open).setup().get();
        Screens.run(200);
        TextView title = sizes.findViewById(R.id.title);
        // The carousel starts on Invitation at 1080 X 1920. A tap on row 2 shows Cover, and a
        // scroll to row 4 shows Post.
        assertEquals("Invitation", title.getText().toString());
        assertEquals("1080 X 1920", ((TextView) sizes.findViewById(R.id.txt_size)).getText().toString());
        RecyclerView carousel = sizes.findViewById(R.id.rvSize);
        carousel.findViewHolderForAdapterPosition(2).itemView.performClick();
        Screens.run(1000);
        assertEquals("Cover", title.getText().toString());
        carousel.smoothScrollToPosition(4);
        Screens.run(1000);
        assertEquals("Post", title.getText().toString());

        sizes.findViewById(R.id.ivButton).performClick();
        Intent card = Screens.started("EditingActivity");
        // The size last shown, Post, opens the editor with ratio 2:1 and save size 1024:512, and
        // the size screen finishes.
        assertEquals("2:1", card.getStringExtra("ratio"));
        assertEquals("1024:512", card.getStringExtra("saveSize"));
        assertTrue(card.getBooleanExtra("loadUserFrame", false));
        assertEquals("#FFFFFF", card.getStringExtra("hex"));
        assertTrue(sizes.isFinishing());
    }

    @Test
    public void savedPostersAreListedNewestFirstSharedAndDeletedAfterConfirming() throws Exception {
        File[] saved = new File[3];
        for (int i = 0; i < 3; i++) {
            saved[i] = new File(StorageUtils.getSavedPostersDir(RuntimeEnvironment.getApplication()), i + ".png");
            Files.copy(Paths.get(POSTER), saved[i].toPath());
            // Modification times are one minute apart, so saved[2] is newest and listed first, and
            // saved[0] last.
            saved[i].setLastModified(1_600_000_000_000L + i * 60_000L);
        }
        HomeActivity home = Screens.home();
        home.setCurrentTab(3);
        RecyclerView list = Screens.tab(home, SavedPostersFragment.class).getView().findViewById(R.id.rvPosters);
        StubServer.idleUntil(() -> SavedPostersFragment.posterFiles != null && SavedPostersFragment.posterFiles.length == 3
                && list.findViewHolderForAdapterPosition(2) != null);
        assertEquals(saved[2], SavedPostersFragment.posterFiles[0]);
        assertEquals(saved[0], SavedPostersFragment.posterFiles[2]);
        // Shared while a reload has just begun.
        File[] shown = SavedPostersFragment.posterFiles;
        // With posterFiles null, the share button must still share the file bound to row 0,
        // saved[2]; the array is put back afterwards.
        SavedPostersFragment.posterFiles = null;
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnShare).performClick();
        assertEquals(Uri.fromFile(saved[2]), Screens.started("ShareImageActivity").getData());
        SavedPostersFragment.posterFiles = shown;

        // Row 1 is saved[1]. Cancel keeps the file; confirming deletes it and reloads a list of 2
        // with saved[0] second.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        assertTrue(saved[1].exists());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        StubServer.idleUntil(() -> SavedPostersFragment.posterFiles != null && list.getAdapter().getItemCount() == 2);
        assertFalse(saved[1].exists());
        assertEquals(saved[0], SavedPostersFragment.posterFiles[1]);
    }

    @Test
    public void savedDesignsAreListedAndOpenInTheEditor() throws Exception {
        DesignDatabase database = DesignDatabase.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 2; i++) {
            CardInfo card = new CardInfo();
            card.setThumbnail(POSTER);
            // Two designs are saved under USER with empty JSON, and the database is closed before
            // the home screen is built.
            database.saveDesign(card, "USER", "{}");
        }
        database.close();
        HomeActivity home = Screens.home();
        home.setCurrentTab(2);
        View tab = Screens.tab(home, MyDesignsFragment.class).getView();
        RecyclerView list = tab.findViewById(R.id.rvPosters);
        StubServer.idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, tab.findViewById(R.id.noData).getVisibility());
        // Row 1 opens the editor at position 1 with Temp_Type MY_TEMP.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent editor = Screens.started("EditingActivity");
        assertEquals(1, editor.getIntExtra("position", -1));
        assertEquals("MY_TEMP", editor.getStringExtra("Temp_Type"));
    }

    @Test
    public void withNoDesignsTheButtonLeadsToTheTemplates() throws Exception {
        HomeActivity home = Screens.home();
        home.setCurrentTab(2);
        View tab = Screens.tab(home, MyDesignsFragment.class).getView();
        // With no saved designs the noData view shows, and its button switches the pager to tab 0
        // and selects bar item 0.
        StubServer.idleUntil(() -> tab.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.noData).getVisibility());
        tab.findViewById(R.id.btn_offline).performClick();
        Screens.run(1000);
        assertEquals(0, home.viewPager.getCurrentItem());
        assertTrue(((ViewGroup) home.findViewById(R.id.atl)).getChildAt(0).isSelected());
    }
}
