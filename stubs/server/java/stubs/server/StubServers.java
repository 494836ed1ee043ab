package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the servers the app calls by fixed URLs: the event collector, the config server
 * (config files, supply maps, music and voice lists and their media), the top games list, the A/B
 * server, the feedback and FCM-token servers, the supply image hosts, the storage server behind
 * the uploader and Facebook's Graph API (deferred app links). stubs/server/hosts (the JVM's
 * jdk.net.hosts.file) points their host names at 127.0.0.1, where this listens on the ports the
 * URLs use: 80 (http), 443 (https) and 8080 (http).
 * The https side uses the key pair the build generates into target/stub-server/stub.p12, which is
 * also the JVM's javax.net.ssl.trustStore.
 *
 * What the app sends is kept under target/stub-server: posted bodies in received/HOST/PATH/, one
 * numbered file each, uploaded objects in stored/KEY.
 */
public final class StubServers {
   /** A System property, so the start is once per JVM, shared by every Robolectric sandbox. */
   private static final String STARTED = "stubs.server.started";
   private static final File BASE = new File(System.getProperty("basedir", "."));
   private static final File DATA = new File(BASE, "stubs/server/data");
   private static final File WORK = new File(BASE, "target/stub-server");
   private static final File RECEIVED = new File(WORK, "received");
   private static final File STORED = new File(WORK, "stored");
   private static final byte[] OK = "{\"code\":0,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8);

   private StubServers() {
   }

   /** Starts the servers once per JVM; later calls return at once. */
   public static void start() {
      if (System.getProperties().putIfAbsent(STARTED, "true") != null) {
         return;
      }
      try {
         deleteTree(RECEIVED);
         deleteTree(STORED);
         InetAddress loopback = InetAddress.getByName(System.getProperty("stub.address", "127.0.0.1"));
         listen(HttpServer.create(new InetSocketAddress(loopback, 80), 0));
         listen(HttpServer.create(new InetSocketAddress(loopback, 8080), 0));
         HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
         https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
         listen(https);
      } catch (Exception e) {
         System.getProperties().remove(STARTED);
         throw new IllegalStateException("stub servers could not start", e);
      }
   }

   /** The bodies posted to a host and path (e.g. "collector.example/v1"), oldest first. */
   public static List<String> received(String hostAndPath) throws IOException {
      File[] files = new File(RECEIVED, hostAndPath).listFiles();
      List<String> bodies = new ArrayList<>();
      if (files == null) {
         return bodies;
      }
      Arrays.sort(files, Comparator.comparing(File::getName));
      for (File file : files) {
         bodies.add(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
      }
      return bodies;
   }

   /** The object uploaded to the storage server under a key, or null. */
   public static byte[] stored(String key) throws IOException {
      File file = new File(STORED, key);
      return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
   }

   private static void listen(HttpServer server) {
      server.createContext("/", StubServers::handle);
      server.setExecutor(Executors.newCachedThreadPool());
      server.start();
   }

   private static SSLContext sslContext() throws Exception {
      char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
      KeyStore keyStore = KeyStore.getInstance("PKCS12");
      try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
         keyStore.load(in, password);
      }
      KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      keys.init(keyStore, password);
      SSLContext context = SSLContext.getInstance("TLS");
      context.init(keys.getKeyManagers(), null, null);
      return context;
   }

   private static void handle(HttpExchange exchange) throws IOException {
      try {
         String host = exchange.getRequestHeaders().getFirst("Host");
         host = host == null ? "" : host.replaceFirst(":\\d+$", "");
         String method = exchange.getRequestMethod();
         String path = exchange.getRequestURI().getPath();
         byte[] body = readAll(exchange.getRequestBody());
         switch (host) {
            case "collector.example":
            case "feedback.example":
            case "reg.example":
               if (!"POST".equals(method)) {
                  send(exchange, 405, null, null);
               } else if (!isJsonObject(body)) {
                  send(exchange, 400, null, null);
               } else {
                  keep(new File(RECEIVED, host + path), body);
                  send(exchange, 200, "application/json; charset=utf-8", OK);
               }
               break;
            case "cfg.example":
               if ("/json".equals(path)) {
                  String filename = query(exchange.getRequestURI().getRawQuery()).get("filename");
                  serveFile(exchange, method, new File(DATA, "config"),
                        filename == null ? "" : filename + ".json");
               } else if (path.startsWith("/media/")) {
                  serveFile(exchange, method, new File(DATA, "media"), path.substring("/media/".length()));
               } else {
                  send(exchange, 404, null, null);
               }
               break;
            case "top-game-list.example":
               serveFile(exchange, method, new File(DATA, "top-games"), path.substring(1));
               break;
            case "images.example":
            case "cdn.example":
               serveFile(exchange, method, new File(DATA, "images"), path.substring(1));
               break;
            case "ab.config-server.example":
               String prefix = "/v1/bdp/abtest/distribute/get/";
               if (!"POST".equals(method)) {
                  send(exchange, 405, null, null);
               } else if (!path.startsWith(prefix) || path.length() == prefix.length()) {
                  send(exchange, 404, null, null);
               } else {
                  send(exchange, 200, "application/json; charset=utf-8", abTags());
               }
               break;
            case "storage.example":
               String key = path.substring(1);
               if (!"PUT".equals(method)) {
                  serveFile(exchange, method, STORED, key);
               } else if (key.isEmpty() || !inside(STORED, key)) {
                  send(exchange, 400, null, null);
               } else {
                  keepAs(new File(STORED, key), body);
                  send(exchange, 200, null, null);
               }
               break;
            case "graph.facebook.com":
               // Facebook's Graph API: the install's deferred app-link query is kept and gets the
               // link of data/graph/deferred_app_link.json, any other call an empty object
               if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                  body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
               }
               if ("POST".equals(method) && path.endsWith("/activities")
                     && new String(body, StandardCharsets.UTF_8).contains("DEFERRED_APP_LINK")) {
                  keep(new File(RECEIVED, host + path), body);
                  serveFile(exchange, "GET", new File(DATA, "graph"), "deferred_app_link.json");
               } else {
                  send(exchange, 200, "application/json; charset=utf-8", "{}".getBytes(StandardCharsets.UTF_8));
               }
               break;
            default:
               send(exchange, 404, null, null);
         }
      } catch (RuntimeException e) {
         e.printStackTrace();
         send(exchange, 500, null, null);
      } finally {
         exchange.close();
      }
   }

   /** The A/B answer: every campaign of data/abtest.json with its tag. */
   private static byte[] abTags() throws IOException {
      String text = new String(Files.readAllBytes(new File(DATA, "abtest.json").toPath()), StandardCharsets.UTF_8);
      JsonArray tags = new JsonArray();
      for (Map.Entry<String, JsonElement> campaign : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
         JsonObject tag = new JsonObject();
         tag.addProperty("campaign", campaign.getKey());
         tag.addProperty("tag", campaign.getValue().getAsString());
         tags.add(tag);
      }
      JsonObject answer = new JsonObject();
      answer.addProperty("code", 0);
      answer.addProperty("msg", "ok");
      answer.add("data", tags);
      return answer.toString().getBytes(StandardCharsets.UTF_8);
   }

   private static void serveFile(HttpExchange exchange, String method, File root, String name) throws IOException {
      File file = new File(root, name);
      if (!"GET".equals(method)) {
         send(exchange, 405, null, null);
      } else if (name.isEmpty() || !inside(root, name) || !file.isFile()) {
         send(exchange, 404, null, null);
      } else {
         send(exchange, 200, contentType(name), Files.readAllBytes(file.toPath()));
      }
   }

   private static boolean inside(File root, String name) {
      try {
         return new File(root, name).getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
      } catch (IOException e) {
         return false;
      }
   }

   private static String contentType(String name) {
      if (name.endsWith(".json")) {
         return "application/json; charset=utf-8";
      } else if (name.endsWith(".png")) {
         return "image/png";
      } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".JPEG")) {
         return "image/jpeg";
      } else if (name.endsWith(".m4a")) {
         return "audio/mp4";
      }
      return "application/octet-stream";
   }

   private static boolean isJsonObject(byte[] body) {
      try {
         return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).isJsonObject();
      } catch (RuntimeException e) {
         return false;
      }
   }

   /** Keeps a posted body as the next numbered file of its folder. */
   private static synchronized void keep(File folder, byte[] body) throws IOException {
      String[] names = folder.list();
      keepAs(new File(folder, String.format("%06d.json", names == null ? 1 : names.length + 1)), body);
   }

   /** Written aside and moved in, so that a reader never sees half a file. */
   private static void keepAs(File file, byte[] body) throws IOException {
      file.getParentFile().mkdirs();
      File part = File.createTempFile("part", null, WORK);
      Files.write(part.toPath(), body);
      Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
   }

   private static Map<String, String> query(String rawQuery) throws IOException {
      Map<String, String> params = new HashMap<>();
      if (rawQuery == null) {
         return params;
      }
      for (String pair : rawQuery.split("&")) {
         int eq = pair.indexOf('=');
         if (eq > 0) {
            params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
         }
      }
      return params;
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

   private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
      if (type != null) {
         exchange.getResponseHeaders().set("Content-Type", type);
      }
      exchange.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
      if (body != null && body.length > 0) {
         try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
         }
      }
   }

   private static void deleteTree(File file) {
      File[] children = file.listFiles();
      if (children != null) {
         for (File child : children) {
            deleteTree(child);
         }
      }
      file.delete();
   }
}
