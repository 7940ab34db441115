package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game's server, which is not rebuilt: an HTTP server on 127.0.0.1 and a free
 * port. A POST to /<first segment>/<method> answers the JSON set for that method by a test, else
 * the file answers/<method>.json, else 404; every request is kept for tests to read. A GET returns
 * the bytes of the file at that path under the answers folder. It computes nothing.
 */
public class GameServer implements HttpHandler {

	/** One request as the app sent it. */
	public static class Request {
		public final String method;
		public final String body;
		public final String sessionID;

		Request(String method, String body, String sessionID) {
			this.method = method;
			this.body = body;
			this.sessionID = sessionID;
		}
	}

	private final HttpServer http;
	private final File answers;
	private final Map<String, String> set = new ConcurrentHashMap<String, String>();
	private final List<Request> requests = new ArrayList<Request>();

	public GameServer(File answers) throws IOException {
		this.answers = answers;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this);
		http.start();
	}

	/** The value of the xrbridge.server setting that points the app here. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** Answers method (e.g. "authen/login") with json from now on. */
	public void answer(String method, String json) {
		set.put(method, json);
	}

	/** The requests sent to method, oldest first. */
	public List<Request> requests(String method) {
		List<Request> found = new ArrayList<Request>();
		synchronized (requests) {
			for (Request r : requests) {
				if (r.method.equals(method)) {
					found.add(r);
				}
			}
		}
		return found;
	}

	/** The body of the last request sent to method, or null. */
	public String last(String method) {
		List<Request> found = requests(method);
		return found.isEmpty() ? null : found.get(found.size() - 1).body;
	}

	/** Forgets the answers tests set and the requests kept. */
	public void reset() {
		set.clear();
		synchronized (requests) {
			requests.clear();
		}
	}

	public void stop() {
		http.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] out = null;
		String type = "application/json; charset=UTF-8";
		if ("GET".equals(ex.getRequestMethod())) {
			File f = new File(answers, path);
			if (f.isFile()) {
				out = Files.readAllBytes(f.toPath());
				type = "application/octet-stream";
			}
		} else {
			String method = path.replaceFirst("^/[^/]*/", "").replaceAll("/+$", "");
			String body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
			synchronized (requests) {
				requests.add(new Request(method, body, ex.getRequestHeaders().getFirst("sessionID")));
			}
			String json = set.get(method);
			File f = new File(answers, method + ".json");
			if (json == null && f.isFile()) {
				json = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			}
			if (json != null) {
				out = json.getBytes(StandardCharsets.UTF_8);
			}
		}
		if (out == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		}
		ex.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bytes.write(buf, 0, n);
		}
		return bytes.toByteArray();
	}
}
