/*
 * Stand-in for the product's backend (the driver service behind ApiService "api/driver/...",
 * the car/errand platform behind "api/wx/...") and for Baidu's place-search web API
 * ("place/v2/search"), for runs and tests on this machine. One small HTTP server on 127.0.0.1
 * that keeps its state in memory, seeded from stubs/backend/data.json.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The replacement backend. {@link #start(int)} starts it (port 0 = a free port), {@link #url()}
 * is the base address to put in the app's settings (system properties daijia.api.url and
 * daijia.wx.url), {@link #stop()} ends it. The dispatch office's side (new orders, cancelling,
 * completing, notices, work-car passengers, places) is reached through the public methods.
 * <p>
 * Every answer is a NormalBody: {"code":..,"message":..,"data":..}. Codes: 0 ok, -1 failed,
 * -2 token out of date, -3 token unknown, -4 bad sign, -5 wrong name or password, -6 no such
 * order, -7 order status changed, -8 bad parameter, -9 driver has a running order,
 * -10 order taken by another driver, -22 order cancelled.
 * <p>
 * Order status: 0 new (no driver, can be grabbed), 1 dispatched to a driver (awaiting accept),
 * 2 accepted, 3 driving, 4 finished, 5 cancelled.
 */
public class ReplacementServer {

    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_SECRET = "YOUR_APP_SECRET";
    static final String DATA_PATH = "stubs/backend/data.json";

    public static final int NEW = 0, DISPATCHED = 1, ACCEPTED = 2, DRIVING = 3, FINISHED = 4, CANCELLED = 5;

    static final String[] TYPES = {"daijia", "zhuanche", "errand", "freight"};

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private HttpServer server;
    private ExecutorService executor;

    // ------------------------------------------------------------------ state

    static class Company {
        long id;
        String abbreviation, telephone, shareUrl;
        int refreshTokenTime;
        double commissionRate, rebateRate;
        JsonObject settings;
    }

    static class AppVersion {
        String version, updateInfo;
        long size;
        boolean force;
    }

    static class Driver {
        long id;
        String userName, password, realName, phone, driverJobType;
        boolean workCar;
        double virtual, lat, lng;
        int status;
        String carName_zhuan, carNumber_zhuan, carTypeName_zhuan;
        String carName_freight, carNumber_freight, carTypeName_freight;
        long referrerId;
        Map<String, String> deviceInfo;
    }

    static class Customer {
        long id;
        String name, phone;
    }

    static class Area {
        long id;
        JsonArray prices;
    }

    static class ErrandType {
        long id, areaId;
        String name;
    }

    static class Place {
        String name, address, tag;
        double lat, lng;
    }

    static class Order {
        long id;
        String orderType, orderNumber, passengerName, passengerPhone, fromPlace, toPlace, memo, fromSource;
        long passengerId, driverId, time;
        double startLat, startLng, endLat, endLng, esMoney, budgetPay, shouldCash;
        boolean fixPrice;
        int status;
        // errand; images: "big-small" file names, comma separated, served under /photo/
        String content, errandType, images;
        long orderTypeId;
        boolean errandValuationMethod;
        double shouldPay;
        // progress on the server
        long arriveTime, finishTime;
        int waitTime;
        double realPay;
        double finishedHoursAgo;
        List<String> refusals = new ArrayList<>();
    }

    static class Notice {
        long id, driverId, created;
        String title, content, url;
        double createdHoursAgo;
        Set<Long> readBy = new HashSet<>();
    }

    static class Announcement {
        long id, created;
        String title, content;
    }

    /** A line of a driver's account (DetailPayment): money is negative for an expense. */
    static class Record {
        long driverId, happend;
        String recordType;
        double money;
        double hoursAgo;
    }

    static class WorkCarPassenger {
        long id, driverId;
        String passengerName, passengerPhone, fromPlace, toPlace;
        double startLat, startLng;
        int status;
    }

    static class Token {
        long driverId;
        long lastUsed;
        boolean replaced;
    }

    static class Application {
        String phone;
    }

    private Company company;
    private AppVersion app;
    private final List<Record> records = new ArrayList<>();
    private final Map<Long, Driver> drivers = new LinkedHashMap<>();
    private final List<Customer> customers = new ArrayList<>();
    private JsonObject prices;
    private final Map<Long, Area> areas = new LinkedHashMap<>();
    private final List<ErrandType> errandTypes = new ArrayList<>();
    private final List<Place> places = new ArrayList<>();
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    private final List<Notice> notices = new ArrayList<>();
    private final List<Announcement> announcements = new ArrayList<>();
    private final List<WorkCarPassenger> workCarPassengers = new ArrayList<>();
    private final List<Application> applications = new ArrayList<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private long nextId = 10000;

    // ------------------------------------------------------------------ start / stop

    /** Starts a server with the seed data on 127.0.0.1; port 0 picks a free port. */
    public static ReplacementServer start(int port) {
        ReplacementServer s = new ReplacementServer();
        s.load();
        try {
            s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    /** Base address, e.g. http://127.0.0.1:8080/ */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ------------------------------------------------------------------ seed data

    private void load() {
        JsonObject root;
        try (Reader reader = openData()) {
            root = gson.fromJson(reader, JsonObject.class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        long now = System.currentTimeMillis();
        company = gson.fromJson(root.get("company"), Company.class);
        app = gson.fromJson(root.get("app"), AppVersion.class);
        for (JsonElement e : root.getAsJsonArray("drivers")) {
            Driver d = gson.fromJson(e, Driver.class);
            drivers.put(d.id, d);
        }
        for (JsonElement e : root.getAsJsonArray("customers")) {
            customers.add(gson.fromJson(e, Customer.class));
        }
        prices = root.getAsJsonObject("prices");
        for (JsonElement e : root.getAsJsonArray("areas")) {
            Area a = gson.fromJson(e, Area.class);
            areas.put(a.id, a);
        }
        for (JsonElement e : root.getAsJsonArray("errandTypes")) {
            errandTypes.add(gson.fromJson(e, ErrandType.class));
        }
        for (JsonElement e : root.getAsJsonArray("places")) {
            places.add(gson.fromJson(e, Place.class));
        }
        for (JsonElement e : root.getAsJsonArray("orders")) {
            Order o = gson.fromJson(e, Order.class);
            if (o.time == 0) {
                o.time = now;
            }
            if (o.status == FINISHED) {
                o.finishTime = now - (long) (o.finishedHoursAgo * 3600000L);
                o.time = o.finishTime - 3600000L;
            }
            if (o.orderNumber == null) {
                o.orderNumber = orderNumber(o.id, o.time);
            }
            Customer c = customer(o.passengerPhone, o.passengerName);
            o.passengerId = c.id;
            priceOrder(o);
            orders.put(o.id, o);
        }
        for (JsonElement e : root.getAsJsonArray("notices")) {
            Notice n = gson.fromJson(e, Notice.class);
            n.created = now - (long) (n.createdHoursAgo * 3600000L);
            notices.add(n);
        }
        for (JsonElement e : root.getAsJsonArray("announcements")) {
            Announcement a = gson.fromJson(e, Announcement.class);
            a.created = now;
            announcements.add(a);
        }
        for (JsonElement e : root.getAsJsonArray("records")) {
            Record r = gson.fromJson(e, Record.class);
            r.happend = now - (long) (r.hoursAgo * 3600000L);
            records.add(r);
        }
        for (JsonElement e : root.getAsJsonArray("workCarPassengers")) {
            workCarPassengers.add(gson.fromJson(e, WorkCarPassenger.class));
        }
    }

    private static Reader openData() throws IOException {
        return new InputStreamReader(Files.newInputStream(new File(DATA_PATH).toPath()), StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ the dispatch office

    /**
     * A new order from a customer. driverId 0 puts it in the pool (status 0, grabbed through
     * push + getRushOrder/ZCgrab/PTgrab); another id dispatches it to that driver (status 1).
     * Returns the order id.
     */
    public synchronized long addOrder(String orderType, String passengerName, String passengerPhone,
                                      String fromPlace, double startLat, double startLng,
                                      String toPlace, double endLat, double endLng, long driverId) {
        if (!Arrays.asList(TYPES).contains(orderType)) {
            throw new IllegalArgumentException("orderType " + orderType);
        }
        if (driverId != 0 && !drivers.containsKey(driverId)) {
            throw new IllegalArgumentException("no driver " + driverId);
        }
        Order o = newOrder(orderType, passengerName, passengerPhone, fromPlace, startLat, startLng, System.currentTimeMillis());
        o.toPlace = toPlace;
        o.endLat = endLat;
        o.endLng = endLng;
        o.fromSource = "dispatch";
        o.driverId = driverId;
        o.status = driverId == 0 ? NEW : DISPATCHED;
        if ("errand".equals(orderType)) {
            o.errandValuationMethod = true;
            if (!errandTypes.isEmpty()) {
                o.orderTypeId = errandTypes.get(0).id;
                o.errandType = errandTypes.get(0).name;
            }
        }
        priceOrder(o);
        return o.id;
    }

    /** Makes an order fixed-price (一口价): the driver collects exactly this amount. */
    public synchronized void setFixPrice(long orderId, double money) {
        Order o = orderOrThrow(orderId);
        if ("errand".equals(o.orderType)) {
            o.errandValuationMethod = false;
            o.shouldPay = money;
        } else {
            o.fixPrice = true;
            o.shouldCash = money;
        }
        o.esMoney = money;
        o.budgetPay = money;
    }

    /** The customer's pictures for an errand order, "big-small" names joined by commas. */
    public synchronized void setImages(long orderId, String images) {
        orderOrThrow(orderId).images = images;
    }

    /** The office cancels an order; grabbing or accepting it then answers -22. */
    public synchronized void cancelOrder(long orderId) {
        orderOrThrow(orderId).status = CANCELLED;
    }

    /**
     * The order is completed (by the office, or after the driver settled it) with the money
     * received: it leaves the driver's current orders and goes into payments and statements.
     */
    public synchronized void finishOrder(long orderId, double money) {
        complete(orderOrThrow(orderId), money);
    }

    /** Publishes a new app version (checkUpdate): hasNew for every older version. */
    public synchronized void setLatestVersion(String version, boolean force, String updateInfo) {
        app.version = version;
        app.force = force;
        app.updateInfo = updateInfo;
    }

    /** A notice for one driver, or for every driver when driverId is 0. Returns its id. */
    public synchronized long addNotice(long driverId, String title, String content, String url) {
        Notice n = new Notice();
        n.id = notices.stream().mapToLong(x -> x.id).max().orElse(0) + 1;
        n.driverId = driverId;
        n.title = title;
        n.content = content;
        n.url = url;
        n.created = System.currentTimeMillis();
        notices.add(n);
        return n.id;
    }

    /** An announcement (findOneAnnouncement). Returns its id. */
    public synchronized long addAnnouncement(String title, String content) {
        Announcement a = new Announcement();
        a.id = announcements.stream().mapToLong(x -> x.id).max().orElse(0) + 1;
        a.title = title;
        a.content = content;
        a.created = System.currentTimeMillis();
        announcements.add(a);
        return a.id;
    }

    /** A work-car passenger waiting for the driver (queryWorkCar). */
    public synchronized void addPassenger(long driverId, String passengerName, String passengerPhone,
                                          String fromPlace, double startLat, double startLng, String toPlace) {
        WorkCarPassenger p = new WorkCarPassenger();
        p.id = workCarPassengers.stream().mapToLong(x -> x.id).max().orElse(0) + 1;
        p.driverId = driverId;
        p.passengerName = passengerName;
        p.passengerPhone = passengerPhone;
        p.fromPlace = fromPlace;
        p.startLat = startLat;
        p.startLng = startLng;
        p.toPlace = toPlace;
        p.status = 0;
        workCarPassengers.add(p);
    }

    /** A place for the place search (e.g. tag "厕所"). */
    public synchronized void addPlace(String name, String address, double lat, double lng, String tag) {
        Place p = new Place();
        p.name = name;
        p.address = address;
        p.lat = lat;
        p.lng = lng;
        p.tag = tag;
        places.add(p);
    }

    /** The office grants or takes away the work-car permission. */
    public synchronized void setWorkCar(long driverId, boolean workCar) {
        driverOrThrow(driverId).workCar = workCar;
    }

    /** Lets the driver's current token run out: its next call answers -2. */
    public synchronized void expireToken(long driverId) {
        for (Token t : tokens.values()) {
            if (t.driverId == driverId) {
                t.lastUsed = 0;
            }
        }
    }

    // ------------------------------------------------------------------ looking at the state

    /**
     * The next request to this call (e.g. "api/driver/businessProcess") is answered late, as on a
     * slow network: only once the returned latch counts down. {@link #holding} is true until that
     * request has come in.
     */
    public CountDownLatch holdNext(String call) {
        CountDownLatch latch = new CountDownLatch(1);
        holds.put(call, latch);
        return latch;
    }

    public boolean holding(String call) {
        return holds.containsKey(call);
    }

    public synchronized long driverId(String userName) {
        for (Driver d : drivers.values()) {
            if (d.userName.equals(userName)) {
                return d.id;
            }
        }
        return 0;
    }

    /** 0 offline, 1 online */
    public synchronized int driverStatus(long driverId) {
        return driverOrThrow(driverId).status;
    }

    /** Last uploaded position {lat, lng}. */
    public synchronized double[] driverPosition(long driverId) {
        Driver d = driverOrThrow(driverId);
        return new double[]{d.lat, d.lng};
    }

    /** Last device report (getDeviceInfo), or null. */
    public synchronized Map<String, String> deviceInfo(long driverId) {
        return driverOrThrow(driverId).deviceInfo;
    }

    public synchronized int orderStatus(long orderId) {
        return orderOrThrow(orderId).status;
    }

    public synchronized long orderDriver(long orderId) {
        return orderOrThrow(orderId).driverId;
    }

    /** The order as the app receives it, plus the server's progress fields. */
    public synchronized JsonObject order(long orderId) {
        Order o = orderOrThrow(orderId);
        JsonObject j = orderJson(o);
        j.addProperty("arriveTime", o.arriveTime);
        j.addProperty("waitTime", o.waitTime);
        j.addProperty("realPay", o.realPay);
        j.add("refusals", gson.toJsonTree(o.refusals));
        return j;
    }

    /** All orders' ids, oldest first. */
    public synchronized List<Long> orderIds() {
        return new ArrayList<>(orders.keySet());
    }

    /** 0 waiting, 1 being fetched, 2 on board, 3 delivered */
    public synchronized int passengerStatus(long passengerId) {
        return workCarPassengerOrThrow(passengerId).status;
    }

    public synchronized boolean noticeRead(long noticeId, long driverId) {
        for (Notice n : notices) {
            if (n.id == noticeId) {
                return n.readBy.contains(driverId);
            }
        }
        throw new IllegalArgumentException("no notice " + noticeId);
    }

    /** The driver's balance (virtual). */
    public synchronized double driverBalance(long driverId) {
        return driverOrThrow(driverId).virtual;
    }

    /** Number of driver applications (employApply) received. */
    public synchronized int applicationCount() {
        return applications.size();
    }

    // ------------------------------------------------------------------ HTTP

    static class ApiException extends Exception {
        final int code;

        ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Route {
        JsonElement answer(Map<String, String> p) throws ApiException;
    }

    private final Map<String, Route> routes = new HashMap<>();
    /** Keys signed by the app for each platform call (Utils.getMapKV), besides appKey. */
    private final Map<String, String[]> signed = new HashMap<>();
    /** Calls whose next request is answered only when its latch is let go (see holdNext). */
    private final Map<String, CountDownLatch> holds = new ConcurrentHashMap<>();
    /** Uploaded files of the current multipart request. */
    private final ThreadLocal<Map<String, byte[]>> files = new ThreadLocal<>();

    {
        // driver service
        routes.put("api/driver/login", this::login);
        routes.put("api/driver/uploadPosition", this::uploadPosition);
        routes.put("api/driver/uploadDriverStatus", this::uploadDriverStatus);
        routes.put("api/driver/refresh", this::refresh);
        routes.put("api/driver/getEmploy", p -> driverJson(auth(p)));
        routes.put("api/driver/getSettings", p -> settingJson(auth(p)));
        routes.put("api/driver/getDeviceInfo", this::deviceInfo);
        routes.put("api/driver/online", this::online);
        routes.put("api/driver/offline", this::offline);
        routes.put("api/driver/employApply", this::employApply);
        routes.put("api/driver/QueryNearDrivers", this::nearDrivers);
        routes.put("api/driver/indexOrders", this::indexOrders);
        routes.put("api/driver/indexPayments", this::indexPayments);
        routes.put("api/driver/businessProcess", this::businessProcess);
        routes.put("api/driver/queryNotice", this::queryNotice);
        routes.put("api/driver/readNotice", this::readNotice);
        routes.put("api/driver/readAllNotice", this::readAllNotice);
        routes.put("api/driver/getNotice", this::getNotice);
        routes.put("api/driver/findOneAnnouncement", this::findOneAnnouncement);
        routes.put("api/driver/getOrderInfo", p -> findOne(p, "daijia"));
        routes.put("api/driver/getRushOrder", p -> grab(p, "daijia"));
        routes.put("api/driver/DJjiedan", p -> accept(p, "daijia"));
        routes.put("api/driver/DJrefuse", p -> refuse(p, "daijia"));
        routes.put("api/driver/arrivePlace", p -> arrive(p, "daijia"));
        routes.put("api/driver/startDrive", p -> run(p, "daijia"));
        routes.put("api/driver/DJchangeEnd", p -> changeEnd(p, "daijia"));
        routes.put("api/driver/queryZhuandanEmploys", this::zhuandanEmploys);
        routes.put("api/driver/DJzhuandan", this::zhuandan);
        routes.put("api/driver/fillOrder", p -> fillOrder(p, "daijia"));
        routes.put("api/driver/fillOrderZhuan", p -> fillOrder(p, "zhuanche"));
        routes.put("api/driver/queryWorkCar", this::queryWorkCar);
        routes.put("api/driver/goPick", p -> pickupStep(p, 0));
        routes.put("api/driver/driverGetOn", p -> pickupStep(p, 1));
        routes.put("api/driver/completePickup", p -> pickupStep(p, 2));
        routes.put("api/driver/bookWorkCar", this::bookWorkCar);
        routes.put("api/driver/completeTask", p -> completeTask(p, "daijia"));
        routes.put("api/driver/queryReimbursed", this::queryReimbursed);
        routes.put("api/driver/querySameOrderDrivers", this::sameOrderDrivers);
        routes.put("api/driver/queryAnnouncement", this::queryAnnouncement);
        routes.put("api/driver/recharge", this::recharge);
        routes.put("api/driver/changePassword", this::changePassword);
        routes.put("api/driver/queryPayDetail", this::queryPayDetail);
        routes.put("api/driver/getReferrer", this::getReferrer);
        // car / errand platform
        routes.put("api/wx/ZCfindOne", p -> findOne(p, "zhuanche"));
        routes.put("api/wx/PTfindOne", p -> findOne(p, "errand"));
        routes.put("api/wx/ZCgrab", p -> grab(p, "zhuanche"));
        routes.put("api/wx/PTgrab", p -> grab(p, "errand"));
        routes.put("api/wx/ZCjiedan", p -> accept(p, "zhuanche"));
        routes.put("api/wx/PTjiedan", p -> accept(p, "errand"));
        routes.put("api/wx/ZCrefuse", p -> refuse(p, "zhuanche"));
        routes.put("api/wx/PTrefuse", p -> refuse(p, "errand"));
        routes.put("api/wx/ZCarrive", p -> arrive(p, "zhuanche"));
        routes.put("api/wx/ZCrun", p -> run(p, "zhuanche"));
        routes.put("api/wx/PTrun", p -> run(p, "errand"));
        routes.put("api/wx/ZCchangeEnd", p -> changeEnd(p, "zhuanche"));
        routes.put("api/wx/PTchangeEnd", p -> changeEnd(p, "errand"));
        routes.put("api/wx/queryPassengerName", this::queryPassengerName);
        routes.put("api/wx/getPrice", this::getPrice);
        routes.put("api/wx/PTQueryType", this::errandTypes);
        routes.put("api/wx/fillOrderPaotui", this::fillOrderPaotui);
        routes.put("api/wx/ZCcomplete", p -> completeTask(p, "zhuanche"));
        routes.put("api/wx/PTcomplete", p -> completeTask(p, "errand"));

        String[] orderKey = {"orderId"};
        String[] orderToken = {"orderId", "employToken"};
        String[] refuseKeys = {"orderId", "cause", "employToken"};
        signed.put("api/wx/ZCfindOne", orderKey);
        signed.put("api/wx/PTfindOne", orderKey);
        signed.put("api/wx/ZCgrab", orderToken);
        signed.put("api/wx/PTgrab", orderToken);
        signed.put("api/wx/ZCjiedan", orderToken);
        signed.put("api/wx/PTjiedan", orderToken);
        signed.put("api/wx/ZCrefuse", refuseKeys);
        signed.put("api/wx/PTrefuse", refuseKeys);
        signed.put("api/wx/ZCarrive", orderToken);
        signed.put("api/wx/ZCrun", orderToken);
        signed.put("api/wx/PTrun", orderToken);
        signed.put("api/wx/ZCcomplete", orderToken);
        signed.put("api/wx/PTcomplete", orderToken);
        signed.put("api/wx/queryPassengerName", new String[]{"passengerPhone"});
        signed.put("api/wx/getPrice", new String[]{"time", "mileage", "areaId"});
        signed.put("api/wx/PTQueryType", new String[]{"companyId"});
        signed.put("api/wx/fillOrderPaotui", new String[]{"employToken", "fromPlace", "clientLatitude",
                "clientLongitude", "clientPhone", "content", "orderTypeId"});
        // The app sends change-end with an empty sign: only its appKey is checked.
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new HashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, byte[]> uploaded = new HashMap<>();
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                parseMultipart(body, contentType, params, uploaded);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            }
            if (path.endsWith("/place/v2/search")) {
                byte[] out;
                synchronized (this) {
                    out = gson.toJson(placeSearch(params)).getBytes(StandardCharsets.UTF_8);
                }
                send(ex, 200, "application/json;charset=UTF-8", out);
                return;
            }
            if (path.endsWith("/api/driver/checkUpdate")) {
                byte[] out;
                synchronized (this) {
                    out = gson.toJson(checkUpdate(params)).getBytes(StandardCharsets.UTF_8);
                }
                send(ex, 200, "application/json;charset=UTF-8", out);
                return;
            }
            if (path.startsWith("/photo/")) {
                send(ex, 200, "image/png", photo(path));
                return;
            }
            String key = path.substring(1);
            if (!routes.containsKey(key)) {
                send(ex, 404, "text/plain", ("no such call: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            CountDownLatch hold = holds.remove(key);
            if (hold != null) {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    return;
                }
            }
            JsonObject answer = new JsonObject();
            synchronized (this) {
                files.set(uploaded);
                try {
                    checkSign(key, params);
                    JsonElement data = routes.get(key).answer(params);
                    answer.addProperty("code", 0);
                    answer.addProperty("message", "成功");
                    answer.add("data", data == null ? JsonNull.INSTANCE : data);
                } catch (ApiException e) {
                    answer.addProperty("code", e.code);
                    answer.addProperty("message", e.getMessage());
                    answer.add("data", JsonNull.INSTANCE);
                } finally {
                    files.remove();
                }
            }
            send(ex, 200, "application/json;charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String contentType, Map<String, String> params,
                                       Map<String, byte[]> uploaded) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) {
                boundary = part.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = headerValue(headers, "name");
            String filename = headerValue(headers, "filename");
            if (name != null) {
                if (filename != null) {
                    uploaded.put(name, content);
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) {
                continue;
            }
            for (String item : line.split(";")) {
                item = item.trim();
                if (item.startsWith(key + "=")) {
                    return item.substring(key.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ checks

    /** Same as the app's Utils.getMapKV: sorted k=v& pairs, then appSecret, MD5 upper-case hex. */
    static String sign(Map<String, String> kv) {
        List<String> keys = new ArrayList<>(kv.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = kv.get(key);
            if (value == null) {
                continue;
            }
            sb.append(key).append("=").append(value).append("&");
        }
        sb.append("appSecret=").append(APP_SECRET);
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void checkSign(String key, Map<String, String> p) throws ApiException {
        if (!key.startsWith("api/wx/")) {
            return;
        }
        if (!APP_KEY.equals(p.get("appKey"))) {
            throw new ApiException(-4, "appKey 错误");
        }
        if (p.containsKey("appSecret") && !APP_SECRET.equals(p.get("appSecret"))) {
            throw new ApiException(-4, "appSecret 错误");
        }
        String[] keys = signed.get(key);
        if (keys == null) {
            return;
        }
        Map<String, String> kv = new HashMap<>();
        kv.put("appKey", p.get("appKey"));
        for (String k : keys) {
            kv.put(k, p.get(k));
        }
        if (!sign(kv).equals(p.get("sign"))) {
            throw new ApiException(-4, "签名错误");
        }
    }

    /** The driver whose token this is; -3 for a token never given, -2 for one out of date. */
    private Driver auth(Map<String, String> p) throws ApiException {
        String token = p.get("employToken");
        Token t = token == null ? null : tokens.get(token);
        if (t == null) {
            throw new ApiException(-3, "token 无效");
        }
        long now = System.currentTimeMillis();
        if (t.replaced || now - t.lastUsed > company.refreshTokenTime * 60000L) {
            throw new ApiException(-2, "token 已过期");
        }
        t.lastUsed = now;
        return drivers.get(t.driverId);
    }

    private static String need(Map<String, String> p, String key) throws ApiException {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) {
            throw new ApiException(-8, "缺少参数 " + key);
        }
        return v;
    }

    private static long needLong(Map<String, String> p, String key) throws ApiException {
        try {
            return Long.parseLong(need(p, key).trim());
        } catch (NumberFormatException e) {
            throw new ApiException(-8, "参数错误 " + key);
        }
    }

    private static double needDouble(Map<String, String> p, String key) throws ApiException {
        try {
            return Double.parseDouble(need(p, key).trim());
        } catch (NumberFormatException e) {
            throw new ApiException(-8, "参数错误 " + key);
        }
    }

    private static int optInt(Map<String, String> p, String key, int def) throws ApiException {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiException(-8, "参数错误 " + key);
        }
    }

    private Order order(Map<String, String> p, String type) throws ApiException {
        Order o = orders.get(needLong(p, "orderId"));
        if (o == null || !o.orderType.equals(type)) {
            throw new ApiException(-6, "订单不存在");
        }
        return o;
    }

    /** An order of this driver in one of the given states. */
    private Order ownOrder(Map<String, String> p, String type, Driver d, int... states) throws ApiException {
        Order o = order(p, type);
        if (o.status == CANCELLED) {
            throw new ApiException(-22, "订单已取消");
        }
        if (o.driverId != d.id) {
            throw new ApiException(-7, "订单已不属于您");
        }
        for (int s : states) {
            if (o.status == s) {
                return o;
            }
        }
        throw new ApiException(-7, "订单状态已改变");
    }

    private Order orderOrThrow(long orderId) {
        Order o = orders.get(orderId);
        if (o == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        return o;
    }

    private Driver driverOrThrow(long driverId) {
        Driver d = drivers.get(driverId);
        if (d == null) {
            throw new IllegalArgumentException("no driver " + driverId);
        }
        return d;
    }

    private WorkCarPassenger workCarPassengerOrThrow(long id) {
        for (WorkCarPassenger w : workCarPassengers) {
            if (w.id == id) {
                return w;
            }
        }
        throw new IllegalArgumentException("no passenger " + id);
    }

    // ------------------------------------------------------------------ driver service

    private JsonElement login(Map<String, String> p) throws ApiException {
        String name = need(p, "username");
        String password = p.get("password");
        for (Driver d : drivers.values()) {
            if ((d.userName.equals(name) || name.equals(d.phone)) && d.password.equals(password)) {
                for (Token t : tokens.values()) {
                    if (t.driverId == d.id) {
                        t.replaced = true;
                    }
                }
                Token t = new Token();
                t.driverId = d.id;
                t.lastUsed = System.currentTimeMillis();
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, t);
                JsonObject j = driverJson(d);
                j.addProperty("employToken", token);
                j.addProperty("refreshTokenTime", company.refreshTokenTime);
                return j;
            }
        }
        throw new ApiException(-5, "账号或密码错误");
    }

    private JsonObject driverJson(Driver d) {
        JsonObject j = new JsonObject();
        j.addProperty("id", d.id);
        j.addProperty("status", d.status);
        j.addProperty("workCar", d.workCar);
        j.addProperty("driverJobType", d.driverJobType);
        j.addProperty("realName", d.realName);
        j.addProperty("userName", d.userName);
        j.addProperty("photo", url() + "photo/" + d.id + ".png");
        j.addProperty("companyId", company.id);
        j.addProperty("companyAbbreviation", company.abbreviation);
        j.addProperty("companyTelephone", company.telephone);
        j.addProperty("virtual", d.virtual);
        j.addProperty("thisMonthInCome", round(income(d, startOfMonth(0), Long.MAX_VALUE)));
        j.addProperty("shareUrl", company.shareUrl);
        j.addProperty("carName_zhuan", d.carName_zhuan);
        j.addProperty("carNumber_zhuan", d.carNumber_zhuan);
        j.addProperty("carTypeName_zhuan", d.carTypeName_zhuan);
        j.addProperty("carName_freight", d.carName_freight);
        j.addProperty("carNumber_freight", d.carNumber_freight);
        j.addProperty("carTypeName_freight", d.carTypeName_freight);
        return j;
    }

    private JsonObject settingJson(Driver d) {
        JsonObject j = company.settings.deepCopy();
        j.addProperty("workCar", d.workCar && company.settings.get("allowWorkCar").getAsBoolean());
        j.addProperty("driverJobType", d.driverJobType);
        return j;
    }

    private JsonElement uploadPosition(Map<String, String> p) throws ApiException {
        Driver d = auth(p);
        d.lng = needDouble(p, "longitude");
        d.lat = needDouble(p, "latitude");
        return null;
    }

    private JsonElement uploadDriverStatus(Map<String, String> p) throws ApiException {
        Driver d = auth(p);
        int status = optInt(p, "status", -1);
        if (status != 0 && status != 1) {
            throw new ApiException(-8, "参数错误 status");
        }
        d.status = status;
        return null;
    }

    private JsonElement refresh(Map<String, String> p) throws ApiException {
        auth(p);
        return null;
    }

    private JsonElement deviceInfo(Map<String, String> p) throws ApiException {
        Driver d = auth(p);
        d.deviceInfo = new HashMap<>(p);
        d.deviceInfo.remove("employToken");
        return null;
    }

    private JsonElement online(Map<String, String> p) throws ApiException {
        Driver d = auth(p);
        d.status = 1;
        return null;
    }

    private JsonElement offline(Map<String, String> p) throws ApiException {
        Driver d = auth(p);
        for (Order o : orders.values()) {
            if (o.driverId == d.id && o.status == DRIVING) {
                throw new ApiException(-9, "您有正在执行的订单");
            }
        }
        d.status = 0;
        return null;
    }

    private JsonElement employApply(Map<String, String> p) throws ApiException {
        need(p, "realName");
        String phone = need(p, "phone");
        String jobType = p.get("jobType");
        if (jobType == null || jobType.trim().isEmpty()) {
            throw new ApiException(-8, "请选择服务类型");
        }
        Map<String, byte[]> uploaded = files.get();
        if (company.settings.get("employApplyImgNessesary").getAsBoolean()) {
            for (String f : new String[]{"photoFile", "idCardPhotoFile", "licenseFile"}) {
                if (!uploaded.containsKey(f)) {
                    throw new ApiException(-8, "请上传照片");
                }
            }
        }
        for (Driver d : drivers.values()) {
            if (phone.equals(d.phone)) {
                throw new ApiException(-1, "该手机号已是司机");
            }
        }
        for (Application a : applications) {
            if (phone.equals(a.phone)) {
                throw new ApiException(-1, "该手机号已提交过申请");
            }
        }
        Application a = new Application();
        a.phone = phone;
        applications.add(a);
        return null;
    }

    private JsonElement nearDrivers(Map<String, String> p) throws ApiException {
        Driver me = auth(p);
        double lng = needDouble(p, "longitude");
        double lat = needDouble(p, "latitude");
        List<Driver> near = new ArrayList<>();
        for (Driver d : drivers.values()) {
            if (d.id != me.id && d.status == 1 && distance(lat, lng, d.lat, d.lng) <= 10000) {
                near.add(d);
            }
        }
        near.sort(Comparator.comparingDouble(d -> distance(lat, lng, d.lat, d.lng)));
        JsonArray a = new JsonArray();
        for (Driver d : near) {
            a.add(nearDriverJson(d));
        }
        return a;
    }

    private JsonElement indexOrders(Map<String, String> p) throws ApiException {
        Driver d = auth(p);
        JsonObject j = new JsonObject();
        String[] keys = {"daijiaTasks", "zhuanTasks", "errandTasks", "freightTasks"};
        for (int i = 0; i < TYPES.length; i++) {
            JsonArray a = new JsonArray();
            for (Order o : orders.values()) {
                if (o.driverId == d.id && o.orderType.equals(TYPES[i])
                        && (o.status == DISPATCHED || o.status == ACCEPTED || o.status == DRIVING)) {
                    a.add(orderJson(o));
                }
            }
            j.add(keys[i], a);
        }
        return j;
    }

    private List<Order> finished(Driver d, String type, long from, long to) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.driverId == d.id && o.status == FINISHED && (type == null || o.orderType.equals(type))
                    && o.finishTime >= from && o.finishTime < to) {
                list.add(o);
            }
        }
        list.sort((a, b) -> Long.compare(b.finishTime, a.finishTime));
        return list;
    }

    private double income(Driver d, long from, long to) {
        double sum = 0;
        for (Order o : finished(d, null, from, to)) {
            sum += o.realPay;
        }
        return sum;
    }

    private JsonElement indexPayments(Map<String, String> p) throws ApiException {
        Driver d = auth(p);
        long today = startOfDay(0);
        JsonArray records = new JsonArray();
        for (Order o : finished(d, null, today, Long.MAX_VALUE)) {
            JsonObject r = new JsonObject();
            r.addProperty("orderNumber", o.orderNumber);
            r.addProperty("orderType", o.orderType);
            r.addProperty("money", o.realPay);
            r.addProperty("happend", o.finishTime);
            records.add(r);
        }
        JsonObject j = new JsonObject();
        j.add("todayRecords", records);
        j.addProperty("todayTotal", (int) Math.round(income(d, today, Long.MAX_VALUE)));
        j.addProperty("yesterdayTotal", (int) Math.round(income(d, startOfDay(-1), today)));
        return j;
    }

    private JsonElement businessProcess(Map<String, String> p) throws ApiException {
        Driver d = auth(p);
        String type = need(p, "orderType");
        String dateType = need(p, "dateType");
        int page = optInt(p, "page", 0);
        int limit = optInt(p, "limit", 10);
        long from, to;
        switch (dateType) {
            case "today":
                from = startOfDay(0);
                to = Long.MAX_VALUE;
                break;
            case "yesterday":
                from = startOfDay(-1);
                to = startOfDay(0);
                break;
            case "thismonth":
                from = startOfMonth(0);
                to = Long.MAX_VALUE;
                break;
            case "lastmonth":
                from = startOfMonth(-1);
                to = startOfMonth(0);
                break;
            default:
                throw new ApiException(-8, "参数错误 dateType");
        }
        List<Order> list = finished(d, type, from, to);
        JsonArray content = new JsonArray();
        for (int i = page * limit; i < list.size() && i < (page + 1) * limit; i++) {
            Order o = list.get(i);
            JsonObject j = new JsonObject();
            j.addProperty("orderId", o.id);
            j.addProperty("orderNumber", o.orderNumber);
            j.addProperty("orderType", o.orderType);
            j.addProperty("fromPlace", o.fromPlace);
            j.addProperty("toPlace", o.toPlace);
            j.addProperty("money", o.realPay);
            j.addProperty("time", o.finishTime);
            content.add(j);
        }
        JsonObject j = new JsonObject();
        j.addProperty("totalElements", list.size());
        j.add("content", content);
        return j;
    }

    // ------------------------------------------------------------------ notices

    private List<Notice> noticesOf(Driver d) {
        List<Notice> list = new ArrayList<>();
        for (Notice n : notices) {
            if (n.driverId == 0 || n.driverId == d.id) {
                list.add(n);
            }
        }
        list.sort((a, b) -> Long.compare(b.created, a.created));
        return list;
    }

    private JsonObject noticeJson(Notice n, Driver d) {
        JsonObject j = new JsonObject();
        j.addProperty("id", n.id);
        j.addProperty("title", n.title);
        j.addProperty("content", n.content);
        j.addProperty("url", n.url);
        j.addProperty("hasRead", n.readBy.contains(d.id));
        j.addProperty("created", n.created);
        return j;
    }

    private JsonElement queryNotice(Map<String, String> p) throws ApiException {
        Driver d = auth(p);
        int page = optInt(p, "page", 0);
        int size = optInt(p, "size", 10);
        List<Notice> list = noticesOf(d);
        int notRead = 0;
        for (Notice n : list) {
            if (!n.readBy.contains(d.id)) {
                notRead++;
            }
        }
        JsonArray content = new JsonArray();
        for (int i = page * size; i < list.size() && i < (page + 1) * size; i++) {
            content.add(noticeJson(list.get(i), d));
        }
        JsonObject notice = new JsonObject();
        notice.add("content", content);
        notice.addProperty("totalElements", list.size());
        JsonObject j = new JsonObject();
        j.addProperty("notRead", notRead);
        j.add("notice", notice);
        return j;
    }

    private JsonElement readNotice(Map<String, String> p) throws ApiException {
        Driver d = auth(p);
        long id = needLong(p, "noticeId");
        for (Notice n : noticesOf(d)) {
            if (n.id == id) {
                n.readBy.add(d.id);
                return null;
            }
        }
        throw new ApiException(-8, "通知不存在");
    }

    private JsonElement readAllNotice(Map<String, String> p) throws ApiException {
        Driver d = auth(p);
        for (Notice n : noticesOf(d)) {
            n.readBy.add(d.id);
        }
        return null;
    }

    private JsonElement getNotice(Map<String, String> p) throws ApiException {
        long id = needLong(p, "noticeId");
        for (Notice n : notices) {
            if (n.id == id) {
                JsonObject j = new JsonObject();
                j.addProperty("content", n.content);
                return j;
            }
        }
        throw new ApiException(-8, "通知不存在");
    }

    private JsonElement findOneAnnouncement(Map<String, String> p) throws ApiException {
        long id = needLong(p, "id");
        for (Announcement a : announcements) {
            if (a.id == id) {
                JsonObject j = new JsonObject();
                j.addProperty("content", a.content);
                return j;
            }
        }
        throw new ApiException(-8, "公告不存在");
    }

    // ------------------------------------------------------------------ orders

    private JsonObject orderJson(Order o) {
        JsonObject j = new JsonObject();
        Driver d = drivers.get(o.driverId);
        j.addProperty("orderId", o.id);
        j.addProperty("orderNumber", o.orderNumber);
        j.addProperty("orderType", o.orderType);
        j.addProperty("driverId", o.driverId);
        j.addProperty("driverName", d == null ? null : d.realName);
        j.addProperty("passengerId", o.passengerId);
        j.addProperty("passengerName", o.passengerName);
        j.addProperty("passengerPhone", o.passengerPhone);
        j.addProperty("startLat", o.startLat);
        j.addProperty("startLng", o.startLng);
        j.addProperty("fromPlace", o.fromPlace);
        j.addProperty("endLat", o.endLat);
        j.addProperty("endLng", o.endLng);
        j.addProperty("toPlace", o.toPlace);
        j.addProperty("time", o.time);
        j.addProperty("memo", o.memo);
        j.addProperty("fromSource", o.fromSource);
        j.addProperty("esMoney", o.esMoney);
        j.addProperty("budgetPay", o.budgetPay);
        j.addProperty("shouldCash", o.shouldCash);
        j.addProperty("fixPrice", o.fixPrice);
        j.addProperty("companyId", company.id);
        j.addProperty("companyAbbreviation", company.abbreviation);
        j.addProperty("status", o.status);
        j.add("chargeStartTimes", chargeStartTimes(o));
        if ("errand".equals(o.orderType)) {
            j.addProperty("content", o.content);
            j.addProperty("images", o.images);
            j.addProperty("errandType", o.errandType);
            j.addProperty("errandValuationMethod", o.errandValuationMethod);
            j.addProperty("shouldPay", o.shouldPay);
        }
        return j;
    }

    /** The price rules the order is charged by: the errand type's area, else the company's. */
    private JsonArray chargeStartTimes(Order o) {
        if ("errand".equals(o.orderType)) {
            for (ErrandType t : errandTypes) {
                if (t.id == o.orderTypeId && areas.containsKey(t.areaId)) {
                    return areas.get(t.areaId).prices.deepCopy();
                }
            }
        }
        JsonArray a = prices.getAsJsonArray(o.orderType);
        return a == null ? new JsonArray() : a.deepCopy();
    }

    /** Estimate by the same rules as the app's CalcUtils, on the straight-line distance. */
    private void priceOrder(Order o) {
        double km = distance(o.startLat, o.startLng, o.endLat, o.endLng) / 1000.0;
        double estimate = o.endLat == 0 && o.endLng == 0 ? 0 : price(chargeStartTimes(o), o.time, km, 0);
        if (!o.fixPrice && !(("errand".equals(o.orderType)) && !o.errandValuationMethod)) {
            o.esMoney = estimate;
            o.budgetPay = estimate;
        }
    }

    static double price(JsonArray rules, long time, double km, int minutes) {
        if (rules == null || rules.size() == 0) {
            return 0;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int minute = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        JsonObject rule = rules.get(0).getAsJsonObject();
        for (JsonElement e : rules) {
            JsonObject r = e.getAsJsonObject();
            int start = r.get("startHour").getAsInt() * 60 + r.get("startMinute").getAsInt();
            int end = r.get("endHour").getAsInt() * 60 + r.get("endMinute").getAsInt();
            boolean in = start < end ? minute >= start && minute < end : minute >= start || minute < end;
            if (in) {
                rule = r;
                break;
            }
        }
        List<JsonObject> tiers = new ArrayList<>();
        for (JsonElement e : rule.getAsJsonArray("chargeStartDistances")) {
            tiers.add(e.getAsJsonObject());
        }
        tiers.sort(Comparator.comparingDouble(t -> t.get("startdistance").getAsDouble()));
        double mileage = 0;
        for (int i = 0; i < tiers.size(); i++) {
            JsonObject t = tiers.get(i);
            double from = t.get("startdistance").getAsDouble();
            if (km <= from) {
                break;
            }
            double to = i + 1 < tiers.size() ? Math.min(km, tiers.get(i + 1).get("startdistance").getAsDouble()) : km;
            double step = t.get("distance").getAsDouble();
            if (step > 0 && to > from) {
                mileage += Math.ceil((to - from) / step - 1e-9) * t.get("money").getAsDouble();
            }
        }
        double travel = minutes * rule.get("travelTimeMoney").getAsDouble();
        return round(rule.get("startMoney").getAsDouble() + mileage + travel);
    }

    private JsonElement findOne(Map<String, String> p, String type) throws ApiException {
        return orderJson(order(p, type));
    }

    private boolean serves(Driver d, String type) {
        String job = "errand".equals(type) ? "paotui" : type;
        return d.driverJobType != null && d.driverJobType.contains(job);
    }

    private JsonElement grab(Map<String, String> p, String type) throws ApiException {
        Driver d = auth(p);
        Order o = order(p, type);
        if (o.status == CANCELLED) {
            throw new ApiException(-22, "订单已取消");
        }
        if (o.status != NEW || o.driverId != 0) {
            throw new ApiException(-10, "订单已被抢");
        }
        if (!serves(d, type)) {
            throw new ApiException(-8, "您不能接此类订单");
        }
        o.driverId = d.id;
        o.status = ACCEPTED;
        return null;
    }

    private JsonElement accept(Map<String, String> p, String type) throws ApiException {
        Driver d = auth(p);
        Order o = order(p, type);
        if (o.status == CANCELLED) {
            throw new ApiException(-22, "订单已取消");
        }
        if (o.status == NEW && o.driverId == 0) {
            o.driverId = d.id;
        }
        ownOrder(p, type, d, NEW, DISPATCHED, ACCEPTED);
        o.status = ACCEPTED;
        return null;
    }

    private JsonElement refuse(Map<String, String> p, String type) throws ApiException {
        Driver d = auth(p);
        Order o = ownOrder(p, type, d, DISPATCHED, ACCEPTED);
        o.refusals.add(d.id + ":" + (p.get("cause") == null ? "" : p.get("cause")));
        // An accepted order that its driver gives up (取消订单) ends; a dispatched one (拒单) goes
        // back to the pool.
        if (o.status != DISPATCHED) {
            o.status = CANCELLED;
            return null;
        }
        o.driverId = 0;
        o.status = NEW;
        o.arriveTime = 0;
        return null;
    }

    private JsonElement arrive(Map<String, String> p, String type) throws ApiException {
        Driver d = auth(p);
        Order o = ownOrder(p, type, d, ACCEPTED);
        o.arriveTime = System.currentTimeMillis();
        return null;
    }

    private JsonElement run(Map<String, String> p, String type) throws ApiException {
        Driver d = auth(p);
        Order o = ownOrder(p, type, d, ACCEPTED);
        o.waitTime = optInt(p, "waitTime", 0);
        o.status = DRIVING;
        return null;
    }

    private JsonElement changeEnd(Map<String, String> p, String type) throws ApiException {
        Order o;
        if (p.containsKey("employToken")) {
            o = ownOrder(p, type, auth(p), ACCEPTED, DRIVING);
        } else {
            o = order(p, type);
            if (o.status == CANCELLED) {
                throw new ApiException(-22, "订单已取消");
            }
            if (o.status != ACCEPTED && o.status != DRIVING) {
                throw new ApiException(-7, "订单状态已改变");
            }
        }
        o.toPlace = need(p, "toPlace");
        o.endLng = needDouble(p, "longitude");
        o.endLat = needDouble(p, "latitude");
        return null;
    }

    private JsonElement zhuandanEmploys(Map<String, String> p) throws ApiException {
        Driver me = auth(p);
        Order o = ownOrder(p, "daijia", me, DISPATCHED, ACCEPTED);
        List<Driver> list = new ArrayList<>();
        for (Driver d : drivers.values()) {
            if (d.id != me.id && d.status == 1 && serves(d, o.orderType)) {
                list.add(d);
            }
        }
        list.sort(Comparator.comparingDouble(d -> distance(o.startLat, o.startLng, d.lat, d.lng)));
        JsonArray a = new JsonArray();
        for (Driver d : list) {
            JsonObject j = new JsonObject();
            j.addProperty("driverId", d.id);
            j.addProperty("driverName", d.realName);
            j.addProperty("driverPhone", d.phone);
            j.addProperty("distance", Math.round(distance(o.startLat, o.startLng, d.lat, d.lng)));
            a.add(j);
        }
        return a;
    }

    private JsonElement zhuandan(Map<String, String> p) throws ApiException {
        Order o = order(p, "daijia");
        if (o.status == CANCELLED) {
            throw new ApiException(-22, "订单已取消");
        }
        if (o.status != DISPATCHED && o.status != ACCEPTED) {
            throw new ApiException(-7, "订单状态已改变");
        }
        Driver to = drivers.get(needLong(p, "employId"));
        if (to == null || to.status != 1 || to.id == o.driverId || !serves(to, o.orderType)) {
            throw new ApiException(-8, "该司机不能接单");
        }
        o.refusals.add(o.driverId + ":转单");
        o.driverId = to.id;
        o.status = DISPATCHED;
        o.arriveTime = 0;
        return null;
    }

    private Order newOrder(String type, String passengerName, String passengerPhone, String fromPlace,
                           double lat, double lng, long time) {
        Order o = new Order();
        o.id = ++nextId;
        o.orderType = type;
        o.time = time;
        o.orderNumber = orderNumber(o.id, System.currentTimeMillis());
        Customer c = customer(passengerPhone, passengerName);
        o.passengerId = c.id;
        o.passengerName = passengerName != null && !passengerName.isEmpty() ? passengerName : c.name;
        o.passengerPhone = passengerPhone;
        o.fromPlace = fromPlace;
        o.startLat = lat;
        o.startLng = lng;
        o.memo = "";
        orders.put(o.id, o);
        return o;
    }

    private JsonElement fillOrder(Map<String, String> p, String type) throws ApiException {
        Driver d = auth(p);
        if (!serves(d, type)) {
            throw new ApiException(-8, "您不能接此类订单");
        }
        String phone = need(p, "clientPhone");
        long time = p.get("serverTimeStamp") == null ? System.currentTimeMillis() : needLong(p, "serverTimeStamp");
        Order o = newOrder(type, p.get("clientName"), phone, need(p, "fromPlace"),
                needDouble(p, "clientLatitude"), needDouble(p, "clientLongitude"), time);
        o.fromSource = "driver";
        o.driverId = d.id;
        o.status = ACCEPTED;
        priceOrder(o);
        return new JsonPrimitive(o.id);
    }

    private JsonElement fillOrderPaotui(Map<String, String> p) throws ApiException {
        Driver d = auth(p);
        if (!serves(d, "errand")) {
            throw new ApiException(-8, "您不能接此类订单");
        }
        long typeId = needLong(p, "orderTypeId");
        ErrandType type = null;
        for (ErrandType t : errandTypes) {
            if (t.id == typeId) {
                type = t;
            }
        }
        if (type == null) {
            throw new ApiException(-8, "跑腿类型不存在");
        }
        Order o = newOrder("errand", p.get("clientName"), need(p, "clientPhone"), need(p, "fromPlace"),
                needDouble(p, "clientLatitude"), needDouble(p, "clientLongitude"), System.currentTimeMillis());
        o.toPlace = p.get("deliverAddress");
        o.endLat = p.get("deliverLat") == null ? 0 : needDouble(p, "deliverLat");
        o.endLng = p.get("deliverLng") == null ? 0 : needDouble(p, "deliverLng");
        o.content = p.get("content");
        o.orderTypeId = type.id;
        o.errandType = type.name;
        o.errandValuationMethod = true;
        o.fromSource = "driver";
        o.driverId = d.id;
        o.status = ACCEPTED;
        priceOrder(o);
        return new JsonPrimitive(o.id);
    }

    // ------------------------------------------------------------------ settling and the account

    private void record(long driverId, String type, double money) {
        Record r = new Record();
        r.driverId = driverId;
        r.recordType = type;
        r.money = round(money);
        r.happend = System.currentTimeMillis();
        records.add(r);
    }

    private static String recordTypeStr(String type) {
        switch (type) {
            case "recharge":
                return "充值";
            case "commission":
                return "信息费";
            case "rebate":
                return "推荐返利";
            default:
                return type;
        }
    }

    /**
     * The order is finished with the money received: the company takes its commission from the
     * driver's balance, the driver's referrer gets a rebate.
     */
    private void complete(Order o, double money) {
        Driver d = drivers.get(o.driverId);
        o.status = FINISHED;
        o.realPay = round(money);
        o.finishTime = System.currentTimeMillis();
        if (d == null) {
            return;
        }
        double commission = round(o.realPay * company.commissionRate);
        if (commission > 0) {
            d.virtual = round(d.virtual - commission);
            record(d.id, "commission", -commission);
        }
        Driver referrer = drivers.get(d.referrerId);
        double rebate = round(o.realPay * company.rebateRate);
        if (referrer != null && rebate > 0) {
            referrer.virtual = round(referrer.virtual + rebate);
            record(referrer.id, "rebate", rebate);
        }
    }

    private JsonObject completeInfo(Order o) {
        Driver d = drivers.get(o.driverId);
        JsonObject j = new JsonObject();
        j.addProperty("orderNumber", o.orderNumber);
        j.addProperty("passengerName", o.passengerName);
        j.addProperty("passengerPhone", o.passengerPhone);
        j.addProperty("preyMoney", o.realPay);
        j.addProperty("overdraw", d != null && d.virtual < 0);
        return j;
    }

    private JsonElement completeTask(Map<String, String> p, String type) throws ApiException {
        Driver d = auth(p);
        Order o = ownOrder(p, type, d, DRIVING);
        double money;
        if (o.fixPrice) {
            money = o.shouldCash;
        } else if ("errand".equals(type) && !o.errandValuationMethod) {
            money = o.shouldPay;
        } else {
            money = needDouble(p, "realCash");
            if (money < 0) {
                throw new ApiException(-8, "参数错误 realCash");
            }
        }
        complete(o, money);
        return completeInfo(o);
    }

    private JsonElement queryReimbursed(Map<String, String> p) throws ApiException {
        Driver d = auth(p);
        Order o = order(p, need(p, "orderType"));
        if (o.driverId != d.id) {
            throw new ApiException(-6, "订单不存在");
        }
        if (o.status != FINISHED) {
            throw new ApiException(-7, "订单未完成");
        }
        return completeInfo(o);
    }

    private JsonObject nearDriverJson(Driver d) {
        JsonObject j = new JsonObject();
        j.addProperty("realName", d.realName);
        j.addProperty("phone", d.phone);
        j.addProperty("lat", d.lat);
        j.addProperty("lng", d.lng);
        return j;
    }

    /** Drivers on the other running orders of the same customer (one call, several drivers). */
    private JsonElement sameOrderDrivers(Map<String, String> p) throws ApiException {
        Driver me = auth(p);
        Order o = orders.get(needLong(p, "orderId"));
        if (o == null) {
            throw new ApiException(-6, "订单不存在");
        }
        JsonArray a = new JsonArray();
        Set<Long> seen = new HashSet<>();
        for (Order other : orders.values()) {
            if (other != o && other.passengerPhone != null && other.passengerPhone.equals(o.passengerPhone)
                    && other.status >= DISPATCHED && other.status <= DRIVING
                    && other.driverId != 0 && other.driverId != me.id && seen.add(other.driverId)) {
                a.add(nearDriverJson(drivers.get(other.driverId)));
            }
        }
        return a;
    }

    private JsonElement queryAnnouncement(Map<String, String> p) throws ApiException {
        auth(p);
        List<Announcement> list = new ArrayList<>(announcements);
        list.sort((x, y) -> Long.compare(y.created, x.created));
        JsonArray a = new JsonArray();
        for (Announcement an : list) {
            JsonObject j = new JsonObject();
            j.addProperty("title", an.title);
            j.addProperty("content", an.content);
            j.addProperty("created", an.created);
            a.add(j);
        }
        return a;
    }

    private JsonElement recharge(Map<String, String> p) throws ApiException {
        Driver d = auth(p);
        double money = needDouble(p, "money");
        if (money <= 0 || money > 100000) {
            throw new ApiException(-8, "充值金额错误");
        }
        // A recharge is a payment, and no payment service stands behind this server: it answers
        // unpaid and leaves the balance and the account records as they are.
        throw new ApiException(-1, "支付未完成");
    }

    private JsonElement changePassword(Map<String, String> p) throws ApiException {
        Driver d = auth(p);
        if (!d.password.equals(p.get("oldPassword"))) {
            throw new ApiException(-5, "原密码错误");
        }
        String password = need(p, "newPassword");
        if (password.length() < 6) {
            throw new ApiException(-8, "新密码至少 6 位");
        }
        d.password = password;
        return null;
    }

    private JsonElement queryPayDetail(Map<String, String> p) throws ApiException {
        Driver d = auth(p);
        String type = p.get("recordType");
        List<Record> list = new ArrayList<>();
        for (Record r : records) {
            if (r.driverId == d.id && (type == null || type.isEmpty() || type.equals(r.recordType))) {
                list.add(r);
            }
        }
        list.sort((x, y) -> Long.compare(y.happend, x.happend));
        JsonArray a = new JsonArray();
        for (Record r : list) {
            JsonObject j = new JsonObject();
            j.addProperty("recordTypeStr", recordTypeStr(r.recordType));
            j.addProperty("happend", r.happend);
            j.addProperty("money", r.money);
            a.add(j);
        }
        return a;
    }

    private JsonElement getReferrer(Map<String, String> p) throws ApiException {
        Driver d = auth(p);
        Driver referrer = drivers.get(d.referrerId);
        return referrer == null ? null : nearDriverJson(referrer);
    }

    /** checkUpdate answers a flat CheckUpdateResult, not a NormalBody. */
    private JsonObject checkUpdate(Map<String, String> p) {
        JsonObject j = new JsonObject();
        j.addProperty("code", 0);
        j.addProperty("hasNew", compareVersions(app.version, p.get("version")) > 0);
        j.addProperty("force", app.force);
        j.addProperty("version", app.version);
        j.addProperty("size", app.size);
        j.addProperty("downloadUrl", url() + "download/driver-" + app.version + ".apk");
        j.addProperty("updateInfo", app.updateInfo);
        return j;
    }

    static int compareVersions(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\.");
        String[] y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? parseIntOr0(x[i]) : 0;
            int v = i < y.length ? parseIntOr0(y[i]) : 0;
            if (u != v) {
                return Integer.compare(u, v);
            }
        }
        return 0;
    }

    private static int parseIntOr0(String s) {
        try {
            return Integer.parseInt(s.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ platform look-ups

    private Customer customer(String phone, String name) {
        for (Customer c : customers) {
            if (c.phone != null && c.phone.equals(phone)) {
                if ((c.name == null || c.name.isEmpty()) && name != null) {
                    c.name = name;
                }
                return c;
            }
        }
        Customer c = new Customer();
        c.id = customers.stream().mapToLong(x -> x.id).max().orElse(500) + 1;
        c.phone = phone;
        c.name = name;
        customers.add(c);
        return c;
    }

    private JsonElement queryPassengerName(Map<String, String> p) throws ApiException {
        String phone = need(p, "passengerPhone");
        for (Customer c : customers) {
            if (phone.equals(c.phone) && c.name != null && !c.name.isEmpty()) {
                return new JsonPrimitive(c.name);
            }
        }
        throw new ApiException(-1, "未找到该乘客");
    }

    private JsonElement getPrice(Map<String, String> p) throws ApiException {
        Area area = areas.get(needLong(p, "areaId"));
        if (area == null) {
            throw new ApiException(-8, "区域不存在");
        }
        double km = needDouble(p, "mileage");
        int minutes = optInt(p, "time", 0);
        return new JsonPrimitive(price(area.prices, System.currentTimeMillis(), km, minutes));
    }

    private JsonElement errandTypes(Map<String, String> p) throws ApiException {
        long companyId = needLong(p, "companyId");
        JsonArray a = new JsonArray();
        if (companyId != company.id) {
            return a;
        }
        for (ErrandType t : errandTypes) {
            JsonObject j = new JsonObject();
            j.addProperty("id", t.id);
            j.addProperty("areaId", t.areaId);
            j.addProperty("name", t.name);
            a.add(j);
        }
        return a;
    }

    // ------------------------------------------------------------------ work car

    private JsonElement queryWorkCar(Map<String, String> p) throws ApiException {
        Driver d = auth(p);
        JsonArray a = new JsonArray();
        for (WorkCarPassenger w : workCarPassengers) {
            if (w.driverId == d.id && w.status < 3) {
                a.add(gson.toJsonTree(w));
            }
        }
        return a;
    }

    /** The driver books a seat back on the nearest online work car (工作车). */
    private JsonElement bookWorkCar(Map<String, String> p) throws ApiException {
        Driver me = auth(p);
        double lat = needDouble(p, "startLat");
        double lng = needDouble(p, "startLng");
        Driver car = null;
        for (Driver d : drivers.values()) {
            if (d.id != me.id && d.workCar && d.status == 1
                    && (car == null || distance(lat, lng, d.lat, d.lng) < distance(lat, lng, car.lat, car.lng))) {
                car = d;
            }
        }
        if (car == null) {
            throw new ApiException(-1, "附近暂无工作车");
        }
        for (WorkCarPassenger w : workCarPassengers) {
            if (me.phone.equals(w.passengerPhone) && w.status < 3) {
                throw new ApiException(-1, "您已预约工作车");
            }
        }
        addPassenger(car.id, me.realName, me.phone, need(p, "fromPlace"), lat, lng, p.get("toPlace"));
        return null;
    }

    /** goPick 0 -> 1, driverGetOn 1 -> 2, completePickup 2 -> 3. */
    private JsonElement pickupStep(Map<String, String> p, int from) throws ApiException {
        Driver d = auth(p);
        long id = needLong(p, "id");
        for (WorkCarPassenger w : workCarPassengers) {
            if (w.id == id && w.driverId == d.id) {
                if (w.status != from) {
                    throw new ApiException(-7, "状态已改变");
                }
                w.status = from + 1;
                return null;
            }
        }
        throw new ApiException(-6, "约车单不存在");
    }

    // ------------------------------------------------------------------ Baidu place search

    /** place/v2/search: query, region, location "lat,lng", radius, page_num, page_size. */
    private JsonObject placeSearch(Map<String, String> p) {
        JsonObject j = new JsonObject();
        // Any ak value is accepted here, since the key is only checked for presence. Baidu's place
        // search checks the key and answers an error status for one it does not know. A request
        // without ak or query gets status 2 and no other field.
        if (p.get("ak") == null || p.get("query") == null) {
            j.addProperty("status", 2);
            return j;
        }
        String query = p.get("query");
        double lat = Double.NaN, lng = Double.NaN;
        if (p.get("location") != null) {
            String[] ll = p.get("location").split(",");
            lat = Double.parseDouble(ll[0]);
            lng = Double.parseDouble(ll[1]);
        }
        double radius = p.get("radius") == null ? 1000 : Double.parseDouble(p.get("radius"));
        // page_num and page_size have no default in this stub. If either is missing,
        // Integer.parseInt throws, and handle turns that into an HTTP 500 text answer. Baidu's
        // place search treats both as optional, with page_num 0 and page_size 10 by default.
        int pageNum = Integer.parseInt(p.get("page_num"));
        int pageSize = Integer.parseInt(p.get("page_size"));
        final double fLat = lat, fLng = lng;
        List<Place> found = new ArrayList<>();
        String region = p.get("region");
        String city = region == null ? null : region.replaceAll("[市省]$", "");
        for (Place pl : places) {
            // A place matches only when the query is a plain substring of its name, tag or
            // address. Baidu's place search runs a keyword search over its own index, so it can
            // also find places whose text does not contain the query word for word.
            boolean match = pl.name.contains(query) || (pl.tag != null && pl.tag.contains(query))
                    || (pl.address != null && pl.address.contains(query));
            // a circle around location when given, else the region (city) named
            boolean inside = !Double.isNaN(lat) ? distance(lat, lng, pl.lat, pl.lng) <= radius
                    : city == null || city.isEmpty() || (pl.address != null && pl.address.contains(city));
            if (match && inside) {
                found.add(pl);
            }
        }
        if (!Double.isNaN(lat)) {
            found.sort(Comparator.comparingDouble(pl -> distance(fLat, fLng, pl.lat, pl.lng)));
        }
        JsonArray results = new JsonArray();
        for (int i = pageNum * pageSize; i < found.size() && i < (pageNum + 1) * pageSize; i++) {
            Place pl = found.get(i);
            // Each result here carries only name, location and address. Baidu's results also carry
            // fields such as uid, province, city and area, so an app that reads them gets null
            // from this stub.
            JsonObject r = new JsonObject();
            r.addProperty("name", pl.name);
            JsonObject loc = new JsonObject();
            loc.addProperty("lat", pl.lat);
            loc.addProperty("lng", pl.lng);
            r.add("location", loc);
            r.addProperty("address", pl.address);
            results.add(r);
        }
        // The answer holds status, total and results but no message field. Baidu's place search
        // sends a message next to status, "ok" on success.
        j.addProperty("status", 0);
        j.addProperty("total", found.size());
        j.add("results", results);
        return j;
    }

    // ------------------------------------------------------------------ helpers

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6378137.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String orderNumber(long id, long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return String.format(Locale.ROOT, "%1$tY%1$tm%1$td%2$06d", c, id);
    }

    private static long startOfDay(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    private static long startOfMonth(int months) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startOfDay(0));
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, months);
        return c.getTimeInMillis();
    }

    /** A small solid-colour PNG standing for a driver's photo or an errand order's picture. */
    private static byte[] photo(String path) throws IOException {
        int hash = path.hashCode();
        int colour = (80 + (hash & 0x7f)) << 16 | (80 + ((hash >> 8) & 0x7f)) << 8 | (160 + ((hash >> 16) & 0x3f));
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), colour);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
