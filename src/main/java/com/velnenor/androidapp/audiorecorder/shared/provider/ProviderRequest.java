package com.velnenor.androidapp.audiorecorder.shared.provider;

import com.velnenor.androidapp.audiorecorder.shared.model.Operation;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.common.command.AsyncCommand;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Requests move from READY to RUNNING and then to SUCCESS or ERROR. Cancel is allowed from READY,
 * RUNNING or ERROR, and the listener hears of every finish, including cancellation.
 */
public abstract class ProviderRequest extends AsyncCommand {

    /**
     * The current state of a request.
     */
    public enum RequestState {
        READY, RUNNING, ERROR, SUCCESS, CANCELED
    }

    /**
     * Interface definition for a callback to be invoked
     * when the state of a provider request on any provider
     * has been updated.
     */
    public interface RequestListener {

        /**
         * Called when a request on the provider has finished.
         * @param request The request that finished.
         */
        void onRequestFinished(ProviderRequest request);

        /**
         * Called when a provider request has been updated.
         * @param request The request that was updated.
         */
        void onRequestUpdate(ProviderRequest request);
    }

    private RequestState mState;

    private RequestListener mListener;

    private final Provider mProvider;

    /**
     * Shared by all requests, so ids are unique in the process, start at 1 and grow in creation
     * order; RequestQueue uses them as keys.
     */
    private static final AtomicInteger ID_COUNTER = new AtomicInteger();

    private final int mId;

    private RequestOperations mRequestOperations;

    private final boolean mSynchronous;

    public ProviderRequest(Provider provider) {
        this(provider, false, null);
    }

    public ProviderRequest(Provider provider, boolean synchronous, RequestListener listener) {
        super(provider.getContext(), null);
        mProvider = provider;
        mSynchronous = synchronous;
        mId = ID_COUNTER.incrementAndGet();
        mListener = listener;

        mState = RequestState.READY;
    }

    public Provider getProvider() {
        return mProvider;
    }

    /**
     * Returns the provider type of the associated provider
     */
    protected ProviderType getProviderType() {
        return mProvider.getProviderType();
    }

    /**
     * Convenience method to access the provider interface
     */
    protected ProviderInterface getProviderInterface() {
        return mProvider.getProviderInterface();
    }

    /**
     * Called before the request is executed.
     * @return True if the request can be executed, false otherwise.
     */
    @Override
    protected boolean onPreExecute() {
        return true;
    }

    /**
     * Starts asynchronous execution or synchronous execution depending on
     * {@link ProviderRequest#mSynchronous}.
     */
    @Override
    public final void start() {
        // A request runs at most once; a second start() throws.
        if (mState != RequestState.READY) {
            throw new IllegalStateException("The state must be 'READY'.");
        }

        mState = RequestState.RUNNING;

        if (mSynchronous) {
            super.startSync();
        } else {
            super.start();
        }
    }

    /**
     * Sets the error state for the request.
     */
    public final void setError() {
        // Allowed from READY as well, so a request can fail before it is started.
        if (mState != RequestState.RUNNING && mState != RequestState.READY) {
            throw new IllegalStateException("The state must be 'RUNNING' or 'READY'.");
        }

        mState = RequestState.ERROR;
        onError();
    }

    private void setSuccess() {
        if (mState != RequestState.RUNNING) {
            throw new IllegalStateException("The state must be 'RUNNING'.");
        }

        mState = RequestState.SUCCESS;

        onSuccess();
    }

    /**
     * Sets the cancel state for the request.
     */
    public final void cancel() {
        if (mState != RequestState.RUNNING &&
                mState != RequestState.READY &&
                mState != RequestState.ERROR) {
            throw new IllegalStateException("The request state must be 'RUNNING' or 'READY'.");
        }

        // A request canceled while READY never reaches onPostExecute, so its finish is reported
        // here. A RUNNING request is finished later by onPostExecute.
        RequestState stateBeforeCancel = mState;

        mState = RequestState.CANCELED;

        onCancel();

        if (stateBeforeCancel == RequestState.READY) {
            onFinish(false);
        }
    }

    /**
     * Called when the operation is ready.
     */
    protected void onReady() {

    }

    protected void onCancel() {
    }

    protected void onSuccess() {
    }

    protected void onError() {
    }

    /**
     * Get the progress for the request.
     */
    public int getProgress() {
        return 0;
    }

    protected RequestOperations getRequestOperations() {
        if (mRequestOperations == null) {
            throw new IllegalStateException("The request operation must be not null");
        }

        return mRequestOperations;
    }

    public void setRequestOperations(RequestOperations requestOperations) {
        mRequestOperations = requestOperations;
    }

    /**
     * Get the corresponding Operation for this Request.
     *
     * @return The operation.
     */
    public Operation getOperation() {
        return null;
    }

    /**
     * Get the state of the request.
     * @return RequestState The request state.
     */
    public final RequestState getState() {
        return mState;
    }

    /**
     * Get the id of the request.
     * @return int Request id.
     */
    public final int getId() {
        return mId;
    }

    /**
     * Replaces any listener passed to the constructor; only one listener is held.
     */
    public final void registerListener(RequestListener listener) {
        mListener = listener;
    }

    protected RequestListener getRequestListener() {
        return mListener;
    }

    private void onFinish(boolean result) {
        // A canceled request keeps CANCELED; only the listener is notified. Otherwise the result
        // maps to SUCCESS or ERROR.
        if (mState != RequestState.CANCELED) {
            if (result) {
                setSuccess();
            } else {
                setError();
            }
        }

        if (mListener != null) {
            mListener.onRequestFinished(this);
        }
    }

    @Override
    protected void onPostExecute(boolean result) {
        super.onPostExecute(result);
        onFinish(result);
    }
}
