// Stand-in for com.hendraanggrian socialview (not served by the registry): only the members the app calls.
package com.hendraanggrian.widget.socialview.commons;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/** Mention suggestions, each shown as its mention and label. */
public class MentionAdapter extends ArrayAdapter<Mention> {

    public MentionAdapter(Context context) {
        super(context, android.R.layout.simple_dropdown_item_1line);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        Mention mention = getItem(position);
        view.setText(mention + " (" + mention.getLabel() + ")");
        return view;
    }
}
