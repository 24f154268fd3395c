/*
 * Stand-in for the online text-to-speech sound service, which cannot be had here. On https://127.0.0.1:8903/
 * (the address of the voice_link* resources; the app opens those links as HttpsURLConnection) it answers any path
 * whose query holds the text (q= or text=) with a short WAV tone whose length follows the text. Its certificate is
 * the self-signed one in sound-server.p12; start() makes this JVM's HTTPS connections trust it, as a device would
 * trust the real service.
 */
package localserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class SoundServer {
	public static final int PORT = 8903;
	private static final int RATE = 8000;
	// Number of sounds served, so a test can tell a download from a cache hit. It and the server are kept in the
	// system properties so that every Robolectric sandbox of the JVM shares them.
	private static final AtomicInteger served = (AtomicInteger) System.getProperties()
			.computeIfAbsent("localserver.SoundServer.served", k -> new AtomicInteger());

	public static synchronized void start() throws Exception {
		if (System.getProperties().get("localserver.SoundServer") != null) return;
		char[] pass = "localsound".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/localserver/sound-server.p12")) { keys.load(in, pass); }
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keys);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		// Default trust for every HttpsURLConnection in this JVM becomes the certificates in
		// sound-server.p12 alone, unlike a device, whose default store trusts public authorities.
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", exchange -> {
			String text = "";
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&"))
				if (pair.startsWith("q=") || pair.startsWith("text="))
					text = URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8);
			byte[] out = text.trim().isEmpty() ? new byte[0] : wav(text.length());
			exchange.getResponseHeaders().set("Content-Type", "audio/wav");
			exchange.sendResponseHeaders(out.length == 0 ? 400 : 200, out.length == 0 ? -1 : out.length);
			if (out.length > 0) served.incrementAndGet();
			try (OutputStream o = exchange.getResponseBody()) { o.write(out); }
		});
		server.start();
		System.getProperties().put("localserver.SoundServer", server);
	}

	public static int served() {
		return served.get();
	}

	/** 16-bit mono PCM: 0.2 s plus 0.08 s a character of a 440 Hz tone. */
	static byte[] wav(int chars) throws IOException {
		int samples = RATE / 5 + RATE * 8 / 100 * chars;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write("RIFF".getBytes(StandardCharsets.US_ASCII)); le(b, 36 + samples * 2, 4);
		b.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)); le(b, 16, 4); le(b, 1, 2); le(b, 1, 2);
		le(b, RATE, 4); le(b, RATE * 2, 4); le(b, 2, 2); le(b, 16, 2);
		b.write("data".getBytes(StandardCharsets.US_ASCII)); le(b, samples * 2, 4);
		for (int i = 0; i < samples; i++) le(b, (int) (8000 * Math.sin(2 * Math.PI * 440 * i / RATE)), 2);
		return b.toByteArray();
	}

	private static void le(ByteArrayOutputStream b, int v, int bytes) {
		for (int i = 0; i < bytes; i++) b.write(v >> (8 * i));
	}
}
