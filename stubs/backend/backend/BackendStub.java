// Stands in for the app's web services (the PHP services at backend.example, api.example, server.example and the
// other hosts in stubs/hosts), which can't be had: an HTTPS server on this machine's port 443 that recognises each
// service by its file name, whatever the host and folder, and answers from tables seeded from stubs/backend/data.txt.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The server and its tables live in System.getProperties() (JDK types only), so every class loader that loads this
 * class (Robolectric loads it once per sandbox) reaches the same ones.
 */
public class BackendStub implements HttpHandler {
    static final String OK = "[{\"status\":\"1\"}]";

    /** Starts the one server of this JVM, seeded from -Dstub.data, with the key in -Dstub.keystore. */
    public static void start() throws Exception {
        Properties sys = System.getProperties();
        synchronized (sys) {
            if (sys.get("stub.backend.server") != null) return;
            reset();
            char[] pw = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", new BackendStub());
            server.start();
            sys.put("stub.backend.server", server);
        }
    }

    /** Puts the seed data back. */
    public static void reset() throws IOException {
        Map<String, List<Map<String, String>>> t = tables();
        synchronized (t) {
            t.clear();
            List<Map<String, String>> rows = null;
            String[] head = null;
            for (String line : Files.readAllLines(Paths.get(System.getProperty("stub.data")), UTF_8)) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                if (line.startsWith("[")) {
                    t.put(line.substring(1, line.length() - 1), rows = new ArrayList<>());
                    head = null;
                } else if (head == null) {
                    head = line.split("\\|", -1);
                } else {
                    String[] v = line.split("\\|", -1);
                    Map<String, String> row = new LinkedHashMap<>();
                    for (int i = 0; i < head.length; i++) row.put(head[i], i < v.length ? v[i] : "");
                    rows.add(row);
                }
            }
        }
    }

    /** The live rows of a table (users, complaints, complaintitems, feedback, mails, settings …). */
    public static List<Map<String, String>> table(String name) {
        return tables().get(name);
    }

    @SuppressWarnings("unchecked")
    static Map<String, List<Map<String, String>>> tables() {
        return (Map<String, List<Map<String, String>>>) System.getProperties()
                .computeIfAbsent("stub.backend.tables", k -> new HashMap<String, List<Map<String, String>>>());
    }

    @Override
    public void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), file = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        form(x.getRequestURI().getRawQuery(), p);
        byte[] body = x.getRequestBody().readAllBytes();
        String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("application/x-www-form-urlencoded")) form(new String(body, UTF_8), p);
        if (ct.startsWith("multipart/form-data")) multipart(body, ct.replaceAll(".*boundary=\"?([^\";]*).*", "$1"), p, files);
        String type = "application/json; charset=utf-8";
        byte[] out = null;
        try {
            synchronized (tables()) {
                if (file.endsWith(".php")) {
                    out = service(file.substring(0, file.length() - 4), p, files).getBytes(UTF_8);
                } else if (file.endsWith(".pdf")) {
                    type = "application/pdf";
                    out = document(path);
                } else if (file.endsWith(".png")) {
                    type = "image/png";
                    out = picture();
                } else if (file.isEmpty()) {
                    type = "text/html; charset=utf-8";
                    out = companyPage().getBytes(UTF_8);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        if (out != null) x.getResponseBody().write(out);
        x.close();
    }

    /** One service's answer, in the shape its caller parses. */
    static String service(String s, Map<String, String> p, Map<String, byte[]> files) {
        Map<String, String> set = table("settings").get(0);
        if (s.equals("wssettinglist"))
            return "[" + obj("p1", "1", "p3", set.get("version"), "p4", set.get("link")) + "]";
        String no = s.startsWith("wssesatus") ? "{\"item\":[{\"p1\":\"0\",\"p2\":\"Invalid number/password\"}]}"
                : s.matches("loginv2|wslogin|wseditprofile|wschangepass|wscomplainadd|wscomplainitemadd|wsfeedbackadd|wssecomplainaddv1")
                ? "[{\"status\":\"0\"}]" : "[{\"p1\":\"0\"}]";
        Map<String, String> u = null;
        for (Map<String, String> r : table("users"))
            if (r.get("phone").equals(p.get("p1")) && r.get("password").equals(p.get("p2"))) u = r;
        if (u == null) return no;
        String id = u.get("id"), p3 = p.getOrDefault("p3", ""), today = LocalDate.now().toString();
        Map<String, String> c = find("complaints", p3);
        List<String> out = new ArrayList<>();
        switch (s) {
            case "loginv2":
                if (!p3.isEmpty()) u.put("token", p3);
                // and answers as wslogin does
            case "wslogin":
                return "[{\"status\":\"1\",\"data\":[" + obj("umid", id, "uname", u.get("name"), "utype", u.get("type"),
                        "umobile", u.get("phone"), "emailid", u.get("email"), "uaddress", u.get("address"),
                        "udocumentapproval", u.get("docstatus"), "safeedbackmobile", set.get("safeedbackmobile"),
                        "safeedbackemail", set.get("safeedbackemail")) + "]}]";
            case "wseditprofile":
                if (p3.isEmpty() || p.getOrDefault("p5", "").isEmpty()) return no;
                u.put("email", p3);
                u.put("address", p.get("p5"));
                return OK;
            case "wschangepass":
                if (p3.isEmpty()) return no;
                u.put("password", p3);
                return OK;
            case "updatedocumentstatus":
                if (!p3.matches("Accepted|Rejected")) return no;
                u.put("docstatus", p3);
                return "[{\"p1\":\"1\"}]";
            case "documentlist":
                for (Map<String, String> r : table("documents"))
                    if (r.get("umid").equals(id))
                        out.add(obj("p1", "1", "p2", id, "p3", r.get("id"), "p4", r.get("name"), "p5", r.get("url")));
                break;
            case "wsproductlist": case "wsseproductlist": case "wscomplaintypelist": case "wssecomplaintypelist":
            case "wscustomerlist": case "wsitemselect":
                List<Map<String, String>> rows = table(s.contains("product") ? "products" : s.contains("type") ? "ctypes"
                        : s.contains("item") ? "items" : "users");
                for (Map<String, String> r : rows)
                    if (r.get("name").toLowerCase().contains(p3.toLowerCase())
                            && (rows != table("users") || r.get("type").equals("customer")))
                        out.add(obj("p1", "1", "p2", r.get("id"), "p3", r.get("name"), "p4", r.get("amount")));
                break;
            case "wscomplainadd": case "wssecomplainaddv1":
                // A customer's complaint goes to the first engineer; an engineer registers one for customer p5.
                Map<String, String> cust = u, se = u;
                if (s.equals("wssecomplainaddv1")) cust = find("users", p.get("p5"));
                else for (Map<String, String> r : table("users")) if (se == u && r.get("type").equals("serviceengineer")) se = r;
                if (cust == null || !cust.get("type").equals("customer") || find("products", p.get("p4")) == null
                        || find("ctypes", p3) == null || p.getOrDefault("p7", "").isEmpty()) return no;
                table("complaints").add(row("complaints", "custid", cust.get("id"), "seid", se.get("id"), "productid",
                        p.get("p4"), "ctypeid", p3, "byid", id, "date", p.getOrDefault("p6", today), "description",
                        p.get("p7"), "status", "Pending", "charge", "0"));
                return OK;
            case "wscomplaincustomerv2":
                for (Map<String, String> r : table("complaints"))
                    if (r.get("custid").equals(id))
                        out.add(obj("p1", "1", "p2", r.get("description"), "p3", r.get("date"), "p5", r.get("status"),
                                "p7", name("products", r.get("productid")), "p13", r.get("id"),
                                "seruname", name("users", r.get("seid"))));
                break;
            case "wscomplainlistv2":
                // p18 is the task id the dashboard opens; p4 the complaint type the history shows.
                for (Map<String, String> r : table("complaints")) {
                    Map<String, String> cu = find("users", r.get("custid"));
                    if (r.get("seid").equals(id))
                        out.add(obj("p1", "1", "p2", r.get("description"), "p3", r.get("date"),
                                "p4", name("ctypes", r.get("ctypeid")), "p5", r.get("status"), "p6", cu.get("address"),
                                "p7", cu.get("pincode"), "p8", cu.get("id"), "p9", cu.get("name"),
                                "p10", name("users", r.get("byid")), "p13", r.get("remarks"), "p14", set.get("companyid"),
                                "p15", r.get("seid"), "p16", r.get("enddate"), "p17", r.get("status"), "p18", r.get("id")));
                }
                break;
            case "wscomplaindetailv4":
                if (c == null) return no;
                Map<String, String> cu = find("users", c.get("custid"));
                return "[" + obj("p1", "1", "p2", c.get("description"), "p3", c.get("date"), "p5", c.get("status"),
                        "p6", name("ctypes", c.get("ctypeid")), "p7", name("products", c.get("productid")),
                        "p8", cu.get("name"), "p9", cu.get("address"), "p10", cu.get("id"), "p13", c.get("id"),
                        "p15", c.get("seid"), "umobile", cu.get("phone"), "cdservicecharge", c.get("charge")) + "]";
            case "wscomplainitemdetail":
                for (Map<String, String> r : table("complaintitems"))
                    if (r.get("complaintid").equals(p3))
                        out.add(obj("p1", "1", "p2", r.get("id"), "p3", r.get("itemid"), "p4", name("items", r.get("itemid")),
                                "p5", r.get("amount"), "p6", r.get("qty")));
                break;
            case "wscomplainitemadd":
                Map<String, String> item = find("items", p.get("p4"));
                String qty = p.getOrDefault("p5", ""), amount = p.getOrDefault("p6", "");
                if (c == null || item == null || !qty.matches("0*[1-9]\\d*") || !amount.matches("\\d+")) return no;
                table("complaintitems").add(row("complaintitems", "complaintid", p3, "itemid", item.get("id"),
                        "qty", qty, "amount", amount));
                return OK;
            case "wssesatusv1": case "wssesatus":
                c = find("complaints", p.get("p9"));
                if (c == null) c = find("complaints", p.get("p5"));
                String status = p.getOrDefault("p7", "");
                if (c == null || status.isEmpty()) return "{\"item\":[{\"p1\":\"0\",\"p2\":\"Complain or status not found\"}]}";
                c.put("status", status);
                if (!p.getOrDefault("p8", "").isEmpty()) c.put("charge", p.get("p8"));
                if (s.equals("wssesatusv1")) c.put("solution", p.getOrDefault("p10", ""));
                else c.put("remarks", p.getOrDefault("p6", ""));
                if (status.equals("Completed")) c.put("enddate", today);
                if (files.containsKey("image")) {
                    c.put("photo", p.get("image"));
                    c.put("photodata", Base64.getEncoder().encodeToString(files.get("image")));
                }
                return "{\"item\":[" + obj("p1", "1", "p2", "Complain Status Updated") + "]}";
            case "wsfeedbackadd":
                // Feedback without a complaint (the register screen's link) is the customer's own, for no engineer.
                if (c != null && !c.get("custid").equals(id) || p.getOrDefault("p6", "").isEmpty()) return no;
                table("feedback").add(row("feedback", "complaintid", c == null ? "" : p3,
                        "seid", c == null ? "" : c.get("seid"), "custid", id,
                        "skills", p.get("p4"), "behaviour", p.get("p5"), "remarks", p.get("p6"), "date", today));
                return OK;
            case "wsfeedbacklist":
                for (Map<String, String> r : table("feedback"))
                    if (r.get("seid").equals(id))
                        out.add(obj("p1", "1", "p2", r.get("id"), "p3", r.get("skills"), "p4", r.get("behaviour"),
                                "p5", r.get("date"), "p6", name("users", r.get("custid")), "p7", r.get("remarks")));
                break;
            case "wssolutionlist":
                for (Map<String, String> r : table("faq"))
                    out.add(obj("p1", "1", "p2", r.get("id"), "p3", r.get("problem"), "p4", r.get("solution")));
                break;
            case "wsamclist":
                for (Map<String, String> r : table("amc"))
                    if (r.get("custid").equals(id))
                        out.add(obj("p1", "1", "p2", name("products", r.get("productid")), "p3", r.get("status"),
                                "p4", r.get("fromdate"), "p5", r.get("todate"), "p6", r.get("productid")));
                break;
            case "viewpdf":
                if (c == null) return no;
                Map<String, String> to = find("users", c.get("custid"));
                return "[" + obj("p1", "1", "p2", p3, "p3", "https://server.example/res/bill/" + p3 + ".pdf",
                        "p4", to.get("email"), "p5", "Bill for complaint " + p3, "p6", "Dear " + to.get("name")
                                + ", please find attached the bill of Rs. " + total(c) + " for complaint " + p3 + ".") + "]";
            case "sendemail":
                if (c == null || !p.getOrDefault("p4", "").contains("@")) return no;
                table("mails").add(row("mails", "complaintid", p3, "to", p.get("p4"), "subject", p.get("p5"),
                        "message", p.get("p6"), "url", "https://server.example/res/bill/" + p3 + ".pdf"));
                return "[{\"p1\":\"1\"}]";
            default:
                return no;
        }
        return out.isEmpty() ? no : "[" + String.join(",", out) + "]";
    }

    /** The bill of a complaint (/res/bill/ID.pdf) or a stored document, as a one-page PDF. */
    static byte[] document(String path) {
        List<String> lines = new ArrayList<>();
        Matcher bill = Pattern.compile(".*/bill/(\\w+)\\.pdf").matcher(path);
        Map<String, String> c = bill.matches() ? find("complaints", bill.group(1)) : null;
        if (c != null) {
            Map<String, String> cu = find("users", c.get("custid"));
            lines.add("Bill for complaint " + c.get("id") + " of " + c.get("date"));
            lines.add("Customer: " + cu.get("name") + ", " + cu.get("address"));
            lines.add(name("products", c.get("productid")) + ": " + c.get("description") + " (" + c.get("status") + ")");
            for (Map<String, String> r : table("complaintitems"))
                if (r.get("complaintid").equals(c.get("id")))
                    lines.add(name("items", r.get("itemid")) + "  " + r.get("qty") + " x " + r.get("amount"));
            lines.add("Service charge: " + c.get("charge"));
            lines.add("Total: " + total(c));
        }
        for (Map<String, String> r : table("documents"))
            if (r.get("url").endsWith(path))
                lines.add(r.get("name") + " of " + name("users", r.get("umid")));
        return lines.isEmpty() ? null : pdf(lines);
    }

    static int total(Map<String, String> c) {
        int t = num(c.get("charge"));
        for (Map<String, String> r : table("complaintitems"))
            if (r.get("complaintid").equals(c.get("id"))) t += num(r.get("qty")) * num(r.get("amount"));
        return t;
    }

    static int num(String s) {
        return s != null && s.matches("\\d+") ? Integer.parseInt(s) : 0;
    }

    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 800 Td 18 TL");
        for (String l : lines) text.append(" (").append(l.replaceAll("([\\\\()])", "\\\\$1")).append(") '");
        text.append(" ET");
        String[] objs = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 4 0 R>>>>/Contents 5 0 R>>",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>",
                "<</Length " + text.length() + ">>\nstream\n" + text + "\nendstream"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder();
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", b.length()));
            b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int start = b.length();
        b.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n").append(xref)
                .append("trailer\n<</Size ").append(objs.length + 1).append("/Root 1 0 R>>\nstartxref\n").append(start)
                .append("\n%%EOF\n");
        return b.toString().getBytes(ISO_8859_1);
    }

    /** The picture push messages link to (any *.png, e.g. https://backend.example/stub/image.png). */
    static byte[] picture() {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x1E88E5));
        g.fillRect(0, 0, 64, 64);
        g.setColor(Color.WHITE);
        g.fillOval(16, 16, 32, 32);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The company page company_detail shows (https://company.example/). */
    static String companyPage() {
        Map<String, String> s = table("settings").get(0);
        return "<html><body><h1>" + s.get("company") + "</h1><p>" + s.get("address") + "</p><p>Phone: " + s.get("phone")
                + "</p><p>Email: " + s.get("email") + "</p></body></html>";
    }

    static Map<String, String> find(String table, String id) {
        for (Map<String, String> r : table(table)) if (r.get("id").equals(id)) return r;
        return null;
    }

    static String name(String table, String id) {
        Map<String, String> r = find(table, id);
        return r == null ? "" : r.get("name");
    }

    /** A new row with the next id, the table's other columns empty but for the given ones. */
    static Map<String, String> row(String table, String... kv) {
        int id = 0;
        for (Map<String, String> r : table(table)) id = Math.max(id, num(r.get("id")));
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", String.valueOf(id + 1));
        for (int i = 0; i < kv.length; i += 2) row.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return row;
    }

    static String obj(String... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) b.append(i > 0 ? "," : "").append(q(kv[i])).append(':').append(q(kv[i + 1]));
        return b.append('}').toString();
    }

    static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char ch : (s == null ? "" : s).toCharArray())
            b.append(ch == '"' || ch == '\\' ? "\\" + ch : ch < ' ' ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
        return b.append('"').toString();
    }

    /** Query or urlencoded body; a repeated key keeps its last value, as PHP reads it. */
    static void form(String q, Map<String, String> p) {
        if (q == null) return;
        for (String kv : q.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) p.put(decode(kv.substring(0, e)), decode(kv.substring(e + 1)));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** multipart/form-data: text parts join the parameters, a file part gives its file name and its bytes. */
    static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher n = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(part), f = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
            if (h < 0 || !n.find() || n.start() > h) continue;
            byte[] value = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(ISO_8859_1);
            if (f.find() && f.start() < h) {
                p.put(n.group(1), f.group(1));
                files.put(n.group(1), value);
            } else {
                p.put(n.group(1), new String(value, UTF_8));
            }
        }
    }
}
