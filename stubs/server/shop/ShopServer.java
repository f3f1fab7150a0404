package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the shop's server (R.string.ip), which can't be had here: a small HTTP server on
 * 127.0.0.1, at the port that ip names. It holds the orders of stubs/server/orders.json in memory
 * and answers the app's form POSTs for the uid they carry: orderList, orderInfo (by orderId),
 * deleteOrder, confirmReceipt and sendComment. GET pic/NAME serves the picture stubs/server/NAME.
 */
public class ShopServer {

	static final String DIR = "stubs/server/";
	static HttpServer server;
	static JSONArray orders;

	/** Starts the server once; each call loads the orders afresh from the data file. */
	public static synchronized void start(String ip) throws Exception {
		orders = new JSONArray(new String(Files.readAllBytes(Paths.get(DIR + "orders.json")), UTF_8));
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", new URI(ip).getPort()), 0);
			server.createContext("/", ShopServer::handle);
			server.start();
		}
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		byte[] body;
		try {
			body = path.startsWith("pic/") ? Files.readAllBytes(Paths.get(DIR + path.substring(4)))
					: answer(path, form(new String(ex.getRequestBody().readAllBytes(), UTF_8))).getBytes(UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
		} catch (Exception e) {
			ex.sendResponseHeaders(404, -1);
		}
		ex.close();
	}

	static Map<String, String> form(String body) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				p.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		return p;
	}

	static synchronized String answer(String path, Map<String, String> p) throws Exception {
		JSONArray found = new JSONArray();
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			JSONArray items = o.getJSONArray("orderList");
			if (!o.getString("uid").equals(p.get("uid"))) {
				continue;
			}
			boolean numbered = o.getString("orderNum").equals(p.get("orderNum"));
			if (path.equals("orderList") || path.equals("orderInfo") && o.getString("orderId").equals(p.get("orderId"))) {
				found.put(o);
			} else if (path.equals("deleteOrder") && numbered) {
				orders.remove(i);
				return "{\"result\":\"1\"}";
			} else if (path.equals("confirmReceipt") && numbered && o.getString("pay").equals("1")) {
				if (o.getString("used").equals("1")) {
					return "0";
				}
				o.put("used", "1");
				for (int j = 0; j < items.length(); j++) {
					items.getJSONObject(j).put("used", "1");
				}
				return "1";
			}
			for (int j = 0; path.equals("sendComment") && j < items.length(); j++) {
				JSONObject item = items.getJSONObject(j);
				if (item.getString("gid").equals(p.get("gid")) && item.getString("infoId").equals(p.get("infoId"))) {
					item.put("comment", "1").put("content", p.get("content"));
					return "{\"result\":\"1\"}";
				}
			}
		}
		if (path.startsWith("order")) {
			return new JSONObject().put("result", "1").put("data", found).toString();
		}
		return path.equals("confirmReceipt") ? "2" : "{\"result\":\"2\"}";
	}
}
