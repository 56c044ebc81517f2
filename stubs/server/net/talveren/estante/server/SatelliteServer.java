/*
 * Stand-in for the app's API server, which cannot be had here. A small working server on the
 * JDK's com.sun.net.httpserver: it keeps its state in memory, loaded from server-data.json beside
 * this file, and computes every answer from that state and the request (tokens per app UUID,
 * contents and episodes, banners, notices, points and their log, login stamps, Jump+ accounts,
 * analysis uploads, EPUB zips and solid-colour PNG images). Result codes are those documented in
 * the app's api.BaseApiResponse. The tests start it in-process; main runs it alone.
 */
package net.talveren.estante.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The stand-in API server on localhost:18089 (the app's url_api_base).
 */
public class SatelliteServer {

    private static final int PORT = 18089;
    private static final String BASE_URL = "http://localhost:" + PORT + "/";

    static final String OK = "00000";
    static final String BAD_REQUEST = "40001";
    static final String EPISODE_EXPIRED = "40002";
    static final String POINT_SHORTAGE = "40003";
    static final String JUMP_PLUS_LOGIN_FAILED = "40004";
    static final String BAD_TOKEN = "40100";

    private static final String DATA_FILE = "server-data.json";
    private static final String DATA_PATH = "stubs/server/net/talveren/estante/server/" + DATA_FILE;
    private static final int MAX_STAMPS = 7;

    /** The data file's form. */
    static class Data {
        int min_version;
        int latest_version;
        int layout_pattern;
        String point_message;
        int initial_points;
        int[] login_bonus_points;
        int favorite_points;
        String jump_plus_data_id;
        List<JumpPlusAccount> jump_plus_accounts;
        int notice_id;
        int notice_version;
        List<Banner> banners;
        List<Notice> notices;
        List<Content> contents;
    }

    static class JumpPlusAccount {
        String email;
        String password;
    }

    static class Banner {
        int banner_id;
        String color;
        String link_url;
        boolean use_external_browser;
    }

    static class Notice {
        String datetime;
        String title;
    }

    static class Content {
        int content_id;
        String content_data_id;
        int data_version;
        int content_no;
        String content_name;
        String title;
        String summary;
        boolean purchased;
        int price;
        int main;
        String color;
        List<Episode> episodes;
    }

    static class Episode {
        int id;
        int data_version;
        String title;
        String summary;
        int points;
        String color;
        boolean delivered = true;
    }

    /** One app install, known by its UUID. */
    static class Account {
        String accessToken;
        int points;
        List<String> stamps = new ArrayList<>();
        Set<Integer> unlocked = new HashSet<>();
        Set<Integer> favorites = new HashSet<>();
        List<JsonObject> history = new ArrayList<>();
        String jumpPlusEmail;
    }

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final Data mData;
    private final Set<String> mIdTokens = new HashSet<>();
    private final Map<String, String> mAccessTokens = new HashMap<>();
    private final Map<String, Account> mAccounts = new HashMap<>();
    private final Set<String> mJumpPlusPaid = new HashSet<>();
    private final List<JsonObject> mAnalysisUploads = new ArrayList<>();
    private HttpServer mServer;

    public SatelliteServer() {
        try (InputStream in = openData()) {
            mData = mGson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DATA_FILE, e);
        }
    }

    private static InputStream openData() throws IOException {
        InputStream in = SatelliteServer.class.getResourceAsStream(DATA_FILE);
        return (in != null) ? in : new FileInputStream(DATA_PATH);
    }

    public static void main(String[] args) throws IOException {
        new SatelliteServer().start();
        System.out.println("SatelliteServer listening on " + BASE_URL);
    }

    /** Starts listening on localhost:18089. */
    public void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    SatelliteServer.this.handle(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        mServer.start();
    }

    /** Stops the server; its state is dropped with the object. */
    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    // ---- test hooks ----

    /** Marks a Jump+ account (by e-mail) as paid or unpaid. Only tests call this. */
    public synchronized void setJumpPlusPurchased(String email, boolean purchased) {
        if (purchased) {
            mJumpPlusPaid.add(email);
        } else {
            mJumpPlusPaid.remove(email);
        }
    }

    /** Every analysis item received so far, in arrival order, each with the sender's "uuid". */
    public synchronized List<JsonObject> getAnalysisUploads() {
        return new ArrayList<>(mAnalysisUploads);
    }

    /** The point balance of the install with this app UUID. */
    public synchronized int getPoints(String uuid) {
        return account(uuid).points;
    }

    /** Sets the point balance of the install with this app UUID. */
    public synchronized void setPoints(String uuid, int points) {
        account(uuid).points = points;
    }

    /** Sets the version codes the access-token answer carries. */
    public synchronized void setVersions(int minVersion, int latestVersion) {
        mData.min_version = minVersion;
        mData.latest_version = latestVersion;
    }

    /** Sets the layout pattern the access-token answer carries. */
    public synchronized void setLayoutPattern(int layoutPattern) {
        mData.layout_pattern = layoutPattern;
    }

    /** Sets a content's "main" flag: 0 not delivered, 1 and 2 delivered. */
    public synchronized void setMain(int contentId, int main) {
        for (Content content : mData.contents) {
            if (content.content_id == contentId) {
                content.main = main;
            }
        }
    }

    /** Serves an episode, or stops serving it. */
    public synchronized void setDelivered(int episodeId, boolean delivered) {
        Content content = findContent(episodeId);
        content.episodes.get(indexOf(content, episodeId)).delivered = delivered;
    }

    // ---- request handling ----

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        params.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8)));

        if (path.startsWith("files/")) {
            sendFile(exchange, path.substring("files/".length()), params);
            return;
        }
        JsonObject answer = null;
        if (path.equals("api/id_token/sign_up")) {
            answer = signUp(exchange.getRequestHeaders().getFirst("X-App-Uuid"));
        } else if (path.equals("api/access_token")) {
            answer = accessToken(exchange.getRequestHeaders().getFirst("X-App-Uuid"),
                    params.get("id_token"));
        } else if (path.startsWith("api/")) {
            Account account = mAccounts.get(
                    mAccessTokens.get(exchange.getRequestHeaders().getFirst("X-App-Access-Token")));
            answer = (account == null)
                    ? result(BAD_TOKEN) : api(path.substring("api/".length()), account, params);
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        send(exchange, "application/json; charset=utf-8",
                mGson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject api(String name, Account account, Map<String, String> params) {
        switch (name) {
        case "content/list":
            return success(contentList(account));
        case "episode/detail":
            return episodeDetail(account, params, 0);
        case "episode/next":
            return episodeDetail(account, params, 1);
        case "episode/previous":
            return episodeDetail(account, params, -1);
        case "banner":
            return success(banners());
        case "notice":
            return success(mGson.toJsonTree(mData.notices));
        case "point/view":
            return success(points("points", account.points));
        case "point/login":
            return loginPoint(account);
        case "point/use":
            return pointUse(account, params);
        case "point/history":
            JsonArray history = new JsonArray();
            for (int i = account.history.size() - 1; i >= 0; i--) {
                history.add(account.history.get(i));
            }
            return success(history);
        case "favorite/add":
            return favoriteAdd(account, params);
        case "jump_plus/connect":
            return jumpPlusConnect(account, params);
        case "jump_plus/purchase_state":
            JsonObject state = new JsonObject();
            state.addProperty("linked", account.jumpPlusEmail != null);
            state.addProperty("purchased", mJumpPlusPaid.contains(account.jumpPlusEmail));
            state.addProperty("data_id", mData.jump_plus_data_id);
            return success(state);
        case "analysis/send":
            return analysisSend(account, params);
        default:
            return null;
        }
    }

    private JsonObject signUp(String uuid) {
        if (uuid == null) {
            return result(BAD_REQUEST);
        }
        String idToken = UUID.randomUUID().toString();
        mIdTokens.add(idToken);
        JsonObject data = new JsonObject();
        data.addProperty("id_token", idToken);
        return success(data);
    }

    private JsonObject accessToken(String uuid, String idToken) {
        if (uuid == null || idToken == null || !mIdTokens.contains(idToken)) {
            return result(BAD_TOKEN);
        }
        Account account = account(uuid);
        // One access token per install: a new one replaces the old.
        mAccessTokens.remove(account.accessToken);
        account.accessToken = UUID.randomUUID().toString();
        mAccessTokens.put(account.accessToken, uuid);

        JsonObject data = new JsonObject();
        data.addProperty("access_token", account.accessToken);
        data.addProperty("min_version", mData.min_version);
        data.addProperty("latest_version", mData.latest_version);
        data.addProperty("layout_pattern", mData.layout_pattern);
        data.addProperty("point_message", mData.point_message);
        return success(data);
    }

    private JsonArray contentList(Account account) {
        JsonArray list = new JsonArray();
        for (Content content : mData.contents) {
            JsonObject item = new JsonObject();
            item.addProperty("content_id", content.content_id);
            item.addProperty("content_data_id", content.content_data_id);
            item.addProperty("data_version", content.data_version);
            item.addProperty("title", content.title);
            item.addProperty("summary", content.summary);
            item.addProperty("thumbnail_uri", BASE_URL + "files/thumbnail/content/" + content.content_id + ".png");
            item.addProperty("purchased", content.purchased);
            item.addProperty("content_name", content.content_name);
            item.addProperty("content_no", content.content_no);
            item.addProperty("price", content.price);
            item.addProperty("main", content.main);
            JsonArray ids = new JsonArray();
            JsonArray episodes = new JsonArray();
            for (Episode episode : content.episodes) {
                if (!episode.delivered) {
                    continue;
                }
                ids.add(episode.id);
                JsonObject ep = new JsonObject();
                ep.addProperty("id", episode.id);
                ep.addProperty("data_version", episode.data_version);
                ep.addProperty("title", episode.title);
                ep.addProperty("summary", episode.summary);
                ep.addProperty("thumbnail_uri", BASE_URL + "files/thumbnail/episode/" + episode.id + ".png");
                ep.addProperty("view_enabled", isViewable(account, episode));
                episodes.add(ep);
            }
            item.add("episode_ids", ids);
            item.add("episodes", episodes);
            list.add(item);
        }
        return list;
    }

    /**
     * The given episode (step 0) or its neighbour in the content's episode order (step 1 or -1).
     */
    private JsonObject episodeDetail(Account account, Map<String, String> params, int step) {
        int episodeId = intParam(params, "episode_id");
        Content content = findContent(episodeId);
        if (content == null) {
            return result(BAD_REQUEST);
        }
        int index = indexOf(content, episodeId) + step;
        if (index < 0 || index >= content.episodes.size()) {
            return result(BAD_REQUEST);
        }
        Episode episode = content.episodes.get(index);
        if (!episode.delivered) {
            return result(EPISODE_EXPIRED);
        }
        boolean viewable = isViewable(account, episode);
        JsonObject data = new JsonObject();
        data.addProperty("content_id", content.content_id);
        data.addProperty("episode_id", episode.id);
        data.addProperty("released", viewable);
        data.addProperty("points", episode.points);
        data.addProperty("episode_title", episode.title);
        data.addProperty("epub_url", viewable
                ? BASE_URL + "files/epub/" + episode.id + ".epub?token=" + account.accessToken : null);
        return success(data);
    }

    private JsonObject banners() {
        JsonObject data = new JsonObject();
        data.addProperty("notice_id", mData.notice_id);
        data.addProperty("notice_version", mData.notice_version);
        JsonArray list = new JsonArray();
        for (Banner banner : mData.banners) {
            JsonObject item = new JsonObject();
            item.addProperty("banner_id", banner.banner_id);
            item.addProperty("image_url", BASE_URL + "files/banner/" + banner.banner_id + ".png");
            item.addProperty("link_url", banner.link_url);
            item.addProperty("use_external_browser", banner.use_external_browser);
            list.add(item);
        }
        data.add("banners", list);
        return data;
    }

    /** One stamp a day; a full card of seven starts over on the next day. */
    private JsonObject loginPoint(Account account) {
        String today = LocalDate.now().toString();
        boolean newStamp = !account.stamps.contains(today);
        if (newStamp) {
            if (account.stamps.size() >= MAX_STAMPS) {
                account.stamps.clear();
            }
            account.stamps.add(today);
            int day = account.stamps.size();
            addPoints(account, "ログインボーナス(" + day + "日目)", mData.login_bonus_points[day - 1]);
        }
        JsonObject data = new JsonObject();
        data.add("stamps", mGson.toJsonTree(account.stamps));
        data.addProperty("new_stamp", newStamp);
        data.addProperty("total_points", account.points);
        return success(data);
    }

    private JsonObject pointUse(Account account, Map<String, String> params) {
        int episodeId = intParam(params, "episode_id");
        Content content = findContent(episodeId);
        if (content == null) {
            return result(BAD_REQUEST);
        }
        Episode episode = content.episodes.get(indexOf(content, episodeId));
        if (!episode.delivered) {
            return result(EPISODE_EXPIRED);
        }
        // An episode that is already viewable costs nothing again.
        if (!isViewable(account, episode)) {
            if (account.points < episode.points) {
                return result(POINT_SHORTAGE);
            }
            addPoints(account, content.title + " " + episode.title, -episode.points);
            account.unlocked.add(episode.id);
        }
        return success(points("total_points", account.points));
    }

    /** The first favourite of an episode earns the favourite points. */
    private JsonObject favoriteAdd(Account account, Map<String, String> params) {
        int episodeId = intParam(params, "episode_id");
        Content content = findContent(episodeId);
        if (content == null || content.content_id != intParam(params, "content_id")) {
            return result(BAD_REQUEST);
        }
        boolean added = account.favorites.add(episodeId);
        if (added) {
            addPoints(account, "お気に入り登録ボーナス", mData.favorite_points);
        }
        JsonObject data = points("total_points", account.points);
        data.addProperty("point_added", added);
        return success(data);
    }

    private JsonObject jumpPlusConnect(Account account, Map<String, String> params) {
        for (JumpPlusAccount jumpPlus : mData.jump_plus_accounts) {
            if (jumpPlus.email.equals(params.get("email"))
                    && jumpPlus.password.equals(params.get("password"))) {
                account.jumpPlusEmail = jumpPlus.email;
                return result(OK);
            }
        }
        return result(JUMP_PLUS_LOGIN_FAILED);
    }

    private JsonObject analysisSend(Account account, Map<String, String> params) {
        String json = params.get("data");
        if (json == null) {
            return result(BAD_REQUEST);
        }
        JsonElement items;
        try {
            items = JsonParser.parseString(json);
        } catch (RuntimeException e) {
            return result(BAD_REQUEST);
        }
        if (!items.isJsonArray()) {
            return result(BAD_REQUEST);
        }
        String uuid = mAccessTokens.get(account.accessToken);
        for (JsonElement item : items.getAsJsonArray()) {
            JsonObject stored = item.getAsJsonObject().deepCopy();
            stored.addProperty("uuid", uuid);
            mAnalysisUploads.add(stored);
        }
        return result(OK);
    }

    // ---- files ----

    private void sendFile(HttpExchange exchange, String name, Map<String, String> params)
            throws IOException {
        String[] parts = name.split("[/.]");
        int id;
        try {
            id = Integer.parseInt(parts[parts.length - 2]);
        } catch (RuntimeException e) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        String color = null;
        int width = 0;
        int height = 0;
        if (name.startsWith("epub/")) {
            Account account = mAccounts.get(mAccessTokens.get(params.get("token")));
            Content content = findContent(id);
            Episode episode = (content != null) ? content.episodes.get(indexOf(content, id)) : null;
            if (account == null || episode == null || !episode.delivered
                    || !isViewable(account, episode)) {
                exchange.sendResponseHeaders(403, -1);
                return;
            }
            send(exchange, "application/epub+zip", buildEpub(content, episode));
            return;
        } else if (name.startsWith("thumbnail/content/")) {
            for (Content content : mData.contents) {
                if (content.content_id == id) {
                    color = content.color;
                }
            }
            width = 90;
            height = 128;
        } else if (name.startsWith("thumbnail/episode/")) {
            Content content = findContent(id);
            color = (content != null) ? content.episodes.get(indexOf(content, id)).color : null;
            width = 128;
            height = 72;
        } else if (name.startsWith("banner/")) {
            for (Banner banner : mData.banners) {
                if (banner.banner_id == id) {
                    color = banner.color;
                }
            }
            width = 320;
            height = 100;
        }
        if (color == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        send(exchange, "image/png", solidPng(width, height, Integer.parseInt(color.substring(1), 16)));
    }

    private static byte[] solidPng(int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** An EPUB 3 of 3 to 5 XHTML pages whose text comes from the episode. */
    private static byte[] buildEpub(Content content, Episode episode) throws IOException {
        int pages = 3 + episode.id % 3;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The mimetype entry comes first and is stored uncompressed.
            byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry entry = new ZipEntry("mimetype");
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(mimetype.length);
            CRC32 crc = new CRC32();
            crc.update(mimetype);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(mimetype);

            putText(zip, "META-INF/container.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">\n"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles>\n"
                    + "</container>\n");

            StringBuilder manifest = new StringBuilder();
            StringBuilder spine = new StringBuilder();
            for (int page = 1; page <= pages; page++) {
                manifest.append("<item id=\"p").append(page).append("\" href=\"page").append(page)
                        .append(".xhtml\" media-type=\"application/xhtml+xml\"/>\n");
                spine.append("<itemref idref=\"p").append(page).append("\"/>\n");
                putText(zip, "OEBPS/page" + page + ".xhtml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                        + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + episode.title
                        + "</title></head>\n<body><h1>" + content.title + "</h1><h2>" + episode.title
                        + "</h2><p>" + page + " / " + pages + "</p><p>" + episode.summary + "</p></body></html>\n");
            }
            putText(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\" unique-identifier=\"uid\">\n"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                    + "<dc:identifier id=\"uid\">episode-" + episode.id + "-v" + episode.data_version
                    + "</dc:identifier><dc:title>" + episode.title + "</dc:title><dc:language>ja</dc:language></metadata>\n"
                    + "<manifest>\n" + manifest + "</manifest>\n<spine>\n" + spine + "</spine>\n</package>\n");
        }
        return bytes.toByteArray();
    }

    private static void putText(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers ----

    private Account account(String uuid) {
        Account account = mAccounts.get(uuid);
        if (account == null) {
            account = new Account();
            account.points = mData.initial_points;
            mAccounts.put(uuid, account);
        }
        return account;
    }

    private static boolean isViewable(Account account, Episode episode) {
        return episode.points == 0 || account.unlocked.contains(episode.id);
    }

    private Content findContent(int episodeId) {
        for (Content content : mData.contents) {
            if (indexOf(content, episodeId) >= 0) {
                return content;
            }
        }
        return null;
    }

    private static int indexOf(Content content, int episodeId) {
        for (int i = 0; i < content.episodes.size(); i++) {
            if (content.episodes.get(i).id == episodeId) {
                return i;
            }
        }
        return -1;
    }

    /** Changes the balance and writes the change to the account's point log. */
    private static void addPoints(Account account, String title, int points) {
        account.points += points;
        JsonObject entry = new JsonObject();
        entry.addProperty("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        entry.addProperty("title", title);
        entry.addProperty("points", points);
        account.history.add(entry);
    }

    private static int intParam(Map<String, String> params, String name) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static JsonObject points(String name, int points) {
        JsonObject data = new JsonObject();
        data.addProperty(name, points);
        return data;
    }

    private static JsonObject result(String resultCd) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result_cd", resultCd);
        return answer;
    }

    private static JsonObject success(JsonElement data) {
        JsonObject answer = result(OK);
        answer.add("data", data);
        return answer;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
