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
import org.robolectric.shadows.ShadowActivity;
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
 * front in turn, and one that finishes is destroyed. When the app asks for runtime permissions,
 * the user's "Allow" is given back as the system does, through the activity's result. Then the
 * texts on the screen are printed and the window is drawn into target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** The result "who" under which the system hands a permission answer to an activity. */
    private static final String REQUEST_PERMISSIONS_WHO = "@android:requestPermissions:";

    private ActivityController<? extends Activity> mFront;
    private ShadowActivity.PermissionsRequest mAnswered;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        while (intent != null) {
            bringToFront(intent);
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
     * finishes in onCreate. Permission requests are answered while it is in front.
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
        answerPermissionRequest();
    }

    /**
     * The user taps "Allow" on the system's prompt: the prompt covers the activity, the
     * permissions are granted, and the activity gets the answer before it resumes.
     */
    private void answerPermissionRequest() {
        ShadowActivity.PermissionsRequest request;
        if (mFront == null || (request = shadowOf(mFront.get()).getLastRequestedPermission()) == null
                || request == mAnswered) {
            return;
        }
        mAnswered = request;
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);

        mFront.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        shadowOf(mFront.get()).internalCallDispatchActivityResult(
                REQUEST_PERMISSIONS_WHO, request.requestCode, Activity.RESULT_OK, answer);
        mFront.resume();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Allowed: " + Arrays.toString(request.requestedPermissions));
        answerPermissionRequest();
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
