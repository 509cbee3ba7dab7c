package com.alvatia.smallYellowBox.utils.eventbus;

/**
 * Holds integer codes for events, with LOGIN as the only one, set to 1.
 */
public class EventBusCode {
    public static final int LOGIN=1;
}
