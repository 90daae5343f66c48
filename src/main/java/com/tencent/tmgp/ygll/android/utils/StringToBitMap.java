/*
 * Decodes a Base64 string into a Bitmap, reports the outcome through the callback, and also
 * returns the bitmap, or null on failure.
 */
package com.tencent.tmgp.ygll.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class StringToBitMap {
    public Bitmap stringtoBitmap(String string, StringToBitmapCallbace callbace) {
        //将Base64字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
            // decodeByteArray returns null for data it cannot decode rather than throwing, so
            // success can receive null. Invalid Base64 throws instead and leads to fail().
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);

            callbace.success(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            callbace.fail();
        }
        return bitmap;
    }

    public interface StringToBitmapCallbace {
        void success(Bitmap bitmap);

        void fail();
    }
}
