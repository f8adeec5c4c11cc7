/*
 * Runs the whole app in Robolectric on a 360 x 640 dp xhdpi screen with native graphics, so views
 * really render. Each move between activities is done by hand: next runs the main looper until the
 * current activity starts another, and launch builds that activity from the intent. settle and
 * idleUntil give loads time to finish, and show draws the window to a PNG and prints what is on
 * it.
 */
package com.zenretia.invitationcardmaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenretia.invitationcardmaker.activity.homeactivity.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (bash .ci/start; not one of the tests): launches the app from its launcher activity
 * against the stub server, follows it from the splash to Home, through the four tabs to the size
 * screen, and prints what each screen shows; a PNG of each goes to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    /**
     * Counts the screens shown so far, and numbers the PNG files from 1.
     */
    private int screen;

    @Test
    public void start() throws Exception {
        StubServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = launch(launch);
        show("Splash", splash);
        Activity home = launch(next(splash));
        // Home counts as ready once a shown RecyclerView has an adapter, so this waits on the
        // content itself rather than on a fixed delay.
        StubServer.idleUntil(() -> recyclerViews(home.getWindow().getDecorView()).size() > 0);
        settle();
        // These names only label the output; they follow the tab indices 0 to 3.
        String[] tabs = {"templates", "create", "my designs", "saved posters"};
        for (int tab = 0; tab < tabs.length; tab++) {
            ((HomeActivity) home).setCurrentTab(tab);
            settle();
            show("Home, " + tabs[tab] + " tab", home);
        }
        ((HomeActivity) home).setCurrentTab(1);
        settle();
        // The click is expected to start the size screen, which next then picks up.
        home.findViewById(R.id.centerImage).performClick();
        Activity sizes = launch(next(home));
        settle();
        show("Size screen", sizes);
    }

    private static Activity launch(Intent intent) throws Exception {
        // The intent must name its component explicitly; setup takes the activity through create,
        // start, resume and visible.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the app's clock until the activity starts another one. */
    private static Intent next(Activity activity) throws InterruptedException {
        // Runs up to 100 rounds of 100 ms app time (10 s in all), each with a real 20 ms sleep for
        // background threads. peek leaves the intent queued; if none appears,
        // getNextStartedActivity returns null and launch fails.
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lets loads, images and animations finish (the app's clock and the real one). */
    private static void settle() throws InterruptedException {
        // Forty rounds give 2 s of looper time and about 1 s of real time.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
    }

    private void show(String name, Activity activity) throws Exception {
        // The decor view must already have a size, because createBitmap rejects a zero width or
        // height.
        View root = activity.getWindow().getDecorView();
        // Drawn first: drawing moves a pager's scroll to where its animation stands.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        List<String> lines = new ArrayList<>();
        collect(root, lines);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        for (String line : lines) {
            System.out.println("   " + line);
        }
        // For example, the second screen, "Home, templates tab", becomes
        // target/start/2-home-templates-tab.png.
        File png = new File("target/start", ++screen + "-" + name.replaceAll("\\W+", "-").toLowerCase() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + png);
    }

    /** Visible texts and list sizes, in layout order; views off the screen are left out. */
    private static void collect(View view, List<String> lines) {
        // A hidden or fully clipped view is skipped along with all its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            lines.add("\"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            // The count comes from the adapter, not the rows on screen: a 40-item adapter reports
            // 40 even when six rows are visible.
            lines.add("[list of " + ((RecyclerView) view).getAdapter().getItemCount() + " items]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), lines);
            }
        }
    }

    private static List<RecyclerView> recyclerViews(View view) {
        List<RecyclerView> found = new ArrayList<>();
        // Only shown lists with an adapter count here, but unlike collect, a list clipped off
        // screen still counts.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null && view.isShown()) {
            found.add((RecyclerView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(recyclerViews(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
