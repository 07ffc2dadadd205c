/*
 * Data record for one entry of VodConf's multiRecords list: its start and stop stamps, duration, a
 * flag for video, file size, a media string, and its lists of VodEvent and VodVideoKey objects.
 * Setters and getters store and return values as given, including the list references themselves.
 * Equality and hashing rest on starttimestamp alone, so entries that start at the same moment
 * count as the same record.
 */
package com.gensee.vod.media;

import java.util.List;

public class VodMultiRecord {

    private long duration;
    private long stoptimestamp;
    private long starttimestamp;
    private boolean isHaveVideo;
    /**
     * Held as an int, so sizes above Integer.MAX_VALUE cannot be stored.
     */
    private int filesize;

    private String multimedia;

    private List<VodEvent> events;
    private List<VodVideoKey> keys;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getStoptimestamp() {
        return stoptimestamp;
    }

    public void setStoptimestamp(long stoptimestamp) {
        this.stoptimestamp = stoptimestamp;
    }

    public long getStarttimestamp() {
        return starttimestamp;
    }

    public void setStarttimestamp(long starttimestamp) {
        this.starttimestamp = starttimestamp;
    }

    public boolean isHaveVideo() {
        return isHaveVideo;
    }

    public void setHaveVideo(boolean isHaveVideo) {
        this.isHaveVideo = isHaveVideo;
    }

    public int getFilesize() {
        return filesize;
    }

    public void setFilesize(int filesize) {
        this.filesize = filesize;
    }

    public String getMultimedia() {
        return multimedia;
    }

    public void setMultimedia(String multimedia) {
        this.multimedia = multimedia;
    }

    /**
     * Returns the stored list itself; it is null until setEvents is called.
     */
    public List<VodEvent> getEvents() {
        return events;
    }

    public void setEvents(List<VodEvent> events) {
        this.events = events;
    }

    public List<VodVideoKey> getKeys() {
        return keys;
    }

    public void setKeys(List<VodVideoKey> keys) {
        this.keys = keys;
    }

    @Override
    public String toString() {
        // Prints the full events and keys lists, so the text grows with the number of entries.
        return "VodMultiRecord [duration=" + duration + ", stoptimestamp=" + stoptimestamp + ", starttimestamp=" + starttimestamp + ", isHaveVideo=" + isHaveVideo + ", filesize=" + filesize + ", multimedia=" + multimedia + ", events=" + events + ", keys=" + keys + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Same folding as Long.hashCode applied to starttimestamp, plus 31; a start of 0 gives 31.
        result = prime * result + (int) (starttimestamp ^ (starttimestamp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        VodMultiRecord other = (VodMultiRecord) obj;
        if (starttimestamp != other.starttimestamp)
            return false;
        return true;
    }

}
