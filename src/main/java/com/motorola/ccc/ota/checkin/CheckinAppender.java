/*
 * Logback appender that turns each INFO, WARN or ERROR log event into a checkin event in the
 * MOT_OTA group, published through a content resolver. start() checks the configured encoders
 * before the appender goes live. append() then lays out a tag and a message for each event and
 * hands them to checkinLog. The public checkinLog lets other code publish an untagged line with
 * its own Context.
 */
package com.motorola.ccc.ota.checkin;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.PatternLayout;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AppenderBase;
import ch.qos.logback.core.Layout;

import android.content.Context;

import com.motorola.blur.util.CheckinEventWrapper;
import com.motorola.ccc.ota.env.OtaApplication;

public class CheckinAppender extends AppenderBase<ILoggingEvent> {
    public static final String OTA_EVENT_GROUP = "MOT_OTA";
    public static final String OTA_EVENT_LOG = "LOG";
    public static final String OTA_EVENT_VERSION = "1.0";

    /**
     * Longer tags are cut to exactly this length: a 30-character tag keeps its first 22 characters
     * plus a trailing asterisk.
     */
    private static final int MAX_TAG_LENGTH = 23;

    private PatternLayoutEncoder encoder = null;
    private PatternLayoutEncoder tagEncoder = null;

    @Override
    public void start() {
        // Returning here skips super.start(), so isStarted() stays false and append() drops every
        // event.
        if (encoder == null || encoder.getLayout() == null) {
            addError("No layout set for the appender named [" + name + "].");
            return;
        }

        // The tag encoder is optional. Without it the logger name is the tag; with it, it must
        // carry a layout.
        if (tagEncoder != null) {
            Layout<?> tagLayout = tagEncoder.getLayout();
            if (tagLayout == null) {
                addError("No tag layout set for the appender named [" + name + "].");
                return;
            }

            if (tagLayout instanceof PatternLayout) {
                PatternLayout patternLayout = (PatternLayout) tagLayout;
                // Clearing the post-compile processor keeps the pattern layout from adding
                // exception stack traces to the tag text.
                patternLayout.setPostCompileProcessor(null);
            }
        }
        super.start();
    }

    public PatternLayoutEncoder getEncoder() {
        return encoder;
    }

    public void setEncoder(PatternLayoutEncoder encoder) {
        this.encoder = encoder;
    }

    public PatternLayoutEncoder getTagEncoder() {
        return tagEncoder;
    }

    public void setTagEncoder(PatternLayoutEncoder tagEncoder) {
        this.tagEncoder = tagEncoder;
    }

    @Override
    public void append(ILoggingEvent event) {
        if (!isStarted()) {
            return;
        }

        String tag;
        if (tagEncoder != null) {
            tag = tagEncoder.getLayout().doLayout(event);
        } else {
            tag = event.getLoggerName();
        }

        if (tag.length() > MAX_TAG_LENGTH) {
            tag = tag.substring(0, MAX_TAG_LENGTH - 1) + "*";
        }

        String msg = encoder.getLayout().doLayout(event);

        // DEBUG and any level not listed, such as TRACE, publish nothing. The letters i, w and e
        // become the event's type value.
        switch (event.getLevel().levelInt) {
            case Level.DEBUG_INT:
                break;

            case Level.INFO_INT:
                checkinLog("i", tag, msg);
                break;

            case Level.WARN_INT:
                checkinLog("w", tag, msg);
                break;

            case Level.ERROR_INT:
                checkinLog("e", tag, msg);
                break;

            default:
                break;
        }
    }

    /**
     * One checkin event, with the line's tag, is published per log line, through the
     * application's global content resolver.
     */
    private static void checkinLog(String logLevel, String tag, String msg) {
        checkinLog(OtaApplication.getGlobalContext(), logLevel, tag, msg);
    }

    /**
     * Publishes a line without a tag value, using the caller's Context instead of the
     * application's global one.
     */
    public static void checkinLog(Context context, String logLevel, String msg) {
        checkinLog(context, logLevel, null, msg);
    }

    private static void checkinLog(Context context, String logLevel, String tag, String msg) {
        // Each call builds and publishes its own event from the fixed group, name and version
        // constants; the tag key is set only when a tag is given.
        CheckinEventWrapper event = new CheckinEventWrapper(OTA_EVENT_GROUP, OTA_EVENT_LOG,
                OTA_EVENT_VERSION);
        event.setValue("type", logLevel);
        if (tag != null) {
            event.setValue("tag", tag);
        }
        event.setValue("msg", msg);
        event.publish(context.getContentResolver());
    }
}
