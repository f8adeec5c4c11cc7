/*
 * Opens template 102 with 4 stickers, shows the layers panel from the menu and drives its rows to
 * select, hide, lock, reorder and delete stickers, checking the canvas after each step. row() and
 * layers() idle the main looper for a fixed time, so the list is laid out before a row is read.
 * Row i lists canvas sticker 3 - i, so the list runs top-most first, and each canvas check maps
 * rows back to indices in the before copy.
 */
package com.zenretia.invitationcardmaker.activity.editingactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.woxthebox.draglistview.DragListView;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.StubServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerListFragmentTest {

    static View row(View panel, int position, int id) {
        // 100 ms of idling lets the list lay out, so the row's view holder is bound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = ((DragListView) panel.findViewById(R.id.drag_list_view)).getRecyclerView();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static void layers(EditingActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_layers);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void layersListTopMostFirstAndSelectHideLockDeleteAndReorderChangeTheCanvas() throws Exception {
        StubServer.start();
        EditingActivity activity = EditingActivityTest.open(EditingActivityTest.templateIntent("102"), 4);
        StickerView canvas = EditingActivity.stickerView;
        List<Sticker> before = new ArrayList<>(canvas.getStickers());
        layers(activity);
        View panel = EditingActivity.layerListPanel;
        assertEquals(View.VISIBLE, panel.getVisibility());
        DragListView dragList = panel.findViewById(R.id.drag_list_view);
        assertEquals(4, dragList.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            // Each entry is a pair whose second item is the sticker, so row 0 holds before[3], the
            // top-most sticker.
            assertSame(before.get(3 - i), ((androidx.core.util.Pair<?, ?>) dragList.getAdapter().getItemList().get(i)).second);
        }

        // Row 1 maps to canvas index 2. Tapping it selects that text and shows the text panel.
        row(panel, 1, R.id.item_layout).performClick();
        assertSame(before.get(2), canvas.getHandlingSticker());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.textPanel.isVisible());
        // Hiding the selected text closes its panel.
        row(panel, 1, R.id.img_visible).performClick();
        assertFalse(before.get(2).isVisibility);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.textPanel.isVisible());
        row(panel, 1, R.id.img_visible).performClick();
        assertTrue(before.get(2).isVisibility);

        // A locked sticker stays put under a drag.
        row(panel, 1, R.id.img_lock).performClick();
        assertTrue(before.get(2).isLocked);
        Matrix locked = new Matrix(before.get(2).getMatrix());
        PointF center = before.get(2).getMappedCenterPoint();
        EditingActivityTest.touch(canvas, MotionEvent.ACTION_DOWN, center.x, center.y);
        EditingActivityTest.touch(canvas, MotionEvent.ACTION_MOVE, center.x + 40, center.y + 40);
        // After a 40 px drag the locked sticker is still selected, with its matrix unchanged.
        assertSame(before.get(2), canvas.getHandlingSticker());
        assertEquals(locked, before.get(2).getMatrix());

        // Dragging the top row to the bottom of the list sends that sticker to the bottom.
        Field listener = DragListView.class.getDeclaredField("mDragListListener");
        listener.setAccessible(true);
        ((DragListView.DragListListener) listener.get(dragList)).onItemDragEnded(0, 3);
        // Canvas order goes from [b0, b1, b2, b3] to [b3, b0, b1, b2], so the former top sticker
        // is now at the bottom.
        assertSame(before.get(3), canvas.getStickers().get(0));
        assertSame(before.get(0), canvas.getStickers().get(1));

        layers(activity);
        // The reopened list is rebuilt in the new order, so row 0 is now b2, the top-most.
        // Deleting it leaves 3 stickers and the text panel hidden.
        row(panel, 0, R.id.img_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, canvas.getStickers().size());
        assertFalse(canvas.getStickers().contains(before.get(2)));
        assertFalse(activity.textPanel.isVisible());
        assertEquals(3, ((DragListView) panel.findViewById(R.id.drag_list_view)).getAdapter().getItemCount());

        // Tapping lay_frame hides the panel once the 300 ms idle has run.
        panel.findViewById(R.id.lay_frame).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, panel.getVisibility());
    }
}
