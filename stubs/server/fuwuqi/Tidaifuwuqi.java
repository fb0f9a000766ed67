/*
 * Stand-in for the app's own server, which can't be had here: a small in-memory HTTP server on the
 * JDK's com.sun.net.httpserver, on 127.0.0.1 and the port it is given, answering every endpoint the
 * app calls from its own state: users, SMS codes (printed to its log, at most three a day per
 * phone), tokens, the latest version and its file.
 */
package fuwuqi;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Each request enters chuli, which decodes the query string, reads the body, picks a handler by
 * path and answers through huifu, turning a RuntimeException or GeneralSecurityException into an
 * empty 500. The handlers share four concurrent maps: users by name, the last code per phone,
 * codes sent per phone and day, and access tokens. fasong has to store a code before zhuce or
 * duanxinDenglu can accept that phone, and a code that is accepted is removed, so it works once.
 * Tokens come only from lingpai, and logoutb and xiugaimima look them up there. lingpai sends the
 * user as Gson JSON, which leaves out the transient password, AES-encrypted with the registration
 * or the login key depending on the caller.
 */
public class Tidaifuwuqi {
    // The keys the receiving screens decrypt fanhuixinxi with: Dluyesss.secretKey and Zhuceled.decryptKey.
    private static final String DENGLU_MIYAO = "YOUR_SECRET_KEY";
    private static final String ZHUCE_MIYAO = "YOUR_DECRYPT_KEY";
    private static final int MEIRI_DUANXIN = 3;

    // What fanhuixinxi carries; the password stays on the server.
    private static class Yonghu {
        String yonghum, shoujihao, chengshi, keyongcishu, daoqishijian;
        transient String mima;
    }

    private final HttpServer server;
    private final String zuixinBanben;
    private final File zuixinWenjian;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Yonghu> yonghu = new ConcurrentHashMap<>();          // by user name
    private final Map<String, String> yanzhengma = new ConcurrentHashMap<>();      // phone -> code
    private final Map<String, Integer> duanxinCishu = new ConcurrentHashMap<>();   // phone and day -> codes sent
    private final Map<String, Yonghu> token = new ConcurrentHashMap<>();           // access token -> user

    public Tidaifuwuqi(int port, String zuixinBanben, File zuixinWenjian) throws IOException {
        this.zuixinBanben = zuixinBanben;
        this.zuixinWenjian = zuixinWenjian;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::chuli);
        server.start();
    }

    public String getDizhi() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // The last code sent to a phone, as its log shows it.
    public String getYanzhengma(String shouji) {
        return yanzhengma.get(shouji);
    }

    public void stop() {
        server.stop(0);
    }

    private void chuli(HttpExchange ex) throws IOException {
        Map<String, String> q = jiexi(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            switch (ex.getRequestURI().getPath()) {
                case "/fasonshojym": huifu(ex, 200, fasong(q.get("shojht"), q.get("cccvb"))); break;
                case "/yohuzhce": zhuce(ex, gson.fromJson(body, JsonObject.class)); break;
                case "/oauth/token": mimaDenglu(ex, jiexi(body)); break;
                case "/mobile/token": duanxinDenglu(ex, jiexi(body)); break;
                case "/mnhiii": huifu(ex, 200, zuixinBanben.equals(q.get("banku")) ? "mbudui" : zuixinWenjian.length() + "," + zuixinWenjian.getName()); break;
                case "/downloile": xiazai(ex); break;
                case "/logoutb": token.remove(q.get("access_token")); huifu(ex, 200, "1"); break;
                case "/xiugaimima": xiugaiMima(ex, jiexi(body)); break;
                case "/sokjud.html": huifu(ex, 200, "<html><body><h3>图文转换</h3><p>拍照识别文字，编辑后导出。</p></body></html>"); break;
                default: huifu(ex, 404, "");
            }
        } catch (RuntimeException | GeneralSecurityException e) {
            e.printStackTrace();
            huifu(ex, 500, "");
        }
    }

    private Yonghu anShouji(String shouji) {
        for (Yonghu y : yonghu.values()) {
            if (y.shoujihao.equals(shouji)) return y;
        }
        return null;
    }

    // 18 sent, 21 (login) phone not registered, 9 (registration) phone already registered, 3 over the day's limit
    private String fasong(String shouji, String yongtu) {
        boolean zhuceguo = anShouji(shouji) != null;
        if ("dengl".equals(yongtu) && !zhuceguo) return "21";
        if ("zhuc".equals(yongtu) && zhuceguo) return "9";
        String tian = shouji + "/" + LocalDate.now();
        if (duanxinCishu.getOrDefault(tian, 0) >= MEIRI_DUANXIN) return "3";
        duanxinCishu.merge(tian, 1, Integer::sum);
        String ma = String.format("%05d", random.nextInt(100000));
        yanzhengma.put(shouji, ma);
        System.out.println("[stand-in server] SMS code for " + shouji + ": " + ma);
        return "18";
    }

    // 11 phone taken, 9 wrong code, 4 user name taken; else the new user's tokens
    private void zhuce(HttpExchange ex, JsonObject r) throws IOException, GeneralSecurityException {
        String shouji = r.get("shoujihao").getAsString();
        String name = r.get("yonghum").getAsString();
        if (anShouji(shouji) != null) { huifu(ex, 200, "11"); return; }
        if (!r.get("yanzhengma").getAsString().equals(yanzhengma.get(shouji))) { huifu(ex, 200, "9"); return; }
        if (yonghu.containsKey(name)) { huifu(ex, 200, "4"); return; }
        yanzhengma.remove(shouji);
        Yonghu y = new Yonghu();
        y.yonghum = name;
        y.shoujihao = shouji;
        y.chengshi = r.get("chengshi").getAsString();
        y.mima = r.get("mmiima").getAsString();
        y.keyongcishu = "20";
        y.daoqishijian = LocalDate.now().plusYears(1).toString();
        yonghu.put(name, y);
        ex.getResponseHeaders().set("bbdus", "iikud");
        huifu(ex, 200, lingpai(y, "read write", ZHUCE_MIYAO));
    }

    private void mimaDenglu(HttpExchange ex, Map<String, String> f) throws IOException, GeneralSecurityException {
        Yonghu y = yonghu.get(f.get("username"));
        if (y == null) huifu(ex, 401, "{\"error\":\"unauthorized\"}");
        else if (!y.mima.equals(f.get("password"))) huifu(ex, 400, "{\"error\":\"invalid_grant\"}");
        else huifu(ex, 200, lingpai(y, "read write", DENGLU_MIYAO));
    }

    private void duanxinDenglu(HttpExchange ex, Map<String, String> f) throws IOException, GeneralSecurityException {
        String shouji = f.get("shoujih");
        Yonghu y = anShouji(shouji);
        if (y == null) huifu(ex, 200, "{\"scope\":\"read dxmacw\",\"data\":\"sjhbcz\"}");
        else if (!f.get("yanzhengma").equals(yanzhengma.get(shouji))) huifu(ex, 200, "{\"scope\":\"read dxmacw\",\"data\":\"yazmsb\"}");
        else {
            yanzhengma.remove(shouji);
            huifu(ex, 200, lingpai(y, "read write", DENGLU_MIYAO));
        }
    }

    // 1 changed, 2 wrong old password, HTTP 401 token not valid
    private void xiugaiMima(HttpExchange ex, Map<String, String> f) throws IOException {
        Yonghu y = token.get(f.get("access_token"));
        if (y == null) huifu(ex, 401, "");
        else if (!y.mima.equals(f.get("jiumima"))) huifu(ex, 200, "2");
        else {
            y.mima = f.get("xinmima");
            huifu(ex, 200, "1");
        }
    }

    private void xiazai(HttpExchange ex) throws IOException {
        byte[] bytes = Files.readAllBytes(zuixinWenjian.toPath());
        ex.getResponseHeaders().set("Wenjdaxiao", String.valueOf(bytes.length));
        ex.getResponseHeaders().set("Content-Disposition", zuixinWenjian.getName());
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String lingpai(Yonghu y, String scope, String miyao) throws GeneralSecurityException {
        String access = UUID.randomUUID().toString();
        token.put(access, y);
        Map<String, String> m = new LinkedHashMap<>();
        m.put("access_token", access);
        m.put("refresh_token", UUID.randomUUID().toString());
        m.put("token_type", "bearer");
        m.put("scope", scope);
        m.put("fanhuixinxi", jiami(gson.toJson(y), miyao));
        return gson.toJson(m);
    }

    // The cipher utils.Jiajiemi decrypts: AES/ECB/PKCS5Padding, the key's UTF-8 bytes padded or cut to 16, Base64 text.
    private static String jiami(String text, String miyao) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(miyao.getBytes(StandardCharsets.UTF_8), 16), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static Map<String, String> jiexi(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void huifu(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", text.startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
