// Stand-in for com.hendraanggrian socialview (not served by the registry): only the members the app calls.
package com.hendraanggrian.widget.socialview.commons;

import android.content.Context;
import android.widget.ArrayAdapter;

/** Hashtag suggestions (the text written after "#"). */
public class HashtagAdapter extends ArrayAdapter<String> {

    public HashtagAdapter(Context context) {
        super(context, android.R.layout.simple_dropdown_item_1line);
    }
}
