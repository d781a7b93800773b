// Stand-in for the voice-read SDK's ad server, an outside service that cannot be had here: a small
// HTTP server on 127.0.0.1 (served by the JDK's com.sun.net.httpserver) that answers the calls of
// api.ApiService. Each endpoint's answer is one public method named like the endpoint, taking the
// Request and returning the data of the {code, msg, data} envelope; an endpoint without a method
// is acknowledged with no data. Answers are built from the request: the slot's resource and user
// ids, the advert type that debug mode sends, the ads and tokens this server handed out.
package adserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AdServer {

    /** One call as the server received it. */
    public static class Request {
        public final String endpoint;
        public final String authorization;
        public final JsonObject body;

        Request(String endpoint, String authorization, JsonObject body) {
            this.endpoint = endpoint;
            this.authorization = authorization;
            this.body = body;
        }

        public String string(String key) {
            JsonElement value = body.get(key);
            return value == null || value.isJsonNull() ? "" : value.getAsString();
        }

        public int integer(String key) {
            JsonElement value = body.get(key);
            return value == null || value.isJsonNull() ? 0 : value.getAsInt();
        }
    }

    /** Thrown by an endpoint method to answer with an error code. */
    public static class Failure extends RuntimeException {
        public final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Every call received, oldest first. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /** Packages whose install state clients are asked to report. */
    public final List<String> watchedPackages = new CopyOnWriteArrayList<>();
    /** Ads handed out, by log id. */
    public final Map<String, Map<String, Object>> ads = new ConcurrentHashMap<>();
    /** Log ids whose red packet was verified, and those already rewarded. */
    public final Set<String> verified = ConcurrentHashMap.newKeySet();
    public final Set<String> rewarded = ConcurrentHashMap.newKeySet();
    /** Tokens handed out at login, each with the user that login named for its device. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();

    private final Gson gson = new Gson();
    private final AtomicInteger nextId = new AtomicInteger(1000);
    private HttpServer server;

    /** Starts on a free port of 127.0.0.1. */
    public AdServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/page/", this::page);
        server.createContext("/", this::handle);
        server.createContext("/files/", this::serveFile);
        server.createContext("/live/", this::shopPage);
        server.createContext("/visit/", this::visit);
        server.start();
        return this;
    }

    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The calls received at one endpoint. */
    public List<Request> received(String endpoint) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests) {
            if (request.endpoint.equals(endpoint)) {
                found.add(request);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        JsonObject body;
        try (InputStream in = exchange.getRequestBody()) {
            JsonElement parsed = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            body = new JsonObject();
        }
        Request request = new Request(endpoint, exchange.getRequestHeaders().getFirst("Authorization"), body);
        requests.add(request);
        Map<String, Object> envelope = new LinkedHashMap<>();
        try {
            envelope.put("data", answer(request));
            envelope.put("code", 200);
            envelope.put("msg", "ok");
        } catch (Failure failure) {
            envelope.put("code", failure.code);
            envelope.put("msg", failure.getMessage());
        }
        byte[] bytes = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(Request request) {
        Method method;
        try {
            method = getClass().getMethod(request.endpoint, Request.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
        try {
            method.setAccessible(true);
            return method.invoke(this, request);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Failure) {
                throw (Failure) e.getCause();
            }
            throw new Failure(500, String.valueOf(e.getCause()));
        } catch (IllegalAccessException e) {
            throw new Failure(500, e.toString());
        }
    }

    private static String token(Request request) {
        return request.authorization == null ? "" : request.authorization.replaceFirst("^Bearer ", "");
    }

    private void requireToken(Request request) {
        if (!tokens.containsKey(token(request))) {
            throw new Failure(401, "登录已失效");
        }
    }

    /** The user id the request names under key; without one, the user its login token names. */
    private String user(Request request, String key) {
        String user = request.string(key);
        return user.isEmpty() ? tokens.getOrDefault(token(request), "") : user;
    }

    private Map<String, Object> requireAd(Request request) {
        Map<String, Object> ad = ads.get(request.string("logId"));
        if (ad == null) {
            throw new Failure(404, "广告不存在");
        }
        return ad;
    }

    // ---- endpoints ----

    public Object login(Request request) {
        JsonObject device = request.body.getAsJsonObject("device");
        String deviceId = device == null || !device.has("deviceId") ? "" : device.get("deviceId").getAsString();
        String token = UUID.randomUUID().toString();
        String userId = "u" + Integer.toHexString(deviceId.hashCode());
        tokens.put(token, userId);
        Map<String, Object> result = new HashMap<>();
        result.put("token", token);
        result.put("userId", userId);
        result.put("trackId", UUID.randomUUID().toString());
        return result;
    }

    public Object distributeAdvert(Request request) {
        requireToken(request);
        int advertType = Math.max(1, request.integer("debugAdvertType"));
        return newAd(request.string("resourceId"), user(request, "userId"), String.valueOf(advertType));
    }

    /** A new ad for the slot, kept under a fresh log id. */
    public Map<String, Object> newAd(String resourceId, String userId, String advertType) {
        String logId = String.valueOf(nextId.incrementAndGet());
        Map<String, Object> typeData = new HashMap<>();
        typeData.put("tagId", "tag" + logId);
        typeData.put("taskType", 1);
        typeData.put("checkHasInstall", 0);
        typeData.put("tamOne", "0.5");

        Map<String, Object> close = new HashMap<>();
        close.put("buttonIsShow", 1);
        close.put("buttonText", "关闭");
        close.put("showWaitSecond", 3);

        Map<String, Object> tips = new HashMap<>();
        tips.put("start", "按住红包，大声朗读上方口令");
        tips.put("read", "口令已验证，红包已开启");
        tips.put("success", "恭喜获得红包奖励");

        Map<String, Object> pageTips = new HashMap<>();
        pageTips.put("waiting", "按住红包开始朗读");
        pageTips.put("reading", "正在聆听，读完请松手");
        pageTips.put("verify", "正在验证…");
        pageTips.put("success", "验证成功");
        pageTips.put("failed", "验证失败，请重新朗读");
        pageTips.put("noVoice", "没有听到声音，请大声朗读");
        pageTips.put("noShortVoice", "按住时间太短，请读完再松手");
        pageTips.put("voiceRepeat", "请不要重复使用同一段录音");

        Map<String, Object> redPacket = new HashMap<>();
        redPacket.put("redPackageType", 1);
        redPacket.put("slogan", "好看短剧 天天有奖");
        redPacket.put("sloganVoiceUrl", "");
        redPacket.put("quitDialogIsShow", 1);
        redPacket.put("closeButtonConfig", close);
        redPacket.put("redPackageTipsConfig", tips);
        redPacket.put("pageTipsConfig", pageTips);

        Map<String, Object> ad = new HashMap<>();
        ad.put("adId", "ad-" + resourceId);
        ad.put("logId", logId);
        ad.put("adName", "好看短剧");
        ad.put("adNameSuffix", "送你一个红包");
        ad.put("iconUrl", "");
        ad.put("advertType", advertType);
        ad.put("advertLabelText", new ArrayList<>(List.of("广告", "朗读口令领红包")));
        ad.put("packageName", AD_APP_PACKAGE);
        ad.put("trackId", userId);
        ad.put("advertTypeData", typeData);
        ad.put("readPackageConfig", redPacket);
        webLanding(ad);
        if ("2".equals(advertType)) {
            materialPage(ad);
        }
        questionPage(ad);
        landingPages(ad);
        livePage(ad);
        readPaper(ad);
        ads.put(logId, ad);
        return ad;
    }

    public Object checkAdvert(Request request) {
        requireAd(request);
        return Collections.emptyMap();
    }

    public Object getLandingPage(Request request) {
        requireAd(request);
        Map<String, Object> page = new HashMap<>();
        page.put("adUrl", url() + "files/" + AD_APP_PACKAGE + ".apk");
        page.putAll((Map<String, Object>) requireAd(request).getOrDefault("landingPage", Collections.emptyMap()));
        return page;
    }

    /** Opening the packet by holding it (red packet type 2). */
    public Object verifyRedPacket(Request request) {
        requireAd(request);
        verified.add(request.string("logId"));
        return null;
    }

    /**
     * A reading: 16-bit little-endian mono PCM. It passes when at least half a second is louder
     * than a whisper.
     */
    public Object verifyVoice(Request request) {
        requireAd(request);
        byte[] pcm = Base64.getDecoder().decode(request.string("audio"));
        int sampleRate = request.integer("sampleRate");
        ByteBuffer samples = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
        int loud = 0;
        while (samples.remaining() >= 2) {
            if (Math.abs(samples.getShort()) > 1000) {
                loud++;
            }
        }
        if (loud < sampleRate / 2) {
            throw new Failure(3101, "没有听到朗读声音");
        }
        verified.add(request.string("logId"));
        return null;
    }

    /** The reward of a verified ad, once. */
    public Object getReward(Request request) {
        requireAd(request);
        String logId = request.string("logId");
        if (!verified.contains(logId)) {
            throw new Failure(5001, "任务未完成");
        }
        if (!rewarded.add(logId)) {
            throw new Failure(5002, "奖励已领取");
        }
        return Collections.emptyMap();
    }

    public Object checkPackages(Request request) {
        requireToken(request);
        Map<String, Object> result = new HashMap<>();
        result.put("packageList", new ArrayList<>(watchedPackages));
        return result;
    }

    // ---- the advertised app's APK ----

    /** The app every ad advertises; its landing page links to its APK on this server. */
    public static final String AD_APP_PACKAGE = "com.example.adapp";

    /**
     * The APK's compiled manifest (package com.example.adapp, label 好看短剧), as aapt writes it
     * from a one-line manifest.
     */
    private static final String AD_APP_MANIFEST = ""
            + "AwAIANgDAAABABwAbAIAABIAAAAAAAAAAAAAAGQAAAAAAAAAAAAAABoAAAA0AAAAWgAAAJAAAACeAAAAsAAAAAgBAAAMAQAAHgEA"
            + "AFIBAACGAQAAmgEAAMABAADKAQAA2gEAAOIBAAD8AQAACwB2AGUAcgBzAGkAbwBuAEMAbwBkAGUAAAALAHYAZQByAHMAaQBvAG4A"
            + "TgBhAG0AZQAAABEAYwBvAG0AcABpAGwAZQBTAGQAawBWAGUAcgBzAGkAbwBuAAAAGQBjAG8AbQBwAGkAbABlAFMAZABrAFYAZQBy"
            + "AHMAaQBvAG4AQwBvAGQAZQBuAGEAbQBlAAAABQBsAGEAYgBlAGwAAAAHAGEAbgBkAHIAbwBpAGQAAAAqAGgAdAB0AHAAOgAvAC8A"
            + "cwBjAGgAZQBtAGEAcwAuAGEAbgBkAHIAbwBpAGQALgBjAG8AbQAvAGEAcABrAC8AcgBlAHMALwBhAG4AZAByAG8AaQBkAAAAAAAA"
            + "AAcAcABhAGMAawBhAGcAZQAAABgAcABsAGEAdABmAG8AcgBtAEIAdQBpAGwAZABWAGUAcgBzAGkAbwBuAEMAbwBkAGUAAAAYAHAA"
            + "bABhAHQAZgBvAHIAbQBCAHUAaQBsAGQAVgBlAHIAcwBpAG8AbgBOAGEAbQBlAAAACABtAGEAbgBpAGYAZQBzAHQAAAARAGMAbwBt"
            + "AC4AZQB4AGEAbQBwAGwAZQAuAGEAZABhAHAAcAAAAAMAMQAuADAAAAAGADEAMAAuADAALgAwAAAAAgAyADkAAAALAGEAcABwAGwA"
            + "aQBjAGEAdABpAG8AbgAAAAQAfVkLd+13Z1IAAIABCAAcAAAAGwIBARwCAQFyBQEBcwUBAQEAAQEAARAAGAAAAAIAAAD/////BQAA"
            + "AAYAAAACARAAsAAAAAIAAAD//////////wsAAAAUABQABwAAAAAAAAAGAAAAAAAAAP////8IAAAQAQAAAAYAAAABAAAADQAAAAgA"
            + "AAMNAAAABgAAAAIAAAD/////CAAAEB0AAAAGAAAAAwAAAA4AAAAIAAADDgAAAP////8IAAAADAAAAAgAAAMMAAAA/////wkAAAAP"
            + "AAAACAAAEB0AAAD/////CgAAAA4AAAAIAAADDgAAAAIBEAA4AAAAAwAAAP//////////EAAAABQAFAABAAAAAAAAAAYAAAAEAAAA"
            + "EQAAAAgAAAMRAAAAAwEQABgAAAADAAAA//////////8QAAAAAwEQABgAAAAEAAAA//////////8LAAAAAQEQABgAAAAEAAAA////"
            + "/wUAAAAGAAAA";

    /**
     * The files the ads link to: the advertised app's APK; any other path is not found. Each fetch
     * is kept in requests, under the file's name.
     */
    private void serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(new Request(path.substring(path.lastIndexOf('/') + 1), null, new JsonObject()));
        byte[] body = exchange.getRequestURI().getPath().equals("/files/" + AD_APP_PACKAGE + ".apk") ? adAppApk() : mediaFile(path.substring(path.lastIndexOf('/') + 1));
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** An APK of the advertised app: its manifest and 256 KB of app data, so a download takes a while. */
    public static byte[] adAppApk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(Base64.getDecoder().decode(AD_APP_MANIFEST));
            zip.putNextEntry(new ZipEntry("assets/app.dat"));
            byte[] data = new byte[256 * 1024];
            new Random(AD_APP_PACKAGE.hashCode()).nextBytes(data);
            zip.write(data);
        }
        return bytes.toByteArray();
    }

    // ---- the web landing page ----

    /** The advert type whose landing page is a web page on this server, opened in the SDK's web page. */
    public static final String WEB_LANDING_TYPE = "8";

    /**
     * An ad of the web landing type gets a landing page that is /page/landing.html (download
     * method 2), the app's details (permissions, privacy policy at /page/privacy.html), the
     * schemes of other apps that close the page when it opens them, and a script the page runs
     * once loaded.
     */
    @SuppressWarnings("unchecked")
    public void webLanding(Map<String, Object> ad) {
        if (!WEB_LANDING_TYPE.equals(ad.get("advertType"))) {
            return;
        }
        Map<String, Object> appInfo = new HashMap<>();
        appInfo.put("hasAdvertAppInfo", true);
        appInfo.put("privacyAgreement", url() + "page/privacy.html");
        appInfo.put("downloadButtonText", "立即下载");
        appInfo.put("permissionList", List.of(
                Map.of("name", "存储", "desc", "保存下载的剧集"),
                Map.of("name", "网络", "desc", "在线播放短剧")));
        Map<String, Object> page = (Map<String, Object>) ad.computeIfAbsent("landingPage", k -> new HashMap<>());
        page.put("adUrl", url() + "page/landing.html");
        page.put("downloadMethod", 2);
        page.put("advertAppInfo", appInfo);
        Map<String, Object> typeConfig = (Map<String, Object>) page.computeIfAbsent("advertTypeConfig", k -> new HashMap<>());
        typeConfig.put("autoFinishUrlSchemes", List.of("weixin://", "market://"));
        typeConfig.put("evaluateJavascriptConfig", gson.toJson(List.of(
                Map.of("url", "page/landing.html", "evaluateJavascript", "show('看剧领红包，下载再得奖励')"))));
    }

    /**
     * The web landing page: the ad, and a button for each call it makes to the SDK's JS bridge
     * ("android"); the SDK answers through download_result, download_pause and install_result.
     */
    private static final String LANDING_HTML = """
            <!DOCTYPE html>
            <html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width,initial-scale=1">
            <title>好看短剧</title>
            <style>body{font-family:sans-serif;margin:16px}button{display:block;width:100%;margin:6px 0;padding:10px}</style>
            </head><body>
            <h2 id="name"></h2><p id="state">海量短剧免费看</p>
            <button onclick="download()">下载 (startDownloadTask)</button>
            <button onclick="show(android.installApk(ad.adName, ad.packageName) ? '安装中' : '还不能安装')">安装 (installApk)</button>
            <button onclick="android.launchApp(ad.packageName)">打开 (launchApp)</button>
            <button onclick="android.showAdAppInfo()">应用详情 (showAdAppInfo)</button>
            <button onclick="android.showPermissionActivity()">权限 (showPermissionActivity)</button>
            <button onclick="android.showPrivacyActivity()">隐私政策 (showPrivacyActivity)</button>
            <button onclick="android.onAdSuccess()">领取奖励 (onAdSuccess)</button>
            <button onclick="android.finish()">完成 (finish)</button>
            <script>
            var details = JSON.parse(android.getLandingPageDetails());
            var ad = details.advertDetails;
            document.getElementById('name').textContent = ad.adName;
            function show(text) { document.getElementById('state').textContent = text; }
            function download() {
              android.startDownloadTask(ad.adName, ad.packageName, location.origin + '/files/' + ad.packageName + '.apk', android.getLogId());
            }
            function download_result(r) { show(r.progress + '%'); }
            function download_pause() { show('已暂停'); }
            function install_result(pkg) { show('已安装 ' + pkg); }
            </script></body></html>
            """;

    private static final String PRIVACY_HTML = """
            <!DOCTYPE html>
            <html><head><meta charset="utf-8"><title>隐私政策</title></head>
            <body><p>好看短剧只收集播放短剧所需的信息。</p></body></html>
            """;

    /** /page/landing.html and /page/privacy.html; any other page is not found. */
    private void page(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String html = path.equals("/page/landing.html") ? LANDING_HTML : path.equals("/page/privacy.html") ? PRIVACY_HTML : null;
        if (html == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- the media (introduce) page ----

    /**
     * The material of the ad's introduce page: a voice-over with three posters moved on at 1 s
     * and 2 s (materialType 0), or a video (materialType 1), both served by this server; a
     * download card, the question at 1 s, the reward after 2 s of playing. Kept with the ad and
     * handed out by getLandingPage. Ads of debug advert type 2 have one.
     */
    @SuppressWarnings("unchecked")
    public void materialPage(Map<String, Object> ad) {
        String files = url() + "files/";
        ad.put("iconUrl", files + "icon.png");
        Map<String, Object> material = new HashMap<>();
        material.put("id", "m" + ad.get("logId"));
        material.put("materialType", 0);
        material.put("voiceUrl", files + "voice.wav");
        material.put("videoUrl", files + "video.wav");
        material.put("materialPic", files + "poster0.png");
        material.put("packetImgList", List.of(files + "poster0.png", files + "poster1.png", files + "poster2.png"));
        material.put("infoData", List.of(
                Map.of("text", "好看短剧，每天更新", "timeLine", "0", "switchImg", false),
                Map.of("text", "看剧领红包", "timeLine", "1", "switchImg", true),
                Map.of("text", "快来下载吧", "timeLine", "2", "switchImg", true)));
        material.put("pageCardMode", 101);
        material.put("pageIntroduce", "海量短剧免费看");
        material.put("pageTags", List.of("短剧", "免费", "红包"));
        material.put("signPictures", List.of(files + "poster1.png", files + "poster2.png"));
        material.put("overPicTips", "连续签到领更多");
        material.put("buttons", List.of("立即下载", "下载领红包"));
        material.put("buttonEffects", 1);

        Map<String, Object> page = (Map<String, Object>) ad.computeIfAbsent("landingPage", k -> new HashMap<>());
        Map<String, Object> typeConfig = (Map<String, Object>) page.computeIfAbsent("advertTypeConfig", k -> new HashMap<>());
        typeConfig.put("adIntroduce", "好看短剧 天天有奖");
        typeConfig.put("duplicatesExcludeQuestion", Map.of("show", true, "questionType", 1, "showDuplicatesExcludeQuestionTime", 1));
        typeConfig.put("pageConfig", Map.of("overTaskButtonText", "去看剧"));
        page.put("materialConfig", material);
        page.put("rewardWaitSecond", 2);
        page.put("rewardTipsConfig", Map.of("countdownTips", "再看${duration}秒领取奖励", "countdownSuccessTips", "奖励已到账"));
        page.put("materialCloseButtonConfig", Map.of("buttonIsShow", 1, "buttonText", "关闭", "showWaitSecond", 1));
    }

    /** The advert type of app ads whose own page asks the duplicates-exclude question. */
    public static final String QUESTION_TYPE = "4";

    /**
     * An ad of the question type has a shown duplicates-exclude question (a choice) and no media
     * to play, so the entry page takes it to the page that asks it.
     */
    @SuppressWarnings("unchecked")
    public void questionPage(Map<String, Object> ad) {
        if (!QUESTION_TYPE.equals(ad.get("advertType"))) {
            return;
        }
        Map<String, Object> page = (Map<String, Object>) ad.computeIfAbsent("landingPage", k -> new HashMap<>());
        ((Map<String, Object>) page.computeIfAbsent("advertTypeConfig", k -> new HashMap<>()))
                .put("duplicatesExcludeQuestion", Map.of("show", true, "questionType", 1));
    }

    /**
     * voice.wav: 3 s of a 440 Hz tone (16 kHz mono PCM). video.wav: the same clip; no video
     * encoder is to be had here, so the "video" has sound and no picture. posterN.png: a solid
     * poster, a colour for each N; icon.png: the app's icon. Any other name: null.
     */
    private static byte[] mediaFile(String name) throws IOException {
        if (name.endsWith(".wav")) {
            int rate = 16000;
            ByteBuffer wav = ByteBuffer.allocate(44 + rate * 6).order(ByteOrder.LITTLE_ENDIAN);
            wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + rate * 6).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                    .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                    .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(rate * 6);
            for (int i = 0; i < rate * 3; i++) {
                wav.putShort((short) (6000 * Math.sin(2 * Math.PI * 440 * i / rate)));
            }
            return wav.array();
        }
        if (!name.matches("poster\\d\\.png|icon\\.png")) {
            return null;
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(360, 640, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(new java.awt.Color(name.startsWith("icon") ? 0xFB8C00 : new int[]{0xE53935, 0x1E88E5, 0x43A047}[name.charAt(6) % 3]));
        graphics.fillRect(0, 0, 360, 640);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- the live room and mall pages ----

    /** The chat and counters of each live room, by ad id. */
    public final Map<String, LiveRoom> rooms = new ConcurrentHashMap<>();

    public static class LiveRoom {
        public final List<Map<String, Object>> messages = new CopyOnWriteArrayList<>();
        public final List<String> downloaders = new CopyOnWriteArrayList<>();
        public final AtomicInteger polls = new AtomicInteger();
        public final AtomicInteger likes = new AtomicInteger();

        void say(String tag, String nickname, String content) {
            Map<String, Object> message = new HashMap<>();
            message.put("msgId", String.valueOf(messages.size() + 1));
            message.put("tag", tag);
            message.put("nickname", nickname);
            message.put("content", content);
            messages.add(message);
        }
    }

    public LiveRoom room(String adId) {
        return rooms.computeIfAbsent(adId, id -> {
            LiveRoom room = new LiveRoom();
            room.say("主播", "小美", "欢迎来到直播间，下载就送红包");
            room.say("", "阿杰", "已经下载了，真的好看");
            room.say("", "小林", "主播好");
            return room;
        });
    }

    /**
     * Live ads (advert type 7: the room with the app card; 9: the room with goods) and mall ads
     * (10: the short-video intro) get their page settings on the landing page. The room's page
     * (guide, app card, app image) goes round with the log id. The stream is the material video.
     */
    public void livePage(Map<String, Object> ad) {
        String type = (String) ad.get("advertType");
        if (!List.of("7", "9", "10").contains(type)) {
            return;
        }
        String media = url() + "files/";
        Map<String, Object> content = new HashMap<>();
        content.put("appName", "好看短剧");
        content.put("appIcon", media + "poster0.png");
        content.put("appTip", "限时福利 下载领红包");
        content.put("appButton", "立即下载");
        content.put("downloadButton", "下载领红包");
        content.put("cancelButton", "再看看");
        content.put("adIntroduce", "海量短剧 免费看");
        content.put("adTags", List.of(Map.of("icon", media + "poster1.png", "text", "官方"), Map.of("icon", media + "poster2.png", "text", "热门")));
        content.put("commonWords", List.of("主播好", "怎么下载？", "已下载"));

        Map<String, Object> typeConfig = new HashMap<>();
        typeConfig.put("pageContent", content);
        typeConfig.put("livePageType", 1 + Integer.parseInt((String) ad.get("logId")) % 3);
        typeConfig.put("emojiList", "😀 😂 👍 ❤ 🎉 🌹");
        typeConfig.put("chetTip", "说点什么…");
        typeConfig.put("downloadAction", 1);
        typeConfig.put("recommendShowTime", 2);
        typeConfig.put("goodsListShowType", 1);
        typeConfig.put("goodsListUrl", url() + "live/goods");
        typeConfig.put("goodsInfo", Map.of("buyBtnAnimatorType", 1));
        typeConfig.put("quitDialogConfig", Map.of("show", true, "title", "确定离开直播间吗？",
                "content", "再看一会儿就能领取${rewardName}", "button", List.of("继续观看"), "exitButton", "残忍离开"));

        Map<String, Object> page = (Map<String, Object>) ad.computeIfAbsent("landingPage", key -> new HashMap<>());
        page.put("advertTypeConfig", typeConfig);
        // A live room (7) advertises the app like any ad; the H5 room and the mall open the shop.
        if (!"7".equals(type)) {
            page.put("adUrl", url() + "live/shop");
        }
        page.put("rewardWaitSecond", 2);
        page.put("pageQuitDialogIsShow", 1);
        page.put("rewardTipsConfig", Map.of("countdownTips", "再看${duration}秒领取奖励", "countdownSuccessTips", "奖励已到账"));
        page.put("closeButtonConfig", Map.of("buttonIsShow", 1, "buttonText", "关闭", "showWaitSecond", 8));
        page.put("materialCloseButtonConfig", Map.of("buttonIsShow", 1, "buttonText", "关闭", "showWaitSecond", 8));
        page.put("materialConfig", Map.of("id", "m" + ad.get("logId"), "videoUrl", media + "video.wav"));
        ad.put("iconUrl", media + "icon.png");
    }

    /** The room's messages after maxMsgId, newest first, with its counters; every tenth poll is a new viewer. */
    public Object fetchLiveMessages(Request request) {
        LiveRoom room = room(request.string("adId"));
        int after = Integer.parseInt(request.string("maxMsgId").isEmpty() ? "0" : request.string("maxMsgId"));
        List<Map<String, Object>> news = new ArrayList<>();
        for (Map<String, Object> message : room.messages) {
            if (Integer.parseInt((String) message.get("msgId")) > after) {
                news.add(0, message);
            }
        }
        int viewers = 100 + room.polls.incrementAndGet() / 10;
        Map<String, Object> counts = new HashMap<>();
        counts.put("userNum", viewers);
        counts.put("lastUser", "观众" + viewers);
        counts.put("upNum", 1000 + room.likes.get());
        counts.put("downloadNum", 20 + room.downloaders.size());
        counts.put("lastDownloadUser", room.downloaders.isEmpty() ? "" : room.downloaders.get(room.downloaders.size() - 1));
        Map<String, Object> result = new HashMap<>();
        result.put("imList", news);
        result.put("numMap", counts);
        result.put("imPollMilliseconds", 1000);
        return result;
    }

    public Object postComment(Request request) {
        if (request.string("content").isEmpty()) {
            throw new Failure(400, "评论不能为空");
        }
        room(request.string("adId")).say("", request.string("nickname").isEmpty() ? "游客" : request.string("nickname"), request.string("content"));
        return null;
    }

    public Object reportDownload(Request request) {
        Map<String, Object> ad = requireAd(request);
        room((String) ad.get("adId")).downloaders.add(request.string("nickname").isEmpty() ? "游客" : request.string("nickname"));
        return null;
    }

    public Object reportLikeCount(Request request) {
        Map<String, Object> ad = requireAd(request);
        room((String) ad.get("adId")).likes.addAndGet(request.integer("num"));
        return null;
    }

    /** The goods of the room: three, each with its page on this server. */
    public Object getLiveAccessory(Request request) {
        requireAd(request);
        List<Map<String, Object>> goods = new ArrayList<>();
        String[] titles = {"短剧会员月卡", "追剧零食礼包", "周边抱枕"};
        for (int i = 0; i < titles.length; i++) {
            goods.add(Map.of("picUrl", url() + "files/poster" + i + ".png", "title", titles[i],
                    "price", String.valueOf(9.9 + 10 * i), "buyUrl", url() + "live/shop?goods=" + i));
        }
        return Map.of("accessoryList", goods);
    }

    /** The watch of a live ad earns its reward once. */
    public Object checkLive(Request request) {
        if (easyTasks.containsKey(request.string("logId"))) {
            return checkEasilyTask(request);
        }
        requireAd(request);
        boolean first = rewarded.add(request.string("logId"));
        return Map.of("result", first, "showPopup", first ? 1 : 0);
    }

    /** /live/shop and /live/goods: the ad's shop page, a plain HTML page. */
    private void shopPage(HttpExchange exchange) throws IOException {
        byte[] bytes = ("<html><body><h2>好看短剧商城</h2><p>" + exchange.getRequestURI() + "</p></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- the landing pages: task page, download page, multi-step experience page ----

    /**
     * What the landing pages read of an ad, kept with its landing page: the task page's texts, the
     * three steps, the experience guide and task dialog, the top bar's tips, close button and quit
     * dialogs, the two rewards (the second for read-paper ads), and a picture material for the
     * download page. The seconds of experience an app ad needs are its rewardWaitSecond.
     */
    @SuppressWarnings("unchecked")
    public void landingPages(Map<String, Object> ad) {
        Map<String, Object> typeData = (Map<String, Object>) ad.get("advertTypeData");
        typeData.put("openTagId", "open" + ad.get("logId"));
        typeData.put("rewardOne", List.of(Map.of("rewardName", "元", "rewardCount", 0.5)));
        typeData.put("rewardTwo", List.of(Map.of("rewardName", "元", "rewardCount", 1)));
        typeData.put("tamTwo", "1");

        Map<String, Object> page = (Map<String, Object>) ad.computeIfAbsent("landingPage", k -> new HashMap<>());
        Map<String, Object> typeConfig = (Map<String, Object>) page.computeIfAbsent("advertTypeConfig", k -> new HashMap<>());
        Map<String, Object> pageConfig = new HashMap<>((Map<String, Object>) typeConfig.getOrDefault("pageConfig", Map.of()));
        pageConfig.put("title", "完成任务再领奖励");
        pageConfig.put("content", "下载并体验应用，奖励立即到账");
        pageConfig.put("rewardTip", "完成任务可得");
        pageConfig.put("getRewardPeopleTip", List.of("用户138****0001 刚刚领取了奖励", "用户186****0002 刚刚领取了奖励"));
        pageConfig.put("taskButtonText", List.of("去完成任务领${rewardName}", "立即领取${rewardName}"));
        pageConfig.put("taskButtonAnimationType", 1);
        pageConfig.putIfAbsent("overTaskButtonText", "已完成任务");
        typeConfig.put("pageConfig", pageConfig);
        typeConfig.putIfAbsent("adIntroduce", "好看短剧 天天有奖");
        typeConfig.put("swipeUpGuideConfig", Map.of("swipeUpGuideStatus", 1, "swipeUpGuideTip", "上滑查看详情"));
        typeConfig.put("pageContent", Map.of(
                "adIntroduce", "海量短剧免费看",
                "commonWords", List.of("安装后打开体验即可领奖", "体验时请勿关闭屏幕"),
                "guideList", List.of(
                        Map.of("stepName", "第一步", "content", "下载安装应用", "guideTip", "下载完成后点击安装", "button", "立即安装"),
                        Map.of("stepName", "第二步", "content", "打开应用体验", "guideTip", "体验够时长后返回领奖", "button", "去体验"),
                        Map.of("stepName", "第三步", "content", "领取奖励", "guideTip", "奖励已发放", "button", "已领取"))));
        typeConfig.put("quitDialogConfig", Map.of("show", true, "title", "确定放弃<font color='#FF4A58'>${rewardName}</font>吗？",
                "content", "完成任务即可领取${rewardName}", "button", List.of("继续完成任务"), "exitButton", "残忍离开"));
        typeConfig.put("getRewardQuitDialogConfig", Map.of("show", true, "title", "奖励已到账", "content", "还有更多奖励等你来领",
                "button", List.of("继续逛逛"), "exitButton", "退出"));
        typeConfig.put("experienceGuide", Map.ofEntries(
                Map.entry("requireTip", "体验要求"),
                Map.entry("taskRequirement1", "1. 打开应用<font class='under-line'>体验足够时长</font>"),
                Map.entry("taskRequirement2", "2. 体验时<font class='strike-thru'>不要</font>关闭屏幕"),
                Map.entry("button", "去体验${duration}秒"),
                Map.entry("continueButton", "继续体验${duration}秒"),
                Map.entry("subButton", "不想体验，放弃${rewardName}"),
                Map.entry("subButtonClickType", 2),
                Map.entry("subButtonClickTips", "只需再体验${duration}秒"),
                Map.entry("showGuideType", 1),
                Map.entry("showGuideDuration", 1),
                Map.entry("failureAnimationModifySeconds", 5),
                Map.entry("guideTip", "点这里")));
        typeConfig.put("taskDialogConfig", Map.of("title", "任务进度", "label", "完成以下步骤领取奖励", "autoTriggerCountDown", 2,
                "firstStepButton", "正在打开安装界面...", "firstStepJumpButton", "安装体验领${rewardName}",
                "secondStepButton", "正在打开应用...", "secondStepJumpButton", "去体验${duration}秒",
                "awardProcess", List.of(Map.of("title", "安装应用", "content", "按系统提示完成安装", "statusText", "进行中"),
                        Map.of("title", "打开应用体验", "content", "", "statusText", "待完成"))));

        // A material with a picture and no media: a download page's background, should it be shown.
        page.putIfAbsent("materialConfig", new HashMap<>(Map.of("id", "m" + ad.get("logId"), "materialPic", url() + "files/poster0.png",
                "pageIntroduce", "海量短剧免费看", "buttons", List.of("立即下载", "下载领红包"), "buttonEffects", 1)));

        Map<String, Object> tips = new HashMap<>((Map<String, Object>) page.getOrDefault("rewardTipsConfig", Map.of()));
        tips.putIfAbsent("countdownTips", "再浏览${duration}秒领取奖励");
        tips.putIfAbsent("countdownSuccessTips", "奖励已到账");
        tips.put("taskTips", "完成任务领取奖励");
        tips.put("taskSuccessTips", "体验奖励已到账");
        page.put("rewardTipsConfig", tips);
        page.put("closeButtonConfig", Map.of("buttonIsShow", 1, "buttonText", "关闭", "showWaitSecond", 3));
        page.put("pageQuitDialogIsShow", 1);
        page.putIfAbsent("rewardWaitSecond", 5);
    }

    /**
     * The experience check: the seconds spent in the ad's app against the ad's rewardWaitSecond.
     * The answer tells what is still missing and how long the reward dialog counts down.
     */
    @SuppressWarnings("unchecked")
    public Object checkExperience(Request request) {
        Map<String, Object> ad = requireAd(request);
        Number required = (Number) ((Map<String, Object>) ad.getOrDefault("landingPage", Map.of())).getOrDefault("rewardWaitSecond", 0);
        int needSecond = Math.max(0, (int) Math.ceil(required.doubleValue()) - request.integer("experienceSecond"));
        Map<String, Object> result = new HashMap<>();
        result.put("result", needSecond == 0);
        result.put("needSecond", needSecond);
        result.put("tipsSecond", 3);
        return result;
    }

    // ---- read-paper ads and easy tasks ----

    /** The advert type of read-paper ads; their type data says isReadPlan 1. */
    public static final String READ_PAPER_TYPE = "15";
    /** The easy-task type a read-paper ad's quit flow asks for: 1 recommended, 2 a dialog, 3 the list. */
    public volatile int easyTaskType = 2;
    /** Read plans handed out, by plan log id; the maps are the plans of their ad's landing page. */
    public final Map<String, Map<String, Object>> readPlans = new ConcurrentHashMap<>();
    /** Easy link tasks handed out, by log id, and those whose page was visited. */
    public final Map<String, Map<String, Object>> easyTasks = new ConcurrentHashMap<>();
    public final Set<String> visitedTasks = ConcurrentHashMap.newKeySet();

    private static List<Map<String, Object>> reward(double count) {
        return List.of(Map.of("rewardName", "元", "rewardCount", count));
    }

    /**
     * A read-paper ad gets three read plans (two, three and four reads) with a reward each, the
     * texts of its top bar and quit dialogs, and the easy-task config of its quit flow.
     */
    @SuppressWarnings("unchecked")
    public void readPaper(Map<String, Object> ad) {
        if (!READ_PAPER_TYPE.equals(ad.get("advertType"))) {
            return;
        }
        Map<String, Object> typeData = (Map<String, Object>) ad.get("advertTypeData");
        typeData.put("isReadPlan", 1);
        typeData.put("isNew", 0);
        typeData.put("rewardTwo", reward(1.2));
        typeData.put("tamTwo", "1.2");
        typeData.put("sourcePackageNames", new ArrayList<>(List.of("com.tencent.mm")));
        typeData.put("unInstallTips", "请先安装微信再阅读");

        List<Map<String, Object>> plans = new ArrayList<>();
        for (int order = 1; order <= 3; order++) {
            Map<String, Object> plan = new HashMap<>();
            plan.put("order", order);
            plan.put("logId", "");
            plan.put("title", "阅读" + (order + 1) + "篇好看短剧精选文章");
            plan.put("highlight", "精选文章");
            plan.put("button", "去阅读");
            plan.put("reward", reward(order / 5.0));
            plan.put("status", 1);
            plan.put("hasGetReward", 0);
            plan.put("readPlanCountTimes", order + 1);
            plan.put("readPlanSuccessCountTimes", 0);
            plan.put("targetReadTimes", order + 1);
            plan.put("totalReadTimes", 0);
            plan.put("hasReadList", new ArrayList<Integer>());
            plans.add(plan);
        }
        Map<String, Object> config = new HashMap<>();
        config.put("readPlanData", Map.of("readPlan", plans, "countReward", reward(1.2)));
        config.put("cantOpenWaitSecond", 5);
        config.put("readTipsDialogConfig", Map.of("content", "先在微信里回复一条消息，再回来阅读", "button", "我知道了"));
        config.put("swipeUpGuideConfig", Map.of("swipeUpGuideStatus", 1, "swipeUpGuideTip", "上滑查看阅读教程"));
        Map<String, Object> quit = Map.of("show", true, "title", "再读一篇就能领<font color='#FF4E2C'>${rewardName}</font>",
                "content", "现在离开，奖励就没有了", "button", List.of("继续阅读领奖"), "exitButton", "残忍离开");
        config.put("quitDialogConfig", quit);
        config.put("getRewardQuitDialogConfig", quit);

        Map<String, Object> page = (Map<String, Object>) ad.computeIfAbsent("landingPage", k -> new HashMap<>());
        page.put("advertTypeConfig", config);
        page.put("pageQuitDialogIsShow", 1);
        page.put("rewardWaitSecond", 30);
        page.put("closeButtonConfig", Map.of("buttonIsShow", 1, "buttonText", "关闭", "showWaitSecond", 3));
        page.put("rewardTipsConfig", Map.of("taskTips", "读完文章领奖励", "taskTipsForReadPlan", "继续阅读，奖励更多",
                "countdownTips", "再读${duration}秒领奖", "countdownSuccessTips", "奖励已到账"));
        page.put("easyTaskConfig", easyTaskConfig());
    }

    private Map<String, Object> easyTaskConfig() {
        Map<String, Object> config = new HashMap<>();
        config.put("easyTaskIsShow", 1);
        config.put("easyTaskType", easyTaskType);
        config.put("taskButtonText", List.of("去体验领奖励", "体验一下就能领"));
        config.put("taskButtonTextDoing", "再体验<font color='#FFE556'>${duration}</font>秒领奖");
        config.put("overTaskButtonText", "完成任务立得<font color='#FF4E2C'>奖励</font>");
        config.put("hasGetRewardText", "已领取${rewardName}");
        return config;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> requirePlan(Request request) {
        Map<String, Object> plan = readPlans.get(request.string("logId"));
        if (plan == null) {
            throw new Failure(404, "阅读计划不存在");
        }
        return plan;
    }

    /** The task of a read plan of the ad (logId) by its order: the plan's own log id, made once. */
    @SuppressWarnings("unchecked")
    public Object getReadPlanTask(Request request) {
        Map<String, Object> ad = requireAd(request);
        if (user(request, "mediaUserId").isEmpty()) {
            throw new Failure(400, "缺少用户");
        }
        Map<String, Object> config = (Map<String, Object>) ((Map<String, Object>) ad.get("landingPage")).get("advertTypeConfig");
        for (Map<String, Object> plan : (List<Map<String, Object>>) ((Map<String, Object>) config.get("readPlanData")).get("readPlan")) {
            if (((Integer) plan.get("order")) == request.integer("order")) {
                if (((String) plan.get("logId")).isEmpty()) {
                    String planLogId = ad.get("logId") + "-" + plan.get("order");
                    plan.put("logId", planLogId);
                    plan.put("openLogId", "open" + planLogId);
                    plan.put("tam", String.valueOf(((List<Map<String, Object>>) plan.get("reward")).get(0).get("rewardCount")));
                    readPlans.put(planLogId, plan);
                }
                return Map.of("logId", plan.get("logId"), "openLogId", plan.get("openLogId"), "tam", plan.get("tam"));
            }
        }
        throw new Failure(404, "阅读计划不存在");
    }

    /** A read starts: the article is a page of this server; every reply has been sent. */
    public Object uploadReadStart(Request request) {
        requirePlan(request);
        return Map.of("readUrl", url() + "visit/" + request.string("logId"), "openType", 1, "canSendMsgTimes", 3);
    }

    /**
     * Each plan's reads so far; a plan read as often as it asks is done (status 3) and, once
     * checked here, rewarded.
     */
    @SuppressWarnings("unchecked")
    public Object checkReadList(Request request) {
        List<Map<String, Object>> results = new ArrayList<>();
        for (String logId : request.string("logIdList").split(",")) {
            Map<String, Object> plan = readPlans.get(logId);
            if (plan == null) {
                continue;
            }
            boolean done = ((Integer) plan.get("status")) == 3;
            if (done) {
                plan.put("hasGetReward", 1);
            }
            results.add(Map.of("logId", logId, "result", done, "totalReadTimes", plan.get("totalReadTimes"),
                    "readPlanSuccessCountTimes", plan.get("readPlanSuccessCountTimes"), "hasReadList", plan.get("hasReadList")));
        }
        return Map.of("checkResult", results);
    }

    /** The page for a reader whose reading did not open: copy the link into WeChat. */
    public Object getCanRead(Request request) {
        requirePlan(request);
        Map<String, Object> result = new HashMap<>();
        result.put("cantOpenTopText", "阅读打不开？照下面两步做也能领奖");
        result.put("cantOpenTitle", "复制链接到微信，读完领<font color='#FF4E2C'>${rewardName}</font>");
        result.put("cantOpenStepList", List.of(
                Map.of("text", "第一步：复制链接，打开微信", "button", "复制链接并打开微信"),
                Map.of("text", "第二步：在任意聊天框粘贴链接，点开阅读", "button", "")));
        result.put("cantOpenStepVideo", url() + "media/video.wav");
        result.put("readLinkText", "好看短剧精选文章，读完领${rewardName}，全部读完共${rewardNameAll}：" + url() + "visit/" + request.string("logId"));
        return result;
    }

    /**
     * Easy tasks for the user: type 3 is a read-paper ad of its own; other types a link to visit
     * (a page of this server) for a reward.
     */
    @SuppressWarnings("unchecked")
    public Object getEasilyTask(Request request) {
        String userId = user(request, "userId");
        if (userId.isEmpty()) {
            throw new Failure(400, "缺少用户");
        }
        Map<String, Object> task = new HashMap<>();
        if (request.integer("type") == 3) {
            Map<String, Object> ad = newAd("easily", userId, READ_PAPER_TYPE);
            for (String key : List.of("adId", "adName", "advertType", "advertTypeData", "iconUrl", "logId", "packageName")) {
                task.put(key, ad.get(key));
            }
            ((Map<String, Object>) ad.get("advertTypeData")).put("hasGetTam", "0");
            ((Map<String, Object>) ad.get("advertTypeData")).put("rewardHasGet", "0元");
        } else {
            String logId = "task" + nextId.incrementAndGet();
            task.put("adId", "ad-task");
            task.put("adName", "好看小说");
            task.put("advertType", "3");
            task.put("advertTypeData", Map.of("rewardOne", reward(0.5), "tamOne", "0.5", "tagId", "tag" + logId));
            task.put("logId", logId);
            task.put("adUrl", url() + "visit/" + logId);
            task.put("urlScheme", false);
            easyTasks.put(logId, task);
        }
        task.put("openLogId", "open" + task.get("logId"));
        task.put("easyTaskConfig", easyTaskConfig());
        return Map.of("easyTaskData", List.of(task), "pageConfig", Map.of("pageTips", "再完成一个小任务，领取额外奖励", "enableMiuiExperiment", 0));
    }

    /** An easy link task is done once its page was visited; until then it needs 10 more seconds. */
    private Object checkEasilyTask(Request request) {
        boolean done = visitedTasks.contains(request.string("logId"));
        return Map.of("result", done, "needSecond", done ? 0 : 10);
    }

    /**
     * /visit/{logId}: the article of a read plan, each fetch one read; or the page of an easy link
     * task, which marks it visited.
     */
    @SuppressWarnings("unchecked")
    private void visit(HttpExchange exchange) throws IOException {
        String logId = exchange.getRequestURI().getPath().substring("/visit/".length());
        Map<String, Object> plan = readPlans.get(logId);
        String text;
        if (plan != null) {
            int reads = (Integer) plan.get("totalReadTimes") + 1;
            int target = (Integer) plan.get("readPlanCountTimes");
            plan.put("totalReadTimes", reads);
            plan.put("readPlanSuccessCountTimes", Math.min(reads, target));
            ((List<Integer>) plan.get("hasReadList")).add(reads);
            if (reads >= target) {
                plan.put("status", 3);
            }
            text = "第" + reads + "篇文章已读完";
        } else if (easyTasks.containsKey(logId)) {
            visitedTasks.add(logId);
            text = "好看小说，体验完成";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = ("<html><body><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
