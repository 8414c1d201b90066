// A small stand-in for xUtils 2's RequestParams, written for this project.
package com.lidroid.xutils.http;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {
    private final List<Map.Entry<String, String>> bodyParams = new ArrayList<Map.Entry<String, String>>();

    public RequestParams() {
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new AbstractMap.SimpleEntry<String, String>(name, value));
    }

    /** The body parameters in the order they were added; HttpUtils sends them as a form. */
    public List<Map.Entry<String, String>> getBodyParams() {
        return bodyParams;
    }
}
