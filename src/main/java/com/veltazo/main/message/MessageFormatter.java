package com.veltazo.main.message;

import com.veltazo.base.ArrayResources;

/**
 * The line a message row shows: the label of the message's type (the same labels as the type
 * filter); a type without a label shows the message text instead.
 */
public final class MessageFormatter {
    private MessageFormatter() {
    }

    public static String formatMessage(int type, String text) {
        String[] labels = ArrayResources.getOptionValues();
        if (type >= 0 && type < labels.length) {
            return labels[type];
        }
        return text == null ? "" : text;
    }
}
