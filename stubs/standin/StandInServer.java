/*
 * Stand-in for the game's servers (area check, switch) and the IP lookup, on 127.0.0.1, which also serves the ad
 * stand-in's image. It answers from what it was started with: the province and city it reports, the areas it refuses
 * (area check "1", else "0", then areaLineEnd), and the one key whose switch (state 1, a1-a4) it holds; any other key
 * gets state 0.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

	private final HttpServer server;
	public String areaLineEnd = "";

	public StandInServer(String pro, String city, List<String> refusedAreas, String key, int a1, int a2, int a3, int a4)
			throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/ip", exchange -> reply(exchange,
				String.format("{\"pro\":\"%s\",\"city\":\"%s\"}", pro, city).getBytes("GBK")));
		server.createContext("/area", exchange -> {
			Map<String, String> form = form(exchange);
			// the app encodes the areas once more before posting them
			boolean refused = refusedAreas.contains(URLDecoder.decode(form.get("pro2"), "utf-8"))
					|| refusedAreas.contains(URLDecoder.decode(form.get("city2"), "utf-8"));
			reply(exchange, ((refused ? "1" : "0") + areaLineEnd).getBytes());
		});
		server.createContext("/switch", exchange -> reply(exchange, (key.equals(form(exchange).get("k"))
				? String.format("{\"state\":1,\"data\":{\"a1\":%d,\"a2\":%d,\"a3\":%d,\"a4\":%d}}", a1, a2, a3, a4)
				: "{\"state\":0}").getBytes()));
		server.createContext("/ad.png", exchange -> reply(exchange, Files.readAllBytes(Paths.get("stubs/standin/ad.png"))));
		server.start();
	}

	// Points the app's three addresses (thinklandSwitch's settings) at this server
	public void pointSettings() {
		System.setProperty("thinkland.ipUrl", url("/ip"));
		System.setProperty("thinkland.areaUrl", url("/area"));
		System.setProperty("thinkland.switchUrl", url("/switch"));
	}

	public String url(String path) { return "http://127.0.0.1:" + server.getAddress().getPort() + path; }

	public void stop() { server.stop(0); }

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), "utf-8").split("&")) {
			String[] field = pair.split("=", 2);
			form.put(URLDecoder.decode(field[0], "utf-8"), URLDecoder.decode(field[1], "utf-8"));
		}
		return form;
	}

	private static void reply(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
