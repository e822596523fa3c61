package com.velnenor.venturus.companion.util;

import java.util.ArrayList;

/**
 * This circular list Implementation is a helper to create carrousels you just have to use
 * next() and previous() to the list rolls over.
 */
public class CircularList<T> extends ArrayList<T> {

    /**
     * ArrayList is Serializable, so the version id is declared here.
     */
    private static final long serialVersionUID = 1877025122238166941L;

    /**
     * next() moves the cursor before reading. The first call from index 0 returns the element at
     * 1, not 0.
     */
    private int mCurrentIndex = 0;
    private int mInitialIndex = 0;

    /**
     * Move to the next object and returns it. In other words, this method advances to the cursor to next object of the list maintaining the circular behavior.
     * 
     * @return The next object of the list.
     */
    public T next() {
        T object = null;
        // On an empty list, next() and previous() return null and leave the cursor unchanged.
        if (!super.isEmpty()) {
            int nextIndex = mCurrentIndex + 1;
            if (nextIndex >= super.size()) {
                // Resets to the first position
                mCurrentIndex = 0;
            } else {
                mCurrentIndex = nextIndex;
            }
            object = super.get(mCurrentIndex);
        }
        return object;
    }

    /**
     * Move to the previous object and returns it. In other words, this method moves back the cursor to previous object of the list maintaining the
     * circular behavior.
     * 
     * @return The previous object of the list.
     */
    public T previous() {
        T object = null;
        if (!super.isEmpty()) {
            int previousIndex = mCurrentIndex - 1;
            if (previousIndex < 0) {
                // Move to the end of the list
                mCurrentIndex = super.size() - 1;
            } else {
                mCurrentIndex = previousIndex;
            }
            object = super.get(mCurrentIndex);
        }
        return object;
    }

    /**
     * Resets to the initial position of the list, even when the initial position is not the first position of the list. 
     * <p>
     * Before using this method you should define the initial position of the list using the method {@link #setInitial(Object)}.
     */
    public void reset() {
        mCurrentIndex = mInitialIndex;
    }

    /**
     * @return the current object considering the current position.
     */
    public T getCurrent() {
        // Uses ArrayList.get, so on an empty list this throws IndexOutOfBoundsException instead of
        // returning null.
        return get(mCurrentIndex);
    }

    /**
     * Set the initial position of the list. If the object is not found on the list it will be added.
     * 
     * @param initialObject the object reference of the initial position of the list.
     */
    public void setInitial(T initialObject) {
        // An object not in the list is appended at the end. Because indexOf returns the first
        // equal element, a duplicate uses its earliest position.
        if (!super.contains(initialObject)) {
            add(initialObject);
        }

        // This sets only the reset target. The cursor does not move until reset() is called.
        mInitialIndex = super.indexOf(initialObject);
    }

    /**
     * This method only returns the current cursor position in the list.
     * 
     * @return current cursor position.
     */
    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * Sets the current index if the index is smaller then the size of ths list
     * 
     * @param index the new index to be set
     */
    public void setIndex(int index) {
        if (super.size() > index) {
            mCurrentIndex = index;
        }
    }

    @Override
    public void clear() {
        super.clear();
        // Both cursors go back to 0 so no index points past the emptied list.
        mInitialIndex = 0;
        mCurrentIndex = 0;
    }
}
