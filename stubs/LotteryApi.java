// Stand-in for the lottery web API, which can't be had here: JDK only, on 127.0.0.1 port 80.
// `java stubs/LotteryApi.java` serves until stopped; `java stubs/LotteryApi.java CMD ARGS...` serves
// while CMD runs and exits with its exit code. stubs/hosts points the app's host name at it.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

public class LotteryApi {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/api/Report/GetCurrentDate", exchange ->
                send(exchange, "application/json", "{\"Result\": \"" + LocalDate.now() + "\"}"));
        server.createContext("/api/Report/GeneratePdf/get", exchange -> {
            Map<String, String> query = query(exchange);
            LocalDate date = parse(query.get("date"));
            if (date == null || date.isAfter(LocalDate.now())) {
                send(exchange, "text/plain", "Result Not Updated!");
            } else {
                send(exchange, "text/plain", "http://" + exchange.getRequestHeaders().getFirst("Host")
                        + "/api/Report/Pdf?date=" + date + "&dateTime="
                        + URLEncoder.encode(query.get("dateTime"), StandardCharsets.UTF_8));
            }
        });
        server.createContext("/api/Report/Pdf", exchange -> {
            Map<String, String> query = query(exchange);
            send(exchange, "application/pdf", report(query.get("date"), query.get("dateTime")));
        });
        server.start();
        if (args.length > 0) {
            int code = new ProcessBuilder(args).inheritIO().start().waitFor();
            server.stop(0);
            System.exit(code);
        }
    }

    static LocalDate parse(String date) {
        try {
            return LocalDate.parse(date);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    /** A one-page PDF whose text names the draw's date and time. */
    static String report(String date, String time) {
        String text = ("Lottery draw report (Date: " + date + ", Time: " + time + ")").replaceAll("[\\\\()]", "\\\\$0");
        String content = "BT /F1 16 Tf 60 780 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        return pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n").toString();
    }

    static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
