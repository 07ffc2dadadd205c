/*
 * Tests SyncDownLoader on a file from the local backend and on one served without Content-Length
 * by a throwaway HttpServer. download starts a loader for a URL and waits up to 10 s for
 * onFileLoad. It records each progress callback as the percent when called on the main thread, -2
 * when called elsewhere, and -1 for an error. The checks require progress rising from below 100 to
 * 100, all on the main thread with no errors, a local file of the reported size, and a second
 * download of the same file to report it loaded.
 */
package com.velrato.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;
import com.velrato.sku.kj.app.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SyncDownLoaderTest {

	/** The loaded file, or null; progress gets each percent, -1 for an error, -2 for a call off the main thread. */
	private static DownloadFile download(String url, List<Integer> progress) {
		DownloadFile file = new DownloadFile();
		file.setFilePath(url);
		final DownloadFile[] loaded = new DownloadFile[1];
		// The loader starts from its constructor alone; nothing else is called on it.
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
				progress.add(Looper.myLooper() == Looper.getMainLooper() ? percent : -2);
			}
		});
		// The result of runUntil is ignored, so a timeout shows up as a null return.
		AppHost.runUntil(() -> loaded[0] != null, 10000);
		return loaded[0];
	}

	@Test
	public void downloadsTheFileWithProgressTo100() throws Exception {
		// The file name carries the backend's latest version code.
		String url = "http://127.0.0.1:17097/apk/PortalMobile-" + AppHost.backend().latestVersionCode + ".apk";
		final List<Integer> progress = new CopyOnWriteArrayList<>();
		DownloadFile loaded = download(url, progress);
		assertNotNull(loaded);
		// More than two values, the first between 0 and 99, show that progress came in steps and
		// not as a single jump to 100.
		assertTrue(progress.size() > 2 && progress.get(0) >= 0 && progress.get(0) < 100);
		assertEquals(100, (int) progress.get(progress.size() - 1));
		// No -1 or -2 in the list, so there was no error and no progress reported off the main
		// thread.
		assertTrue(progress.stream().allMatch(p -> p >= 0 && p <= 100));
		File local = new File(loaded.getLocalFilePath());
		assertTrue(local.getName().endsWith(".apk"));
		// The reported size must equal the number of bytes written to disk.
		assertEquals(loaded.getFileSize(), local.length());
		assertTrue(new String(Files.readAllBytes(local.toPath()), "UTF-8").startsWith("PortalMobile stand-in package, versionCode "));
		// the same file again: already there, and still reported as loaded
		assertNotNull(download(url, progress));
	}

	@Test
	public void downloadsWithoutLengthOrExtension() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0); // chunked: no Content-Length
			try (OutputStream out = ex.getResponseBody()) {
				out.write(new byte[12000]);
			}
		});
		server.start();
		try {
			final List<Integer> progress = new CopyOnWriteArrayList<>();
			// The path /notes has no extension, yet all 12000 zero bytes must still land in the
			// local file.
			DownloadFile loaded = download("http://127.0.0.1:" + server.getAddress().getPort() + "/notes", progress);
			assertNotNull(loaded);
			assertEquals(12000, new File(loaded.getLocalFilePath()).length());
			// With no total length known, every reported value must still stay within 0 to 100.
			assertTrue(progress.stream().allMatch(p -> p >= 0 && p <= 100));
		} finally {
			server.stop(0);
		}
	}
}
