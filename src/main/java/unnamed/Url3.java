/*
 * Parses a URL string, optionally relative to another Url3, into scheme, host, directory path,
 * file name and query, and rebuilds it with buildUrl. All parsing happens once in the constructor.
 * addParam then grows either the query or encodedParams, depending on bodyMode. buildUrl joins
 * scheme, host, path, file and query, so parameters added in bodyMode never appear in the built
 * URL.
 */
package unnamed;

import multime.MultiME;

public final class Url3 extends StateBase {

    String scheme;

    private String host;

    /**
     * Directory part, always ending in '/' when it comes from a URL containing a slash; otherwise
     * it is inherited from the context.
     */
    private String path;

    String file;

    /**
     * Query text without the leading '?'.
     */
    private String query;

    String encodedParams;

    Object tag;

    boolean bodyMode;

    static {
        MultiME.classLoaded("o");
    }

    protected final void addParam(String name, String value) {
        // Each pair is URL-encoded and joined to earlier ones with '&', e.g. adding ("a","1") then
        // ("b","2") gives "a=1&b=2".
        if(bodyMode) {
            if(this.encodedParams.length() > 0) {
                this.encodedParams += "&";
            }

            this.encodedParams += AppUtils.urlEncode(name) + "=" + AppUtils.urlEncode(value);
        } else {
            if(this.query.length() > 0) {
                this.query += "&";
            }

            this.query += AppUtils.urlEncode(name) + "=" + AppUtils.urlEncode(value);
        }
    }

    // Resolves the given URL against the scheme, host and path of the context URL.
    Url3(String url, Url3 context) {
        this.scheme = "";
        this.host = "";
        this.path = "";
        this.file = "";
        this.query = "";
        this.encodedParams = "";
        this.tag = null;
        this.bodyMode = false;
        // Copying the context first lets a relative URL keep its scheme and host and build on its
        // directory.
        if (context != null) {
            this.scheme = context.scheme;
            this.host = context.host;
            this.path = context.path;
            this.file = context.file;
        }

        String work = url.trim();
        int schemeEnd;
        // An absolute URL resets scheme and host; the host runs to the next '/', and with none the
        // remaining path becomes "/".
        if ((schemeEnd = work.indexOf("://")) != -1) {
            this.scheme = work.substring(0, schemeEnd).toLowerCase();
            int hostEnd;
            if ((hostEnd = work.indexOf('/', schemeEnd + 3)) == -1) {
                this.host = work.substring(schemeEnd + 3);
                work = "/";
            } else {
                this.host = work.substring(schemeEnd + 3, hostEnd);
                work = work.substring(hostEnd);
            }
        }

        int q;
        // Everything from '#' on is dropped before the query is split off.
        if ((q = work.indexOf('#')) != -1) {
            work = work.substring(0, q);
        }

        int pathSplit;
        if ((pathSplit = work.indexOf('?')) != -1) {
            this.query = work.substring(pathSplit + 1);
            work = work.substring(0, pathSplit);
        } else {
            this.query = "";
        }

        int lastSlash;
        // With no slash the whole rest is the file name and the inherited path stays, so "b.html"
        // against path "/d/" stays in "/d/".
        if ((lastSlash = work.lastIndexOf('/')) == -1) {
            this.file = work;
        } else {
            this.file = work.substring(lastSlash + 1);
            // A relative path is appended to the inherited directory, e.g. "x/y.html" with path
            // "/d/" gives path "/d/x/" and file "y.html".
            if (work.charAt(0) != '/') {
                this.path = this.path + work.substring(0, lastSlash + 1);
            } else {
                this.path = work.substring(0, lastSlash + 1);
            }

            int dot;
            // Removes each "./" segment, so "/a/./b/" becomes "/a/b/".
            while((dot = this.path.indexOf("/./")) != -1) {
                this.path = this.path.substring(0, dot) + this.path.substring(dot + 2);
            }

            // Each "/../" drops the segment before it: for "/a/b/../c/" the prefix "/a/b" is cut
            // to "/a" and "/c/" appended, giving "/a/c/".
            while((dot = this.path.indexOf("/../")) != -1) {
                String before = this.path.substring(0, dot);
                int parent;
                if ((parent = before.lastIndexOf('/')) != -1) {
                    before = before.substring(0, parent);
                }

                this.path = before + this.path.substring(dot + 3);
            }

        }
    }

    protected final String buildUrl() {
        String fullUrl = this.scheme + "://" + this.host + this.path + this.file;
        if (this.query.length() > 0) {
            fullUrl = fullUrl + "?" + this.query;
        }

        return fullUrl;
    }

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("o");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
