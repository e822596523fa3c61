package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.costanza;

import android.graphics.Rect;

import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;

import java.util.ArrayList;
import java.util.Iterator;

/** TouchButton is used to handle hit areas, and enable/disable each specific button.
 * For instance if only the playbutton should be available it's possible to enable
 * the playbutton and disable the other buttons/hit areas.
 *
 * <p>
 * Touch buttons are identified by unique ID and every button has an on touch listener to process
 * events.
 */
public class TouchButton {
    /**
     * <code>OnTouchListener</code> interface for callbacks from the
     * {@link TouchButton} class.
     *
     */
    public interface OnTouchListener {

        /**
         * Called when the {@link TouchButton} has been touched.
         *
         * @param event See {@link ControlTouchEvent} for details about how
         *            which view was touched and possibly other parameters
         *            depending on contol type.
         */
        void onTouch(ControlTouchEvent event);
    }

    private static final String INVALID_ID_MESSAGE = "ID must be unique and positive (%d)";
    /**
     * This list is shared by every TouchButton in the process. A constructor creates it when it is
     * null, and reset() drops it. A button stays listed, and receives touches, until remove() or
     * reset() takes it out.
     */
    private static ArrayList<TouchButton> sButtonList = null;

    private int mResouce;
    private Rect mButtonPosition;
    private boolean mIsEnable = true;
    /**
     * -10 marks a button with no ID. validateId rejects negatives, so -10 never matches an
     * assigned ID. Every unassigned button shares it, and get(-10) returns the first such button.
     */
    private int mId = -10;
    private OnTouchListener mOnTouchListener;

    /**
     * Creates a touch button without setting a positive id right away.
     * The ID must be set using {@link #setId(int)}
     */
    public TouchButton() {
        if (sButtonList == null) {
            sButtonList = new ArrayList<TouchButton>();
        }
        sButtonList.add(this);
    }

    /**
     * Creates a touch button and sets the id as specified.
     *
     * @param id The button will receive this ID. It must be unique and positive.
     */
    public TouchButton(int id) {
        if (sButtonList == null) {
            sButtonList = new ArrayList<TouchButton>();
        }
        // The ID is validated before this button is added. Otherwise the duplicate check would
        // find the new button itself and throw.
        validateId(id);
        mId = id;
        sButtonList.add(this);
    }

    private void validateId(int id) {
        // Only negative IDs are rejected, so 0 is accepted. The duplicate scan also covers this
        // button, so calling setId with the button's current ID throws.
        if (id < 0) {
            throw new IllegalArgumentException(String.format(INVALID_ID_MESSAGE, id));
        }
        if (sButtonList != null) {
            for (TouchButton item : sButtonList) {
                if (item != null && item.mId == id) {
                    throw new IllegalArgumentException(String.format(INVALID_ID_MESSAGE, id));
                }
            }
        }
    }

    /**
     * Defines a resource that can be identified for instance by the
     * <code>onTouchEvent(getResource(), x, y)</code>, this does not change
     * anything else. This is useful if the control on top of each other and are
     * implemented as zIndex.
     *
     * @param idResId - the resource id.
     */
    public void setResource(int idResId) {
        mResouce = idResId;
    }

    /**
     * Defines a listener from the on touch call.
     *
     * @param onTouchListener A listener that will be invoked if a <code>TouchControl</code>
     */
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        mOnTouchListener = onTouchListener;
    }

    /**
     * Return the resource of the this <code>TouchButton</code>.<br/>
     * If an resource has been set return the resource identifier, otherwise 0.
     *
     * @return The resource identifier.or 0 if no icon has been set.
     */
    public int getResource() {
        return mResouce;
    }

    /**
     * Returns the button's ID. A button without ID has the ID -10.
     *
     * @return The button ID
     */
    public int getId() {
        return mId;
    }

    /**
     * Sets the button's ID. A button without ID has the ID -10.
     *
     * @param id The new ID for the button
     * @see #validateId(int)
     */
    public void setId(int id) {
        validateId(id);
        mId = id;
    }

    /**
     * Return the position of the this <code>TouchButton</code>.<br/>
     * The value that is initially supplied is shown by the get method.
     *
     * @return The bounding rectangle of the button area.
     * @see Rect#left
     * @see Rect#top
     * @see Rect#right
     * @see Rect#bottom
     */
    public Rect getPosition() {
        return mButtonPosition;
    }

    /**
     * Initializes touch button within the specified rectangle.
     *
     * @param initPosX x-position.
     * @param initPosY y-position.
     * @param width Width of the button
     * @param height Height of the button
     */
    public void setPosition(int initPosX, int initPosY, int width, int height) {
        // Width and height become right and bottom edges. For example, (10, 20, 30, 40) gives
        // Rect(10, 20, 40, 60). Rect.contains includes the left and top edges and excludes the
        // right and bottom ones.
        mButtonPosition = new Rect(initPosX, initPosY, initPosX + width, initPosY + height);
    }

    /**
     * Set the <code>TouchButton</code> to be enable or disable.
     * <ul>
     * <li>If enabled the <code>TouchButton</code> OnTouchListener will be
     * called on touch</li>
     * <li>If disabled the <code>TouchButton</code> OnTouchListener will not be
     * called on touch</li>
     * </ul>
     *
     * @param isEnable true to enable, false to disable.
     */
    public void setEnable(boolean isEnable) {
        mIsEnable = isEnable;
    }

    /**
     * Returns the current value of the enable flag.
     *
     * @return True if enabled.
     */
    public boolean isEnable() {
        return mIsEnable;
    }

    /**
     * Perform a click on this <code>TouchButton</code>.<br/>
     *
     * @param event Touch event for this button
     * @return true if the TouchButton received the click, false if not.
     */
    public boolean performClick(final ControlTouchEvent event) {
        // No position check is made here. Only the enabled flag and the listener decide whether
        // the click is delivered.
        if (mIsEnable && mOnTouchListener != null) {
            mOnTouchListener.onTouch(event);
            return true;
        }
        return false;
    }

    /**
     * Checks if the communication from a touch event is for this button.
     *
     * @param event The touch event to check
     *
     */
    private void checkTouchEvent(final ControlTouchEvent event) {
        // A button whose position was never set never matches a touch.
        if (mIsEnable && mButtonPosition != null
                && mButtonPosition.contains(event.getX(), event.getY())
                && mOnTouchListener != null) {
            mOnTouchListener.onTouch(event);
        }
    }

    /**
     * Call this method with the {@link ControlTouchEvent} to let this class forward all
     * the events to the right object.
     *
     * @param event The touch event that is to be forwarded to a specific button.
     */
    public static void onTouch(ControlTouchEvent event) {
        if (sButtonList != null && event != null) {
            // The touch loop walks a clone, so listeners can add or remove buttons without
            // disturbing it. iterator.remove() empties only the clone. Every enabled button
            // containing the point is called, in creation order, so overlapping buttons all fire.
            ArrayList<TouchButton> list = (ArrayList<TouchButton>)sButtonList.clone();
            Iterator<TouchButton> iterator = list.iterator();
            while (iterator.hasNext()) {
                TouchButton item = iterator.next();
                if (item != null) {
                    item.checkTouchEvent(event);
                }
                iterator.remove();
            }
        }
    }

    /**
     * Get a touch button with a specific id.
     *
     * @param id The id for the button to get.
     *
     * @return The button object with the specified ID.
     */
    public static TouchButton get(int id) {
        // This returns the first match. It returns null when no button has the ID or after
        // reset().
        if (sButtonList != null) {
            for (TouchButton item : sButtonList) {
                if (item != null && item.mId == id) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Removes a touch button from the stack
     *
     * @param id The id of the button to be removed
     *
     * @return true if the button was removed.
     * @see ArrayList#remove(Object)
     */
    public static boolean remove(int id) {
        boolean removed = false;
        if (sButtonList != null) {
            for (TouchButton item : sButtonList) {
                if (item != null && item.mId == id) {
                    // The loop breaks right after removing. Continuing a for-each over the changed
                    // list would throw a ConcurrentModificationException. Only the first match is
                    // removed.
                    removed = sButtonList.remove(item);
                    break;
                }
            }
        }
        return removed;
    }

    /**
     * Resets the collection.
     * Use this in the end of the <code>ExtensionService</code>
     * subclass <code>onDestroy</code> method.
     */
    public static void reset() {
        // After reset the list is null, and the next constructed button starts a new, empty list.
        if (sButtonList != null) {
            sButtonList.clear();
            sButtonList = null;
        }
    }
}
