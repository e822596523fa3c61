/*
 * Base command whose execute and cancel hooks do nothing by default.
 */
package com.velnenor.androidapp.common.command;

import android.content.Context;

public class Command {

    protected void execute(Context context) {

    }

    protected void cancel () {

    }

}
