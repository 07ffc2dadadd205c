/*
 * Data record for one timed event read from a recording: a time stamp, a type code, and fields
 * that only some types fill, namely page step and speedup, content width and height, video type,
 * page and document. The two instance initializer blocks run before any constructor body and give
 * step, speedup and the content size values that match Java defaults. Equality and hashing rest on
 * timestamp alone, so the type and the other fields play no part in them.
 */
package com.gensee.vod.media;

/**
 * 从视频里面解析出来的一种序列帧事件
 * 
 */
public class VodEvent {
    private long timestamp;
    private String type;// 类型：Z/Z05/BB/A
    private long totaltimestamp;// 视频总时间戳,多录制端情况下属性有效

    /**
     * 页面变化
     */
    {
        // type 对应ZA
        // 其他情况：变化了多少页，正数后退了多少页，负数前进了多少页
        this.step = 0;
        // 翻页后旧页面是否在10s内展示
        this.speedup = false;
    }

    /**
     * Declared after the initializer that assigns it; Java allows an assignment, though not a
     * read, before the declaration.
     */
    private int step;
    private boolean speedup;

    /**
     * 宽高变化
     */
    {
        // type 对应宽高变化
        this.contentWidth = 0;
        // type宽高变化
        this.contentHeight = 0;
    }

    /**
     * Stored as shorts, so widths and heights above 32767 cannot be held.
     */
    private short contentWidth;
    private short contentHeight;
    private String videotype;

    private int page;
    private String doc;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTotaltimestamp() {
        return totaltimestamp;
    }

    public void setTotaltimestamp(long totaltimestamp) {
        this.totaltimestamp = totaltimestamp;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public boolean isSpeedup() {
        return speedup;
    }

    public void setSpeedup(boolean speedup) {
        this.speedup = speedup;
    }

    public short getContentWidth() {
        return contentWidth;
    }

    public void setContentWidth(short contentWidth) {
        this.contentWidth = contentWidth;
    }

    public short getContentHeight() {
        return contentHeight;
    }

    public void setContentHeight(short contentHeight) {
        this.contentHeight = contentHeight;
    }

    public String getVideotype() {
        return videotype;
    }

    public void setVideotype(String videotype) {
        this.videotype = videotype;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getDoc() {
        return doc;
    }

    public void setDoc(String doc) {
        this.doc = doc;
    }

    @Override
    public String toString() {
        return "VodEvent [timestamp=" + timestamp + ", type=" + type + ", totaltimestamp=" + totaltimestamp + ", step=" + step + ", speedup=" + speedup + ", contentWidth=" + contentWidth + ", contentHeight=" + contentHeight + ", videotype=" + videotype + ", page=" + page + ", doc="
                + doc + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit timestamp into an int the same way Long.hashCode does, then adds 31; a
        // timestamp of 5 gives 36.
        result = prime * result + (int) (timestamp ^ (timestamp >>> 32));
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
        VodEvent other = (VodEvent) obj;
        // Events of different types at the same timestamp compare equal, so a hash set or
        // List.indexOf treats them as one event.
        if (timestamp != other.timestamp)
            return false;
        return true;
    }
}
