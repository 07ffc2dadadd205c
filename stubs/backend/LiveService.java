package backend;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the video-class SDK's live-class server: part of the backend stand-in (see BackendServer).
 * One sample live class (NUMBER, WATCHWORD, WEBCAST_ID); its document is the sample lesson's page images
 * stubs/backend/vod/doc/pageN.png (doc 1, page N). Another number, webcast id or session gets the failure
 * answer listed:
 * <ul>
 * <li>POST /webcast/site/accessInfo (number): JSON result "1" with webcastId, subject, ipad "true"; "0"
 * (ReceiveCast.initWithGensee sends its siteId argument as this number and its liveId as the watch word)</li>
 * <li>POST /webcast/site/loginInfo (webcastId, watchword, nickName): JSON result "1" with siteId, userId, the ALB
 * server (ablServer, mainIDC.port) and the IDC ping list (array); "0" unknown class, "4" wrong watch word</li>
 * <li>GET /ping, /albcmd/ping (confid): XML PingResult result "succeeded" with connectsvr (host:port); "failed"
 * reason "2"</li>
 * <li>GET /httpstreamcmd/open/{webcastId} (userid, username): JSON result "0", sessionid, streamurl, audioonlyurl
 * (the media decoder's part, not served)</li>
 * <li>GET /httpstreamcmd/play|keepalive/{webcastId} (sessionid, lasttimestamp): URL-encoded JSON timestamp,
 * lasttimestamp and data, a JSON array text of {type: module name, content: module xml} of the class messages
 * this session has not had yet; "expire()" for an unknown session</li>
 * <li>GET /httpstreamcmd/send/{webcastId} (sessionid, data: a module xml): kept as a class message, each ems
 * item signed with the sender; a vote submission is not handed back to its own session; GET
 * /httpstreamcmd/close/{webcastId} (sessionid) ends the session</li>
 * <li>GET /live/{webcastId}/{docId}_{pageId}.png: the page images</li>
 * </ul>
 * The class messages start with the document's pages and the teacher's fetchPage of page 1.
 */
class LiveService {
	static final String NUMBER = "70415626";
	static final String WATCHWORD = "666666";
	static final String WEBCAST_ID = "5f2d8c1a7e9b4c03a6d1e8f0b2c47d55";
	static final String SUBJECT = "会计基础直播答疑";
	private static final Pattern MODULE = Pattern.compile("<module\\s+name=\"([^\"]*)\"");

	static void register(HttpServer server, BackendServer backend) {
		// class messages {module, xml, sender's sessionid}, a message's timestamp is its position + 1;
		// sessionid -> {userid, username, messages delivered}
		List<String[]> messages = new ArrayList<>();
		Map<String, String[]> sessions = new HashMap<>();
		int[] users = {0};
		StringBuilder pages = new StringBuilder("<module name=\"document\">");
		try {
			for (int n = 1; new File(VodService.DIR, "doc/page" + n + ".png").isFile(); n++) {
				ByteBuffer png = ByteBuffer.wrap(Files.readAllBytes(new File(VodService.DIR, "doc/page" + n + ".png").toPath()));
				pages.append("<page width=\"" + png.getInt(16) + "\" height=\"" + png.getInt(20) + "\" hls=\"1_" + n
						+ ".png\" starttimestamp=\"0\"/>");
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		messages.add(new String[] {"document", pages + "</module>", null});
		messages.add(new String[] {"ems", "<module name=\"ems\"><ems type=\"fetchPage\" docId=\"1\" pageId=\"1\" senderid=\"1\"/></module>", null});
		server.createContext("/webcast/site/accessInfo", ex -> reply(ex, NUMBER.equals(params(ex).get("number"))
				? json("result", "1", "webcastId", WEBCAST_ID, "subject", SUBJECT, "login", "0", "watchword", "1",
						"ipad", "true", "startTime", 0L)
				: json("result", "0")));
		server.createContext("/webcast/site/loginInfo", ex -> {
			Map<String, String> p = params(ex);
			String host = ex.getLocalAddress().getHostString(), port = String.valueOf(ex.getLocalAddress().getPort());
			if (!WEBCAST_ID.equals(p.get("webcastId")) || !WATCHWORD.equals(p.get("watchword"))) {
				reply(ex, json("result", WEBCAST_ID.equals(p.get("webcastId")) ? "4" : "0"));
				return;
			}
			long userId;
			synchronized (sessions) {
				userId = 1000000 + ++users[0];
			}
			reply(ex, json("result", "1", "siteId", Long.valueOf(VodService.SITE_ID), "userId", userId, "webcastId",
					WEBCAST_ID, "webcastSubject", SUBJECT, "servicetype", "webcast", "nickName", p.getOrDefault("nickName", ""),
					"joinType", "0", "mainIdcCode", "IDC1", "ablServer", "tcp://" + host + ":" + port, "mainIDC",
					json("port", port), "array", List.of(json("code", "IDC1", "pingUrl", "http://" + host + ":" + port + "/ping"))));
		});
		for (String alb : new String[] {"/ping", "/albcmd/ping"}) {
			server.createContext(alb, ex -> reply(ex, WEBCAST_ID.equals(params(ex).get("confid"))
					? "<PingResult result=\"succeeded\" reason=\"\" connectsvr=\"" + ex.getLocalAddress().getHostString() + ":"
							+ ex.getLocalAddress().getPort() + "\" topsvr=\"top1\"/>"
					: "<PingResult result=\"failed\" reason=\"2\"/>"));
		}
		server.createContext("/httpstreamcmd/", ex -> {
			Map<String, String> p = params(ex);
			String[] path = ex.getRequestURI().getPath().split("/");
			String cmd = path.length < 4 ? "" : path[2], sessionId = p.getOrDefault("sessionid", "");
			if (path.length < 4 || !WEBCAST_ID.equals(path[3])) {
				reply(ex, "open".equals(cmd) ? json("result", "1") : "expire()");
				return;
			}
			synchronized (sessions) {
				String[] s = sessions.get(sessionId);
				if ("open".equals(cmd)) {
					sessionId = "L" + Long.toHexString(System.nanoTime());
					sessions.put(sessionId, new String[] {p.get("userid"), p.getOrDefault("username", ""), "0"});
					String live = "/live/" + WEBCAST_ID + "/record";
					reply(ex, json("result", "0", "sessionid", sessionId, "streamurl", live + ".m3u8", "audioonlyurl", live + "-audio.m3u8"));
				} else if (s == null) {
					reply(ex, "expire()");
				} else if ("send".equals(cmd)) {
					String data = p.getOrDefault("data", "");
					Matcher m = MODULE.matcher(data);
					boolean ok = m.find();
					if (ok) {
						messages.add(new String[] {m.group(1), data.replace("<ems ", "<ems sender=\"" + attr(s[1])
								+ "\" senderid=\"" + attr(s[0]) + "\" "), sessionId});
					}
					reply(ex, ok ? "1" : "0");
				} else if ("close".equals(cmd)) {
					sessions.remove(sessionId);
					reply(ex, "1");
				} else {
					int from = Math.max(Integer.parseInt(s[2]), number(p.get("lasttimestamp")));
					List<Object> data = new ArrayList<>();
					for (String[] msg : messages.subList(Math.min(from, messages.size()), messages.size())) {
						if (!("vote".equals(msg[0]) && sessionId.equals(msg[2]))) {
							data.add(json("type", msg[0], "content", msg[1]));
						}
					}
					s[2] = String.valueOf(messages.size());
					reply(ex, URLEncoder.encode(BackendServer.toJson(json("timestamp", String.valueOf(System.currentTimeMillis()),
							"lasttimestamp", s[2], "data", data.isEmpty() ? "" : BackendServer.toJson(data))), UTF_8));
				}
			}
		});
		server.createContext("/live/", ex -> {
			Matcher m = Pattern.compile("/live/(\\w+)/1_(\\d+)\\.png").matcher(ex.getRequestURI().getPath());
			File file = m.matches() && WEBCAST_ID.equals(m.group(1)) ? new File(VodService.DIR, "doc/page" + m.group(2) + ".png") : null;
			if (file == null || !file.isFile()) {
				send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
			} else {
				send(ex, 200, "image/png", Files.readAllBytes(file.toPath()));
			}
		});
	}

	private static int number(String s) {
		try {
			return Math.max(0, Integer.parseInt(s));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String attr(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	private static Map<String, Object> json(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			m.put((String) keyValues[i], keyValues[i + 1]);
		}
		return m;
	}

	/** Query and form body parameters (UTF-8). */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		for (String kv : ((query == null ? "" : query) + "&" + new String(ex.getRequestBody().readAllBytes(), UTF_8)).split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				p.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), UTF_8));
			}
		}
		return p;
	}

	private static void reply(HttpExchange ex, Object body) throws IOException {
		String s = body instanceof Map ? BackendServer.toJson(body) : (String) body;
		send(ex, 200, (body instanceof Map ? "application/json" : s.startsWith("<") ? "text/xml" : "text/plain") + "; charset=utf-8",
				s.getBytes(UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
