package coverapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's web API, which can't be had here: a small server on this machine that
 * answers categories, covers/<category url name> ("All" gives every cover), search/<query> and
 * addCover from data.tsv, and serves the images beside it. Run from the project's root:
 * java stubs/server/coverapi/CoverServer.java [port]
 */
public class CoverServer {

	static final Path DIR = Paths.get("stubs/server/coverapi");

	/** Fields as data.tsv gives them: category, title, url name, image, featured. */
	final List<String[]> categories = new ArrayList<String[]>();
	/** Fields as data.tsv gives them: cover, id, category url name, title, image, creator, add count. */
	final List<String[]> covers = new ArrayList<String[]>();
	public final HttpServer http;

	public CoverServer(int port) throws IOException {
		for (String line : Files.readAllLines(DIR.resolve("data.tsv"))) {
			String[] f = line.split("\t");
			if (f[0].equals("category")) categories.add(f);
			if (f[0].equals("cover")) covers.add(f);
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static void main(String[] args) throws IOException {
		CoverServer server = new CoverServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Web API replacement on http://localhost:" + server.http.getAddress().getPort() + "/");
	}

	public int addCount(String id) {
		for (String[] c : covers) if (c[1].equals(id)) return Integer.parseInt(c[6]);
		return -1;
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		String host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
		byte[] body;
		String type = "application/json";
		if (path.startsWith("images/")) {
			Path image = DIR.resolve("images").resolve(Paths.get(path).getFileName());
			if (!Files.exists(image)) {
				send(ex, 404, "text/plain", "Not found".getBytes());
				return;
			}
			body = Files.readAllBytes(image);
			type = "image/png";
		} else if (path.equals("categories")) {
			StringBuilder json = new StringBuilder();
			for (String[] c : categories) {
				int count = 0;
				for (String[] cover : covers) if (cover[2].equals(c[2])) count++;
				json.append(json.length() == 0 ? "" : ",").append("{\"Title\":").append(str(c[1]))
						.append(",\"ImageUrl\":").append(str(host + "images/" + c[3]))
						.append(",\"UrlName\":").append(str(c[2])).append(",\"CoverCount\":").append(count)
						.append(",\"Feature\":").append(c[4]).append('}');
			}
			body = ("[" + json + "]").getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("covers/")) {
			String category = path.substring("covers/".length());
			List<String[]> found = new ArrayList<String[]>();
			for (String[] c : covers) if (category.equals("All") || c[2].equals(category)) found.add(c);
			body = coversJson(host, found);
		} else if (path.startsWith("search/")) {
			String query = path.substring("search/".length()).toLowerCase();
			List<String[]> found = new ArrayList<String[]>();
			for (String[] c : covers) {
				if ((c[3] + "\n" + c[5] + "\n" + c[2]).toLowerCase().contains(query)) found.add(c);
			}
			body = coversJson(host, found);
		} else if (path.equals("addCover")) {
			body = addCover(params(ex.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
		} else {
			send(ex, 404, "text/plain", "Not found".getBytes());
			return;
		}
		send(ex, 200, type, body);
	}

	/** Adds one to the cover's count for a known cover, a user id and a token. */
	String addCover(Map<String, String> params) {
		String message = "Unknown cover: " + params.get("coverid");
		if (params.get("facebookuserid") == null || params.get("accessToken") == null) {
			message = "A Facebook user id and an access token are required.";
		} else {
			for (String[] c : covers) {
				if (c[1].equals(params.get("coverid"))) {
					c[6] = String.valueOf(Integer.parseInt(c[6]) + 1);
					return "{\"Success\":true,\"Message\":" + str("Cover " + c[1] + " added for user "
							+ params.get("facebookuserid") + ", post to wall: " + params.get("postToWall")) + "}";
				}
			}
		}
		return "{\"Success\":false,\"Message\":" + str(message) + "}";
	}

	static byte[] coversJson(String host, List<String[]> found) {
		StringBuilder json = new StringBuilder();
		for (String[] c : found) {
			json.append(json.length() == 0 ? "" : ",").append("{\"Id\":").append(str(c[1]))
					.append(",\"Title\":").append(str(c[3]))
					.append(",\"MobileImageUrl\":").append(str(host + "images/" + c[4]))
					.append(",\"UserName\":").append(str(c[5])).append(",\"AddCount\":").append(c[6]).append('}');
		}
		return ("[" + json + "]").getBytes(StandardCharsets.UTF_8);
	}

	static Map<String, String> params(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query == null) return params;
		for (String pair : query.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2 && !kv[1].isEmpty()) {
				params.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	static String str(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
