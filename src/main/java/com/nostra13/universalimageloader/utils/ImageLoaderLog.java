/*
 * Static logging front for the image loader: each call goes to android.util.Log under
 * ImageLoader.TAG, debug output appears only after setDebug(true), and messages are formatted with
 * their arguments first.
 */
package com.nostra13.universalimageloader.utils;

import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

public final class ImageLoaderLog {
   /**
    * Volatile, so a change made on one thread is seen by logging calls on other threads.
    */
   private static volatile boolean debugEnabled = false;
   private static volatile boolean loggingEnabled = true;

   public static void setDebug(boolean debug) {
      debugEnabled = debug;
   }

   public static void debug(String message, Object... args) {
      if(debugEnabled) {
         // Priorities 3 to 6 match Log.DEBUG, Log.INFO, Log.WARN and Log.ERROR.
         print(3, null, message, args);
      }

   }

   public static void info(String message, Object... args) {
      print(4, null, message, args);
   }

   public static void warn(String message, Object... args) {
      print(5, null, message, args);
   }

   public static void error(Throwable t) {
      print(6, t, null, new Object[0]);
   }

   public static void error(String message, Object... args) {
      print(6, null, message, args);
   }

   private static void print(int priority, Throwable throwable, String message, Object... args) {
      if(loggingEnabled) {
         // Formats only when arguments are given, so a message containing % with no arguments is
         // printed unchanged.
         if(args.length > 0) {
            message = String.format(message, args);
         }

         // With a throwable, a null message falls back to the throwable's message, and the stack
         // trace follows on a new line.
         if(throwable != null) {
            if(message == null) {
               message = throwable.getMessage();
            }

            message = String.format("%1$s\n%2$s", new Object[]{message, Log.getStackTraceString(throwable)});
         }

         Log.println(priority, ImageLoader.TAG, message);
      }

   }
}
