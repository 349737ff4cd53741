/*
 * Test helper for the stand-in of the shopping service's open API (stubs:
 * standin.openapi.StandInServer): starts it once per test class loader and points the app's hosts
 * at it.
 */
package standin;

import android.content.Context;

import net.sytador.common.utils.database.DefaultDataManager;

import java.io.IOException;

import standin.openapi.StandInServer;

public final class OpenApiStandIn {

    private static StandInServer sServer;

    private OpenApiStandIn() {
    }

    /**
     * The running stand-in, started on a free port of 127.0.0.1 at the first call.
     */
    public static synchronized StandInServer server() throws IOException {
        if (sServer == null) {
            sServer = StandInServer.start();
        }
        return sServer;
    }

    /**
     * Starts the stand-in if needed and points {api} and {web} at it through the developer test
     * API and test URL settings, which AppResourceInfoData.getOpenApiUrl() and getWebSiteUrl()
     * return whenever they are not empty. Call it after the application is created and before
     * the launcher activity starts. Returns the server's base URL ({web}).
     */
    public static String pointAppAt(Context context) throws IOException {
        StandInServer server = server();
        DefaultDataManager dataManager = DefaultDataManager.getInstance(context);
        dataManager.setCurrentTestApi(server.apiUrl());
        dataManager.setCurrentTestUrl(server.webUrl());
        return server.baseUrl();
    }
}
