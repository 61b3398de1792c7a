package com.mimetix.finance.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The backend's state, kept in memory for as long as the Backend runs, and the content of
 * data.json. Each kind of record the app creates gets its own map here.
 */
class Store {
    /** By access token. */
    final Map<String, Device> devices = new HashMap<String, Device>();
    /** By phone number, which is also the user name. */
    final Map<String, User> users = new HashMap<String, User>();
    /** Content the operator publishes: ads. */
    final JsonObject content = new JsonParser().parse(new InputStreamReader(
            Store.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
}
