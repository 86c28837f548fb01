/*
 * Splits an address, possibly relative to a previous Url2, into scheme, host, path, file name and
 * query. buildUrl reassembles these parts, and addParam adds encoded parameters to either the
 * query or postData depending on postMode.
 */
package unnamed;

import multime.MultiME;

public final class Url2 extends StateBase {
    /**
     * part of construction when using another Url2
     */
    String scheme = "";

    /**
     * part of construction when using another Url2
     */
    private String host = "";

    /**
     * part of construction when using another Url2
     */
    private String path = "";

    /**
     * part of construction when using another Url2
     */
    String fileName = "";

    /**
     * query string of the address
     */
    private String query = "";

    /**
     * Parameters collected while postMode is set
     */
    String postData = "";

    /**
     * Optional payload object
     */
    Object payload = null;

    /**
     * When set, parameters are added to postData instead of the query
     */
    boolean postMode = false;

    static {
        MultiME.classLoaded("db");
    }

    /**
     * Copies scheme, host, path and fileName from currentUri first, so a relative address only
     * replaces what it contains; the query is never inherited.
     */
    Url2(String address, Url2 currentUri){
        if(currentUri != null){
            scheme = currentUri.scheme;
            host = currentUri.host;
            path = currentUri.path;
            fileName = currentUri.fileName;
        }

        String rest = address.trim();

        // if a scheme is present, the host starts after ://
        int start = rest.indexOf("://");

        if(start != -1) {
            scheme = rest.substring(0, start).toLowerCase();
            int hostEnd = rest.indexOf('/', start + 3);

            // An address with no slash after the host gets path "/" and an empty file name.
            if(hostEnd == -1) {
                host = rest.substring(start + 3);
                rest = "/";
            } else {
                host = rest.substring(start + 3, hostEnd);
                rest = rest.substring(hostEnd);
            }
        }

        if ((start = rest.indexOf('#')) != -1) {
            rest = rest.substring(0,start);
        }

        if ((start = rest.indexOf('?')) != -1) {
            query = rest.substring(start + 1);
            rest = rest.substring(0,start);
        } else {
            query = "";
        }

        // With no slash the address is just a file name, and the inherited path stays.
        if((start = rest.lastIndexOf('/')) == -1){
            this.fileName = rest;
            return;
        }

        fileName = rest.substring(start + 1);

        // A relative path is appended to the inherited one; a path starting with / replaces it.
        if(rest.charAt(0) != '/'){
            path += rest.substring(0, start + 1);
        } else {
            path = rest.substring(0, start + 1);
        }

        // resolve ./ and ../ segments
        while ((start = path.indexOf("/./")) != -1)
            path = path.substring(0, start) + path.substring(start + 2);

        // Each /../ drops the segment before it: "/a/b/../c/" becomes "/a/c/".
        while ((start = path.indexOf("/../")) != -1) {
            String before = path.substring(0, start);
            int end = before.lastIndexOf('/');

            if (end != -1)
                before = before.substring(0, end);

            path = before + path.substring(start + 3);
        }

    }

    protected final String buildUrl(){
        String str = scheme + "://" + host + path + fileName;

        // The ? is added only when there is a query.
        if(query.length() > 0){
            str = str + "?" + query;
        }

        return str;
    }

    /**
     * Each pair is URL-encoded and joined with &: adding a=1 then b=2 gives a=1&b=2 in whichever
     * of query or postData postMode selects.
     */
    protected final void addParam(String name, String value) {
        if (postMode) {
            if (postData.length() > 0) {
                postData = postData + "&";
            }

            postData = postData + AppUtils.urlEncode(name) + "=" + AppUtils.urlEncode(value);
        } else {
            if (query.length() > 0) {
                query = query + "&";
            }

            query = query + AppUtils.urlEncode(name) + "=" + AppUtils.urlEncode(value);
        }
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("db");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
