package com.veltazo.model;

/**
 * MessageDelay entity (table "MESSAGE_DELAY"): a message held back for a user, time in epoch ms.
 */
public class MessageDelay {
    private Long id;

    private String user;

    private int type;

    private String text;

    private long time;

    public MessageDelay() {
    }

    public MessageDelay(Long id) {
        this.id = id;
    }

    public MessageDelay(Long id, String user, int type, String text, long time) {
        this.id = id;
        this.user = user;
        this.type = type;
        this.text = text;
        this.time = time;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUser() {
        return this.user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
