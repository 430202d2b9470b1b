// Stand-in for com.qiyukf.unicorn.api.ConsultSource (Qiyu customer-service SDK, not served): the
// description of where a chat was opened from, as ui/fragment/MyFragment.kt builds it.
package com.qiyukf.unicorn.api;

public class ConsultSource {

    public final String uri;
    public final String title;
    public final String custom;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
