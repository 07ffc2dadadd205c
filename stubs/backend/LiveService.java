package backend;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the video-class SDK's live-class server: part of the backend stand-in (see BackendServer).
 */
class LiveService {

	static void register(HttpServer server, BackendServer backend) {
	}
}
