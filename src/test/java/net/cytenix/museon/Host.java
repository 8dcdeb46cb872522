package net.cytenix.museon;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import net.cytenix.museon.managers.DataManager;
import net.cytenix.museon.managers.LocationHelper;
import net.cytenix.museon.models.AnswerModel;
import net.cytenix.museon.services.DataService;
import net.cytenix.museon.utils.LoaderDialogFragment;
import net.cytenix.museon.utils.PrefsUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part under Robolectric: runs the services the app starts, and lets the main
 * thread run until a condition holds. StubServerListener starts the local stub server.
 */
public final class Host {
    private static ServiceController<DataService> sService;

    private Host() {
    }

    /** Singletons of the app keep the context of the test that made them; each test starts anew. */
    public static void reset() {
        ReflectionHelpers.setStaticField(DataManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(LoaderDialogFragment.class, "counter", 0);
        MuseonApplication.loader = LoaderDialogFragment.newInstance();
        LocationHelper location = LocationHelper.getInstance();
        ReflectionHelpers.setField(location, "mLastKnownLocation", null);
        ReflectionHelpers.setField(location, "hasLocationPermission", false);
        location.getObservers().clear();
        sService = null;
    }

    /**
     * Syncs both languages from the stub server through the app's DataManager and DataService, as
     * MainActivity chains them, and marks the data fresh.
     */
    public static void sync() {
        Context app = RuntimeEnvironment.getApplication();
        DataManager.getInstance(app).startSync(Constants.ENGLISH, true);
        runUntil(() -> AnswerModel.find(AnswerModel.class, "language = ?", Constants.ENGLISH).size() == 5, 30000);
        DataManager.getInstance(app).startSync(Constants.DUTCH, false);
        runUntil(() -> AnswerModel.find(AnswerModel.class, "language = ?", Constants.DUTCH).size() == 5, 30000);
        PrefsUtil.saveLong(app, null, Constants.SHARED_PREF_LAST_SYNC, System.currentTimeMillis());
    }

    /** Whether the app's shared loader dialog is on screen. */
    public static boolean loaderShowing() {
        return MuseonApplication.loader.getDialog() != null && MuseonApplication.loader.getDialog().isShowing();
    }

    /** Runs the main thread, and each DataService the app starts, until the condition holds. */
    public static void runUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null && DataService.class.getName().equals(started.getComponent().getClassName())) {
                if (sService == null || shadowOf(sService.get()).isStoppedBySelf()) {
                    sService = Robolectric.buildService(DataService.class, started).create();
                }
                sService.withIntent(started).startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
