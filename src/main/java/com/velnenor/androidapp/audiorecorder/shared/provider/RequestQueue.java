package com.velnenor.androidapp.audiorecorder.shared.provider;

import android.support.annotation.IntRange;
import android.util.SparseArray;

import com.velnenor.androidapp.audiorecorder.shared.model.Operation;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationStatus;

/**
 * The queue is responsible for ordering and executing queued provider requests.
 */
public class RequestQueue implements ProviderRequest.RequestListener {

    /**
     * Interface definition for a callback to be invoked.
     */
    public interface RequestQueueListener {

        /**
         * Called when an operation state has changed.
         * @param operation The operation that changed.
         */
        void onOperationStateChanged(Operation operation);

        /**
         * Called when the queue is empty.
         * @param operation The last operation processed.
         */
        void onEmptyQueue(Operation operation);
    }


    /**
     * Upper bound on requests started by this queue at once.
     */
    private final int mMaxRunningRequests;

    private final SparseArray<ProviderRequest> mReadyRequests;

    private final SparseArray<ProviderRequest> mRunningRequests;

    private final Object mLock;

    private final RequestQueueListener mListener;

    /**
     * Creates a queue with the maximum number of running requests.
     * @param maxRunningRequests An integer representing the maximum number of running requests.
     * @param listener Class that listens when the queue has reached specific states.
     */
    public RequestQueue(int maxRunningRequests, RequestQueueListener listener) {
        mMaxRunningRequests = maxRunningRequests;
        mListener = listener;
        mReadyRequests = new SparseArray<>();
        mRunningRequests = new SparseArray<>(maxRunningRequests);
        mLock = new Object();
    }

    /**
     * Add a ProviderRequest to the queue.
     * The queue registers itself as the listener of the request and is later notified when the
     * request is completed.
     * @param request The request to be added in the queue.
     */
    public void addRequest(ProviderRequest request) {

        // Replaces any listener the request already had, so the queue sees its finish and updates.
        request.registerListener(this);

        synchronized (mLock) {
            mReadyRequests.append(request.getId(), request);
            // Updated operation when request is added to queue.
            Operation operation = request.getOperation();
            updateOperation(operation);
        }

        // Takes mLock itself, so it is called after the block; the lock is reentrant either way.
        updateQueue();
    }

    /**
     * Cancels the ProviderRequest with the provided id if it exists.
     * @param requestId The id of the request to cancel.
     */
    public void cancelRequest(int requestId) {

        // Searches both running and ready requests; an unknown id is ignored.
        ProviderRequest request = getRequest(requestId);

        if (request != null) {
            cancelRequest(request);
        }

        // A request canceled while ready stays in mReadyRequests until callNextRequest skips it.
        updateQueue();
    }

    /**
     * Get progress for the corresponding request.
     * @param requestId The requestId to get the progress for.
     * @return An integer between 0 and 100.
     */
    @IntRange(from = 0, to = 100)
    public int getRequestProgress(int requestId) {
        int progress = 0;

        ProviderRequest request = getRequest(requestId);

        if (request != null) {
            progress = request.getProgress();
        }

        return progress;
    }

    /**
     * @param id The id of the request.
     * @return The request with the given id.
     */
    public ProviderRequest getRequest(int id) {

        synchronized (mLock) {
            ProviderRequest request = mRunningRequests.get(id);
            mRunningRequests.get(id);
            if (request == null) {
                request = mReadyRequests.get(id);
            }
            return request;
        }
    }

    private void cancelRequest(ProviderRequest request) {

        if (request == null) {
            return;
        }

        // cancel() throws on an already canceled request, so repeated cancels stop here.
        if (request.getState() == ProviderRequest.RequestState.CANCELED) {
            return;
        }

        request.cancel();
    }

    private void callNextRequest() {

        synchronized (mLock) {

            boolean started = false;

            // Skips canceled requests until one request has been started.
            while (!started && mReadyRequests.size() > 0) {
                // SparseArray keeps keys sorted, so index 0 is the lowest id, which is the
                // earliest-created request, not necessarily the earliest added.
                ProviderRequest request = mReadyRequests.valueAt(0);

                final int id = request.getId();

                if (request.getState() != ProviderRequest.RequestState.CANCELED) {
                    started = true;
                    startRequest(id, request);
                }

                // The entry is removed whether it was started or skipped as canceled, so one call
                // may consume several entries.
                mReadyRequests.remove(id);
            }
        }
    }

    /**
     * Called only from callNextRequest, with mLock held.
     */
    private void startRequest(int id, ProviderRequest request) {
        Operation operation = request.getOperation();

        request.start();
        mRunningRequests.append(id, request);

        if (operation != null) {
            RequestOperations requestOperations = request.getRequestOperations();

            if (requestOperations != null) {
                requestOperations.onStartRequest(operation);
            }

            operation.setOperationStatus(OperationStatus.RUNNING);

            updateOperation(operation);
        }
    }

    /**
     * Callback for when a request is finished.
     * @param request The request that finished.
     */
    @Override
    public void onRequestFinished(ProviderRequest request) {
        final int id = request.getId();

        synchronized (mLock) {
            mRunningRequests.delete(id);
        }

        Operation operation = request.getOperation();

        if (operation != null) {

            switch (request.getState()) {
                case SUCCESS:
                    operation.setOperationStatus(OperationStatus.SUCCESS);
                    break;
                case ERROR:
                    operation.setOperationStatus(OperationStatus.ERROR);
                    break;
                // A canceled request is reported to its operation as ERROR.
                case CANCELED:
                    operation.setOperationStatus(OperationStatus.ERROR);
                    break;
                default:
            }

            updateOperation(operation);
        }

        // A finished request frees a slot, so ready requests are pulled again before the empty
        // check.
        updateQueue();

        checkEmptyQueue(operation);
    }

    /**
     * This is called for when a ProviderRequest has been updated. If the request has a
     * corresponding operation the operation will be set to updated.
     */
    @Override
    public void onRequestUpdate(ProviderRequest request) {

        Operation op = request.getOperation();
        if (op != null) {
            updateOperation(op);
        }
    }

    /**
     * If there are no more ready requests and the list of running requests is empty,
     * then the queue can be considered empty for this specific operation state.
     * @param operation An operation wrapped by the provider requests that finished.
     */
    public void checkEmptyQueue(Operation operation) {
        // A null operation never triggers onEmptyQueue.
        boolean empty;
        synchronized (mLock) {
            empty = mRunningRequests.size() == 0
                    && mReadyRequests.size() == 0;
        }
        if (empty
                && operation != null
                && mListener != null) {

            mListener.onEmptyQueue(operation);
        }
    }

    /**
     * Checks if the queue has a specific req id.
     * @return boolean If the queue has the request with the specific id.
     */
    public boolean hasId(int id) {
        boolean hasId = false;

        synchronized (mLock) {
            if (mReadyRequests.get(id) != null) {
                hasId = true;
            } else if (mRunningRequests.get(id) != null) {
                hasId = true;
            }
        }

        return hasId;
    }

    private void updateOperation(Operation operation) {
        // The listener is optional; with none, operation changes are not reported.
        if (operation != null && mListener != null) {
            mListener.onOperationStateChanged(operation);
        }
    }

    private void updateQueue() {
        synchronized (mLock) {
            int numberOfRunningRequests = mRunningRequests.size();
            int numberOfReadyRequests = mReadyRequests.size();
            int slotsOpen = mMaxRunningRequests - numberOfRunningRequests;

            int reqs = 0;

            if (slotsOpen > 0) {
                // The count started is the smaller of slotsOpen and the ready count. For example,
                // with max 3 and 1 running there are 2 slots: 5 ready gives 2, and 1 ready gives 1.
                reqs = Math.min(slotsOpen, numberOfReadyRequests);

                // With open slots and requests waiting the count is never zero here.
                if (reqs == 0 && numberOfReadyRequests > 0) {
                    reqs = mMaxRunningRequests - numberOfRunningRequests;
                }
            }

            for (int i = 0; i < reqs; i++) {
                callNextRequest();
            }
        }
    }
}
