/*
 * Splits a function call's reply text into a numeric code and a message with a regular expression,
 * and logs the outcome. Text that doesn't match still yields a result, marked invalid, that
 * carries the whole text.
 */
package com.selvolix.jmix.subscribe.function.impl;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.logging.TracePriority;
import com.selvolix.jmix.platform.util.JmixLogFactory;
import com.selvolix.jmix.subscribe.function.IFunctionCallResultParser;
import com.selvolix.jmix.subscribe.function.IParsingResult;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.Validate;

@Keep
@KeepPublicClassMemberNames
public class DefaultFunctionCallResultParser implements IFunctionCallResultParser {

    /**
     * DEFAULT_RETURN_PATTERN is built from this once, at class initialization, so assigning it
     * later doesn't change that pattern.
     */
    public static String DEFAULT_CODE_MESSAGE_DELIMITER = ":";

    /**
     * Group 1 is optional minus signs plus digits, and group 2 is everything after the first
     * colon, newlines included because of DOTALL; "3:a:b" gives code 3 and message "a:b".
     */
    public static final Pattern DEFAULT_RETURN_PATTERN = Pattern.compile("(-*\\d+)" + DEFAULT_CODE_MESSAGE_DELIMITER + "(.*)", Pattern.DOTALL);

    private final Pattern pattern;

    private static final String LOG_KEY             = "ReplyParser";

    private final ILogger logger;

    public DefaultFunctionCallResultParser(Pattern pattern, ILogger logger) {
        super();
        this.pattern = pattern;
        this.logger = logger;
    }

    public DefaultFunctionCallResultParser(ILogger logger) {
        this(DEFAULT_RETURN_PATTERN, logger);
    }

    public DefaultFunctionCallResultParser() {
        this(DEFAULT_RETURN_PATTERN, new JmixLogFactory().createLogger());
    }

    /* (non-Javadoc)
     * @see com.selvolix.jmix.subscribe.function.IFunctionCallResultParser#onParse(java.lang.Object)
     */
    @Override
    public IParsingResult onParse(Object response) {
        // A null or non-text response fails the instanceof test, so Validate throws
        // IllegalArgumentException.
        Validate.isTrue(response instanceof CharSequence, "The first supply field of result must be of type STR");

        // Fallback for a reply that doesn't match: code Integer.MIN_VALUE, the full text as
        // message, and not valid.
        ParsingResult resultImpl = new ParsingResult(Integer.MIN_VALUE, response.toString(), false);

        Matcher matcher = pattern.matcher((CharSequence) response);

        // matches() needs the whole text to fit the pattern, not just a prefix.
        if (matcher.matches()) {
            resultImpl = new ParsingResult(Integer.parseInt(matcher.group(1)), matcher.group(2), true);

            logger.low(TracePriority.INFO)
                  .key(LOG_KEY)
                  .action("Result Parsing Success")
                  .end();
        } else {
            logger.low(TracePriority.WARN)
                  .key(LOG_KEY)
                  .action("Result Parsing failed")
                  .token("Result", response)
                  .end();
        }

        return resultImpl;
    }

}
