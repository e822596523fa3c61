package com.velnenor.androidapp.audiorecorder.activity.settings;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.provider.MobileProvider;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.audiorecorder.shared.provider.ProviderRequest;

/**
 * Tracks sign-in for a single provider. Only the provider type is parcelled, written as its
 * ordinal.
 */
public class ProviderSignIn implements Parcelable {
    private final ProviderType mProviderType;

    /**
     * Creates a new sign in object.
     * @param providerType The provider type to start authentication for.
     */
    public ProviderSignIn(@NonNull final ProviderType providerType) {
        mProviderType = providerType;
    }

    /**
     * Constructor for a provider sign in.
     */
    public ProviderSignIn(final Parcel in) {
        final int id = in.readInt();
        // Reading by ordinal needs ProviderType to keep the same order between writing and
        // reading. An out-of-range id throws ArrayIndexOutOfBoundsException.
        mProviderType = ProviderType.values()[id];
    }

    /**
     * Request the provider to start user authentication if needed.
     * @param fragment A fragment to host authentication.
     */
    public void onStart(@NonNull final Fragment fragment) {
        final ProviderRequest.RequestListener requestListener =
                new ProviderRequest.RequestListener() {
            @Override
            public void onRequestUpdate(final ProviderRequest request) {
                // Not interested
            }

            @Override
            public void onRequestFinished(final ProviderRequest request) {
                // The provider is looked up again when the request finishes, not captured at
                // start.
                Intent signInIntent = getProvider()
                        .getProviderInterface().getSignInIntent();
                // If authentication was unsuccessful, start the sign in intent.
                if (request.getState() != ProviderRequest.RequestState.SUCCESS && signInIntent != null) {
                    // The provider ordinal is the request code, which onResult matches. Small
                    // ordinals stay within the 16-bit limit the support library sets for fragment
                    // request codes.
                    fragment.startActivityForResult(
                            signInIntent,
                            mProviderType.ordinal());
                }
            }
        };
        getProvider().startAuthentication(requestListener);
    }

    /**
     * Call this with the result of a sign in intent.
     *
     * @param requestCode The request code of the activity in which the sign in was made.
     * @param data Data from the result of the intent.
     */
    public void onResult(final int requestCode, @Nullable final Intent data) {
        // Results for other request codes, or with no data, are ignored. A sign-in that returns
        // nothing does not finish authentication here.
        if (requestCode == mProviderType.ordinal() && data != null) {
            finishAuthentication(data);
        }
    }

    public void onFinish() {
    }

    /**
     * Finish all authentications if not completed.
     */
    public void onRestart() {
        // Null data finishes any pending authentication without sign-in result data.
        finishAuthentication(null);
    }

    /**
     * Finish all authentications if not completed.
     *
     * @param data Intent data if a sign in of this provider has been done, otherwise null.
     */
    private void finishAuthentication(@Nullable final Intent data) {
        getProvider().finishAuthentication(data);
    }

    private MobileProvider getProvider() {
        return AuReApp.getProviderManager().getProvider(mProviderType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Must mirror the Parcel constructor, which reads this one int back.
        dest.writeInt(mProviderType.ordinal());
    }

    public static final Parcelable.Creator<ProviderSignIn> CREATOR =
            new Parcelable.Creator<ProviderSignIn>() {

        @Override
        public ProviderSignIn createFromParcel(final Parcel source) {
            return new ProviderSignIn(source);
        }

        @Override
        public ProviderSignIn[] newArray(final int size) {
            return new ProviderSignIn[size];
        }
    };
}
