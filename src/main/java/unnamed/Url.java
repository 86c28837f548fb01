/*
 * Splits an address into scheme, host, directory path, file and query, resolving relative
 * addresses against a base Url, and rebuilds the string with buildUrl. addParameter appends
 * encoded name=value pairs to the query, or to body when isPost is set.
 */
package unnamed;

public final class Url extends StateBase {

    private String host;
    private String path;
    String scheme;
    String file;
    private String query;
    String body;
    Object payload;
    boolean isPost;

    /**
     * Pairs are joined with & only after the first one, so adding a=1 and then b=2 gives
     * "a=1&b=2".
     */
    protected final void addParameter(String name, String value) {
        // if the url is POST, put it in body, otherwise in query string
        if (this.isPost) {
            if (this.body.length() > 0) {
                this.body += "&";
            }
            this.body += AppUtils.urlEncode(name) + "=" + AppUtils.urlEncode(value);
        } else {
            if (this.query.length() > 0) {
                this.query += "&";
            }
            this.query += AppUtils.urlEncode(name) + "=" + AppUtils.urlEncode(value);
        }
    }

    Url(String url, Url baseUrl) {
        this.scheme = "";
        this.host = "";
        this.path = "";
        this.file = "";
        this.query = "";
        this.body = "";
        this.payload = null;
        this.isPost = false;

        // The base supplies defaults for parts the new address lacks; its query is never carried
        // over.
        if (baseUrl != null) {
            scheme = baseUrl.scheme;
            host = baseUrl.host;
            path = baseUrl.path;
            file = baseUrl.file;
        }

        url = url.trim();

        int index;

        //get protocol
        index = url.indexOf("://");
        // The host runs from after :// to the next slash; when there is no slash, the rest is the
        // host and the path becomes "/".
        if (index != -1) {
            this.scheme = url.substring(0, index).toLowerCase();
            int start = url.indexOf('/', index + 3);
            if (start == -1) {
                this.host = url.substring(index + 3);
                url = "/";
            } else {
                this.host = url.substring(index + 3, start);
                url = url.substring(start);
            }
        }

        //drop fragment
        index = url.indexOf('#');
        if (index != -1) {
            url = url.substring(0, index);
        }

        //get query
        index = url.indexOf('?');
        if (index != -1) {
            this.query = url.substring(index + 1);
            url = url.substring(0, index);
        } else {
            this.query = "";
        }

        //get last slash position, in address is path
        index = url.lastIndexOf('/');
        // With no slash, the whole remainder is the file and the inherited path is kept.
        if (index == -1) {
            this.file = url;
        } else {
            this.file = url.substring(index + 1);

            // A relative path is appended to the base directory, so base "/a/b/" with "c/d.html"
            // gives path "/a/b/c/" and file "d.html"; a leading slash replaces the base path
            // instead.
            if (url.charAt(0) != '/') {
                this.path += url.substring(0, index + 1);
            } else {
                this.path = url.substring(0, index + 1);
            }

            // Each "/./" collapses to "/", so "/a/./b/" becomes "/a/b/".
            while ((index = this.path.indexOf("/./")) != -1) {
                this.path = this.path.substring(0, index) + this.path.substring(index + 2);
            }

            // Each "/../" removes the directory before it: for "/a/b/../c/", before becomes "/a" and
            // the path becomes "/a/c/".
            while ((index = this.path.indexOf("/../")) != -1) {
                String before = this.path.substring(0, index);
                int slash = before.lastIndexOf('/');
                if (slash != -1) {
                    before = before.substring(0, slash);
                }
                this.path = before + this.path.substring(index + 3);
            }
        }
    }

    /**
     * The query is added only when non-empty, and body is never part of the result.
     */
    protected final String buildUrl() {
        String url = this.scheme + "://" + this.host + this.path + this.file;
        if (this.query.length() > 0) {
            url = url + "?" + this.query;
        }
        return url;
    }
}
