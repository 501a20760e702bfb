// Stand-in for the vendor's password service (not served here): registers recovery e-mails with
// their passwords in memory and prints, instead of sending, the mail it would send.
//
// Run apart from the app: java stubs/password-server/PasswordServer.java [port]   (default 8080)
// The app reaches it as a proxy (JVM properties http.proxyHost=127.0.0.1, http.proxyPort=<port>),
// so requests carry the absolute URI of BuildConfig.BASE_URL.
//
// GET /androidpassword/password.cshtml?mode=&app_id=&email=&password= answers a plain-text code:
//   mode 0 (register): "0" done, "1" not an e-mail, "2" empty password
//   mode 1 (recovery): "0" mail sent again, "1" e-mail not registered
//   any other mode: "3"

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
import java.util.regex.Pattern;

public class PasswordServer {

    private static final String PATH = "/androidpassword/password.cshtml";
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    // e-mail -> password; the default executor runs every exchange on one thread
    private static final Map<String, String> passwords = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, PasswordServer::handle);
        server.start();
        System.out.println("Password server listening on 127.0.0.1:" + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals(PATH)) {
            answer(exchange, 404, "not found");
            return;
        }
        if (!exchange.getRequestMethod().equals("GET")) {
            answer(exchange, 405, "only GET");
            return;
        }
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String mode = query.getOrDefault("mode", "");
        String email = query.getOrDefault("email", "");
        String password = query.getOrDefault("password", "");

        String result;
        if (mode.equals("0")) {
            if (!EMAIL.matcher(email).matches()) {
                result = "1";
            } else if (password.isEmpty()) {
                result = "2";
            } else {
                passwords.put(email, password);
                printMail(email, "Your password", password);
                result = "0";
            }
        } else if (mode.equals("1")) {
            String registered = passwords.get(email);
            if (registered == null) {
                result = "1";
            } else {
                printMail(email, "Your password (recovery)", registered);
                result = "0";
            }
        } else {
            result = "3";
        }
        answer(exchange, 200, result);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static void printMail(String to, String subject, String password) {
        System.out.println("---- mail ----");
        System.out.println("To: " + to);
        System.out.println("Subject: " + subject);
        System.out.println("Your password is: " + password);
        System.out.println("--------------");
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
