package com.autonavi.services.push.notification;

/**
 * Ids of the app's notification channels.
 */
public class NotificationChannelIds {
    /** The channel of the ongoing trip (the keep-alive notification). */
    public static final String ROUTE_CAR = "route_car";
}
