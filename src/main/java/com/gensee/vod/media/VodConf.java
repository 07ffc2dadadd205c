/*
 * Serializable holder of one recording's playback settings: server address, media parameters,
 * duration, HLS addresses, and lists of documents, multi-record entries, votes and annotations.
 * Setters store values as given, except setAnnos, which also hands each annotation to the page
 * whose time range contains it. Docs must therefore be set before annos, or no page receives any.
 * VodLogic reads docs, votes and CHECK_TIME_MS to pick what to show at a playback position, and
 * returns its page matches as the nested DPInfo. Equality and hashing rest on id alone.
 */
package com.gensee.vod.media;

import com.gensee.entity.VoteMsg;
import com.gensee.vodpdu.AbsAnno;
import com.gensee.vodpdu.Docment;
import com.gensee.vodpdu.PduDoc;
import com.gensee.vodpdu.PduPage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 点播回放配置信息
 * 
 */
public class VodConf implements Serializable {
    /**
     * Fixed serialization version; changing it stops earlier serialized instances from being read
     * back.
     */
    private static final long serialVersionUID = 1362383541871825691L;

    /**
     * Tolerance in milliseconds that VodLogic uses when comparing document start stamps and vote
     * stamps with a playback position.
     */
    public final static int CHECK_TIME_MS = 500;
    private String rootAddr;// 视频服务地址
    private String annofile;// 批注文件地址
    private byte ver;// 录制端版本
    private int audiocodec;// 音频编码
    private short videowidth;// 视频宽度
    private short videoheight;// 视频高度
    private boolean isNovideo;// 无视频

    private float kbps;// 文档切换码率
    private int storage;
    private String endTime;
    private String starTtime;
    private long duration;// 点播总时长
    private String id;
    private String name;
    private String hls;// HLS
    private String hlsAudio;// HLS-AUDIO

    private List<PduDoc> docs;
    private List<VodMultiRecord> multiRecords;
    private List<VoteMsg> voteMsgs;
    private List<AbsAnno> annos;

    /**
     * Sets ver and isNovideo explicitly to values equal to their Java defaults; every other field
     * also starts at its default, so all lists begin as null.
     */
    public VodConf() {
        ver = 0;
        isNovideo = false;
    }

    public String getAnnofile() {
        return annofile;
    }

    public String getRootAddr() {
        return rootAddr;
    }

    public void setRootAddr(String rootAddr) {
        this.rootAddr = rootAddr;
    }

    public void setAnnofile(String annofile) {
        this.annofile = annofile;
    }

    public byte getVer() {
        return ver;
    }

    public void setVer(byte ver) {
        this.ver = ver;
    }

    public int getAudiocodec() {
        return audiocodec;
    }

    public void setAudiocodec(int audiocodec) {
        this.audiocodec = audiocodec;
    }

    public short getVideowidth() {
        return videowidth;
    }

    public void setVideowidth(short videowidth) {
        this.videowidth = videowidth;
    }

    public short getVideoheight() {
        return videoheight;
    }

    public void setVideoheight(short videoheight) {
        this.videoheight = videoheight;
    }

    public boolean isNovideo() {
        return isNovideo;
    }

    public void setNovideo(boolean isNovideo) {
        this.isNovideo = isNovideo;
    }

    public float getKbps() {
        return kbps;
    }

    public void setKbps(float kbps) {
        this.kbps = kbps;
    }

    public int getStorage() {
        return storage;
    }

    public void setStorage(int storage) {
        this.storage = storage;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStarTtime() {
        return starTtime;
    }

    public void setStarTtime(String starTtime) {
        this.starTtime = starTtime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, so callers read and change the same instance the config
     * holds.
     */
    public List<PduDoc> getDocs() {
        return docs;
    }

    /**
     * 获取文档
     */
    public List<Docment> getDocment() {
        // Wraps each PduDoc in a new Docment in the same order; returns null rather than an empty
        // list when docs are null or empty.
        if (null == docs || docs.size() <= 0) {
            return null;
        }

        List<Docment> list = new ArrayList<Docment>();
        for (PduDoc pd : docs) {
            list.add(new Docment(pd));
        }

        return list;
    }

    public void setDocs(List<PduDoc> docs) {
        this.docs = docs;
    }

    public List<VodMultiRecord> getMultiRecords() {
        return multiRecords;
    }

    public void setMultiRecords(List<VodMultiRecord> multiRecords) {
        this.multiRecords = multiRecords;
    }

    public List<VoteMsg> getVoteMsgs() {
        return voteMsgs;
    }

    public void setVoteMsgs(List<VoteMsg> voteMsgs) {
        this.voteMsgs = voteMsgs;
    }

    public List<AbsAnno> getAnnos() {
        return annos;
    }

    /**
     * 设置批注
     */
    public void setAnnos(List<AbsAnno> annos) {
        // Stores the list, then spreads it over the pages of the docs currently set; docs set
        // afterwards receive nothing from this call.
        this.annos = annos;
        distributionAnno(annos);
    }

    /**
     * 分发批注
     */
    private void distributionAnno(List<AbsAnno> annos) {
        // Without docs nothing is spread, and pages keep whatever annos they already had.
        if (docs == null) {
            return;
        }
        for (PduDoc doc : docs) {
            if (doc == null || doc.getPages() == null) {
                continue;
            }
            List<PduPage> pages = doc.getPages();
            for (PduPage p : pages) {
                if (p == null) {
                    continue;
                }
                long start = p.getStartTs();
                long stop = p.getStopTs();

                int size = annos.size();
                // Each page gets a fresh list that replaces any earlier one, so a second setAnnos
                // call redistributes from scratch; every page rescans the whole anno list.
                List<AbsAnno> vodPageAnnos = new ArrayList<AbsAnno>();
                for (int i = 0; i < size; i++) {
                    AbsAnno anno = annos.get(i);
                    if (anno == null) {
                        continue;
                    }
                    long ts = anno.getTimestamp();
                    // The range is half-open: for a page 0–5000 an anno at 5000 is left out and
                    // goes to a page starting at 5000, unlike the inclusive test in
                    // VodLogic.isCurrentPage.
                    if (ts < start || ts >= stop) {
                        continue;
                    }
                    vodPageAnnos.add(anno);
                }
                p.setVodAnnos(vodPageAnnos);
            }
        }
    }

    public String getHls() {
        return hls;
    }

    public void setHls(String hls) {
        this.hls = hls;
    }

    public String getHlsAudio() {
        return hlsAudio;
    }

    public void setHlsAudio(String hlsAudio) {
        this.hlsAudio = hlsAudio;
    }

    @Override
    public String toString() {
        // Prints docs and multiRecords, but leaves out voteMsgs and annos.
        return "VodConf [rootAddr = " + rootAddr + " annofile=" + annofile + ", ver=" + ver + ", audiocodec=" + audiocodec + ", videowidth=" + videowidth + ", videoheight=" + videoheight + ", isNovideo=" + isNovideo + ", kbps=" + kbps + ", storage=" + storage + ", endTime=" + endTime + ", starTtime="
                + starTtime + ", duration=" + duration + ", id=" + id + ", name=" + name + ", hls=" + hls + ", hlsAudio=" + hlsAudio + ", docs=" + docs + ", multiRecords=" + multiRecords + "]";
    }

    @Override
    public int hashCode() {
        // Uses only id, in step with equals; a null id hashes to 31 (31 * 1 + 0).
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Configs are equal when their ids are equal or both null, whatever their other fields
        // hold; because getClass is compared, an instance of a subclass is never equal to a plain
        // VodConf.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        VodConf other = (VodConf) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    /**
     * Result of VodLogic.getPage: the matched document's name and the page covering the position.
     * Unlike the outer class it is not Serializable.
     */
    public static class DPInfo {
        private String docName;
        private PduPage page;

        public DPInfo() {

        }
        public DPInfo(String docName, PduPage page) {
            this.docName = docName;
            this.page = page;
        }

        public String getDocName() {
            return docName;
        }

        public void setDocName(String docName) {
            this.docName = docName;
        }

        public PduPage getPage() {
            return page;
        }

        public void setPage(PduPage page) {
            this.page = page;
        }

        @Override
        public String toString() {
            return "DPInfo [docName=" + docName + ", page=" + page + "]";
        }

    }
}
