package com.veltazo.model;

/**
 * Log entity (table "LOG"): one line of text per row.
 */
public class Log {
    private Long id;

    private String text;

    public Log() {
    }

    public Log(Long id) {
        this.id = id;
    }

    public Log(Long id, String text) {
        this.id = id;
        this.text = text;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
