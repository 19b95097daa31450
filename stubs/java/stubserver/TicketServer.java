/*
 * Stand-in for the ticket server (the real one cannot be had here): the HTTP side. Listens on
 * 127.0.0.1 only and answers any path: the log upload (…/WriteLog), the POS JSON API
 * ({"head":{…,"targetname"},"data":"<Base64 JSON>"}, answered {"head":{"code","describe"},"data"}) and
 * the gate XML API (xml="<URL-encoded XML>" or xmlmsg=<Base64 XML> as XMLUtils writes it, answered
 * <response><head><code/><describe/></head><body>Base64 XML</body></response>). TicketOffice does the work.
 *
 * In-process: TicketServer.start(0) picks a free port (getPort(), stop()). Alone: main [port].
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class TicketServer {

    private final HttpServer http;
    private final TicketOffice office;
    private final JSONObject seed;

    private TicketServer(int port) throws IOException {
        try (InputStream in = TicketServer.class.getResourceAsStream("seed.json")) {
            seed = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
        office = new TicketOffice(seed);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a server with the shipped seed on 127.0.0.1:port; 0 picks a free port. */
    public static TicketServer start(int port) throws IOException {
        TicketServer server = new TicketServer(port);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        TicketServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Ticket server stand-in on 127.0.0.1:" + server.getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
        boolean xml = !body.startsWith("{");
        String reply;
        try {
            if (exchange.getRequestURI().getPath().endsWith("/WriteLog")) {
                JSONObject log = JSON.parseObject(body);
                System.out.println("log " + log.getString("deviceno") + " " + log.getString("operuser") + ": " + log.getString("logInfo"));
                reply = posReply(new TicketOffice.Reply(1000, "ok", null));
            } else {
                reply = xml ? gate(body) : pos(body);
            }
        } catch (Exception e) {
            TicketOffice.Reply error = new TicketOffice.Reply(9999, "报文格式不对：" + e, null);
            reply = xml ? gateReply(error) : posReply(error);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", xml ? "text/xml; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- POS JSON API

    private String pos(String body) {
        JSONObject envelope = JSON.parseObject(body);
        JSONObject head = envelope.getJSONObject("head");
        String sign = md5(head.getString("partnerId") + head.getString("key") + "#" + head.getString("noncestr") + "#");
        if (!sign.equalsIgnoreCase(head.getString("sign"))) {
            return posReply(new TicketOffice.Reply(1004, "签名错误", null));
        }
        JSONObject data = JSON.parseObject(new String(Base64.getDecoder().decode(envelope.getString("data")), StandardCharsets.UTF_8));
        return posReply(office.pos(head.getString("targetname"), head.getString("deviceno"), data));
    }

    private static String posReply(TicketOffice.Reply r) {
        JSONObject head = TicketOffice.obj("code", String.valueOf(r.code), "describe", r.describe);
        return TicketOffice.obj("head", head, "data", r.data == null ? "" : base64(r.data.toJSONString())).toJSONString();
    }

    // ---------------------------------------------------------------- gate XML API

    private String gate(String body) throws Exception {
        String xml;
        if (body.startsWith("xml=")) {
            String value = body.substring(4);
            if (value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            xml = URLDecoder.decode(value, "UTF-8");
        } else if (body.startsWith("xmlmsg=")) {
            xml = new String(Base64.getDecoder().decode(body.substring(7)), StandardCharsets.UTF_8);
        } else {
            xml = body;
        }
        Map<String, String> fields = leaves(xml);
        String content = fields.get("body");
        boolean signed = false;
        for (Object key : seed.getJSONArray("signkeys")) {
            signed |= md5(key + fields.get("noncestr") + content).equalsIgnoreCase(fields.get("sign"));
        }
        if (!signed) {
            return gateReply(new TicketOffice.Reply(1004, "签名错误", null));
        }
        fields.putAll(leaves(new String(Base64.getDecoder().decode(content), StandardCharsets.UTF_8)));
        return gateReply(office.gate(fields.get("method"), fields.get("deviceno"), fields));
    }

    /** Every element without child elements, by name, with its text. */
    private static Map<String, String> leaves(String xml) throws Exception {
        NodeList all = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getElementsByTagName("*");
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            if (e.getElementsByTagName("*").getLength() == 0) {
                map.put(e.getTagName(), e.getTextContent());
            }
        }
        return map;
    }

    private static String gateReply(TicketOffice.Reply r) {
        StringBuilder inner = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><data>");
        if (r.data != null) {
            for (Map.Entry<String, Object> e : r.data.entrySet()) {
                inner.append('<').append(e.getKey()).append('>').append(escape(String.valueOf(e.getValue())))
                        .append("</").append(e.getKey()).append('>');
            }
        }
        String content = r.data == null ? "" : base64(inner.append("</data>").toString());
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><head><code>" + r.code + "</code><describe>"
                + escape(r.describe) + "</describe></head><body>" + content + "</body></response>";
    }

    // ---------------------------------------------------------------- helpers

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String base64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
