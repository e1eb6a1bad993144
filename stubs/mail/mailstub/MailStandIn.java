// Stand-in for the SendGrid mail service (v2 "mail.send" as sendgrid-java 2.2.2 posts it), for
// this machine only: an HTTP server on 127.0.0.1 that writes each mail it takes (to, from,
// subject, text) as one file into an outbox folder and answers as the service does.
// Start: java stubs/mail/mailstub/MailStandIn.java PORT OUTBOX_DIR
package mailstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MailStandIn implements HttpHandler {
    private final File mOutbox;
    private int mCount = 0;

    MailStandIn(File outbox) {
        mOutbox = outbox;
    }

    /** Starts the server on 127.0.0.1 at port (0 picks a free one); mails go into outbox. */
    public static HttpServer start(int port, File outbox) throws IOException {
        outbox.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/mail.send.json", new MailStandIn(outbox));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("mail stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "{\"message\":\"error\",\"errors\":[\"Method not allowed\"]}");
        } else if (auth == null || !auth.startsWith("Bearer ")) {
            // Any token after "Bearer " is accepted here, unlike SendGrid, which rejects an API
            // key it does not recognise.
            answer(exchange, 401, "{\"message\":\"error\",\"errors\":[\"Permission denied, wrong credentials\"]}");
        } else if (type == null || !type.contains("boundary=")) {
            answer(exchange, 400, "{\"message\":\"error\",\"errors\":[\"Expected multipart/form-data\"]}");
        } else {
            Map<String, List<String>> fields = parse(read(exchange.getRequestBody()),
                    type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            if (!fields.containsKey("to[]") || !fields.containsKey("from")) {
                answer(exchange, 400, "{\"message\":\"error\",\"errors\":[\"Missing to or from\"]}");
                return;
            }
            save(fields);
            answer(exchange, 200, "{\"message\":\"success\"}");
        }
    }

    /** Splits a multipart/form-data body into its named fields. */
    static Map<String, List<String>> parse(String body, String boundary) {
        Map<String, List<String>> fields = new LinkedHashMap<>();
        for (String part : body.split("--" + boundary)) {
            int head_end = part.indexOf("\r\n\r\n");
            int name_at = part.indexOf("name=\"");
            if (head_end < 0 || name_at < 0 || name_at > head_end) continue;
            String name = part.substring(name_at + 6, part.indexOf('"', name_at + 6));
            String value = part.substring(head_end + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            fields.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return fields;
    }

    private synchronized void save(Map<String, List<String>> fields) throws IOException {
        String mail = "to: " + String.join(", ", fields.get("to[]")) + "\n"
                + "from: " + fields.get("from").get(0) + "\n"
                + "subject: " + first(fields, "subject") + "\n\n"
                + first(fields, "text") + "\n";
        File file = new File(mOutbox, System.currentTimeMillis() + "-" + (++mCount) + ".txt");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(mail.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String first(Map<String, List<String>> fields, String name) {
        return fields.containsKey(name) ? fields.get(name).get(0) : "";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) bytes.write(buffer, 0, read);
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
