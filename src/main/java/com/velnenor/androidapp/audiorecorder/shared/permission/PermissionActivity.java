package com.velnenor.androidapp.audiorecorder.shared.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Ask for permissions and execute the given commands.
 * These permissions must be declared in AndroidManifest.xml
 * for the application to request them.
 */
public class PermissionActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener {
    /**
     * These three keys name both the intent extras and the saved instance state, so both restore
     * paths in setParameters read the same names.
     */
    private static final String COMMAND_KEY = "command";
    private static final String PERMISSION_HANDLER_KEY = "permission_handler";
    private static final String PROMPTS_KEY = "prompts";

    private PermissionPrompts mPrompts;
    private ArrayList<PermissionCommand> mCommand;
    private PermissionHandler mPermissionHandler;

    /**
     * Creates and returns the intent used by
     * {@link #startActivity(Context, PermissionHandler, PermissionPrompts, PermissionCommand...)}
     * to create the {@link PermissionActivity}.
     * @param context the context that should be used to create the activity.
     * @param permissionHandler helper used by this activity to check and request permissions.
     * @param prompts permissions texts.
     * @param commands additional commands that should get executed as soon the permissions are accepted.
     * @return The established intent.
     */
    @SuppressWarnings("WeakerAccess")
    public static Intent getIntent(@NonNull Context context,
                                   @NonNull PermissionHandler permissionHandler,
                                   @NonNull PermissionPrompts prompts,
                                   @NonNull PermissionCommand... commands) {
        Intent intent = new Intent(context, PermissionActivity.class);
        // Starting an activity from a context that is not an Activity, such as an application
        // context or a service, needs this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Intent extras need an ArrayList, so the varargs array is copied. Each command travels as
        // a Parcelable, so every PermissionCommand subclass must be able to rebuild itself from a
        // Parcel. With no commands the list is empty, and the activity just finishes once the
        // permissions are settled.
        intent.putExtra(COMMAND_KEY, new ArrayList<PermissionCommand>(Arrays.asList(commands)));
        intent.putExtra(PERMISSION_HANDLER_KEY, permissionHandler);
        intent.putExtra(PROMPTS_KEY, prompts);
        return intent;
    }

    /**
     * Creates a {@link PermissionActivity} and
     * start it with the appropriate intent.
     * @param context the context that should be used to create the activity.
     * @param permissionHandler helper used by this activity to check and request permissions.
     * @param prompts permissions texts.
     * @param commands additional commands that should get executed as soon the permissions are accepted.
     */
    @SuppressWarnings("WeakerAccess")
    public static void startActivity(@NonNull Context context,
                                     @NonNull PermissionHandler permissionHandler,
                                     @NonNull PermissionPrompts prompts,
                                     @NonNull PermissionCommand... commands) {
        Intent intent = getIntent(context, permissionHandler, prompts, commands);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the activity is recreated, the saved state is used instead of the intent. This
        // keeps the states the handler has updated since launch.
        setParameters(savedInstanceState);
    }

    /**
     * Runs only when nothing is pending or denied. Commands start in list order, and the activity
     * finishes right after starting them without waiting for any background work.
     */
    private void executeCommands() {
        for (PermissionCommand command : mCommand) {
            command.start();
        }
        finish();
    }


    private void setParameters(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Bundle args = this.getIntent().getExtras();
            mPrompts = args.getParcelable(PROMPTS_KEY);
            mCommand = args.getParcelableArrayList(COMMAND_KEY);
            mPermissionHandler = args.getParcelable(PERMISSION_HANDLER_KEY);
        } else {
            mPrompts = savedInstanceState.getParcelable(PROMPTS_KEY);
            mCommand = savedInstanceState.getParcelableArrayList(COMMAND_KEY);
            mPermissionHandler = savedInstanceState.getParcelable(PERMISSION_HANDLER_KEY);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the return from the system prompt or the settings
        // screen, so permissions are checked again each time. checkPermissions also updates the
        // DENIED states read on the next line, so it must run first.
        List<String> permissions = new ArrayList<>(mPermissionHandler.checkPermissions(this));
        List<PermissionInfo> deniedPermissions = mPermissionHandler.getDeniedPermissionInfo();

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(this);

        // Denied permissions take precedence: while any is denied, nothing is requested and no
        // command runs.
        if (deniedPermissions.size() > 0) {
            PermissionDeniedDialog.show(mPermissionHandler, mPrompts, fragmentManager);
        } else if (permissions.size() > 0) {
            RequestPermissionDialog.show(mPermissionHandler, mPrompts, fragmentManager);
        } else {
            executeCommands();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(PROMPTS_KEY, mPrompts);
        outState.putParcelableArrayList(COMMAND_KEY, mCommand);
        outState.putParcelable(PERMISSION_HANDLER_KEY, mPermissionHandler);
    }

    @Override
    public void onBackStackChanged() {
        // Finish the activity once the back stack is empty.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // This only updates the handler's states. Choosing the next dialog or running the commands
        // is left to onResume.
        mPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
