/*
 * Slides the frame between two translations: 0 when open, and closedOffset when closed, where only
 * a strip at its top shows. A tap, openLayer or closeLayer sets the flag and calls onOpen or
 * onClose at once, then onOpened or onClosed when the slide ends.
 */
package net.cytenix.museon.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A panel that lies mostly below the screen's edge, showing only its top, and slides up over the
 * screen when opened. A tap on it opens or closes it.
 */
public class SlidingLayer extends FrameLayout implements View.OnClickListener {
    private static final int DURATION = 300;
    private static final int PEEK_DP = 48;

    public interface OnInteractListener {
        void onOpen();

        void onOpened();

        void onClose();

        void onClosed();
    }

    private OnInteractListener mListener;
    private boolean mOpened;

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOnInteractListener(OnInteractListener listener) {
        mListener = listener;
    }

    public boolean isOpened() {
        return mOpened;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Applies the closed offset again after each layout, so the peek strip stays correct when
        // the height changes while the panel is closed.
        if (!mOpened) setTranslationY(closedOffset());
    }

    @Override
    public void onClick(View v) {
        if (mOpened) {
            closeLayer(true);
        } else {
            openLayer(true);
        }
    }

    public void openLayer(boolean smoothAnim) {
        mOpened = true;
        if (mListener != null) mListener.onOpen();
        slideTo(0, smoothAnim);
    }

    public void closeLayer(boolean smoothAnim) {
        mOpened = false;
        if (mListener != null) mListener.onClose();
        slideTo(closedOffset(), smoothAnim);
    }

    private float closedOffset() {
        // A panel 800 px tall at a density of 2 sits 800 - 96 = 704 px down; a panel shorter than
        // the strip is not moved.
        return Math.max(0, getHeight() - PEEK_DP * getResources().getDisplayMetrics().density);
    }

    private void slideTo(float translationY, boolean smoothAnim) {
        // Keeps the state of this call, so the end callback reports the slide that finished;
        // canceling the previous slide means its end action never runs.
        final boolean opened = mOpened;
        animate().cancel();
        animate().translationY(translationY).setDuration(smoothAnim ? DURATION : 0).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) return;
                if (opened) {
                    mListener.onOpened();
                } else {
                    mListener.onClosed();
                }
            }
        });
    }
}
