// Stand-in for the publishing server: a small replacement on 127.0.0.1 that keeps what is published in a folder.
package v.publish;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A publication is the folder FOLDER/TWID/URLSLUG. GET SERVICE?twId=TWID answers
 * {"records":[{"urlSlug":..., "isLocked":...}]}, one record a location of that project; a location
 * is locked while its folder holds a file named .locked. POST SERVICE?twId=TWID&amp;urlSlug=SLUG
 * with a zip of the site replaces the location's files (the slug is the twId when not given),
 * refused with 423 when it is locked. GET /published/TWID/SLUG/FILE serves the published files.
 */
public class PublishServer {

	public static final String LOCK_FILE = ".locked";

	private final File folder;
	private final HttpServer server;

	/** Starts answering on 127.0.0.1 at the port (0: a free one). */
	public PublishServer(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PublishService.SERVICE, this::service);
		server.createContext("/published/", this::published);
		server.start();
	}

	/** The URL to set as publish.server.url. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** -folder FOLDER [-port PORT]: serves until the process is stopped. */
	public static void main(String[] args) throws IOException {
		Map<String, String> options = new HashMap<String, String>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			options.put(args[i], args[i + 1]);
		}
		if (options.get("-folder") == null) {
			System.out.println("Usage: PublishServer -folder FOLDER [-port PORT]");
			return;
		}
		PublishServer server = new PublishServer(new File(options.get("-folder")), Integer.parseInt(options.getOrDefault("-port", "0")));
		System.out.println("Publishing server at " + server.getUrl() + ", keeping publications in " + server.folder.getAbsolutePath());
	}

	private void service(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String twId = query.get("twId");
		if (!safe(twId)) {
			answer(exchange, 400, "twId is missing or not a name");
			return;
		}
		File project = new File(folder, twId);
		if ("GET".equals(exchange.getRequestMethod())) {
			JsonArray records = new JsonArray();
			File[] locations = project.listFiles(File::isDirectory);
			for (File location : locations == null ? new File[0] : locations) {
				JsonObject record = new JsonObject();
				record.addProperty("urlSlug", location.getName());
				record.addProperty("isLocked", new File(location, LOCK_FILE).exists());
				records.add(record);
			}
			JsonObject json = new JsonObject();
			json.add("records", records);
			answer(exchange, 200, json.toString());
		} else if ("POST".equals(exchange.getRequestMethod())) {
			String slug = query.getOrDefault("urlSlug", twId);
			File location = new File(project, slug);
			if (!safe(slug)) {
				answer(exchange, 400, "urlSlug is not a name");
			} else if (new File(location, LOCK_FILE).exists()) {
				answer(exchange, 423, "The location " + slug + " is locked.");
			} else {
				PublishService.delete(location);
				unzip(exchange.getRequestBody(), location);
				Files.writeString(new File(location, ".access").toPath(), String.valueOf(query.get("access")));
				JsonObject json = new JsonObject();
				json.addProperty("url", getUrl() + "/published/" + twId + "/" + slug + "/index.html");
				answer(exchange, 200, json.toString());
			}
		} else {
			answer(exchange, 405, "GET or POST");
		}
	}

	private void published(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/published/".length());
		File file = new File(folder, path);
		if (path.contains("..") || !file.isFile() || file.getName().startsWith(".")) {
			answer(exchange, 404, "Not found");
			return;
		}
		String type = path.endsWith(".html") ? "text/html; charset=UTF-8" : path.endsWith(".png") ? "image/png" : "application/octet-stream";
		exchange.getResponseHeaders().set("Content-Type", type);
		byte[] bytes = Files.readAllBytes(file.toPath());
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** A name of letters, digits, '-' and '_' only, so it stays one folder inside the server's. */
	private static boolean safe(String name) {
		return name != null && name.matches("[\\w-]+");
	}

	private static void unzip(InputStream in, File location) throws IOException {
		location.mkdirs();
		ZipInputStream zip = new ZipInputStream(in);
		for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
			String name = new File(entry.getName()).getName();
			if (!entry.isDirectory() && !name.startsWith(".")) {
				Files.write(new File(location, name).toPath(), zip.readAllBytes());
			}
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				query.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	private static void answer(HttpExchange exchange, int code, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", text.startsWith("{") ? "application/json" : "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
