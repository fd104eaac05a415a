package com.veltazo.storage;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.veltazo.base.Preference;
import com.veltazo.base.RecordingStore;
import com.veltazo.network.ApiRequestManager;
import com.veltazo.storage.event.CloudSynced;
import com.veltazo.storage.model.CloudFile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.viewer.helper.AppLog;
import events.EventBus;
import events.ListChangedEvent;

/**
 * The cloud copy of one RecordingStore, kept on the app's HTTP backend (cloud recording storage,
 * files by name, bearer token of the signed-in account). Requests go through ApiRequestManager,
 * which also points them at the configured server (ServerConfig). Relative to baseUrl:
 * GET lists {"files":[{"name","size"}]}; POST/PUT NAME stores the body and answers
 * {"name","size"}; GET NAME downloads; DELETE NAME deletes. A file's cloud id is its name.
 */
public class CloudProvider {

    /** The one place the cloud storage address is read from (the lead points it at loopback). */
    public static String baseUrl = System.getProperty("viewer.cloud.url", "https://api.service.example/storage/");

    private final RecordingStore store;
    private final Config config = new Config();
    /** Remote files by name. */
    private final Map<String, CloudFile> remoteFiles = new ConcurrentHashMap<>();

    public CloudProvider(RecordingStore store) {
        this.store = store;
    }

    public static class Config {
        private String defaultFolderId;

        public String getDefaultFolderId() {
            return defaultFolderId;
        }
    }

    public Config getConfig() {
        return config;
    }

    public CloudFile getCloudFile(String name) {
        return name == null ? null : remoteFiles.get(name);
    }

    private int type() {
        return store.getStorageType();
    }

    private String tag() {
        return "CLOUD_" + type();
    }

    public void refreshAll() {
        syncFolder(config.defaultFolderId, false);
    }

    /** Reads the remote listing; local files found remotely become state 3, the rest stay. */
    public void syncFolder(String folderId, boolean deep) {
        send(new BytesRequest(Request.Method.GET, baseUrl, null, new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                try {
                    JSONObject json = new JSONObject(new String(response, StandardCharsets.UTF_8));
                    config.defaultFolderId = json.optString("folderId", config.defaultFolderId);
                    JSONArray files = json.optJSONArray("files");
                    remoteFiles.clear();
                    for (int i = 0; files != null && i < files.length(); i++) {
                        CloudFile file = CloudFile.fromJson(files.getJSONObject(i));
                        remoteFiles.put(file.getName(), file);
                        if (store.getRecording(file.getName()) != null) {
                            int state = SyncStateStore.getState(file.getName(), type());
                            if (state == 0 || state == -1) SyncStateStore.setState(file.getName(), 3, type());
                        }
                    }
                } catch (Exception e) {
                    AppLog.logWarning("cloud listing unreadable: " + e);
                }
                store.setRefreshing(false);
                EventBus.post(new CloudSynced(type()));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                store.setRefreshing(false);
                EventBus.post(new CloudSynced(type()));
            }
        }));
    }

    public void updateRemoteState(String name, int priority) {
        uploadWithCallback(name, priority, null, null);
    }

    /** Uploads a local file; the listener gets the new CloudFile. */
    public void uploadWithCallback(final String name, int priority, final Response.Listener listener, final Response.ErrorListener errorListener) {
        byte[] body = readFile(name);
        if (body == null) {
            SyncStateStore.setState(name, 0, type());
            if (errorListener != null) errorListener.onErrorResponse(new VolleyError("no local file " + name));
            return;
        }
        send(new BytesRequest(Request.Method.POST, baseUrl + Uri.encode(name), body, fileListener(name, listener), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SyncStateStore.setState(name, 0, type());
                EventBus.post(new ListChangedEvent(type()));
                if (errorListener != null) errorListener.onErrorResponse(error);
            }
        }));
    }

    /** Replaces the content of a remote file with the local file of that name. */
    public void update(String cloudId, final String name, Response.Listener listener, Response.ErrorListener errorListener) {
        byte[] body = readFile(name);
        if (body == null) {
            if (errorListener != null) errorListener.onErrorResponse(new VolleyError("no local file " + name));
            return;
        }
        send(new BytesRequest(Request.Method.PUT, baseUrl + Uri.encode(cloudId), body,
                fileListener(name, listener), errorListener));
    }

    /** Stores the local file newName in the cloud, then deletes the remote copy cloudId. */
    public void rename(final String cloudId, final String oldName, final String newName, final Response.Listener listener, Response.ErrorListener errorListener) {
        byte[] body = readFile(newName);
        if (body == null) {
            if (errorListener != null) errorListener.onErrorResponse(new VolleyError("no local file " + newName));
            return;
        }
        send(new BytesRequest(Request.Method.PUT, baseUrl + Uri.encode(newName), body,
                fileListener(newName, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        remoteFiles.remove(oldName);
                        if (cloudId != null && !cloudId.equals(newName)) {
                            send(new BytesRequest(Request.Method.DELETE, baseUrl + Uri.encode(cloudId), null, null, null));
                        }
                        if (listener != null) listener.onResponse(response);
                    }
                }), errorListener));
    }

    public void deleteRemote(String name) {
        CloudFile file = remoteFiles.remove(name);
        if (file == null || file.getId() == null) return;
        send(new BytesRequest(Request.Method.DELETE, baseUrl + Uri.encode(file.getId()), null, null, null));
    }

    /** Fetches a remote-only file into the recording directory (state 4 while it runs). */
    public void download(final String name) {
        CloudFile file = remoteFiles.get(name);
        if (file == null || file.getId() == null) return;
        if (!name.equals(new File(name).getName()) || name.equals(".") || name.equals("..")) return;
        SyncStateStore.setState(name, 4, type());
        EventBus.post(new ListChangedEvent(type()));
        send(new BytesRequest(Request.Method.GET, baseUrl + Uri.encode(file.getId()), null,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {
                        try (FileOutputStream out = new FileOutputStream(new File(store.getRecordingDir(), name))) {
                            out.write(response);
                            SyncStateStore.setState(name, 3, type());
                        } catch (IOException e) {
                            SyncStateStore.setState(name, 1, type());
                        }
                        EventBus.post(new ListChangedEvent(type()));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SyncStateStore.setState(name, 1, type());
                        EventBus.post(new ListChangedEvent(type()));
                    }
                }));
    }

    public void clearAll() {
        remoteFiles.clear();
        EventBus.post(new CloudSynced(type()));
    }

    private Response.Listener<byte[]> fileListener(final String name, final Response.Listener listener) {
        return new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                CloudFile file = null;
                try {
                    file = CloudFile.fromJson(new JSONObject(new String(response, StandardCharsets.UTF_8)));
                    remoteFiles.put(name, file);
                } catch (Exception e) {
                    AppLog.logWarning("cloud answer unreadable: " + e);
                }
                SyncStateStore.setState(name, 3, type());
                EventBus.post(new ListChangedEvent(type()));
                if (listener != null) listener.onResponse(file);
            }
        };
    }

    private byte[] readFile(String name) {
        File file = new File(store.getRecordingDir(), name);
        if (store.getRecording(name) != null) file = new File(store.getRecording(name).getFilename());
        if (!file.exists()) return null;
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) break;
                off += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    private void send(Request request) {
        ApiRequestManager.sendAuthenticated(request, tag());
    }

    /** A request with a raw body whose answer is handed on as bytes. */
    static class BytesRequest extends Request<byte[]> {
        private final byte[] body;
        private final Response.Listener<byte[]> listener;

        BytesRequest(int method, String url, byte[] body, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            this.body = body;
            this.listener = listener;
        }

        @Override
        public Map<String, String> getHeaders() {
            Map<String, String> headers = new HashMap<>();
            String token = Preference.getAuthToken();
            if (token != null && !token.isEmpty()) {
                headers.put("Authorization", "Bearer " + token);
            }
            return headers;
        }

        @Override
        public String getBodyContentType() {
            return "application/octet-stream";
        }

        @Override
        public byte[] getBody() {
            return body;
        }

        @Override
        protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
            if (response == null || response.data == null) return Response.error(new ParseError());
            return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(byte[] response) {
            if (listener != null) listener.onResponse(response);
        }
    }
}
