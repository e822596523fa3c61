// Stand-in for the watch maker's extension SDK (ControlObjectClickEvent), here because no registry serves it.
package com.sonyericsson.extras.liveware.extension.util.control;

/**
 * A click on an object of a layout shown on the watch, for {@link
 * ControlExtension#onObjectClick}. The extensions here only pass it on and read nothing from it;
 * the host here sends none.
 */
public class ControlObjectClickEvent {
}
