/*
 * Stand-in for the online translation service, which cannot be had here. On http://127.0.0.1:8902/ (the address
 * of the translate_link* resources) it answers /translate_a/single?q=…&sl=…&tl=… in the nested-array shape that
 * SharedClass.extractTranslatedInformation reads, translating word by word from the small word list below;
 * a word it does not know is kept as it is.
 */
package localserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class TranslationServer {
	public static final int PORT = 8902;
	private static final String[] WORDS = {
			"사과", "apple", "사랑", "love", "학교", "school", "학생", "student", "가다", "go", "가족", "family",
			"물", "water", "먹다", "eat", "친구", "friend", "한국", "Korea", "책", "book", "공부", "study",
			"집", "house", "나", "I", "저", "I", "너", "you", "우리", "we", "좋다", "good", "크다", "big",
			"오늘", "today", "내일", "tomorrow", "고양이", "cat", "개", "dog", "하늘", "sky", "바다", "sea",
			"커피", "coffee", "기차", "train", "안녕하세요", "hello", "감사합니다", "thank you"};
	private static final String[] PARTICLES = {"에서", "은", "는", "이", "가", "을", "를", "에", "도", "의"};
	private static final Map<String, String> koToEn = new HashMap<>(), enToKo = new HashMap<>();

	static {
		for (int i = 0; i < WORDS.length; i += 2) {
			koToEn.put(WORDS[i], WORDS[i + 1]);
			enToKo.putIfAbsent(WORDS[i + 1].toLowerCase(), WORDS[i]);
		}
	}

	public static synchronized void start() throws IOException {
		// One server for every Robolectric sandbox of the JVM: it is kept in the system properties.
		if (System.getProperties().get("localserver.TranslationServer") != null) return;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/translate_a/single", exchange -> {
			Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
			String text = q.getOrDefault("q", "");
			String target = q.getOrDefault("tl", "en");
			// The source-language slot echoes sl, so a request with sl=auto gets "auto" back,
			// where the real service names the language it detected.
			String body = "[[[" + json(translate(text, target.startsWith("ko"))) + "," + json(text) + ",null,null]],null,"
					+ json(q.getOrDefault("sl", "auto")) + "]";
			byte[] out = body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(text.isEmpty() ? 400 : 200, out.length);
			try (OutputStream o = exchange.getResponseBody()) { o.write(out); }
		});
		server.start();
		System.getProperties().put("localserver.TranslationServer", server);
	}

	public static synchronized void stop() {
		Object server = System.getProperties().remove("localserver.TranslationServer");
		if (server != null) ((HttpServer) server).stop(0);
	}

	/** Word-by-word translation; toKorean picks the direction. Punctuation and unknown words are kept. */
	static String translate(String text, boolean toKorean) {
		StringBuilder out = new StringBuilder();
		for (String line : text.split("\n", -1)) {
			if (out.length() > 0) out.append('\n');
			String sep = "";
			for (String token : line.trim().split("\\s+")) {
				if (token.isEmpty()) continue;
				String core = token.replaceAll("^[\\p{Punct}]+|[\\p{Punct}]+$", "");
				String tail = token.substring(token.indexOf(core) + core.length());
				out.append(sep).append(core.isEmpty() ? token : word(core, toKorean) + tail);
				sep = " ";
			}
		}
		return out.toString();
	}

	private static String word(String w, boolean toKorean) {
		if (toKorean) return enToKo.getOrDefault(w.toLowerCase(), w);
		if (koToEn.containsKey(w)) return koToEn.get(w);
		for (String p : PARTICLES)
			if (w.endsWith(p) && koToEn.containsKey(w.substring(0, w.length() - p.length())))
				return koToEn.get(w.substring(0, w.length() - p.length()));
		return w;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw == null) return m;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) m.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	private static String json(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
	}
}
