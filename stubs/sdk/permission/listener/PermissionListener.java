// Stand-in for a runtime-permission helper library (not served by any registry): the results callback.
package permission.listener;

public interface PermissionListener {

    void onPermissionsChecked();

    void onPermissionGranted(String permission);

    void onPermissionsGranted(String[] permissions);

    void onPermissionRationale(String permission);

    void onPermissionDenied(String permission);

    void onPermissionsDenied(String[] permissions);
}
