package com.velnenor.androidapp.audiorecorder.shared.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;

import com.broadcom.fm.fmreceiver.FmProxy;
import com.broadcom.fm.fmreceiver.IFmProxyCallback;
import com.broadcom.fm.fmreceiver.IFmReceiverEventHandler;
import com.velnenor.androidapp.common.Log;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Radio helper, Provides Third Party FMRadio APIs.
 */
public class RadioHelper implements IFmReceiverEventHandler {

    /**
     * FmRadio API not available return code.
     */
    public static final int STERICSSON_FMRADIO_API_NOT_AVAILABLE_CODE = -1;

    /**
     * FMRadio service name.
     */
    private static final String FMRADIO_SERVICE_NAME = "fm_receiver";

    /**
     * FMRadio API class name.
     */
    private static final String STERICSSON_FMRADIO_API_CLASS_NAME = "com.stericsson.hardware.fm.FmReceiver";

    /**
     * Audio source field name in the FMRadio API.
     */
    private static final String STERICSSON_FMRADIO_API_AUDIOSOURCE_CONSTANT = "FM_RADIO_RX";

    /**
     * FMRadio service method name for getting the radio state.
     */
    private static final String FMRADIO_SERVICE_METHOD_GETSTATE = "getState";

    /**
     * Field of the FMRadio API holding the started state value.
     */
    private static final String STERICSSON_FMRADIO_API_METHOD_ARGUMENT_NAME = "STATE_STARTED";


    /**
     *  Constant naming is different in JDM's Third Party FMRadio application.
     */
    private static final String JDM_FMRADIO_API_AUDIOSOURCE_CONSTANT = "FM_RX";


    /**
     *  Constant naming is different in JDM's Third Party FMRadio application.
     */
    private static final String JDM_FMRADIO_API_AUDIOSOURCE_CONSTANT_PELICAN = "FM";

    /**
     *  Manufacturer name of devices where the Broadcom API is tried.
     */
    private static final String SONY_MANUFACTURER_NAME = "sony";



    /**
     * AudioManager method names of JDM's Third Party FMRadio API for getting the radio state.
     */
    private static final String JDM_SERVICE_METHOD_GETSTATE = "isFMActive";
    private static final String JDM_SERVICE_METHOD_GETSTATE_PELICAN = "isFmActive";

    /**
     * List of models that use JDM's Third Party FMRadio API.
     */
    private static final String[] JDM_MODELS = new String[] {
        "C1605", "C1604", "C1505", "C1504", "S39h", "C2305"
    };


    private final Context mContext;


    /**
     * FMRadio proxy helper object.
     */
    private FmProxy mFmProxy = null;
    private boolean mIsRadioOn = false;

    /**
     * Loads the FmRadio Broadcom API if we are in a Sony device and
     * initializes the FmProxy object
     *
     * @param context
     *            the context of the activity.
     */
    public RadioHelper(Context context) {
        mContext = context;
        // The Broadcom proxy is only requested on devices whose manufacturer name contains "sony",
        // compared in lower case.
        if (Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains(SONY_MANUFACTURER_NAME)) {
            try {
                // The proxy arrives through a callback. Until onProxyAvailable runs, mFmProxy
                // stays null and isRadioPlaying uses the reflection checks instead.
                FmProxy.getProxy(context, new IFmProxyCallback() {

                    @Override
                        public void onProxyAvailable(Object proxyObject) {
                        mFmProxy = (FmProxy) proxyObject;
                        mFmProxy.registerEventHandler(RadioHelper.this);
                        // This seeds the state once. After that, only onStatusEvent keeps
                        // mIsRadioOn current.
                        mIsRadioOn = mFmProxy.getRadioIsOn();
                    }
                });
            } catch (NoSuchMethodError e) {
                // Continues checking for FMRadio JDM API
            }
        }
    }

    /**
     * Defines whether the radio is being used by another application or not.
     *
     * @return whether the radio is playing (true) or not.
     */
    public boolean isRadioPlaying() {
        boolean returnValue = false;
        if (mFmProxy != null) {
            Log.get().d("Using broadcom api, the radio is playing? = " + mIsRadioOn);
            returnValue = mIsRadioOn;
        } else {

            // Any reflection failure falls through to the JDM check. If the service is absent, or
            // has no getState method, the result stays false and the JDM check is skipped.
            try {
                int startedValue = Class.forName(STERICSSON_FMRADIO_API_CLASS_NAME).getField(STERICSSON_FMRADIO_API_METHOD_ARGUMENT_NAME).getInt(null);
                Object o = mContext.getSystemService(FMRADIO_SERVICE_NAME);
                Method m = null;
                if (o != null) {
                    m = o.getClass().getMethod(FMRADIO_SERVICE_METHOD_GETSTATE);
                }

                if (m != null) {
                    // The service method is expected to return an Integer. Any other type throws
                    // and leads to the JDM check.
                    int state = ((Integer) m.invoke(o)).intValue();

                    if (state == startedValue) {
                        returnValue = true;
                    } else {
                        returnValue = false;
                    }
                }
            } catch (Throwable e) {
                // Continues checking for FMRadio JDM API
                Log.get().d("isRadioPlaying: No FMRadio API, try with JDM API");
                returnValue = isJDMRadioPlaying();
            }
        }

        return returnValue;
    }

    /**
     * Defines whether the radio is being used by another application or not.
     * Check if we are in a JDM third party FMRadio API Device
     *
     * @return whether the radio is playing (true) or not.
     */
    private boolean isJDMRadioPlaying() {
        boolean returnValue = false;
        if (isThirdJDM()) {
            // The JDM check only runs on models listed in JDM_MODELS. On all other models it
            // returns false.
            AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

            try {
                // The two method names differ only in letter case. Reflection lookup is case
                // sensitive, so both spellings are tried in turn.
                Method m = mAudioManager.getClass().getMethod(JDM_SERVICE_METHOD_GETSTATE);
                if (m != null) {
                    boolean state = ((Boolean) m.invoke(mAudioManager)).booleanValue();
                    returnValue = state;
                }
            }  catch (Throwable e) {
                // Continues checking for FMRadio JDM API
                Log.get().d("isJDMRadioPlaying: No Third Party FMRadio API");
                try {
                    Method m = mAudioManager.getClass().getMethod(JDM_SERVICE_METHOD_GETSTATE_PELICAN);
                    if (m != null) {
                        boolean state = ((Boolean) m.invoke(mAudioManager)).booleanValue();
                        returnValue = state;
                    }
                } catch (Throwable ein) {
                    // If neither method exists or can be invoked, the radio is reported as not
                    // playing.
                    returnValue = false;
                }
            }
        }

        return returnValue;
    }

    /**
     * Reads the radio audio source constant by reflection.
     * It works even if a constant is not defined by Android
     * @return the constants value
     */
    public int getRadioAudioSource() {
        int returnValue = 0;
        try {
            // MediaRecorder.AudioSource has no such constant in the platform. The field is read by
            // reflection, so this only succeeds where the constant was added to it.
            returnValue = MediaRecorder.AudioSource.class.getField(STERICSSON_FMRADIO_API_AUDIOSOURCE_CONSTANT).getInt(null);
        } catch (Throwable e) {
            // Continues checking for FMRadio JDM API
            Log.get().d("getRadioAudioSource: No FMRadio API, try with JDM API");
            returnValue = getNewAPIsRadioAudioSource();
        }

        return returnValue;
    }

    /**
     * Tries FM_RX and then FM. Returns STERICSSON_FMRADIO_API_NOT_AVAILABLE_CODE (-1) when neither
     * field is present, so callers must check for -1 before using the value as an audio source.
     */
    private static int getNewAPIsRadioAudioSource() {
        Class<MediaRecorder.AudioSource> audioSourceClass = MediaRecorder.AudioSource.class;
        int returnValue = STERICSSON_FMRADIO_API_NOT_AVAILABLE_CODE;

        try {
            returnValue = audioSourceClass.getField(JDM_FMRADIO_API_AUDIOSOURCE_CONSTANT).getInt(null);
        } catch (Throwable e) {
            // Continues checking for FMRadio JDM API
            Log.get().d("getRadioAudioSource: No FMRadio API");
            try {
                returnValue = audioSourceClass.getField(JDM_FMRADIO_API_AUDIOSOURCE_CONSTANT_PELICAN).getInt(null);
            } catch (Throwable e2) {
                returnValue = STERICSSON_FMRADIO_API_NOT_AVAILABLE_CODE;
            }
        }

        return returnValue;
    }

    /**
     * Method to check if the current build model is a JDM Third Party FMRadio API device
     * @return True is the device is JDM, False otherwise
     */
    public static boolean isThirdJDM() {
            String model = android.os.Build.MODEL;
            boolean isThirdParty = false;
            for (int i = 0; i < JDM_MODELS.length; i++) {
                    // Exact, case-sensitive match against Build.MODEL. A null model matches
                    // nothing.
                    if (JDM_MODELS[i].equals(model)) {
                            isThirdParty = true;
                            break;
                    }
            }
            return isThirdParty;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAudioModeEvent(int arg0) {
        // We are not using it.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAudioPathEvent(int arg0) {
        // We are not using it.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onEstimateNoiseFloorLevelEvent(int arg0) {
        // We are not using it.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLiveAudioQualityEvent(int arg0, int arg1) {
        // We are not using it.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRdsDataEvent(int arg0, int arg1, String arg2) {
        // We are not using it.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRdsModeEvent(int arg0, int arg1) {
        // We are not using it.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSeekCompleteEvent(int arg0, int arg1, int arg2, boolean arg3) {
        // We are not using it.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStatusEvent(int freq, int rssi, int snr, boolean radioIsOn, int rdsProgramType, String rdsProgramService, String rdsRadioText, String rdsProgramTypeName, boolean isMute) {
        // The unique method that we will use
        mIsRadioOn = radioIsOn;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onVolumeEvent(int arg0, int arg1) {
        // We are not using it.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onWorldRegionEvent(int arg0) {
        // We are not using it.
    }
}
