// Stand-in for the app's own server and the translation service: a small HTTP server on this
// machine. app/app_setting, app/version_update and the update file are answered from stubs/data;
// app/add_suggest stores each suggestion in target/suggestions.txt; translate looks the word q up in
// stubs/data/dictionary.json.
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {

	public static final File DATA = new File("stubs/data");
	public static final File SUGGESTIONS = new File("target/suggestions.txt");

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", StubServer::handle);
		server.start();
		return server;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		int status = 200;
		byte[] reply;
		try {
			if (path.equals("translate")) {
				reply = translate(form(exchange).get("q"));
			} else if (path.equals("app/add_suggest")) {
				reply = suggest(form(exchange));
			} else {
				String name = new File(path).getName();
				reply = Files.readAllBytes(new File(DATA, name.contains(".") ? name : name + ".json").toPath());
			}
		} catch (IOException e) {
			status = 404;
			reply = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, reply.length);
		exchange.getResponseBody().write(reply);
		exchange.close();
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new LinkedHashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] nameValue = pair.split("=", 2);
			form.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
		}
		return form;
	}

	private static byte[] translate(String word) throws IOException {
		String text = new String(Files.readAllBytes(new File(DATA, "dictionary.json").toPath()), StandardCharsets.UTF_8);
		JsonObject dictionary = JsonParser.parseString(text).getAsJsonObject();
		JsonObject body = dictionary.has(word) ? dictionary.getAsJsonObject(word) : new JsonObject();
		body.addProperty("query", word);
		JsonObject reply = new JsonObject();
		reply.addProperty("showapi_res_code", 0);
		reply.add("showapi_res_body", body);
		return reply.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] suggest(Map<String, String> form) {
		boolean stored;
		try (Writer out = new FileWriter(SUGGESTIONS, StandardCharsets.UTF_8, true)) {
			out.write(new Gson().toJson(form) + "\n");
			stored = true;
		} catch (IOException e) {
			stored = false;
		}
		return ("{\"ret\":200,\"msg_text\":\"\",\"success\":" + stored + "}").getBytes(StandardCharsets.UTF_8);
	}
}
