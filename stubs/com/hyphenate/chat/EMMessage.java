// Stand-in for the Hyphenate IM message (the IM service is not served here): who sent it and to whom.
package com.hyphenate.chat;

public class EMMessage {

    private final String from;
    private final String to;

    public EMMessage(String from, String to) {
        this.from = from;
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }
}
