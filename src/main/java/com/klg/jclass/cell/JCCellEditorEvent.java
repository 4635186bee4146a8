package com.klg.jclass.cell;

import java.util.EventObject;

/**
 * Sent by an editor when its edit ends; it carries the event (key, change, ...) that ended it.
 */
public class JCCellEditorEvent extends EventObject {
    protected EventObject event;

    public JCCellEditorEvent(EventObject event) {
        // EventObject rejects a null source, so a null event gets a placeholder object as its
        // source.
        super(event != null ? event.getSource() : new Object());
        this.event = event;
    }

    public EventObject getEvent() {
        return event;
    }
}
