package com.gl.mul.billing.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the billing server (billing services are not rebuilt), on loopback. It answers from
 * its own state: every item and product is unpaid until pay() marks it paid. It keeps each request.
 *   check?product=P        OK when P is paid, else NO          (BillingURL.getCheckUnlock)
 *   unlock?product=P       unlock=1 when P is paid, else 0
 *   track                  ok
 *   anything else          success when its item or product is paid, else fail (pay/szf and the like)
 */
public class BillingServer {
	public final List<HttpExchange> requests = new CopyOnWriteArrayList<>();
	private final Set<String> paid = ConcurrentHashMap.newKeySet();
	private final HttpServer server;

	public BillingServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange);
			boolean isPaid = false;
			for (String param : String.valueOf(exchange.getRequestURI().getQuery()).split("&"))
				if (param.startsWith("item=") || param.startsWith("product="))
					isPaid |= paid.contains(param.substring(param.indexOf('=') + 1));
			String path = exchange.getRequestURI().getPath();
			String answer = path.endsWith("/check") ? (isPaid ? "OK" : "NO")
					: path.endsWith("/unlock") ? "unlock=" + (isPaid ? 1 : 0)
					: path.endsWith("/track") ? "ok" : isPaid ? "success" : "fail";
			byte[] body = answer.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	/** The address to give BillingURL.server. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/billing/";
	}

	/** Marks an item or product paid. */
	public void pay(String id) {
		paid.add(id);
	}

	public void stop() {
		server.stop(0);
	}
}
