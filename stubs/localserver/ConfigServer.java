/*
 * Stand-in for the app's configuration server, which cannot be had here. It serves the key=value files kept in
 * stubs/localserver/config/ on http://127.0.0.1:8901/ (the address of the config_link*, config_link2/3 and
 * ads_config_link resources). A test may serve other text under a name with serve(); it never serves
 * shouldShowAds=NO.
 */
package localserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigServer {
	public static final int PORT = 8901;
	private static final Path FILES = Paths.get("stubs", "localserver", "config");
	// Kept in the system properties so that every Robolectric sandbox of the JVM shares one server and its state.
	@SuppressWarnings("unchecked")
	private static final Map<String, String> served = (Map<String, String>) System.getProperties()
			.computeIfAbsent("localserver.ConfigServer.served", k -> new ConcurrentHashMap<String, String>());

	public static synchronized void start() throws IOException {
		if (System.getProperties().get("localserver.ConfigServer") != null) return;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring(1);
			served.put("?last", exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery());
			String body = name.startsWith("?") ? null : served.get(name);
			if (body == null && !name.isEmpty() && !name.contains("/") && Files.isRegularFile(FILES.resolve(name)))
				body = new String(Files.readAllBytes(FILES.resolve(name)), StandardCharsets.UTF_8);
			byte[] out = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(body == null ? 404 : 200, out.length);
			try (OutputStream o = exchange.getResponseBody()) { o.write(out); }
		});
		server.start();
		System.getProperties().put("localserver.ConfigServer", server);
	}

	/** Query string of the last request, e.g. the ads configuration's device_type/app_bundle/country_code/tablet. */
	public static String lastQuery() {
		return served.getOrDefault("?last", "");
	}

	/** Serves body under name instead of the file of that name; null goes back to the file (or 404). */
	public static void serve(String name, String body) {
		if (body != null && body.contains("shouldShowAds=NO"))
			throw new IllegalArgumentException("the configuration server never serves shouldShowAds=NO");
		if (body == null) served.remove(name); else served.put(name, body);
	}

	public static synchronized void stop() {
		Object server = System.getProperties().remove("localserver.ConfigServer");
		if (server != null) ((HttpServer) server).stop(0);
	}
}
