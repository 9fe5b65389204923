package com.synovik.xrjapp.lib;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TFEncoder {
    /**
     * Encodes a value for a URL's query, as UTF-8.
     */
    public static String urlEncode(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, "UTF-8");
    }
}
