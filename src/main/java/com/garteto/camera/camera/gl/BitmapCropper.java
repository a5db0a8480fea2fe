/*
 * Crops a bitmap from its top-left corner so its longer side equals maxSize while keeping the
 * aspect ratio; a bitmap within maxSize on both sides is returned unchanged.
 */
package com.garteto.camera.camera.gl;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.o;

public class BitmapCropper {

    public static Bitmap cropToMaxSize(Bitmap bitmap){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int maxSize = o.c();

        if(width <=maxSize && height <=maxSize){
            return bitmap;
        }

        int cropedWidth = width;
        int cropedHeight = height;

        if(width > height){
            cropedWidth = maxSize;

            // For 4000x3000 and maxSize 2048: 3000 - round(1952/4000*3000) = 3000 - 1464 = 1536.
            cropedHeight = height -Math.round((width-maxSize)*1.f/width*height);
        } else {
            cropedHeight = maxSize;

            cropedWidth = width -Math.round((height-maxSize)*1.f/height*width);
        }




        return Bitmap.createBitmap(bitmap, 0, 0, cropedWidth, cropedHeight);


    }
}
