// Stand-in for Firebase Messaging's RemoteMessage: a received message with sender, data and an optional notification.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only the sender, recipient, data and notification here; the real message also has a
 * message id, a type and a time-to-live.
 */
public final class RemoteMessage {
  private final String to;
  private final String from;
  private final Map<String, String> data;
  private final Notification notification;

  RemoteMessage(String to, String from, Map<String, String> data, Notification notification) {
    this.to = to;
    this.from = from;
    this.data = Collections.unmodifiableMap(new HashMap<>(data));
    this.notification = notification;
  }

  public String getFrom() {
    return from;
  }

  public String getTo() {
    return to;
  }

  public Map<String, String> getData() {
    return data;
  }

  /** Null for data-only messages. */
  public Notification getNotification() {
    return notification;
  }

  /**
   * Holds title and body only; the real Notification has more, such as an icon and a click action.
   */
  public static class Notification {
    private final String title;
    private final String body;

    Notification(String title, String body) {
      this.title = title;
      this.body = body;
    }

    public String getTitle() {
      return title;
    }

    public String getBody() {
      return body;
    }
  }

  public static class Builder {
    private final String to;
    private final Map<String, String> data = new HashMap<>();
    private String from;
    private Notification notification;

    public Builder(String to) {
      this.to = to;
    }

    public Builder addData(String key, String value) {
      data.put(key, value);
      return this;
    }

    /** Stand-in only (not in the real API): the sender, as a delivered message would carry it. */
    public Builder setFrom(String from) {
      this.from = from;
      return this;
    }

    /** Stand-in only (not in the real API): a notification payload with this title and body. */
    public Builder setNotification(String title, String body) {
      this.notification = new Notification(title, body);
      return this;
    }

    public RemoteMessage build() {
      return new RemoteMessage(to, from, data, notification);
    }
  }
}
