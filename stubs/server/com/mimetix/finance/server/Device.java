package com.mimetix.finance.server;

/** A registered app install, known by its access token. */
public class Device {
    final String token;
    /** The user logged in on this device, or null. */
    User user;

    Device(String token) {
        this.token = token;
    }

    /** The logged-in user; without one the app is told to log in (2113). */
    public User user() {
        if (user == null) {
            throw new Backend.Failure(2113, "请先登录");
        }
        return user;
    }
}
