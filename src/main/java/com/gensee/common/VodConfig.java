/*
 * Process-wide holder for playback state: the access response, the login parameters and a list of
 * VodConf objects. The list holds at most one entry, since each add empties it first; clearVod
 * drops the list and the next add builds a new one.
 */
package com.gensee.common;

import com.gensee.entity.AccVodResEntity;
import com.gensee.entity.VodParam;
import com.gensee.vod.media.VodConf;

import java.util.ArrayList;
import java.util.List;

public class VodConfig {

	private VodConfig() {

	}

	private static VodConfig ins;

	public static VodConfig getIns() {
		if (ins == null) {
			ins = new VodConfig();
		}
		return ins;
	}

	private AccVodResEntity accVodResEntity;

	public AccVodResEntity getAccVodResEntity() {
		return accVodResEntity;
	}

	public void setAccVodResEntity(AccVodResEntity accVodResEntity) {
		this.accVodResEntity = accVodResEntity;
	}

	private VodParam loginVodEntity;

	public VodParam getLoginVodEntity() {
		return loginVodEntity;
	}

	public void setLoginVodEntity(VodParam loginVodEntity) {
		this.loginVodEntity = loginVodEntity;
	}

	private List<VodConf> vodConfs;

	/**
	 * Returns false and leaves the stored conf unchanged on null; otherwise the earlier conf is
	 * replaced, so adding A then B leaves only B.
	 */
	public synchronized boolean addVodConf(VodConf vodConf) {
		if (vodConf == null) {
			return false;
		}

		if (vodConfs == null) {
			vodConfs = new ArrayList<VodConf>(1);
		}
		synchronized (vodConfs) {
			vodConfs.clear();
			return vodConfs.add(vodConf);
		}
	}

	/**
	 * Returns the single stored conf whatever id is given, or null when none has been added or
	 * after clearVod.
	 */
	public synchronized VodConf getVodConf(String id) {
		if (vodConfs != null && vodConfs.size() > 0) {
			synchronized (vodConfs) {
				return vodConfs.get(0);
			}
		}

		return null;
	}

	public void clear() {
	}

	public synchronized void clearVod() {
		if (vodConfs != null) {
			synchronized (vodConfs) {
				vodConfs.clear();
				vodConfs = null;
			}
		}
	}
}
