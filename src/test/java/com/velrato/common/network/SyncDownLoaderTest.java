package com.velrato.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ProgressBar;

import com.velrato.sku.kj.app.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SyncDownLoaderTest {

	@Test
	public void downloadsTheFileWithProgressTo100() throws Exception {
		String url = "http://127.0.0.1:17097/apk/PortalMobile-" + AppHost.backend().latestVersionCode + ".apk";
		DownloadFile file = new DownloadFile();
		file.setFilePath(url);
		final List<Integer> progress = new CopyOnWriteArrayList<>();
		final DownloadFile[] loaded = new DownloadFile[1];
		new SyncDownLoader(RuntimeEnvironment.getApplication(), file, new SyncDownLoader.OnDownLoadListener() {
			@Override
			public void onFileLoad(DownloadFile f, ProgressBar progressBar) {
				loaded[0] = f;
			}

			@Override
			public void onFileError(DownloadFile f, ProgressBar progressBar, String error) {
				progress.add(-1);
			}

			@Override
			public void onProgress(DownloadFile f, ProgressBar progressBar, int percent) {
				progress.add(percent);
			}
		});
		assertTrue(AppHost.runUntil(() -> loaded[0] != null, 10000));
		assertTrue(progress.size() > 2 && progress.get(0) < 100);
		assertEquals(100, (int) progress.get(progress.size() - 1));
		File local = new File(loaded[0].getLocalFilePath());
		assertTrue(local.getName().endsWith(".apk"));
		assertEquals(loaded[0].getFileSize(), local.length());
		assertTrue(new String(Files.readAllBytes(local.toPath()), "UTF-8").startsWith("PortalMobile stand-in package, versionCode "));
	}
}
