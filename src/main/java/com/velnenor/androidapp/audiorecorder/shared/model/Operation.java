/*
 * Describes one operation on a recording as an entity whose fields carry column annotations: the
 * source URI, the resulting URI, the type, status, message, provider, request id, timestamp and a
 * free-form parameter map. Parameters exist in two forms, the JSON string mSerializedParams, which
 * is a column, and the in-memory map mParams, which is built from it on first access. addParameter
 * rewrites the string after every change so the two stay in step. fromEntry creates a fresh IDLE
 * operation for an entry, copy duplicates one, and equality and hashing look only at the URI.
 */
package com.velnenor.androidapp.audiorecorder.shared.model;

import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.shared.model.resource.OperationMessage;
import com.velnenor.androidapp.common.model.hibernate.Entity;
import com.velnenor.androidapp.common.model.hibernate.ParcelableCreator;
import com.velnenor.androidapp.common.model.hibernate.annotations.Column;
import com.velnenor.androidapp.common.model.hibernate.annotations.GeneratedValue;
import com.velnenor.androidapp.common.model.hibernate.annotations.Id;
import com.velnenor.androidapp.common.model.hibernate.annotations.UniqueConstraint;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An Operation represents an operation on a recording. It also holds
 * the status of an operation.
 */
@UniqueConstraint(columnNames = {
        Operation.FIELD_URI, Operation.FIELD_OPERATION
})
public class Operation extends Entity {
    public static final String FIELD_ID = "_id";
    public static final String FIELD_URI = "uri";
    public static final String FIELD_RETURNED_URI = "returned_uri";
    public static final String FIELD_OPERATION = "operation";
    public static final String FIELD_STATUS = "status";
    public static final String FIELD_MESSAGE = "message";
    public static final String FIELD_TIMESTAMP = "timestamp";
    public static final String FIELD_PROVIDER_TYPE = "provider_type";
    public static final String FIELD_REQUEST_ID = "request_id";
    public static final String FIELD_PARAMS = "params";

    // Marks an operation not tied to a request; fromEntry sets it, while a plain constructor
    // leaves mRequestId at the int default 0.
    public static final int NO_REQUEST_ID = -1;

    /** The entry name operation parameter, used with operations related to changing the name of entry */
    public static final String PARAM_ENTRY_NAME = "entry_name";
    /** The entry operation parameter, used with operations related to full entries */
    public static final String PARAM_ENTRY = "entry";
    /** The start operation parameter, the start of a crop */
    public static final String PARAM_START = "start";
    /** The end operation parameter, the end of a crop */
    public static final String PARAM_END = "end";

    public static final ParcelableCreator<Operation> CREATOR = new ParcelableCreator<>(Operation.class);


    @Column(name = FIELD_ID)
    @GeneratedValue
    @Id
    private Long mId;

    @Column(name = FIELD_URI, nullable = false)
    private String mUri;

    // URI the operation produces; fromEntry starts it equal to the source URI.
    @Column(name = FIELD_RETURNED_URI)
    private String mReturnedUri;

    @Column(name = FIELD_OPERATION, nullable = false)
    private OperationType mOperationType;

    // Kept as the ProviderType constant name so getProviderType can restore it with valueOf;
    // renaming a constant would stop stored names from resolving.
    @Column(name = FIELD_PROVIDER_TYPE)
    private String mProviderType;

    @Column(name = FIELD_REQUEST_ID)
    private int mRequestId;

    @Column(name = FIELD_STATUS, nullable = false)
    private OperationStatus mOperationStatus;

    @Column(name = FIELD_MESSAGE)
    private OperationMessage mMessage;

    @Column(name = FIELD_TIMESTAMP)
    private long mTimestamp;

    // JSON text of the parameters, the only column that holds them.
    @Column(name = FIELD_PARAMS)
    private String mSerializedParams;

    // Has no column annotation and stays null until getParameters or addParameter builds it from
    // mSerializedParams.
    private HashMap<String, Object> mParams;


    public Long getId() {
        return mId;
    }

    public void setId(Long id) {
        mId = id;
    }

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        mUri = uri;
    }

    public OperationType getOperationType() {
        return mOperationType;
    }

    public void setOperationType(OperationType operationType) {
        mOperationType = operationType;
    }

    public OperationStatus getOperationStatus() {
        return mOperationStatus;
    }

    public void setOperationStatus(OperationStatus operationStatus) {
        mOperationStatus = operationStatus;
    }

    public OperationMessage getMessage() {
        return mMessage;
    }

    public void setMessage(OperationMessage message) {
        mMessage = message;
    }

    public String getReturnedUri() {
        return mReturnedUri;
    }

    public void setReturnedUri(String returnedUri) {
        mReturnedUri = returnedUri;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public int getRequestId() {
        return mRequestId;
    }

    public void setProviderType(ProviderType providerType) {
        mProviderType = providerType.name();
    }

    public ProviderType getProviderType() {
        // Returns null when no provider was set; a stored name with no matching constant makes
        // valueOf throw IllegalArgumentException.
        return mProviderType == null ? null : ProviderType.valueOf(mProviderType);
    }

    public void setRequestId(int requestId) {
        mRequestId = requestId;
    }

    /**
     * @return True if operation is either SUCCESS or ERROR. False otherwise.
     */
    public boolean isFinished() {
        // IDLE and RUNNING count as unfinished.
        return mOperationStatus == OperationStatus.SUCCESS
                || mOperationStatus == OperationStatus.ERROR;
    }

    // Returns the live map, so puts made directly on it skip serializeParams and never reach
    // mSerializedParams; use addParameter for changes that must be stored.
    public HashMap<String, Object> getParameters() {
        populateParams();
        return mParams;
    }

    // Re-serializing the whole map after each put keeps the stored JSON in step; a repeated name
    // overwrites the earlier value.
    public void addParameter(String name, Object value) {
        populateParams();
        mParams.put(name, value);
        serializeParams();
    }


    private void populateParams() {
        // Parses only once: after mParams exists, the JSON text is never read again.
        if (mParams == null) {
            mParams = new HashMap<>();
            // Malformed JSON is swallowed here, leaving whatever keys were read before the
            // failure, possibly none.
            try {
                // A null or empty string yields an empty map.
                if (!TextUtils.isEmpty(mSerializedParams)) {
                    JSONObject jsonObject = new JSONObject(mSerializedParams);
                    Iterator<?> it = jsonObject.keys();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        // Values keep the types JSONObject.get returns, so nested objects come
                        // back as JSONObject or JSONArray rather than Java maps or lists.
                        mParams.put(key, jsonObject.get(key));
                    }
                }
            } catch (JSONException ignore) {
            }
        }
    }

    private void serializeParams() {
        // Builds the JSON from the current map, replacing the previous text entirely.
        JSONObject jsonObject = new JSONObject(mParams);
        mSerializedParams = jsonObject.toString();
    }

    @Override
    public int hashCode() {
        // Hashes only the URI to match equals.
        return mUri.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        } else {
            Operation operation = (Operation) o;
            String uri = getUri();
            String otherUri = operation.getUri();
            // Only the URI is compared, so two operations of different types or statuses on the
            // same recording are equal, although the unique constraint spans URI and operation
            // type.
            return TextUtils.equals(uri, otherUri);
        }
    }

    // Provider type and message are left unset; the timestamp is the creation time in
    // milliseconds.
    public static Operation fromEntry(OperationType operationType, Entry entry) {
        Operation operation = new Operation();
        operation.setOperationType(operationType);
        operation.setUri(entry.getUri());
        operation.setReturnedUri(entry.getUri());
        operation.setOperationStatus(OperationStatus.IDLE);
        operation.setTimestamp(System.currentTimeMillis());
        operation.setRequestId(NO_REQUEST_ID);
        return operation;
    }

    // Copies every field except the id and the provider type, so the copy has a null id and
    // getProviderType returns null.
    public Operation copy() {
        Operation copy = new Operation();
        copy.setOperationType(mOperationType);
        copy.setUri(mUri);
        copy.setReturnedUri(mReturnedUri);
        copy.setOperationStatus(mOperationStatus);
        copy.setTimestamp(mTimestamp);
        copy.setRequestId(mRequestId);
        copy.setMessage(mMessage);
        // Each parameter goes through addParameter, which rebuilds the copy's JSON after every
        // entry.
        for (Map.Entry<String, Object> entry : getParameters().entrySet()) {
            copy.addParameter(entry.getKey().toString(), entry.getValue());
        }
        return copy;
    }

    @Override
    public ParcelableCreator<Operation> getCreator() {
        return CREATOR;
    }
}
