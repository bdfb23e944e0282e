package com.welvador.eyeagile.utility;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/*
 * this class is extension of the HTML parser and is being used to provide support
 * for HTML un-ordered tags in the Android native TextView element(s).
 */

public class UlTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(final boolean opening, final String tag, Editable output,
                          final XMLReader xmlReader) {
        // Html.fromHtml passes tags it doesn't handle itself to this handler. A closing ul ends
        // the list with a line break.
        if (tag.equals("ul") && !opening) output.append("\n");
        // Each list item starts on a new line with a tab and a bullet character.
        if (tag.equals("li") && opening) output.append ("\n\t\u2022");
    }
}
