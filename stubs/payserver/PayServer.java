/*
 * Stand-in for the pay server, an outside service that is not rebuilt here: a small working
 * replacement on loopback. It keeps in memory the signed-in tokens, each with the Alipay account
 * signed for withholding, empty when none, and answers in JSON:
 *   GET /bind_status?token=T        {"code":0,"account":"..."}, or a non-zero code for an unknown token
 *   GET /unbind?token=T&account=A   cancels T's signing: code 0, or a non-zero code when none is signed
 * Start: java stubs/payserver/PayServer.java 8360 tok1=abcdefgh tok2=
 */
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PayServer {

	/** token to its signed account, empty when none. */
	public final Map<String, String> mAccounts = new ConcurrentHashMap<>();
	private final HttpServer mServer;

	public PayServer(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/bind_status", exchange -> {
			String account = mAccounts.get(query(exchange).get("token"));
			answer(exchange, account == null ? "{\"code\":1,\"message\":\"unknown token\"}"
					: "{\"code\":0,\"account\":\"" + account + "\"}");
		});
		mServer.createContext("/unbind", exchange -> {
			String token = query(exchange).get("token");
			String account = mAccounts.get(token);
			if (account == null || account.isEmpty()) {
				answer(exchange, "{\"code\":2,\"message\":\"no signing to cancel\"}");
			} else {
				mAccounts.put(token, "");
				answer(exchange, "{\"code\":0,\"message\":\"ok\"}");
			}
		});
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> values = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] nameValue = pair.split("=", 2);
			values.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", StandardCharsets.UTF_8));
		}
		return values;
	}

	private static void answer(HttpExchange exchange, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		PayServer server = new PayServer(Integer.parseInt(args[0]));
		for (int i = 1; i < args.length; i++) {
			String[] tokenAccount = args[i].split("=", 2);
			server.mAccounts.put(tokenAccount[0], tokenAccount[1]);
		}
		System.out.println("pay server on 127.0.0.1:" + args[0]);
	}
}
