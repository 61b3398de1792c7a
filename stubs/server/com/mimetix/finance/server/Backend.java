package com.mimetix.finance.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stands in for the app's backend (every placeholder host of stubs/hosts): HTTPS on
 * 127.0.0.1:443, answers in the envelope {"code", "status", "data"}, endpoints from a route table
 * filled by the *Api classes, state in Store.
 */
public class Backend extends NanoHTTPD {

    /**
     * One endpoint: returns the answer's data or throws Failure. device is null on open routes;
     * device.user() gives the logged-in user (2113 without one).
     */
    public interface Handler {
        Object handle(Device device, JsonObject body);
    }

    /** A page or file fetched by a WebView, an image loader or a download (not a JSON call). */
    public interface Page {
        Response serve(IHTTPSession session);
    }

    /** A refusal: the code and the message the app shows. */
    public static class Failure extends RuntimeException {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final Gson GSON = new Gson();
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final Set<String> openPaths = new HashSet<String>();
    private final Map<String, Page> pages = new HashMap<String, Page>();
    private final Store store = new Store();

    public Backend() {
        super("127.0.0.1", 443);
        // A client closing its connection is no fault worth a stack trace.
        Logger.getLogger(NanoHTTPD.class.getName()).setLevel(Level.OFF);
        LaunchApi.install(this, store);
        AuthApi.install(this, store);
        ProviderApi.install(this, store);
        CouponApi.install(this, store);
        HomeApi.install(this, store);
        AccountApi.install(this, store);
        CustodyApi.install(this, store);
        ShareApi.install(this, store);
        MessageApi.install(this, store);
        ProductApi.install(this, store);
        RechargeApi.install(this, store);
        TransferApi.install(this, store);
        LendingApi.install(this, store);
    }

    /** The state, for tests that set up what a user already has. */
    public Store store() {
        return store;
    }

    /** Adds an endpoint that needs a registered device (header Access-Token). */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Adds an endpoint that answers without a device. */
    public void open(String path, Handler handler) {
        routes.put(path, handler);
        openPaths.add(path);
    }

    /** Adds a page, answered as it is (HTML, an image, a file) rather than in the envelope. */
    public void page(String path, Page page) {
        pages.put(path, page);
    }

    /** An HTML page. */
    public static Response html(String title, String body) {
        return newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", "<!DOCTYPE html><html><head>"
                + "<meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>");
    }

    /** The data of an answer that hands the app a page to open. */
    public static JsonObject href(String href) {
        JsonObject data = new JsonObject();
        data.addProperty("href", href);
        return data;
    }

    /** An amount as the app shows money: 12,345.60. */
    public static String money(BigDecimal amount) {
        return new DecimalFormat("#,##0.00").format(amount);
    }

    /** A placeholder picture: a plain rectangle of the colour (0xRRGGBB), as a PNG. */
    public static Response picture(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(rgb));
        graphics.fillRect(0, 0, width, height);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return newFixedLengthResponse(Response.Status.OK, "image/png", new ByteArrayInputStream(png.toByteArray()), png.size());
    }

    /** Serves TLS with the key pair in the key store named by system property stub.keystore. */
    @Override
    public void start() throws IOException {
        char[] password = System.getProperty("stub.keystorePassword", "changeit").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            KeyStore keyStore = KeyStore.getInstance("JKS");
            keyStore.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            makeSecure(makeSSLSocketFactory(keyStore, keys), null);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        start(SOCKET_READ_TIMEOUT, true);
    }

    @Override
    public Response serve(IHTTPSession session) {
        // The app writes most URLs as https://host//path.
        String path = session.getUri().replaceAll("/{2,}", "/");
        Page page = pages.get(path);
        if (page != null) {
            synchronized (store) {
                return page.serve(session);
            }
        }
        Handler handler = routes.get(path);
        // Read even when unanswered: left unread, it would be taken for the connection's next request.
        JsonObject body = body(session);
        if (handler == null) {
            System.err.println("backend: no endpoint " + session.getMethod() + " " + path);
            return answer(Response.Status.NOT_FOUND, 404, false, GSON.toJsonTree("接口不存在"));
        }
        synchronized (store) {
            Device device = store.devices.get(session.getHeaders().get("access-token"));
            try {
                if (device == null && !openPaths.contains(path)) {
                    // The app registers the device anew and repeats the request.
                    throw new Failure(403, "设备未注册");
                }
                return answer(Response.Status.OK, 200, true, GSON.toJsonTree(handler.handle(device, body)));
            } catch (Failure f) {
                return answer(Response.Status.OK, f.code, false, GSON.toJsonTree(f.getMessage()));
            }
        }
    }

    private static JsonObject body(IHTTPSession session) {
        String length = session.getHeaders().get("content-length");
        byte[] bytes = new byte[length == null ? 0 : Integer.parseInt(length)];
        try {
            new DataInputStream(session.getInputStream()).readFully(bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JsonElement json = new JsonParser().parse(new String(bytes, StandardCharsets.UTF_8));
        return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    private static Response answer(Response.Status status, int code, boolean ok, JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("status", ok);
        envelope.add("data", data);
        return newFixedLengthResponse(status, "application/json; charset=utf-8", envelope.toString());
    }
}
