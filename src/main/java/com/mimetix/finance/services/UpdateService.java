package com.mimetix.finance.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.mimetix.finance.bean.NewVersion;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the new version (action "ACTION_START", Serializable extra "Version") on a background
 * thread and reports progress to ProgrsssActivity with the broadcast "mimetix", int extra
 * "progrss" 0..100, then hands a completed download to the system installer.
 */
public class UpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && "ACTION_START".equals(intent.getAction())) {
            final NewVersion version = (NewVersion) intent.getSerializableExtra("Version");
            new Thread() {
                @Override
                public void run() {
                    download(version);
                    stopSelf(startId);
                }
            }.start();
        }
        return START_NOT_STICKY;
    }

    private void download(NewVersion version) {
        int sent = 0;
        File apk = new File(getExternalFilesDir(null), "mimetix.apk");
        boolean completed = false;
        InputStream in = null;
        OutputStream out = null;
        try {
            URLConnection connection = new URL(version.url).openConnection();
            int total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            long done = 0;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                done += count;
                // Every percent is sent in turn, as ProgrsssActivity closes on 99 exactly.
                for (int percent = total > 0 ? (int) (done * 100 / total) : 0; sent < percent; ) {
                    sendProgress(++sent);
                }
            }
            out.close();
            in.close();
            completed = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }
        // Also after a failure, so the progress screen (which cannot be left) closes.
        while (sent < 100) {
            sendProgress(++sent);
        }
        if (completed) {
            install(apk);
        }
    }

    /** Starts the system installer for the package, readable through the app's FileProvider. */
    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    private void sendProgress(int percent) {
        sendBroadcast(new Intent("mimetix").putExtra("progrss", percent));
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
