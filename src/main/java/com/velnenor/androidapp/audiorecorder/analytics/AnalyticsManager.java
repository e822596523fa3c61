package com.velnenor.androidapp.audiorecorder.analytics;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.velnenor.androidapp.audiorecorder.analytics.dimension.ApplicationScreen;
import com.velnenor.androidapp.audiorecorder.analytics.dimension.FileOption;
import com.velnenor.androidapp.audiorecorder.analytics.dimension.OptionScreen;
import com.velnenor.androidapp.audiorecorder.analytics.dimension.RecordingDevice;
import com.velnenor.androidapp.audiorecorder.analytics.dimension.RecordingQuality;
import com.velnenor.androidapp.audiorecorder.analytics.dimension.StartMode;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;

@SuppressWarnings("PMD.TooManyMethods")
public class AnalyticsManager {

    private static final String ANALYTICS_DEVELOPMENT_KEY =
            "UA-00000000-0";

    /**
     * Percentage of devices the tracker samples, so 5.0 means about one device in twenty.
     */
    private static final double DEFAULT_SAMPLE_RATE = 5.0;
    private static final double TEST_SAMPLE_RATE = 100.0;

    private static final String SOMC_GA_ENABLED_SETTING = "somc.google_analytics_enabled";

    /**
     * These custom dimension indexes must match the slots set up for the GA property. Indexes 1 to
     * 4 go on screen views and 5 to 7 go on events.
     */
    private static final int INDEX_MODEL = 1;
    private static final int INDEX_BUILD_ID = 2;
    private static final int INDEX_SAMPLE_RATE = 3;
    private static final int INDEX_BUILD_TYPE = 4;
    private static final int INDEX_FILE_OPTION = 5;
    private static final int INDEX_RECORDING_QUALITY = 6;
    private static final int INDEX_RECORDING_DEVICE = 7;

    private static final String RECORDING_EVENT_CATEGORY = "Recording";
    private static final String RECORDING_EVENT_ACTION = "Start";

    private static final String PLAYER_EVENT_CATEGORY = "Playing";
    /**
     * Prefixes that end in ": " give readable actions, e.g. "Playing: " + "Recorder Screen".
     */
    private static final String PLAYER_EVENT_ACTION = "Playing: ";

    /**
     * FILE_OPTION_EVENT_ACTION has no separator, so "Execute" + "Snackbar" is sent as
     * "ExecuteSnackbar".
     */
    private static final String FILE_OPTION_EVENT_CATEGORY = "File Option";
    private static final String FILE_OPTION_EVENT_ACTION = "Execute";

    private static final String MICROPHONE_TEST_EVENT_CATEGORY = "Microphone Test";
    private static final String MICROPHONE_TEST_EVENT_ACTION = "Microphone Test: ";

    private static final String START_MODE_EVENT_CATEGORY = "Start Mode";
    private static final String START_MODE_EVENT_ACTION = "Start Mode: ";

    private final Context mContext;
    private final double mSampleRate;
    private Tracker mTracker;

    /**
     * Constructor for AnalyticsManager, sets up the GA tracker.
     * @param context The context to create tracker from.
     */
    public AnalyticsManager(final Context context) {
        mContext = context;
        // setupDefaultTracker reads mSampleRate, so it has to be assigned before setupAnalytics
        // runs.
        mSampleRate = DEFAULT_SAMPLE_RATE;
        setupAnalytics();
    }

    /**
     * Sets up the tracker with the data.
     */
    private void setupAnalytics() {
        // readAndSetGaEnabled always returns false, so no tracker is created and mTracker stays
        // null.
        final boolean gaEnabled = readAndSetGaEnabled(mContext);
        if (gaEnabled) {
            setupDefaultTracker();
        }
    }

    /**
     * Sets up the tracker and adds the data to it to send for GA anlytics.
     */
    private void setupDefaultTracker() {
        // A second tracker for the same manager is refused.
        if (mTracker != null) {
            throw new IllegalStateException("Tracker already exists");
        }
        final GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext);
        final AnalyticsIdManager analyticsIdManager = new AnalyticsIdManager(mContext);
        final String analyticsId = analyticsIdManager.getAnalyticsId();
        mTracker = analytics.newTracker(analyticsId);
        mTracker.setSampleRate(mSampleRate);
        // Screen views are sent explicitly by sendScreenView, so automatic activity tracking stays
        // off.
        mTracker.enableAutoActivityTracking(false);
    }

    /**
     * Tells whether the GA tracker should be set up; always disabled.
     * @param context to check for values records/prefs.
     * @return false, GA is disabled.
     */
    private boolean readAndSetGaEnabled(final Context context) {
        final boolean gaEnabled = false;
        return gaEnabled;
    }

    /**
     * Reads if analytics are enabled from system settings.
     * @return true if analytics are enabled, false otherwise
     */
    private boolean isSomcGaEnabled() {
        return Settings.System.getInt(mContext.getContentResolver(),
                SOMC_GA_ENABLED_SETTING, 1) == 1;
    }

    /**
     * Every send method checks this first. It always returns false, which also keeps them from
     * calling methods on the null mTracker.
     */
    private boolean isAnalyticsEnabled() {
        final boolean enabled = false;
        return enabled;
    }

    /**
     * Sends a activity to the google analytics tracker.
     * @param screen The screen/activity to send to the google analytics as an activity.
     */
    public void sendScreenView(final ApplicationScreen screen) {
        // Dimensions 1 to 4 describe the device and build. The sample rate is sent as text, e.g.
        // "5.0".
        if (isAnalyticsEnabled()) {
            mTracker.setScreenName(screen.getName());
            mTracker.send(new HitBuilders.ScreenViewBuilder()
                    .setCustomDimension(INDEX_MODEL, Build.MODEL)
                    .setCustomDimension(INDEX_BUILD_ID, Build.ID)
                    .setCustomDimension(INDEX_SAMPLE_RATE, String.valueOf(mSampleRate))
                    .setCustomDimension(INDEX_BUILD_TYPE, Build.TYPE)
                    .build());
        }
    }

    /**
     * Sends information about which recording quality and recording device a recording started
     * with to the google analytics tracker.
     * @param recordingQuality The quality of the recording
     * @param recordingDevice The device of the recording
     */
    public void sendRecordingStart(final RecordingQuality recordingQuality,
            final RecordingDevice recordingDevice) {
        if (isAnalyticsEnabled()) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCustomDimension(INDEX_RECORDING_QUALITY, recordingQuality.getName())
                    .setCustomDimension(INDEX_RECORDING_DEVICE, recordingDevice.getName())
                    .setCategory(RECORDING_EVENT_CATEGORY)
                    .setAction(RECORDING_EVENT_ACTION)
                    .build());
        }
    }

    /**
     * Sends information about what screen who started to play audio, not sent from settings.
     * @param screen The screen to send
     */
    public void sendPlayerStart(final ApplicationScreen screen) {
        // Playback started from the Settings screen is not reported.
        if (isAnalyticsEnabled() && screen != ApplicationScreen.SETTINGS) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(PLAYER_EVENT_CATEGORY)
                    .setAction(PLAYER_EVENT_ACTION + screen.getName())
                    .build());
        }
    }

    /**
     * Sends information about what screen started the microphone test,
     * not sent from the Recordings list.
     * @param screen The screen to send
     */
    public void sendMicrophoneTestStart(final ApplicationScreen screen) {
        // Microphone tests started from the Recordings screen are not reported.
        if (isAnalyticsEnabled() && screen != ApplicationScreen.RECORDINGS) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(MICROPHONE_TEST_EVENT_CATEGORY)
                    .setAction(MICROPHONE_TEST_EVENT_ACTION + screen.getName())
                    .build());
        }
    }

    /**
     * Sends information about which file option executed and from which screen it was executed.
     * Note that Move is not sent as a file option, use sendMoveOption instead.
     * @param fileOption The file option executed
     * @param screen The screen from which the option is executed
     */
    public void sendFileOption(final FileOption fileOption, final OptionScreen screen) {
        // MOVE is dropped here, so it is reported only through sendMoveOption together with its
        // provider.
        if (isAnalyticsEnabled() && fileOption != FileOption.MOVE) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCustomDimension(INDEX_FILE_OPTION, fileOption.getName())
                    .setCategory(FILE_OPTION_EVENT_CATEGORY)
                    .setAction(FILE_OPTION_EVENT_ACTION + screen.getName())
                    .build());
        }
    }

    /**
     * Move option has a provider as attribute and its file option is always Move.
     * @param provider the type of provider that is currently under move progress
     */
    public void sendMoveOption(final ProviderType provider) {
        // The action uses provider.name(), the enum constant name, while the file option dimension
        // is always "Move".
        if (isAnalyticsEnabled()) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCustomDimension(INDEX_FILE_OPTION, FileOption.MOVE.getName())
                    .setCategory(FILE_OPTION_EVENT_CATEGORY)
                    .setAction(FILE_OPTION_EVENT_ACTION + provider.name())
                    .build());
        }
    }

    /**
     * Sends to GA what the user started with (Recordings list or recorder).
     * @param startMode different state of the application to identify.
     */
    public void sendStartMode(StartMode startMode) {
        if (isAnalyticsEnabled()) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(START_MODE_EVENT_CATEGORY)
                    .setAction(START_MODE_EVENT_ACTION + startMode.getName())
                    .build());
        }
    }
}
