package com.mimetix.finance.server;

/** A registered user. */
public class User {
    final String phone;
    String password;

    User(String phone, String password) {
        this.phone = phone;
        this.password = password;
    }
}
