/*
 * Acts as a second HTTP client of the test server. The constructor logs in and keeps the session
 * cookie, and every later request sends that cookie back. create and upload record a delete path
 * for each row they make, so deleteAll can remove those rows after a test. All requests go through
 * text, which opens the connection, writes an optional body and returns the response as a string;
 * call then parses that string as JSON.
 */
package com.torrito;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The records only the library tests use, made through the stub server's own calls as a second client (as the web
 * front end would) and deleted again after each test, so the shared seed data and other tests stay as they are.
 */
public final class ServerRecords {
    private static final String BASE = "https://www.app-server.example/app/";
    private final String cookie;
    /**
     * Holds delete paths relative to rest/, such as
     * DeviceConfiguration/deleteDeviceConfiguration/42, in the order the rows were made.
     */
    private final List<String> made = new ArrayList<>();

    public ServerRecords(String customer, String user, String password) throws Exception {
        HttpURLConnection c = open("rest/unauthorize/mobileAuthentication/?customer=" + customer + "&userid=" + user
                + "&password=" + password, "GET");
        read(c);
        // Keeps only the name=value part before the first semicolon and drops attributes such as
        // the path, so the value can be sent back unchanged as the Cookie header.
        cookie = c.getHeaderField("Set-Cookie").split(";")[0];
    }

    public JsonObject create(String entity, JsonObject row) throws Exception {
        JsonObject out = call("POST", "rest/" + entity + "/create" + entity, "application/json",
                row.toString().getBytes(StandardCharsets.UTF_8)).getAsJsonObject();
        // The path is recorded only after the server returns the new id, so a create that throws
        // leaves nothing to delete.
        made.add(entity + "/delete" + entity + "/" + out.get("id").getAsLong());
        return out;
    }

    /** Uploads a file as an attachment and returns its download path (below the app's base URL). */
    public String upload(String name, String text) throws Exception {
        // Each multipart part starts with two dashes plus the boundary named in the Content-Type
        // header below, and the closing line adds two more dashes after it.
        String b = "--abc123";
        String body = b + "\r\nContent-Disposition: form-data; name=\"filedata\"; filename=\"" + name + "\"\r\n\r\n" + text
                + "\r\n" + b + "--\r\n";
        // The response is a JSON array of attachments; because one file is sent, only its first
        // element is read.
        JsonObject a = call("POST", "rest/FileResource/addMultipleattachmentForEntity/0/ServerRecords",
                "multipart/form-data; boundary=abc123", body.getBytes(StandardCharsets.UTF_8)).getAsJsonArray().get(0)
                .getAsJsonObject();
        made.add("Attachment/deleteAttachment/" + a.get("id").getAsLong());
        return "rest/FileResource/getAttachment/" + a.get("id").getAsLong() + "/" + name;
    }

    public JsonArray search(String entity, String filter) throws Exception {
        // The filter goes in the _s query parameter, URL-encoded so that characters such as '='
        // and ';' in expressions like id==42 reach the server intact.
        return new JsonParser().parse(get("rest/" + entity + "/search" + entity + "?_s=" + URLEncoder.encode(filter, "UTF-8")))
                .getAsJsonArray();
    }

    public String get(String path) throws Exception {
        return text("GET", path, null, null);
    }

    /** A call with a JSON body (empty for the action calls: accept, like, connect ...), as the app makes it. */
    public String post(String path, String json) throws Exception {
        return text("POST", path, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    public void deleteAll() throws Exception {
        for (String path : made) {
            // Deletes are sent as POSTs with an empty body; an exception ends the loop, leaving
            // the list uncleared and the remaining paths untried.
            call("POST", "rest/" + path, "application/json", new byte[0]);
        }
        made.clear();
    }

    private JsonElement call(String method, String path, String type, byte[] body) throws Exception {
        return new JsonParser().parse(text(method, path, type, body));
    }

    private String text(String method, String path, String type, byte[] body) throws Exception {
        HttpURLConnection c = open(path, method);
        c.setRequestProperty("Cookie", cookie);
        // A null body means a request with no Content-Type and no output stream, which is how get
        // calls it.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body);
            }
        }
        return read(c);
    }

    private static HttpURLConnection open(String path, String method) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        c.setRequestMethod(method);
        return c;
    }

    private static String read(HttpURLConnection c) throws Exception {
        // getResponseCode sends the request; for status 400 and above the body is read from the
        // error stream, so a server error comes back as text instead of throwing here.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
