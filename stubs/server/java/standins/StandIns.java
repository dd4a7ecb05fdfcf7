// Starts the stand-in servers (SOAP rate service on :443 + image host on :80 and :443, live-rate websocket feed on :1060) once per JVM.
package standins;

import java.io.IOException;

public final class StandIns {

    private static StandIns running;

    private final RateService service;
    private final RateFeed feed;
    private boolean stopped;

    private StandIns(RateService service, RateFeed feed) {
        this.service = service;
        this.feed = feed;
    }

    /** Starts both servers the first time; later calls return the same instance. */
    public static synchronized StandIns start() {
        if (running != null) {
            return running;
        }
        RateService service = new RateService();
        RateFeed feed = new RateFeed();
        try {
            service.start();
            feed.startAndWait();
        } catch (IOException e) {
            service.stop();
            feed.shutdown();
            throw new IllegalStateException("stand-in servers could not start", e);
        }
        final StandIns standIns = new StandIns(service, feed);
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                standIns.stop();
            }
        }, "StandIns-stop"));
        running = standIns;
        return standIns;
    }

    public RateService service() {
        return service;
    }

    public RateFeed feed() {
        return feed;
    }

    /** Stops both servers; a later start() starts fresh ones. */
    public void stop() {
        synchronized (StandIns.class) {
            if (stopped) {
                return;
            }
            stopped = true;
            if (running == this) {
                running = null;
            }
        }
        feed.shutdown();
        service.stop();
    }
}
