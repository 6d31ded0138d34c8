/*
 * Stand-in for the app's backend server, the courier APIs (JNE, TIKI) and the JNE tracking site, which can't be
 * reached here; one HTTP server on 127.0.0.1 answers in the shapes the app reads, computed from each request and
 * from the shipments, places, rates and promos in standin.json beside it.
 */
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Entities;

/**
 * Serves every route from one handler on a cached thread pool: handle() matches method and raw
 * path, decodes the form body and builds each reply from the request and the static data, so
 * start() must run before any request arrives. Unlike the real services, the keys and logins
 * handed out by secure() are the fixed string standin.
 */
public class StandInServer {
  private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "Mei", "Jun", "Jul", "Agu", "Sep", "Okt", "Nov", "Des"};
  private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
  private static final SecureRandom random = new SecureRandom();
  /** The JNE site's captcha code per form token. */
  private static final Map<String, String> captchas = new ConcurrentHashMap<>();
  private static JSONObject data;
  private static String base;

  /** Starts the server once per JVM (the address is kept in a system property, so every class loader sees it). */
  public static String start() {
    return start(0);
  }

  static synchronized String start(int port) {
    if (System.getProperty("cekresitarif.standin") != null) {
      return System.getProperty("cekresitarif.standin");
    }
    try {
      data = new JSONObject(new String(StandInServer.class.getResourceAsStream("standin.json").readAllBytes(), UTF_8));
      HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
      base = "http://127.0.0.1:" + server.getAddress().getPort();
      server.createContext("/", StandInServer::handle);
      server.setExecutor(Executors.newCachedThreadPool());
      server.start();
    } catch (Exception e) {
      throw new IllegalStateException("stand-in server did not start", e);
    }
    System.setProperty("java.awt.headless", "true");
    System.setProperty("cekresitarif.server", base);
    System.setProperty("cekresitarif.jne", base);
    System.setProperty("cekresitarif.online", "127.0.0.1");
    System.setProperty("cekresitarif.standin", base);
    return base;
  }

  public static void main(String[] args) {
    System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
  }

  /** The code the JNE site drew for its latest captcha. */
  public static String lastCaptcha() {
    return System.getProperty("cekresitarif.captcha");
  }

  private static void handle(HttpExchange ex) throws IOException {
    try {
      String path = ex.getRequestURI().getRawPath();
      String route = ex.getRequestMethod() + " " + path;
      String last = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
      Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), UTF_8));
      System.out.println("stand-in: " + route + " " + p);
      if (route.equals("POST /r/splash/")) {
        JSONObject device = data.getJSONObject("splash_devices").optJSONObject(String.valueOf(p.get("ai")));
        json(ex, new JSONObject().put("res", device != null ? device : data.getJSONObject("splash")));
      } else if (route.equals("POST /r/secure/")) {
        json(ex, new JSONObject().put("res", secure()));
      } else if (route.equals("POST /r/index.v4.php")) {
        json(ex, track(p.get("eks"), p.get("resi")));
      } else if (route.equals("POST /r/tarif/index.v4.php") && "ha".equals(p.get("tp"))) {
        json(ex, tariff(p));
      } else if (route.equals("POST /r/tarif/index.v4.php")) {
        JSONArray list = places(p.get("eks"), "tj".equals(p.get("tp")) ? p.get("tuj") : p.get("asl"), "k", "v");
        json(ex, new JSONObject().put("error", list.length() > 0 ? "" : "Lokasi tidak ditemukan").put("list", list));
      } else if (route.equals("GET /promo/api.php")) {
        JSONArray promos = data.getJSONArray("promos"), out = new JSONArray();
        for (int i = 0; i < promos.length(); i++) {
          out.put(new JSONObject(promos.getJSONObject(i).toString()).put("img", base + promos.getJSONObject(i).getString("img")));
        }
        json(ex, new JSONObject().put("error", "").put("count", out.length()).put("data", out));
      } else if (route.startsWith("GET /promo/img/") && promoTitle(path) != null) {
        send(ex, 200, "image/png", png(promoTitle(path), 250, 100));
      } else if (route.startsWith("POST /api/jne/tracking/")) {
        json(ex, jneTrack(last));
      } else if (route.startsWith("POST /api/jne/origin/") || route.startsWith("POST /api/jne/dest/")) {
        json(ex, new JSONObject().put("detail", places("jne", last, "code", "label")));
      } else if (route.equals("POST /api/jne/tariff")) {
        JSONArray rates = rates("jne", p.get("from"), p.get("thru"), p.get("weight")), price = new JSONArray();
        for (int i = 0; rates != null && i < rates.length(); i++) {
          JSONObject r = rates.getJSONObject(i);
          price.put(new JSONObject().put("service_display", r.getString("s")).put("price", r.getString("price"))
              .put("etd_from", r.getString("from")).put("etd_thru", r.getString("thru")));
        }
        json(ex, rates == null ? new JSONObject().put("error", "Origin or destination not found") : new JSONObject().put("price", price));
      } else if (route.startsWith("GET /api/tiki/place/")) {
        json(ex, places("tiki", last, "code", "name"));
      } else if (route.equals("POST /api/tiki/tariff")) {
        JSONArray rates = rates("tiki", p.get("orig"), p.get("dest"), p.get("weight")), out = new JSONArray();
        for (int i = 0; rates != null && i < rates.length(); i++) {
          JSONObject r = rates.getJSONObject(i);
          out.put(new JSONObject().put("SERVICE", r.getString("s")).put("DESCRIPTION", r.getString("d"))
              .put("EST_DAY", r.getString("thru")).put("TARIFF", r.getString("price")));
        }
        json(ex, new JSONObject().put("response", rates == null ? new JSONArray().put(JSONObject.NULL) : out));
      } else if (route.equals("POST /api/tiki/info") || route.equals("POST /api/tiki/history")) {
        json(ex, new JSONObject().put("response", new JSONArray().put(tikiTrack(p.get("cnno"), path.endsWith("history")))));
      } else if (route.equals("GET /id/tracking/trace")) {
        String token = code("0123456789abcdef", 32), code = code(CAPTCHA_CHARS, 4 + random.nextInt(2));
        captchas.put(token, code);
        // Unlike a real site, the drawn code is printed and kept in a system property, where
        // lastCaptcha() reads it.
        System.setProperty("cekresitarif.captcha", code);
        System.out.println("stand-in JNE site: captcha " + code + " for token " + token);
        html(ex, 200, "<form method=\"post\" action=\"/id/tracking/trace\"><input type=\"hidden\" name=\"_token\" value=\"" + token
            + "\"><input name=\"code\"><img id=\"captcha_image\" src=\"" + base + "/id/tracking/captcha/" + token
            + "\"><input name=\"captcha\"></form>");
      } else if (route.equals("POST /id/tracking/trace")) {
        String code = captchas.remove(String.valueOf(p.get("_token")));
        boolean ok = code != null && code.equalsIgnoreCase(String.valueOf(p.get("captcha")).trim());
        html(ex, ok ? 200 : 422, ok ? "<p>OK</p>" : "<p>The captcha is invalid.</p>");
      } else if (route.startsWith("GET /id/tracking/captcha/") && captchas.containsKey(last)) {
        send(ex, 200, "application/octet-stream", png(captchas.get(last), 120, 40));
      } else if (route.startsWith("GET /id/tracking/detail-new/")) {
        jneSite(ex, last);
      } else {
        send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(UTF_8));
      }
    } catch (Exception e) {
      e.printStackTrace();
      send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
    }
  }

  /** The API settings the loaders read, each address pointing at this server's courier routes. */
  private static JSONObject secure() throws Exception {
    String host = base.substring("http://".length());
    return new JSONObject().put("apiResi", base + "/api/jne/tracking/").put("key", "standin").put("ua", "StandIn/1.0")
        .put("host", host).put("xrw", "").put("c1", "username").put("c1v", "standin").put("c2", "api_key")
        .put("c2v", "standin").put("c2c", "").put("c3", "")
        .put("apiTrOrg", base + "/api/jne/origin/").put("apiTrDes", base + "/api/jne/dest/")
        .put("apiTarif", base + "/api/jne/tariff").put("t1", "from").put("t2", "thru").put("t3", "weight")
        .put("apitat", base + "/api/tiki/place/").put("apittf", base + "/api/tiki/tariff").put("apittfo", "orig")
        .put("apittto", "dest").put("appttwe", "weight").put("apittfky", "standin")
        .put("apitt1", base + "/api/tiki/info").put("apitt2", base + "/api/tiki/history").put("keyt", "standin")
        .put("ht", host).put("ct", "cnno");
  }

  private static JSONObject shipment(String courier, String resi) throws Exception {
    JSONObject all = data.getJSONObject("shipments").optJSONObject(String.valueOf(courier).toLowerCase());
    return all == null || resi == null ? null : all.optJSONObject(resi.trim().toUpperCase());
  }

  /** The backend's tracking answer, for any courier in the data. */
  private static JSONObject track(String eks, String resi) throws Exception {
    JSONObject s = shipment(eks, resi);
    if (s == null) {
      return new JSONObject().put("error", "Resi " + resi + " tidak ditemukan");
    }
    JSONArray det = new JSONArray(), trc = new JSONArray(), steps = s.getJSONArray("steps");
    String[][] rows = {{"Layanan", "service"}, {"Tgl Kirim", "date"}, {"Pengirim", "sender"}, {"Alamat Pengirim", "sender_addr"},
        {"Penerima", "receiver"}, {"Alamat Penerima", "receiver_addr"}, {"Isi Paket", "goods"}, {"Diterima Oleh", "pod_receiver"},
        {"Tgl Diterima", "pod_date"}};
    for (String[] row : rows) {
      if (s.has(row[1])) {
        det.put(new JSONObject().put("k", row[0]).put("v", s.getString(row[1])));
      }
    }
    det.put(new JSONObject().put("k", "Berat").put("v", s.getString("weight") + " KG"));
    for (int i = 0; i < steps.length(); i++) {
      String[] at = steps.getJSONArray(i).getString(0).split("[- ]");
      trc.put(new JSONObject().put("tgl", at[2]).put("bln", MONTHS[Integer.parseInt(at[1]) - 1]).put("jam", at[3])
          .put("stat", steps.getJSONArray(i).getString(1)).put("ket", steps.getJSONArray(i).getString(2)));
    }
    JSONObject res = new JSONObject().put("resi", resi.trim().toUpperCase()).put("eks", eks)
        .put("status", s.has("pod_receiver") ? "Delivered" : "On Shipping")
        .put("asal", s.getString("origin")).put("tujuan", s.getString("destination"))
        .put("asal_tujuan", s.getString("origin") + " >> " + s.getString("destination")).put("det", det).put("trc", trc);
    return new JSONObject().put("error", "").put("res", res);
  }

  /** The JNE API's tracking answer. */
  private static JSONObject jneTrack(String resi) throws Exception {
    JSONObject s = shipment("jne", resi);
    if (s == null) {
      return new JSONObject().put("error", "Cnote No. Not Found.");
    }
    JSONObject cnote = new JSONObject().put("pod_status", s.has("pod_receiver") ? "DELIVERED" : "ON PROCESS")
        .put("cnote_pod_receiver", s.opt("pod_receiver")).put("cnote_pod_date", s.optString("pod_date"))
        .put("cnote_services_code", s.getString("service")).put("goods_desc", s.getString("goods"));
    JSONObject detail = new JSONObject().put("cnote_shipper_name", s.getString("sender")).put("cnote_origin", s.getString("origin"))
        .put("cnote_shipper_city", s.getString("sender_addr")).put("cnote_date", s.getString("date"))
        .put("cnote_receiver_name", s.getString("receiver")).put("cnote_receiver_city", s.getString("destination"))
        .put("cnote_receiver_addr1", s.getString("receiver_addr")).put("cnote_weight", s.getString("weight"));
    JSONArray history = new JSONArray(), steps = s.getJSONArray("steps");
    for (int i = 0; i < steps.length(); i++) {
      history.put(new JSONObject().put("date", dayFirst(steps.getJSONArray(i).getString(0))).put("desc", steps.getJSONArray(i).getString(2)));
    }
    return new JSONObject().put("cnote", cnote).put("detail", new JSONArray().put(detail)).put("history", history);
  }

  /** One element of the TIKI API's "response": the shipment's details or its history, or null when unknown. */
  private static Object tikiTrack(String resi, boolean history) throws Exception {
    JSONObject s = shipment("tiki", resi);
    if (s == null) {
      return JSONObject.NULL;
    }
    if (!history) {
      return new JSONObject().put("destination_city_name", s.getString("destination")).put("product", s.getString("service"))
          .put("consignor_name", s.getString("sender")).put("consignor_address", s.getString("sender_addr"))
          .put("consignee_name", s.getString("receiver")).put("consignee_address", s.getString("receiver_addr"))
          .put("weight", s.getString("weight"));
    }
    JSONArray out = new JSONArray(), steps = s.getJSONArray("steps");
    for (int i = 0; i < steps.length(); i++) {
      out.put(new JSONObject().put("entry_date", steps.getJSONArray(i).getString(0) + ":00")
          .put("entry_place", steps.getJSONArray(i).getString(1)).put("noted", steps.getJSONArray(i).getString(2)));
    }
    return new JSONObject().put("history", out);
  }

  /** The JNE site's detail page: delivery, people and history tables, or 404 for an unknown receipt. */
  private static void jneSite(HttpExchange ex, String resi) throws Exception {
    JSONObject s = shipment("jne", resi);
    if (s == null) {
      html(ex, 404, "<div class=\"main-content\"><p>Nomor resi tidak ditemukan.</p></div>");
      return;
    }
    StringBuilder steps = new StringBuilder();
    for (int i = 0; i < s.getJSONArray("steps").length(); i++) {
      JSONArray step = s.getJSONArray("steps").getJSONArray(i);
      steps.append(row(dayFirst(step.getString(0)), step.getString(2)));
    }
    html(ex, 200, "<div class=\"main-content\">"
        + table("No. Resi|Layanan|Tanggal|Asal|Tujuan", row(resi.trim().toUpperCase(), s.getString("service"),
            dayFirst(s.getString("date")), s.getString("origin"), s.getString("destination")))
        + table("Pengirim|Penerima", row(s.getString("sender"), s.getString("receiver"))
            + row(s.getString("sender_addr"), s.getString("receiver_addr")))
        + table("Tanggal|Keterangan", steps.toString()) + "</div>");
  }

  /** The courier's places whose name holds text (any case), as objects with the given key names. */
  private static JSONArray places(String courier, String text, String codeKey, String nameKey) throws Exception {
    JSONArray all = data.getJSONObject("places").optJSONArray(String.valueOf(courier).toLowerCase()), out = new JSONArray();
    for (int i = 0; all != null && i < all.length(); i++) {
      if (all.getJSONArray(i).getString(1).toLowerCase().contains(String.valueOf(text).trim().toLowerCase())) {
        out.put(new JSONObject().put(codeKey, all.getJSONArray(i).getString(0)).put(nameKey, all.getJSONArray(i).getString(1)));
      }
    }
    return out;
  }

  /** The courier's services with "price" = rate x kilograms (kg given, rounded up), or null for an unknown place code. */
  private static JSONArray rates(String courier, String from, String to, String kg) throws Exception {
    JSONArray rates = data.getJSONObject("rates").optJSONArray(String.valueOf(courier).toLowerCase()), out = new JSONArray();
    if (rates == null || !known(courier, from) || !known(courier, to)) {
      return null;
    }
    int kilograms = Math.max(1, (int) Math.ceil(Double.parseDouble(kg)));
    for (int i = 0; i < rates.length(); i++) {
      JSONObject r = rates.getJSONObject(i);
      out.put(new JSONObject(r.toString()).put("price", String.valueOf(r.getInt("kg") * kilograms)));
    }
    return out;
  }

  private static boolean known(String courier, String code) throws Exception {
    JSONArray all = data.getJSONObject("places").getJSONArray(courier.toLowerCase());
    for (int i = 0; i < all.length(); i++) {
      if (all.getJSONArray(i).getString(0).equals(code)) {
        return true;
      }
    }
    return false;
  }

  /** The backend's tariff answer; brt is in grams, p in thousands. */
  private static JSONObject tariff(Map<String, String> p) throws Exception {
    JSONArray rates = rates(p.get("eks"), p.get("asl"), p.get("tuj"), String.valueOf(Double.parseDouble(p.get("brt")) / 1000));
    if (rates == null) {
      return new JSONObject().put("error", "Tarif tidak ditemukan");
    }
    JSONArray trf = new JSONArray();
    int min = Integer.MAX_VALUE, max = 0;
    for (int i = 0; i < rates.length(); i++) {
      JSONObject r = rates.getJSONObject(i);
      int price = Integer.parseInt(r.getString("price"));
      min = Math.min(min, price);
      max = Math.max(max, price);
      trf.put(new JSONObject().put("t", r.getString("s")).put("ts", r.getString("d")).put("p", String.valueOf(price / 1000))
          .put("e", r.getString("from") + " - " + r.getString("thru") + " hari"));
    }
    JSONObject res = new JSONObject().put("asalc", p.get("asl")).put("tujuanc", p.get("tuj")).put("asal", p.get("asl2"))
        .put("tujuan", p.get("tuj2")).put("brt", p.get("brt")).put("eks", p.get("eks"))
        .put("harga1", String.valueOf(min)).put("harga2", String.valueOf(max)).put("trf", trf);
    return new JSONObject().put("error", "").put("res", res);
  }

  private static String promoTitle(String path) throws Exception {
    JSONArray promos = data.getJSONArray("promos");
    for (int i = 0; i < promos.length(); i++) {
      if (promos.getJSONObject(i).getString("img").equals(path)) {
        return promos.getJSONObject(i).getString("title");
      }
    }
    return null;
  }

  /** "YYYY-MM-DD HH:MM" as "DD-MM-YYYY HH:MM". */
  private static String dayFirst(String at) {
    String[] d = at.split("[- ]");
    return d[2] + "-" + d[1] + "-" + d[0] + " " + d[3];
  }

  private static String row(String... cells) {
    StringBuilder out = new StringBuilder("<tr>");
    for (String cell : cells) {
      out.append("<td>").append(Entities.escape(cell)).append("</td>");
    }
    return out.append("</tr>").toString();
  }

  private static String table(String heads, String body) {
    return "<table><thead><tr><th>" + heads.replace("|", "</th><th>") + "</th></tr></thead><tbody>" + body + "</tbody></table>";
  }

  private static String code(String chars, int length) {
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < length; i++) {
      out.append(chars.charAt(random.nextInt(chars.length())));
    }
    return out.toString();
  }

  /** text drawn dark on light, as PNG bytes. */
  private static byte[] png(String text, int width, int height) throws IOException {
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(new Color(235, 240, 245));
    g.fillRect(0, 0, width, height);
    g.setColor(new Color(30, 40, 90));
    g.setFont(new Font(Font.MONOSPACED, Font.BOLD, height / 2));
    g.drawString(text, height / 4, height * 2 / 3);
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(image, "png", out);
    return out.toByteArray();
  }

  private static Map<String, String> form(String body) throws IOException {
    Map<String, String> map = new HashMap<>();
    for (String pair : body.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
      }
    }
    return map;
  }

  private static void json(HttpExchange ex, Object body) throws IOException {
    send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(UTF_8));
  }

  private static void html(HttpExchange ex, int status, String body) throws IOException {
    send(ex, status, "text/html; charset=utf-8", ("<!DOCTYPE html><html><body>" + body + "</body></html>").getBytes(UTF_8));
  }

  private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, body.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(body);
    }
  }
}
