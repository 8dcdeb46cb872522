/*
 * Turns an ImageView into a flip control: each click tells the listener and then replays one
 * shared FlipAnimation, which rotates the image half a turn about its centre on whichever axes are
 * switched on. The animation reads the axis and direction flags on every frame, so a change takes
 * effect at the next frame. The view is its own click and animation listener, and that is how
 * clicks, flip start and flip end reach OnFlipListener.
 */
package net.cytenix.museon.views;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

/**
 * An ImageView that flips half a turn about the enabled axes each time it is clicked, and tells
 * its OnFlipListener when a flip starts and ends.
 */
public class FlipImageView extends ImageView implements View.OnClickListener, Animation.AnimationListener {

    public interface OnFlipListener {
        void onClick(FlipImageView view);

        void onFlipStart(FlipImageView view);

        void onFlipEnd(FlipImageView view);
    }

    private OnFlipListener mListener;
    private final FlipAnimation mAnimation = new FlipAnimation();
    private boolean mRotationX;
    /**
     * Only the Y axis is on at first, so by default the image turns about its vertical centre
     * line.
     */
    private boolean mRotationY = true;
    private boolean mRotationZ;
    private boolean mReversed;

    public FlipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAnimation.setDuration(500);
        mAnimation.setAnimationListener(this);
        // The view listens to itself; a later setOnClickListener call would replace this and stop
        // clicks from flipping.
        setOnClickListener(this);
    }

    public void setOnFlipListener(OnFlipListener listener) {
        mListener = listener;
    }

    public void setInterpolator(Interpolator interpolator) {
        mAnimation.setInterpolator(interpolator);
    }

    public void setDuration(int duration) {
        mAnimation.setDuration(duration);
    }

    public void setRotationXEnabled(boolean enabled) {
        mRotationX = enabled;
    }

    public void setRotationYEnabled(boolean enabled) {
        mRotationY = enabled;
    }

    public void setRotationZEnabled(boolean enabled) {
        mRotationZ = enabled;
    }

    public void setRotationReversed(boolean reversed) {
        mReversed = reversed;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onClick(this);
        }
        // Starting the same animation object again restarts it from the beginning, even while a
        // flip is still running.
        startAnimation(mAnimation);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (mListener != null) {
            mListener.onFlipStart(this);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A view that is no longer on screen ends its flip unheard, so no next flip is chained.
        if (mListener != null && ViewCompat.isAttachedToWindow(this)) {
            mListener.onFlipEnd(this);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    private class FlipAnimation extends Animation {
        private final Camera mCamera = new Camera();
        private float mCenterX;
        private float mCenterY;

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            mCenterX = width / 2f;
            mCenterY = height / 2f;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // An interpolatedTime of 0.5 gives 90 degrees, where a Y-axis flip shows the image
            // edge-on; reversed, it gives -90.
            float degrees = (mReversed ? -180f : 180f) * interpolatedTime;
            Matrix matrix = t.getMatrix();
            // Saving and restoring the camera keeps each frame's rotation from adding to the last
            // one.
            mCamera.save();
            mCamera.rotateX(mRotationX ? degrees : 0);
            mCamera.rotateY(mRotationY ? degrees : 0);
            mCamera.rotateZ(mRotationZ ? degrees : 0);
            mCamera.getMatrix(matrix);
            mCamera.restore();
            // Moves the pivot to the view's centre: it shifts the centre to the origin, rotates,
            // then shifts back, instead of turning about the top-left corner.
            matrix.preTranslate(-mCenterX, -mCenterY);
            matrix.postTranslate(mCenterX, mCenterY);
        }
    }
}
