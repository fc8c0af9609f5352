// Stand-in for com.zx.permission.MessageBuilder of an unknown SDK (not served): builds a log message. Only what
// AllowPermissionTask uses.
package com.zx.permission;

public class MessageBuilder {
    private final String text;

    private MessageBuilder(String text) {
        this.text = text;
    }

    public static MessageBuilder start(String text) {
        return new MessageBuilder(text);
    }

    @Override
    public String toString() {
        return text;
    }
}
