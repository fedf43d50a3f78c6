/*
 * Builds a one-line message from the category, a ": " separator, the optional key, the braced
 * level unless disabled, and each token as its name followed by its braced value. The result is
 * trimmed at the end. One StringBuilder is reused across calls, so a single instance should not be
 * used from several threads at once.
 */
package com.selvolix.jmix.logging.impl;

import com.selvolix.jmix.logging.LoggerEnvironment;

public class LogFormatter implements ILogFormatter {
  private final static String SEPARATOR = ": ";
  private final StringBuilder buffer = new StringBuilder();
  private String lastCategory;
  private final boolean disableLevelTrace;

  /*
   * The log level prefix can be disabled; the package-private constructor
   * takes the flag directly.
   */

  public LogFormatter() {
    this(LoggerEnvironment.isDisableLogLevelTrace());
  }

  LogFormatter(final boolean disableLevelTrace_) {
    disableLevelTrace = disableLevelTrace_;
  }

  private StringBuilder appendBraced(Object object) {
    buffer.append('{');
    if (object instanceof CharSequence) {
      buffer.append((CharSequence) object);
    } else {
      buffer.append(object);// it should work, not as efficient as above
    }
    // Every piece ends with a space; the trailing one is removed by the trim in
    // getFormattedMessage.
    return buffer.append('}').append(' ');
  }

  public final String getFormattedMessage(String category, ILogParameters logParams) {

    // This comparison is by reference: passing the same String instance as last time keeps the
    // prefix and cuts the buffer back to it, e.g. "net" keeps "net: " (5 chars), while an equal
    // but distinct string rebuilds the prefix.
    if (lastCategory != category) {
      buffer.setLength(0);
      lastCategory = category;
      buffer.append(category).append(SEPARATOR);
    } else {
      // Same category: keep the prefix already in the buffer.
      buffer.setLength(lastCategory.length() + SEPARATOR.length());
    }

    if (logParams.getKey() != null)
      buffer.append(logParams.getKey()).append(' ');

    if (!disableLevelTrace) {
      // A custom priority takes precedence over the log level, e.g. giving "{...}" from its
      // toString instead of "{INFO}".
      if (logParams.getCustomLogLevel() != null) {
        appendBraced(logParams.getCustomLogLevel().toString());
      } else
        appendBraced(logParams.getLogLevel().getLog4JLevel().toString());
    }

    for (int i = 0; i < logParams.tokenSize(); i++) {
      buffer.append(logParams.getTokenName(i)).append(' ');
      appendBraced(logParams.getTokenValue(i));
    }

    // Example: category "net", key "k", level LOW and no tokens yields "net: k {INFO}".
    return buffer.toString().trim();

  }

}
