// Stand-in for the dealer's live-rate websocket feed (ws://liverates.example:1060): pushes NewSymbolModel JSON and moves the rates.
package standins;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class RateFeed extends WebSocketServer {

    private final File ratesFile;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;
    private JsonObject rates;
    private Timer timer;

    public RateFeed() {
        super(new InetSocketAddress("127.0.0.1", 1060));
        this.ratesFile = new File("stubs/data/rates.json");
        setReuseAddr(true);
        resetRates();
    }

    /** Starts the server, waits until it listens, and starts the once-a-second ticks. */
    public void startAndWait() throws IOException {
        start();
        try {
            if (!started.await(10, TimeUnit.SECONDS)) {
                throw new IOException("rate feed did not start on port " + getPort());
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        if (startError != null) {
            throw new IOException("rate feed could not start on port " + getPort(), startError);
        }
        startTicking();
    }

    public void shutdown() {
        stopTicking();
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Replaces the rates (a NewSymbolModel JSON object); they are sent on the next tick or broadcastNow(). */
    public synchronized void setData(String json) {
        rates = gson.fromJson(json, JsonObject.class);
    }

    /** Reloads the rates from the data file and restarts the ticks. */
    public void resetData() {
        resetRates();
        startTicking();
    }

    /** Sends the current rates to every client at once, without moving them. */
    public void broadcastNow() {
        broadcast(currentJson());
    }

    private synchronized String currentJson() {
        return gson.toJson(rates);
    }

    public synchronized void startTicking() {
        if (timer != null) {
            return;
        }
        timer = new Timer("RateFeed-ticks", true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                moveRates();
                broadcastNow();
            }
        }, 1000, 1000);
    }

    public synchronized void stopTicking() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private synchronized void resetRates() {
        try {
            setData(new String(Files.readAllBytes(ratesFile.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + ratesFile.getAbsolutePath(), e);
        }
    }

    /** Moves each row's Bid and Ask by one small random step up or down; High and Low follow. */
    private synchronized void moveRates() {
        JsonElement list = rates.get("GeneralPremium");
        if (list == null || !list.isJsonArray()) {
            return;
        }
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject row = e.getAsJsonObject();
            Double bid = number(row, "Bid");
            if (bid == null) {
                continue;
            }
            int decimals = decimals(row.get("Bid").getAsString());
            double unit = Math.pow(10, -decimals);
            long maxUnits = Math.max(1, Math.round(bid * 0.0005 / unit));
            // The step is random, from one unit of the last decimal shown up to about 0.05% of the
            // bid, capped at 1000 units. The rates a client sees are therefore made up here,
            // unlike the dealer's feed, which pushes the dealer's own rates.
            double step = (1 + random.nextInt((int) Math.min(maxUnits, 1000))) * unit * (random.nextBoolean() ? 1 : -1);
            move(row, "Bid", step);
            move(row, "Ask", step);
            Double newBid = number(row, "Bid");
            Double high = number(row, "High");
            Double low = number(row, "Low");
            if (high != null && newBid > high) {
                row.addProperty("High", row.get("Bid").getAsString());
            }
            if (low != null && newBid < low) {
                row.addProperty("Low", row.get("Bid").getAsString());
            }
        }
    }

    private static void move(JsonObject row, String key, double step) {
        Double value = number(row, key);
        if (value == null) {
            return;
        }
        int decimals = decimals(row.get(key).getAsString());
        double moved = Math.max(0, value + step);
        String text = decimals == 0 ? Long.toString(Math.round(moved))
                : String.format(Locale.US, "%." + decimals + "f", moved);
        row.addProperty(key, text);
    }

    private static Double number(JsonObject row, String key) {
        JsonElement v = row.get(key);
        if (v == null || v.isJsonNull()) {
            return null;
        }
        try {
            return Double.valueOf(v.getAsString().replace(",", ""));
        } catch (NumberFormatException e) {
            return null; // e.g. "--"
        }
    }

    private static int decimals(String text) {
        int dot = text.indexOf('.');
        return dot < 0 ? 0 : text.length() - dot - 1;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.send(currentJson());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            startError = ex;
            started.countDown();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
