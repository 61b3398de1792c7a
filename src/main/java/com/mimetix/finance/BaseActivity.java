/*
 * Base screen for the app's activities that also watches for new screenshots. On each resume it
 * registers observers for the internal and external image stores on a fresh background thread.
 * When a store changes, it reads the newest image and keeps it if the path contains a screenshot
 * keyword. After a one-second delay it decodes the image, saves a JPEG copy and shows a share
 * dialog. On Android 6.0 and later a change first triggers a permission request, and the grant
 * callbacks then run the check using lastScreenshotUri. It also reports pages to PageTracker,
 * starts the gesture-lock screen when the app comes back from the background, and offers helpers
 * for toasts, slide transitions, network requests and an error dialog.
 */
package com.mimetix.finance;

import android.view.Window;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.PageTracker;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.activity.GestureActivity;
import com.mimetix.finance.activity.MainActivity;
import com.mimetix.finance.callback.ActivityResultCallback;
import com.mimetix.finance.network.ApiRequest;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.AppPreferences;
import com.mimetix.finance.utils.MediaScanUtils;
import com.mimetix.finance.utils.NetworkUtils;
import com.mimetix.finance.utils.ToastUtils;
import com.mimetix.finance.widget.ScreenshotDilog;

import permission.PermissionHelper;
import permission.listener.PermissionListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements PermissionListener {
   /**
    * Matched as substrings of the lower-cased image path; the first hit marks the image as a
    * screenshot.
    */
   private static final String[] SCREENSHOT_KEYWORDS = new String[]{"screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap", "screen-cap", "screen cap", "Pictures", "screenshots", "pictures", "Screenshots", "截屏"};
   /**
    * Columns read from the media store: the image file path and the time it was taken.
    */
   private static final String[] MEDIA_PROJECTION = new String[]{"_data", "datetaken"};
   /**
    * Set by saveAndShowScreenshot to the folder the JPEG copy goes to, and passed to the share
    * dialog.
    */
   private File screenshotDir;
   /**
    * Filled by the delayed decode runnable and read when message 1 arrives; cleared whenever the
    * observers are torn down.
    */
   private Bitmap screenshotBitmap;
   /**
    * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
    * creates the activity; the delayed decode and message 1 both run there.
    */
   private Handler screenshotHandler = new Handler() {
      @Override
       public void handleMessage(Message msg) {
          super.handleMessage(msg);
         // Message 1: the screenshot bitmap has been decoded
         if (msg.what == 1) {
            BaseActivity.this.saveAndShowScreenshot(BaseActivity.this,BaseActivity.this.screenshotBitmap);
         }
      }
   };
   /**
    * Created in onCreate; it receives the system's permission and activity results forwarded
    * below.
    */
   protected PermissionHelper permissionHelper;
   /**
    * Requested together by requestPermissions each time an observer reports a change on Android
    * 6.0 or later.
    */
   public String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};
   /**
    * Optional receiver a subclass sets to get activity results, granted permissions and denials.
    */
   public ActivityResultCallback activityResultHandler;
   private ContentObserver internalObserver;
   private ContentObserver externalObserver;
   private Handler observerHandler;
   private HandlerThread observerThread;
   /**
    * Store to check once permissions are granted; each ScreenshotObserver sets it when built and
    * on every change, so after registration it points at the external store.
    */
   private Uri lastScreenshotUri = null;
   /**
    * Set to false by onStop when the app leaves the foreground with gesture lock on; onResume then
    * starts the gesture screen and sets it back to true.
    */
   private Boolean isForeground;
   protected Dialog errorDialog;
   /**
    * Holds only the most recent request from startLoader, which onDestroy cancels.
    */
   private ApiRequest loader;

   @Override
protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.permissionHelper = PermissionHelper.with(this);
      // Seeds the flag with the current state, so a screen created while the app is in front does
      // not start the gesture screen in its first onResume.
      isForeground = this.isAppInForeground();
      this.initErrorDialog();
   }

   // Reads the newest image of the given store and passes it on if it looks like a screenshot.
   private void checkLatestScreenshot(Uri uri) {
      ContentResolver contentResolver = this.getContentResolver();
      Cursor cursor = null;

      try {
         // Rows are sorted newest first and only the first row is read; any exception from the
         // query is printed and the check ends.
         cursor = contentResolver.query(uri, MEDIA_PROJECTION, null, null, "date_added desc limit 1");
      } catch (Exception e) {
         e.printStackTrace();
         if(cursor != null && !cursor.isClosed()) {
            cursor.close();
         }
         return;
      }

      if(cursor == null) {
         if(cursor != null && !cursor.isClosed()) {
            cursor.close();
         }
         return;
      } else {
         try {
            // An empty store ends the check here; the finally block still closes the cursor.
            if(!cursor.moveToFirst()) {
               return;
            }

            int dataIndex = cursor.getColumnIndex("_data");
            int dateTakenIndex = cursor.getColumnIndex("datetaken");
            String data = cursor.getString(dataIndex);
            long dateTaken = cursor.getLong(dateTakenIndex);
            this.handleScreenshot(data, dateTaken);
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            if(cursor != null && !cursor.isClosed()) {
               cursor.close();
            }

         }
      }
   }

   /**
    * The decode waits one second after the change is seen, then runs on screenshotHandler's thread
    * and signals message 1; a failed decode leaves screenshotBitmap null, which
    * saveAndShowScreenshot ignores.
    */
   private void handleScreenshot(final String path, long dataTaken) {
      if(this.isScreenshotPath(path, dataTaken)) {
          screenshotHandler.postDelayed(new Runnable() {
            public void run() {
               screenshotBitmap = BitmapFactory.decodeFile(path);
               screenshotHandler.sendEmptyMessage(1);
            }
         }, 1000L);

      }

   }

   /**
    * Example: "/storage/emulated/0/DCIM/Screenshots/Screenshot_1.png" lower-cased contains
    * "screenshot", so the result is true. A null path throws here, and the caller's catch prints
    * the exception.
    */
   private boolean isScreenshotPath(String fileName, long dataTaken) {
      boolean isScreenshotPath = false;
      fileName = fileName.toLowerCase();
      String[] keywords = SCREENSHOT_KEYWORDS;
      int count = keywords.length;

      for(int i = 0; i < count; ++i) {
         String keyword = keywords[i];
         if(fileName.contains(keyword)) {
            isScreenshotPath = true;
            break;
         }
      }

      return isScreenshotPath;
   }

/**
 * The new screen slides in from the right while this one leaves to the left; finishWithAnimation
 * uses the reverse pair.
 */
public void startActivityWithTransition(Intent intent) {
      this.startActivity(intent);
      this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
   }

   @Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      this.permissionHelper.onActivityResult(requestCode);
      if(this.activityResultHandler != null) {
         this.activityResultHandler.onActivityResult(requestCode, resultCode, data);
      }
   }

   @Override
public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      this.permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
   }

   @Override
public void onPermissionsChecked() {}

   @Override
public void onPermissionGranted(String permission) {
      if(this.activityResultHandler != null) {
         this.activityResultHandler.onMessage(permission);
      }

      if(this.lastScreenshotUri != null) {
         this.checkLatestScreenshot(this.lastScreenshotUri);
      }

   }

   @Override
public void onPermissionsGranted(String[] permissions) {
      // Same as the single-permission case: forward the grant, then check the latest image of
      // lastScreenshotUri.
      if(this.activityResultHandler != null) {
         this.activityResultHandler.onPermissionsGranted(permissions);
      }

      if(this.lastScreenshotUri != null) {
         this.checkLatestScreenshot(this.lastScreenshotUri);
      }

   }

   @Override
public void onPermissionRationale(String permissions) {}

   @Override
public void onPermissionsDenied(String[] permissions) {
      if(this.activityResultHandler != null) {
         this.activityResultHandler.onPermissionsDenied(permissions);
      }

   }

   @Override
public void onPermissionDenied(String permissions) {}

   /**
    * The cast to E is unchecked, so a view of the wrong type fails where the caller uses the
    * result, not inside this try.
    */
   public final <E extends View> E findView(int id) {
      try {
         return (E)this.findViewById(id);
      } catch (ClassCastException e) {
         throw e;
      }
   }

   /**
    * ToastUtils builds the toast, and a non-null toast is shown through VdsAgent.showToast.
    */
   protected void showToastResId(int resId, int duration) {
      Toast toast = ToastUtils.makeToast(this, resId, duration);
      if(!(toast instanceof Toast)) {
         toast.show();
      } else {
         VdsAgent.showToast(toast);
      }

   }

    protected void showShortToastResId(int resId) {
        // Duration 0 is Toast.LENGTH_SHORT.
        this.showToastResId(resId, 0);
    }

    protected void showToastMessage(String message) {
        this.showToastWithDuration(message, 0);
    }

    protected void showToastWithDuration(String message, int duration) {
        Toast toast = ToastUtils.makeToast(this, message, duration);
        if(!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast(toast);
        }

    }

    /**
     * The View parameter is ignored; the method behaves like a hardware back press.
     */
    public void doBack(View view) {
        this.onBackPressed();
    }

    protected boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(this);
    }

    /**
     * Finishes first, then sets the exit animation: the previous screen slides in from the left
     * and this one leaves to the right.
     */
    public void finishWithAnimation() {
        this.finish();
        this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    public void saveAndShowScreenshot(Context context, Bitmap bmp) {
        // A null bitmap, such as one from a failed decode, ends here without saving or showing
        // anything.
        if(bmp == null) {
            return;
        }
        // The folder sits at the root of external storage; mkdir creates only this last level.
        this.screenshotDir = new File(Environment.getExternalStorageDirectory(), "11qrcode");
        if(!this.screenshotDir.exists()) {
            this.screenshotDir.mkdir();
        }

        try {
            // The file name carries the current time in milliseconds, so each save gets a new
            // file, e.g. share_<millis>.jpg.
            String path = this.screenshotDir.getPath() + "/share_" + System.currentTimeMillis() + ".jpg";
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(path));
            // Quality 100 is the highest JPEG quality setting.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            // Stores the path under the "share_screen" preference key; each later save overwrites
            // it.
            AppPreferences.getInstance(this).putString("share_screen",path);
            MediaScanUtils.scanFile(context, path);
            // The dialog gets the activity's screenshotBitmap field and the output folder.
            new ScreenshotDilog(BaseActivity.this, BaseActivity.this.screenshotBitmap,BaseActivity.this.screenshotDir).show();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    protected void onStop() {
        super.onStop();
        // Observers are torn down here only when a password is set, gesture lock is on and the app
        // itself has left the foreground. Clearing isForeground makes the next onResume start the
        // gesture screen, and dropping queued callbacks stops a pending decode from opening a
        // dialog later.
        if(OApplication.hasPassword && AppPreferences.getInstance(this).getBoolean("is_open_gestrue") && !this.isAppInForeground()) {
            isForeground = false;
            if(this.internalObserver != null) {
                this.getContentResolver().unregisterContentObserver(this.internalObserver);
                this.getContentResolver().unregisterContentObserver(this.externalObserver);
                this.screenshotHandler.removeCallbacksAndMessages(null);
                this.screenshotBitmap = null;
            }
        }

    }

    /**
     * Returns true only if a running process has this app's package name and foreground
     * importance. The loop stops at the first match, and a null process list gives false.
     */
    public boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager)this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = this.getApplicationContext().getPackageName();
        List runningList = activityManager.getRunningAppProcesses();
        if(runningList != null) {
            Iterator iterator = runningList.iterator();

            ActivityManager.RunningAppProcessInfo processInfo;
            do {
                if(!iterator.hasNext()) {
                    return false;
                }

                processInfo = (ActivityManager.RunningAppProcessInfo)iterator.next();
            } while(!processInfo.processName.equals(packageName) || processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);

            return true;
        } else {
            return false;
        }
    }
    public void requestPermissions() {
        // On Android 6.0 and later every store change ends here, and the helper's grant callbacks
        // then run the screenshot check.
        this.permissionHelper.newRequest(false).request((Object)this.permissions);
    }

    @Override
protected void onResume() {
      super.onResume();
      // A new HandlerThread and a new pair of observers are created on every resume; onPause
      // unregisters them and quits the thread.
      registerScreenshotObservers();
      // An empty page name skips page-start tracking, but PageTracker.onResume still runs.
      if(!TextUtils.isEmpty(this.getPageName())) {
         PageTracker.onPageStart(this.getPageName());
      }

      PageTracker.onResume(this);
      // Starts the gesture screen only when a password is set, gesture lock is on, a gesture
      // password is stored and isForeground was cleared by onStop. Setting isForeground to true
      // first keeps later resumes from starting it again until the next onStop.
      if(OApplication.hasPassword && AppPreferences.getInstance(this).getBoolean("is_open_gestrue") && !TextUtils.isEmpty(AppPreferences.getInstance(this).getString("GESTUREPASSWORD","")) && !isForeground) {
         isForeground = true;
         Intent intent = new Intent();
         intent.putExtra("GestureIntent","BaseIntent");
         intent.setClass(this,GestureActivity.class);
         this.startActivity(intent);
      }

   }

   protected void onDestroy() {
      super.onDestroy();

      try {
         // loader is null if startLoader never ran; the catch absorbs that along with any cancel
         // failure.
         this.loader.cancelRequests(this);
      } catch (Exception e) {
         ;
      }

      // A non-null internalObserver means the observers were registered at least once.
      if(this.internalObserver != null) {
         this.getContentResolver().unregisterContentObserver(this.internalObserver);
         this.getContentResolver().unregisterContentObserver(this.externalObserver);
         this.screenshotHandler.removeCallbacksAndMessages(null);
         this.screenshotBitmap = null;
      }

   }

   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // In any screen except MainActivity, back finishes with the reverse slide. Returning false
      // keeps the key from reaching the default handling, so the screen is not finished a second
      // time; MainActivity falls through to super.
      if(keyCode == KeyEvent.KEYCODE_BACK && !(this instanceof MainActivity)) {
         this.finishWithAnimation();
         return false;
      }
      return super.onKeyDown(keyCode, event);
   }

   /**
    * Reported to PageTracker on resume and pause; an empty name turns off page tracking for that
    * screen.
    */
   public abstract String getPageName();

   protected void onPause() {
      super.onPause();
      if(!TextUtils.isEmpty(this.getPageName())) {
         PageTracker.onPageEnd(this.getPageName());
      }

      PageTracker.onPause(this);
      // Pairs with the registration in onResume, so observers are active only while the screen is
      // resumed.
      this.getContentResolver().unregisterContentObserver(this.internalObserver);
      this.getContentResolver().unregisterContentObserver(this.externalObserver);
      if(this.observerThread != null) {
         // Stops the observer looper; the next onResume builds a new thread.
         this.observerThread.quit();
      }
   }

   @Override
public Resources getResources() {
      // Each resource lookup resets the configuration to defaults, such as a font scale of 1, so
      // the system font size setting does not change text sizes.
      Resources res = super.getResources();
      Configuration config = new Configuration();
      config.setToDefaults();
      res.updateConfiguration(config, res.getDisplayMetrics());
      return res;
   }

   private void registerScreenshotObservers() {
      // Observer callbacks run on this background thread, so on older Android versions the media
      // query from onChange stays off the main thread.
      this.observerThread = new HandlerThread("Screenshot_Observer");
      this.observerThread.start();
      this.observerHandler = new Handler(this.observerThread.getLooper());
      this.internalObserver = new BaseActivity.ScreenshotObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, this.observerHandler);
      this.externalObserver = new BaseActivity.ScreenshotObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.observerHandler);
      // With notifyForDescendants false, only changes reported for the store URI itself reach the
      // observers.
      this.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, this.internalObserver);
      this.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, this.externalObserver);
   }

   protected void startLoader(RequestData request, ResultHandler resultHandler) {
      // Replaces any earlier loader, so only the latest request can be cancelled in onDestroy.
      this.loader = new ApiRequest(request, resultHandler, this);
      this.loader.send();
   }

   public void openActivity(Class<?> activity) {
      this.openActivityWithBundle(activity, null);
   }

   public void openActivityForResult(Class<?> activity, int requestCode) {
      // Uses the same forward slide as startActivityWithTransition; the result returns through
      // onActivityResult.
      Intent intent = new Intent(this, activity);
      this.startActivityForResult(intent, requestCode);
      this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
   }

    public void openActivityWithBundle(Class<?> activity, Bundle bundle) {
        Intent intent = new Intent(this, activity);
        // A null bundle sends the intent without extras.
        if(bundle != null) {
            intent.putExtras(bundle);
        }

        this.startActivityWithTransition(intent);
    }

    public boolean isLoggedIn() {
        // Counts as logged in when both stored USERNAME and PASSWORD are non-empty; nothing is
        // checked remotely.
        String ousername = AppPreferences.getInstance(this).getString("USERNAME");
        String opassword = AppPreferences.getInstance(this).getString("PASSWORD");
        return !TextUtils.isEmpty(ousername) && !TextUtils.isEmpty(opassword);
    }

    private void initErrorDialog() {
        // Uses the app_pop layout: desc shows a fixed network-timeout message and a tap on dimess
        // dismisses it. Because the dialog is not cancelable, back and outside taps leave it open.
        this.errorDialog = new Dialog(this);
        this.errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.errorDialog.setContentView(R.layout.app_pop);
        this.errorDialog.setCancelable(false);
        TextView desc = (TextView)this.errorDialog.findViewById(R.id.desc);
        TextView dimess = (TextView)this.errorDialog.findViewById(R.id.dimess);
        desc.setText("网络连接超时,请检查您的网络设置.");
        dimess.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            public void onClick(View v) {
                // VdsAgent records the click before the dialog closes.
                VdsAgent.onClick(this, v);
                BaseActivity.this.errorDialog.dismiss();
            }
        });
    }

    protected void showErrorDialog() {
        // Rebuilds the dialog if it was cleared, and does nothing while it is already showing, so
        // repeated errors do not stack dialogs.
        if(this.errorDialog == null) {
            this.initErrorDialog();
        }
        if(!this.errorDialog.isShowing()) {
            if(!(this.errorDialog instanceof android.app.Dialog)) {
                this.errorDialog.show();
            } else {
                VdsAgent.showDialog((android.app.Dialog)this.errorDialog);
            }
        }
    }

   // Watches an image store and checks the newest image whenever it changes.
   private class ScreenshotObserver extends ContentObserver {
      private final Uri uri;

      /**
       * The handler passed in decides which thread onChange runs on.
       */
      public ScreenshotObserver(Uri uri,Handler handler) {
         super(handler);
         this.uri = uri;
         // Setting lastScreenshotUri here lets the grant callbacks check a store even before any
         // change is seen.
         BaseActivity.this.lastScreenshotUri = uri;
      }

      public void onChange(boolean selfChange) {
         super.onChange(selfChange);
         BaseActivity.this.lastScreenshotUri = this.uri;
         // From Android 6.0 on, storage access is requested first and the grant callbacks run the
         // check. Older versions query right away on the observer thread.
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BaseActivity.this.requestPermissions();
         } else {
            BaseActivity.this.checkLatestScreenshot(BaseActivity.this.lastScreenshotUri);
         }

      }
   }
}
