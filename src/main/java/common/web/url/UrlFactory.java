package common.web.url;

import java.net.URI;

/**
 * Turns a web address into a URL object; its toString() gives the address back for loading.
 */
public final class UrlFactory {

    private UrlFactory() {
    }

    public static URI create(String url) {
        return URI.create(url);
    }
}
