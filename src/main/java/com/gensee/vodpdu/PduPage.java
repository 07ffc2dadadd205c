/*
 * Holds one document page: ids, image size, link, title, display time window and annotations.
 * Image bytes arrive through onContent and are kept as a byte array. getBitmap decodes them lazily
 * into a cached Bitmap, and both steps lock the page so a decode never pairs old and new data.
 * isPrepare reports whether bytes exist, and addAllAnno swaps the visible annotation list as a
 * whole.
 */
package com.gensee.vodpdu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gensee.utils.GenseeLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 文档的一页：图片地址、显示时间段、批注；图片下载后保存在内存，显示时解码。
 */
public class PduPage {
	private long docId;
	private long pageId;
	private int imgWidth;
	private int imgHeight;
	private String linkUrl;
	private String titleText;
	private boolean speedUp;
	private int aniStep;
	private long startTs;
	private long stopTs;
	/** 本页的全部批注 */
	private List<AbsAnno> vodAnnos;
	/** 当前要显示的批注 */
	private List<AbsAnno> showAnnos;

	/**
	 * Volatile so isPrepare can read it without taking the lock.
	 */
	private volatile byte[] content;
	/**
	 * Guarded by this page's lock and cleared whenever new content arrives.
	 */
	private Bitmap bitmap;

	public long getDocId() {
		return docId;
	}

	public void setDocId(long docId) {
		this.docId = docId;
	}

	public long getPageId() {
		return pageId;
	}

	public void setPageId(long pageId) {
		this.pageId = pageId;
	}

	public int getImgWidth() {
		return imgWidth;
	}

	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
	}

	public int getImgHeight() {
		return imgHeight;
	}

	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getTitleText() {
		return titleText;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	/** 页名：{docId}_{pageId} */
	public String getPageName() {
		// E.g. docId 12 and pageId 3 give "12_3".
		return docId + "_" + pageId;
	}

	public void setSpeedUp(boolean speedUp) {
		this.speedUp = speedUp;
	}

	public void setAniStep(int aniStep) {
		this.aniStep = aniStep;
	}

	public long getStartTs() {
		return startTs;
	}

	public void setStartTs(long startTs) {
		this.startTs = startTs;
	}

	public long getStopTs() {
		return stopTs;
	}

	public void setStopTs(long stopTs) {
		this.stopTs = stopTs;
	}

	public List<AbsAnno> getVodAnnos() {
		return vodAnnos;
	}

	public void setVodAnnos(List<AbsAnno> vodAnnos) {
		this.vodAnnos = vodAnnos;
	}

	/** 替换当前显示的批注，null 为清空 */
	public void addAllAnno(List<AbsAnno> annos) {
		// The list is kept by reference, not copied, so later changes the caller makes to it show
		// up on the next draw.
		showAnnos = annos;
	}

	public List<AbsAnno> getShowAnnos() {
		return showAnnos;
	}

	public int showAnnoSize() {
		// The field is read once so that a concurrent addAllAnno between the null check and size()
		// cannot cause a NullPointerException.
		List<AbsAnno> annos = showAnnos;
		return null == annos ? 0 : annos.size();
	}

	/** 图片已下载 */
	public boolean isPrepare() {
		return null != content;
	}

	/**
	 * 读入页面图片；cacheOnly 为 true（页面未在显示）时只保存数据，到 getBitmap 时再解码。
	 * 读取失败时页面仍未准备好，可以再次下载。
	 */
	public void onContent(InputStream is, boolean cacheOnly) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			int len;
			// Stops on -1 and also on a 0 return; this method does not close the stream.
			while ((len = is.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			GenseeLog.e("PduPage", e);
			// Returning before storing leaves the old content and bitmap in place, so a failed
			// read keeps any image loaded earlier.
			return;
		}
		// Storing the new bytes and dropping the old bitmap under one lock keeps getBitmap from
		// returning a bitmap decoded from the previous bytes.
		synchronized (this) {
			content = out.toByteArray();
			bitmap = null;
		}
		if (!cacheOnly) {
			// A page that is on screen is decoded at once instead of at its next draw.
			getBitmap();
		}
	}

	public static void onPageContent(InputStream is, PduPage page, boolean cacheOnly) {
		page.onContent(is, cacheOnly);
	}

	public synchronized Bitmap getBitmap() {
		if (null == bitmap && null != content) {
			// decodeByteArray returns null for undecodable data, which leaves bitmap null so every
			// later call tries the decode again.
			bitmap = BitmapFactory.decodeByteArray(content, 0, content.length);
		}
		return bitmap;
	}

	@Override
	public String toString() {
		return "PduPage [docId=" + docId + ", pageId=" + pageId + ", title=" + titleText + ", linkUrl=" + linkUrl
				+ ", startTs=" + startTs + ", stopTs=" + stopTs + ", speedUp=" + speedUp + ", aniStep=" + aniStep
				+ ", prepared=" + isPrepare() + "]";
	}
}
