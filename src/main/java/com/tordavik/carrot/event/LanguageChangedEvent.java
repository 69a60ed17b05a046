package com.tordavik.carrot.event;

/**
 * Language has changed.
 */
public class LanguageChangedEvent {
}
