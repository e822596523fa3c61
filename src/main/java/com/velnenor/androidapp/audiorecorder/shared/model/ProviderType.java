/*
 * Lists where recordings can live, each with a local flag and the account state it starts in.
 * PRIVATE, PUBLIC, SDCARD and TEMP are local; only PRIVATE and PUBLIC start LOGGED, the rest
 * NOT_SET. Operation stores these by constant name.
 */
package com.velnenor.androidapp.audiorecorder.shared.model;

/**
 * An enum implementation to represent the available providers of recordings.
 */
public enum ProviderType {
    PRIVATE(true, Account.AccountState.LOGGED),
    PUBLIC(true, Account.AccountState.LOGGED),
    SDCARD(true, Account.AccountState.NOT_SET),
    DROPBOX(false, Account.AccountState.NOT_SET),
    EVERNOTE(false, Account.AccountState.NOT_SET),
    GOOGLE_DRIVE(false, Account.AccountState.NOT_SET),
    TEMP(true, Account.AccountState.NOT_SET);

    private final boolean mIsLocal;
    private final Account.AccountState mInitialState;

    ProviderType(boolean isLocal, Account.AccountState initialState) {
        mIsLocal = isLocal;
        mInitialState = initialState;
    }

    public boolean isLocal() {
        return mIsLocal;
    }

    public Account.AccountState getInitialState() {
        return mInitialState;
    }
}
