// Stand-in for the watch maker's extension SDK (ControlListItem), here because no registry serves it.
package com.sonyericsson.extras.liveware.extension.util.control;

/**
 * An item of a list shown on the watch. The extensions here only pass it on and read nothing
 * from it.
 */
public class ControlListItem {
}
