package backend;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the video-class SDK's VOD server: part of the backend stand-in (see BackendServer).
 */
class VodService {

	static void register(HttpServer server, BackendServer backend) {
	}
}
