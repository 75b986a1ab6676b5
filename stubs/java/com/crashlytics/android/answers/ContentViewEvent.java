// Stand-in for an Answers content-view event (stubs/, see README): it holds what the app puts.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class ContentViewEvent {
    final Map<String, String> attributes = new LinkedHashMap<>();

    public ContentViewEvent putContentName(String name) {
        attributes.put("name", name);
        return this;
    }

    public ContentViewEvent putContentType(String type) {
        attributes.put("type", type);
        return this;
    }

    public ContentViewEvent putContentId(String id) {
        attributes.put("id", id);
        return this;
    }
}
