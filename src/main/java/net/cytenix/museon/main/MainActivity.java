/*
 * Shows the home screen, whose bottom sheet hosts two menu fragments, and keeps the local data up
 * to date. Sheet slides are forwarded to both fragments so they animate with the panel, and a
 * timer bounces the sheet's arrow for a few minutes. On resume, if the data has expired, a sync
 * chain starts: an English sync, then on its success broadcast a Dutch one, with a failure
 * broadcast restarting the English step a bounded number of times. mSyncingDialog doubles as the
 * flag for a running chain, so startSyncing and stopSyncing must alternate.
 */
package net.cytenix.museon.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import net.cytenix.museon.Constants;
import net.cytenix.museon.R;
import net.cytenix.museon.base.ToolbarActivity;
import net.cytenix.museon.managers.DataManager;
import net.cytenix.museon.services.DataService;
import net.cytenix.museon.utils.Helpers;
import net.cytenix.museon.utils.PrefsUtil;

public class MainActivity extends ToolbarActivity {
    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior;

    LinearLayout mSlidingMenu;
    ImageView mSlidingMenuArrow;

    private CountDownTimer countDownTimer;

    /**
     * Set while a sync chain runs, with its receivers registered; null otherwise.
     */
    private ProgressDialog mSyncingDialog;

    /**
     * A failed sync is started again at most this many times in a row; then the chain ends and
     * the next resume starts it anew.
     */
    private static final int MAX_SYNC_RETRIES = 3;
    /**
     * Count of restarts in the current chain; startSyncing resets it to 0.
     */
    private int mSyncRetries;

    /**
     * First step of the chain: each success records the current time as the last sync, then the
     * Dutch sync is started with false as its flag, where the English one gets true.
     */
    private BroadcastReceiver englishDatabaseSynced = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PrefsUtil.saveLong(context, null, Constants.SHARED_PREF_LAST_SYNC, System.currentTimeMillis());

            String action = intent.getAction();
            if (action.equals(Constants.ACTION_EN_DATABASE_SYNCED)) {
                DataManager.getInstance(getApplicationContext()).startSync(Constants.DUTCH, false);
            }
        }
    };

    /**
     * Last step of the chain: stopSyncing unregisters all three receivers, which pairs each
     * registration in startSyncing with exactly one unregister, as it does for a chain that ends
     * early.
     */
    private BroadcastReceiver dutchDatabaseSynced = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PrefsUtil.saveLong(context, null, Constants.SHARED_PREF_LAST_SYNC, System.currentTimeMillis());

            String action = intent.getAction();
            if (action.equals(Constants.ACTION_NL_DATABASE_SYNCED)) {
                stopSyncing();
            }
        }
    };

    /**
     * On failure the last-sync time goes back to 0 and the English sync starts again, up to
     * MAX_SYNC_RETRIES times. The receivers stay registered, so the chain can still finish.
     */
    private BroadcastReceiver databaseNotSynced = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PrefsUtil.saveLong(context, null, Constants.SHARED_PREF_LAST_SYNC, 0L);

            String action = intent.getAction();
            if (action.equals(Constants.ACTION_DATABASE_NOT_SYNCED)) {
                // The post-increment compares the old value: with a limit of 3, failures seen at
                // counts 0, 1 and 2 restart the sync, and the fourth failure, at count 3, ends the
                // chain.
                if (mSyncRetries++ < MAX_SYNC_RETRIES) {
                    DataManager.getInstance(getApplicationContext()).startSync(Constants.ENGLISH, true);
                    // Only the dialog is closed here; the field stays set, so onResume still sees
                    // a running chain and does not start a second one.
                    mSyncingDialog.dismiss();
                } else {
                    stopSyncing();
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        trackScreenView("Menu screen");
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Nothing happens unless the stored data has expired.
        if (!DataService.isDataExpired(getApplicationContext())) return;
        // A sync that is still running is not started twice.
        if (mSyncingDialog != null) return;

        // On Wi-Fi the sync starts at once; otherwise the user is asked first.
        if (Helpers.isConnectedToWifi(getApplicationContext())) {
            startSyncing();
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
            dialog.setTitle(R.string.slow_internet_dialog_title);
            dialog.setMessage(getString(R.string.slow_internet_dialog_message));
            // The positive button only closes the dialog and starts no sync; the negative button
            // below is the one that starts it.
            dialog.setPositiveButton(R.string.yes, null);
            dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startSyncing();
                }
            });
            // Not cancelable, so the dialog ends only through one of its two buttons.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // The arrow stops bouncing, and a running sync stops reporting to this screen.
        countDownTimer.cancel();
        // stopSyncing runs only while a chain is active, since unregistering a receiver that is
        // not registered throws and the dialog field is null otherwise.
        if (mSyncingDialog != null) {
            stopSyncing();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A back press on a collapsed panel expands it again; only once it is expanded does back
        // reach the default handling.
        if (!isBottomPanelExpanded()) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            super.onBackPressed();
        }
    }

    private void setupViews() {
        hideToolbar();
        mSlidingMenu = (LinearLayout) findViewById(R.id.container_sliding_menu);
        mSlidingMenuArrow = (ImageView) findViewById(R.id.image_sliding_menu_arrow);
        bottomSheetBehavior = BottomSheetBehavior.from(mSlidingMenu);
        // The sheet starts expanded, matching the state the menus snap to in onPanelExpanded.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // When the sheet settles expanded, both fragments snap their views to resting
                // positions, covering any offset left by the last slide.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    mSlidingMenuArrow.setImageResource(R.drawable.arrow_pull_down);
                    getMainMenu().onPanelExpanded();
                    getSecondaryMenu().onPanelExpanded();

                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    mSlidingMenuArrow.setImageResource(R.drawable.arrow_pull_up);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // slideOffset runs from 0 when collapsed to 1 when expanded, and both fragments
                // turn it into view translations.
                getMainMenu().onPanelSlide(slideOffset);
                getSecondaryMenu().onPanelSlide(slideOffset);
            }
        });

        // Runs for 300000 ms with a tick every 3000 ms, so the arrow bounces about 100 times plus
        // once more on finish; onDestroy cancels it.
        countDownTimer = new CountDownTimer(5 * 60 * 1000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {
                YoYo.with(Techniques.Bounce).duration(1000).playOn(mSlidingMenuArrow);
            }

            @Override
            public void onFinish() {
                YoYo.with(Techniques.Bounce).duration(1000).playOn(mSlidingMenuArrow);
            }
        };

        countDownTimer.start();
    }

    private boolean isBottomPanelExpanded() {
        return bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    @NonNull
    private MainMenuFragment getMainMenu() {
        // Both menu fragments must be present in the layout; a missing one throws instead of
        // returning null, and the cast assumes that id hosts the expected type.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_main_menu);
        if (fragment == null) {
            throw new IllegalStateException("Fragment must be loaded");
        }
        return (MainMenuFragment) fragment;
    }

    @NonNull
    private SecondaryMenuFragment getSecondaryMenu() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_secondary_menu);
        if (fragment == null) {
            throw new IllegalStateException("Fragment must be loaded");
        }
        return (SecondaryMenuFragment) fragment;
    }

    private void startSyncing() {
        // The dialog is created and shown before the receivers are registered, and its non-null
        // field marks the chain as running.
        mSyncRetries = 0;
        mSyncingDialog = new ProgressDialog(this, R.style.AlertDialogCustom);
        mSyncingDialog.setTitle(R.string.updating);
        mSyncingDialog.setMessage(getString(R.string.updating));
        mSyncingDialog.setCancelable(false);
        mSyncingDialog.show();

        // Each of the three actions gets its own receiver; all three stay registered until
        // stopSyncing.
        IntentFilter englishSyncedFilter = new IntentFilter();
        englishSyncedFilter.addAction(Constants.ACTION_EN_DATABASE_SYNCED);
        registerReceiver(englishDatabaseSynced, englishSyncedFilter);

        IntentFilter dutchSyncedFilter = new IntentFilter();
        dutchSyncedFilter.addAction(Constants.ACTION_NL_DATABASE_SYNCED);
        registerReceiver(dutchDatabaseSynced, dutchSyncedFilter);

        IntentFilter notSyncedFilter = new IntentFilter();
        notSyncedFilter.addAction(Constants.ACTION_DATABASE_NOT_SYNCED);
        registerReceiver(databaseNotSynced, notSyncedFilter);

        // The chain always starts with the English sync; its success broadcast triggers the Dutch
        // step.
        DataManager.getInstance(getApplicationContext()).startSync(Constants.ENGLISH, true);
    }

    /**
     * Ends the sync chain: its receivers are unregistered and its dialog is closed.
     */
    private void stopSyncing() {
        unregisterReceiver(englishDatabaseSynced);
        unregisterReceiver(dutchDatabaseSynced);
        unregisterReceiver(databaseNotSynced);
        mSyncingDialog.dismiss();
        // Clearing the field marks no chain as running, so a later onResume may start a new one.
        mSyncingDialog = null;
    }
}
