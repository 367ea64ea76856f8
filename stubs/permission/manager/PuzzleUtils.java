// Stand-in for the PuzzlePermission library, which no registry here serves: only what the app calls.
package permission.manager;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * A permission request: ask() reports at once when everything is granted already, and otherwise asks
 * the user, whose answer comes back through handleResult. A support Fragment as the callback is
 * asked through, since the support library hands a fragment only the answers to its own requests.
 */
public class PuzzleUtils {

    private static final int REQUEST_CODE = 7;
    private static PuzzleUtils pending;

    private final Activity activity;
    private final ArrayList<PuzzlePermission> permissions = new ArrayList<PuzzlePermission>();
    private PermissionCallback callback;

    private PuzzleUtils(Activity activity) {
        this.activity = activity;
    }

    public static PuzzleUtils with(Activity activity) {
        return new PuzzleUtils(activity);
    }

    public PuzzleUtils permission(PuzzlePermission permission) {
        permissions.add(permission);
        return this;
    }

    /** Every ask() asks again: the stand-in keeps no earlier answer. */
    public PuzzleUtils askAgain(boolean askAgain) {
        return this;
    }

    public PuzzleUtils callback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public void ask() {
        String[] names = new String[permissions.size()];
        boolean allGranted = true;
        for (int i = 0; i < names.length; i++) {
            names[i] = permissions.get(i).name;
            allGranted &= ContextCompat.checkSelfPermission(activity, names[i]) == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            callback.onResult(new ArrayList<PuzzlePermission>(permissions), new ArrayList<PuzzlePermission>(),
                    new ArrayList<PuzzlePermission>(), new ArrayList<PuzzlePermission>());
            return;
        }
        pending = this;
        if (callback instanceof Fragment) {
            ((Fragment) callback).requestPermissions(names, REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(activity, names, REQUEST_CODE);
        }
    }

    /** Sorts the user's answer to the pending request and hands it to its callback. */
    public static void handleResult(int requestCode, String[] names, int[] grantResults) {
        PuzzleUtils request = pending;
        if (requestCode != REQUEST_CODE || request == null) {
            return;
        }
        pending = null;
        ArrayList<PuzzlePermission> granted = new ArrayList<PuzzlePermission>();
        ArrayList<PuzzlePermission> denied = new ArrayList<PuzzlePermission>();
        ArrayList<PuzzlePermission> deniedForever = new ArrayList<PuzzlePermission>();
        for (int i = 0; i < grantResults.length; i++) {
            PuzzlePermission permission = request.permissions.get(i);
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(request.activity, names[i])) {
                denied.add(permission);
            } else {
                deniedForever.add(permission);
            }
        }
        request.callback.onResult(granted, denied, deniedForever, request.permissions);
    }
}
