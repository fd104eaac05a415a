package com.veltazo.model;

import java.util.Date;

/**
 * Recording entity (table "RECORDING"): one recorded file with its device, date and cloud upload
 * state.
 */
public class Recording {
    private Long id;

    private String filename;

    private String nickname;

    private String username;

    private Date date;

    private Integer type;

    private Long duration;

    private Long modifydate;

    private Long size;

    private int status;

    private int uploadtype;

    public Recording() {
    }

    public Recording(Long id) {
        this.id = id;
    }

    public Recording(Long id, String filename, String nickname, String username, Date date, Integer type,
                     Long duration, Long modifydate, Long size, int status, int uploadtype) {
        this.id = id;
        this.filename = filename;
        this.nickname = nickname;
        this.username = username;
        this.date = date;
        this.type = type;
        this.duration = duration;
        this.modifydate = modifydate;
        this.size = size;
        this.status = status;
        this.uploadtype = uploadtype;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFilename() {
        return this.filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getType() {
        return this.type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getDuration() {
        return this.duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Long getModifydate() {
        return this.modifydate;
    }

    public void setModifydate(Long modifydate) {
        this.modifydate = modifydate;
    }

    public Long getSize() {
        return this.size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUploadtype() {
        return this.uploadtype;
    }

    public void setUploadtype(int uploadtype) {
        this.uploadtype = uploadtype;
    }
}
