/*
 * Process-wide static fields that any class can read or overwrite; none is initialized here, so
 * each starts null until assigned.
 */
package com.velrato.sku.kj.model.dao;

import com.gensee.vod.GSMediaPlayer;
import com.gensee.vodpdu.DocPage;

import java.util.List;
import java.util.Map;

public class AppDataSource {
	public static GSMediaPlayer selectedPlayer;
	public static Map<String,List<DocPage>> docCatalogMap;
	public static String userLiveNickname;
	public static String selectReplayWebCastId;
}
