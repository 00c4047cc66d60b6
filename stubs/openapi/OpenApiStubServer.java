// Stand-in for the Youdao openapi server (the models' apiUrl), which can't be reached here: a small
// HTTP server on this machine that answers GET /openapi.do?...&q=WORD from words.txt beside it, with
// errorCode 0 and the entry for a listed word, and errorCode 60 (no result) for any other.
// Alone: OpenApiStubServer PORT; the app goes to it with -Dopenapi.url=http://127.0.0.1:PORT/openapi.do?
package openapi;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class OpenApiStubServer {

    public static final int ERROR_NO_RESULT = 60;

    // words.txt: one word a line, tab-separated: word, phonetic, translation, explains joined by ';'
    static Map<String, Map<String, Object>> readWords() throws IOException {
        Map<String, Map<String, Object>> entries = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                OpenApiStubServer.class.getResourceAsStream("words.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] f = line.split("\t");
                if (f.length < 4) {
                    continue;
                }
                Map<String, Object> basic = new HashMap<>();
                basic.put("phonetic", f[1]);
                basic.put("explains", Arrays.asList(f[3].split(";")));
                // Replies lack the web section and the uk- and us-phonetic fields that the real
                // openapi also sends.
                Map<String, Object> entry = new HashMap<>();
                entry.put("errorCode", 0);
                entry.put("query", f[0]);
                entry.put("translation", Collections.singletonList(f[2]));
                entry.put("basic", basic);
                entries.put(f[0], entry);
            }
        }
        return entries;
    }

    public static HttpServer start(int port) throws IOException {
        Map<String, Map<String, Object>> entries = readWords();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/openapi.do", exchange -> {
            Map<String, String> params = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            // Only q is used. Key, keyfrom and the other parameters are ignored, unlike the real
            // Youdao openapi, which rejects an invalid key with an error code.
            Object reply = entries.get(params.get("q"));
            if (reply == null) {
                reply = Collections.singletonMap("errorCode", ERROR_NO_RESULT);
            }
            byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("openapi stand-in at http://127.0.0.1:" + server.getAddress().getPort() + "/openapi.do?");
    }
}
