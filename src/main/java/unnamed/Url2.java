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

    Url2(String address, Url2 currentUri){
        if(currentUri != null){
            scheme = currentUri.scheme;
            host = currentUri.host;
            path = currentUri.path;
            fileName = currentUri.fileName;
        }

        String w = address.trim();

        // if a scheme is present, the host starts after ://
        int start = w.indexOf("://");

        if(start != -1) {
            scheme = w.substring(0, start).toLowerCase();
            int path = w.indexOf('/', start + 3);

            if(path == -1) {
                host = w.substring(start + 3);
                w = "/";
            } else {
                host = w.substring(start + 3, path);
                w = w.substring(path);
            }
        }

        if ((start = w.indexOf('#')) != -1) {
            w.substring(start + 1);
            w = w.substring(0,start);
        }

        if ((start = w.indexOf('?')) != -1) {
            query = w.substring(start + 1);
            w = w.substring(0,start);
        } else {
            query = "";
        }

        if((start = w.lastIndexOf('/')) == -1){
            this.fileName = w;
            return;
        }

        fileName = w.substring(start + 1);

        if(w.charAt(0) != '/'){
            path += w.substring(0, start + 1);
        } else {
            path = w.substring(0, start + 1);
        }

        // resolve ./ and ../ segments
        while ((start = path.indexOf("/./")) != -1)
            path = path.substring(0, start) + path.substring(start + 2);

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

        if(query.length() > 0){
            str = str + "?" + query;
        }

        return str;
    }

    protected final void addParam(String n, String v) {
        if (postMode) {
            if (postData.length() > 0) {
                postData = postData + "&";
            }

            postData = postData + AppUtils.urlEncode(n) + "=" + AppUtils.urlEncode(v);
        } else {
            if (query.length() > 0) {
                query = query + "&";
            }

            query = query + AppUtils.urlEncode(n) + "=" + AppUtils.urlEncode(v);
        }
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("db");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
