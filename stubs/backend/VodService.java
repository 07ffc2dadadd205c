package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the video-class SDK's VOD server: part of the backend stand-in (see BackendServer).
 * Every catalog video plays the one sample lesson in stubs/backend/vod (record, annotations, page
 * images, QA/chat history):
 * <ul>
 * <li>POST /webcast/site/loginVod (vodId, password, loginName, nickName): JSON, result "1" with
 * vodId, xmlUrl, userId, siteId, tid, nickName, connectSvr, albPort; "0" unknown vodId, "4" wrong
 * password</li>
 * <li>GET /vod/{vodId}/record.xml, anno.xml, doc/pageN.png: the sample lesson</li>
 * <li>POST /clientapi/apichannel: qaHistory (QA and chat modules) or chatHistory (chat module)</li>
 * <li>POST /xmlapi/apichannel: submitVote, ok when the lesson has that vote</li>
 * <li>GET /license: the licence server, which refuses every request ("0"; the SDK takes it as
 * the session id and only logs its keep-alive answers, so playback goes on)</li>
 * </ul>
 * PASSWORD is the app's VOD password setting. The record's HLS stream (hls/record.m3u8) is the media
 * decoder's part and is not served here.
 */
class VodService {
	static final String PASSWORD = "888888";
	static final String SITE_ID = "10000";
	static final File DIR = new File(BackendServer.DIR, "vod");
	private static final Pattern CONFID = Pattern.compile("confid=\"([^\"]*)\"");
	private static final Pattern VOTE_ID = Pattern.compile("<submitVote id=\"([^\"]*)\"");

	static void register(HttpServer server, BackendServer backend) {
		AtomicInteger tids = new AtomicInteger();

		server.createContext("/webcast/site/loginVod", ex -> {
			Map<String, String> p = form(read(ex));
			String vodId = p.get("vodId");
			String json;
			if (!known(backend, vodId)) {
				json = "{\"result\":\"0\"}";
			} else if (!PASSWORD.equals(p.get("password"))) {
				json = "{\"result\":\"4\"}";
			} else {
				int tid = tids.incrementAndGet();
				String name = p.getOrDefault("loginName", "");
				InetSocketAddress local = ex.getLocalAddress();
				String host = local.getHostString();
				json = "{\"result\":\"1\",\"vodId\":\"" + vodId + "\",\"xmlUrl\":\"http://" + host + ":"
						+ local.getPort() + "/vod/" + vodId + "/record.xml\",\"userId\":\""
						+ (name.matches("\\d+") ? name : String.valueOf(1000000 + tid)) + "\",\"siteId\":\""
						+ SITE_ID + "\",\"tid\":\"" + tid + "\",\"nickName\":\""
						+ p.getOrDefault("nickName", "").replace("\\", "\\\\").replace("\"", "\\\"")
						+ "\",\"connectSvr\":\"" + host + "\",\"albPort\":\"" + local.getPort() + "\"}";
			}
			text(ex, 200, "application/json", json);
		});

		server.createContext("/vod/", ex -> {
			String[] path = ex.getRequestURI().getPath().split("/", 4);
			File file = path.length < 4 || path[3].contains("..") ? null : new File(DIR, path[3]);
			if (file == null || !known(backend, path[2]) || !file.isFile()) {
				text(ex, 404, "text/plain", "not found");
			} else if (file.getName().endsWith(".xml")) {
				text(ex, 200, "text/xml", read(path[3]).replace("${vodId}", path[2]));
			} else {
				send(ex, 200, "image/png", Files.readAllBytes(file.toPath()));
			}
		});

		server.createContext("/clientapi/apichannel", ex -> {
			String req = read(ex);
			String res = "<response><result>fail</result></response>";
			if (known(backend, attr(CONFID, req))) {
				String history = read("history.xml");
				if (req.contains("<chatHistory")) {
					Matcher m = Pattern.compile("<module name=\"ems\">.*?</module>", Pattern.DOTALL).matcher(history);
					history = m.find() ? m.group() : "";
				}
				res = "<response><result>ok</result>" + history + "</response>";
			}
			text(ex, 200, "text/xml", res);
		});

		server.createContext("/xmlapi/apichannel", ex -> {
			String req = read(ex);
			String voteId = attr(VOTE_ID, req);
			boolean ok = known(backend, attr(CONFID, req)) && voteId != null
					&& read("record.xml").contains("<command id=\"" + voteId + "\"");
			text(ex, 200, "text/xml", "<result>" + (ok ? "ok" : "fail") + "</result>");
		});

		server.createContext("/license", ex -> text(ex, 200, "text/plain", "0"));
	}

	private static boolean known(BackendServer backend, String videoId) {
		return videoId != null && backend.hasVideo(videoId);
	}

	private static String attr(Pattern p, String xml) {
		Matcher m = p.matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	private static String read(HttpExchange ex) throws IOException {
		return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** A sample lesson file as text */
	private static String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(DIR, name).toPath()), StandardCharsets.UTF_8);
	}

	private static void text(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, String> form(String s) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		for (String kv : s == null ? new String[0] : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				map.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
		return map;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
