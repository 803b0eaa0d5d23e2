/*
 * An event that carries only a path, handed to the base event.
 */
package app.event;

import com.weltetec.garlator.activity.edit.event.EventBase;

public final class  TextEvent extends EventBase {

    public TextEvent(String path) {
        super(path);
    }
}
