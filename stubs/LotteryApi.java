// Stand-in for the lottery web API (JDK only, 127.0.0.1 port 80); given a command, serves while it runs.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

public class LotteryApi {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/api/Report/GetCurrentDate", exchange ->
                send(exchange, "application/json", "{\"Result\": \"" + LocalDate.now() + "\"}"));
        server.createContext("/api/Report/GeneratePdf/get", exchange -> {
            LocalDate date;
            try {
                date = LocalDate.parse(param(exchange, "date"));
            } catch (RuntimeException e) {
                date = LocalDate.MAX;
            }
            if (date.isAfter(LocalDate.now())) {
                send(exchange, "text/plain", "Result Not Updated!");
            } else {
                send(exchange, "text/plain", "http://" + exchange.getRequestHeaders().getFirst("Host")
                        + "/api/Report/Pdf?date=" + date + "&dateTime="
                        + URLEncoder.encode(param(exchange, "dateTime"), StandardCharsets.UTF_8));
            }
        });
        server.createContext("/api/Report/Pdf", exchange ->
                send(exchange, "application/pdf", report(param(exchange, "date"), param(exchange, "dateTime"))));
        server.start();
        if (args.length > 0) {
            int code = new ProcessBuilder(args).inheritIO().start().waitFor();
            server.stop(0);
            System.exit(code);
        }
    }

    static String param(HttpExchange exchange, String name) {
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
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
