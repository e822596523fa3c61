package com.velnenor.androidapp.common.command;

/**
 * Holds a command object, that command's priority and the id its priority was set. Used for later
 * queue order resolution using the id to determine the execution order if two command objects
 * have the same priority.
 */
public class CommandInfo implements Comparable<CommandInfo> {
    Command mCommand;
    int mId;
    int mPriority;

    @Override
    public int compareTo(CommandInfo o) {
        // Lower priority sorts first; on equal priority the higher id sorts first, e.g. priority 1
        // with id 5 comes before priority 1 with id 3.
        if (mPriority < o.mPriority) {
            return -1;
        } else if (mPriority > o.mPriority) {
            return 1;
        } else {
            if (mId > o.mId) {
                return -1;
            } else if (mId < o.mId) {
                return 1;
            }
            return 0;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other != null && other instanceof CommandInfo) {
            return compareTo((CommandInfo) other) == 0;
        }
        return super.equals(other);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields compareTo uses, so equal objects hash alike, e.g. "1_5".
        String s = String.valueOf(mPriority) + "_" +
                String.valueOf(mId);
        return s.hashCode();
    }
}
