/*
 * Shared counters that NotificationHelper advances each time it posts a notification.
 */
package com.jaldeza.genericapp.classes;

public class NotificationIds {

    public static int inboxNotificationId = 100;
    public static int pictureNotificationId = 101;

}
