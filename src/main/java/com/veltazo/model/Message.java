/*
 * Plain entity for one message row holding an id, nickname, original type code, converted newtype,
 * text and time string. The five-argument constructor derives newtype from type through
 * MessageTypeConverter, while the six-argument one stores both as given. setType does not touch
 * newtype; DaoHelper.updateMessage recomputes it from getType for every stored message.
 */
package com.veltazo.model;

import converter.MessageTypeConverter;

public class Message {
    private Long id;

    // nickname
    private String nickname;

    // 类型
    private int type;

    // new type
    private int newtype;

    // 消息文本
    private String text;

    // 时间
    private String time;

    /**
     * Leaves newtype at the int default 0 until set.
     */
    public Message() {
    }

    public Long getId() {
        return this.id;
    }

    public int getNewtype() {
        return this.newtype;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getText() {
        return this.text;
    }

    public String getTime() {
        return this.time;
    }

    public int getType() {
        return this.type;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNewtype(int newtype) {
        this.newtype = newtype;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Message(Long id) {
        this.id = id;
    }

    public Message(Long id, String nickname, int type,  String text, String time) {
        this.id = id;
        this.nickname = nickname;
        this.type = type;
        // Derived here, so callers of this constructor never supply newtype directly.
        this.newtype = MessageTypeConverter.toNewType(type);
        this.text = text;
        this.time = time;
    }

    public Message(Long id, String nickname, int type, int newtype, String text, String time) {
        this.id = id;
        this.nickname = nickname;
        this.type = type;
        this.newtype = newtype;
        this.text = text;
        this.time = time;
    }
    
}
