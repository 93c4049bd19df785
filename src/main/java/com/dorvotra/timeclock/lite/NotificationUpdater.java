/*
 * Runnable that asks the notification service to check daily hours, logging any exception through
 * that service instead of letting it escape.
 */
package com.dorvotra.timeclock.lite;

class NotificationUpdater implements Runnable {

    final NotificationService notificationService;

    NotificationUpdater(NotificationService ns) {
        notificationService = ns;
    }

    @Override
    public void run() {
        try {
            notificationService.checkDailyHours();
        } catch (Exception ex) {
            TimeClockCalculator.logException(ex, notificationService);
        }
    }
}
