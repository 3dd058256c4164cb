/*
 * Stand-in for the fleet-tracking server behind Proxyer.URL_LOGIN and Proxyer.URL_REPORT, which
 * can't be had here. It answers the app's JSON-RPC calls and the HTML report from a data file of
 * accounts (see accounts.json beside this folder), on 127.0.0.1 only.
 */
package trackingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackingServer {
	static final String BAD_LOGIN = "Invalid email or password";

	private final JSONArray accounts;
	private final HttpServer server;

	/**
	 * Reads the accounts from dataFile and starts listening on a free port of 127.0.0.1.
	 */
	public TrackingServer(String dataFile) throws IOException, JSONException {
		accounts = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)),
				StandardCharsets.UTF_8)).getJSONArray("accounts");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/tdx20/rest/jsonrpc.do", this::rpc);
		server.createContext("/tdx20/html/iphone/m2mreport.htm", this::report);
		server.start();
	}

	/** The server's root URL, the value that the app takes under KEY_SERVER. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private JSONObject account(String email, String password) throws JSONException {
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject account = accounts.getJSONObject(i);
			if (account.getString("email").equals(email) && account.getString("password").equals(password)) {
				return account;
			}
		}
		return null;
	}

	private void rpc(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		try {
			send(exchange, "application/json", answer(new JSONObject(body)).toString());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private JSONObject answer(JSONObject request) throws JSONException {
		JSONObject answer = new JSONObject().put("id", request.opt("id"));
		String method = request.optString("method");
		JSONObject params = request.getJSONArray("params").getJSONObject(0);
		JSONObject admin = params.getJSONObject("wsAdmin");
		JSONObject account = account(admin.optString("email"), admin.optString("password"));
		if (account == null) {
			return answer.put("error", error(BAD_LOGIN));
		} else if (method.equals("tdx20tn.getDevices")) {
			return answer.put("result", devices(account));
		} else if (method.equals("tdx20tn.getLatestDeviceLocation")) {
			return answer.put("result", locations(account, params.getJSONObject("ptn").getJSONArray("list")));
		}
		return answer.put("error", error("Unknown method: " + method));
	}

	private static JSONObject error(String msg) throws JSONException {
		return new JSONObject().put("msg", msg);
	}

	private static JSONObject list(JSONArray list) throws JSONException {
		return new JSONObject().put("list", list);
	}

	private static JSONObject devices(JSONObject account) throws JSONException {
		JSONArray devices = account.getJSONArray("devices");
		JSONArray list = new JSONArray();
		for (int i = 0; i < devices.length(); i++) {
			JSONObject device = devices.getJSONObject(i);
			list.put(new JSONObject().put("deviceName", device.getString("deviceName"))
					.put("ptn", device.getString("ptn")));
		}
		return new JSONObject().put("device", list(list));
	}

	/**
	 * One entry for each requested number that is a device of the account, with its latest
	 * location, or none.
	 */
	private static JSONObject locations(JSONObject account, JSONArray ptns) throws JSONException {
		JSONArray devices = account.getJSONArray("devices");
		JSONArray list = new JSONArray();
		for (int i = 0; i < ptns.length(); i++) {
			for (int j = 0; j < devices.length(); j++) {
				JSONObject device = devices.getJSONObject(j);
				if (device.getString("ptn").equals(ptns.optString(i))) {
					JSONArray locations = new JSONArray();
					if (device.has("location")) {
						locations.put(device.getJSONObject("location"));
					}
					list.put(new JSONObject().put("ptn", device.getString("ptn"))
							.put("deviceLabel", device.getString("deviceName"))
							.put("locations", list(locations)));
				}
			}
		}
		return new JSONObject().put("deviceLocation", list(list));
	}

	private void report(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		StringBuilder html = new StringBuilder("<html><body>");
		try {
			JSONObject account = account(form.get("email"), form.get("pwd"));
			if (account == null) {
				html.append("<p>").append(BAD_LOGIN).append("</p>");
			} else {
				html.append("<h3>Report for ").append(account.getString("email")).append("</h3><table>");
				html.append("<tr><th>Device</th><th>PTN</th><th>Latest time</th><th>Address</th></tr>");
				JSONArray devices = account.getJSONArray("devices");
				for (int i = 0; i < devices.length(); i++) {
					JSONObject device = devices.getJSONObject(i);
					JSONObject location = device.optJSONObject("location");
					html.append("<tr><td>").append(device.getString("deviceName"))
							.append("</td><td>").append(device.getString("ptn")).append("</td><td>");
					if (location == null) {
						html.append("No location</td><td>");
					} else {
						JSONObject address = location.getJSONObject("streetAddress");
						html.append(Instant.ofEpochMilli(Long.parseLong(location.getString("time"))))
								.append("</td><td>");
						for (String part : new String[] { "street", "city", "state", "zipcode" }) {
							html.append(address.optString(part)).append(' ');
						}
					}
					html.append("</td></tr>");
				}
				html.append("</table>");
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		send(exchange, "text/html", html.append("</body></html>").toString());
	}

	private static void send(HttpExchange exchange, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
