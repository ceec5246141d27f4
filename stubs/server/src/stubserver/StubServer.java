/*
 * Stand-in for the app's servers (api.example, app.example, backend.example and the other hosts
 * that the API classes and Retrofit adapters name). It is not their code: it is a small HTTP server
 * that the app reaches as its HTTP proxy (-Dhttp.proxyHost/-Dhttp.proxyPort), so that no URL in
 * the app changes.
 *
 * GET answers from the JSON documents of a data folder, one file per host and path:
 * GET http://api.example/api/v1/topic/1 reads <data>/api.example/api/v1/topic/1.json (repeated
 * and trailing slashes don't count). A file named by the exact path (an image, say) is sent as it
 * is. "fields=a,b" keeps only those keys of an object; "types=a,b" keeps the elements of an array
 * whose "type" is listed; "offset" and "limit" cut a page from an array, or from the array of an
 * object that holds one array (a list answer such as {"list": [...]}). A host folder may hold
 * _envelope.json, an object whose "result" each answer of that host is put into.
 *
 * POST, PUT and DELETE are recorded in memory: the fields sent (form body and query, less the
 * parameters that every call of the app carries) become a record with a new _id and insertedTime,
 * and, when a user is signed in (currentUserId), a "user": that user's document
 * api/v1/user/<id>.json of the first host folder (in name order) that holds one, or only the _id.
 * A write to an object updates it; a write to an array, to a list answer (an object whose only
 * field is an array), or to a path with no document, adds the record (at the front of the array,
 * where later GETs see it); DELETE removes the document. The answer is the record or the updated
 * object. A path with no document answers GET with 404 and an
 * error message {"status", "description"}.
 *
 * Some calls read through a POST (a look-up whose parameters do not fit in a GET): a POST to a path
 * that has a document named <path>.post.json is answered with that document, as a GET would be,
 * and is not recorded.
 *
 * A multipart/form-data POST is a file upload to Qiniu's upload host (as the Qiniu stand-in of
 * stubs/java sends it): its text parts are recorded as above, with the file's size and SHA-1
 * ("hash") instead of the file. The file itself is saved in this server's uploads folder (a new
 * temporary folder of this machine) as <bucket>.qiniu.example/<key>, the bucket being the one
 * that the token names ("upload-token:<bucket>"), and GET http://<bucket>.qiniu.example/<key>
 * sends it back.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class StubServer implements HttpHandler {
    private static final Set<String> COMMON_PARAMS = new HashSet<String>(Arrays.asList("apiKey", "deviceKey",
            "version", "brand", "model", "osv", "os", "cpuArch", "channelId", "timestamp", "auth1", "auth2",
            "currentUserId"));
    private static final JsonNode DELETED = JsonNodeFactory.instance.nullNode();

    private final File dataDir;
    private final File uploadDir;
    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, JsonNode> written = new HashMap<String, JsonNode>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());
    private HttpServer server;

    public StubServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.uploadDir = Files.createTempDirectory("stub-uploads").toFile();
    }

    /**
     * Serves on the port (0: any free port) of 127.0.0.1 and returns the port.
     */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server.getAddress().getPort();
    }

    /**
     * Makes this JVM's HTTP connections go through the server.
     */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /**
     * Forgets the writes recorded so far: the data folder's documents are served as they are.
     */
    public synchronized void forgetWrites() {
        written.clear();
    }

    /**
     * Serves the JSON document at "host/path" until the writes are forgotten, as if the data
     * folder held it (data of a test's own).
     */
    public synchronized void serve(String hostAndPath, String json) throws IOException {
        written.put(hostAndPath, mapper.readTree(json));
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Every request so far, as "METHOD host/path?query".
     */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            String path = normalize(uri.getPath());
            String method = exchange.getRequestMethod();
            requests.add(method + " " + host + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
            Map<String, String> query = parseForm(uri.getRawQuery());
            if ("GET".equals(method)) {
                File raw = new File(new File(dataDir, host), path);
                File uploaded = new File(new File(uploadDir, host), path);
                if (raw.isFile() || uploaded.isFile()) {
                    send(exchange, 200, Files.readAllBytes((raw.isFile() ? raw : uploaded).toPath()));
                    return;
                }
                JsonNode doc = read(host, path);
                if (doc == null) {
                    sendJson(exchange, 404, error("404", "No document for " + host + path));
                } else {
                    sendJson(exchange, 200, envelope(host, path, select(ofTypes(doc, query), query)));
                }
            } else if ("POST".equals(method) && new File(new File(dataDir, host), path + ".post.json").isFile()) {
                JsonNode doc = mapper.readTree(new File(new File(dataDir, host), path + ".post.json"));
                sendJson(exchange, 200, envelope(host, path, select(doc, query)));
            } else if (String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"))
                    .startsWith("multipart/form-data")) {
                Map<String, String> fields = new LinkedHashMap<String, String>(query);
                byte[] file = parseMultipart(exchange.getRequestHeaders().getFirst("Content-Type"),
                        readAll(exchange.getRequestBody()), fields);
                if (file != null) {
                    saveUpload(fields, file);
                }
                fields.keySet().removeAll(COMMON_PARAMS);
                sendJson(exchange, 200, envelope(host, path, write(method, host, path, fields)));
            } else {
                Map<String, String> fields = new LinkedHashMap<String, String>(query);
                fields.putAll(parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8")));
                String author = fields.get("currentUserId");
                fields.keySet().removeAll(COMMON_PARAMS);
                JsonNode before = read(host, path);
                JsonNode answer = write(method, host, path, fields);
                if (author != null && !"DELETE".equals(method) && answer instanceof ObjectNode
                        && !answer.has("user") && (before == null || !before.isObject() || isListAnswer(before))) {
                    // A new record is by the signed-in caller, as the app's servers note.
                    ((ObjectNode) answer).set("user", user(author));
                }
                sendJson(exchange, 200, envelope(host, path, answer));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(exchange, 500, error("500", String.valueOf(e)));
        }
    }

    /**
     * "types=a,b" keeps the elements of an array whose "type" is one of them, as the activity
     * lists do.
     */
    private static JsonNode ofTypes(JsonNode doc, Map<String, String> query) {
        if (!(doc instanceof ArrayNode) || !query.containsKey("types")) {
            return doc;
        }
        List<String> types = Arrays.asList(query.get("types").split(","));
        ArrayNode kept = JsonNodeFactory.instance.arrayNode();
        for (JsonNode element : doc) {
            if (element.has("type") && types.contains(element.get("type").asText())) {
                kept.add(element);
            }
        }
        return kept;
    }

    /**
     * An object whose only field is an array, as some list answers are.
     */
    private static boolean isListAnswer(JsonNode doc) {
        return doc.size() == 1 && doc.elements().next().isArray();
    }

    private synchronized JsonNode read(String host, String path) throws IOException {
        String key = host + path;
        if (written.containsKey(key)) {
            JsonNode node = written.get(key);
            return node == DELETED ? null : node;
        }
        File file = new File(new File(dataDir, host), path + ".json");
        return file.isFile() ? mapper.readTree(file) : null;
    }

    /**
     * The user's document api/v1/user/<id>.json of the first host folder that holds one, or only
     * the _id when none does.
     */
    private JsonNode user(String id) throws IOException {
        File[] hosts = dataDir.listFiles();
        Arrays.sort(hosts);
        for (File host : hosts) {
            File user = new File(host, "api/v1/user/" + id + ".json");
            if (user.isFile()) {
                return mapper.readTree(user);
            }
        }
        return JsonNodeFactory.instance.objectNode().put("_id", id);
    }

    private synchronized JsonNode write(String method, String host, String path, Map<String, String> fields)
            throws IOException {
        String key = host + path;
        JsonNode doc = read(host, path);
        if ("DELETE".equals(method)) {
            written.put(key, DELETED);
            return doc == null ? JsonNodeFactory.instance.objectNode() : doc;
        }
        if (doc instanceof ObjectNode && doc.size() == 1 && doc.elements().next() instanceof ArrayNode) {
            String listField = doc.fieldNames().next();
            ObjectNode record = newRecord(fields);
            ArrayNode list = JsonNodeFactory.instance.arrayNode();
            list.add(record);
            list.addAll((ArrayNode) doc.get(listField));
            ObjectNode updated = ((ObjectNode) doc).deepCopy();
            updated.set(listField, list);
            written.put(key, updated);
            return record;
        }
        if (doc instanceof ObjectNode) {
            ObjectNode updated = ((ObjectNode) doc).deepCopy();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                updated.put(field.getKey(), field.getValue());
            }
            written.put(key, updated);
            return updated;
        }
        ObjectNode record = newRecord(fields);
        ArrayNode list = JsonNodeFactory.instance.arrayNode();
        list.add(record);
        if (doc instanceof ArrayNode) {
            list.addAll((ArrayNode) doc);
        }
        written.put(key, list);
        return record;
    }

    private ObjectNode newRecord(Map<String, String> fields) {
        ObjectNode record = JsonNodeFactory.instance.objectNode();
        record.put("_id", Long.toHexString(ids.incrementAndGet()));
        record.put("insertedTime", System.currentTimeMillis() / 1000);
        for (Map.Entry<String, String> field : fields.entrySet()) {
            record.put(field.getKey(), field.getValue());
        }
        return record;
    }

    private static JsonNode select(JsonNode doc, Map<String, String> query) {
        if (doc instanceof ObjectNode && query.containsKey("fields")) {
            ObjectNode selected = JsonNodeFactory.instance.objectNode();
            for (String field : query.get("fields").split(",")) {
                if (doc.has(field)) {
                    selected.set(field, doc.get(field));
                }
            }
            return selected;
        }
        if (query.containsKey("offset") || query.containsKey("limit")) {
            if (doc instanceof ArrayNode) {
                return page(doc, query);
            }
            String listField = null;
            for (Iterator<Map.Entry<String, JsonNode>> it = doc.fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> field = it.next();
                if (field.getValue() instanceof ArrayNode) {
                    if (listField != null) {
                        return doc;
                    }
                    listField = field.getKey();
                }
            }
            if (listField != null) {
                ObjectNode paged = ((ObjectNode) doc).deepCopy();
                paged.set(listField, page(doc.get(listField), query));
                return paged;
            }
        }
        return doc;
    }

    private static ArrayNode page(JsonNode array, Map<String, String> query) {
        int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : array.size();
        ArrayNode page = JsonNodeFactory.instance.arrayNode();
        for (int i = offset; i < array.size() && i < offset + limit; i++) {
            page.add(array.get(i));
        }
        return page;
    }

    /**
     * The answer inside the nearest _envelope.json of the host's folders, if there is one.
     */
    private JsonNode envelope(String host, String path, JsonNode answer) throws IOException {
        File dir = new File(new File(dataDir, host), path).getParentFile();
        File hostDir = new File(dataDir, host);
        while (dir != null && dir.getPath().startsWith(hostDir.getPath())) {
            File envelope = new File(dir, "_envelope.json");
            if (envelope.isFile()) {
                ObjectNode wrapped = (ObjectNode) mapper.readTree(envelope);
                wrapped.set("result", answer);
                return wrapped;
            }
            dir = dir.getParentFile();
        }
        return answer;
    }

    private static ObjectNode error(String status, String description) {
        ObjectNode error = JsonNodeFactory.instance.objectNode();
        error.put("status", status);
        error.put("description", description);
        return error;
    }

    private static String normalize(String path) {
        String normalized = path == null ? "" : path.replaceAll("/+", "/");
        while (normalized.endsWith("/")) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        return normalized;
    }

    private static Map<String, String> parseForm(String form) throws UnsupportedEncodingException {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return fields;
    }

    /**
     * Puts the text parts of a multipart body into fields and returns the bytes of its file part
     * (the part with a filename), or null when there is none.
     */
    private static byte[] parseMultipart(String contentType, byte[] body, Map<String, String> fields)
            throws UnsupportedEncodingException {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        // ISO-8859-1 maps each byte to one char, so the file's bytes come back unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            int nameStart = headers.indexOf("name=\"") + "name=\"".length();
            String name = headers.substring(nameStart, headers.indexOf('"', nameStart));
            if (headers.contains("filename=")) {
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), "UTF-8"));
            }
        }
        return file;
    }

    private void saveUpload(Map<String, String> fields, byte[] file) throws IOException {
        String token = String.valueOf(fields.get("token"));
        String bucket = token.substring(token.indexOf(':') + 1);
        File saved = new File(new File(uploadDir, bucket + ".qiniu.example"), String.valueOf(fields.get("key")));
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), file);
        fields.put("size", String.valueOf(file.length));
        try {
            StringBuilder hash = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(file)) {
                hash.append(String.format("%02x", b));
            }
            fields.put("hash", hash.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void sendJson(HttpExchange exchange, int status, JsonNode body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(exchange, status, mapper.writeValueAsBytes(body));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * Runs the server on its own: StubServer <data folder> <port>.
     */
    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(new File(args[0]));
        System.out.println("Stub server on 127.0.0.1:" + stub.start(Integer.parseInt(args[1])));
    }
}
