// Stand-in for the app interface server (WSInterface.SERVER_URL), which cannot be had: a small working server on 127.0.0.1.
package appserver;

import com.dorrono.hybird.util.Crypt3des;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the app interface server behind WSInterface.SERVER_URL, which can't be had:
 * GET appinterface/?params=<URL-encoded Base64 of the 3DES-encrypted "action=...&u_id=...&source=1">
 * for the actions getplacard, initapp, appupgrade and modifypwd, the multipart feedback post
 * (appinterface/feedbackpost/) and the upgrade package (download/app.apk). Notices, the current
 * version and the users come from server.json; state lives in memory.
 * Command line: java -cp <classes>:<android-all jar> appserver.AppInterfaceServer [port] [server.json]
 */
public class AppInterfaceServer {

	public static final int DEFAULT_PORT = 18080;

	private static HttpServer server;
	private static JSONObject version;
	private static JSONObject desc;
	/** u_id -> MD5 of the password */
	private static Map<String, String> users;
	/** newest first */
	private static List<JSONObject> placards;
	private static byte[] apk;
	private static final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		start(port, args.length > 1 ? args[1] : null);
		System.out.println("App interface server on http://127.0.0.1:" + port + "/");
	}

	/** Starts afresh on 127.0.0.1 with the data of the server.json resource. */
	public static void start(int port) throws Exception {
		start(port, null);
	}

	/** Starts afresh on 127.0.0.1 with the data of dataFile (null: the server.json resource). */
	public static synchronized void start(int port, String dataFile) throws Exception {
		stop();
		load(dataFile);
		feedback.clear();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/appinterface/", AppInterfaceServer::appInterface);
		server.createContext("/appinterface/feedbackpost/", AppInterfaceServer::feedbackPost);
		server.createContext("/download/app.apk", ex -> reply(ex, 200, "application/vnd.android.package-archive", apk));
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Feedback received so far, each entry the posted fields. */
	public static synchronized List<Map<String, String>> feedback() {
		return new ArrayList<Map<String, String>>(feedback);
	}

	/** Sets the current version code that the app's hv_ver_code is compared with. */
	public static synchronized void setVersionCode(int code) throws JSONException {
		version.put("hv_ver_code", code);
	}

	private static void load(String dataFile) throws IOException, JSONException {
		InputStream in = dataFile != null ? new FileInputStream(dataFile)
				: AppInterfaceServer.class.getResourceAsStream("server.json");
		JSONObject data;
		try {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			in.close();
		}
		version = data.getJSONObject("version");
		desc = data.getJSONObject("desc");
		apk = version.getString("apk").getBytes(StandardCharsets.UTF_8);
		users = new HashMap<String, String>();
		JSONArray u = data.getJSONArray("users");
		for (int i = 0; i < u.length(); i++) {
			users.put(u.getJSONObject(i).getString("u_id"), u.getJSONObject(i).getString("pwd"));
		}
		placards = new ArrayList<JSONObject>();
		JSONArray p = data.getJSONArray("placards");
		for (int i = 0; i < p.length(); i++) {
			placards.add(p.getJSONObject(i));
		}
		// "yyyy-MM-dd HH:mm:ss" sorts as text
		placards.sort((a, b) -> b.optString("hp_create_time").compareTo(a.optString("hp_create_time")));
	}

	private static void appInterface(HttpExchange ex) throws IOException {
		String answer;
		try {
			synchronized (AppInterfaceServer.class) {
				answer = answer(request(ex), "http://" + ex.getRequestHeaders().getFirst("Host"));
			}
		} catch (Exception e) {
			reply(ex, 400, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			return;
		}
		reply(ex, 200, "application/json; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	/** Decrypts the params of the query into its key/value pairs. */
	private static Map<String, String> request(HttpExchange ex) throws Exception {
		String query = ex.getRequestURI().getRawQuery();
		if (query == null || !query.startsWith("params=")) {
			throw new IllegalArgumentException("no params");
		}
		String params = URLDecoder.decode(query.substring(7), "UTF-8");
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede")
				.generateSecret(new DESedeKeySpec(Crypt3des.KEY.getBytes(StandardCharsets.UTF_8))));
		String plain = new String(cipher.doFinal(Base64.getDecoder().decode(params)), StandardCharsets.UTF_8);
		Map<String, String> args = new HashMap<String, String>();
		for (String pair : plain.split("&")) {
			String[] kv = pair.split("=", 2);
			args.put(kv[0], kv.length > 1 ? kv[1] : "");
		}
		return args;
	}

	private static String answer(Map<String, String> args, String base) throws JSONException {
		String action = String.valueOf(args.get("action"));
		JSONObject obj = new JSONObject();
		switch (action) {
		case "getplacard": {
			int page = Integer.parseInt(args.get("page"));
			int rows = Integer.parseInt(args.get("rows"));
			JSONArray list = new JSONArray();
			for (int i = Math.max(0, (page - 1) * rows); i < Math.min(placards.size(), page * rows); i++) {
				list.put(placards.get(i));
			}
			obj.put("code", 200);
			obj.put("total", placards.size());
			obj.put("latest_hp_create_time", placards.isEmpty() ? "" : placards.get(0).getString("hp_create_time"));
			obj.put("list", list);
			break;
		}
		case "initapp": {
			String since = args.containsKey("hp_create_time") ? args.get("hp_create_time") : "";
			int num = 0;
			for (JSONObject p : placards) {
				if (p.getString("hp_create_time").compareTo(since) > 0) {
					num++;
				}
			}
			obj.put("code", isCurrent(args) ? 200 : 300);
			obj.put("new_placard_num", num);
			break;
		}
		case "appupgrade":
			if (isCurrent(args)) {
				obj.put("code", 200);
				obj.put("desc", desc.getString("latest"));
			} else {
				JSONObject data = new JSONObject();
				data.put("hv_ver_code", version.getInt("hv_ver_code"));
				data.put("hv_release_notes", version.getString("hv_release_notes"));
				data.put("hv_upgrade_url", base + "/download/app.apk");
				data.put("hv_type", version.getInt("hv_type"));
				obj.put("code", 300);
				obj.put("desc", desc.getString("new_version"));
				obj.put("data", data.toString());
			}
			break;
		case "modifypwd": {
			String uid = args.get("u_id");
			String pwd = users.get(uid);
			if (pwd == null) {
				obj.put("code", "400");
				obj.put("desc", desc.getString("no_user"));
			} else if (pwd.equalsIgnoreCase(args.get("cur_pwd"))) {
				users.put(uid, args.get("new_pwd"));
				obj.put("code", "200");
				obj.put("desc", desc.getString("pwd_ok"));
			} else {
				obj.put("code", "300");
				obj.put("desc", desc.getString("pwd_wrong"));
			}
			break;
		}
		default:
			throw new IllegalArgumentException("unknown action " + action);
		}
		return obj.toString();
	}

	private static boolean isCurrent(Map<String, String> args) throws JSONException {
		return Integer.parseInt(args.get("hv_ver_code")) >= version.getInt("hv_ver_code");
	}

	/** Keeps the entry when u_id, hf_contact, hf_content and source are all posted. */
	private static void feedbackPost(HttpExchange ex) throws IOException {
		Map<String, String> fields = multipart(ex);
		boolean ok = "POST".equals(ex.getRequestMethod());
		for (String name : new String[] { "u_id", "hf_contact", "hf_content", "source" }) {
			ok &= fields.get(name) != null && !fields.get(name).trim().isEmpty();
		}
		if (ok) {
			synchronized (AppInterfaceServer.class) {
				feedback.add(fields);
			}
		}
		reply(ex, ok ? 200 : 400, "text/plain; charset=UTF-8", new byte[0]);
	}

	private static Map<String, String> multipart(HttpExchange ex) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(
				String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
		if (!b.find()) {
			return fields;
		}
		Pattern name = Pattern.compile("name=\"([^\"]*)\"");
		for (String part : body.split(Pattern.quote("--" + b.group(1)))) {
			int sep = part.indexOf("\r\n\r\n");
			Matcher m = name.matcher(sep < 0 ? "" : part.substring(0, sep));
			if (m.find()) {
				String value = part.substring(sep + 4);
				if (value.endsWith("\r\n")) {
					value = value.substring(0, value.length() - 2);
				}
				fields.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
