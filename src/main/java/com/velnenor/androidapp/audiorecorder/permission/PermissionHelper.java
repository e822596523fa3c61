/*
 * Gates work behind runtime permissions. Callers register required permissions with addPermission,
 * then call checkPermissionAndExecute with the commands to run once permissions are granted. One
 * overload hands everything to PermissionActivity. The other works out a three-way state in place,
 * then either starts the commands or shows a request dialog or a denied dialog. A single
 * PermissionHandler and PermissionPrompts are shared by every path, and updatePermissionResult
 * feeds request results back into that handler. Below Android M both overloads start the commands
 * directly, since permissions are granted at install time there.
 */
package com.velnenor.androidapp.audiorecorder.permission;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.shared.permission.PermissionActivity;
import com.velnenor.androidapp.audiorecorder.shared.permission.PermissionCommand;
import com.velnenor.androidapp.audiorecorder.shared.permission.PermissionDeniedDialog;
import com.velnenor.androidapp.audiorecorder.shared.permission.PermissionHandler;
import com.velnenor.androidapp.audiorecorder.shared.permission.PermissionInfo;
import com.velnenor.androidapp.audiorecorder.shared.permission.PermissionPrompts;
import com.velnenor.androidapp.audiorecorder.shared.permission.RequestPermissionDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    private final PermissionHandler mPermissionHandler = new PermissionHandler();
    /**
     * The prompt texts are fixed resource ids set once at construction, so every dialog from this
     * helper uses the same strings.
     */
    private final PermissionPrompts mPermissionPrompts = createPermissionPrompts();

    private enum PermissionState {
        GRANTED,
        NOT_GRANTED,
        PENDING
    }

    public PermissionHandler getPermissionHandler() {
        return mPermissionHandler;
    }

    public PermissionPrompts getPermissionPrompts() {
        return mPermissionPrompts;
    }

    /**
     * On M and above, the permission flow runs in PermissionActivity, which receives the handler,
     * the prompts and the commands. Below M, the commands start directly, in the order given.
     */
    public void checkPermissionAndExecute(Context context, PermissionCommand... commands) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionActivity.startActivity(context, mPermissionHandler, mPermissionPrompts, commands);
        } else {
            for (PermissionCommand command : commands) {
                command.start();
            }
        }
    }

    /**
     * With promptIfNeeded false this is a silent check: the commands run only if permissions are
     * already granted, and nothing is shown otherwise.
     */
    public void checkPermissionAndExecute(FragmentActivity activity,
                                          boolean promptIfNeeded,
                                          PermissionCommand... commands) {

        PermissionState state = checkPermissions(activity);
        FragmentManager fm = activity.getSupportFragmentManager();

        switch (state) {
            case GRANTED:
                // A null varargs array is accepted here and simply means there is nothing to run.
                if (commands != null) {
                    for (PermissionCommand command : commands) {
                        command.start();
                    }
                }
                break;
            case PENDING:
                if (promptIfNeeded) {
                    RequestPermissionDialog.show(mPermissionHandler, mPermissionPrompts, fm);
                }
                break;
            case NOT_GRANTED:
                if (promptIfNeeded) {
                    PermissionDeniedDialog.show(mPermissionHandler, mPermissionPrompts, fm);
                }
                break;
            default:
                break;
        }
    }

    private PermissionState checkPermissions(FragmentActivity activity) {
        PermissionState result = PermissionState.GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The result is copied into a new list, and only its size is used below.
            List<String> pending = new ArrayList<>(mPermissionHandler.checkPermissions(activity));
            List<PermissionInfo> neverAsks = mPermissionHandler.getDeniedPermissionInfo();

            // Denied takes precedence over pending. With one denied permission and two still
            // pending, the result is NOT_GRANTED, so the denied dialog is shown instead of a new
            // request.
            if (neverAsks.size() > 0) {
                result = PermissionState.NOT_GRANTED;
            } else if (pending.size() > 0) {
                result = PermissionState.PENDING;
            }
        }
        return result;
    }

    public void updatePermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        mPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Adds the permission to the shared handler's required set. Register permissions before
     * calling checkPermissionAndExecute so that later checks through the same handler can include
     * them.
     */
    public void addPermission(String name, @StringRes int description) {
        PermissionInfo info = new PermissionInfo();
        info.setName(name);
        info.setDescription(description);
        mPermissionHandler.addRequiredPermission(info);
    }

    private PermissionPrompts createPermissionPrompts() {
        PermissionPrompts prompts = new PermissionPrompts();
        prompts.setApplicationName(R.string.AURE_APP_NAME);
        prompts.setPermissionDeniedTitle(R.string.AURE_DIALOG_TITLE_ERROR_PERMISSION);
        prompts.setContinueButton(R.string.AURE_DIALOG_BUTTON_CONTINUE_ERROR_PERMISSION);
        prompts.setPermissionDeniedMessage(R.string.AURE_DIALOG_BODY1_ERROR_PERMISSION);
        prompts.setPermissionDeniedGoToSettings(R.string.AURE_DIALOG_BODY2_ERROR_PERMISSION);
        prompts.setRequestPermissionTitle(R.string.AURE_DIALOG_TITLE_ASK_PERMISSION);
        prompts.setRequestPermissionMessage(R.string.AURE_DIALOG_BODY_ASK_PERMISSION);
        return prompts;
    }
}
