package com.velnenor.androidapp.common.model.file;

/**
 * Enum class representing the state of the storage
 */
public enum StorageState {

    /**
     * Stands for an available storage
     */
    AVAILABLE,

    /**
     * Stands for an unavailable storage
     */
    UNAVAILABLE,

    /**
     * Stands for waiting for storage availability
     */
    PENDING
}
