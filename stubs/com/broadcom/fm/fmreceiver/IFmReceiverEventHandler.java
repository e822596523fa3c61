// Stand-in for the Broadcom FM receiver API (IFmReceiverEventHandler), here because no registry serves it.
package com.broadcom.fm.fmreceiver;

/**
 * Events of the FM receiver, registered with {@link FmProxy#registerEventHandler}.
 */
public interface IFmReceiverEventHandler {

    void onAudioModeEvent(int audioMode);

    void onAudioPathEvent(int audioPath);

    void onEstimateNoiseFloorLevelEvent(int noiseFloorLevel);

    void onLiveAudioQualityEvent(int rssi, int snr);

    void onRdsDataEvent(int rdsDataType, int rdsIndex, String rdsText);

    void onRdsModeEvent(int rdsMode, int alternateFreqHopEnabled);

    void onSeekCompleteEvent(int freq, int rssi, int snr, boolean seekSuccess);

    void onStatusEvent(int freq, int rssi, int snr, boolean radioIsOn, int rdsProgramType,
            String rdsProgramService, String rdsRadioText, String rdsProgramTypeName, boolean isMute);

    void onVolumeEvent(int status, int volume);

    void onWorldRegionEvent(int worldRegion);
}
