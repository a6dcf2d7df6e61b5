// Stand-in for the app's backend (not served): the backend replacement. A JDK HttpServer on
// 127.0.0.1:${proxy.port} (default 18089) that the app reaches as its HTTP proxy
// (http.proxyHost/http.proxyPort), so every request of the app's hosts lands here; it routes by path
// alone (host ignored, case-insensitive, "//" collapsed) to the handlers in AccountApi, CatalogApi
// and OrderApi, which compute each answer from the in-memory State and the request.
// It is the HTTPS proxy too (https.proxyHost/https.proxyPort, default ${proxy.port}+100): it accepts
// CONNECT, speaks TLS on the tunnel with the key of downloads.p12 (CN and SAN downloads.example, made
// once with keytool; the JVM trusts it as its javax.net.ssl.trustStore) and relays the HTTP inside
// to the same routes.
// Started once a JVM by the tests and the launcher (ensureStarted) or on its own (main).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class BackendServer {
	private static HttpServer server;
	private static State state;
	private static final Map<String, Handler> ROUTES = new HashMap<>();

	interface Handler {
		JsonObject handle(Req r);
	}

	/** A failed call: the envelope carries status, msg (top, data.msg and err_msg) and a non-zero flag. */
	static final class ApiException extends RuntimeException {
		final int status;

		ApiException(int status, String msg) {
			super(msg);
			this.status = status;
		}
	}

	/** One decoded request: data/meta of a JSON body or of form fields holding JSON text, or multipart fields. */
	static final class Req {
		final State st;
		final String path;
		final JsonObject data;
		final String token;
		final Map<String, byte[]> files = new LinkedHashMap<>();

		Req(State st, String path, JsonObject data, String token) {
			this.st = st;
			this.path = path;
			this.data = data;
			this.token = token;
		}

		String s(String key) {
			return Json.s(data, key);
		}

		int i(String key, int def) {
			return Json.i(data, key, def);
		}

		double d(String key, double def) {
			return Json.d(data, key, def);
		}

		State.Session session() {
			return st.session(token);
		}

		State.User userOrNull() {
			State.Session s = session();
			return s == null || s.userId == 0 ? null : st.users.get(s.userId);
		}

		State.User user() {
			State.User u = userOrNull();
			if (u == null) throw new ApiException(-2, "登录已失效，请重新登录");
			return u;
		}
	}

	static {
		AccountApi.register();
		CatalogApi.register();
		OrderApi.register();
	}

	private BackendServer() {
	}

	static void route(String path, Handler h) {
		ROUTES.put(path.toLowerCase(Locale.ROOT), h);
	}

	static JsonObject ok(Object data) {
		return Json.o("status", 0, "msg", "ok", "data", data == null ? new JsonObject() : data);
	}

	/** Success of the address endpoints: top-level flag 0 and the given top-level members. */
	static JsonObject okFlag(Object... top) {
		JsonObject o = ok(null);
		o.addProperty("flag", 0);
		JsonObject extra = Json.o(top);
		for (Map.Entry<String, JsonElement> e : extra.entrySet()) o.add(e.getKey(), e.getValue());
		return o;
	}

	static JsonObject fail(int status, String msg) {
		return Json.o("status", status, "flag", status, "msg", msg, "err_msg", msg, "data", Json.o("msg", msg));
	}

	/** Starts the server once a JVM; a port already bound means another class loader started it. */
	public static synchronized void ensureStarted() {
		if (server != null) return;
		System.setProperty("java.awt.headless", "true");
		int port = Integer.getInteger("proxy.port", 18089);
		AtomicReference<Exception> error = new AtomicReference<>();
		// Started from a daemon thread, so the server's dispatcher thread is a daemon too and never
		// keeps a finished test run or launcher alive.
		Thread starter = new Thread(() -> {
			try {
				HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 64);
				ServerSocket tunnels = new ServerSocket(Integer.getInteger("https.proxyPort", port + 100), 64, InetAddress.getLoopbackAddress());
				SSLContext tls = tls();
				new Thread(() -> accept(tunnels, tls, port), "backend-https").start();
				State st = State.load();
				s.createContext("/", ex -> exchange(st, ex));
				s.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "backend-worker");
					t.setDaemon(true);
					return t;
				}));
				s.start();
				state = st;
				server = s;
			} catch (Exception e) {
				error.set(e);
			}
		}, "backend-start");
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		Exception e = error.get();
		if (e instanceof BindException) return;
		if (e instanceof IOException) throw new UncheckedIOException((IOException) e);
		if (e != null) throw new IllegalStateException(e);
	}

	/** The state of the server this class loader started (null when another loader started it). */
	public static synchronized State state() {
		return state;
	}

	public static void main(String[] args) throws InterruptedException {
		ensureStarted();
		if (server == null) {
			System.out.println("[backend] port " + Integer.getInteger("proxy.port", 18089) + " is already in use");
			System.exit(1);
		}
		System.out.println("[backend] listening on 127.0.0.1:" + server.getAddress().getPort() + ", https proxy on port "
				+ Integer.getInteger("https.proxyPort", server.getAddress().getPort() + 100));
		new CountDownLatch(1).await();
	}

	// ---- HTTP ----------------------------------------------------------------------------------

	private static void exchange(State st, HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			path = (path == null ? "" : path).replaceAll("/{2,}", "/").replaceFirst("^/", "");
			String key = path.toLowerCase(Locale.ROOT);
			String token = cookie(ex.getRequestHeaders().getFirst("Cookie"));
			if (key.equals("cgi/login/getpiccode")) {
				String text;
				synchronized (st) {
					text = st.randomText(4);
					State.Session s = st.session(token);
					if (s != null) s.captcha = text;
				}
				System.out.println("[backend] captcha for session " + token + ": " + text);
				send(ex, "image/png", captcha(text));
				return;
			}
			if (key.equals("download/app-android.apk")) {
				byte[] apk;
				synchronized (st) {
					apk = apk(st.seed.getAsJsonObject("version"));
				}
				send(ex, "application/vnd.android.package-archive", apk);
				return;
			}
			if (key.matches(".*\\.(png|jpe?g|gif|webp)$")) {
				send(ex, "image/png", picture(key));
				return;
			}
			Handler h = ROUTES.get(key);
			if (h == null) {
				send(ex, 404, "application/json; charset=utf-8", Json.bytes(Json.o("status", 404, "msg", "not found")));
				return;
			}
			Req r = decode(st, ex, path, token);
			JsonObject answer;
			synchronized (st) {
				try {
					answer = h.handle(r);
				} catch (ApiException e) {
					answer = fail(e.status, e.getMessage());
				}
			}
			send(ex, "application/json; charset=utf-8", Json.bytes(answer));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, "application/json; charset=utf-8", Json.bytes(fail(500, "服务器错误: " + e)));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		send(ex, 200, type, body);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static String cookie(String header) {
		if (header == null) return null;
		for (String part : header.split(";")) {
			String[] kv = part.trim().split("=", 2);
			if (kv.length == 2 && kv[0].trim().equalsIgnoreCase("PHPSESSID") && !kv[1].trim().isEmpty()) return kv[1].trim();
		}
		return null;
	}

	/** Host A posts JSON {"data":{},"meta":{}}; host N posts form fields data/meta holding JSON text. */
	private static Req decode(State st, HttpExchange ex, String path, String token) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
		String text = new String(body, StandardCharsets.UTF_8).trim();
		JsonObject data = new JsonObject();
		Req r = new Req(st, path, data, token);
		if (type.startsWith("multipart/form-data")) {
			multipart(r, body, ex.getRequestHeaders().getFirst("Content-Type"));
			return r;
		}
		Map<String, String> form = new LinkedHashMap<>();
		if (text.startsWith("{")) {
			JsonElement e = Json.parse(text);
			JsonElement d = e.isJsonObject() ? e.getAsJsonObject().get("data") : null;
			form.put("data", d == null ? "{}" : d.isJsonPrimitive() ? d.getAsString() : d.toString());
		} else {
			parseForm(text, form);
		}
		parseForm(ex.getRequestURI().getRawQuery(), form);
		for (Map.Entry<String, String> e : form.entrySet()) {
			if (e.getKey().equals("data")) {
				JsonElement d = Json.parse(e.getValue());
				if (d.isJsonObject()) d.getAsJsonObject().entrySet().forEach(m -> data.add(m.getKey(), m.getValue()));
			} else if (!e.getKey().equals("meta")) {
				data.addProperty(e.getKey(), e.getValue());
			}
		}
		return r;
	}

	private static void parseForm(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			String[] kv = pair.split("=", 2);
			into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
	}

	/** Minimal multipart/form-data: text fields go into data, files into Req.files. */
	private static void multipart(Req r, byte[] body, String type) {
		int b = type.indexOf("boundary=");
		if (b < 0) return;
		String boundary = "--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim();
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) continue;
			String head = part.substring(0, split);
			String content = part.substring(split + 4);
			if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!name.find()) continue;
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) r.files.put(name.group(1), bytes);
			else r.data.addProperty(name.group(1), new String(bytes, StandardCharsets.UTF_8));
		}
	}

	// ---- HTTPS proxy ---------------------------------------------------------------------------

	private static SSLContext tls() throws Exception {
		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = BackendServer.class.getResourceAsStream("/backend/downloads.p12")) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext c = SSLContext.getInstance("TLS");
		c.init(kmf.getKeyManagers(), null, null);
		return c;
	}

	private static void accept(ServerSocket tunnels, SSLContext tls, int port) {
		while (true) {
			try {
				Socket s = tunnels.accept();
				new Thread(() -> tunnel(s, tls, port), "backend-tunnel").start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Reads the CONNECT request up to its empty line, answers 200, then relays the TLS-decrypted bytes to the HTTP server. */
	private static void tunnel(Socket client, SSLContext tls, int port) {
		try {
			InputStream in = client.getInputStream();
			int c, n = 0;
			while (n < 4 && (c = in.read()) != -1) n = c == '\r' || c == '\n' ? n + 1 : 0;
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			SSLSocket inner = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), true);
			inner.setUseClientMode(false);
			Socket http = new Socket(InetAddress.getLoopbackAddress(), port);
			new Thread(() -> relay(inner, http), "backend-tunnel").start();
			relay(http, inner);
		} catch (IOException e) {
			try {
				client.close();
			} catch (IOException ignored) {
			}
		}
	}

	private static void relay(Socket from, Socket to) {
		try (from; to) {
			from.getInputStream().transferTo(to.getOutputStream());
		} catch (IOException ignored) {
		}
	}

	// ---- the app package -----------------------------------------------------------------------

	/** The published version's package: version.size ("12.6M") bytes, its version line over and over. */
	private static byte[] apk(JsonObject v) {
		byte[] line = ("app-android " + Json.s(v, "version") + "\n").getBytes(StandardCharsets.UTF_8);
		byte[] body = new byte[(int) (Double.parseDouble(Json.s(v, "size").replace("M", "")) * (1 << 20))];
		for (int i = 0; i < body.length; i++) body[i] = line[i % line.length];
		return body;
	}

	// ---- images --------------------------------------------------------------------------------

	/** The captcha picture (70×30) drawn from its text. */
	static byte[] captcha(String text) {
		BufferedImage img = new BufferedImage(70, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(new Color(0xF2F2F2));
		g.fillRect(0, 0, 70, 30);
		Random rnd = new Random(text.hashCode());
		g.setStroke(new BasicStroke(1f));
		for (int i = 0; i < 5; i++) {
			g.setColor(new Color(rnd.nextInt(200), rnd.nextInt(200), rnd.nextInt(200)));
			g.drawLine(rnd.nextInt(70), rnd.nextInt(30), rnd.nextInt(70), rnd.nextInt(30));
		}
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 20));
		for (int i = 0; i < text.length(); i++) {
			g.setColor(new Color(rnd.nextInt(120), rnd.nextInt(120), rnd.nextInt(120)));
			g.drawString(String.valueOf(text.charAt(i)), 5 + i * 16, 22 + rnd.nextInt(5) - 2);
		}
		g.dispose();
		return png(img);
	}

	/** A small plain picture for any image URL of the data (the hosts are placeholders). */
	static byte[] picture(String path) {
		BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x808080 | (path.hashCode() & 0x7F7F7F)));
		g.fillRect(0, 0, 120, 80);
		g.dispose();
		return png(img);
	}

	private static byte[] png(BufferedImage img) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
