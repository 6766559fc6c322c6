package com.app.info;

final class RequestConfig {
    /** Path prefix of the service on the host. */
    static String endpoint = "/info";
    static int timeout = 15000;
}
