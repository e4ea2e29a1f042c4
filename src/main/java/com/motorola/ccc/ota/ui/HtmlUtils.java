package com.motorola.ccc.ota.ui;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

/**
 * The tags of the update notes Html leaves out: a struck-through part (strike, s, del) keeps its
 * line through it.
 */
public class HtmlUtils implements Html.TagHandler {

    private int start;

    /** html is the text Html.fromHtml renders with this handler; the tags come from Html. */
    public HtmlUtils(String html) {
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!"strike".equalsIgnoreCase(tag) && !"s".equalsIgnoreCase(tag) && !"del".equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            start = output.length();
        } else if (start < output.length()) {
            output.setSpan(new StrikethroughSpan(), start, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
