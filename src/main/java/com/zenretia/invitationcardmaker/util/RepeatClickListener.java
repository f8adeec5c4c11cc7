/*
 * Turns press-and-hold into repeated clicks. A touch-down clicks once immediately, and after
 * initialDelay milliseconds a self-reposting runnable clicks every interval until the touch ends
 * or is cancelled. With 400 and 100, holding for 650 ms produces clicks at 0, 400, 500 and 600 ms.
 */
package com.zenretia.invitationcardmaker.util;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class RepeatClickListener implements View.OnTouchListener {

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the listener, and
     * the repeated clicks run on that thread.
     */
    private Handler handler = new Handler();

    private View pressedView;

    private int initialDelay;
    private final int interval;
    private final View.OnClickListener clickListener;

    public RepeatClickListener(int initialDelay, int interval, View.OnClickListener clickListener)
    {
        if (clickListener == null) throw new IllegalArgumentException("null runnable");
        if (initialDelay < 0 || interval < 0) throw new IllegalArgumentException("negative interval");

        this.initialDelay = initialDelay;
        this.interval = interval;
        this.clickListener = clickListener;
    }

    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        switch(motionEvent.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Clearing first stops a second down event from starting a parallel repeat chain
                // on top of the current one.
                handler.removeCallbacks(repeatRunnable);
                handler.postDelayed(repeatRunnable, initialDelay);
                pressedView = view;
                view.setPressed(true);
                clickListener.onClick(view);
                // Returning true consumes the gesture, so the view's own touch handling does not
                // also fire a click.
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeatRunnable);
                pressedView.setPressed(false);
                pressedView = null;
                return true;
        }

        return false;
    }

    // Repeats the click every interval while the view stays pressed
    private Runnable repeatRunnable = new Runnable() {
        public void run()
        {
            // Reposting before the click keeps the schedule running at the next interval. A zero
            // interval reposts with no delay, so clicks run back to back.
            handler.postDelayed(this, interval);
            clickListener.onClick(pressedView);
        }
    };
}
