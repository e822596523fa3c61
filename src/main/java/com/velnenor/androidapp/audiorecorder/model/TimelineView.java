/*
 * Defines a SQLite view that joins recording entries with their operations and accounts, keeping
 * only entries with positive duration whose provider account is in the LOGGED state. A timeline is
 * then read over that view. The constructor builds the timeline SQL once through
 * TimelineQueryBuilder, getEntries runs it, and fromCursor turns each resulting row, whether
 * header or item, into a TimelineEntry.
 */
package com.velnenor.androidapp.audiorecorder.model;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.shared.model.Account;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationStatus;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationType;
import com.velnenor.androidapp.common.model.database.DatabaseManager;
import com.velnenor.androidapp.common.model.database.DatabaseView;
import com.velnenor.androidapp.common.model.hibernate.ParcelableCreator;

public class TimelineView extends DatabaseView {

    public static final String MODEL_NAME = "audio_list_view";
    /**
     * Table-qualified columns; the view exposes them under their bare names, such as timestamp and
     * status, which the timeline query and fromCursor rely on.
     */
    private static final String PROJECTION =
            "entry._id," +
            "entry.name," +
            "entry.uri," +
            "entry.channels," +
            "entry.duration," +
            "entry.format," +
            "entry.provider," +
            "entry.timestamp," +
            "entry.provider_id," +
            "operation.status," +
            "operation.request_id," +
            "operation.operation";
    /**
     * Although account is LEFT JOINed, the WHERE on account_state drops entries without a matching
     * logged account, and an entry with several operations on its uri appears once per operation.
     */
    private static final String CREATE_VIEW =
            "CREATE VIEW IF NOT EXISTS " + MODEL_NAME + " AS SELECT " + PROJECTION +
                    " FROM entry" +
                    " LEFT JOIN operation ON entry.uri = operation.uri" +
                    " LEFT JOIN account ON entry.provider = account.provider" +
                    " WHERE account.account_state = '" + Account.AccountState.LOGGED.name() + "'" +
                    " AND entry.duration > 0";
    private String mQuery;

    public TimelineView(Context context, DatabaseManager manager) {
        super(context, manager);
        // Built once here; SQLite reads the current date from 'now' each time the query runs, so
        // the same string stays usable.
        this.mQuery = getTimelineQuery();
    }

    @Override
    public void onCreateModel() {
        // IF NOT EXISTS lets this run when the view already exists.
        execSQL(CREATE_VIEW);
    }

    @Override
    public void onAttachModel() {
        addNotificationTable("operation");
        addNotificationTable("entry");
    }

    @Override
    public String getModelName() {
        return MODEL_NAME;
    }

    @WorkerThread
    public Cursor getEntries() {
        // No selection arguments are passed because the built SQL has no bound parameters; the
        // timestamp placeholders were replaced as text.
        return query(mQuery, null);
    }

    private String getTimelineQuery() {
        TimelineQueryBuilder timelineQueryBuilder = new TimelineQueryBuilder();
        // Both parts are included, so headers and items come back in one cursor sorted by
        // timestamp descending, then type ascending.
        return timelineQueryBuilder.setModelName(MODEL_NAME)
                .setTimestampField("timestamp")
                .setTimelineClassificationFieldName("classification")
                .setEntryTypeFieldName("type")
                .setEntryItemValue(TimelineQueryBuilder.ITEM_DEFAULT_VALUE)
                .setTimelineHeaderValue(TimelineQueryBuilder.TIMELINE_HEADER_DEFAULT_VALUE)
                .setIsHeaderIncluded(true)
                .setIsValuesIncluded(true)
                .build();
    }

    public TimelineEntry fromCursor(Cursor cursor) {
        TimelineEntry timelineEntry = ParcelableCreator.newInstance(TimelineEntry.class);
        timelineEntry.readFromCursor(cursor, "");
        // A column absent from the cursor gives index -1 and is skipped, so rows with or without
        // the timeline columns can be read.
        if (cursor != null) {
            final int typeEntryIndex = cursor.getColumnIndex("type");
            final int requestIdIndex = cursor.getColumnIndex("request_id");
            final int statusIndex = cursor.getColumnIndex("status");
            final int classificationIndex = cursor.getColumnIndex("classification");
            final int operationIndex = cursor.getColumnIndex("operation");
            if (typeEntryIndex >= 0) {
                timelineEntry.setType(cursor.getInt(typeEntryIndex));
            }
            if (requestIdIndex >= 0) {
                timelineEntry.setRequestId(cursor.getInt(requestIdIndex));
            }
            if (statusIndex >= 0) {
                String operationStatus = cursor.getString(statusIndex);
                // Null or empty text leaves the field unset; any other text must exactly match an
                // enum constant name, or valueOf throws IllegalArgumentException.
                if (!TextUtils.isEmpty(operationStatus)) {
                    timelineEntry.setOperationStatus(OperationStatus.valueOf(operationStatus));
                }
            }
            if (operationIndex >= 0) {
                String operation = cursor.getString(operationIndex);
                if (!TextUtils.isEmpty(operation)) {
                    timelineEntry.setOperationType(OperationType.valueOf(operation));
                }
            }
            if (classificationIndex >= 0) {
                timelineEntry.setClassification(cursor.getString(classificationIndex));
            }
        }
        return timelineEntry;
    }
}
