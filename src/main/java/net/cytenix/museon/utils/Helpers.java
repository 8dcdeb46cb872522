package net.cytenix.museon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import net.cytenix.museon.Constants;
import net.cytenix.museon.R;

/**
 * Stateless static helpers.
 */
@SuppressWarnings({"unused", "WeakerAccess", "ResultOfMethodCallIgnored", "SameParameterValue"})
public class Helpers {

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @param context Context to get resources and device specific display metrics
     * @return An int value to represent px equivalent to dp depending on device density, or -1 if context is null
     */
    public static int dpToPx(Context context, float dp) {
        // -1 marks a missing context, but a negative dp can also produce -1.
        if (context == null) {
            return -1;
        }
        // Example: 16dp at density 2.0 gives 32px; 10dp at density 1.5 gives 15px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * This method converts device specific pixels to density independent pixels.
     *
     * @param px      A value in px (pixels) unit. Which we need to convert into dp
     * @param context Context to get resources and device specific display metrics
     * @return An int value to represent dp equivalent to px value, or -1 if context is null
     */
    public static int pxToDp(Context context, float px) {
        if (context == null) {
            return -1;
        }
        // Example: 45px at density 1.5 gives 30dp; 1px at density 3.0 gives 0.33, which rounds to
        // 0.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static void closeKeyboard(Activity activity, EditText input) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    // When the input is already a List, that same instance is returned, so changes to the result
    // reach the caller's collection. Any other collection is copied.
    public static <E> List<E> collectionToList(Collection<E> collection) {
        return collection instanceof List
                ? (List<E>) collection
                : new ArrayList<>(collection);
    }

    // Draws from 36 symbols (digits and lowercase letters). A length of zero or less gives an
    // empty string.
    public static String getRandomString(int length) {
        String alphabet = "0123456789qwertyuiopasdfghjklzxcvbnm";
        StringBuilder builder = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            builder.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return builder.toString();
    }

    // Only connected networks whose type name is WIFI or MOBILE count; any other connected type
    // yields false.
    public static boolean hasNetworkConnection(Context con) {

        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = cm.getAllNetworkInfo();

        boolean wifi = false;
        boolean mobile = false;
        for (NetworkInfo networkInfo : info) {
            if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")
                    && networkInfo.isConnected()) {
                wifi = true;
            }
            if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE")
                    && networkInfo.isConnected()) {
                mobile = true;
            }
        }
        return wifi || mobile;
    }

    public static boolean isConnectedToWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as not on Wi-Fi.
        return cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().getTypeName() != null
                && cm.getActiveNetworkInfo().getTypeName()
                .equalsIgnoreCase("WIFI");
    }

    // Hashes the string's bytes in the platform default charset. Returns an empty string if MD5 is
    // unavailable.
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @return true if the device runs API level 10 (Gingerbread)
     */
    @Deprecated
    public static boolean isGingerBread() {
        // True only on exactly API level 10.
        return Build.VERSION.SDK_INT == 10;
    }

    // Copies the app database to the root of external storage under the same file name and toasts
    // the target path. Does nothing if that storage isn't writable; any exception is shown as a
    // toast.
    public static void copyDatabaseToSdCard(Context context) {
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            if (sd.canWrite()) {
                // DATABASE_PATH is resolved relative to the data directory, so the full path is
                // data dir + DATABASE_PATH + db name.
                String currentDBPath = Constants.DATABASE_PATH + context.getString(R.string.db_name);
                String backupDBPath = context.getString(R.string.db_name);
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBPath);

                try (FileChannel src = new FileInputStream(currentDB).getChannel();
                     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                    // Copies src.size() bytes into the destination starting at position 0.
                    dst.transferFrom(src, 0, src.size());
                }

                Toast.makeText(context, backupDB.toString(), Toast.LENGTH_LONG).show();

            }
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();

        }
    }

    public static void copyDatabaseFromAssets(Context context) {

        // Opening the database first creates the app's database directory and file, so the copy
        // below has an existing target at the app's database path.
        context.openOrCreateDatabase(context.getString(R.string.db_name), Context.MODE_PRIVATE, null).close();

        File outfile = context.getDatabasePath(context.getString(R.string.db_name));

        try (InputStream myInput = context.getAssets().open(context.getString(R.string.db_name));
             OutputStream myOutput = new FileOutputStream(outfile)) {
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[1024];
            int length;

            while((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0 , length);
            }

            Log.i(Constants.TAG, "Completed");

            myOutput.flush();

        } catch (Exception e)
        {
            // Failures are only logged; the caller gets no signal.
            Log.e(Constants.TAG, e.toString());
        }
    }

    public static void openBrowser(Context context, String url) {
        // Throws ActivityNotFoundException when no installed app handles the URL.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

}
