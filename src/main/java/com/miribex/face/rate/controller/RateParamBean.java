/*
 * Plain holder of rate-prompt settings: three numeric values kept as long and four as String, each
 * with a setter and all but v2rate_max_times and v2rate_language with a getter. It neither parses
 * nor checks anything, so each getter returns whatever the caller last set.
 */
package com.miribex.face.rate.controller;

/**
 * Rate prompt parameters, as read from the remote config keys of the same names.
 */
public class RateParamBean {
    /**
     * Before their setters run, the long fields read 0 and the String fields null.
     */
    private long v2rate_rate;
    private String v2ask_switch;
    private long v2rate_user;
    private long v2rate_max_times;
    private String v2rate_show_time;
    private String v2rate_style_show;
    private String v2rate_language;

    public long getV2rate_rate() {
        return v2rate_rate;
    }

    public void setV2rate_rate(long v2rate_rate) {
        this.v2rate_rate = v2rate_rate;
    }

    public String getV2ask_switch() {
        return v2ask_switch;
    }

    public void setV2ask_switch(String v2ask_switch) {
        this.v2ask_switch = v2ask_switch;
    }

    public long getV2rate_user() {
        return v2rate_user;
    }

    public void setV2rate_user(long v2rate_user) {
        this.v2rate_user = v2rate_user;
    }

    public void setV2rate_max_times(long v2rate_max_times) {
        this.v2rate_max_times = v2rate_max_times;
    }

    public String getV2rate_show_time() {
        return v2rate_show_time;
    }

    public void setV2rate_show_time(String v2rate_show_time) {
        this.v2rate_show_time = v2rate_show_time;
    }

    public String getV2rate_style_show() {
        return v2rate_style_show;
    }

    public void setV2rate_style_show(String v2rate_style_show) {
        this.v2rate_style_show = v2rate_style_show;
    }

    public void setV2rate_language(String v2rate_language) {
        this.v2rate_language = v2rate_language;
    }
}
