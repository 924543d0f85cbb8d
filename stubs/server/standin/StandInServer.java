// Stand-in for the SDK's servers (Bolt, Push, Store, Page, WebShop, analytics, log collector), which cannot be had here:
// one small HTTP server on 127.0.0.1 at a free port, routing by path. It reads a request as the
// client built it (headers; a Bolt body decrypted with the project's NXCrypto), answers from what
// was sent and from the accounts it holds in memory, and encrypts a Bolt answer as it was asked.
package standin;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.platform.store.vendor.util.IabHelper;
import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

public class StandInServer {

    /** An account the server holds, keyed by npsn. */
    public static class Account {
        public long npsn;
        public String npToken;
        public String umKey;
        public int memType;
        public String userId;
        public String name;
        /** The password a membership with one signs in with (as its client sends it); null for the others. */
        public String password;
        /** The last code mailed to the account (arena sign-up or password reset, email reset), until it is used. */
        public String verificationCode;
        /** False for an arena account whose sign-up code is not verified yet, or a Nexon.com account whose owner's real name is not verified. */
        public boolean verified = true;
        /** True once the user unregistered: a sign-in is refused until the account is recovered. */
        public boolean withdrawing;
        /** The SNS id linked to the account, per SNS type (an SNS connected while signed in with another membership). */
        public final Map<Integer, String> snsLinks = new ConcurrentHashMap<>();
    }

    /** An answer whose fields stand at the top level, beside errorCode, in place of "result". */
    public static class Flat extends LinkedHashMap<String, Object> {
        public Flat(Object... keyValues) {
            putAll(result(keyValues));
        }
    }

    /** A refusal the server answers in place of a result. */
    public static class Refusal extends Exception {
        final int code;
        /** The result some refusals carry beside the error (e.g. the tries left after a wrong password). */
        Object result;

        public Refusal(NXToyErrorCode code, String text) {
            super(text);
            this.code = code.getCode();
        }

        /** The refusal carrying a result beside its code (a sign-in that needs one more step, the tries left). */
        public Refusal with(Object result) {
            this.result = result;
            return this;
        }
    }

    /** A Bolt request as the server read it. */
    public class BoltCall {
        public final String path;
        public final Headers headers;
        public final Map<String, Object> body;
        public final Map<String, Object> params;

        BoltCall(String path, Headers headers, Map<String, Object> body, Map<String, Object> params) {
            this.path = path;
            this.headers = headers;
            this.body = body;
            this.params = params;
        }

        public long npsn() {
            String npsn = headers.getFirst("npsn");
            return npsn == null ? 0 : Long.parseLong(npsn);
        }

        /** The signed-in account: the npsn header's account, whose current token the npparams carry. */
        public Account account() throws Refusal {
            Account account = accounts.get(npsn());
            if (account == null)
                throw new Refusal(NXToyErrorCode.NPSN_NOT_FOUND, "npsn not found");
            if (!account.npToken.equals(params.get("npToken")))
                throw new Refusal(NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED, "npToken expired");
            return account;
        }

        public String string(String key) {
            Object value = body.get(key);
            return value == null ? null : String.valueOf(value);
        }
    }

    /** A plain route's answer other than 200 (an error, a redirect set in the Location header). */
    public static class Status extends RuntimeException {
        final int status;

        public Status(int status, String body) {
            super(body);
            this.status = status;
        }
    }

    public interface BoltRoute {
        Object answer(BoltCall call) throws Refusal;
    }

    /** A route of another host (analytics, log collector) answering the raw request with a 200 body. */
    public interface PlainRoute {
        String answer(HttpExchange exchange, byte[] request);
    }

    private static final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final TypeToken<Map<String, Object>> MAP = new TypeToken<Map<String, Object>>() {};

    public final Map<Long, Account> accounts = new ConcurrentHashMap<>();
    /** The country each device (uuid) is located in, as the server would find it from the device's address. */
    public final Map<String, String> deviceCountries = new ConcurrentHashMap<>();
    private final Map<String, BoltRoute> boltRoutes = new ConcurrentHashMap<>();
    private final Map<String, PlainRoute> plainRoutes = new ConcurrentHashMap<>();
    /** Analytics logs got on /client.all, and Toy logs got by the log collector, in arrival order. */
    public final List<Map<String, Object>> analyticsLogs = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> collectedLogs = new CopyOnWriteArrayList<>();
    /** The analytics environment the configuration hands out. */
    public final Map<String, Object> analyticsEnvironment = new LinkedHashMap<>(result("reloading-period", "10m",
            "snapshot-period", "10m", "m-log-period", "1s", "m-chunk-count", 100, "m-storage-capacity", 1000));
    /** Daum: the session each login cookie stands for (cookie value to user id), the access tokens handed out. */
    public final Map<String, String> daumSessions = new ConcurrentHashMap<>();
    public final Map<String, String> daumTokens = new ConcurrentHashMap<>();
    /** NX Net: users (user id to profile name), the tickets its login page handed out (ticket to user id), access tokens. */
    public final Map<String, String> nxNetUsers = new ConcurrentHashMap<>();
    public final Map<String, String> nxNetTickets = new ConcurrentHashMap<>();
    public final Map<String, String> nxNetTokens = new ConcurrentHashMap<>();
    /** The npparams (the app, device and carrier) of the last Bolt request. */
    public volatile Map<String, Object> lastParams;
    /** Store: the stamps (orders) issued, by stamp id. */
    public final Map<String, Stamp> stamps = new ConcurrentHashMap<>();
    private final AtomicLong nextNpsn = new AtomicLong(100000000001L);
    private final HttpServer http;

    public StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        routes();
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void reset() {
        accounts.clear();
        deviceCountries.clear();
        analyticsLogs.clear();
        collectedLogs.clear();
        stamps.clear();
        uploads.clear();
        for (Map<String, ?> map : List.of(daumSessions, daumTokens, nxNetUsers, nxNetTickets, nxNetTokens, nexonSNs, tpaTokens))
            map.clear();
        service = new Service();
        resetPushPolicyTerms();
        banners.clear();
        bannerClicks.clear();
        promotions.clear();
        secondPasswords.clear();
        secondPasswordReleased = true;
        secondPasswordRequired = false;
        mgTokens.clear();
    }

    public Account addAccount(int memType, String userId, String name) {
        Account account = new Account();
        account.npsn = nextNpsn.getAndIncrement();
        account.npToken = newToken();
        account.umKey = newToken();
        account.memType = memType;
        account.userId = userId;
        account.name = name;
        accounts.put(account.npsn, account);
        return account;
    }

    public void bolt(String path, BoltRoute route) {
        boltRoutes.put(path, route);
    }

    public void plain(String path, PlainRoute route) {
        plainRoutes.put(path, route);
    }

    private void routes() {
        bolt("/sdk/createNPToken.nx", call -> {
            Account account = accounts.get(((Number) call.body.get("npsn")).longValue());
            if (account == null || !account.umKey.equals(call.body.get("umKey")))
                throw new Refusal(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID, "umKey is not valid");
            account.npToken = newToken();
            return result("npToken", account.npToken);
        });
        bolt("/sdk/getUserInfo.nx", call -> {
            Account account = call.account();
            Map<String, Object> userInfo = result("npsn", account.npsn, "memType", account.memType,
                    "memID", account.userId, "name", account.name);
            return result("npsnUserInfo", userInfo);
        });
        bolt("/sdk/getCountry.nx", call -> {
            String country = deviceCountries.get(call.headers.getFirst("uuid"));
            if (country == null)
                throw new Refusal(NXToyErrorCode.UNKNOWN_ERROR, "country of the device is not located");
            return result("country", country);
        });
        analyticsRoutes();
        providerRoutes();
        accountRoutes();
        loginRoutes();
        pushPolicyTermsRoutes();
        storeRoutes();
        bannerPromotionRoutes();
        secondPasswordRoutes();
        plateBackupRoutes();
        boardRoutes();
        snsRoutes();
    }

    /** SNS links of the signed-in account; a friends list's SNS ids answered with the npsn signing in with each (0: none) and the accounts linked to it. */
    private void snsRoutes() {
        bolt("/sdk/linkMemIDtoNPSN.nx", call -> {
            call.account().snsLinks.put(number(call.body.get("memType")), call.string("memID"));
            return result();
        });
        bolt("/sdk/unlinkMemIDtoNPSN.nx", call -> {
            call.account().snsLinks.remove(number(call.body.get("memType")));
            return result();
        });
        bolt("/sdk/getNPSNs.nx", call -> {
            call.account();
            int memType = number(call.body.get("memType"));
            List<Long> npsns = new ArrayList<>();
            Map<String, List<Long>> links = new LinkedHashMap<>();
            for (Object memID : (List<?>) call.body.get("memIDs")) {
                Account member = find(memType, (String) memID);
                npsns.add(member == null ? 0 : member.npsn);
                for (Account account : accounts.values())
                    if (memID.equals(account.snsLinks.get(memType)))
                        links.computeIfAbsent((String) memID, id -> new ArrayList<>()).add(account.npsn);
            }
            return result("npSNs", npsns, "linkWithSNS", links);
        });
    }

    /** A stamp: an order of one product for a user, then its receipt, consumption and finish. */
    public static class Stamp {
        public static final int ISSUED = 10, PURCHASED = 20, CONSUMED = 30, FINISHED = 50, CANCELED = 93;
        public String stampId, userId, productId, issueType, servicePayload, stampParameters, purchaseToken, stampToken;
        public int status = ISSUED;
    }

    /** The Store server: form requests, JSON answers, a refusal as 400 {error_code, error, error_description}. */
    private void storeRoutes() {
        store("/stamp/issue", form -> {
            String userId = form.get("user_id");
            if (accounts.values().stream().noneMatch(account -> String.valueOf(account.npsn).equals(userId)))
                throw storeError(24707, "user not found");
            Stamp stamp = new Stamp();
            stamp.stampId = newToken();
            stamp.userId = userId;
            stamp.productId = form.get("product_id");
            stamp.issueType = form.get("issue_type");
            stamp.servicePayload = form.get("service_payload");
            stamp.stampParameters = form.get("stamp_parameters");
            stamps.put(stamp.stampId, stamp);
            return result("stamp_id", stamp.stampId, "enc_user_id", base64(userId),
                    "payload", base64(gson.toJson(result("stamp_id", stamp.stampId, "user_id", userId))));
        });
        // the receipt: what Play signed, for the stamp's product, naming the stamp (a promotion names none), used once
        store("/stamp/purchase", form -> {
            Stamp stamp = stamp(form.get("stamp_id"), Stamp.ISSUED);
            Map<String, Object> receipt = gson.fromJson(unbase64(form.get("purchase_data")), MAP.getType());
            String signed = (String) receipt.get("purchase_data");
            if (!IabHelper.verifyPurchase(signed, (String) receipt.get("signature")))
                throw storeError(24704, "receipt is not signed by the store");
            Map<String, Object> purchase = gson.fromJson(signed, MAP.getType());
            String payload = (String) purchase.get("developerPayload");
            boolean promotion = "promotion".equals(stamp.issueType);
            if (!stamp.productId.equals(purchase.get("productId"))
                    || !promotion && !gson.<Map<String, Object>>fromJson(unbase64(payload), MAP.getType()).get("stamp_id").equals(stamp.stampId))
                throw storeError(24704, "receipt is not for this stamp");
            String token = (String) purchase.get("purchaseToken");
            if (stamps.values().stream().anyMatch(other -> token.equals(other.purchaseToken)))
                throw storeError(24702, "already consumed receipt");
            stamp.purchaseToken = token;
            stamp.status = Stamp.PURCHASED;
            return result("stamp_id", stamp.stampId);
        });
        // "normal" consumes a purchased stamp, "restore" gives a consumed one a new token
        store("/stamp/consume", form -> {
            Stamp stamp = stamp(form.get("stamp_id"), "restore".equals(form.get("consume_type")) ? Stamp.CONSUMED : Stamp.PURCHASED);
            stamp.status = Stamp.CONSUMED;
            stamp.stampToken = newToken();
            return result("stamp_token", stamp.stampToken, "product_id", List.of(stamp.productId));
        });
        store("/stamp/cancel", form -> {
            stamp(form.get("stamp_id"), Stamp.ISSUED).status = Stamp.CANCELED;
            return result();
        });
        store("/stamp/finish", form -> {
            for (Stamp stamp : stamps.values())
                if (stamp.status == Stamp.CONSUMED && stamp.stampToken.equals(form.get("stamp_token"))) {
                    stamp.status = Stamp.FINISHED;
                    return result();
                }
            throw storeError(24706, "can not find stamp id");
        });
        store("/stamp/restore", form -> {
            List<Map<String, Object>> restoreStamps = new ArrayList<>();
            for (Stamp stamp : stamps.values())
                if (stamp.userId.equals(form.get("user_id")))
                    restoreStamps.add(result("tx_status", stamp.status, "stamp_id", stamp.stampId, "product_ids", List.of(stamp.productId),
                            "service_payload", base64(stamp.servicePayload), "stamp_payload", base64(stamp.stampParameters)));
            return result("restore_stamps", restoreStamps);
        });
    }

    private void store(String path, Function<Map<String, String>, Object> route) {
        plain(path, (exchange, request) -> gson.toJson(route.apply(form(new String(request, StandardCharsets.UTF_8), "&"))));
    }

    /** The stamp named, in the state the request needs. */
    private Stamp stamp(String stampId, int status) {
        Stamp stamp = stampId == null ? null : stamps.get(stampId);
        if (stamp == null)
            throw storeError(24706, "can not find stamp id");
        if (stamp.status != status)
            throw storeError(29013, "transaction flow is invalid");
        return stamp;
    }

    private static Status storeError(int code, String text) {
        return new Status(400, gson.toJson(result("error_code", code, "error", text, "error_description", text)));
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String unbase64(String text) {
        return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
    }

    /** Daum's OAuth authorize page and the NX Net API (form requests, bearer tokens). */
    private void providerRoutes() {
        // with a Daum session's cookie: a new token on a page whose address carries the callback; without: the login page
        plain("/oauth2/authorize", (exchange, request) -> {
            String userId = daumSessions.get(form(exchange.getRequestHeaders().getFirst("Cookie"), "; ").getOrDefault("daum_session", ""));
            if (userId == null)
                return "<html>login</html>";
            String token = newToken();
            daumTokens.put(token, userId);
            // An OAuth 2.0 implicit grant redirects to redirect_uri itself, with token_type beside
            // the token in the fragment. This instead redirects to its own /oauth2/authorize/token
            // page, carries redirect_uri as a query parameter and sends no token_type.
            exchange.getResponseHeaders().set("Location", "/oauth2/authorize/token?redirect_uri="
                    + form(exchange.getRequestURI().getRawQuery(), "&").get("redirect_uri") + "#access_token=" + token + "&expires_in=43200");
            throw new Status(302, "");
        });
        plain("/oauth2/authorize/token", (exchange, request) -> "");

        plain("/auth/token", (exchange, request) -> {
            if ("GET".equals(exchange.getRequestMethod()))
                return gson.toJson(result("userId", nxNetUser(exchange)));
            String userId = nxNetTickets.remove(form(new String(request, StandardCharsets.UTF_8), "&").getOrDefault("ticket", ""));
            if (userId == null)
                throw nxNetError(14, "invalid ticket");
            String token = newToken();
            nxNetTokens.put(token, userId);
            return gson.toJson(result("accessToken", token));
        });
        plain("/users/me/userid", (exchange, request) -> gson.toJson(result("userId", nxNetUser(exchange))));
        plain("/users/me/profilename", (exchange, request) -> gson.toJson(result("profileName", nxNetUsers.get(nxNetUser(exchange)))));
        plain("/auth/logout", (exchange, request) -> {
            nxNetUser(exchange);
            nxNetTokens.remove(exchange.getRequestHeaders().getFirst("Authorization").substring(7));
            return "";
        });
    }

    /** The NX Net user whose access token the request's bearer header carries. */
    private String nxNetUser(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null)
            throw nxNetError(10, "token required");
        String userId = nxNetTokens.get(authorization.substring(7));
        if (userId == null)
            throw nxNetError(11, "invalid access token");
        return userId;
    }

    private static Status nxNetError(int code, String message) {
        return new Status(401, gson.toJson(result("error", result("code", code, "message", message))));
    }

    /** The pairs of a form body, query or cookie header, decoded. */
    private static Map<String, String> form(String text, String separator) {
        Map<String, String> pairs = new LinkedHashMap<>();
        for (String pair : text == null ? new String[0] : text.split(separator)) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2)
                pairs.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
        }
        return pairs;
    }

    private static final int NXCOM = 1, EMAIL = 4, DAUM = 5, ARENA = 107, GUEST = 9999;
    private final Random codes = new Random();

    /** Sign-in and npsn for every membership (a guest is its device's uuid); the email (NPAA) and NX Arena account routes. */
    private void accountRoutes() {
        bolt("/sdk/signIn.nx", call -> {
            int memType = ((Number) call.body.get("memType")).intValue();
            String userId = memType == GUEST ? call.string("uuid") : call.string("userID");
            if (memType == DAUM && (userId = daumTokens.get(call.string("passwd"))) == null)
                throw new Refusal(NXToyErrorCode.TOYSERVER_EXTERNAL_TOKEN_EXPIRED, "daum token is not valid");
            Account account = memType == GUEST ? find(GUEST, userId) : memType == DAUM ? find(DAUM, userId) : member(call, memType);
            // a guest signing in with a membership links to it; a membership another user has needs resolving
            Account guest = accounts.get(call.npsn());
            boolean link = guest != null && guest.memType == GUEST && memType != GUEST;
            if (link && account != null)
                throw new Refusal(NXToyErrorCode.USING_NPSN_USER_NEED_RESOLVE, "the account is used by another user");
            boolean isNew = account == null;
            if (link) {
                account = guest;
                account.memType = memType;
                account.userId = userId;
            } else if (isNew) {
                account = addAccount(memType, userId, null);
            }
            if (account.withdrawing)
                throw new Refusal(NXToyErrorCode.WITHDRAWAL_PROCESSING_BY_THE_USER, "the user is withdrawing");
            account.npToken = newToken();
            if (memType == NXCOM && !account.verified && service.nxkATL == 2)
                throw new Refusal(NXToyErrorCode.NEED_AUTH, "real name authentication needed").with(signedIn(account, false, 0));
            return signedIn(account, isNew && !link, link ? 1 : 0);
        });
        bolt("/sdk/getNPSN.nx", call -> {
            Account account = member(call, ((Number) call.body.get("memType")).intValue());
            if (account == null)
                throw new Refusal(NXToyErrorCode.NPSN_NOT_FOUND, "npsn not found");
            return result("npsn", account.npsn);
        });
        bolt("/sdk/isRegisteredNPAA.nx", call -> result("isRegistered", find(EMAIL, call.string("userID")) == null ? 0 : 1));
        bolt("/sdk/signUpNPAA.nx", call -> {
            if (find(EMAIL, call.string("userID")) != null)
                throw new Refusal(NXToyErrorCode.USING_NPSN_USER, "email is already registered");
            Account account = addAccount(EMAIL, call.string("userID"), null);
            account.password = call.string("passwd");
            return signedIn(account, true, 0);
        });
        bolt("/sdk/requestResetPasswordNPAA.nx", call -> {
            Account account = find(EMAIL, call.string("userID"));
            if (account == null)
                throw new Refusal(NXToyErrorCode.NPSN_NOT_FOUND, "email is not registered");
            return mailCode(account);
        });
        bolt("/sdk/getEmailUserInfo.nx", call -> {
            for (Account account : accounts.values())
                if (account.memType == EMAIL && account.npToken.equals(call.string("npToken")))
                    return new Flat("email", account.userId, "extend", result("id", String.valueOf(account.npsn)));
            throw new Refusal(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID, "npToken is not valid");
        });
        bolt("/sdk/arena/signUp.nx", call -> {
            String email = call.string("userID");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                throw new Refusal(NXToyErrorCode.ARENA_AUTH_INVALID_ID_FORMAT, "invalid email");
            if (find(ARENA, email) != null)
                throw new Refusal(NXToyErrorCode.ARENA_AUTH_ALREADY_EXIST_ID, "account already exists");
            Account account = addAccount(ARENA, email, null);
            account.password = call.string("passwd");
            account.verified = false;
            return mailCode(account);
        });
        bolt("/sdk/arena/resendSignUpCode.nx", call -> mailCode(arena(call)));
        bolt("/sdk/arena/sendResetPasswordCode.nx", call -> mailCode(arena(call)));
        bolt("/sdk/arena/verifySignUp.nx", call -> {
            Account account = mailedCode(call);
            account.verified = true;
            account.verificationCode = null;
            return result();
        });
        bolt("/sdk/arena/verifyResetPassword.nx", call -> {
            Account account = mailedCode(call);
            if (call.string("passwd").equals(account.password))
                throw new Refusal(NXToyErrorCode.ARENA_AUTH_PASSWORD_CURRENTLY_IN_USE, "password currently in use");
            account.password = call.string("passwd");
            account.verificationCode = null;
            return result();
        });
    }

    /** The service's settings the console holds, handed out at the game's start (getInitData) and as the service info. */
    public static class Service {
        public String clientId = "client-1", title = "Game", loginUIType = "default";
        public int nxkATL = 1, useTPA, termsApiVer = 1, policyApiVer = 1, pollingAPI = 1;
        public List<Integer> useMemberships = new ArrayList<>(List.of(GUEST, EMAIL, NXCOM));
        public String offerwall = "", customerService = "";
        public Map<String, Object> endingBanner = new LinkedHashMap<>();
        /** The menus (plates) by group. */
        public Map<String, Object> basePlates = new LinkedHashMap<>();
        /** The game's rating info (grbRating 0/12/15/18/99, grbField texts, company, tel, companyNo); its title is the service's. */
        public Map<String, Object> gameInfo = new LinkedHashMap<>();
        /** True while the console has the service under maintenance: the game's start is refused. */
        public boolean maintenance;
    }

    public Service service = new Service();
    /** Nexon.com: the NexonSN of each Nexon account ("1:" + its id) and of the outside accounts its owner linked to it ("memType:id"). */
    public final Map<String, Long> nexonSNs = new ConcurrentHashMap<>();
    /** The tokens the Nexon login page (TPA) handed out, to the NexonSN of the account that logged in there. */
    public final Map<String, Long> tpaTokens = new ConcurrentHashMap<>();

    /** The game's start, service info, logout, unregister and recover; Nexon.com's encryptions and NexonSN. */
    private void loginRoutes() {
        bolt("/sdk/getInitData.nx", call -> {
            if (service.maintenance)
                throw new Refusal(NXToyErrorCode.TOYSERVER_CONSOLE_MAINTENANCE, "the service is under maintenance");
            Map<String, Object> settings = result("clientId", service.clientId, "nxkATL", String.valueOf(service.nxkATL), "title", service.title,
                    "useTPA", service.useTPA, "useMemberships", service.useMemberships, "termsApiVer", service.termsApiVer,
                    "policyApiVer", service.policyApiVer, "loginUIType", service.loginUIType);
            return result("service", settings, "offerwall", service.offerwall, "customerService", service.customerService,
                    "endingBanner", service.endingBanner, "basePlates", service.basePlates, "termsAgree", termsOf(call.npsn()),
                    "pollingAPI", service.pollingAPI);
        });
        bolt("/sdk/getSvcInfo.nx", call -> result("clientId", service.clientId, "title", service.title, "nxkATL", service.nxkATL,
                "useTPA", service.useTPA, "useMemberships", service.useMemberships));
        bolt("/sdk/logout.nx", call -> {
            call.account().npToken = newToken();
            return result();
        });
        bolt("/sdk/unregisterSVC.nx", call -> {
            Account account = call.account();
            account.withdrawing = true;
            account.npToken = newToken();
            return result();
        });
        bolt("/sdk/recoverUser.nx", call -> {
            int memType = number(call.body.get("memType"));
            Account account = memType == GUEST ? find(GUEST, call.string("uuid")) : member(call, memType);
            if (account == null || !account.withdrawing)
                throw new Refusal(NXToyErrorCode.WITHDRAWAL_PROCESSING_FAILED, "the user is not withdrawing");
            account.withdrawing = false;
            account.npToken = newToken();
            return signedIn(account, false, 0);
        });
        bolt("/sdk/encryptForNXKRealNameAuthentication.nx", call -> {
            Account account = call.account();
            return result("encrypt", base64(gson.toJson(result("npsn", account.npsn, "nexonId", account.userId))));
        });
        bolt("/sdk/encryptForJoinNXKWithGPlus.nx", call -> result("encrypt", base64(gson.toJson(call.body))));
        bolt("/sdk/getNexonSNByNXKLogin.nx", call -> nexonSN(nexonSNs.get(NXCOM + ":" + member(call, NXCOM).userId)));
        bolt("/sdk/getNexonSNByTPA.nx", call -> nexonSN(tpaTokens.remove(call.string("token"))));
        bolt("/sdk/getNexonSNByMembershipId.nx", call -> {
            Long nexonSN = nexonSNs.getOrDefault(number(call.body.get("memType")) + ":" + call.string("memID"), 0L);
            return result("nexonSN", String.valueOf(nexonSN), "memSNUuid", memSNUuid(nexonSN));
        });
    }

    private static Map<String, Object> nexonSN(Long nexonSN) throws Refusal {
        if (nexonSN == null)
            throw new Refusal(NXToyErrorCode.NPSN_NOT_FOUND, "no Nexon account");
        return result("nexonSN", nexonSN, "memSNUuid", memSNUuid(nexonSN));
    }

    private static String memSNUuid(long nexonSN) {
        return UUID.nameUUIDFromBytes(("nexon-" + nexonSN).getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** The account of a membership and id, or null. */
    public Account find(int memType, String userId) {
        for (Account account : accounts.values())
            if (account.memType == memType && account.userId != null && account.userId.equals(userId))
                return account;
        return null;
    }

    /** The membership account a sign-in names (null when new); memberships with a password refuse an unknown id or a wrong password. */
    private Account member(BoltCall call, int memType) throws Refusal {
        Account account = find(memType, call.string("userID"));
        boolean arena = memType == ARENA;
        if (account == null && (arena || memType == EMAIL || memType == NXCOM))
            throw new Refusal(arena ? NXToyErrorCode.ARENA_AUTH_NOT_AVAILABLE_ID : NXToyErrorCode.NPSN_NOT_FOUND, "account not found");
        if (account != null && account.password != null && !account.password.equals(call.string("passwd")))
            throw new Refusal(arena ? NXToyErrorCode.ARENA_AUTH_WRONG_PASSWORD : NXToyErrorCode.EMAIL_LOGIN_PASSWORD_INVALID, "wrong password");
        if (account != null && !account.verified && memType != NXCOM)
            throw new Refusal(NXToyErrorCode.ARENA_AUTH_NEED_ARENA_VERIFICATION, "email is not verified");
        return account;
    }

    /** A sign-in's answer: the account's keys, whether it was made or linked (loginResultType 1) now, and its terms agreements. */
    private Map<String, Object> signedIn(Account account, boolean isNew, int loginResultType) {
        return result("npSN", account.npsn, "npToken", account.npToken, "umKey", account.umKey,
                "loginResultType", loginResultType, "isNewUser", isNew ? 1 : 0, "termsAgree", termsOf(account.npsn));
    }

    private Account arena(BoltCall call) throws Refusal {
        Account account = find(ARENA, call.string("email"));
        if (account == null)
            throw new Refusal(NXToyErrorCode.ARENA_AUTH_NOT_AVAILABLE_ID, "account not found");
        return account;
    }

    /** Mails the account a new six-digit code (kept on the account, as the mail would carry it). */
    private Map<String, Object> mailCode(Account account) {
        account.verificationCode = String.format("%06d", codes.nextInt(1000000));
        return result();
    }

    /** The arena account whose mailed code the request carries. */
    private Account mailedCode(BoltCall call) throws Refusal {
        Account account = arena(call);
        if (account.verificationCode == null)
            throw new Refusal(NXToyErrorCode.ARENA_AUTH_INVALID_VERIFICATION_CODE, "no code was sent");
        if (!account.verificationCode.equals(call.string("verificationCode")))
            throw new Refusal(NXToyErrorCode.ARENA_AUTH_WRONG_VERIFICATION_CODE, "wrong verification code");
        return account;
    }

    /** The analytics host (time sync, configuration, /client.all) and the Toy log collector at "/". */
    private void analyticsRoutes() {
        plain("/v2/configurations/na_time_sync", (exchange, request) -> gson.toJson(result("nxlog-flag", "true",
                "ip-address", exchange.getRemoteAddress().getAddress().getHostAddress(),
                "log-server", "http://" + exchange.getRequestHeaders().getFirst("Host"),
                "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()))));
        plain("/v2/configurations/na_configuration", (exchange, request) -> {
            Map<String, Object> server = result("default-protocol", "http",
                    "address-list", new String[] {exchange.getRequestHeaders().getFirst("Host")});
            return gson.toJson(result("log-server", server, "config-server", server, "environment", analyticsEnvironment));
        });
        plain("/client.all", (exchange, request) -> {
            analyticsLogs.addAll(gson.fromJson(new String(request, StandardCharsets.UTF_8), new TypeToken<List<Map<String, Object>>>() {}.getType()));
            return "";
        });
        plain("/", (exchange, request) -> {
            collectedLogs.add(gson.fromJson(new String(request, StandardCharsets.UTF_8), MAP.getType()));
            return "";
        });
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] request = read(exchange.getRequestBody());
        try {
            BoltRoute bolt = boltRoutes.get(path);
            if (bolt != null) {
                answerBolt(exchange, path, request, bolt);
                return;
            }
            PlainRoute plain = plainRoutes.get(path);
            if (plain != null) {
                send(exchange, 200, plain.answer(exchange, request).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 404, ("{\"errorCode\":404,\"errorText\":\"not found\",\"errorDetail\":\"" + path + "\"}").getBytes(StandardCharsets.UTF_8));
        } catch (Status status) {
            send(exchange, status.status, status.getMessage().getBytes(StandardCharsets.UTF_8));
        } catch (PushRefusal refusal) {
            send(exchange, 400, gson.toJson(result("errorCode", refusal.code, "error", refusal.getMessage(),
                    "errorDescription", refusal.getMessage())).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, ("{\"error\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private void answerBolt(HttpExchange exchange, String path, byte[] request, BoltRoute route) throws IOException {
        Headers headers = exchange.getRequestHeaders();
        long npsn = headers.getFirst("npsn") == null ? 0 : Long.parseLong(headers.getFirst("npsn"));

        // the request's crypto type: the one its body opens with; the answer goes back the same way
        NXToyCryptoType cryptoType = null;
        Map<String, Object> body = null;
        for (NXToyCryptoType type : NXToyCryptoType.values()) {
            body = open(request, type, npsn);
            if (body != null) {
                cryptoType = type;
                break;
            }
        }
        if (cryptoType == null) {
            send(exchange, 400, gson.toJson(error(NXToyErrorCode.PARSE_ERR1.getCode(), "body does not decrypt")).getBytes(StandardCharsets.UTF_8));
            return;
        }

        String npparams = headers.getFirst("npparams");
        Map<String, Object> params = npparams == null ? new LinkedHashMap<>()
                : open(NXByteUtil.HexStringToBytes(npparams), cryptoType, npsn);
        lastParams = params;

        Map<String, Object> answer;
        try {
            answer = error(0, "");
            Object result = route.answer(new BoltCall(path, headers, body, params == null ? new LinkedHashMap<>() : params));
            if (result instanceof Flat)
                answer.putAll((Flat) result);
            else
                answer.put("result", result);
        } catch (Refusal refusal) {
            answer = error(refusal.code, refusal.getMessage());
            if (refusal.result != null)
                answer.put("result", refusal.result);
        }
        send(exchange, 200, new NXCrypto().encrypt(gson.toJson(answer).getBytes(StandardCharsets.UTF_8), cryptoType, npsn));
    }

    private static Map<String, Object> open(byte[] data, NXToyCryptoType type, long npsn) {
        try {
            String json = new String(new NXCrypto().decrypt(data, type, npsn), StandardCharsets.UTF_8);
            if (json.isEmpty())
                return new LinkedHashMap<>();
            if (!JsonParser.parseString(json).isJsonObject())
                return null;
            return gson.fromJson(json, MAP.getType());
        } catch (Exception e) {
            return null;
        }
    }

    static Map<String, Object> error(int code, String text) {
        return result("errorCode", code, "errorText", text, "errorDetail", text);
    }

    /** A JSON object from key, value pairs. */
    public static Map<String, Object> result(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2)
            map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] data) throws IOException {
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    // ---- boards ----

    /** The files uploaded from the 1:1 inquiry page (NCS), by name: their content as sent. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    private void boardRoutes() {
        // the Page and WebShop servers' pages (boards, event, today, shop, offerwall): a small page carrying what was asked
        for (String page : List.of("/notice", "/faq", "/cc", "/auth", "/event", "/today", "/shop", "/inquiry", "/offerwall"))
            plain(page, (exchange, request) -> "<html><body>" + exchange.getRequestURI() + "</body></html>");
        // the support host's upload: multipart/form-data with one file part (saveFile)
        plain("/Common/FileUploadPost", (exchange, request) -> {
            String boundary = "--" + exchange.getRequestHeaders().getFirst("Content-Type").split("boundary=")[1];
            String body = new String(request, StandardCharsets.ISO_8859_1);
            String name = body.split("filename=\"", 2)[1].split("\"", 2)[0];
            byte[] content = body.substring(body.indexOf("\r\n\r\n") + 4, body.lastIndexOf("\r\n" + boundary + "--"))
                    .getBytes(StandardCharsets.ISO_8859_1);
            uploads.put(name, content);
            return gson.toJson(result("File", result("ID", uploads.size(), "Size", content.length, "Name", name)));
        });
    }

    // ---- push, policies and terms ----

    /** A push server refusal, answered 400 with {errorCode, error, errorDescription}. */
    public static class PushRefusal extends RuntimeException {
        final int code;

        public PushRefusal(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    /** A push server route: the JSON body in, the JSON answer out. */
    public interface PushRoute {
        Map<String, Object> answer(Map<String, Object> body);
    }

    /** Push error code of a user whose policies were never set (NXPPushErrorCode.NotRegisteredNpsn). */
    public static final int PUSH_NOT_REGISTERED_NPSN = 97003;

    /** Each device's (ldid or uuid) registered push token: {pushToken, npsn, country, loc}. */
    public final Map<String, Map<String, Object>> pushTokens = new ConcurrentHashMap<>();
    /** Each account's push policies: ad "1", night "2" and the game's kinds. */
    public final Map<Long, Map<String, Boolean>> pushPolicies = new ConcurrentHashMap<>();
    public final Map<Long, Map<String, Boolean>> gamePushPolicies = new ConcurrentHashMap<>();
    /** Pushes sent (pushId to npsn), and the acks and clicks the devices reported: {type, pushId, messageId, npsn}. */
    public final Map<String, Long> sentPushes = new ConcurrentHashMap<>();
    public final List<Map<String, Object>> pushEvents = new CopyOnWriteArrayList<>();
    /** Per account: collected phone number, personal information consignment (0 none, 1 agreed, 2 refused), email collection, birth "yyyyMM". */
    public final Map<Long, String> phoneNumbers = new ConcurrentHashMap<>();
    public final Map<Long, Integer> phoneConsignments = new ConcurrentHashMap<>();
    public final Map<Long, Boolean> emailCollections = new ConcurrentHashMap<>();
    public final Map<Long, String> births = new ConcurrentHashMap<>();
    /** The terms of the app ({termID, title, optional, type}) and each account's agreements (termID to isAgree). */
    public final List<Map<String, Object>> terms = new CopyOnWriteArrayList<>();
    public final Map<Long, Map<Integer, Integer>> termsAgreements = new ConcurrentHashMap<>();

    private void resetPushPolicyTerms() {
        for (Map<?, ?> state : new Map<?, ?>[] {pushTokens, pushPolicies, gamePushPolicies, sentPushes, phoneNumbers,
                phoneConsignments, emailCollections, births, termsAgreements})
            state.clear();
        pushEvents.clear();
        terms.clear();
        terms.add(result("termID", 1, "title", "Terms of service", "optional", 0, "type", new String[0]));
        terms.add(result("termID", 2, "title", "Privacy policy", "optional", 0, "type", new String[0]));
        terms.add(result("termID", 3, "title", "Advertising information", "optional", 1, "type", new String[] {"push", "toast"}));
    }

    public void push(String path, PushRoute route) {
        plain(path, (exchange, request) -> gson.toJson(route.answer(gson.fromJson(new String(request, StandardCharsets.UTF_8), MAP.getType()))));
    }

    /** What the push server hands FCM for a push to the account: the data of the message. */
    public Map<String, String> sendPush(Account account, String title, String body, String meta) {
        String pushId = newToken();
        sentPushes.put(pushId, account.npsn);
        Map<String, String> data = new LinkedHashMap<>();
        data.put("pushId", pushId);
        data.put("senderNPSN", String.valueOf(account.npsn));
        data.put("title", title);
        data.put("body", body);
        data.put("meta", meta);
        return data;
    }

    private Account pushAccount(Map<String, Object> body) {
        for (Account account : accounts.values())
            if (account.npToken.equals(body.get("npToken")))
                return account;
        throw new PushRefusal(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), "npToken is not valid");
    }

    private static int number(Object value) {
        return ((Number) value).intValue();
    }

    private void pushPolicyTermsRoutes() {
        // push server (JSON)
        push("/sdk/push/token", body -> {
            Object token = body.get("pushToken");
            if (token == null || token.toString().isEmpty()) {
                pushTokens.remove(String.valueOf(body.get("ldid")));
                return result();
            }
            long npsn = 0;
            for (Account account : accounts.values())
                if (account.npToken.equals(body.get("npToken")))
                    npsn = account.npsn;
            pushTokens.put(String.valueOf(body.get("ldid")), result("pushToken", token, "npsn", npsn, "country", body.get("country"), "loc", body.get("loc")));
            return result();
        });
        push("/sdk/push/policy/get", body -> {
            Account account = pushAccount(body);
            Map<String, Boolean> toy = pushPolicies.get(account.npsn);
            if (toy == null)
                throw new PushRefusal(PUSH_NOT_REGISTERED_NPSN, "push policies are not registered");
            Map<String, Object> toyPolicies = new LinkedHashMap<>();
            toy.forEach((key, enable) -> toyPolicies.put(key, result("name", key.equals("1") ? "ad" : "night", "enable", enable)));
            Map<String, Object> gamePolicies = new LinkedHashMap<>();
            gamePushPolicies.getOrDefault(account.npsn, new LinkedHashMap<>()).forEach((key, enable) -> gamePolicies.put(key, result("name", key, "enable", enable)));
            return result("push", result("policies", toyPolicies), "kind", result("policies", gamePolicies));
        });
        push("/sdk/push/policy", body -> {
            Account account = pushAccount(body);
            pushPolicies.computeIfAbsent(account.npsn, npsn -> new ConcurrentHashMap<>()).putAll((Map<String, Boolean>) body.get("toy"));
            gamePushPolicies.computeIfAbsent(account.npsn, npsn -> new ConcurrentHashMap<>()).putAll((Map<String, Boolean>) body.get("game"));
            return result();
        });
        for (String type : new String[] {"ack", "click"})
            push("/sdk/push/" + type, body -> {
                Long npsn = sentPushes.get(String.valueOf(body.get("pushId")));
                if (npsn == null)
                    throw new PushRefusal(NXToyErrorCode.INVALID_ARGS.getCode(), "unknown pushId");
                pushEvents.add(result("type", type, "pushId", body.get("pushId"), "messageId", body.get("messageId"), "npsn", npsn));
                return result();
            });

        // push v1 (Bolt)
        bolt("/sdk/registerPush.nx", call -> {
            String pushKey = call.string("pushKey");
            if (pushKey == null || pushKey.isEmpty())
                pushTokens.remove(call.string("uuid"));
            else
                pushTokens.put(call.string("uuid"), result("pushToken", pushKey, "npsn", call.npsn()));
            return result();
        });
        for (String status : new String[] {"on", "off"})
            bolt("/sdk/" + status + "Push.nx", call -> {
                Account account = call.account();
                pushPolicies.computeIfAbsent(account.npsn, npsn -> new ConcurrentHashMap<>()).put("1", status.equals("on"));
                return result("status", status, "createdAt", System.currentTimeMillis());
            });

        // policies (Bolt): Korea (mcc 450) collects phone numbers, Japan (mcc 440, 441) checks the buyer's age
        bolt("/sdk/getPolicy.nx", call -> {
            long npsn = call.npsn();
            int mcc = number(call.body.get("mcc"));
            List<Object> policies = new CopyOnWriteArrayList<>();
            if ("terms".equals(call.string("type")) && mcc == 450)
                policies.add(result("code", 2505, "isTermsAgree", phoneConsignments.getOrDefault(npsn, 0),
                        "terms", new Object[] {result("termID", 10, "title", "Personal information consignment", "optional", 1, "type", new String[0])}));
            if ("purchase".equals(call.string("type")) && (mcc == 440 || mcc == 441))
                policies.add(result("code", fundsCode(npsn), "isTermsAgree", 0, "terms", new Object[0]));
            return result("policy", policies);
        });
        bolt("/sdk/validatePolicy.nx", call -> {
            Account account = call.account();
            Map<String, Object> data = (Map<String, Object>) call.body.get("data");
            int code = number(call.body.get("code"));
            if (code == 2502) {
                births.put(account.npsn, String.valueOf(data.get("yyyyMM")));
                return result("code", fundsCode(account.npsn));
            }
            if (code != 2505)
                throw new Refusal(NXToyErrorCode.INVALID_ARGS, "unknown policy code " + code);
            if (data.get("isTermsAgree") != null)
                phoneConsignments.put(account.npsn, number(data.get("isTermsAgree")));
            String phone = String.valueOf(data.get("phone"));
            if ("put".equals(data.get("method")) && !phone.isEmpty())
                phoneNumbers.put(account.npsn, phone);
            if ("delete".equals(data.get("method")))
                phoneNumbers.remove(account.npsn);
            return result("code", phoneNumbers.containsKey(account.npsn) ? 2501 : 2505);
        });
        bolt("/sdk/getPolicyList.nx", call -> {
            Account account = call.account();
            int mcc = number(call.body.get("mcc"));
            Map<String, Boolean> push = pushPolicies.getOrDefault(account.npsn, new LinkedHashMap<>());
            List<Object> list = new CopyOnWriteArrayList<>();
            list.add(policy(1, "SMS", phoneNumbers.containsKey(account.npsn)));
            list.add(policy(2, "Email", emailCollections.getOrDefault(account.npsn, false)));
            if (mcc == 440 || mcc == 441)
                list.add(policy(3, "Funds settlement", fundsCode(account.npsn) == 2504));
            list.add(policy(4, "Ad push", push.getOrDefault("1", false)));
            list.add(policy(5, "Night push", push.getOrDefault("2", false)));
            return result("policyList", list);
        });
        bolt("/sdk/putFundsSettlementPolicy.nx", call -> {
            Account account = call.account();
            births.put(account.npsn, call.string("date"));
            return result("isSubscription", fundsCode(account.npsn) == 2504 ? 1 : 2);
        });
        for (String method : new String[] {"get", "put", "delete"}) {
            String name = Character.toUpperCase(method.charAt(0)) + method.substring(1);
            bolt("/sdk/" + method + "EmailPolicy.nx", call -> {
                Account account = call.account();
                if (!method.equals("get"))
                    emailCollections.put(account.npsn, method.equals("put"));
                return result("isSubscription", emailCollections.getOrDefault(account.npsn, false) ? 1 : 2);
            });
            bolt("/sdk/" + method + "PhoneNumberPolicy.nx", call -> {
                Account account = call.account();
                if (method.equals("put"))
                    phoneNumbers.put(account.npsn, call.string("phone"));
                if (method.equals("delete"))
                    phoneNumbers.remove(account.npsn);
                return result("isSubscription", phoneNumbers.containsKey(account.npsn) ? 1 : 2);
            });
        }

        // terms (Bolt): the list works before sign-in; agreeing needs the account
        bolt("/sdk/getTermsList.nx", call -> result("terms", termsOf(call.npsn())));
        bolt("/sdk/agreeTerms.nx", call -> {
            Account account = agreeTerms(call);
            account.npToken = newToken();
            return result("npToken", account.npToken, "agreeAt", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        });
        bolt("/sdk/agreeTermsWithoutUpdateToyToken.nx", call -> result("npToken", agreeTerms(call).npToken));
    }

    /** The app's terms, each with the account's agreement (isAgree 0 none, 1 agreed, 2 refused). */
    private List<Object> termsOf(long npsn) {
        Map<Integer, Integer> agreements = termsAgreements.getOrDefault(npsn, new LinkedHashMap<>());
        List<Object> list = new CopyOnWriteArrayList<>();
        for (Map<String, Object> term : terms) {
            Map<String, Object> copy = new LinkedHashMap<>(term);
            copy.put("isAgree", agreements.getOrDefault(number(term.get("termID")), 0));
            list.add(copy);
        }
        return list;
    }

    private int fundsCode(long npsn) {
        String birth = births.get(npsn);
        if (birth == null)
            return 2502;
        // "yyyyMM": the year, then the month; a buyer under 20 is a minor
        int year = Integer.parseInt(birth.substring(0, 4));
        int month = Integer.parseInt(birth.substring(4, 6));
        java.util.Calendar now = java.util.Calendar.getInstance();
        int months = (now.get(java.util.Calendar.YEAR) - year) * 12 + now.get(java.util.Calendar.MONTH) + 1 - month;
        return months >= 20 * 12 ? 2504 : 2503;
    }

    private static Map<String, Object> policy(int type, String title, boolean agreed) {
        return result("type", type, "title", title, "status", agreed ? 1 : 2, "termsList", new Object[0]);
    }

    private Account agreeTerms(BoltCall call) throws Refusal {
        Account account = call.account();
        Map<Integer, Integer> agreements = termsAgreements.computeIfAbsent(account.npsn, npsn -> new ConcurrentHashMap<>());
        for (Map<String, Object> term : (List<Map<String, Object>>) call.body.get("terms")) {
            int id = number(term.get("termID"));
            int isAgree = number(term.get("isAgree"));
            for (Map<String, Object> known : terms)
                if (number(known.get("termID")) == id && number(known.get("optional")) == 0 && isAgree != 1)
                    throw new Refusal(NXToyErrorCode.INVALID_ARGS, "required term " + id + " is not agreed");
            agreements.put(id, isAgree);
        }
        return account;
    }

    // ---- banners and promotion ----

    /** Banners: {groupCode (the placement), order, sn, imgURL, buttonText, landType, landURL, landInfo, imgLandType, imgLandURL, imgLandInfo}. */
    public final List<Map<String, Object>> banners = new CopyOnWriteArrayList<>();
    /** Clicks counted per banner sn, by click type (0 image, 1 button). */
    public final Map<Integer, Map<Integer, Integer>> bannerClicks = new ConcurrentHashMap<>();
    /** The promotion of each placement id: {pid, meta}. */
    public final Map<String, Map<String, Object>> promotions = new ConcurrentHashMap<>();

    private void bannerPromotionRoutes() {
        // the placement's banners in their order, without the server's own fields
        bolt("/sdk/getBannerList.nx", call -> {
            List<Map<String, Object>> bannerList = new ArrayList<>();
            banners.stream().filter(banner -> number(banner.get("groupCode")) == number(call.body.get("groupCode")))
                    .sorted(java.util.Comparator.comparingInt(banner -> number(banner.get("order")))).forEach(banner -> {
                        Map<String, Object> shown = new LinkedHashMap<>(banner);
                        shown.remove("groupCode");
                        shown.remove("order");
                        bannerList.add(shown);
                    });
            return result("bannerList", bannerList);
        });
        bolt("/sdk/incrBannerClickCount.nx", call -> {
            // the banner's counts appear whole (a reader never sees a new, still empty count)
            bannerClicks.compute(number(call.body.get("sn")), (sn, clicks) -> {
                Map<Integer, Integer> counted = clicks == null ? new ConcurrentHashMap<>() : clicks;
                counted.merge(number(call.body.get("type")), 1, Integer::sum);
                return counted;
            });
            return result();
        });
        bolt("/sdk/getPromotion.nx", call -> promotions.getOrDefault(call.string("placementId"), result()));
    }

    // ---- second password ----

    /** An account's second password: the mail it was registered with, the six digits as the client sent them (not hashed), its state, the wrong tries in a row, and the mail sent whose link is not opened yet ("register", "reset" or null). */
    public static class SecondPassword {
        public String email, password, mail;
        public NXPSecondPasswordState state = NXPSecondPasswordState.Unregistered;
        public int failures;
    }

    /** Wrong tries in a row that lock a second password. */
    public static final int SECOND_PASSWORD_TRIES = 5;
    public final Map<Long, SecondPassword> secondPasswords = new ConcurrentHashMap<>();
    /** Whether the game uses the second password, and whether it requires it. */
    public boolean secondPasswordReleased, secondPasswordRequired;

    private void secondPasswordRoutes() {
        bolt("/sdk/get2ndPasswordInfo.nx", call -> {
            SecondPassword second = secondPassword(call);
            return result("isRequired", secondPasswordRequired ? 1 : 0, "isReleased", secondPasswordReleased ? 1 : 0,
                    "email", second.email, "authStatus", second.state.getValue());
        });
        bolt("/sdk/register2ndPassword.nx", call -> {
            SecondPassword second = secondPassword(call, NXPSecondPasswordState.Unregistered);
            if (!String.valueOf(call.string("email")).matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                throw new Refusal(NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INVLIAD_EMAIL, "invalid email");
            second.password = sixDigits(call);
            second.email = call.string("email");
            return mail(second, NXPSecondPasswordState.Processing, "register");
        });
        bolt("/sdk/send2ndPasswordRegisteredEmail.nx", call ->
                mail(secondPassword(call, NXPSecondPasswordState.Processing), NXPSecondPasswordState.Processing, "register"));
        bolt("/sdk/reset2ndPassword.nx", call -> {
            SecondPassword second = secondPassword(call);
            if (second.state != NXPSecondPasswordState.Registered && second.state != NXPSecondPasswordState.Locked)
                throw new Refusal(NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_PASSWORD_NOT_FOUDN, "no second password to reset");
            return mail(second, second.state, "reset");
        });
        bolt("/sdk/set2ndPassword.nx", call -> {
            SecondPassword second = secondPassword(call, NXPSecondPasswordState.Reset);
            second.password = sixDigits(call);
            second.state = NXPSecondPasswordState.Registered;
            return result("authStatus", second.state.getValue());
        });
        bolt("/sdk/unregister2ndPassword.nx", call -> {
            secondPassword(call, NXPSecondPasswordState.Registered);
            secondPasswords.remove(call.npsn());
            return result("authStatus", NXPSecondPasswordState.Unregistered.getValue());
        });
        // a wrong password counts; the last try locks it, and a locked one refuses even the right password
        bolt("/sdk/verify2ndPassword.nx", call -> {
            SecondPassword second = secondPassword(call);
            if (second.state == NXPSecondPasswordState.Registered && !second.password.equals(call.string("password"))
                    && ++second.failures >= SECOND_PASSWORD_TRIES)
                second.state = NXPSecondPasswordState.Locked;
            Map<String, Object> tries = result("authStatus", second.state.getValue(), "remainedCount", SECOND_PASSWORD_TRIES - second.failures);
            if (second.state == NXPSecondPasswordState.Locked)
                throw new Refusal(NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_LOCKED, "second password is locked").with(tries);
            secondPassword(call, NXPSecondPasswordState.Registered);
            if (!second.password.equals(call.string("password")))
                throw new Refusal(NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INVALID_PASSWORD, "wrong second password").with(tries);
            second.failures = 0;
            tries.put("remainedCount", SECOND_PASSWORD_TRIES);
            return tries;
        });
    }

    /** Plays the owner opening the link of the last second-password mail: a registration is confirmed; a reset lifts a lock and lets a new password be set. */
    public void openSecondPasswordMail(long npsn) {
        SecondPassword second = secondPasswords.get(npsn);
        if (second == null || second.mail == null)
            return;
        second.state = second.mail.equals("register") ? NXPSecondPasswordState.Registered : NXPSecondPasswordState.Reset;
        second.failures = 0;
        second.mail = null;
    }

    /** The signed-in account's second password. */
    private SecondPassword secondPassword(BoltCall call) throws Refusal {
        return secondPasswords.computeIfAbsent(call.account().npsn, npsn -> new SecondPassword());
    }

    /** The signed-in account's second password, refused unless it is in the state the request needs. */
    private SecondPassword secondPassword(BoltCall call, NXPSecondPasswordState state) throws Refusal {
        SecondPassword second = secondPassword(call);
        if (second.state != state)
            throw new Refusal(state == NXPSecondPasswordState.Unregistered ? NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_CAN_NOT_REGISTER
                    : NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_PASSWORD_NOT_FOUDN, "second password is " + second.state.getStateDescription());
        return second;
    }

    private static String sixDigits(BoltCall call) throws Refusal {
        String password = call.string("password");
        if (password == null || !password.matches("[0-9]{6}"))
            throw new Refusal(NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INVALID_PASSWORD, "the password is not six digits");
        return password;
    }

    private static Map<String, Object> mail(SecondPassword second, NXPSecondPasswordState state, String mail) {
        second.state = state;
        second.mail = mail;
        return result("authStatus", state.getValue());
    }

    // ---- game info, data backup and restore ----

    /** The codes (MG tokens) made to move an account to another device: code to npsn, one code per account. */
    public final Map<String, Long> mgTokens = new ConcurrentHashMap<>();

    private void plateBackupRoutes() {
        bolt("/sdk/getGameInfo.nx", call -> {
            Map<String, Object> info = result("title", service.title, "grbField", List.of());
            info.putAll(service.gameInfo);
            return info;
        });
        // a code for the signed-in guest (the other memberships move by signing in), in place of the one it had
        bolt("/sdk/createMGToken.nx", call -> {
            Account account = call.account();
            if (account.memType != GUEST)
                throw new Refusal(NXToyErrorCode.BACKUP_NOT_GUEST_USER, "only a guest account can be backed up");
            mgTokens.values().remove(account.npsn);
            String code = newToken().substring(0, 16).toUpperCase();
            mgTokens.put(code, account.npsn);
            return result("mgToken", code);
        });
        bolt("/sdk/validateMGToken.nx", call -> {
            mgAccount(call);
            return result();
        });
        // the code's account moves onto the device that sent it (its uuid) in place of the device's guest; the code is used up
        bolt("/sdk/migration.nx", call -> {
            Account account = mgAccount(call);
            mgTokens.remove(call.string("mgToken"));
            String uuid = call.headers.getFirst("uuid");
            Account previous = find(GUEST, uuid);
            if (previous != null)
                previous.userId = null;
            account.userId = uuid;
            account.npToken = newToken();
            return result("npsn", account.npsn, "npToken", account.npToken);
        });
    }

    /** The account of the code the request carries. */
    private Account mgAccount(BoltCall call) throws Refusal {
        Long npsn = mgTokens.get(String.valueOf(call.string("mgToken")));
        if (npsn == null)
            throw new Refusal(NXToyErrorCode.RESTORE_CODE_INVALID, "the code is not valid");
        return accounts.get(npsn);
    }
}
