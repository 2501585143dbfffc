// Stand-in of the shop's server: the sync service that the app reaches at R.string.webserviceUrl, on the JDK's HTTP server.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves, under /sync-{version}/ (the app's webserviceVersion):
 * <ul>
 * <li>POST configuration: the shop list (ShopLoader.readShopSpecifiers)</li>
 * <li>POST company: the sync of the upload (see CompanySync)</li>
 * <li>POST resource?shopid=&resource=&resourceId=[&x=&y=]: one record by type and id, or an icon
 * or image of that size</li>
 * <li>GET features: the feature switches as a JSON array</li>
 * <li>GET mobileVersion?type=: the latest app version of that client type as a JSON object</li>
 * </ul>
 * and the SOAP services that the app's port types post to: LoginService/Login under
 * /server-{version}/, AccountService/Account and CheckoutService/Checkout under /leshop-{version}/.
 * Every answer carries its Content-Length. An unknown record is a 404, an unknown session id in the
 * synced user a 403 "Forbidden", which the app takes as an expired session.
 */
public class ShopServer {

    public static final int DEFAULT_PORT = 8765;

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    final ShopData data;
    private final Records records;
    private final CompanySync sync;
    /** the SOAP services by path without the version: LoginService/Login under /server-{version}, the others under /leshop-{version} */
    private final Map<String, SoapService> soap = new HashMap<>();

    private ShopServer(int port, ShopData data) throws IOException {
        this.data = data;
        this.records = new Records(data);
        this.sync = new CompanySync(data);
        soap.put("server/LoginService/Login", new LoginService(sync));
        soap.put("leshop/AccountService/Account", new AccountService(sync, data));
        soap.put("leshop/CheckoutService/Checkout", new CheckoutService(sync, data));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** Starts the server with the data file (ShopData.FILE, relative to the working directory). */
    public static ShopServer start(int port) throws IOException {
        ShopServer shopServer = new ShopServer(port, ShopData.load(Paths.get(ShopData.FILE)));
        shopServer.server.start();
        return shopServer;
    }

    public static void main(String[] args) throws IOException {
        ShopServer shopServer = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Shop server stand-in listening on http://127.0.0.1:" + shopServer.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** For the login service: see CompanySync.openSession. */
    public byte[] openSession(String username, String password) {
        return sync.openSession(username, password);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().split("/");
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            boolean post = "POST".equals(exchange.getRequestMethod());
            SoapService service = post && path.length == 4 && path[1].contains("-")
                    ? soap.get(path[1].substring(0, path[1].indexOf('-')) + "/" + path[2] + "/" + path[3]) : null;
            if (service != null) {
                SoapService.Answer answer = service.answer(body);
                send(exchange, answer.status, "text/xml; charset=utf-8", answer.body);
            } else if (path.length != 3 || !path[1].startsWith("sync-")) {
                send(exchange, 404, null, null);
            } else if (post && path[2].equals("configuration")) {
                send(exchange, 200, "application/octet-stream", records.shopSpecifiers());
            } else if (post && path[2].equals("company")) {
                send(exchange, 200, "application/octet-stream", sync.answer(body, Integer.parseInt(query.get("version"))));
            } else if (post && path[2].equals("resource")) {
                byte[] resource = resource(query);
                send(exchange, resource != null ? 200 : 404, "application/octet-stream", resource);
            } else if (!post && path[2].equals("features")) {
                send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(data.features).getBytes(StandardCharsets.UTF_8));
            } else if (!post && path[2].equals("mobileVersion")) {
                byte[] version = mobileVersion(query.get("type"));
                send(exchange, version != null ? 200 : 404, "application/json; charset=utf-8", version);
            } else {
                send(exchange, 404, null, null);
            }
        } catch (CompanySync.UnknownSessionException e) {
            send(exchange, 403, null, null);
        } catch (RuntimeException e) {
            // a request that is not in the app's layout
            e.printStackTrace();
            send(exchange, 400, null, null);
        }
    }

    /**
     * One record, as the app's loadOrFetchResource and IconThread ask for it. Every shop has the
     * same catalog, so the shop id only has to be one of them, or 0 for the shared records.
     */
    private byte[] resource(Map<String, String> query) {
        int shopId = Integer.parseInt(query.get("shopid"));
        int id = Integer.parseInt(query.get("resourceId"));
        if (shopId != 0 && data.shop(shopId) == null) {
            return null;
        }
        ShopData.Article article = data.article(id);
        switch (query.get("resource")) {
            case "ARTICLE":
                return article != null ? records.article(article) : null;
            case "ARTICLEDETAIL":
                return article != null ? records.articleDetail(article) : null;
            case "PRICE":
                return article != null ? records.price(article) : null;
            case "STOCK":
                return article != null ? records.stock(article) : null;
            case "DEPARTMENT":
                ShopData.Department department = data.department(id);
                return department != null ? records.department(department) : null;
            case "SUPPLIER":
                ShopData.Supplier supplier = data.supplier(id);
                return supplier != null ? records.supplier(supplier) : null;
            case "ICON":
                // every article, department and store has an icon under its id
                boolean hasIcon = article != null || data.department(id) != null || data.store(id) != null;
                return hasIcon ? Records.image(id, Integer.parseInt(query.get("x")), Integer.parseInt(query.get("y"))) : null;
            case "IMAGE":
                // the article detail's one image, a store's photo and its access plan
                boolean hasImage = article != null || data.store(id) != null || data.stores.stream().anyMatch(store -> store.plan == id);
                return hasImage ? Records.image(id, Integer.parseInt(query.get("x")), Integer.parseInt(query.get("y"))) : null;
            default:
                // no department details and no documents
                return null;
        }
    }

    /** The version, the update message per language (popupMessageDe, ...), the update rules. */
    private byte[] mobileVersion(String type) {
        ShopData.MobileVersion version = data.mobileVersion.get(type);
        if (version == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        json.addProperty("version", version.version);
        for (Map.Entry<String, String> message : version.popupMessage.entrySet()) {
            String language = message.getKey();
            json.addProperty("popupMessage" + language.substring(0, 1).toUpperCase(Locale.ROOT) + language.substring(1), message.getValue());
        }
        json.addProperty("forceUpdate", version.forceUpdate);
        json.addProperty("forceUpdateFromVersion", version.forceUpdateFromVersion);
        json.addProperty("timeFrame", version.timeFrame);
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null && body != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        // -1: no body, sent as Content-Length 0
        exchange.sendResponseHeaders(status, body != null && body.length > 0 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }
}
