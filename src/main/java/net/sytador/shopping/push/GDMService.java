/*
 * Keeps a long-lived XMPP connection to the push server and rebroadcasts incoming chat message
 * bodies as ACTION_MESSAGE intents. onCreate cancels a restart alarm, registers a connectivity
 * receiver and starts a daemon worker thread that calls loop every ten minutes. loop connects when
 * GDMConnectInfoHelper.isValid accepts the details from GDMRegistrationHelper, and otherwise sends
 * an available presence on the existing connection. The receiver refreshes the static
 * isNetworkAvailable flag and reconnects when the network returns, while onDestroy re-arms the
 * restart alarm, stops the worker and disconnects on another thread.
 */
package net.sytador.shopping.push;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import net.sytador.shopping.util.Utils;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

public class GDMService extends Service {
    private static final String TAG = "PushService";
    /**
     * Overwritten in createThread with "GDM::" plus Utils.getGDMResID, then passed as the XMPP
     * resource at login.
     */
    private static String resourceId = "GDMClient";

    /**
     * Read and replaced by the worker thread, the reconnect thread and the disconnect thread.
     * connect and disconnect lock the service, but the checks in loop and sendPresenceAvailable do
     * not.
     */
    private XMPPConnection connection = null;
    private Thread thread = null;

    /**
     * 1000 * 60 * 10 = 600000 ms, ten minutes between loop passes, so a dropped connection noticed
     * only by loop may wait up to this long.
     */
    private static final int sleepTime = 1000 * 60 * 10; // thread sleep time

    /**
     * Static, so it is shared by every instance; it is set in onCreate and refreshed on each
     * connectivity broadcast.
     */
    private static boolean isNetworkAvailable = false;

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GDMServiceRestarter.unregisterRestartAlram(this);
        Log.d(TAG, "onCreate");
        registerNetworkReciver();

        isNetworkAvailable = isNetworkAvailbe();

        // The receiver and the initial network flag are set before the worker starts, so its first
        // pass sees the current network state.
        createThread();
    }

    private void registerNetworkReciver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkBroadcastReceiver, filter);
    }

    private void unregisterNetworkReciver() {
        unregisterReceiver(networkBroadcastReceiver);
    }

    @Override
    public void onDestroy() {
        super.onCreate();
        // Re-arms the restart alarm that onCreate cancels, so the service can be brought back
        // after it is destroyed.
        GDMServiceRestarter.registerRestartAlram(this);
        Log.d(TAG, "onDestroy");
        unregisterNetworkReciver();
        destroyThread();
        // disconnect does network I/O, which Android does not allow on the main thread where
        // onDestroy runs.
        new Thread(new Runnable() {
            public void run() {
                try {
                    disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static final String ACTION_MESSAGE = "net.sytador.shopping.push.MESSAGE";
    public static final String ACTION_RESTART_SERVICE = "net.sytador.shopping.push.restart";
    public static final String INTENT_MESSAGE_KEY = "Message";

    private boolean isNetworkAvailbe() {
        boolean retVal = false;
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            retVal = true;
        }
        return retVal;
    }

    /**
     * At most one worker thread exists per instance; a second call only refreshes resourceId.
     */
    private void createThread() {
        resourceId = String.format("GDM::%s", Utils.getGDMResID(this));
        Log.i(TAG, "Try create thread.");

        if (thread == null) {
            thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        // SystemClock.sleep ignores interrupts and then restores the flag, so
                        // after destroyThread the worker finishes its current ten-minute sleep
                        // before this check ends the loop. Any exception that escapes loop ends
                        // the worker for good.
                        while (!thread.isInterrupted()) {
                            loop();
                            SystemClock.sleep(sleepTime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        Log.d(TAG, "Thread is dead!!");
                    }
                }
            });

            thread.setDaemon(true);
            thread.start();
            Log.d(TAG, "Created thread.");
        }
    }


    /**
     * Does nothing without network or with invalid details; it connects when there is no live
     * connection, and otherwise sends a presence as a keepalive.
     */
    private void loop() {
        if (isNetworkAvailable) {
            GDMRegistrationHelper.PushConnectInfo pushConnectInfo = GDMRegistrationHelper.getPushConnectInfo(this);
            if (GDMConnectInfoHelper.isValid(pushConnectInfo)) {
                if (connection == null || !connection.isConnected()) {
                    try {
                        connect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (connection.isConnected()) {
                        Log.i(TAG, "[" + thread.getName() + "][" + connection.getUser() + "] PushServer connected...");
                        sendPresenceAvailable();
                    }
                }
            }
        }
    }

    private void destroyThread() {
        Log.d(TAG, "Try destory thread.");

        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            Log.d(TAG, "Destroyed thread.");
        }
    }

    /**
     * Only a live connection is closed; the field is kept, so loop later sees it as not connected.
     */
    public synchronized void disconnect() throws XMPPException {
        if (connection != null && connection.isConnected()) {
            connection.disconnect();
        }
    }


    /**
     * Requires TLS against the system BKS truststore and turns SASL off before connecting. If
     * connect throws, the field keeps the unconnected object and the next loop pass retries. If no
     * details are cached, getPushConnectInfo returns null and the next line throws; every caller's
     * catch absorbs this. A failed login disconnects and rethrows; a successful one announces
     * presence and attaches messageListener to every chat that is created.
     */
    public synchronized void connect() throws XMPPException {
        Log.d(TAG, "Try XMPP connect.");

        GDMRegistrationHelper.PushConnectInfo pushConnectInfo = GDMRegistrationHelper.getPushConnectInfo(this);
        ConnectionConfiguration connConfig = new ConnectionConfiguration(pushConnectInfo.getOpenfireDomain(), pushConnectInfo.getPort());
        connConfig.setTruststoreType("BKS");
        connConfig.setTruststorePath("/system/etc/security/cacerts.bks");
        connConfig.setSASLAuthenticationEnabled(false);
        connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.required);

        connection = new XMPPConnection(connConfig);

        connection.connect();

        String id = pushConnectInfo.getPushClientId();
        String password = pushConnectInfo.getPassword();

        if (connection != null) {
            try {
                connection.login(id, password, resourceId);
            } catch (XMPPException e) {
                connection.disconnect();
                throw e;
            }

            sendPresenceAvailable();

            String userId = connection.getUser();

            Log.d(TAG, "PushService Connected : " + userId);

            ChatManager chatManager = connection.getChatManager();
            chatManager.addChatListener(new ChatManagerListener() {
                @Override
                public void chatCreated(Chat chat, boolean bLocal) {
                    Log.d(TAG, "Notification Server Chat Created : " + chat.toString());
                    chat.addMessageListener(messageListener);
                }
            });
        } else {
            Log.d(TAG, "PushService connection : " + id);
        }
    }

    /**
     * Assumes connection is non-null; it is called only after a connected check or a successful
     * login.
     */
    public void sendPresenceAvailable() {
        Presence presence = new Presence(Presence.Type.available);
        connection.sendPacket(presence);
    }

    /**
     * Keeps the last message body; the handler below uses its own local copy instead.
     */
    String pushMessage = "";
    /**
     * Created with the no-argument constructor while the service is built, so it runs on the main
     * looper and each broadcast is sent from the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            String pushMessage = (String) msg.obj;
            Log.d(TAG, "Received message : " + pushMessage);

            Intent broadcast = new Intent();
            broadcast.setAction(ACTION_MESSAGE);
            broadcast.putExtra(INTENT_MESSAGE_KEY, pushMessage);
            sendBroadcast(broadcast);
        }
    };

    /**
     * Runs on the XMPP library's thread and only hands the body to handler; a message without a
     * body is forwarded as null.
     */
    private MessageListener messageListener = new MessageListener() {
        public void processMessage(Chat chat, Message message) {
            String msgText = message.getBody();
            Log.i(TAG, "GDM Message - " + msgText);
            pushMessage = msgText;
            handler.obtainMessage(0, msgText).sendToTarget();
        }
    };

    /**
     * Gson mapping for a push payload with "app_code" and "data" keys.
     */
    public static class GDMMessage {
        @SerializedName("app_code")
        String appCode;
        @SerializedName("data")
        String msg;
    }

    /**
     * Refreshes isNetworkAvailable on every connectivity change; a loss is only logged, and the
     * connection is left to fail.
     */
    private BroadcastReceiver networkBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                Log.i(TAG, "NetworkBroadcastReceiver...");
                isNetworkAvailable = isNetworkAvailbe();
                if (isNetworkAvailable) {
                    // Reconnects only if a connection was made before; with none, the next loop
                    // pass connects instead.
                    if (connection != null) {
                        // 복구후 reconnect
                        new Thread(new Runnable() {
                            public void run() {
                                // Holding the service lock makes disconnect, clearing the field
                                // and connect one uninterrupted step against other synchronized
                                // connect and disconnect calls.
                                synchronized (GDMService.this) {
                                    try {
                                        disconnect();
                                        connection = null;
                                        connect();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }).start();
                    }
                } else {
                    Log.i(TAG, "Network Unavailable...");
                }
            }
        }
    };
}
