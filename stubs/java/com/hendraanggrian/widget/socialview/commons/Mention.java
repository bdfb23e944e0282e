// Stand-in for com.hendraanggrian socialview (not served by the registry): only the members the app calls.
package com.hendraanggrian.widget.socialview.commons;

/** A mention suggestion: the text written after "@" and a label shown beside it. */
public class Mention {

    private final String mention;
    private final String label;

    public Mention(String mention, String label) {
        this.mention = mention;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /** The text that filtering matches and that a chosen suggestion inserts. */
    @Override
    public String toString() {
        return mention;
    }
}
