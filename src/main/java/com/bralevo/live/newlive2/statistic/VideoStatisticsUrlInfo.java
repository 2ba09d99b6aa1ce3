package com.bralevo.live.newlive2.statistic;

/**
 * Where and how often video playback statistics are reported.
 */
public class VideoStatisticsUrlInfo {

    private String url;
    private int period;
    private boolean live2Table;

    /**
     * @param url        the reporting URL
     * @param period     the reporting period, in seconds
     * @param live2Table true when the table is a Live2 one
     */
    public synchronized void setVideoStatisticsUrl(String url, int period, boolean live2Table) {
        this.url = url;
        this.period = period;
        this.live2Table = live2Table;
    }
}
