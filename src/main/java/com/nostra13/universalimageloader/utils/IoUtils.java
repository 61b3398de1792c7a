/*
 * Stream helpers: a close that swallows errors, a drain that reads a stream to its end, and a
 * buffered copy that reports progress to a CopyListener, which may stop it early.
 */
package com.nostra13.universalimageloader.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {

   /**
    * Any exception from close is swallowed, including the one a null argument causes.
    */
   public static void closeSilently(Closeable closeable) {
      try {
         closeable.close();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Reads and discards 32 KB chunks until end of stream; a read error ends the drain, and the
    * stream is closed either way.
    */
   public static void consumeStream(InputStream is) {
      byte[] buffer = new byte[32768];

      try {
         while(true) {
            int count = is.read(buffer, 0, 32768);
            if(count == -1) {
               return;
            }
         }
      } catch (IOException e) {
         ;
      } finally {
         closeSilently(is);
      }

   }

   public static boolean copyStream(InputStream is, OutputStream os, IoUtils.CopyListener listener, int bufferSize) throws IOException {
      int current = 0;
      // available() is only an estimate, so when it is zero or negative 512000 is used as the
      // total for progress.
      int total = is.available();
      if(total <= 0) {
         total = 512000;
      }

      byte[] bytes = new byte[bufferSize];
      // The listener is asked once before any read, with current set to 0.
      if(shouldStopCopying(listener, 0, total)) {
         return false;
      } else {
         boolean completed = true;

         while(true) {
            int count = is.read(bytes, 0, bufferSize);
            if(count == -1) {
               os.flush();
               return completed;
            }

            os.write(bytes, 0, count);
            current += count;
            if(shouldStopCopying(listener, current, total)) {
               completed = false;
               break;
            }
         }

         return completed;
      }
   }

   private static boolean shouldStopCopying(IoUtils.CopyListener listener, int current, int total) {
      // A stop request is honored only below 75 percent progress: with a total of 1000 and 800
      // copied, progress is 80 percent, so copying continues. A null listener never stops the
      // copy, and a stopped copy returns false without flushing.
      return listener != null && !listener.onBytesCopied(current, total) && current * 100 / total < 75;
   }

   public interface CopyListener {
      boolean onBytesCopied(int current, int total);
   }
}
