/*
 * Lists the seven sections of a dispute screen, from the dispute view down to the info note.
 */
package com.i2c.mcpcc.logdispute.types;

public enum  DisputeSection {
    DISPUTE_VIEW(0),
    CARD_USAGE_VIEW(1),
    REPLACEMENT_VIEW(2),
    CORRESPONDENCE_VIEW(3),
    ADDITIONAL_VIEW(4),
    FOOTER_VIEW(5),
    INFO_NOTE_VIEW(6);

    DisputeSection(int value) {
    }
}
