// Stand-in for the unidentified OkHttp builder hook g.j.a.a.a (not served): it leaves the builder as it is.
package g.j.a.a;

import okhttp3.OkHttpClient;

public final class a {

    private a() {
    }

    /**
     * Lets the hook add its parts to the HTTP client being built; this stand-in adds none.
     */
    public static OkHttpClient.Builder b(OkHttpClient.Builder builder) {
        return builder;
    }
}
