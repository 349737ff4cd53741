package net.sytador.common.utils.tracepath.LDNetDiagnoService;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Network diagnosis of one domain, as far as the platform allows without native code: the active
 * network, the DNS answer, TCP connects to ports 80 and 443, a ping, and a route trace made of
 * pings with a rising TTL (the hop that drops the packet answers "From &lt;address&gt;"). Each
 * step is reported through the listener as it ends; where the device has no ping command those
 * steps say so and the rest still runs.
 */
public class LDNetDiagnoService {
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final int CONNECT_TRIES = 3;
    private static final int PING_COUNT = 4;
    private static final int MAX_HOPS = 30;
    /**
     * Seconds one hop's ping waits for an answer.
     */
    private static final int HOP_WAIT_SECONDS = 1;
    private static final Pattern FROM_PATTERN = Pattern.compile("[Ff]rom ([^\\s:]+)");

    private final Context mContext;
    private final String mDomain;
    private final LDNetDiagnoListener mListener;
    private final StringBuilder mLog = new StringBuilder();
    private boolean mUseJNICTrace;

    public LDNetDiagnoService(Context context, String domain, LDNetDiagnoListener listener) {
        mContext = context;
        mDomain = domain;
        mListener = listener;
    }

    /**
     * The native trace this flag chose in the original library is not part of the app, so the
     * ping trace runs either way; the flag is only written to the log.
     */
    public void setIfUseJNICTrace(boolean useJNICTrace) {
        mUseJNICTrace = useJNICTrace;
    }

    /**
     * Runs the diagnosis on a new worker thread.
     */
    public void execute() {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                runDiagnosis();
            }
        }, "LDNetDiagnoService");
        worker.start();
    }

    private void runDiagnosis() {
        record("Domain: " + mDomain);
        record("Network: " + getNetworkType());
        if (mUseJNICTrace) {
            record("Native trace is not available; using ping trace.");
        }

        InetAddress[] addresses = resolve();
        if (addresses != null && addresses.length > 0) {
            checkConnect(addresses[0]);
            ping();
            trace(addresses[0].getHostAddress());
        }

        if (mListener != null) {
            mListener.OnNetDiagnoFinished(mLog.toString());
        }
    }

    private String getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            if (info == null || !info.isConnected()) {
                return "not connected";
            }
            return info.getTypeName();
        } catch (SecurityException e) {
            return "unknown (" + e.getMessage() + ")";
        }
    }

    private InetAddress[] resolve() {
        long start = System.currentTimeMillis();
        try {
            InetAddress[] addresses = InetAddress.getAllByName(mDomain);
            StringBuilder line = new StringBuilder("DNS (" + (System.currentTimeMillis() - start) + "ms):");
            for (InetAddress address : addresses) {
                line.append(' ').append(address.getHostAddress());
            }
            record(line.toString());
            return addresses;
        } catch (UnknownHostException e) {
            record("DNS failed (" + (System.currentTimeMillis() - start) + "ms): " + e.getMessage());
            return null;
        }
    }

    private void checkConnect(InetAddress address) {
        for (int port : new int[]{80, 443}) {
            StringBuilder line = new StringBuilder("TCP " + address.getHostAddress() + ":" + port + ":");
            for (int i = 0; i < CONNECT_TRIES; i++) {
                long start = System.currentTimeMillis();
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT_MS);
                    line.append(' ').append(System.currentTimeMillis() - start).append("ms");
                } catch (IOException e) {
                    line.append(" failed");
                } finally {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            record(line.toString());
        }
    }

    private void ping() {
        String output = runCommand(HOP_WAIT_SECONDS * 2 * PING_COUNT + 5,
                "ping", "-c", String.valueOf(PING_COUNT), "-W", "2", mDomain);
        record(output == null ? "Ping: not available on this device" : "Ping:\n" + output.trim());
    }

    private void trace(String destination) {
        record("Trace route to " + destination + ":");
        for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
            String output = runCommand(HOP_WAIT_SECONDS + 3,
                    "ping", "-c", "1", "-t", String.valueOf(ttl), "-W", String.valueOf(HOP_WAIT_SECONDS), destination);
            if (output == null) {
                record("Trace: not available on this device");
                return;
            }
            Matcher matcher = FROM_PATTERN.matcher(output);
            if (matcher.find()) {
                String hop = matcher.group(1);
                record(ttl + "  " + hop);
                if (hop.equals(destination)) {
                    return;
                }
            } else if (output.contains("bytes from")) {
                record(ttl + "  " + destination);
                return;
            } else {
                record(ttl + "  *");
            }
        }
    }

    /**
     * The command's output, or null when it cannot be run here. A command still running after
     * timeoutSeconds is stopped and its output so far returned.
     */
    private String runCommand(int timeoutSeconds, String... command) {
        Process process = null;
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            final Process running = process;
            final StringBuilder output = new StringBuilder();
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        BufferedReader in = new BufferedReader(new InputStreamReader(running.getInputStream()));
                        String line;
                        while ((line = in.readLine()) != null) {
                            synchronized (output) {
                                output.append(line).append('\n');
                            }
                        }
                    } catch (IOException e) {
                        // The process was stopped; what was read stays.
                    }
                }
            });
            reader.start();
            if (!process.waitFor(timeoutSeconds, TimeUnit.SECONDS)) {
                process.destroy();
            }
            reader.join(1000);
            synchronized (output) {
                return output.toString();
            }
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    private void record(String line) {
        mLog.append(line).append('\n');
        if (mListener != null) {
            mListener.OnNetDiagnoUpdated(line);
        }
    }
}
