package com.velnenor.venturus.companion.util;

import java.util.LinkedList;
import java.util.List;

/**
 * Performs notify to the users of the application
 * listeners are inform
 * 
 * @param <T> the generic type
 */
public abstract class Notifier<T> {

    /**
     * Instantiates a new notifier and calls onNotify for the objects
     * in the list
     * It can be anonymously defined for one time use of the class.
     *
     * @param typeList the type list
     */
    public Notifier(List<T> typeList) {
        // Notification runs inside the constructor, so creating the object is the whole call.
        notifyListeners(typeList);
    }

    /**
     * notifyListeners iterates through the list and called onNotify
     *
     * @param typeList the type list
     */
    private void notifyListeners(List<T> typeList) {

        if (typeList != null && !typeList.isEmpty()) {
            // Iterates over a copy, so onNotify can add or remove listeners in the original list
            // without ConcurrentModificationException.
            List<T> listenersCopy = new LinkedList<T>(typeList);
            for (T nodeListener : listenersCopy) {
                // Null entries are skipped instead of being passed to onNotify.
                if (nodeListener != null) {
                    onNotify(nodeListener);
                }
            }
        }
    }

    /**
     * Use to add the logic for the notification
     * For Ex.: interface.onSomeEvent();
     *
     * @param listener an object of the list
     */
    protected abstract void onNotify(T listener);
}
