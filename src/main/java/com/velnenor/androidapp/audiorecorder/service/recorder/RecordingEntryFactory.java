package com.velnenor.androidapp.audiorecorder.service.recorder;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.shared.model.Account;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.AudioFormat;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This class is responsible to create Entry classes for the new
 * recording depending on the input attached to the device.
 */
public final class RecordingEntryFactory {

    private static final String IS_BINAURAL_RECORDING = "somc_is_binaural_recording";

    private static final String BINAURAL_VALUE_ENABLED = "true";

    private static final String BINAURAL_SUFFIX = "(Binaural)";

    /**
     * Hyphens in the time part keep colons out of the generated file name.
     */
    private static final String TIMESTAMP_FORMATTER_MASK = "yyyy-MM-dd HH-mm-ss";

    /**
     * Created on first use with the locale current at that time, so later locale changes are not
     * picked up. SimpleDateFormat is not thread-safe, so calls to newInstance must not overlap.
     */
    private static DateFormat sTimestampFormatter;

    private RecordingEntryFactory() {
        // Do nothing
    }

    /**
     * Create Entry for a new recording that would be used later for name displaying
     * and the Entry's MetaData will be used for the recording process.
     *
     * @param context
     *            Context of the application.
     * @param audioFormat
     *            Chosen format of the default audio as it is based on
     *            the list of possible chosen formats.
     * @param channels
     *            Chosen channels of the audio. The same.
     * @return Entry for the new recording, ready to be recorded to.
     */
    public static Entry newInstance(Context context, AudioFormat audioFormat, short channels) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The same millisecond value feeds the name and the entry timestamp, so the two always
        // agree.
        long timestamp = System.currentTimeMillis();
        String timestampText = getTimestampFormatter().format(new Date(timestamp));
        StringBuilder filenameBuilder = new StringBuilder();
        String binaural = audioManager.getParameters(IS_BINAURAL_RECORDING);
        ProviderType providerType = AuReApp.getModel().getSettingsModel().getFileStorageLocation();
        Account account = AuReApp.getModel().getAccountModel().getAccount(providerType);
        Entry entry = new Entry();
        String recordingName = context.getString(R.string.AURE_TEXT_AUDIO_STANDARD_NAME);

        // Without an account, or with one not in LOGGED state, the recording falls back to PUBLIC
        // storage whatever the setting says.
        if (account == null || account.getState() != Account.AccountState.LOGGED) {
            entry.setProviderType(ProviderType.PUBLIC);
        } else {
            entry.setProviderType(providerType);
        }

        // The reply only needs to contain "true"; null or empty means not binaural. The suffix
        // goes at the very front of the name.
        if (!TextUtils.isEmpty(binaural) && binaural.contains(BINAURAL_VALUE_ENABLED)) {
            filenameBuilder.append(BINAURAL_SUFFIX);
        }

        // The resource is a MessageFormat pattern in which {0} becomes the timestamp text. For
        // example, "Rec {0}" gives "Rec <timestamp>.<container>".
        filenameBuilder.append(MessageFormat.format(recordingName, timestampText));
        filenameBuilder.append('.');
        filenameBuilder.append(audioFormat.container());

        entry.setName(filenameBuilder.toString());
        entry.setChannels(channels);
        entry.setFormat(audioFormat);
        entry.setTimestamp(timestamp);
        entry.setDuration(0);

        return entry;
    }

    /**
     * @return If not initiated yet it creates a DateFormat
     *         that would be used for generating the recording name.
     */
    private static DateFormat getTimestampFormatter() {
        if (sTimestampFormatter == null) {
            sTimestampFormatter = new SimpleDateFormat(TIMESTAMP_FORMATTER_MASK, Locale.getDefault());
        }

        return sTimestampFormatter;
    }
}
