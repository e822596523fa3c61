/*
 * Stores one account row per provider type in the account table, using the HibernateTable helpers.
 * Writes go through insert, which replaces the row with the same provider name, and
 * updateAccountState; both hold the table lock. The read methods return cursors filtered by login
 * state or locality, or a single Account. When the model is created, an asynchronous command walks
 * every ProviderType and adds a default row for each local provider that has none yet.
 */
package com.velnenor.androidapp.audiorecorder.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.velnenor.androidapp.audiorecorder.shared.model.Account;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.common.command.AsyncCommand;
import com.velnenor.androidapp.common.model.database.DatabaseManager;
import com.velnenor.androidapp.common.model.hibernate.HibernateTable;

public class AccountModel extends HibernateTable<Account> {
    public static final String MODEL_NAME = "account";

    /**
     * Appended to a column name to form a single bound-parameter condition.
     */
    public static final String EQUALS_VALUE = " = ? ";

    /**
     * Stored is_local value for remote accounts.
     */
    private static final int NON_LOCAL_ACCOUNT = 0;

    public AccountModel(Context context, DatabaseManager dbManager) {
        super(context, dbManager, Account.class);
    }

    @Override
    public void onModelCreated() {
        super.onModelCreated();
        // Runs the seeding of default accounts off the caller's thread.
        new InitDatabase(getContext()).start();
    }

    @Override
    public String getModelName() {
        return MODEL_NAME;
    }

    public void unlink(ProviderType type) {
        // Since insert replaces by provider, this overwrites the stored row with the fresh account
        // that Account.createAccount builds for the type.
        insert(Account.createAccount(type));
    }

    /**
     * Inserts or replaces an account into the DB.
     *
     * @param row Account to insert or replace.
     */
    @Override
    @WorkerThread
    public void insert(@NonNull Account row) {
        lock();
        try {
            ContentValues values = new ContentValues();
            // Matching on the provider name makes the replace target that provider's row.
            String selection = "provider" + EQUALS_VALUE;
            String[] selectionArgs = new String[] { row.getProviderType().name() };

            row.writeToContentValue(values, "");
            replace(values, selection, selectionArgs);

        } finally {
            unlock();
        }
    }

    @WorkerThread
    public Cursor getAccounts() {
        // Every row, sorted by provider; the caller must close the cursor, as with the other
        // cursor methods here.
        return query(null, null, null, null, "provider");
    }

    @WorkerThread
    public Cursor getRemoteAccounts() {
        String selection = "is_local" + EQUALS_VALUE;
        String[] selectionArgs = new String[] { String.valueOf(NON_LOCAL_ACCOUNT) };

        return query(null, selection, selectionArgs, null, "provider");
    }

    @WorkerThread
    public Cursor getAuthorizedAccounts() {
        String selection = "account_state" + EQUALS_VALUE;
        String[] selectionArgs = { Account.AccountState.LOGGED.name() };
        // Local accounts come first because is_local sorts descending, then rows are ordered by
        // provider name.
        String orderBy = "is_local DESC, provider ASC ";

        return query(null, selection, selectionArgs, null, orderBy);
    }

    @WorkerThread
    public void updateAccountState(ProviderType type, Account.AccountState state) {
        String selection = "provider" + EQUALS_VALUE;
        String[] selectionArgs = { type.name() };
        lock();
        try {
            ContentValues values = new ContentValues();
            // Only the state column is written; the row's other columns keep their values.
            values.put("account_state", state.name());
            update(values, selection, selectionArgs);
        } finally {
            unlock();
        }
    }

    @Nullable
    @WorkerThread
    public Account getAccount(ProviderType type) {
        Account account = null;
        String selection = "provider" + EQUALS_VALUE;
        String[] selectionArgs = { type.name() };
        Cursor cursor = query(null, selection, selectionArgs, null, null);
        try {
            // A null cursor or no match leaves the result null; the cursor is closed here in every
            // case.
            if (cursor != null && cursor.moveToFirst()) {
                account = fromCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return account;
    }

    @WorkerThread
    public Cursor getUnauthAccounts() {
        String selection = "account_state" + EQUALS_VALUE;
        String[] selectionArgs = { Account.AccountState.UNAUTHENTICATED.name() };

        return query(null, selection, selectionArgs, null, null);
    }

    private class InitDatabase extends AsyncCommand {
        private InitDatabase(Context context) {
            super(context, null);
        }

        @Override
        protected boolean execute() {
            for (ProviderType type : ProviderType.values()) {
                Account account = getAccount(type);
                // Existing rows are left alone, so creating the model again does not overwrite
                // them; remote providers get no default row.
                if (account == null && type.isLocal()) {
                    insert(Account.createAccount(type));
                }
            }
            return true;
        }
    }
}
