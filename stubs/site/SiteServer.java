/*
 * Each start builds a new instance with freshly read data, while the single HttpServer stays up
 * and forwards every request to whichever instance is current, so state resets without rebinding
 * the port. handle is synchronized on that instance, so requests are served one at a time. Paths
 * under /pictures/ return raw bytes. All other paths are parsed into one parameter map, checked
 * for the API key and dispatched by path in answer. A login puts a random SID into a cookie that
 * user() maps back to the user's node, and adding a listing takes two calls joined by
 * add_listing_session_id.
 */
package site;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the classifieds site's JSON API, which can't be had here. It serves every path that
 * ApiClient calls under /api/v1, in the site's envelope, on this machine's port 8765 (the app's
 * api_base_url). Its data is kept in memory, seeded from stubs/site-data.json and the pictures in
 * stubs/pictures/; it checks what it is sent and stores what it is given. Errors are answered as
 * {"status":"error","error":...}: every IllegalArgumentException thrown here is one.
 */
public class SiteServer {
    public static final int PORT = 8765;
    private static final ObjectMapper JSON = new ObjectMapper();
    private static HttpServer server;
    private static volatile SiteServer site;
    private final ObjectNode data;
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final Map<String, ObjectNode> sessions = new HashMap<>();
    private final Map<String, ObjectNode> addSessions = new HashMap<>();
    private int nextSid = 100;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("The site stand-in serves http://localhost:" + PORT + "/api/v1/");
    }

    /** Starts the site, or starts the running one afresh from its seed. */
    public static synchronized void start() throws IOException {
        site = new SiteServer();
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.createContext("/", exchange -> site.handle(exchange));
            server.start();
        }
    }

    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    private SiteServer() throws IOException {
        data = (ObjectNode) JSON.readTree(new File("stubs/site-data.json"));
        for (File file : new File("stubs/pictures").listFiles()) {
            pictures.put(file.getName().replace(".png", ""), Files.readAllBytes(file.toPath()));
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = path.startsWith("/pictures/") ? pictures.get(path.substring(10)) : null;
        if (body == null) {
            ObjectNode reply = JSON.createObjectNode();
            try {
                Map<String, String> params = params(exchange);
                if (!data.get("api_key").asText().equals(params.get("api_key"))) {
                    throw new IllegalArgumentException("Invalid API key");
                }
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
                reply.set("result", answer(path.replaceFirst("^/api/v1", ""), params, exchange, base));
                reply.put("status", "success");
            } catch (IllegalArgumentException e) {
                reply.put("status", "error").put("error", e.getMessage());
            }
            body = JSON.writeValueAsBytes(reply);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** The query's and the body's parameters, url-encoded or multipart (a file's bytes kept as ISO-8859-1). */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            for (String part : body.split(Pattern.quote("--" + type.replaceFirst(".*boundary=", "")))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (split > 0 && name.find() && name.start() < split) {
                    params.put(name.group(1), part.substring(split + 4, part.length() - 2));
                }
            }
            body = null;
        }
        for (String query : new String[] {exchange.getRequestURI().getRawQuery(), body}) {
            for (String pair : query == null || query.isEmpty() ? new String[0] : query.split("&")) {
                String[] keyValue = pair.split("=", 2);
                params.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private JsonNode answer(String path, Map<String, String> p, HttpExchange exchange, String base) {
        ObjectNode result = JSON.createObjectNode();
        switch (path) {
            case "/search-forms/":
                return data.get("search_forms");
            case "/user/login/":
                for (JsonNode user : data.get("users")) {
                    if (user.get("username").asText().equals(p.get("username"))) {
                        if (!user.get("password").asText().equals(p.get("password"))) {
                            throw new IllegalArgumentException("Wrong password");
                        }
                        String session = UUID.randomUUID().toString();
                        sessions.put(session, (ObjectNode) user);
                        exchange.getResponseHeaders().add("Set-Cookie", "SID=" + session + "; Path=/");
                        return userJson(user, base);
                    }
                }
                throw new IllegalArgumentException("No such user");
            case "/user/profile/":
                return userJson(user(exchange), base);
            case "/contact/": {
                ArrayNode fields = required(p, "name", "email", "comments");
                boolean sent = fields.findValue("error") == null;
                if (sent) {
                    data.withArray("messages").addObject().put("name", p.get("name")).put("email", p.get("email")).put("comments", p.get("comments"));
                }
                return result.put("message_sent", sent).set("fields", fields);
            }
            case "/search-results/": {
                List<JsonNode> found = listings(listing -> listing.get("active").asBoolean() && matches(listing, p));
                for (String key : p.keySet()) {
                    if (key.startsWith("sorting_fields[")) {
                        String field = key.substring(15, key.length() - 1);
                        Comparator<JsonNode> order = (a, b) -> compare(a.path(field).asText(), b.path(field).asText());
                        if (!p.get(key).matches("ASC|DESC")) {
                            throw new IllegalArgumentException("Sorting is ASC or DESC");
                        }
                        found.sort(p.get(key).equals("ASC") ? order : order.reversed());
                    }
                }
                return page(found, p, base);
            }
            case "/listing-location-data/": {
                JsonNode location = listing(p).get("location");
                if (location == null) {
                    throw new IllegalArgumentException("The listing has no location");
                }
                return location;
            }
            case "/listing/comments/":
                return listing(p).withArray("comments");
            case "/listing/comment/add/": {
                ObjectNode user = user(exchange);
                ObjectNode listing = listing(p);
                ArrayNode fields = required(p, "title", "comment");
                boolean added = fields.findValue("error") == null;
                if (added) {
                    listing.withArray("comments").addObject().put("sid", nextSid++).put("parent_sid", p.get("commentSid"))
                            .put("user_sid", user.get("sid").asInt()).put("title", p.get("title")).put("comment", p.get("comment"));
                }
                return result.put("comment_added", added).set("fields", fields);
            }
            case "/listing/save/": {
                ArrayNode saved = user(exchange).withArray("saved");
                String sid = listing(p).get("sid").asText();
                if (!contains(saved, sid)) {
                    saved.add(Integer.parseInt(sid));
                }
                return result.put("listing_saved", true);
            }
            case "/user/saved-listings/": {
                JsonNode saved = user(exchange).get("saved");
                return page(listings(listing -> contains(saved, listing.get("sid").asText())), p, base);
            }
            case "/user/saved-listing/delete/":
                if (!remove(user(exchange).withArray("saved"), p.get("listing_id"))) {
                    throw new IllegalArgumentException("The listing is not saved");
                }
                return result.put("listing_deleted", true);
            case "/user/listings/": {
                JsonNode userSid = user(exchange).get("sid");
                return page(listings(listing -> userSid.equals(listing.get("user_sid"))), p, base);
            }
            case "/user/listing/delete/": {
                ObjectNode deleted = own(p, exchange);
                data.set("listings", JSON.createArrayNode().addAll(listings(listing -> listing != deleted)));
                return result.put("listing_deleted", true);
            }
            case "/user/listing/deactivate/":
                own(p, exchange).put("active", false);
                return result.put("listing_deactivated", true);
            case "/listing/add/metadata/": {
                JsonNode user = user(exchange);
                result.set("categories", data.get("categories"));
                ArrayNode packages = result.putArray("packages");
                for (JsonNode listingPackage : data.get("packages")) {
                    if (contains(user.get("packages"), listingPackage.get("sid").asText())) {
                        packages.add(listingPackage);
                    }
                }
                return result;
            }
            case "/listing/add/": {
                ObjectNode user = user(exchange);
                if (p.containsKey("action_add")) {
                    ObjectNode listing = addSessions.get(p.get("add_listing_session_id"));
                    if (listing == null || !listing.get("user_sid").equals(user.get("sid"))) {
                        throw new IllegalArgumentException("Unknown add listing session");
                    }
                    ArrayNode fields = saveFields(listing, p);
                    if (fields.findValue("error") == null) {
                        data.withArray("listings").add(listing);
                        addSessions.remove(p.get("add_listing_session_id"));
                    }
                    return result.put("listing_added", fields.findValue("error") == null).set("fields", fields);
                }
                String category = p.get("category_id");
                if (!contains(user.get("packages"), p.get("listing_package_sid")) || !inTree(data.get("categories"), category, category, false)) {
                    throw new IllegalArgumentException("Unknown listing package or category");
                }
                ObjectNode listing = JSON.createObjectNode().put("sid", nextSid++).put("active", true).put("category_id", category);
                listing.set("user_sid", user.get("sid"));
                listing.putArray("pictures");
                String session = UUID.randomUUID().toString();
                addSessions.put(session, listing);
                return form(result, listing, id -> null, base).put("add_listing_session_id", session);
            }
            case "/listing/edit/": {
                ObjectNode listing = own(p, exchange);
                if ("save_info".equals(p.get("action"))) {
                    ArrayNode fields = saveFields(listing, p);
                    return result.put("listing_added", fields.findValue("error") == null).set("fields", fields);
                }
                return form(result, listing, id -> listing.has(id) ? listing.get(id).asText() : null, base).put("add_listing_session_id", "");
            }
            case "/listing/picture/upload/": {
                ObjectNode listing = own(p, exchange);
                if (p.get("picture") == null || listing.get("pictures").size() >= data.get("pic_limit").asInt()) {
                    throw new IllegalArgumentException("No picture sent, or the listing has all it may have");
                }
                int sid = nextSid++;
                pictures.put(String.valueOf(sid), p.get("picture").getBytes(StandardCharsets.ISO_8859_1));
                listing.withArray("pictures").add(sid);
                return picture(sid, base);
            }
            case "/listing/picture/delete/": {
                if (!remove(own(p, exchange).withArray("pictures"), p.get("picture_sid"))) {
                    return result.put("picture_deleted", false).put("error", "No such picture");
                }
                pictures.remove(p.get("picture_sid"));
                return result.put("picture_deleted", true);
            }
            default:
                throw new IllegalArgumentException("Unknown path " + path);
        }
    }

    private ObjectNode user(HttpExchange exchange) {
        Matcher cookie = Pattern.compile("SID=([^;]+)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
        ObjectNode user = cookie.find() ? sessions.get(cookie.group(1)) : null;
        if (user == null) {
            throw new IllegalArgumentException("Please log in first");
        }
        return user;
    }

    private ObjectNode userJson(JsonNode user, String base) {
        ObjectNode json = user.deepCopy();
        json.remove(List.of("password", "packages", "saved"));
        if (json.has("ProfilePicture")) {
            json.put("ProfilePicture", base + "/pictures/" + json.get("ProfilePicture").asText());
        }
        return json;
    }

    private ObjectNode listing(Map<String, String> p) {
        for (JsonNode listing : data.get("listings")) {
            if (listing.get("sid").asText().equals(p.get("listing_id"))) {
                return (ObjectNode) listing;
            }
        }
        throw new IllegalArgumentException("No such listing");
    }

    private ObjectNode own(Map<String, String> p, HttpExchange exchange) {
        ObjectNode listing = listing(p);
        if (listing.path("user_sid").asInt() != user(exchange).get("sid").asInt()) {
            throw new IllegalArgumentException("This is not your listing");
        }
        return listing;
    }

    private ObjectNode listingJson(JsonNode listing, String base) {
        ObjectNode json = JSON.createObjectNode().put("sid", listing.get("sid").asInt()).put("title", listing.path("Title").asText());
        ArrayNode pictures = json.putArray("pictures");
        for (JsonNode sid : listing.get("pictures")) {
            pictures.add(picture(sid.asInt(), base));
        }
        json.set("user", null);
        for (JsonNode user : data.get("users")) {
            if (user.get("sid").equals(listing.get("user_sid"))) {
                json.set("user", userJson(user, base));
            }
        }
        return json;
    }

    private static ObjectNode picture(int sid, String base) {
        return JSON.createObjectNode().put("sid", sid).put("url", base + "/pictures/" + sid);
    }

    private ObjectNode page(List<JsonNode> listings, Map<String, String> p, String base) {
        int size = Integer.parseInt(p.getOrDefault("listings_per_page", "10"));
        int page = Integer.parseInt(p.getOrDefault("page", "1"));
        ObjectNode result = JSON.createObjectNode();
        ArrayNode json = result.putArray("listings");
        listings.stream().skip((long) (page - 1) * size).limit(size).forEach(listing -> json.add(listingJson(listing, base)));
        return result;
    }

    private boolean matches(JsonNode listing, Map<String, String> p) {
        for (Map.Entry<String, String> criterion : p.entrySet()) {
            String key = criterion.getKey();
            if (key.endsWith("[equal]") && !listing.path(key.substring(0, key.length() - 7)).asText().equals(criterion.getValue())) {
                return false;
            }
        }
        String category = p.get("category_sid[tree][]");
        return category == null || inTree(data.get("categories"), category, listing.get("category_id").asText(), false);
    }

    /** Whether category id stands in the tree at root or under it. */
    private static boolean inTree(JsonNode categories, String root, String id, boolean underRoot) {
        for (JsonNode category : categories) {
            boolean under = underRoot || category.get("id").asText().equals(root);
            if ((under && category.get("id").asText().equals(id)) || inTree(category.path("subcategories"), root, id, under)) {
                return true;
            }
        }
        return false;
    }

    private static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    private List<JsonNode> listings(Predicate<JsonNode> which) {
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode listing : data.get("listings")) {
            if (which.test(listing)) {
                found.add(listing);
            }
        }
        return found;
    }

    private static boolean remove(ArrayNode array, String value) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).asText().equals(value)) {
                array.remove(i);
                return true;
            }
        }
        return false;
    }

    private static boolean contains(JsonNode array, String value) {
        for (JsonNode item : array) {
            if (item.asText().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** The given fields, each with an error when it is empty, or when an email is not plausible. */
    private static ArrayNode required(Map<String, String> p, String... ids) {
        ArrayNode fields = JSON.createArrayNode();
        for (String id : ids) {
            String value = p.getOrDefault(id, "");
            ObjectNode field = fields.addObject().put("id", id);
            if (value.isEmpty()) {
                field.put("error", id + " is required");
            } else if (id.equals("email") && !value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                field.put("error", "email is not a valid address");
            }
        }
        return fields;
    }

    /** The listing form's fields with their values; required ones left empty carry an error when checked. */
    private ArrayNode fields(Function<String, String> values, boolean check) {
        ArrayNode fields = JSON.createArrayNode();
        for (JsonNode definition : data.get("fields")) {
            ObjectNode field = fields.addObject();
            field.setAll((ObjectNode) definition);
            String value = values.apply(definition.get("id").asText());
            field.put("value", value);
            if (check && definition.path("required").asBoolean() && (value == null || value.isEmpty())) {
                field.put("error", definition.get("caption").asText() + " is required");
            }
        }
        return fields;
    }

    /** Checks the sent fields and, when none has an error, stores them in the listing. */
    private ArrayNode saveFields(ObjectNode listing, Map<String, String> p) {
        ArrayNode fields = fields(p::get, true);
        if (fields.findValue("error") == null) {
            for (JsonNode field : fields) {
                if (p.containsKey(field.get("id").asText())) {
                    listing.put(field.get("id").asText(), p.get(field.get("id").asText()));
                }
            }
        }
        return fields;
    }

    private ObjectNode form(ObjectNode result, JsonNode listing, Function<String, String> values, String base) {
        result.set("fields", fields(values, false));
        ArrayNode pictures = result.putArray("pictures");
        for (JsonNode sid : listing.get("pictures")) {
            pictures.add(picture(sid.asInt(), base));
        }
        return result.put("pic_limit", data.get("pic_limit").asText()).put("reserved_listing_id", listing.get("sid").asInt());
    }
}
