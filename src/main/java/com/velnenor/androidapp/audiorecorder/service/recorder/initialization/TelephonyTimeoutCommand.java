package com.velnenor.androidapp.audiorecorder.service.recorder.initialization;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.velnenor.androidapp.audiorecorder.shared.service.recorder.TimeoutCommand;

/**
 * Tells whether the call state allows recording: true when no call is ringing or going on.
 */
class TelephonyTimeoutCommand extends TimeoutCommand<Boolean> {

    private final TelephonyManager mTelephonyManager;

    TelephonyTimeoutCommand(Context context, TelephonyManager telephonyManager, long timeout,
            OnResultListener<Boolean> listener) {
        super(timeout, listener);
        mTelephonyManager = telephonyManager;
    }

    @Override
    protected Boolean getResult() {
        return mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE;
    }
}
