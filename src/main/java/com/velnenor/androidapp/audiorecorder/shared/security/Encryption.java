package com.velnenor.androidapp.audiorecorder.shared.security;

/**
 * Decryption of the ids hidden in the code. None is decoded here: the only caller is the
 * analytics set-up, which is switched off.
 */
public final class Encryption {

    private Encryption() {
    }

    /**
     * @return null: nothing is decoded.
     */
    public static String decryptWithAES(String encrypted, String key) {
        return null;
    }
}
