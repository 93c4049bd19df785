/*
 * Binder that gives its holder the NotificationService passed at construction.
 */
package com.dorvotra.timeclock.lite;

import android.os.Binder;

public class NotificationBinder extends Binder {
    final NotificationService service;

    public NotificationBinder(NotificationService ns) {

        this.service = ns;
    }

}
