// Stand-in for the game's invite server (tayuinvite.php), which can't be had: a small HTTP server on
// this machine answering FriendInviteInputScene's request from its parameters. 1 = accepted, -99 =
// this device (the hash parameter) already redeemed a code, 0 = a request that doesn't check out.
package com.melbetro.hgjkys.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

public final class InviteServer {
    private final HttpServer server;
    private final Set<String> redeemed = ConcurrentHashMap.newKeySet();

    /** Starts answering on 127.0.0.1 at the port (0: any free port). */
    public InviteServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** The base address for Settings.inviteServer. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/invite";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String id = query.get("inviteid");
        String device = query.get("hash");
        String body = "0";
        if (id != null && device != null) {
            CRC32 crc = new CRC32();
            crc.update((id + id).getBytes(StandardCharsets.UTF_8));
            if (String.valueOf(crc.getValue()).equals(query.get("invitedate"))) body = redeemed.add(device) ? "1" : "-99";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server until killed: {@code InviteServer [port]} (default 8765). */
    public static void main(String[] args) throws IOException {
        InviteServer server = new InviteServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("invite server: " + server.address());
    }
}
