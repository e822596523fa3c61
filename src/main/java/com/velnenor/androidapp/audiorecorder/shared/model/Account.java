package com.velnenor.androidapp.audiorecorder.shared.model;

import com.velnenor.androidapp.common.model.hibernate.Entity;
import com.velnenor.androidapp.common.model.hibernate.ParcelableCreator;
import com.velnenor.androidapp.common.model.hibernate.annotations.Column;
import com.velnenor.androidapp.common.model.hibernate.annotations.GeneratedValue;
import com.velnenor.androidapp.common.model.hibernate.annotations.Id;
import com.velnenor.androidapp.common.model.hibernate.annotations.UniqueConstraint;

/**
 * Represents an account entry in the content provider.
 */
@UniqueConstraint(columnNames = Account.FIELD_PROVIDER)
public class Account extends Entity {

    /**
     * Account state.
     */
    public static enum AccountState {
        /**
         * case that the account is not in any of the other states.
         */
        NOT_SET,
        /**
         * when the account is being login.
         */
        LOGGING,
        /**
         * when the account has been logged.
         */
        LOGGED,
        /**
         * when the account has been logged but do not have credentials active.
         */
        UNAUTHENTICATED,
        /**
         * when the account is being removed.
         */
        REMOVING,
        /**
         * when the account has been removed or is blocked because of internal error.
         */
        BLOCKED
    }

    /**
     * Table field identifier.
     */
    @Column(name = FIELD_ID)
    @Id
    @GeneratedValue
    private Long mId;

    /**
     * Table key field.
     */
    public static final String FIELD_ID = "_id";

    /**
     * Table field provider identifier.
     */
    @Column(name = FIELD_PROVIDER)
    private ProviderType mProviderType;

    /**
     * Table key field.
     */
    public static final String FIELD_PROVIDER = "provider";

    /**
     * Table field user name identifier.
     */
    @Column(name = FIELD_USER_NAME)
    private String mUserName;

    /**
     * Table key field.
     */
    public static final String FIELD_USER_NAME = "user_name";

    /**
     * Table field user id identifier.
     */
    @Column(name = FIELD_USER_ID)
    private String mUserId;

    /**
     * Table key field.
     */
    public static final String FIELD_USER_ID = "user_id";

    /**
     * Table field account state identifier.
     */
    @Column(name = FIELD_ACCOUNT_STATE)
    private AccountState mState;

    /**
     * Table key field.
     */
    public static final String FIELD_ACCOUNT_STATE = "account_state";

    /**
     * Table field is local identifier.
     */
    @Column(name = FIELD_IS_LOCAL)
    private boolean mIsLocal;

    /**
     * Table key field.
     */
    public static final String FIELD_IS_LOCAL = "is_local";

    /**
     * No-args constructor.
     */
    public Account() {

    }

    /**
     * Gets the Id of this entity.
     * <p>
     * It can be null if the Entity is not persistent yet.
     *
     * @return the Id
     */
    public Long getId() {
        return mId;
    }

    /**
     * Sets the Id of this entity.
     * <p>
     * It can be null if the Entity is not persistent yet.
     *
     * @param id the value
     */
    public void setId(Long id) {
        mId = id;
    }

    /**
     * Returns the provider type.
     *
     * @return the provider type
     */
    public ProviderType getProviderType() {
        return mProviderType;
    }

    /**
     * Sets the provider type.
     *
     * @param providerType the provider type
     */
    public void setProviderType(ProviderType providerType) {
        // Only the provider type changes here; state and isLocal are not touched. Use
        // createAccount to get them set from the provider.
        mProviderType = providerType;
    }

    /**
     * Returns the user name.
     *
     * @return the user name
     */
    public String getUserName() {
        return mUserName;
    }

    /**
     * Sets the user name.
     *
     * @param userName the user name
     */
    public void setUserName(String userName) {
        mUserName = userName;
    }

    /**
     * Returns the user id.
     *
     * @return the user id
     */
    public String getUserId() {
        return mUserId;
    }

    /**
     * Sets the user id.
     *
     * @param userId the user id
     */
    public void setUserId(String userId) {
        mUserId = userId;
    }

    /**
     * Returns the account state.
     *
     * @return the account state
     */
    public AccountState getState() {
        // Null for an Account built with the no-args constructor until a state is set;
        // createAccount always sets one.
        return mState;
    }

    /**
     * Sets the account state.
     *
     * @param state the account state
     */
    public void setState(AccountState state) {
        mState = state;
    }

    /**
     * Checks whether the account is Local or Remote.
     *
     * @return true if the account is Local
     */
    public boolean isLocal() {
        // False by default for an Account built with the no-args constructor.
        return mIsLocal;
    }

    /**
     * Sets the account scope.
     *
     * @param isLocal true if the account is local
     */
    public void setIsLocal(boolean isLocal) {
        mIsLocal = isLocal;
    }


    @Override
    public ParcelableCreator<? extends Entity> getCreator() {
        // A new creator is built on every call.
        return new ParcelableCreator<Account>(Account.class);
    }

    /**
     * Factories a new Account.
     *
     * @param providerType the provider type
     *
     * @return the new Account
     */
    public static Account createAccount(ProviderType providerType) {
        // The provider column carries a unique constraint, so at most one stored account can exist
        // per provider type.
        Account account = new Account();
        account.setProviderType(providerType);
        // The initial state and scope come from the provider type, which must not be null here
        // because it is dereferenced.
        account.setState(providerType.getInitialState());
        account.setIsLocal(providerType.isLocal());
        return account;
    }

}
