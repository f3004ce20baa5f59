/*
 * Plain data holder for one call-log row: the caller's name, number and label, when the call
 * happened, its duration and the call log id. Every field has a getter and a setter, and nothing
 * is checked or converted.
 */
package com.lw.win10dialer.model;

import java.util.Date;

public class CallRecord {
    String name;
    String number;
    String label;
    Date date;
    /**
     * Duration is kept as ready-made text, not as a number.
     */
    String duration;
    /**
     * Kept as a string, the same form that DialerUtils.deleteCallLogEntry takes when it matches a
     * row's _ID.
     */
    String callId;

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
