/*
 * Computes decode sample sizes and display scales for images, capped by a maximum bitmap size read
 * once from OpenGL in the static initializer. computeImageSampleSize chooses a scale from the view
 * scale type, and considerMaxTextureSize then raises it until the decoded size fits that cap.
 */
package com.nostra13.universalimageloader.utils;

import android.opengl.GLES10;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public final class ImageSizeUtils {
   /**
    * Square size limit set in the static block; each side is at least 2048.
    */
   private static ImageSize maxBitmapSize;

   public static int computeMaxTextureScale(ImageSize imageSize) {
      int width = imageSize.getWidth();
      int height = imageSize.getHeight();
      int targetWidth = maxBitmapSize.getWidth();
      int targetHeight = maxBitmapSize.getHeight();
      // Example with a 2048 limit: 5000x3000 gives max(ceil(2.44), ceil(1.46)) = 3.
      return Math.max((int)Math.ceil((double)((float)width / targetWidth)), (int)Math.ceil((double)((float)height / targetHeight)));
   }

   /**
    * Target dimensions must be positive, since they divide. Example for FIT_INSIDE, 4000x3000 into
    * 500x500: the power-of-two loop doubles while either half side exceeds the target and stops at
    * 4; without powers of two the scale is max(8, 6) = 8.
    */
   public static int computeImageSampleSize(ImageSize srcSize, ImageSize targetSize, ViewScaleType viewScaleType, boolean powerOf2Scale) {
      int width = srcSize.getWidth();
      int height = srcSize.getHeight();
      int targetWidth = targetSize.getWidth();
      int targetHeight = targetSize.getHeight();
      int scale = 1;
      int halfWidth;
      switch(viewScaleType) {
      case FIT_INSIDE:
         if(powerOf2Scale) {
            halfWidth = width / 2;

            int halfHeight;
            for(halfHeight = height / 2; halfWidth / scale > targetWidth || halfHeight / scale > targetHeight; scale *= 2) {
               ;
            }
         } else {
            scale = Math.max(width / targetWidth, height / targetHeight);
         }
         break;
      case CROP:
         // CROP doubles only while both half sides exceed the target, so the image still covers
         // it. The same example stops at 4 with powers of two, or gives min(8, 6) = 6 without.
         if(powerOf2Scale) {
            halfWidth = width / 2;

            int halfHeight;
            for(halfHeight = height / 2; halfWidth / scale > targetWidth && halfHeight / scale > targetHeight; scale *= 2) {
               ;
            }
         } else {
            scale = Math.min(width / targetWidth, height / targetHeight);
         }
      }

      // A source smaller than the target gives 0 from integer division, so the scale is clamped to
      // 1 and the image is never upscaled.
      if(scale < 1) {
         scale = 1;
      }

      scale = considerMaxTextureSize(width, height, scale, powerOf2Scale);
      return scale;
   }

   public static ImageSize computeImageTargetSize(ImageAware imageAware, ImageSize origImageSize) {
      // A non-positive view dimension falls back to the original image's dimension on that side.
      int w = imageAware.getWidth();
      int width = w > 0?w:origImageSize.getWidth();
      int h = imageAware.getHeight();
      int height = h > 0?h:origImageSize.getHeight();
      return new ImageSize(width, height);
   }

   /**
    * Example, 1000x500 into 200x200: FIT_INSIDE fits the width, giving 200x100 and returning 0.2;
    * CROP fits the height, giving 400x200 and returning 0.4.
    */
   public static float computeScale(ImageSize srcSize, ImageSize targetSize, ViewScaleType viewScaleType, boolean powerOf2Scale) {
      int width = srcSize.getWidth();
      int height = srcSize.getHeight();
      int targetWidth = targetSize.getWidth();
      int targetHeight = targetSize.getHeight();

      int resultWidth;
      int resultHeight;
      resultWidth = targetWidth;
      resultHeight = targetHeight;
      float widthScale = (float)width / (float)targetWidth;
      float heightScale = (float)height / (float)targetHeight;
      if((viewScaleType != ViewScaleType.FIT_INSIDE || widthScale < heightScale) && (viewScaleType != ViewScaleType.CROP || widthScale >= heightScale)) {
         resultWidth = (int)((float)width / heightScale);
      } else {
         resultHeight = (int)((float)height / widthScale);
      }

      // Without powers of two, a scale is returned only when the result is smaller on both sides;
      // otherwise 1 is returned.
      if(!powerOf2Scale && resultWidth < width && resultHeight < height || powerOf2Scale && resultWidth != width && resultHeight != height) {
         return (float)resultWidth / (float)width;
      }

      return 1.0F;
   }

   // Raises the scale until the scaled source fits into the maximum bitmap size.
   private static int considerMaxTextureSize(int srcWidth, int srcHeight, int scale, boolean powerOf2) {
      int maxWidth = maxBitmapSize.getWidth();
      int maxHeight = maxBitmapSize.getHeight();

      // Example with a 2048 limit and 5000 wide at scale 2: 2500 is too large, so powers of two
      // give 4, and plain steps give 3.
      while(srcWidth / scale > maxWidth || srcHeight / scale > maxHeight) {
         if(powerOf2) {
            scale *= 2;
         } else {
            scale++;
         }
      }

      return scale;
   }

   static {
      int[] maxTextureSize = new int[1];
      GLES10.glGetIntegerv('\u0d33', maxTextureSize, 0);
      // A reported size below 2048 is raised to 2048.
      int maxBitmapSizeLimit = Math.max(maxTextureSize[0], 2048);
      maxBitmapSize = new ImageSize(maxBitmapSizeLimit, maxBitmapSizeLimit);
   }
}
