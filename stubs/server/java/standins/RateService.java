// Stand-in for the dealer's SOAP rate web service (RateWebService.asmx at rates-service.example, over HTTPS) and its image host.
package standins;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class RateService {

    public static final String SOAP_PATH = "/WebService/RateWebService.asmx";
    public static final String NAMESPACE = "http://tempuri.org/";
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String[] CONTACT_KEYS = {"marquee", "booking1", "booking2", "booking3",
            "contactName1", "contactNo1", "contactName2", "contactNo2", "address1", "address2", "email1"};

    private final int port;
    private final File dataDir;
    private final File placeholder;
    private final Gson gson = new Gson();
    private final Map<String, String> data = new HashMap<String, String>();
    private final List<String> requestedPaths = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Map<String, String>> feedbacks = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private HttpServer server;
    private HttpsServer tlsServer;
    private volatile long replyDelayMillis;

    public RateService() {
        this.port = 80;
        this.dataDir = new File("stubs/data");
        this.placeholder = new File("stubs/images/placeholder.png");
        loadData();
    }

    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        SSLContext tls = tlsContext();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", handler(false));
        server.setExecutor(Executors.newCachedThreadPool());
        tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        tlsServer.createContext("/", handler(true));
        tlsServer.setExecutor(Executors.newCachedThreadPool());
        server.start();
        tlsServer.start();
    }

    /** The key that scripts/android-resources.sh makes with keytool; the tests' JVM trusts it (pom.xml). */
    private static SSLContext tlsContext() throws IOException {
        char[] password = "standin".toCharArray();
        try (FileInputStream in = new FileInputStream("target/standin-tls.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException("cannot load the stand-in's TLS key", e);
        }
    }

    /** The SOAP service answers over TLS only; both servers hand out the images. */
    private HttpHandler handler(final boolean secure) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange, secure);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        };
    }

    public synchronized void stop() {
        if (server != null) {
            for (HttpServer s : new HttpServer[]{server, tlsServer}) {
                s.stop(0);
                ((java.util.concurrent.ExecutorService) s.getExecutor()).shutdownNow();
            }
            server = null;
            tlsServer = null;
        }
    }

    /**
     * Replaces one data file's content in memory (e.g. setData("version.txt", "13")). A file named
     * after a web method with ".reply" (e.g. "GetJewelleryCategory.reply") is that method's whole reply.
     */
    public void setData(String fileName, String content) {
        synchronized (data) {
            data.put(fileName, content);
        }
    }

    /** Holds each SOAP reply back this long, as a slow network does. */
    public void setReplyDelay(long millis) {
        replyDelayMillis = millis;
    }

    /** Reloads the data folder, drops the reply delay and forgets every recorded request, registration and feedback. */
    public void resetData() {
        loadData();
        replyDelayMillis = 0;
        requestedPaths.clear();
        calls.clear();
        registrations.clear();
        feedbacks.clear();
    }

    public List<String> requestedPaths() {
        synchronized (requestedPaths) {
            return new ArrayList<String>(requestedPaths);
        }
    }

    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<String>(calls);
        }
    }

    public List<Map<String, String>> registrations() {
        synchronized (registrations) {
            return new ArrayList<Map<String, String>>(registrations);
        }
    }

    public List<Map<String, String>> feedbacks() {
        synchronized (feedbacks) {
            return new ArrayList<Map<String, String>>(feedbacks);
        }
    }

    private void loadData() {
        Map<String, String> fresh = new HashMap<String, String>();
        File[] files = dataDir.listFiles();
        if (files == null) {
            throw new IllegalStateException("no data folder at " + dataDir.getAbsolutePath());
        }
        for (File f : files) {
            if (f.isFile()) {
                try {
                    fresh.put(f.getName(), new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                } catch (IOException e) {
                    throw new IllegalStateException("cannot read " + f, e);
                }
            }
        }
        synchronized (data) {
            data.clear();
            data.putAll(fresh);
        }
    }

    private String text(String fileName) {
        synchronized (data) {
            String s = data.get(fileName);
            return s == null ? "" : s.trim();
        }
    }

    private JsonArray array(String fileName) {
        String s = text(fileName);
        return s.isEmpty() ? new JsonArray() : gson.fromJson(s, JsonArray.class);
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange, boolean secure) throws IOException {
        String method = exchange.getRequestMethod();
        // The raw request target keeps paths like //JwelleryImage/x.png as sent.
        String target = exchange.getRequestURI().toString();
        int query = target.indexOf('?');
        String path = query < 0 ? target : target.substring(0, query);
        boolean soapPath = path.equalsIgnoreCase(SOAP_PATH);

        if ("POST".equals(method) && soapPath && secure) {
            byte[] body = readAll(exchange.getRequestBody());
            String action = exchange.getRequestHeaders().getFirst("SOAPAction");
            SoapReply reply = handleSoap(body, action);
            try {
                Thread.sleep(replyDelayMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            send(exchange, reply.status, "text/xml; charset=utf-8", reply.xml.getBytes(StandardCharsets.UTF_8));
        } else if ("GET".equals(method) && !soapPath) {
            requestedPaths.add(path);
            send(exchange, 200, "image/png", Files.readAllBytes(placeholder.toPath()));
        } else {
            send(exchange, 405, "text/plain; charset=utf-8", "Method not allowed".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    // ---- SOAP ----

    private static final class SoapReply {
        final int status;
        final String xml;

        SoapReply(int status, String xml) {
            this.status = status;
            this.xml = xml;
        }
    }

    private SoapReply handleSoap(byte[] body, String soapAction) {
        Element call;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setExpandEntityReferences(false);
            Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
            Element envelope = doc.getDocumentElement();
            if (!"Envelope".equals(envelope.getLocalName()) || !ENV.equals(envelope.getNamespaceURI())) {
                return fault("soap:VersionMismatch", "Not a SOAP 1.1 envelope");
            }
            Element soapBody = firstChild(envelope, "Body");
            call = soapBody == null ? null : firstChild(soapBody, null);
        } catch (Exception e) {
            return fault("soap:Client", "Cannot read the request: " + e.getMessage());
        }
        if (call == null) {
            return fault("soap:Client", "The request has no method element in its Body");
        }
        String method = call.getLocalName();
        calls.add(method);
        if (soapAction != null) {
            String action = soapAction.trim();
            if (action.length() >= 2 && action.startsWith("\"") && action.endsWith("\"")) {
                action = action.substring(1, action.length() - 1);
            }
            if (!action.isEmpty() && !action.equals(NAMESPACE + method)) {
                return fault("soap:Client", "SOAPAction '" + action + "' does not match method " + method);
            }
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                params.put(n.getLocalName(), n.getTextContent());
            }
        }
        String result;
        try {
            result = invoke(method, params);
        } catch (RuntimeException e) {
            return fault("soap:Server", "Server was unable to process request. ---> " + e);
        }
        if (result == null) {
            return fault("soap:Client", "Server did not recognize the method " + method);
        }
        String value = result.isEmpty() ? "<" + method + "Result />"
                : "<" + method + "Result>" + escape(result) + "</" + method + "Result>";
        return new SoapReply(200, envelope("<" + method + "Response xmlns=\"" + NAMESPACE + "\">"
                + value + "</" + method + "Response>"));
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + ENV + "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    private static SoapReply fault(String code, String message) {
        return new SoapReply(500, envelope("<soap:Fault><faultcode>" + code + "</faultcode><faultstring>"
                + escape(message) + "</faultstring></soap:Fault>"));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ---- the web methods ----

    /** The method's result text, or null for an unknown method. */
    private String invoke(String method, Map<String, String> p) {
        String reply = text(method + ".reply");
        if (!reply.isEmpty()) {
            return reply;
        }
        if ("GetMarquee".equals(method)) {
            String s = text("contact.json");
            JsonObject contact = s.isEmpty() ? new JsonObject() : gson.fromJson(s, JsonObject.class);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < CONTACT_KEYS.length; i++) {
                JsonElement v = contact.get(CONTACT_KEYS[i]);
                sb.append(i == 0 ? "" : "~~").append(v == null || v.isJsonNull() ? "" : v.getAsString());
            }
            return sb.toString();
        }
        if ("GetVersion".equals(method)) {
            return text("version.txt");
        }
        if ("GetImageDetailsMobile".equals(method)) {
            String url = text("advert.txt");
            return url.isEmpty() ? "noimage" : url;
        }
        if ("ClientRegistrationDetails".equals(method)) {
            return register(p);
        }
        if ("UpdateDetail".equals(method)) {
            JsonArray updates = array("updates.json");
            return updates.size() == 0 ? "false~No messages found" : "true~" + gson.toJson(updates);
        }
        if ("BankDetail".equals(method)) {
            JsonArray banks = array("banks.json");
            return banks.size() == 0 ? "false~No bank details found" : "true~" + gson.toJson(banks);
        }
        if ("InsertFeedbackDetail".equals(method)) {
            if (blank(p.get("name")) || blank(p.get("mobile"))) {
                return "false~0~Name and mobile are required";
            }
            int id;
            synchronized (feedbacks) {
                feedbacks.add(Collections.unmodifiableMap(new LinkedHashMap<String, String>(p)));
                id = feedbacks.size();
            }
            return "true~" + id + "~" + text("thanks.txt");
        }
        if ("GetJewelleryCategory".equals(method)) {
            JsonArray images = array("images.json");
            JsonArray out = new JsonArray();
            for (JsonElement e : array("categories.json")) {
                JsonObject c = e.getAsJsonObject();
                String id = c.get("CategoryId").getAsString();
                JsonObject row = new JsonObject();
                row.addProperty("CategoryId", id);
                row.addProperty("CategoryName", c.get("CategoryName").getAsString());
                row.addProperty("ImageCount", imagesOf(images, id).size());
                out.add(row);
            }
            return gson.toJson(out);
        }
        if ("GetJewelleryImageByID".equals(method)) {
            String id = p.get("CategoryID") == null ? "" : p.get("CategoryID").trim();
            JsonArray found = imagesOf(array("images.json"), id);
            return found.size() == 0 ? "<p>Images IS NO AVILIBLE </p>" : gson.toJson(found);
        }
        return null;
    }

    private String register(Map<String, String> p) {
        if (blank(p.get("Name")) || blank(p.get("Company")) || blank(p.get("Mobile")) || blank(p.get("City"))) {
            return "Please fill all details";
        }
        String mobile = p.get("Mobile").trim();
        synchronized (registrations) {
            for (Map<String, String> r : registrations) {
                if (mobile.equals(r.get("Mobile").trim())) {
                    return "Mobile number already registered";
                }
            }
            registrations.add(Collections.unmodifiableMap(new LinkedHashMap<String, String>(p)));
        }
        return "ok~Registered successfully";
    }

    private static JsonArray imagesOf(JsonArray images, String categoryId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : images) {
            JsonObject img = e.getAsJsonObject();
            if (categoryId.equals(img.get("CategoryId").getAsString())) {
                JsonObject row = new JsonObject();
                row.addProperty("CategoryId", categoryId);
                row.addProperty("ArtNo", img.get("ArtNo").getAsString());
                row.addProperty("ImageName", img.get("ImageName").getAsString());
                row.addProperty("Image", img.get("Image").getAsString());
                out.add(row);
            }
        }
        return out;
    }
}
