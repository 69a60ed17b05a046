/*
 * Event with no fields; posting it carries nothing beyond its type.
 */
package com.tordavik.carrot.event;

public class ParseSyncedEvent {
}
