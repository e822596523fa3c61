package com.velnenor.venturus.companion.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

/**
 * Generic bitmap utility collection.
 * 
 */
public class BitmapUtils {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private BitmapUtils() {
    }

    /**
     * Converts Bitmap to a byte array.
     * 
     * @param bitmap {@link Bitmap} to convert.
     * @return byte array.
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Converts an NV21 YUV image to a Bitmap through JPEG compression. Also rotates and flips the final image.
     * Any other format decodes nothing and yields null.
     * 
     * @param format The format of the image.
     * @param data Byte array with the image data.
     * @param width The width of the image.
     * @param height The height of the image.
     * @param degree number of degrees to rotate the image.
     * @param flip if image should flip.
     * @param bitmapoption bitmap option.
     * @return converted bitmap or null.
     */
    public static Bitmap convertYuvToJpeg(
            int format,
            byte[] data,
            int width,
            int height,
            int degree,
            boolean flip,
            BitmapFactory.Options bitmapoption) {
        Bitmap bitmap = null;
        // Only NV21 goes through YuvImage here.
        if (format == ImageFormat.NV21) {
            // Passing null strides lets YuvImage use the default row strides for this format and
            // width.
            YuvImage image = new YuvImage(data, format, width, height, null);
            Rect i = new Rect(0, 0, width, height);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Quality 15 of 100 keeps the JPEG small at the cost of detail before it is decoded
            // back into a Bitmap.
            image.compressToJpeg(i, 15, out);
            bitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size(), bitmapoption);
        } else {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size(), bitmapoption);
        }

        if (bitmap != null) {
            // Flip runs before rotate, and flip picks its axis from the same degree so the mirror
            // ends up along the intended axis after rotation.
            if (flip) {
                bitmap = flip(bitmap, degree); // flip bitmap
            }
            // 0 and 360 are full turns, so rotation is skipped; any other value, including
            // negative ones, is passed on to rotate.
            if (degree != 0 && degree != 360) {
                bitmap = rotate(bitmap, degree);// rotate bitmap
            }
        }
        return bitmap;
    }

    /**
     * Rotates image.
     * 
     * @param bmp bitmap.
     * @param degree degree to rotate.
     * @return bitmap.
     */
    public static Bitmap rotate(Bitmap bmp, int degree) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        Matrix mtx = new Matrix();
        mtx.postRotate(degree);
        // create recycles the input when it returns a new bitmap, so callers must use only the
        // returned one.
        bmp = create(bmp, 0, 0, width, height, mtx, false);
        return bmp;
    }

    /**
     * Flip image.
     * 
     * @param bmp bitmap.
     * @param degree degree used to rotate image to check if should flip vertical or horizontal.
     * @return bitmap flipped.
     */
    public static Bitmap flip(Bitmap bmp, int degree) {
        // A vertical flip followed by a quarter turn equals that quarter turn followed by a
        // horizontal flip. For 90 and 270 this gives the same mirror that a horizontal flip gives
        // at 0 or 180.
        if (degree == -270 || degree == 270 || degree == -90 || degree == 90) {
            bmp = flipVertical(bmp);
        } else {
            bmp = flipHorizonal(bmp);
        }
        return bmp;
    }

    /**
     * Flip image horizontal.
     * 
     * @param bmp bitmap.
     * @return bitmap.
     */
    public static Bitmap flipHorizonal(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        Matrix mtx = new Matrix();
        mtx.preScale(-1, 1);
        bmp = create(bmp, 0, 0, width, height, mtx, false);
        return bmp;
    }

    /**
     * Flip image vertical.
     * 
     * @param bmp bitmap.
     * @return bitmap.
     */
    public static Bitmap flipVertical(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        Matrix mtx = new Matrix();
        mtx.preScale(1, -1);
        bmp = create(bmp, 0, 0, width, height, mtx, false);
        return bmp;
    }

    /**
     * Rotates and flips image.
     * 
     * @param bmp bitmap.
     * @param degree degree to rotate
     * @return bitmap.
     */
    public static Bitmap rotateAndFlip(Bitmap bmp, int degree) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        Matrix mtx = new Matrix();
        mtx.postRotate(degree);
        if (degree == -270 || degree == 270 || degree == -90 || degree == 90) {
            // preScale puts the scale before the rotation, so this matches flip followed by
            // rotate.
            mtx.preScale(1, -1);
        } else {
            mtx.preScale(-1, 1);
        }
        bmp = create(bmp, 0, 0, width, height, mtx, false);
        return bmp;
    }

    /**
     * Calculates need scale for image.
     * 
     * @param options {@link BitmapFactory.Options} with image outside dimensions
     * @param reqWidth required width
     * @param reqHeight required height
     * @param ioSampleScale scale to reduce, 2 means it will half the width and height of the required
     * @return in sample size
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight, int ioSampleScale) {
        // Raw height and width of image
        final int height = options.outHeight;
        // Returns 1 when the image already fits either bound.
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // Grows only while the next step keeps both sides at or above their required size, so
            // neither side drops below it.
            // ioSampleScale must be above 1, or inSampleSize never grows. Example: 4000x3000 to
            // 400x300 with scale 2 gives 2, 4, then 8, since 16 would give 250, below 400. With
            // scale 10 it stops at 10.
            while ((height / (inSampleSize * ioSampleScale)) >= reqHeight
                    && (width / (inSampleSize * ioSampleScale)) >= reqWidth) {
                inSampleSize *= ioSampleScale;
            }
        }

        return inSampleSize;
    }

    /**
     * Decode and sample down a bitmap from given file path to the requested width and height.
     * 
     * @param pathUrl filepath to the resource.
     * @param reqWidth required width.
     * @param reqHeight required height.
     * @param ioSampleScale scale to reduce image, 2 means it will half the width and height of the required
     * @return sampled down bitmap
     */
    public static Bitmap decodeSampledBitmapFromResource(String pathUrl, int reqWidth,
            int reqHeight, int ioSampleScale) {
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only fills outWidth and outHeight and decodes no pixels.
        options.inJustDecodeBounds = true;
        Bitmap bitmapRes = BitmapFactory.decodeFile(pathUrl, options);
        if (bitmapRes != null) {
            bitmapRes.recycle();
        }
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight, ioSampleScale);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathUrl, options);
    }

    /**
     * Using default sample scale of 10.
     * 
     * @see #decodeSampledBitmapFromResource
     * @param pathUrl
     * @param reqWidth
     * @param reqHeight
     * @return sampled down bitmap
     */
    public static Bitmap decodeSampledBitmapFromResource(String pathUrl, int reqWidth,
            int reqHeight) {
        // With a scale of 10 each step reduces the size tenfold, so the result can be far smaller
        // than requested.
        return decodeSampledBitmapFromResource(pathUrl, reqWidth, reqHeight, 10);
    }

    /**
     * Generates a new image using a new transformation matrix.
     * 
     * @param source The source {@link Bitmap}
     * @param x The x coordinate of the first pixel in source.
     * @param y The y coordinate of the first pixel in source.
     * @param width The number of pixels in each row.
     * @param height The number of rows.
     * @param matrix Optional matrix to be applied to the pixels.
     * @param filter true if the source should be filtered, only applies if the matrix contains more than just translation.
     * @return A bitmap that represents the specified subset of source.
     */
    public static Bitmap create(Bitmap source, int x, int y, int width, int height, Matrix matrix,
            boolean filter) {
        Bitmap bitmap = null;
        if (source != null) {
            // createBitmap can return source itself, for example when the matrix changes nothing
            // and the region is the whole image.
            bitmap = Bitmap.createBitmap(source, x, y, width, height, matrix, filter);
            // The source is recycled only when a new bitmap was made, so a returned source is
            // still usable. A null source returns null.
            if (bitmap != source) {
                source.recycle();
            }
        }
        return bitmap;
    }
}
