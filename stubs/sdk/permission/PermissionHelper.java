// Stand-in for a runtime-permission helper library (not served by any registry): asks through
// ActivityCompat and reports the outcome to the activity, which must implement PermissionListener.
package permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import permission.listener.PermissionListener;

public class PermissionHelper {

    private static final int REQUEST_CODE = 101;

    private final Activity activity;
    private final PermissionListener listener;
    private String[] pending = new String[0];

    private PermissionHelper(Activity activity) {
        this.activity = activity;
        this.listener = (PermissionListener) activity;
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity);
    }

    /**
     * Starts a request. Denied permissions are never asked for again, so force is not used.
     */
    public PermissionHelper newRequest(boolean force) {
        return this;
    }

    /**
     * Asks for a String or String[] of permissions. If all are already granted they are reported
     * at once without asking.
     */
    public void request(Object permissions) {
        pending = permissions instanceof String ? new String[]{(String) permissions} : (String[]) permissions;
        List<String> missing = new ArrayList<String>();
        for (String permission : pending) {
            if (!isGranted(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            reportGranted(pending);
            listener.onPermissionsChecked();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
        }
    }

    /**
     * Nothing is ever started for a result here (no settings screen), so there is nothing to handle.
     */
    public void onActivityResult(int requestCode) {
    }

    /**
     * Reports the answer to this helper's request: the granted callback when all the requested
     * permissions are now granted, otherwise the denied callback with the refused ones (the
     * single or the array form, as for the request).
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> granted = new ArrayList<String>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            }
        }
        List<String> denied = new ArrayList<String>();
        for (String permission : pending) {
            if (!granted.contains(permission) && !isGranted(permission)) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            reportGranted(pending);
        } else if (pending.length == 1) {
            listener.onPermissionDenied(denied.get(0));
        } else {
            listener.onPermissionsDenied(denied.toArray(new String[denied.size()]));
        }
        listener.onPermissionsChecked();
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void reportGranted(String[] permissions) {
        if (permissions.length == 1) {
            listener.onPermissionGranted(permissions[0]);
        } else {
            listener.onPermissionsGranted(permissions);
        }
    }
}
