/*
 * Stand-in for the app's web service (wsbuss.php), which is not available. It speaks the same
 * protocol for the metods the app calls (register, login, changepass, getcompanydata, savecompany,
 * savedepo, savekasa, saveuser, getalluser, senkron, snkrnrut), doing the real work on data kept in
 * memory only: companies, users, depots, cash registers, user-depot/user-kasa links and the sync
 * tables. Nothing is written to disk; a restart starts empty.
 *
 * Protocol: every request is a JSON POST with "metod"; objects and lists inside
 * it are JSON strings. Every answer is HTTP 200 with a JSON object holding an int "status" (1 = ok)
 * and, for lists, JSON strings. The path is not checked; the app posts to <base>3/wsbuss.php.
 *
 * Run alone: java -cp <classes>:gson-2.8.5.jar wsbuss.WsBussServer [port]
 * and start the app with -Dstokcari.ws=http://127.0.0.1:<port>/otom/
 */
package wsbuss;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WsBussServer {

    private static final int ADMIN_GROUP = 100;

    // Sync tables the app uploads, each row kept as the JSON object received.
    private static final String[] TABLES = {"cari", "stok", "belge", "belgerow", "mesaj", "rut", "rutrow"};

    private static class Company {
        int id;
        String companyname;
        int cityno;
        String adress;
        String telephone;
        String email;
    }

    private static class User {
        int id;
        String username;
        String pass;
        String name;
        String surname;
        int groupid;
        int companyid;
        int isactive;
        String kasalar;
        String depolar;
        String yetkiler;
        String loginkey;
        int updatetime;
    }

    // A depot or a cash register: both have the same fields apart from the name's key.
    private static class Item {
        int id;
        String name;
        int isactive;
        int companyid;
        int updatetime;
    }

    // A user-depot or user-kasa link; otherid is the depo or kasa id.
    private static class Link {
        int id;
        int userid;
        int otherid;
        int companyid;
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonParser parser = new JsonParser();

    private final Map<Integer, Company> companies = new LinkedHashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Item> depos = new LinkedHashMap<>();
    private final Map<Integer, Item> kasas = new LinkedHashMap<>();
    private final List<Link> userDepos = new ArrayList<>();
    private final List<Link> userKasas = new ArrayList<>();
    // table name -> (companyid + " " + uuid) -> row
    private final Map<String, Map<String, JsonObject>> tables = new HashMap<>();

    private int lastCompanyId = 0;
    private int lastUserId = 0;
    private int lastDepoId = 0;
    private int lastKasaId = 0;
    private int lastLinkId = 0;
    // The one server-wide updatetime counter: every change takes the next value.
    private int lastUpdatetime = 0;

    private final int port;
    private HttpServer server;

    public WsBussServer(int port) {
        this.port = port;
        for (String table : TABLES) {
            tables.put(table, new LinkedHashMap<String, JsonObject>());
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        WsBussServer wsBussServer = new WsBussServer(port);
        wsBussServer.start();
        // The HTTP dispatcher thread keeps the process running.
        System.out.println("wsbuss stand-in running; base address: http://127.0.0.1:" + wsBussServer.getPort() + "/otom/");
    }

    /**
     * Listens on 127.0.0.1 only, on the given port (0 = a free one, see getPort).
     */
    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server != null ? server.getAddress().getPort() : port;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * The support desk's answer: a Mesaj from user 0 to the given user, delivered by the next
     * senkron of that user's company.
     */
    public synchronized void supportReply(String username, String text) {
        User user = findUser(username);
        if (user == null) {
            throw new IllegalArgumentException("no such user: " + username);
        }
        JsonObject mesaj = new JsonObject();
        mesaj.addProperty("uuid", UUID.randomUUID().toString());
        mesaj.addProperty("cuserid", 0);
        mesaj.addProperty("touserid", user.id);
        mesaj.addProperty("usersendtime", (int) (System.currentTimeMillis() / 1000));
        mesaj.addProperty("mesaj", text);
        mesaj.addProperty("isread", 0);
        mesaj.addProperty("readtime", 0);
        mesaj.addProperty("isactive", 1);
        storeRow("mesaj", user.companyid, mesaj);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            InputStream in = exchange.getRequestBody();
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            answer = gson.toJson(answer(parser.parse(body).getAsJsonObject()));
        } catch (RuntimeException e) {
            answer = "{\"status\":0}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized JsonObject answer(JsonObject req) {
        String metod = str(req, "metod");
        if (metod.equals("register")) {
            return register(req);
        }
        if (metod.equals("login")) {
            return login(req);
        }
        if (!metod.equals("changepass") && !metod.equals("getcompanydata") && !metod.equals("savecompany")
                && !metod.equals("savedepo") && !metod.equals("savekasa") && !metod.equals("saveuser")
                && !metod.equals("getalluser") && !metod.equals("senkron") && !metod.equals("snkrnrut")) {
            return status(0);
        }

        // Every other metod needs a session: the user's name and loginkey.
        User caller = findUser(str(req, "keyusername"));
        if (caller == null || caller.isactive != 1 || caller.loginkey == null
                || !caller.loginkey.equals(str(req, "loginkey"))) {
            return status(22);
        }
        if (metod.equals("changepass")) {
            return changepass(req, caller);
        }
        if (metod.equals("senkron")) {
            return senkron(req, caller);
        }
        if (metod.equals("snkrnrut")) {
            return snkrnrut(req, caller);
        }

        // The rest are for the company's admin only.
        if (caller.groupid != ADMIN_GROUP) {
            return status(33);
        }
        if (metod.equals("getcompanydata")) {
            return getcompanydata(caller);
        }
        if (metod.equals("savecompany")) {
            return savecompany(req, caller);
        }
        if (metod.equals("savedepo")) {
            return saveItem(inner(req, "depo"), "deponame", depos, caller);
        }
        if (metod.equals("savekasa")) {
            return saveItem(inner(req, "kasa"), "kasaname", kasas, caller);
        }
        if (metod.equals("saveuser")) {
            return saveuser(req, caller);
        }
        return getalluser(caller);
    }

    private JsonObject register(JsonObject req) {
        JsonObject c = inner(req, "company");
        JsonObject u = inner(req, "user");
        if (c == null || u == null) {
            return status(0);
        }
        int companyCheck = checkCompany(c, 0);
        if (companyCheck != 1) {
            return status(companyCheck);
        }
        int userCheck = checkNewUser(u);
        if (userCheck != 1) {
            return status(userCheck);
        }

        Company company = new Company();
        company.id = ++lastCompanyId;
        setCompany(company, c);
        companies.put(company.id, company);

        User user = new User();
        user.id = ++lastUserId;
        user.username = str(u, "username");
        user.pass = str(u, "pass");
        user.companyid = company.id;
        user.groupid = ADMIN_GROUP;
        user.isactive = 1;
        user.name = str(u, "name");
        user.surname = str(u, "surname");
        user.kasalar = "";
        user.depolar = "";
        user.yetkiler = "";
        user.updatetime = ++lastUpdatetime;
        users.put(user.id, user);
        return status(1);
    }

    private JsonObject login(JsonObject req) {
        User user = findUser(str(req, "keyusername"));
        if (user == null || user.isactive != 1 || !user.pass.equals(str(req, "keypass"))) {
            return status(2);
        }
        // Made once and kept, so other devices of the same user stay logged in.
        if (user.loginkey == null) {
            user.loginkey = UUID.randomUUID().toString().replace("-", "");
        }
        JsonObject json = userJson(user);
        json.addProperty("loginkey", user.loginkey);
        JsonObject resp = status(1);
        resp.addProperty("user", gson.toJson(json));
        return resp;
    }

    private JsonObject changepass(JsonObject req, User caller) {
        if (req.has("oldpass") && !caller.pass.equals(str(req, "oldpass"))) {
            return status(201);
        }
        String newpass = str(req, "newpass");
        if (newpass.isEmpty()) {
            return status(106);
        }
        caller.pass = newpass;
        return status(1);
    }

    private JsonObject getcompanydata(User caller) {
        JsonArray userArray = new JsonArray();
        for (User user : users.values()) {
            if (user.companyid == caller.companyid && user.id != caller.id) {
                userArray.add(userJson(user));
            }
        }
        JsonObject resp = status(1);
        resp.addProperty("users", gson.toJson(userArray));
        resp.addProperty("userGroups", gson.toJson(userGroups()));
        resp.addProperty("kasa", gson.toJson(kasaArray(caller.companyid, -1)));
        resp.addProperty("depo", gson.toJson(depoArray(caller.companyid, -1)));
        resp.addProperty("userkasa", gson.toJson(linkArray(userKasas, "kasaid", caller.companyid)));
        resp.addProperty("userdepo", gson.toJson(linkArray(userDepos, "depoid", caller.companyid)));
        resp.addProperty("companydata", gson.toJson(companyJson(companies.get(caller.companyid))));
        return resp;
    }

    private JsonObject savecompany(JsonObject req, User caller) {
        JsonObject c = inner(req, "company");
        if (c == null) {
            return status(0);
        }
        int id = num(c, "id");
        if (id != 0 && id != caller.companyid) {
            return status(33);
        }
        int check = checkCompany(c, caller.companyid);
        if (check != 1) {
            return status(check);
        }
        setCompany(companies.get(caller.companyid), c);
        return status(1);
    }

    /**
     * savedepo and savekasa: id 0 adds a new one to the caller's company, otherwise the name and
     * isactive of the company's own one change.
     */
    private JsonObject saveItem(JsonObject sent, String nameKey, Map<Integer, Item> items, User caller) {
        if (sent == null) {
            return status(0);
        }
        int id = num(sent, "id");
        Item item;
        if (id == 0) {
            item = new Item();
            item.id = items == depos ? ++lastDepoId : ++lastKasaId;
            item.companyid = caller.companyid;
            items.put(item.id, item);
        } else {
            item = items.get(id);
            if (item == null || item.companyid != caller.companyid) {
                return status(33);
            }
        }
        item.name = str(sent, nameKey);
        item.isactive = num(sent, "isactive");
        item.updatetime = ++lastUpdatetime;
        return status(1);
    }

    private JsonObject saveuser(JsonObject req, User caller) {
        JsonObject u = inner(req, "user");
        JsonArray sentKasas = innerArray(req, "savinguserkasa");
        JsonArray sentDepos = innerArray(req, "savinguserdepo");
        if (u == null) {
            return status(0);
        }
        // The linked depots and kasas must be the caller's company's own.
        for (JsonElement e : sentKasas) {
            Item kasa = kasas.get(num(e.getAsJsonObject(), "kasaid"));
            if (kasa == null || kasa.companyid != caller.companyid) {
                return status(33);
            }
        }
        for (JsonElement e : sentDepos) {
            Item depo = depos.get(num(e.getAsJsonObject(), "depoid"));
            if (depo == null || depo.companyid != caller.companyid) {
                return status(33);
            }
        }

        int id = num(u, "id");
        User user;
        if (id == 0) {
            int check = checkNewUser(u);
            if (check != 1) {
                return status(check);
            }
            user = new User();
            user.id = ++lastUserId;
            user.username = str(u, "username");
            user.pass = str(u, "pass");
            user.companyid = caller.companyid;
            users.put(user.id, user);
        } else {
            user = users.get(id);
            if (user == null || user.companyid != caller.companyid) {
                return status(33);
            }
            // "" keeps the password; the username cannot be changed.
            if (!str(u, "pass").isEmpty()) {
                user.pass = str(u, "pass");
            }
        }
        user.name = str(u, "name");
        user.surname = str(u, "surname");
        user.groupid = num(u, "groupid");
        user.isactive = num(u, "isactive");
        user.kasalar = str(u, "kasalar");
        user.depolar = str(u, "depolar");
        user.yetkiler = str(u, "yetkiler");
        if (user.isactive != 1) {
            user.loginkey = null;
        }
        user.updatetime = ++lastUpdatetime;

        replaceLinks(userKasas, sentKasas, "kasaid", user);
        replaceLinks(userDepos, sentDepos, "depoid", user);
        return status(1);
    }

    private JsonObject getalluser(User caller) {
        JsonArray userArray = new JsonArray();
        for (User user : users.values()) {
            if (user.companyid == caller.companyid) {
                userArray.add(userJson(user));
            }
        }
        JsonObject resp = status(1);
        resp.addProperty("users", gson.toJson(userArray));
        resp.addProperty("auths", "[]");
        return resp;
    }

    private JsonObject senkron(JsonObject req, User caller) {
        upload(req, "cariList", "cari", caller);
        upload(req, "stokList", "stok", caller);
        upload(req, "belgeList", "belge", caller);
        upload(req, "belgeRowList", "belgerow", caller);
        upload(req, "mesajRowList", "mesaj", caller);

        JsonArray userArray = new JsonArray();
        for (User user : users.values()) {
            if (user.companyid == caller.companyid && user.updatetime > num(req, "userUtime")) {
                userArray.add(userJson(user));
            }
        }
        JsonObject resp = status(1);
        resp.addProperty("depo", gson.toJson(depoArray(caller.companyid, num(req, "depoUtime"))));
        resp.addProperty("kasa", gson.toJson(kasaArray(caller.companyid, num(req, "kasaUtime"))));
        resp.addProperty("cari", gson.toJson(changedRows("cari", caller.companyid, num(req, "cariUtime"))));
        resp.addProperty("stok", gson.toJson(changedRows("stok", caller.companyid, num(req, "stokUtime"))));
        resp.addProperty("user", gson.toJson(userArray));
        resp.addProperty("belge", gson.toJson(changedRows("belge", caller.companyid, num(req, "belgeUtime"))));
        resp.addProperty("belgerow", gson.toJson(changedRows("belgerow", caller.companyid, num(req, "belgeRowUtime"))));
        resp.addProperty("mesaj", gson.toJson(changedRows("mesaj", caller.companyid, num(req, "mesajUtime"))));
        return resp;
    }

    private JsonObject snkrnrut(JsonObject req, User caller) {
        upload(req, "rutList", "rut", caller);
        upload(req, "rutRowList", "rutrow", caller);

        JsonObject resp = status(1);
        resp.addProperty("rut", gson.toJson(changedRows("rut", caller.companyid, num(req, "rutUtime"))));
        resp.addProperty("rutrow", gson.toJson(changedRows("rutrow", caller.companyid, num(req, "rutRowUtime"))));
        return resp;
    }

    /**
     * Stores the uploaded rows of one table as received, except companyid and updatetime.
     */
    private void upload(JsonObject req, String key, String table, User caller) {
        for (JsonElement e : innerArray(req, key)) {
            JsonObject row = e.getAsJsonObject();
            if (!str(row, "uuid").isEmpty()) {
                storeRow(table, caller.companyid, row);
            }
        }
    }

    private void storeRow(String table, int companyid, JsonObject row) {
        row.addProperty("companyid", companyid);
        row.addProperty("updatetime", ++lastUpdatetime);
        tables.get(table).put(companyid + " " + str(row, "uuid"), row);
    }

    /**
     * The company's rows of a table changed after the given updatetime, oldest change first.
     */
    private JsonArray changedRows(String table, int companyid, int after) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : tables.get(table).values()) {
            if (num(row, "companyid") == companyid && num(row, "updatetime") > after) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingInt(row -> num(row, "updatetime")));
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        return array;
    }

    private JsonArray depoArray(int companyid, int after) {
        JsonArray array = new JsonArray();
        for (Item depo : depos.values()) {
            if (depo.companyid == companyid && depo.updatetime > after) {
                JsonObject json = new JsonObject();
                json.addProperty("id", depo.id);
                json.addProperty("deponame", depo.name);
                json.addProperty("isactive", depo.isactive);
                json.addProperty("companyid", depo.companyid);
                json.addProperty("updatetime", depo.updatetime);
                array.add(json);
            }
        }
        return array;
    }

    private JsonArray kasaArray(int companyid, int after) {
        JsonArray array = new JsonArray();
        for (Item kasa : kasas.values()) {
            if (kasa.companyid == companyid && kasa.updatetime > after) {
                JsonObject json = new JsonObject();
                json.addProperty("id", kasa.id);
                json.addProperty("kasaname", kasa.name);
                json.addProperty("balance", kasaBalance(kasa));
                json.addProperty("isactive", kasa.isactive);
                json.addProperty("companyid", kasa.companyid);
                json.addProperty("updatetime", kasa.updatetime);
                array.add(json);
            }
        }
        return array;
    }

    /**
     * Money in minus money out over the company's active documents, as SCDB.kasaBalanceHesapla.
     */
    private BigDecimal kasaBalance(Item kasa) {
        BigDecimal balance = BigDecimal.ZERO;
        for (JsonObject belge : tables.get("belge").values()) {
            if (num(belge, "companyid") != kasa.companyid || num(belge, "isactive") != 1
                    || !belge.has("kasabalance") || belge.get("kasabalance").isJsonNull()) {
                continue;
            }
            if (num(belge, "alankasaid") == kasa.id) {
                balance = balance.add(belge.get("kasabalance").getAsBigDecimal());
            }
            if (num(belge, "verenkasaid") == kasa.id) {
                balance = balance.subtract(belge.get("kasabalance").getAsBigDecimal());
            }
        }
        return balance;
    }

    private JsonArray linkArray(List<Link> links, String otherKey, int companyid) {
        JsonArray array = new JsonArray();
        for (Link link : links) {
            if (link.companyid == companyid) {
                JsonObject json = new JsonObject();
                json.addProperty("id", link.id);
                json.addProperty("userid", link.userid);
                json.addProperty(otherKey, link.otherid);
                json.addProperty("companyid", link.companyid);
                json.addProperty("isActive", 1);
                array.add(json);
            }
        }
        return array;
    }

    private void replaceLinks(List<Link> links, JsonArray sent, String otherKey, User user) {
        links.removeIf(link -> link.userid == user.id);
        for (JsonElement e : sent) {
            Link link = new Link();
            link.id = ++lastLinkId;
            link.userid = user.id;
            link.otherid = num(e.getAsJsonObject(), otherKey);
            link.companyid = user.companyid;
            links.add(link);
        }
    }

    private JsonArray userGroups() {
        JsonArray array = new JsonArray();
        array.add(userGroup(ADMIN_GROUP, "Yönetici", "Tüm işlemler ve yönetim"));
        array.add(userGroup(1, "Personel", "Yetkili olduğu kasa ve depolar"));
        return array;
    }

    private JsonObject userGroup(int id, String name, String desc) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("groupName", name);
        json.addProperty("groupDesc", desc);
        json.addProperty("isActive", 1);
        return json;
    }

    /**
     * A user as others may see it: never the password or the loginkey.
     */
    private JsonObject userJson(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        json.addProperty("username", user.username);
        json.addProperty("name", user.name);
        json.addProperty("surname", user.surname);
        json.addProperty("groupid", user.groupid);
        json.addProperty("companyid", user.companyid);
        json.addProperty("isactive", user.isactive);
        json.addProperty("kasalar", user.kasalar);
        json.addProperty("depolar", user.depolar);
        json.addProperty("yetkiler", user.yetkiler);
        json.addProperty("updatetime", user.updatetime);
        return json;
    }

    private JsonObject companyJson(Company company) {
        JsonObject json = new JsonObject();
        json.addProperty("id", company.id);
        json.addProperty("companyname", company.companyname);
        json.addProperty("cityno", company.cityno);
        json.addProperty("adress", company.adress);
        json.addProperty("telephone", company.telephone);
        json.addProperty("email", company.email);
        return json;
    }

    /**
     * 1 when the sent company data may be stored for company ownId (0 = a new company), else the
     * error status: 107 no name, 103 malformed e-mail, 101 e-mail of another company.
     */
    private int checkCompany(JsonObject c, int ownId) {
        if (str(c, "companyname").trim().isEmpty()) {
            return 107;
        }
        String email = str(c, "email").trim();
        if (email.isEmpty()) {
            return 1;
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return 103;
        }
        for (Company company : companies.values()) {
            if (company.id != ownId && company.email.trim().equalsIgnoreCase(email)) {
                return 101;
            }
        }
        return 1;
    }

    /**
     * 1 when a new user may be made from the sent data, else 104 no username, 102 username taken
     * (usernames are global), 106 no password.
     */
    private int checkNewUser(JsonObject u) {
        String username = str(u, "username");
        if (username.trim().isEmpty()) {
            return 104;
        }
        if (findUser(username) != null) {
            return 102;
        }
        if (str(u, "pass").isEmpty()) {
            return 106;
        }
        return 1;
    }

    private void setCompany(Company company, JsonObject c) {
        company.companyname = str(c, "companyname");
        company.cityno = num(c, "cityno");
        company.adress = str(c, "adress");
        company.telephone = str(c, "telephone");
        company.email = str(c, "email");
    }

    private User findUser(String username) {
        for (User user : users.values()) {
            if (user.username.equals(username)) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject status(int status) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        return json;
    }

    /**
     * The object sent under key: a JSON string decoded once more (a nested object works too).
     */
    private JsonObject inner(JsonObject req, String key) {
        JsonElement e = req.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonPrimitive()) {
            e = parser.parse(e.getAsString());
        }
        return e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /**
     * The list sent under key, decoded like inner; empty when missing.
     */
    private JsonArray innerArray(JsonObject req, String key) {
        JsonElement e = req.get(key);
        if (e == null || e.isJsonNull()) {
            return new JsonArray();
        }
        if (e.isJsonPrimitive()) {
            e = parser.parse(e.getAsString());
        }
        return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }
}
