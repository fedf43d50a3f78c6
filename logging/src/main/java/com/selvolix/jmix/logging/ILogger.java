package com.selvolix.jmix.logging;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * 
 * 
 * Interface for my logging metrics.Logging methods. Do not call
 * methods in any order, but honor the following grammar:<br>
 * 
 * [ (<b>key</b> <i>Identifier</i>)|<br>
 * (<b>token</b> <i>name</i> <i>value</i>) ...  
 * ]*
 * [<b>action</b> <i>actionidentifier</i>] 
 * [ 
 * <b>low</b>|
 * <b>medium</b>|
 * <b>high</b> 
 * ]<br>
 * <b>end</b><br>
 * <p>
 * does nothing if the current logging id level low or medium while the message is issued for high log level<br>
 * does nothing if the current logging id level low while the message is issued for medium log level<br>
 *</p>
 * 
 * For example:
 * <pre>
 * {@code
 * 
 * private final ILogger l = StaticLogFactory.makeLogger("package.of.MainClass") 
 * //...
 * l.action("processing interval").token("from" , from).token("to",to).token("size",interval).end();
 * .action("processing interval").token("from" , from).token("to",to).key("missing data").low().end();
 * }
 * </pre>
 */

@Keep
@KeepPublicClassMemberNames
public interface ILogger {

	/**
	 * <p>Specify a token  value pair to include in the log message. Buil in methods to the five primitive types</p>
	 * @param token token name
	 * @param value value to log
	 * @return this logger
	 * @see #high()
	 * @see #low()
	 * @see #medium()
	 * 
	 */
	public ILogger token(String token, CharSequence value);
	
	/**
	 * @see #token(String, CharSequence)
	 */
	public ILogger token(String token, boolean value);
	
	/**
	 * @see #token(String, CharSequence)
	 */
	public ILogger token(String token, char value);
	
	/**
	 * @see #token(String, CharSequence)
	 */
	public ILogger token(String token, int value);

	/**
	 * @see #token(String, CharSequence)
	 */
	public ILogger token(String token, long value);
	
	/**
	 * @see #token(String, CharSequence)
	 */
	public ILogger token(String token, float value);
	
	/**
	 * @see #token(String, CharSequence)
	 */
	public ILogger token(String token, double value);
	
	/**
	 * additional method to handle formatting problems using  default formatter.
	 */
	public ILogger token(String token, Object value);
	
	/**
	 * Convenience method to specify the given message key.
	 * @param messagekey the message key
	 * @return this logger
	 * @see #action(CharSequence)
	 */
	public ILogger key(String messagekey);
	
	/**
	 * Convenience method to specify the name of the action performed.
	 * @param description of the action performed, for free form use.
	 * 
	 * @return this logger
	 */
	public ILogger action(CharSequence description);

	/**
	 * specify that the log message is referred to low log level.Suggested for frequent events notification, for hotfixing / debugging
	 * Is the low log level of {@link TracePriority#WARN} by default.
	 * @return this logger
	 */
	public ILogger low();
	
	/**
	 * specify that the log message is referred to low log level.Suggested for frequent events notification, for hotfixing / debugging.
	 * Set to given low log level, where low level is a {@link TracePriority.FATAL} / {@link TracePriority.ERROR} /{@link TracePriority.WARN} /{@link TracePriority.INFO}
	 * while {@link TracePriority.INFO} is Medium LogLevel.
	 * @return this logger
	 */
	public ILogger low(TracePriority custom);
	/**
	 * specify that the log message is referred to medium log level.Suggested for operational notification of normal behavior. Is the low log level of {@link TracePriority#INFO} 
	 * @return this logger
	 */
	public ILogger medium();
	/**
	 * specify that the log message is referred to high log level.Suggested for alerting notification of exceptional situation. 
	 * Is the low log level of {@link TracePriority#FATAL} 
	 * @return this logger
	 */
	public ILogger high();
	/**
	 * 
	 * @return true if the current log level is low or lower, false otherwise 
	 */
	public boolean isLowLevelEnabled();
	/**
	 * 
	 * @return true if the current log level is medium or lower, false otherwise 
	 */
	public boolean isMediumLevelEnabled();
	/**
	 * 
	 * @return true if the current log level is high or lower, false otherwise 
	 */
	public boolean isHighLevelEnabled();
	/**
	 * Specify the details of the exceptional event occurred, as throwable is passed
	 * @param t throwable
	 * @return this logger
	 */
	public ILogger throwable(Throwable t);
	
	/**
	 * 
	 * issue the composed log message.
	 * Performs no action if the correct log level tu issue the given message is not active.
	 */
	public void end();
}
