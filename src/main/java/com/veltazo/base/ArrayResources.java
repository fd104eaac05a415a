package com.veltazo.base;

import java.util.Arrays;
import java.util.List;

import com.veltazo.R;

/** String arrays of the app; the message type labels, where the index is the type code. */
public class ArrayResources {

    public static String[] getOptionValues() {
        return BaseApplication.getAppResources().getStringArray(R.array.message_type_options);
    }

    public static final List<String> optionList = Arrays.asList(getOptionValues());
}
