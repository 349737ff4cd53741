/*
 * Holds one process-wide XMPP connection, built with the Smack library, that logs in with the
 * decrypted push credentials and turns each incoming message stanza into a broadcast to
 * GDMMessageReceiver. init stores the context and builds the connection object; connect hands the
 * blocking connect and login to a worker thread running _connect; disconnect tears the connection
 * down on another thread. The shared state field is written by these methods and by the connection
 * listener callbacks, and it decides what each call does: _connect acts only from DISCONNECTED,
 * _disconnect only from CONNECTED, AUTHENTICATING or AUTHENTICATED, and connect rebuilds the
 * connection first when state is NONE. A closed connection or a failed reconnection sets
 * DISCONNECTED and then calls connect again.
 */
package net.sytador.common.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LogHelper;
import net.sytador.common.utils.database.DefaultDataManager;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

public class GDMClient {

    private static final String TAG = "GDMClient";
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully constructed object
     * to other threads.
     */
    private volatile static GDMClient mInstance;

    private LogHelper mLogHelper;
    private Context mContext;

    private AbstractXMPPConnection mXMPPConnection;
    /**
     * Read and written from the caller's thread, from the connect and disconnect worker threads,
     * and from Smack's listener callbacks. NONE means no usable connection object exists;
     * DISCONNECTED means one is built but not connected.
     */
    public State state = State.NONE;


    private GDMClient() {
    }

    /**
     * The outer null test avoids taking the lock after the first call, and the inner test under
     * the class lock stops two first callers from each creating an instance.
     */
    public static GDMClient getInstance() {
        if (mInstance == null) {
            synchronized (GDMClient.class) {
                if (mInstance == null) {
                    mInstance = new GDMClient();
                }
            }
        }

        return mInstance;
    }

    /**
     * Must run before connect, because configConnection and both log helpers read mContext and
     * mLogHelper.
     */
    public void init(Context context) {
        mContext = context;
        mLogHelper = LogHelper.getInstance(mContext, "SytadorPushLog");
        configConnection();
    }

    /**
     * Reads the cached PushConnectInfo without a null check, so a null result from
     * getPushConnectInfo ends in the catch block with state NONE. The same happens if
     * createContext throws.
     */
    private void configConnection() {
        GDMRegistrationHelper.PushConnectInfo pushConnectInfo = GDMRegistrationHelper.getPushConnectInfo(mContext);
        String userName = pushConnectInfo.getPushClientId();
        String passWord = pushConnectInfo.getPassword();
        String userAgent = AppUtils.getCustomUserAgent(mContext);
        // The XMPP resource is "GDM::" followed by the app's custom user agent; for example, a
        // user agent "X/1.0" gives "GDM::X/1.0".
        String resource = String.format("GDM::%s", userAgent);

        try {
            XMPPTCPConnectionConfiguration.Builder builder =
                    XMPPTCPConnectionConfiguration.builder();

            builder.setUsernameAndPassword(userName, passWord);
            // With SecurityMode.required, Smack fails the connection if the server does not start
            // TLS, so the PLAIN credentials chosen below are sent only over the encrypted channel.
            builder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
            // Host and XMPP domain both come from the same domain field of the decrypted info
            // string.
            builder.setHost(pushConnectInfo.getOpenfireDomain());
            builder.setXmppDomain(pushConnectInfo.getOpenfireDomain());
            builder.setPort(pushConnectInfo.getPort());
            builder.setResource(resource);
            // The Smack debugger is switched on only when the app's developer mode flag is set.
            builder.setDebuggerEnabled(DefaultDataManager.getInstance(mContext).isDeveloperMode());
            builder.setSendPresence(true);
            builder.setCustomSSLContext(createContext());
            builder.setCompressionEnabled(false);

            // PLAIN is enabled here and un-blacklisted below, while SCRAM-SHA-1 and DIGEST-MD5 are
            // blacklisted. Of these three mechanisms, that leaves only PLAIN for login. The
            // blacklist calls are static in Smack, so they apply to every connection in the
            // process.
            builder.addEnabledSaslMechanism("PLAIN");
            mXMPPConnection = new XMPPTCPConnection(builder.build());
            Roster roster = Roster.getInstanceFor(mXMPPConnection);
            // The roster is not fetched at login; only message stanzas are used by this class.
            roster.setRosterLoadedAtLogin(false);

            SASLAuthentication.unBlacklistSASLMechanism("PLAIN");
            SASLAuthentication.blacklistSASLMechanism("SCRAM-SHA-1");
            SASLAuthentication.blacklistSASLMechanism("DIGEST-MD5");

            ReconnectionManager reconnectionManager = ReconnectionManager.getInstanceFor(mXMPPConnection);
            // Smack retries after abnormal disconnects, and it reports progress through
            // reconnectingIn, reconnectionSuccessful and reconnectionFailed in
            // mConnectionListener, which keep state in step.
            reconnectionManager.enableAutomaticReconnection();


            // 사실상 이곳에서 메시지 받아서 broadcast 날림.
            mXMPPConnection.addAsyncStanzaListener(mStanzaListener, new StanzaTypeFilter(Message.class));
            // Registered before any connect, so the connected and authenticated callbacks of the
            // very first attempt already update state.
            mXMPPConnection.addConnectionListener(mConnectionListener); //커넥션 관련 리스너  붙임



            // DISCONNECTED is the only state from which _connect proceeds. The catch below resets
            // state to NONE, so the next connect rebuilds everything through configConnection.
            state = State.DISCONNECTED;
            logInfo("init() --> GDMClient connection init!");
        } catch (Exception | Error e) {
            state = State.NONE;
            e.printStackTrace();
            logError("init() --> GDMClient connection init error : " + e.getMessage());
        }
    }

    /**
     * Trust managers come from the device's CA keystore on API 14 and later, or from a BKS
     * keystore before that. No key managers are passed, so no client certificate is offered during
     * the TLS handshake.
     */
    private SSLContext createContext() throws KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
        KeyStore keyStore = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            keyStore = KeyStore.getInstance("AndroidCAStore");
        } else {
            keyStore = KeyStore.getInstance("BKS");
        }

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);

        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
        return sslContext;
    }

    /**
     * When state is NONE, the rebuild runs synchronously on the calling thread; then the blocking
     * network work moves to a new thread. Each call starts its own thread, but the synchronized
     * _connect serializes them, and its DISCONNECTED check turns later callers into no-ops.
     */
    public void connect() {
        if (state == State.NONE) {
            configConnection();
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                _connect();
            }
        }).start();
    }

    /**
     * Synchronized on the instance, the same monitor as _disconnect, so a connect attempt and a
     * teardown never run at the same time. State moves to CONNECTING and then AUTHENTICATING, and
     * the connected and authenticated callbacks overwrite it as Smack reports progress. Any
     * failure sets DISCONNECTED so that a later connect can retry.
     */
    private synchronized void _connect() {

        if (state == State.DISCONNECTED) {
            try {
                logInfo("_connect() --> Try GDM connect..");

                GDMRegistrationHelper.PushConnectInfo pushConnectInfo = GDMRegistrationHelper.getPushConnectInfo(mContext);
                String userName = pushConnectInfo.getPushClientId();
                String passWord = pushConnectInfo.getPassword();

                state = State.CONNECTING;
                // Skips the socket connect when it is already up, for example after an earlier
                // login failed on an open connection, so that only the login is repeated.
                if (!mXMPPConnection.isConnected()) {
                    mXMPPConnection.connect();
                }

                logInfo("_connect() --> Try GDM Auth..ID : " + userName);
                state = State.AUTHENTICATING;
                mXMPPConnection.login(userName, passWord);
            } catch (Exception ex) {
                ex.printStackTrace();
                logError("_connect() --> connect error : " + ex.getMessage());
                state = State.DISCONNECTED;
            }
        }
    }

    /**
     * Package-private; GDMService.onDestroy calls it, and the teardown runs on a new thread.
     */
    void disconnect() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                _disconnect();
            }
        }).start();
    }

    /**
     * Nothing happens from NONE, DISCONNECTED or CONNECTING. Afterwards mXMPPConnection is null
     * and state is NONE, so the next connect rebuilds the connection through configConnection.
     */
    private synchronized void _disconnect() {

        if (mXMPPConnection != null && (state == State.CONNECTED
                || state == State.AUTHENTICATING || state == State.AUTHENTICATED)) {
            logInfo("_disconnect()");
            mXMPPConnection.disconnect();
            mXMPPConnection = null;
            state = State.NONE;
        }
    }

    /**
     * Runs on Smack's asynchronous listener thread for each stanza that passes the Message filter.
     * The body is logged and forwarded even when it is null.
     */
    private StanzaListener mStanzaListener = new StanzaListener() {
        @Override
        public void processStanza(Stanza packet) throws SmackException.NotConnectedException, InterruptedException {
            if (packet != null) {
                // The cast is safe because the listener is registered with a StanzaTypeFilter for
                // Message.
                String message = ((Message)packet).getBody();

                if (mLogHelper != null && message != null) {
                    mLogHelper.writeLog(true, true, TAG, Log.INFO,
                            "MessageListener/processMessage() --> GDM Message : %s", message);
                }
                logInfo("StanzaListener/processStanza() --> (RECV)GDM Message : " + message);

                //받은 Message를 broadcast 날림.
                if (mContext != null) {
                    // An explicit intent aimed at GDMMessageReceiver; it carries the raw body
                    // under INTENT_MESSAGE_KEY with action ACTION_MESSAGE, which the receiver
                    // checks.
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setClass(mContext, GDMMessageReceiver.class);
                    broadcastIntent.setAction(GDMService.ACTION_MESSAGE);
                    broadcastIntent.putExtra(GDMService.INTENT_MESSAGE_KEY, message);

                    mContext.sendBroadcast(broadcastIntent);
                    logInfo("StanzaListener/processStanza() --> (BroadcastSend)GDM Message!");
                }
            }
        }
    };

    /**
     * connected and reconnectionSuccessful set CONNECTED, authenticated sets AUTHENTICATED, and
     * reconnectingIn sets CONNECTING. The three closing or failure callbacks set DISCONNECTED
     * before calling connect, because _connect only proceeds from that state.
     */
    ConnectionListener mConnectionListener = new ConnectionListener() {

        @Override
        public void connected(XMPPConnection connection) {
            logInfo("ConnectionListener > connected!!!!! / " + connection.getHost()
                    + " / " + connection.getPort());
            state = State.CONNECTED;
        }

        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {
            logInfo("ConnectionListener > authenticated!!!!! / " + connection.getUser()
                    + "/ resumed : " + resumed);
            state = State.AUTHENTICATED;
        }

        @Override
        public void connectionClosed() {
            logError("ConnectionListener > connectionClosed!!!!");
            state = State.DISCONNECTED;
            connect();
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            logError("ConnectionListener > connectionClosedOnError!!!! error : " + e.getMessage());
            state = State.DISCONNECTED;
            connect();
        }

        @Override
        public void reconnectionSuccessful() {
            logInfo("ConnectionListener > reconnectionSuccessful!!!! / "
                    + mXMPPConnection.isAuthenticated());
            state = State.CONNECTED;
        }

        @Override
        public void reconnectingIn(int seconds) {
            Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>reconnectingIn!!!!! / seconds : " + seconds);
            logInfo("ConnectionListener > reconnectingIn!!!! / seconds : " + seconds);
            state = State.CONNECTING;
        }

        @Override
        public void reconnectionFailed(Exception e) {
            logError("ConnectionListener > reconnectionFailed!!!! error : " + e.getMessage());
            state = State.DISCONNECTED;
            connect();
        }
    };

    /**
     * Info lines always reach logcat; they reach LogHelper only after init has set mLogHelper.
     */
    private void logInfo(String logString) {
        Log.i(TAG, logString);
        if (mLogHelper != null) {
            mLogHelper.writeLog(true, true, TAG, Log.INFO, logString);
        }
    }

    private void logError(String logString) {
        Log.e(TAG, logString);
        if (mLogHelper != null) {
            mLogHelper.writeLog(false, true, TAG, Log.ERROR, logString);
        }
    }

    /**
     * Code that uses these states compares them only for equality, so their declaration order
     * carries no logic.
     */
    public enum State {
        NONE,
        DISCONNECTED,
        CONNECTING,
        CONNECTED,
        AUTHENTICATING,
        AUTHENTICATED
    }
}
