/*
 * Reports whether external storage is mounted for reading and writing, rereading the platform
 * state on every query into a shared static flag.
 */
package app.storage;

import android.os.Environment;

public class StorageUtils {

    private static boolean mediaAvailable;

    private static void refreshMediaState() {
        String externalStorageState = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED yields true; MEDIA_MOUNTED_READ_ONLY falls through to the final
        // branch and also yields false.
        if (externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
            mediaAvailable = true;
        } else if (!externalStorageState.equals(Environment.MEDIA_MOUNTED) && !externalStorageState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            mediaAvailable = false;
        } else {
            mediaAvailable = false;
        }
    }

    public static boolean isExternalStorageAvailable() {
        refreshMediaState();
        return mediaAvailable;
    }
}
