package com.mojang.logging;

import org.slf4j.Logger;
import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.helpers.LegacyAbstractLogger;
import org.slf4j.helpers.MessageFormatter;

import standin.client.Report;

/** Stand-in for Mojang's logging helper: a logger that prints through the stand-in client's report. */
public final class LogUtils {
    private LogUtils() {
    }

    public static Logger getLogger() {
        return new ReportLogger(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
                .getCallerClass().getName());
    }

    private static final class ReportLogger extends LegacyAbstractLogger {
        ReportLogger(String name) {
            this.name = name;
        }

        @Override
        protected String getFullyQualifiedCallerName() {
            return null;
        }

        @Override
        protected void handleNormalizedLoggingCall(Level level, Marker marker, String message, Object[] arguments,
                                                   Throwable throwable) {
            Report.line("log " + level + " " + MessageFormatter.basicArrayFormat(message, arguments)
                    + (throwable == null ? "" : ": " + throwable));
        }

        /**
         * Trace and debug are always off and info, warn and error always on, whatever logging
         * configuration is present.
         */
        @Override
        public boolean isTraceEnabled() {
            return false;
        }

        @Override
        public boolean isDebugEnabled() {
            return false;
        }

        @Override
        public boolean isInfoEnabled() {
            return true;
        }

        @Override
        public boolean isWarnEnabled() {
            return true;
        }

        @Override
        public boolean isErrorEnabled() {
            return true;
        }
    }
}
