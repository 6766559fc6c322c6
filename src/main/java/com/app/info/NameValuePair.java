/*
 * Pair of a name string and a value string, with getters only; StatisTask builds one for each
 * request body field.
 */
package com.app.info;

class NameValuePair {
    private String name;
    private String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
