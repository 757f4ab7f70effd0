package bookingservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the two outside servers the app calls, which cannot be had here: the booking
 * service (the deals, restaurants and reservations of RestoServiceApi_) and the SMS gateway that
 * Nexmo calls (GET /sms/json with "to" and "text"). Every answer is computed from the data file
 * (restaurants and today's deals) and the requests so far; the SMS messages are kept and printed.
 * Tests run it in-process on a free loopback port; java bookingservice.BookingServer [port] runs it
 * alone (port 8089 by default). A paused deal shows no places.
 */
public final class BookingServer {

    /** A message the SMS gateway was asked to send. */
    public static final class Sms {
        public final String to;
        public final String text;

        Sms(String to, String text) {
            this.to = to;
            this.text = text;
        }
    }

    private static final Path DIRECTORY = Paths.get("stubs", "bookingservice");

    private final HttpServer server;
    private final Map<String, JsonObject> restaurants = new LinkedHashMap<>();
    private final Map<String, JsonObject> deals = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> reservations = new HashMap<>();
    private final List<Sms> messages = new ArrayList<>();
    private int lastReservationId = 1000;

    public BookingServer(int port) throws IOException {
        this(port, DIRECTORY.resolve("data.json"));
    }

    public BookingServer(int port, Path dataFile) throws IOException {
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(dataFile)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement restaurant : data.getAsJsonArray("restaurants")) {
            restaurants.put(restaurant.getAsJsonObject().get("id").getAsString(), restaurant.getAsJsonObject());
        }
        for (JsonElement deal : data.getAsJsonArray("deals")) {
            deals.put(deal.getAsJsonObject().get("id").getAsString(), deal.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, error(500, String.valueOf(e)));
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        BookingServer server = new BookingServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Booking service and SMS gateway stand-in on " + server.getUrl());
    }

    /** The root URL to give the app, e.g. http://127.0.0.1:8089. */
    public String getUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The SMS messages sent so far, oldest first. */
    public synchronized List<Sms> getMessages() {
        return new ArrayList<>(messages);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/|/$", "").split("/");
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());

        // Unlike Nexmo, this gateway checks no credentials and reads only "to" and "text". It
        // answers every such request with status "0", Nexmo's code for an accepted message, but
        // delivers nothing and leaves out the other fields Nexmo returns for each message, such as
        // its id.
        if (method.equals("GET") && path.length == 2 && path[0].equals("sms")) {
            Sms sms = new Sms(query.get("to"), query.get("text"));
            messages.add(sms);
            System.out.println("SMS to " + sms.to + ": " + sms.text);
            send(exchange, 200, "{\"messages\": [{\"status\": \"0\"}]}");
        } else if (method.equals("GET") && path.length == 2 && path[0].equals("menus")) {
            Path file = DIRECTORY.resolve(path[1]);
            if ((path[1].endsWith(".png") || path[1].endsWith(".pdf")) && Files.exists(file)) {
                exchange.getResponseHeaders().set("Content-Type", path[1].endsWith(".pdf") ? "application/pdf" : "image/png");
                send(exchange, 200, Files.readAllBytes(file));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } else if (path.length < 2 || !path[0].equals("b2c")) {
            send(exchange, 404, error(404, "Not found"));
        } else if (method.equals("GET") && path.length == 2 && path[1].equals("dayDeals2")) {
            JsonArray list = new JsonArray();
            for (JsonObject deal : deals.values()) {
                list.add(dealJson(exchange, deal, query));
            }
            JsonObject response = new JsonObject();
            response.add("deals", list);
            send(exchange, 200, response.toString());
        } else if (method.equals("GET") && path.length == 3 && path[1].equals("dayDeals")) {
            JsonObject deal = deals.get(path[2]);
            if (deal == null) {
                send(exchange, 404, error(404, "Unknown deal"));
            } else {
                send(exchange, 200, dealJson(exchange, deal, query).toString());
            }
        } else if (method.equals("GET") && path.length == 2 && path[1].equals("restaurants")) {
            send(exchange, 200, searchRestaurants(exchange, query).toString());
        } else if (method.equals("POST") && path.length == 2 && path[1].equals("reservation")) {
            JsonObject reservation;
            try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                reservation = JsonParser.parseReader(reader).getAsJsonObject();
            }
            postReservation(exchange, reservation);
        } else if (method.equals("GET") && path.length == 3 && path[1].equals("reservation")) {
            JsonObject reservation = path[2].matches("\\d+") ? reservations.get(Integer.parseInt(path[2])) : null;
            if (reservation == null) {
                send(exchange, 404, new byte[0]);
            } else {
                send(exchange, 200, reservation.toString());
            }
        } else if (method.equals("DELETE") && path.length == 3 && path[1].equals("reservation")) {
            Integer id = null;
            for (Map.Entry<Integer, JsonObject> entry : reservations.entrySet()) {
                if (entry.getValue().get("cancelHash").getAsString().equals(path[2])) {
                    id = entry.getKey();
                }
            }
            if (id == null) {
                send(exchange, 404, new byte[0]);
            } else {
                JsonObject reservation = reservations.remove(id);
                JsonObject deal = deals.get(reservation.get("dayDealId").getAsString());
                deal.addProperty("availablePlaces",
                        deal.get("availablePlaces").getAsInt() + reservation.get("places").getAsInt());
                send(exchange, 200, new byte[0]);
            }
        } else {
            send(exchange, 404, error(404, "Not found"));
        }
    }

    private void postReservation(HttpExchange exchange, JsonObject reservation) throws IOException {
        JsonObject deal = reservation.has("dayDealId") ? deals.get(reservation.get("dayDealId").getAsString()) : null;
        int places = reservation.has("places") ? reservation.get("places").getAsInt() : 0;
        int hour = reservation.has("hour") ? reservation.get("hour").getAsInt() : -1;
        int minute = reservation.has("minute") ? reservation.get("minute").getAsInt() : -1;
        if (deal == null) {
            send(exchange, 404, error(404, "Unknown deal"));
        } else if (deal.get("pause").getAsBoolean()) {
            send(exchange, 409, error(409, "This deal is paused"));
        } else if (places < 1 || places > deal.get("availablePlaces").getAsInt()) {
            send(exchange, 409, error(409, "Not enough places left"));
        } else if (!bookingTimes(deal).contains(hour * 60 + minute)) {
            send(exchange, 400, error(400, "No booking at that time"));
        } else {
            deal.addProperty("availablePlaces", deal.get("availablePlaces").getAsInt() - places);
            int id = ++lastReservationId;
            String cancelHash = UUID.randomUUID().toString().replace("-", "");
            reservation.addProperty("cancelHash", cancelHash);
            reservations.put(id, reservation);
            JsonObject response = new JsonObject();
            response.addProperty("id", id);
            response.addProperty("cancelHash", cancelHash);
            send(exchange, 200, response.toString());
        }
    }

    /** The deal's booking times in minutes of the day: 12:00 to 13:00 for lunch, every half hour of the dinner hours. */
    private static List<Integer> bookingTimes(JsonObject deal) {
        List<Integer> times = new ArrayList<>();
        if (deal.get("lunch").getAsBoolean()) {
            times.add(12 * 60);
            times.add(12 * 60 + 30);
            times.add(13 * 60);
        }
        if (deal.get("dinner").getAsBoolean()) {
            int start = intOr(deal, "startBookingHour", 18) * 60 + intOr(deal, "startBookingMinute", 0);
            int end = intOr(deal, "endBookingHour", 23) * 60 + intOr(deal, "endBookingMinute", 0);
            for (int time = start; time <= end; time += 30) {
                times.add(time);
            }
        }
        return times;
    }

    private static int intOr(JsonObject object, String key, int orElse) {
        return object.has(key) ? object.get(key).getAsInt() : orElse;
    }

    private JsonObject searchRestaurants(HttpExchange exchange, Map<String, String> query) {
        String[] words = normalize(query.getOrDefault("search", "")).trim().split("\\s+");
        double maxDistance = query.containsKey("distance") ? Double.parseDouble(query.get("distance")) : Double.MAX_VALUE;
        JsonArray list = new JsonArray();
        for (JsonObject restaurant : restaurants.values()) {
            String text = normalize(restaurant.get("name").getAsString() + " " + restaurant.get("street").getAsString()
                    + " " + restaurant.get("city").getAsString() + " " + restaurant.get("cuisines"));
            boolean matches = true;
            for (String word : words) {
                matches &= text.contains(word);
            }
            JsonObject result = withUrls(exchange, restaurant);
            Double distance = distance(restaurant, query);
            if (distance != null) {
                result.addProperty("distance", distance);
            }
            if (!matches || (distance != null && distance > maxDistance)) {
                continue;
            }
            for (JsonObject deal : deals.values()) {
                if (deal.get("restaurantId").getAsString().equals(restaurant.get("id").getAsString())) {
                    result.add("deal", dealJson(exchange, deal, query));
                }
            }
            list.add(result);
        }
        JsonObject response = new JsonObject();
        response.add("restaurants", list);
        return response;
    }

    /** A deal with its restaurant's fields, its links made absolute and the distance from lat, lon. */
    private JsonObject dealJson(HttpExchange exchange, JsonObject deal, Map<String, String> query) {
        JsonObject restaurant = restaurants.get(deal.get("restaurantId").getAsString());
        JsonObject result = withUrls(exchange, restaurant);
        result.remove("id");
        for (Map.Entry<String, JsonElement> entry : deal.entrySet()) {
            result.add(entry.getKey(), entry.getValue());
        }
        if (deal.get("pause").getAsBoolean()) {
            result.addProperty("availablePlaces", 0); // nothing can be booked while paused
        }
        Double distance = distance(restaurant, query);
        if (distance != null) {
            result.addProperty("distance", distance);
        }
        return result;
    }

    private JsonObject withUrls(HttpExchange exchange, JsonObject restaurant) {
        JsonObject result = restaurant.deepCopy();
        String root = "http://" + exchange.getRequestHeaders().getFirst("Host");
        for (String key : new String[]{"menuUrl", "pictureUrl"}) {
            if (result.has(key) && result.get(key).getAsString().startsWith("/")) {
                result.addProperty(key, root + result.get(key).getAsString());
            }
        }
        return result;
    }

    /** Great-circle distance in km from the query's lat, lon to the restaurant; null without them. */
    private static Double distance(JsonObject restaurant, Map<String, String> query) {
        if (!query.containsKey("lat") || !query.containsKey("lon") || !restaurant.has("lat") || !restaurant.has("lon")) {
            return null;
        }
        double lat1 = Math.toRadians(Double.parseDouble(query.get("lat")));
        double lon1 = Math.toRadians(Double.parseDouble(query.get("lon")));
        double lat2 = Math.toRadians(restaurant.get("lat").getAsDouble());
        double lon2 = Math.toRadians(restaurant.get("lon").getAsDouble());
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lon2 - lon1) / 2), 2);
        return 6371.0 * 2 * Math.asin(Math.sqrt(a));
    }

    private static String normalize(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static String error(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("status", String.valueOf(status));
        error.addProperty("error", message);
        return error.toString();
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(exchange, status, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
