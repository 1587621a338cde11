// Stand-in for the Marketing Cloud push SDK's notification message (the real one is not available).
package com.salesforce.marketingcloud.notifications;

/**
 * A marketing push as shown: its id, title, text and the URL a tap opens (may be null).
 */
public class NotificationMessage {

    private final String id;
    private final String title;
    private final String alert;
    private final String url;

    public NotificationMessage(String id, String title, String alert, String url) {
        this.id = id;
        this.title = title;
        this.alert = alert;
        this.url = url;
    }

    String id() { return id; }

    String title() { return title; }

    String alert() { return alert; }

    public String url() { return url; }
}
