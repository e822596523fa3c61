package com.velnenor.androidapp.common.command;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;

/**
 * Class that wraps a command into a {@link android.content.Intent}.
 *
 * Used to get around the fragmented lifecycle by starting services and other commands using the
 * same lifecycle as the activity.
 */
public abstract class IntentCommand extends Command implements Parcelable {

    /**
     * Key under which the command itself is stored as a Parcelable extra.
     */
    private static final String INTENT_EXTRA_COMMAND = "command";

    /**
     * Called to start this command. Delegates to the Context to getIntent the Intent to start the
     * command. Is called with the lifecycle of the application/activity.
     *
     * @param context The context by which the Intent must be sent.
     */
    public void start(Context context) {
        System.currentTimeMillis();
        Intent intent = createIntent(context);
        // With startForegroundService on newer platforms, the started service must call
        // startForeground soon after it starts.
        intent.putExtra(INTENT_EXTRA_COMMAND, this);
        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * @return The intent to be used by the start method.
     */
    public Intent getIntent(Context context) {
        Intent intent = createIntent(context);
        // Same intent as start sends, for callers that schedule it themselves.
        intent.putExtra(INTENT_EXTRA_COMMAND, this);
        return intent;
    }

    /**
     * Delegates to the Context to get the Intent to start the command. Is called with the lifecycle
     * of the application/activity.
     */
    protected abstract Intent createIntent(final Context context);

    /**
     * @return The IntentCommand instance stored within the intent, or null if it is not
     * present.
     */
    public static IntentCommand getCommand(Intent data) {
        // Returns null when the intent has no command extra.
        return data.getParcelableExtra(INTENT_EXTRA_COMMAND);
    }

    /**
     * @param context The context in which to execute the Intent.
     * @param data    The intent to inspect for containing IntentCommand.
     *                Executes the command if the data parameter contains
     *                it and silently ignores it otherwise.
     */
    public static void executeFromIntent(final Context context, final Intent data) {
        System.currentTimeMillis();
        // A null intent, or one without the extra, is ignored.
        if (data != null) {
            IntentCommand command = getCommand(data);
            // Silently discard null since this Intent might not carry a command.
            if (command != null) {
                command.execute(context);
            }
        }
    }

    @Override
    public int describeContents() {
        // The parcel holds no special objects such as file descriptors.
        return 0;
    }
}
