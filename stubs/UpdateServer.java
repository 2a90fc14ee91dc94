// Stand-in for the Mobile Event update server (http://updates.example/meg/...), which can't be had here.
// Run from the project's root: java stubs/UpdateServer.java PORT [LATEST_APP_VERSION]
// The MIDlet reaches it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so it gets full URLs.
//   GET /meg/getencodeddata.aspx?version=V&...&timestamp=T  the records of stubs/data.txt changed after T
//   GET /meg/resources/NAME                                 the file stubs/resources/NAME
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateServer {

    static final Path DATA = Paths.get("stubs", "data.txt");
    static final Path RESOURCES = Paths.get("stubs", "resources");

    public static void main(String[] args) throws IOException {
        int latestVersion = args.length > 1 ? Integer.parseInt(args[1]) : 6;
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/meg/getencodeddata.aspx", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            int version = Integer.parseInt(query.getOrDefault("version", "0"));
            int since = Integer.parseInt(query.getOrDefault("timestamp", "0"));
            reply(exchange, 200, encode(Files.readAllLines(DATA, StandardCharsets.UTF_8), since, latestVersion > version));
        });
        server.createContext("/meg/resources/", exchange -> {
            Path file = RESOURCES.resolve(exchange.getRequestURI().getPath().substring("/meg/resources/".length()));
            if (Files.isRegularFile(file)) {
                reply(exchange, 200, Files.readAllBytes(file));
            } else {
                reply(exchange, 404, new byte[0]);
            }
        });
        server.start();
        System.out.println("UpdateServer on 127.0.0.1:" + args[0]);
    }

    /**
     * The answer DataLoader.syncWithServer reads: the newest change time, the new-version flag,
     * then each record changed after the given time as a two-byte length, (type << 24) | id, and its fields.
     * A data line is: change time | type | id | fields, each field typed i:int b:boolean s:text l:ids (a count, then each id).
     */
    static byte[] encode(List<String> lines, int since, boolean newVersion) throws IOException {
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        int newest = 0;
        for (String line : lines) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\|", -1);
            int time = Integer.parseInt(parts[0].trim());
            newest = Math.max(newest, time);
            if (time <= since) {
                continue;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream record = new DataOutputStream(bytes);
            record.writeInt((Integer.parseInt(parts[1].trim()) << 24) | Integer.parseInt(parts[2].trim()));
            for (int i = 3; i < parts.length; i++) {
                String value = parts[i].substring(2);
                switch (parts[i].charAt(0)) {
                    case 'i': record.writeInt(Integer.parseInt(value)); break;
                    case 'b': record.writeBoolean(Boolean.parseBoolean(value)); break;
                    case 's': record.writeUTF(value); break;
                    case 'l':
                        String[] ids = value.isEmpty() ? new String[0] : value.split(",");
                        record.writeInt(ids.length);
                        for (String id : ids) {
                            record.writeInt(Integer.parseInt(id.trim()));
                        }
                        break;
                    default: throw new IOException("unknown field type: " + parts[i]);
                }
            }
            new DataOutputStream(records).writeShort(bytes.size());
            bytes.writeTo(records);
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        DataOutputStream header = new DataOutputStream(answer);
        header.writeInt(newest);
        header.writeBoolean(newVersion);
        records.writeTo(answer);
        return answer.toByteArray();
    }

    static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
