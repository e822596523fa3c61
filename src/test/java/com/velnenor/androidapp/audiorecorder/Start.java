package com.velnenor.androidapp.audiorecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Starts the app in its host, Robolectric, the way a user's launcher does, and shows what the
 * first screen holds. Not a test (the test command skips it); run it with
 * {@code mvn -B -ntp -o test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false}.
 * <p>
 * The host's part only: the application comes from the manifest, the LAUNCHER activity is
 * resolved, started and brought to the front; each activity the app starts is brought to the
 * front in turn, and one that finishes is destroyed. When the app opens the system's permission
 * prompt (after the user has said OK to the app's own request dialog), the user's "Allow" is
 * given back as the system does, through the activity's result. Then the texts on the screen are
 * printed and the window is drawn into target/start.png. On a fresh install the screen is the
 * first-run wizard, which asks for nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** The result "who" under which the system hands a permission answer to an activity. */
    private static final String REQUEST_PERMISSIONS_WHO = "@android:requestPermissions:";

    private ActivityController<? extends Activity> mFront;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        while (intent != null) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                allow(intent);
            } else {
                bringToFront(intent);
            }
            intent = shadowOf(app).getNextStartedActivity();
        }

        Activity activity = mFront.get();
        System.out.println("Screen: " + activity.getClass().getName());
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null && actionBar.isShowing()) {
            System.out.println("Action bar: " + actionBar.getTitle());
        }
        View decor = activity.getWindow().getDecorView();
        writePicture(decor, new File("target/start.png"));
        printTexts(decor);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    /**
     * Brings the activity of the intent to the front: the one in front is paused and stopped (or
     * destroyed when it has finished), the new one created, started and resumed, unless it
     * finishes in onCreate.
     */
    private void bringToFront(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent);
        if (mFront != null) {
            mFront.pause();
        }
        next.create();
        if (next.get().isFinishing()) {
            next.destroy();
        } else {
            next.start().postCreate(null).resume().visible();
        }
        if (mFront != null) {
            if (mFront.get().isFinishing()) {
                mFront.stop().destroy();
            } else {
                mFront.stop();
            }
        }
        if (!next.get().isDestroyed()) {
            mFront = next;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The app has opened the system's permission prompt over the activity in front; the user taps
     * "Allow". The permissions are granted and the activity gets the answer, as from the system,
     * before it resumes.
     */
    private void allow(Intent prompt) {
        String[] names = prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        int requestCode = shadowOf(mFront.get()).getLastRequestedPermission().requestCode;

        mFront.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        shadowOf(mFront.get()).internalCallDispatchActivityResult(
                REQUEST_PERMISSIONS_WHO, requestCode, Activity.RESULT_OK, answer);
        mFront.resume();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Allowed: " + Arrays.toString(names));
    }

    /** Prints the texts of the views that are shown and not scrolled or clipped out of sight. */
    private static void printTexts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void writePicture(View decor, File file) throws Exception {
        int width = decor.getResources().getDisplayMetrics().widthPixels;
        int height = decor.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }
}
