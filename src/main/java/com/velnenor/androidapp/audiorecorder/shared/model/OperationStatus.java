/*
 * States an Operation moves through; isFinished treats SUCCESS and ERROR as final.
 */
package com.velnenor.androidapp.audiorecorder.shared.model;

public enum OperationStatus {
    IDLE,
    RUNNING,
    SUCCESS,
    ERROR
}
