// Stand-in for the Facebook SDK's share link content (short name f, builder f.a_2: a(Uri) link, f(String) quote, a() builds).
package com.facebook.share.model;

import android.net.Uri;

public final class f {

    private final Uri link;
    private final String quote;

    private f(Uri link, String quote) {
        this.link = link;
        this.quote = quote;
    }

    public Uri getLink() {
        return link;
    }

    public String getQuote() {
        return quote;
    }

    public static class a_2 {

        private Uri link;
        private String quote;

        public a_2 a(Uri link) {
            this.link = link;
            return this;
        }

        public a_2 f(String quote) {
            this.quote = quote;
            return this;
        }

        public f a() {
            return new f(link, quote);
        }
    }
}
