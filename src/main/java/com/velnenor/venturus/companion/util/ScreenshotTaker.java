package com.velnenor.venturus.companion.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A {@link AsyncTask} for saving a screenshot of a view with JPEG compression.
 * 
 *
 */
public class ScreenshotTaker extends AsyncTask<Void, Void, Void> {

    private final View mView;
    private final String mFileName;

    /**
     * Init a new instance together with the {@link View} from which the screenshot will be taken. 
     * This also sends the name of the file that will be created on external storage.
     * 
     * @param fileName the file name.
     * @param view the view to be captured.
     */
    public ScreenshotTaker(String fileName, final View view) {
        mView = view;
        mFileName = fileName;
    }

    @Override
    protected Void doInBackground(final Void... params) {
        final Bitmap bitmap = loadBitmapFromView(mView);
        saveFile(bitmap);
        // The bitmap is recycled only after saveFile has written it out.
        bitmap.recycle();
        return null;
    }

    private void saveFile(final Bitmap bitmap) {
        FileOutputStream fos = null;
        try {
            // FileOutputStream truncates an existing file of the same name. A missing or
            // unwritable directory shows up as a FileNotFoundException, which is an IOException,
            // and is only logged.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), mFileName);
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (IOException ex) {
            LogUtils.d(ScreenshotTaker.class.getSimpleName(), "Error when saving bitmap: " + ex.getMessage());
        } finally {
            if (fos != null) {
                try {
                    // Runs in finally so the stream is flushed and closed after both a successful
                    // and a failed compress.
                    fos.flush();
                    fos.close();
                } catch (IOException ex) {
                    LogUtils.d(ScreenshotTaker.class.getSimpleName(), "Error when closing bitmap file: " + ex.getMessage());
                }
            }
        }
    }

    /**
     * Captures the content of a View.
     * 
     * @param view The source view.
     * @return A Bitmap containing the View.
     */
    public Bitmap loadBitmapFromView(final View view) {
        // Uses the view's laid-out width and height in pixels, so MATCH_PARENT and WRAP_CONTENT
        // need no special case. A view that was never laid out has size 0, and createBitmap
        // throws on that.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Re-applies the view's current bounds before drawing into the canvas.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(canvas);
        return bitmap;
    }
}
