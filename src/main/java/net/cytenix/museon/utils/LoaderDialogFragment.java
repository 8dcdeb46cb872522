/*
 * Shows a title-less dialog with a flipping image as a loading indicator, shared by overlapping
 * callers through a reference count. The static counter spans every instance. show increments it,
 * and only the call that brings it to 1 really shows a dialog. dismiss decrements it and closes
 * the dialog only on reaching 0. A cancel is reported through the optional LoaderDialogOptions
 * callback.
 */
package net.cytenix.museon.utils;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;

import net.cytenix.museon.R;
import net.cytenix.museon.views.FlipImageView;

public class LoaderDialogFragment extends DialogFragment {

    private static int counter = 0;
    private LoaderDialogOptions mCallback;

    public static LoaderDialogFragment newInstance() {
        return new LoaderDialogFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.loader, container, false);

        final FlipImageView flipImageView = (FlipImageView) view.findViewById(R.id.imageview);
        flipImageView.setOnFlipListener(new FlipImageView.OnFlipListener() {
            public void onFlipStart(FlipImageView view) {
            }

            // Each flip end calls performClick again, the same call onCreateView uses to start the
            // first flip.
            public void onFlipEnd(FlipImageView view) {
                // Perform flip!
                flipImageView.performClick();
            }

            public void onClick(FlipImageView view) {
            }
        });

        //Animation related
        flipImageView.setInterpolator(new LinearInterpolator());
        flipImageView.setDuration(800);
        flipImageView.setRotationXEnabled(false);
        flipImageView.setRotationYEnabled(true);
        flipImageView.setRotationZEnabled(false);
        flipImageView.setRotationReversed(false);
        flipImageView.performClick();
        return view;
    }

    // The base class sets itself as the dialog's cancel listener, so a cancel arrives here.
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        if (mCallback != null) {
            mCallback.onLoaderDialogCancalled();
        }
    }

    public void setLoaderDialogOptions(LoaderDialogOptions callback) {
        mCallback = callback;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Example: two callers show the dialog, so the counter goes to 1 and then 2, and only the
        // first call displays it. One dismiss brings the counter to 1 and the dialog stays; the
        // second brings it to 0 and closes it.
        counter++;
        if (counter == 1) {
            super.show(manager, tag);
        }
    }

    /**
     * With allowStateLoss the count is reset to 0 and the dialog is closed at once, whatever the
     * number of outstanding show calls.
     */
    public void dismiss(boolean allowStateLoss) {
        if (allowStateLoss) {
            counter = 0;
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        if (counter > 0) {
            counter--;
        }
        if (counter == 0) {
            super.dismissAllowingStateLoss();
            counter = 0;
        }
    }

    public interface LoaderDialogOptions {
        void onLoaderDialogCancalled();
    }

}
