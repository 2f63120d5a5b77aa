/*
 * Serves each known .php service from one in-memory copy of the seed's contacts, plus maps of
 * pending codes, device tokens and uploaded pictures. Records added or edited therefore last only
 * as long as the process. Each request is parsed into a Req and answered under the server's own
 * lock by answer(), which picks the handler by service name, then written back as JSON.
 * startShared() keeps to one server per JVM by recording its URL in system properties.
 */
package com.belvatia.stub;

/*
 * DirectoryServer: a stand-in for the community directory's web API (<base>/<service>.php), which
 * cannot be reached here. The app reaches it through the system property "api.base.url".
 *
 * It does real work on data held in memory, loaded at start from a seed file (system property
 * "stub.seed", else stubs/server/seed.json under the working directory): lookups, case-insensitive
 * search, paging, OTP login (the OTP that production sends by SMS is printed on System.out), member
 * records added and edited through
 * multipart posts, uploaded pictures served back under <base>uploads/. Placeholder pictures named
 * in the seed are served under <base>images/. Every answer is JSON, HTTP 200, never null.
 *
 * Start alone:  java -cp <classes>:gson-2.8.5.jar com.belvatia.stub.DirectoryServer [port]
 *          or:  mvn -q test-compile exec:java -Dexec.mainClass=com.belvatia.stub.DirectoryServer -Dexec.classpathScope=test
 * In tests:     String base = DirectoryServer.startShared();
 * Only the JDK and Gson; Java 8 source.
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class DirectoryServer {
    static final Charset UTF8 = Charset.forName("UTF-8");
    static final int NEWS_PER_PAGE = 5, SEARCH_PER_PAGE = 10, ITEMS_PER_PAGE = 10;
    static final Set<String> SERVICES = new LinkedHashSet<String>(Arrays.asList(
            "checkNumber.php", "verifyOTP.php", "registerDevice.php", "getHomePage.php", "search.php",
            "getFamilyMembers.php", "getUserProfile.php", "getDropdownData.php", "checkMobile.php",
            "addRecords.php", "editRecord.php", "getAddress.php", "getParamparaAddress.php",
            "getMumbaiAddress.php", "getPoles.php", "getBusiness.php", "displayCommitteeNames.php",
            "getBhamasha.php", "getEmergencyContacts.php", "displayUsefullCategories.php",
            "getUsefullContacts.php", "latestJobs.php", "getTopjobCategory.php", "getJobCategory.php",
            "jobDetails.php", "getItemlist.php", "getItemContacts.php", "listdoctors.php"));
    /** Record fields that addRecords.php / editRecord.php take over as they come (birthdate is renamed). */
    static final String[] RECORD_FIELDS = {"name", "surname", "father_name", "gender", "phone", "email",
            "address", "region", "pincode", "business", "business_address", "blood_group", "education", "loni",
            "religious_education", "whatsapp", "bhinmal_address_id", "mumbai_address_id",
            "parampara_address_id", "professional_id", "relation_to_main_person"};
    static final Pattern INDEXED = Pattern.compile("^([A-Za-z_]+)\\[(\\d+)\\]$");

    private static DirectoryServer shared;

    private final HttpServer http;
    private final String base;
    private final JsonObject seed;
    private final List<JsonObject> contacts = new ArrayList<JsonObject>();
    private final Map<String, String> otps = new HashMap<String, String>();            // mobile -> pending OTP
    private final Map<String, String> deviceTokens = new HashMap<String, String>();    // deviceuid -> push token
    private final Map<String, Part> uploads = new HashMap<String, Part>();             // file name -> picture
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private int nextId;

    /** One request's fields (query, form or multipart text parts) and uploaded files. */
    static class Req {
        final Map<String, String> p = new LinkedHashMap<String, String>();
        final Map<String, Part> files = new LinkedHashMap<String, Part>();
        String get(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
    }

    static class Part {
        final String filename, type; final byte[] data;
        Part(String filename, String type, byte[] data) { this.filename = filename; this.type = type; this.data = data; }
    }

    // ------------------------------------------------------------------ start and stop

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        DirectoryServer s = new DirectoryServer(port);
        System.out.println("Directory stub server at " + s.base);
        Thread.currentThread().join();
    }

    /**
     * Starts one server per JVM on a free port of 127.0.0.1 (daemon threads), sets api.base.url and
     * returns the base URL. Later calls, also from other class loaders (Robolectric), get the same URL.
     */
    public static synchronized String startShared() {
        synchronized (System.getProperties()) { // one object for every class loader of this JVM
            // A stub already running for this JVM (started by another class loader), or one that
            // api.base.url was pointed at, is reused.
            for (String known : new String[]{System.getProperty("stub.server.url"), System.getProperty("api.base.url")}) {
                if (known != null && known.endsWith("/") && alive(known)) {
                    System.setProperty("stub.server.url", known);
                    System.setProperty("api.base.url", known);
                    return known;
                }
            }
            final DirectoryServer[] made = new DirectoryServer[1];
            final RuntimeException[] failed = new RuntimeException[1];
            // Started from a daemon thread so that the server's own dispatcher thread is a daemon too.
            Thread t = new Thread(new Runnable() {
                public void run() {
                    try { made[0] = new DirectoryServer(0); }
                    catch (RuntimeException e) { failed[0] = e; }
                    catch (IOException e) { failed[0] = new IllegalStateException(e); }
                }
            }, "directory-stub-start");
            t.setDaemon(true);
            t.start();
            try { t.join(); } catch (InterruptedException e) { throw new IllegalStateException(e); }
            if (failed[0] != null) throw failed[0];
            shared = made[0];
            System.setProperty("stub.server.url", shared.base);
            System.setProperty("api.base.url", shared.base);
            return shared.base;
        }
    }

    /** Asks a loopback base URL whether a stub answers there; other hosts are never contacted. */
    static boolean alive(String base) {
        if (!base.matches("http://(127\\.[0-9.]+|localhost|\\[::1\\])(:[0-9]+)?/.*")) return false;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(base + "getPoles.php").openConnection();
            c.setConnectTimeout(1000);
            c.setReadTimeout(2000);
            boolean ok = c.getResponseCode() == 200 && c.getHeaderField("X-Directory-Stub") != null;
            c.disconnect();
            return ok;
        } catch (IOException e) {
            return false;
        }
    }

    public DirectoryServer(int port) throws IOException {
        seed = loadSeed();
        for (JsonElement e : seed.getAsJsonArray("contacts")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            contacts.add(c);
            nextId = Math.max(nextId, toInt(str(c, "contacts_id"), 0));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "directory-stub");
                t.setDaemon(true);
                return t;
            }
        }));
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            public void handle(HttpExchange ex) { serve(ex); }
        });
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String baseUrl() { return base; }

    public void stop() { http.stop(0); }

    static JsonObject loadSeed() throws IOException {
        String path = System.getProperty("stub.seed", "stubs/server/seed.json");
        File f = new File(path);
        if (!f.isFile()) throw new IOException("Seed file not found: " + f.getAbsolutePath()
                + " (set -Dstub.seed=... or run from the project root)");
        Reader r = new InputStreamReader(new java.io.FileInputStream(f), UTF8);
        try { return new JsonParser().parse(r).getAsJsonObject(); } finally { r.close(); }
    }

    // ------------------------------------------------------------------ HTTP

    void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/images/") && path.length() > 8) {
                send(ex, 200, "image/png", placeholderPng(path.substring(8)));
                return;
            }
            if (path.startsWith("/uploads/")) {
                Part pic;
                synchronized (this) { pic = uploads.get(path.substring(9)); }
                if (pic == null) send(ex, 404, "text/plain", "Not found".getBytes(UTF8));
                else send(ex, 200, pic.type, pic.data);
                return;
            }
            String service = path.startsWith("/") ? path.substring(1) : path;
            if (!SERVICES.contains(service)) {
                send(ex, 404, "text/plain", "Not found".getBytes(UTF8));
                return;
            }
            if (!"GET".equals(method) && !"POST".equals(method)) {
                send(ex, 405, "text/plain", "Method not allowed".getBytes(UTF8));
                return;
            }
            Req req = parse(ex);
            String json;
            synchronized (this) { json = gson.toJson(answer(service, req)); }
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(UTF8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                JsonObject err = flag("success", false, "Server error: " + e);
                send(ex, 500, "application/json; charset=utf-8", gson.toJson(err).getBytes(UTF8));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.getResponseHeaders().set("X-Directory-Stub", "1");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), r);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=(?:\"([^\"]+)\"|([^;\\s]+))").matcher(type);
            if (m.find()) parseMultipart(body, m.group(1) != null ? m.group(1) : m.group(2), r);
        } else if (body.length > 0) {
            parseUrlEncoded(new String(body, UTF8), r);
        }
        return r;
    }

    static void parseUrlEncoded(String s, Req r) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            r.p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; } // the app's GET queries are not encoded
    }

    /** multipart/form-data: text parts become fields, parts with a filename become files. */
    static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(UTF8);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            if (start < body.length && body[start] == '\r') start++;
            if (start < body.length && body[start] == '\n') start++;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end > start && body[end - 1] == '\n') end--;
            if (end > start && body[end - 1] == '\r') end--;
            // Some clients write one more CRLF before the closing delimiter; it is not part of the value.
            boolean last = next + delim.length + 1 < body.length && body[next + delim.length] == '-' && body[next + delim.length + 1] == '-';
            if (last && end - 2 >= start && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            int skip = 4, headEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
            if (headEnd < 0 || headEnd > end) { skip = 2; headEnd = indexOf(body, "\n\n".getBytes(UTF8), start); }
            if (headEnd >= 0 && headEnd + skip <= end) {
                String head = new String(body, start, headEnd - start, UTF8);
                byte[] content = Arrays.copyOfRange(body, headEnd + skip, end);
                String name = headerAttr(head, "(?:^|[;\\s])name"), filename = headerAttr(head, "filename");
                if (name != null) {
                    if (filename == null) {
                        r.p.put(name, new String(content, UTF8));
                    } else if (content.length > 0) {
                        Matcher ct = Pattern.compile("(?i)content-type:\\s*([^\\r\\n;]+)").matcher(head);
                        r.files.put(name, new Part(filename, ct.find() ? ct.group(1).trim() : guessType(filename), content));
                    }
                }
            }
            pos = next;
        }
    }

    static String headerAttr(String head, String attr) {
        Matcher m = Pattern.compile("(?i)" + attr + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ services

    JsonObject answer(String service, Req r) {
        if (service.equals("checkNumber.php")) return checkNumber(r);
        if (service.equals("verifyOTP.php")) return verifyOtp(r);
        if (service.equals("registerDevice.php")) return registerDevice(r);
        if (service.equals("getHomePage.php")) return homePage(r);
        if (service.equals("search.php")) return search(r);
        if (service.equals("getFamilyMembers.php")) return family(r, false);
        if (service.equals("getUserProfile.php")) return family(r, true);
        if (service.equals("getDropdownData.php")) return dropdowns();
        if (service.equals("checkMobile.php")) return checkMobile(r);
        if (service.equals("addRecords.php")) return addRecords(r);
        if (service.equals("editRecord.php")) return editRecords(r);
        if (service.equals("getAddress.php")) return addressLevel(r);
        if (service.equals("getParamparaAddress.php")) return list("success", "parampara_address", "pole_id", "pole");
        if (service.equals("getMumbaiAddress.php")) return list("success", "mumbai_address", "location_id", "location");
        if (service.equals("getBusiness.php")) return list("success", "businesses", "business_id", "business");
        if (service.equals("displayCommitteeNames.php")) return list("success", "committees", "committee_id", "committee_name");
        if (service.equals("getPoles.php")) return poles();
        if (service.equals("getBhamasha.php")) return bhamasha();
        if (service.equals("getEmergencyContacts.php")) return phoneBook("emergency_contacts", null);
        if (service.equals("displayUsefullCategories.php")) return list("success", "useful_categories", "id", "type", "name");
        if (service.equals("getUsefullContacts.php")) return phoneBook("useful_contacts", r.get("category_id"));
        if (service.equals("latestJobs.php")) return latestJobs();
        if (service.equals("getTopjobCategory.php")) return jobCategories(true);
        if (service.equals("getJobCategory.php")) return jobCategories(false);
        if (service.equals("jobDetails.php")) return jobsOfCategory(r.get("job_category_id"));
        if (service.equals("getItemlist.php")) return itemList(r);
        if (service.equals("getItemContacts.php")) return suppliers(r.get("item_category_id"));
        if (service.equals("listdoctors.php")) return doctors();
        throw new IllegalStateException("no handler for " + service);
    }

    JsonObject checkNumber(Req r) {
        String mobile = normalizeMobile(r.get("mobile"));
        JsonObject out = loginAnswer(false, false, "");
        if (mobile.length() != 10) return withMessage(out, "Please enter a valid 10-digit mobile number");
        JsonObject c = byMobile(mobile, null);
        if (c == null) return withMessage(out, "This number is not registered in the directory");
        if (underReview(c)) {
            out.addProperty("is_under_review", true);
            return withMessage(out, "Your family's details are under review. You can log in once they are approved.");
        }
        out.addProperty("success", true);
        if ("1".equals(str(c, "otp_verified"))) {
            out.addProperty("otp_verified", true);
            out.getAsJsonArray("items").add(userObject(c));
            return withMessage(out, "Welcome back, " + str(c, "name"));
        }
        String otp = String.valueOf(1000 + random.nextInt(9000));
        otps.put(mobile, otp);
        System.out.println("OTP for " + mobile + ": " + otp);
        return withMessage(out, "An OTP has been sent to " + mobile);
    }

    JsonObject verifyOtp(Req r) {
        String mobile = normalizeMobile(r.get("mobile"));
        JsonObject out = loginAnswer(false, false, "");
        JsonObject c = byMobile(mobile, null);
        if (c == null) return withMessage(out, "This number is not registered in the directory");
        if (underReview(c)) {
            out.addProperty("is_under_review", true);
            return withMessage(out, "Your family's details are under review. You can log in once they are approved.");
        }
        String expected = otps.get(mobile);
        if (expected == null) return withMessage(out, "No OTP is pending for this number. Please ask for a new one.");
        if (!expected.equals(r.get("otp"))) return withMessage(out, "The OTP you entered is incorrect");
        otps.remove(mobile);
        c.addProperty("otp_verified", "1");
        out.addProperty("success", true);
        out.addProperty("otp_verified", true);
        out.getAsJsonArray("items").add(userObject(c));
        return withMessage(out, "Your number has been verified");
    }

    JsonObject loginAnswer(boolean success, boolean verified, String message) {
        JsonObject o = flag("success", success, message);
        o.addProperty("otp_verified", verified);
        o.addProperty("is_under_review", false);
        o.add("items", new JsonArray());
        return o;
    }

    JsonObject registerDevice(Req r) {
        String uid = r.get("deviceuid");
        if (uid.isEmpty()) return flag("success", false, "deviceuid is required");
        boolean known = deviceTokens.containsKey(uid);
        deviceTokens.put(uid, r.get("devicetoken"));
        return flag("success", true, known ? "Device updated" : "Device registered");
    }

    JsonObject homePage(Req r) {
        List<JsonObject> posts = objects(seed.getAsJsonArray("posts"));
        Collections.sort(posts, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) { return str(b, "post_date").compareTo(str(a, "post_date")); }
        });
        int page = pageNo(r.get("page_no"));
        JsonArray items = new JsonArray();
        for (JsonObject p : slice(posts, page, NEWS_PER_PAGE)) items.add(newsObject(p));
        JsonObject out = flag("success", true, items.size() == 0 ? "No more posts" : "");
        out.add("items", items);
        JsonArray me = new JsonArray();
        JsonObject user = contact(r.get("user_id"));
        if (user != null) me.add(userObject(user));
        out.add("main_person", me);
        out.add("meta", meta(page, posts.size(), NEWS_PER_PAGE));
        return out;
    }

    JsonObject search(Req r) {
        String q = r.get("search").toLowerCase(Locale.ROOT);
        int page = pageNo(r.get("page_no"));
        if (q.isEmpty()) return emptySearch("Please enter something to search", page);
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonObject c : contacts) {
            if (underReview(c)) continue;
            for (String field : searchable(c)) {
                if (field.toLowerCase(Locale.ROOT).contains(q)) { hits.add(c); break; }
            }
        }
        if (hits.isEmpty()) return emptySearch("No contacts found for \"" + r.get("search") + "\"", page);
        JsonArray items = new JsonArray();
        Set<String> business = new LinkedHashSet<String>();
        for (JsonObject c : slice(hits, page, SEARCH_PER_PAGE)) {
            items.add(contactsObject(c));
            business.addAll(professionNames(c));
        }
        JsonObject out = flag("success", true, hits.size() + (hits.size() == 1 ? " contact found" : " contacts found"));
        out.add("items", items);
        out.add("business", strings(business));
        out.add("meta", meta(page, hits.size(), SEARCH_PER_PAGE));
        return out;
    }

    JsonObject emptySearch(String message, int page) {
        JsonObject out = flag("success", false, message);
        out.add("items", new JsonArray());
        out.add("business", new JsonArray());
        out.add("meta", meta(page, 0, SEARCH_PER_PAGE));
        return out;
    }

    /** Everything search.php matches on: names, business, professions, pole, places, committees, numbers. */
    List<String> searchable(JsonObject c) {
        List<String> f = new ArrayList<String>(Arrays.asList(str(c, "name"), str(c, "father_name"), str(c, "surname"),
                str(c, "name") + " " + str(c, "surname"),
                str(c, "name") + " " + str(c, "father_name") + " " + str(c, "surname"),
                str(c, "business"), str(c, "address"), poleName(c),
                findName("bhinmal_address", "location_id", str(c, "bhinmal_address_id"), "location"),
                placeName(str(c, "mumbai_address_id"))));
        f.addAll(professionNames(c));
        f.addAll(committeeNames(c));
        for (JsonElement m : mobiles(c)) f.add(m.getAsString());
        return f;
    }

    /** getFamilyMembers.php (ContactsObject keys) and getUserProfile.php (MemberContactsObject keys). */
    JsonObject family(Req r, boolean profile) {
        String id = r.get("contact_id").isEmpty() ? r.get("user_id") : r.get("contact_id");
        JsonObject c = contact(id);
        JsonObject out = flag("success", false, "");
        out.add("main_person", new JsonArray());
        out.add("family_members", new JsonArray());
        if (c == null) return withMessage(out, "Contact not found");
        JsonObject head = head(c);
        if (!profile && underReview(c)) return withMessage(out, "This family's details are under review");
        out.getAsJsonArray("main_person").add(profile ? memberObject(head) : contactsObject(head));
        for (JsonObject m : members(head)) out.getAsJsonArray("family_members").add(profile ? memberObject(m) : contactsObject(m));
        out.addProperty("success", true);
        return out;
    }

    JsonObject dropdowns() {
        JsonObject out = flag("success", true, "");
        out.add("professionals", listItems("businesses", "business_id", "business"));
        out.add("bhinmal_address", listItems("bhinmal_address", "location_id", "location"));
        out.add("parampara_address", listItems("parampara_address", "pole_id", "pole"));
        out.add("mumbai_address", listItems("mumbai_address", "location_id", "location"));
        return out;
    }

    JsonObject checkMobile(Req r) {
        String mobile = normalizeMobile(r.get("mobile"));
        if (mobile.length() != 10) return flag("success", false, "Please enter a valid 10-digit mobile number");
        JsonObject holder = byMobile(mobile, null);
        if (holder == null) return flag("success", true, "This mobile number is available");
        JsonObject user = contact(r.get("user_id"));
        if (user != null && head(user) == head(holder))
            return flag("success", true, "This number already belongs to your family");
        return flag("success", false, "This mobile number is already in use");
    }

    /** New family (no parent_id; first record, or the one whose relation is "main", is the head) or new members. */
    JsonObject addRecords(Req r) {
        List<Map<String, String>> records = records(r);
        if (records.isEmpty()) return flag("success", false, "No records received");
        JsonObject user = contact(firstIndexed(r, "user_id"));
        Set<String> taken = new LinkedHashSet<String>();
        int headIndex = -1;
        for (int i = 0; i < records.size(); i++) {
            Map<String, String> rec = records.get(i);
            String parent = value(rec, "parent_id");
            if (!parent.isEmpty() && !parent.equals("0")) {
                JsonObject p = contact(parent);
                if (p == null) return flag("success", false, "The family to add to was not found");
                if (user != null && head(user) != head(p)) return flag("success", false, "You can only add members to your own family");
            } else if (headIndex < 0 || (isMain(rec) && !isMain(records.get(headIndex)))) {
                headIndex = i;
            }
            String problem = validate(rec, i, null, taken);
            if (problem != null) return flag("success", false, problem);
        }
        JsonObject head = null;
        if (headIndex >= 0) {
            head = newContact(records.get(headIndex), r, "0");
            head.addProperty("relation_to_main_person", "main");
            head.addProperty("under_review", true);
        }
        for (int i = 0; i < records.size(); i++) {
            if (i == headIndex) continue;
            String parent = value(records.get(i), "parent_id");
            boolean existing = !parent.isEmpty() && !parent.equals("0");
            newContact(records.get(i), r, existing ? str(head(contact(parent)), "contacts_id") : str(head, "contacts_id"));
        }
        if (head != null) return flag("success", true,
                "Thank you. Your family's details have been received and are under review; you can log in once they are approved.");
        return flag("success", true, records.size() == 1 ? "Member added successfully" : records.size() + " members added successfully");
    }

    static boolean isMain(Map<String, String> rec) {
        return "main".equalsIgnoreCase(value(rec, "relation_to_main_person"));
    }

    JsonObject editRecords(Req r) {
        List<Map<String, String>> records = records(r);
        if (records.isEmpty()) return flag("success", false, "No records received");
        JsonObject user = contact(firstIndexed(r, "user_id"));
        Set<String> taken = new LinkedHashSet<String>();
        List<JsonObject> targets = new ArrayList<JsonObject>();
        for (int i = 0; i < records.size(); i++) {
            JsonObject c = contact(value(records.get(i), "contact_id"));
            if (c == null) return flag("success", false, "Contact to edit was not found");
            if (user != null && head(user) != head(c)) return flag("success", false, "You can only edit your own family's details");
            String problem = validate(records.get(i), i, c, taken);
            if (problem != null) return flag("success", false, problem);
            targets.add(c);
        }
        for (int i = 0; i < records.size(); i++) {
            JsonObject c = targets.get(i);
            Map<String, String> rec = records.get(i);
            List<String> before = toStrings(mobiles(c));
            applyRecord(c, rec, r.files.get("image[" + rec.get("#") + "]"));
            if ("0".equals(str(c, "parent_id"))) c.addProperty("relation_to_main_person", "main");
            if (!before.containsAll(toStrings(mobiles(c)))) c.addProperty("otp_verified", "0"); // a new number must verify
        }
        return flag("success", true, "Details updated successfully");
    }

    /** Groups fields named like name[0], image[0] into one map per index ("#" holds the index). */
    static List<Map<String, String>> records(Req r) {
        TreeMap<Integer, Map<String, String>> byIndex = new TreeMap<Integer, Map<String, String>>();
        Set<String> keys = new LinkedHashSet<String>(r.p.keySet());
        keys.addAll(r.files.keySet());
        for (String key : keys) {
            Matcher m = INDEXED.matcher(key);
            if (!m.matches()) continue;
            int i = Integer.parseInt(m.group(2));
            Map<String, String> rec = byIndex.get(i);
            if (rec == null) { rec = new HashMap<String, String>(); rec.put("#", String.valueOf(i)); byIndex.put(i, rec); }
            if (r.p.containsKey(key)) rec.put(m.group(1), r.p.get(key));
        }
        return new ArrayList<Map<String, String>>(byIndex.values());
    }

    String validate(Map<String, String> rec, int i, JsonObject self, Set<String> taken) {
        if (self == null && value(rec, "name").isEmpty()) return "Please enter the name of member " + (i + 1);
        if (rec.containsKey("name") && value(rec, "name").isEmpty()) return "The name cannot be empty";
        for (String m : splitMobiles(value(rec, "mobile"))) {
            if (m.length() != 10) return "Mobile number " + m + " is not a valid 10-digit number";
            if (byMobile(m, self) != null || !taken.add(m)) return "Mobile number " + m + " is already in use";
        }
        return null;
    }

    JsonObject newContact(Map<String, String> rec, Req r, String parentId) {
        JsonObject c = new JsonObject();
        c.addProperty("contacts_id", String.valueOf(++nextId));
        c.addProperty("parent_id", parentId);
        for (String k : RECORD_FIELDS) c.addProperty(k, "");
        c.addProperty("birth_date", "");
        c.addProperty("image", "");
        c.add("mobile", new JsonArray());
        c.addProperty("otp_verified", "0");
        c.addProperty("created_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        applyRecord(c, rec, r.files.get("image[" + rec.get("#") + "]"));
        contacts.add(c);
        return c;
    }

    void applyRecord(JsonObject c, Map<String, String> rec, Part picture) {
        for (String k : RECORD_FIELDS) if (rec.containsKey(k)) c.addProperty(k, value(rec, k));
        if (rec.containsKey("birthdate")) c.addProperty("birth_date", value(rec, "birthdate"));
        if (rec.containsKey("mobile")) c.add("mobile", strings(splitMobiles(value(rec, "mobile"))));
        if (picture != null) {
            String ext = picture.filename.contains(".") ? picture.filename.substring(picture.filename.lastIndexOf('.')).toLowerCase(Locale.ROOT) : ".jpg";
            if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = ".jpg";
            String name = "contact-" + str(c, "contacts_id") + "-" + (uploads.size() + 1) + ext;
            uploads.put(name, picture);
            c.addProperty("image", "uploads/" + name);
        }
    }

    JsonObject addressLevel(Req r) {
        String parent = r.get("parent_id").isEmpty() ? "0" : r.get("parent_id");
        List<JsonObject> tree = objects(seed.getAsJsonArray("address_tree"));
        JsonArray items = new JsonArray();
        for (JsonObject a : tree) {
            if (!str(a, "parent_id").equals(parent)) continue;
            int children = 0;
            for (JsonObject b : tree) if (str(b, "parent_id").equals(str(a, "location_id"))) children++;
            JsonObject o = copy(a, "location", "location_id");
            o.addProperty("child_number", String.valueOf(children));
            items.add(o);
        }
        JsonObject out = flag("success", items.size() > 0, items.size() > 0 ? "" : "No locations found");
        out.add("items", items);
        return out;
    }

    JsonObject poles() {
        JsonArray items = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("poles")) {
            JsonObject o = new JsonObject();
            o.addProperty("pole", e.getAsString());
            items.add(o);
        }
        JsonObject out = flag("success", true, "");
        out.add("items", items);
        return out;
    }

    JsonObject bhamasha() {
        JsonArray items = new JsonArray();
        for (JsonObject d : objects(seed.getAsJsonArray("bhamasha"))) {
            JsonObject c = contact(str(d, "contact_id"));
            JsonObject o = new JsonObject();
            o.addProperty("contact_id", str(d, "contact_id"));
            o.addProperty("user_name", c == null ? str(d, "user_name") : fullName(c));
            o.addProperty("profile_pic", url(c == null ? str(d, "profile_pic") : str(c, "image")));
            JsonArray credits = new JsonArray();
            for (JsonObject cr : objects(d.getAsJsonArray("credits"))) {
                JsonObject x = copy(cr, "credit_name", "address", "image");
                x.addProperty("image", url(str(cr, "image")));
                credits.add(x);
            }
            o.add("credits", credits);
            items.add(o);
        }
        JsonObject out = flag("success", true, "");
        out.add("items", items);
        return out;
    }

    /** Emergency contacts, or the useful contacts of one category. */
    JsonObject phoneBook(String key, String category) {
        if (category != null && findName("useful_categories", "id", category, "name").isEmpty()) {
            JsonObject out = flag("success", false, "Unknown category");
            out.add("items", new JsonArray());
            return out;
        }
        JsonArray items = new JsonArray();
        for (JsonObject e : objects(seed.getAsJsonArray(key))) {
            if (category != null && !category.equals(str(e, "category_id"))) continue;
            JsonObject o = copy(e, "id", "type", "image", "name", "pincode", "email", "address", "category_id", "created_at");
            o.addProperty("image", url(str(e, "image")));
            o.add("phone", arrayOrEmpty(e, "phone"));
            o.add("mobile", arrayOrEmpty(e, "mobile"));
            items.add(o);
        }
        JsonObject out = flag("success", items.size() > 0, items.size() > 0 ? "" : "No contacts in this category yet");
        out.add("items", items);
        return out;
    }

    JsonObject latestJobs() {
        List<JsonObject> jobs = objects(seed.getAsJsonArray("jobs"));
        Collections.sort(jobs, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) { return str(b, "posted_at").compareTo(str(a, "posted_at")); }
        });
        return jobList(jobs, "No jobs posted yet");
    }

    JsonObject jobsOfCategory(String categoryId) {
        if (findName("job_categories", "job_category_id", categoryId, "category").isEmpty()) return jobList(new ArrayList<JsonObject>(), "Unknown job category");
        List<JsonObject> jobs = new ArrayList<JsonObject>();
        for (JsonObject j : objects(seed.getAsJsonArray("jobs"))) if (categoryId.equals(str(j, "job_category_id"))) jobs.add(j);
        return jobList(jobs, "No jobs in this category yet");
    }

    JsonObject jobList(List<JsonObject> jobs, String emptyMessage) {
        JsonArray items = new JsonArray();
        for (JsonObject j : jobs) {
            JsonObject o = copy(j, "job_id", "job_title", "job_salary", "job_author_name", "job_description", "phone");
            o.addProperty("job_category", findName("job_categories", "job_category_id", str(j, "job_category_id"), "category"));
            items.add(o);
        }
        JsonObject out = flag("status", items.size() > 0, items.size() > 0 ? "" : emptyMessage);
        out.add("items", items);
        return out;
    }

    /** All categories, or the top five by number of jobs (ties in seed order). */
    JsonObject jobCategories(boolean top) {
        final Map<String, Integer> count = new HashMap<String, Integer>();
        for (JsonObject j : objects(seed.getAsJsonArray("jobs"))) {
            Integer n = count.get(str(j, "job_category_id"));
            count.put(str(j, "job_category_id"), n == null ? 1 : n + 1);
        }
        List<JsonObject> cats = objects(seed.getAsJsonArray("job_categories"));
        if (top) {
            Collections.sort(cats, new Comparator<JsonObject>() { // stable sort keeps seed order for ties
                public int compare(JsonObject a, JsonObject b) { return n(b) - n(a); }
                int n(JsonObject c) { Integer v = count.get(str(c, "job_category_id")); return v == null ? 0 : v; }
            });
            cats = cats.subList(0, Math.min(5, cats.size()));
        }
        JsonArray items = new JsonArray();
        for (JsonObject c : cats) {
            JsonObject o = copy(c, "job_category_id", "category", "job_category_description");
            o.addProperty("job_category_url", url(str(c, "job_category_url")));
            items.add(o);
        }
        JsonObject out = flag("status", items.size() > 0, items.size() > 0 ? "" : "No job categories");
        out.add("items", items);
        return out;
    }

    JsonObject itemList(Req r) {
        List<JsonObject> products = objects(seed.getAsJsonArray("products"));
        int page = pageNo(r.get("page_no"));
        JsonArray items = new JsonArray();
        for (JsonObject p : slice(products, page, ITEMS_PER_PAGE)) {
            JsonObject o = copy(p, "shop_item_id", "shop_item_name");
            o.addProperty("shop_item_url", url(str(p, "shop_item_url")));
            items.add(o);
        }
        JsonObject out = flag("status", items.size() > 0, items.size() > 0 ? "" : "No products found");
        out.add("items", items);
        out.add("meta", meta(page, products.size(), ITEMS_PER_PAGE));
        return out;
    }

    JsonObject suppliers(String itemId) {
        JsonArray items = new JsonArray();
        for (JsonObject p : objects(seed.getAsJsonArray("products"))) {
            if (!str(p, "shop_item_id").equals(itemId)) continue;
            for (JsonObject s : objects(p.getAsJsonArray("suppliers"))) items.add(copy(s, "itemproducer", "phone"));
        }
        JsonObject out = flag("status", items.size() > 0, items.size() > 0 ? "" : "No suppliers for this product yet");
        out.add("items", items);
        return out;
    }

    JsonObject doctors() {
        JsonArray items = new JsonArray();
        for (JsonObject d : objects(seed.getAsJsonArray("doctors"))) {
            JsonObject o = copy(d, "id", "name", "avatar", "specialized_in", "phone", "clinic_name", "open_time",
                    "close_time", "latitude", "longitude", "address", "email");
            o.addProperty("avatar", url(str(d, "avatar")));
            items.add(o);
        }
        JsonObject out = flag("status", items.size() > 0, items.size() > 0 ? "" : "No doctors listed");
        out.add("items", items);
        return out;
    }

    /** A plain list of seed rows with the given keys, under items. */
    JsonObject list(String flagKey, String seedKey, String... keys) {
        JsonArray items = listItems(seedKey, keys);
        JsonObject out = flag(flagKey, true, "");
        out.add("items", items);
        return out;
    }

    JsonArray listItems(String seedKey, String... keys) {
        JsonArray items = new JsonArray();
        for (JsonObject o : objects(seed.getAsJsonArray(seedKey))) items.add(copy(o, keys));
        return items;
    }

    // ------------------------------------------------------------------ contacts and their shapes

    JsonObject contact(String id) {
        if (id == null || id.isEmpty()) return null;
        for (JsonObject c : contacts) if (str(c, "contacts_id").equals(id)) return c;
        return null;
    }

    JsonObject head(JsonObject c) {
        String parent = str(c, "parent_id");
        if (parent.isEmpty() || parent.equals("0")) return c;
        JsonObject h = contact(parent);
        return h == null ? c : head(h);
    }

    List<JsonObject> members(JsonObject head) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : contacts) if (c != head && head(c) == head) out.add(c);
        return out;
    }

    boolean underReview(JsonObject c) {
        JsonObject h = head(c);
        return h.has("under_review") && h.get("under_review").getAsBoolean();
    }

    JsonObject byMobile(String mobile, JsonObject except) {
        for (JsonObject c : contacts) {
            if (c == except) continue;
            for (JsonElement m : mobiles(c)) if (normalizeMobile(m.getAsString()).equals(mobile)) return c;
        }
        return null;
    }

    static JsonArray mobiles(JsonObject c) {
        return c.has("mobile") && c.get("mobile").isJsonArray() ? c.getAsJsonArray("mobile") : new JsonArray();
    }

    List<String> professionNames(JsonObject c) {
        List<String> names = new ArrayList<String>();
        for (String id : str(c, "professional_id").split(",")) {
            String n = findName("businesses", "business_id", id.trim(), "business");
            if (!n.isEmpty()) names.add(n);
        }
        return names;
    }

    List<String> committeeNames(JsonObject c) {
        List<String> names = new ArrayList<String>();
        for (JsonObject k : objects(seed.getAsJsonArray("committees"))) {
            for (JsonElement m : k.getAsJsonArray("members")) {
                if (m.getAsString().equals(str(c, "contacts_id"))) names.add(str(k, "committee_name"));
            }
        }
        return names;
    }

    String poleName(JsonObject c) {
        return findName("parampara_address", "pole_id", str(c, "parampara_address_id"), "pole");
    }

    /** mumbai_address_id holds a Mumbai address, or a place of the address tree chosen as the city. */
    String placeName(String id) {
        String n = findName("mumbai_address", "location_id", id, "location");
        return n.isEmpty() ? findName("address_tree", "location_id", id, "location") : n;
    }

    String fullName(JsonObject c) {
        StringBuilder b = new StringBuilder();
        for (String k : new String[]{"name", "father_name", "surname"}) {
            if (!str(c, k).isEmpty()) b.append(b.length() > 0 ? " " : "").append(str(c, k));
        }
        return b.toString();
    }

    /** The model NewsFeedObject: every field a string, filled from the seed post. */
    JsonObject newsObject(JsonObject p) {
        String id = str(p, "post_id"), date = str(p, "post_date"), content = str(p, "post_content");
        JsonObject o = copy(p, "post_id", "post_author", "post_date", "post_content", "post_title", "post_excerpt",
                "post_password", "to_ping", "pinged", "post_content_filtered", "guid", "post_mime_type", "comment_count");
        o.addProperty("ID", id);
        if (str(p, "post_excerpt").isEmpty()) o.addProperty("post_excerpt", content.length() > 120 ? content.substring(0, 117) + "..." : content);
        for (String k : new String[]{"post_date_gmt", "post_modified", "post_modified_gmt"}) o.addProperty(k, date);
        o.addProperty("post_status", "publish");
        o.addProperty("comment_status", "open");
        o.addProperty("ping_status", "open");
        o.addProperty("post_name", str(p, "post_title").toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", ""));
        o.addProperty("post_url", "");
        o.addProperty("post_parent", "0");
        o.addProperty("menu_order", "0");
        o.addProperty("post_type", "post");
        if (str(p, "comment_count").isEmpty()) o.addProperty("comment_count", "0");
        o.addProperty("featured_image", url(str(p, "featured_image")));
        return o;
    }

    /** The model ContactsObject (search, getFamilyMembers). */
    JsonObject contactsObject(JsonObject c) {
        JsonObject o = copy(c, "contacts_id", "parent_id", "father_name", "surname", "address", "region", "pincode",
                "phone", "business", "gender", "loni", "email", "name", "relation_to_main_person", "blood_group",
                "birth_date", "education", "religious_education", "created_at", "bhinmal_address_id",
                "mumbai_address_id", "parampara_address_id", "professional_id", "whatsapp", "otp_verified");
        o.addProperty("pole_name", poleName(c));
        o.addProperty("mobile_number_id", "");
        o.add("professional_name", strings(professionNames(c)));
        o.add("mobile", toJsonCopy(mobiles(c)));
        o.addProperty("contact_image", url(str(c, "image")));
        o.addProperty("image", "");
        o.addProperty("number_type", "mobile");
        o.addProperty("contact_id", str(c, "contacts_id"));
        o.addProperty("password", "");
        o.addProperty("otp", "");
        return o;
    }

    /** The model UserObject (checkNumber, verifyOTP, getHomePage main_person; stored as PREF_USER). */
    JsonObject userObject(JsonObject c) {
        JsonObject o = copy(c, "contacts_id", "parent_id", "father_name", "surname", "address", "region", "pincode",
                "phone", "business", "email", "name", "relation_to_main_person", "blood_group", "birth_date",
                "education", "created_at", "whatsapp", "otp_verified");
        o.addProperty("pole_name", poleName(c));
        o.addProperty("contact_image", url(str(c, "image")));
        o.addProperty("relegious_education", str(c, "religious_education")); // the model's spelling
        o.addProperty("mobile_number_id", "");
        o.add("number", toJsonCopy(mobiles(c)));
        o.addProperty("number_type", "mobile");
        o.addProperty("contact_id", str(c, "contacts_id"));
        o.addProperty("password", "");
        o.addProperty("otp", "");
        return o;
    }

    /** The model MemberContactsObject (getUserProfile). */
    JsonObject memberObject(JsonObject c) {
        JsonObject o = copy(c, "contacts_id", "parent_id", "name", "surname", "father_name", "gender", "phone",
                "address", "region", "pincode", "business", "email", "blood_group", "education", "loni",
                "religious_education", "whatsapp", "bhinmal_address_id", "mumbai_address_id",
                "parampara_address_id", "professional_id", "business_address", "relation_to_main_person");
        o.addProperty("country_code", ""); // not sent by the forms, so not stored
        List<String> m = toStrings(mobiles(c));
        o.addProperty("mobile1", m.size() > 0 ? m.get(0) : "");
        o.addProperty("mobile2", m.size() > 1 ? m.get(1) : "");
        o.addProperty("birthdate", str(c, "birth_date"));
        o.addProperty("bhinmal_address", findName("bhinmal_address", "location_id", str(c, "bhinmal_address_id"), "location"));
        o.addProperty("mumbai_address", placeName(str(c, "mumbai_address_id")));
        o.addProperty("parampara_address", poleName(c));
        o.addProperty("professional", join(professionNames(c)));
        o.addProperty("contact_image", url(str(c, "image")));
        o.addProperty("image", "");
        return o;
    }

    // ------------------------------------------------------------------ small helpers

    static JsonObject flag(String key, boolean value, String message) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        o.addProperty("message", message == null ? "" : message);
        return o;
    }

    static JsonObject withMessage(JsonObject o, String message) {
        o.addProperty("message", message);
        return o;
    }

    /** meta.page is the next page to ask for, 0 when there is none. */
    static JsonObject meta(int page, int total, int perPage) {
        int pages = (total + perPage - 1) / perPage;
        JsonObject m = new JsonObject();
        m.addProperty("page", page < pages ? page + 1 : 0);
        m.addProperty("per_page", perPage);
        m.addProperty("total_records", total);
        m.addProperty("total_pages", pages);
        return m;
    }

    /** page_no counts from 1; the app's first request sends 1 (MetaObject's default) and a refresh sends 0. */
    static int pageNo(String s) {
        return Math.max(1, toInt(s, 1));
    }

    static <T> List<T> slice(List<T> all, int page, int perPage) {
        int from = Math.min(all.size(), (page - 1) * perPage);
        return all.subList(from, Math.min(all.size(), from + perPage));
    }

    static int toInt(String s, int fallback) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return fallback; }
    }

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String value(Map<String, String> rec, String key) {
        String v = rec.get(key);
        return v == null ? "" : v.trim();
    }

    static String firstIndexed(Req r, String field) {
        for (Map.Entry<String, String> e : r.p.entrySet()) {
            Matcher m = INDEXED.matcher(e.getKey());
            if (m.matches() && m.group(1).equals(field) && !e.getValue().trim().isEmpty()) return e.getValue().trim();
        }
        return r.get(field);
    }

    static JsonObject copy(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, str(src, k));
        return o;
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    String findName(String seedKey, String idKey, String id, String nameKey) {
        if (id == null || id.isEmpty()) return "";
        for (JsonObject o : objects(seed.getAsJsonArray(seedKey))) if (str(o, idKey).equals(id)) return str(o, nameKey);
        return "";
    }

    static JsonArray strings(Iterable<String> values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(new JsonPrimitive(v));
        return a;
    }

    static List<String> toStrings(JsonArray a) {
        List<String> out = new ArrayList<String>();
        for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }

    static JsonArray toJsonCopy(JsonArray a) { return strings(toStrings(a)); }

    static JsonArray arrayOrEmpty(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? toJsonCopy(o.getAsJsonArray(key)) : new JsonArray();
    }

    static String join(List<String> parts) {
        StringBuilder b = new StringBuilder();
        for (String p : parts) b.append(b.length() > 0 ? "," : "").append(p);
        return b.toString();
    }

    /** Digits only; a number given with a country code keeps its last ten digits. */
    static String normalizeMobile(String s) {
        String d = s == null ? "" : s.replaceAll("[^0-9]", "");
        return d.length() > 10 ? d.substring(d.length() - 10) : d;
    }

    static List<String> splitMobiles(String s) {
        List<String> out = new ArrayList<String>();
        for (String m : s.split(",")) if (!normalizeMobile(m).isEmpty()) out.add(normalizeMobile(m));
        return out;
    }

    /** Seed pictures are paths on this server ("images/x.png", "uploads/y.jpg"); the app gets full URLs. */
    String url(String v) {
        if (v == null || v.isEmpty() || v.startsWith("http://") || v.startsWith("https://")) return v == null ? "" : v;
        return base + (v.startsWith("/") ? v.substring(1) : v);
    }

    static String guessType(String filename) {
        String f = filename.toLowerCase(Locale.ROOT);
        if (f.endsWith(".png")) return "image/png";
        if (f.endsWith(".gif")) return "image/gif";
        if (f.endsWith(".webp")) return "image/webp";
        return "image/jpeg";
    }

    /** A plain 64x64 PNG whose colour follows the name, standing in for the seed's pictures. */
    static byte[] placeholderPng(String name) throws IOException {
        int w = 64, h = 64, hash = name.hashCode();
        int r = 96 + (hash & 0x7f), g = 96 + ((hash >> 8) & 0x7f), b = 96 + ((hash >> 16) & 0x7f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) { raw.write(r); raw.write(g); raw.write(b); }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(idat);
        z.write(raw.toByteArray());
        z.close();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w); d.writeInt(h); d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(UTF8);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
