// Stand-in for the sign-in SDK's login server list (the real SDK is not available).
package com.salesforce.androidsdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login servers and the selected one, kept in SharedPreferences. Until something is stored
 * the list is the configured servers and the first of them is selected.
 */
public class LoginServerManager {

    private static final String PREFS = "login_servers";
    private static final String KEY_SERVERS = "servers";
    private static final String KEY_SELECTED = "selected";

    private final Context context;
    private final List<LoginServer> configuredServers;

    /**
     * @param configuredServers what the app was built with
     */
    public LoginServerManager(Context context, List<LoginServer> configuredServers) {
        this.context = context;
        this.configuredServers = new ArrayList<>(configuredServers);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public List<LoginServer> getLoginServers() {
        String stored = prefs().getString(KEY_SERVERS, null);
        if (stored == null) {
            return new ArrayList<>(configuredServers);
        }
        List<LoginServer> servers = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                servers.add(LoginServer.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            return new ArrayList<>(configuredServers);
        }
        return servers;
    }

    /**
     * Without a stored selection, the first server of the list; null only for an app built with
     * no servers (a Playground build) before one is chosen.
     */
    public LoginServer getSelectedLoginServer() {
        String stored = prefs().getString(KEY_SELECTED, null);
        if (stored != null) {
            try {
                return LoginServer.fromJson(new JSONObject(stored));
            } catch (JSONException e) {
                // falls through to the first server
            }
        }
        List<LoginServer> servers = getLoginServers();
        return servers.isEmpty() ? null : servers.get(0);
    }

    public void setSelectedLoginServer(LoginServer server) {
        prefs().edit().putString(KEY_SELECTED, server.toJson().toString()).commit();
    }

    /**
     * Adds the server to the list and selects it.
     */
    public void addCustomLoginServer(String name, String url) {
        LoginServer server = new LoginServer(name, url, true);
        List<LoginServer> servers = getLoginServers();
        servers.add(server);
        JSONArray array = new JSONArray();
        for (LoginServer s : servers) {
            array.put(s.toJson());
        }
        prefs().edit().putString(KEY_SERVERS, array.toString()).commit();
        setSelectedLoginServer(server);
    }

    /**
     * Back to the configured servers, the first of them selected.
     */
    public void reset() {
        prefs().edit().clear().commit();
    }

    public static class LoginServer {
        public final String name;
        public final String url;
        public final boolean isCustom;

        public LoginServer(String name, String url, boolean isCustom) {
            this.name = name;
            this.url = url;
            this.isCustom = isCustom;
        }

        JSONObject toJson() {
            try {
                return new JSONObject().put("name", name).put("url", url).put("isCustom", isCustom);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        static LoginServer fromJson(JSONObject json) throws JSONException {
            return new LoginServer(json.getString("name"), json.getString("url"), json.optBoolean("isCustom"));
        }
    }
}
