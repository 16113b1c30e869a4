/*
 * Stand-in for the flights web service at myService's fixed address
 * (http://flights-service.example/mobileservice/FlightsService.svc), written from the app's callers:
 * the SOAP requests of myService.RequestService and the JSON replies that LoginActivity,
 * SignupActivity, InternalTripFragment and TravelersActivity read. A test points http.proxyHost and
 * http.proxyPort at port(). The application credentials come from service.properties, the weekly
 * schedule from flights.tsv; accounts, free seats and reservations are kept in memory.
 */
package standin.flights;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

public class FlightsServiceStandIn {
    static final String NS = "http://wcfservicetest.org/FlightsService";
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String PAY_URL = "http://tickets.example/portal/Pay.aspx?rid=";
    // by ISO day of week, Monday first
    static final String[] WEEKDAYS = {"دوشنبه", "سه\u200cشنبه", "چهارشنبه", "پنجشنبه", "جمعه", "شنبه", "یکشنبه"};
    static final List<String> OPERATIONS = Arrays.asList("SignUp", "Login", "GetFlights", "PreReserve");

    private final HttpServer server;
    private final Properties settings = new Properties();
    private final List<String[]> schedule = new ArrayList<String[]>();
    // user name (email) -> password
    private final Map<String, String> accounts = new HashMap<String, String>();
    // flight ID issued by GetFlights -> free seats
    private final Map<Integer, Integer> freeSeats = new HashMap<Integer, Integer>();
    private final List<String> reservations = new ArrayList<String>();

    public static FlightsServiceStandIn start() throws IOException {
        FlightsServiceStandIn service = new FlightsServiceStandIn();
        service.server.start();
        return service;
    }

    private FlightsServiceStandIn() throws IOException {
        InputStream in = getClass().getResourceAsStream("service.properties");
        settings.load(in);
        in.close();
        BufferedReader reader = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("flights.tsv"), StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; )
            if (!line.isEmpty() && !line.startsWith("#"))
                schedule.add(line.split("\t", -1));
        reader.close();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mobileservice/FlightsService.svc", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<String> reservations() {
        return new ArrayList<String>(reservations);
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        // The operation is taken from the body; SOAPAction names it when the body can't be read.
        String op = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
        op = op.substring(op.lastIndexOf('/') + 1);
        Map<String, String> params = null;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Node body = f.newDocumentBuilder().parse(exchange.getRequestBody()).getElementsByTagNameNS(ENV, "Body").item(0);
            Element operation = next(body.getFirstChild());
            op = operation.getLocalName();
            params = new HashMap<String, String>();
            for (Element e = next(operation.getFirstChild()); e != null; e = next(e.getNextSibling()))
                params.put(e.getLocalName(), e.getTextContent());
        } catch (Exception e) {
        }
        if (!OPERATIONS.contains(op)) {
            send(exchange, 500, "<s:Fault><faultcode>s:Client</faultcode><faultstring>"
                    + escape("Unknown operation: " + op) + "</faultstring></s:Fault>");
            return;
        }
        String json;
        try {
            JSONObject res = new JSONObject();
            res.put("HasError", false);
            res.put("Auth", settings.getProperty("usernameAuthenticate").equals(need(params, "usernameAuthenticate"))
                    && settings.getProperty("passwordAuthenticate").equals(need(params, "passwordAuthenticate")));
            if (res.getBoolean("Auth")) {
                if (op.equals("SignUp"))
                    signUp(params, res);
                else if (op.equals("Login"))
                    login(params, res);
                else if (op.equals("GetFlights"))
                    getFlights(params, res);
                else
                    preReserve(params, res);
            }
            json = res.toString();
        } catch (Exception e) {
            // unreadable request, or a missing or malformed param
            json = "{\"HasError\":true}";
        }
        send(exchange, 200, "<" + op + "Response xmlns=\"" + NS + "\"><" + op + "Result>" + escape(json)
                + "</" + op + "Result></" + op + "Response>");
    }

    private void signUp(Map<String, String> p, JSONObject res) throws Exception {
        need(p, "name");
        need(p, "family");
        need(p, "phone");
        String email = need(p, "email");
        String pass = need(p, "pass");
        if (accounts.containsKey(email)) {
            res.put("signup", false);
            res.put("ErrMSG", "با این ایمیل قبلا ثبت نام شده است");
        } else {
            accounts.put(email, pass);
            res.put("signup", true);
            res.put("Msg", "ثبت نام با موفقیت انجام شد");
        }
    }

    private void login(Map<String, String> p, JSONObject res) throws Exception {
        boolean ok = need(p, "CustomerPassWord").equals(accounts.get(need(p, "CustomerUserName")));
        res.put("login", ok);
        if (!ok)
            res.put("ErrMSG", "نام کاربری یا کلمه عبور اشتباه است");
    }

    /**
     * A flight's ID is its date's epoch day times 1000 plus its schedule row, so it is the same for
     * that row and date in every search. Free seats start at the row's seats and drop with each
     * reservation.
     */
    private void getFlights(Map<String, String> p, JSONObject res) throws Exception {
        int dep = Integer.parseInt(need(p, "DepCode"));
        int des = Integer.parseInt(need(p, "DesCode"));
        LocalDate date = LocalDate.parse(need(p, "Fldate"));
        int seats = Integer.parseInt(need(p, "AdlCount")) + Integer.parseInt(need(p, "ChdCount"));
        Integer.parseInt(need(p, "InfCount"));
        int day = date.getDayOfWeek().getValue();
        JSONArray list = new JSONArray();
        for (int i = 0; i < schedule.size(); i++) {
            String[] row = schedule.get(i);
            if (Integer.parseInt(row[1]) != dep || Integer.parseInt(row[3]) != des || !row[0].contains(String.valueOf(day)))
                continue;
            int id = Math.toIntExact(date.toEpochDay() * 1000 + i);
            Integer free = freeSeats.get(id);
            if (free == null)
                free = Integer.parseInt(row[10]);
            if (free < seats)
                continue;
            freeSeats.put(id, free);
            JSONObject flight = new JSONObject();
            flight.put("ID", id);
            flight.put("SubFlID", i + 1);
            flight.put("AlName", row[6]);
            flight.put("FlClass", row[8]);
            flight.put("FlNumber", row[7]);
            flight.put("FlDate", date.toString());
            flight.put("FlTime", row[5]);
            flight.put("Weekday", WEEKDAYS[day - 1]);
            flight.put("DestinationName", row[4]);
            flight.put("DestinationID", des);
            flight.put("DepartureName", row[2]);
            flight.put("DepartureID", dep);
            flight.put("AdlPriceM", row[11]);
            flight.put("ChdPriceM", row[12]);
            flight.put("InfPriceM", row[13]);
            flight.put("AirplaneName", row[9]);
            flight.put("Capacity", free);
            flight.put("Remark", row[14]);
            flight.put("ServiceItemID", 1);
            list.put(flight);
        }
        res.put("flist", list);
    }

    /**
     * Infants need no seat of their own, so only adults and children take free seats.
     */
    private void preReserve(Map<String, String> p, JSONObject res) throws Exception {
        int flightId = Integer.parseInt(need(p, "FlightRID"));
        int returnId = Integer.parseInt(need(p, "FlightBID"));
        String user = need(p, "CustomerUserName");
        String pass = need(p, "CustomerPassWord");
        int adl = Integer.parseInt(need(p, "AdlCount"));
        int chd = Integer.parseInt(need(p, "ChdCount"));
        int inf = Integer.parseInt(need(p, "InfCount"));
        JSONArray passengers = new JSONArray(need(p, "JsonPassenger"));
        Integer free = freeSeats.get(flightId);
        String reason = null;
        if (!pass.equals(accounts.get(user)))
            reason = "نام کاربری یا کلمه عبور اشتباه است";
        else if (free == null)
            reason = "پرواز انتخاب شده یافت نشد";
        else if (passengers.length() != adl + chd + inf)
            reason = "تعداد مسافران با تعداد درخواست شده برابر نیست";
        else if (free < adl + chd)
            reason = "ظرفیت پرواز کافی نیست";
        JSONObject payment = new JSONObject();
        if (reason == null) {
            freeSeats.put(flightId, free - adl - chd);
            int rid = reservations.size() + 1;
            JSONObject reservation = new JSONObject();
            reservation.put("ReservationID", rid);
            reservation.put("FlightRID", flightId);
            reservation.put("FlightBID", returnId);
            reservation.put("CustomerUserName", user);
            reservation.put("AdlCount", adl);
            reservation.put("ChdCount", chd);
            reservation.put("InfCount", inf);
            reservation.put("JsonPassenger", passengers);
            reservations.add(reservation.toString());
            payment.put("success", true);
            payment.put("Msg", PAY_URL + rid);
        } else {
            payment.put("success", false);
            payment.put("Msg", reason);
        }
        res.put("payment", payment);
    }

    private static String need(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null)
            throw new IllegalArgumentException("Missing " + name);
        return value;
    }

    private static Element next(Node node) {
        while (node != null && !(node instanceof Element))
            node = node.getNextSibling();
        return (Element) node;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"" + ENV + "\"><s:Body>"
                + body + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
