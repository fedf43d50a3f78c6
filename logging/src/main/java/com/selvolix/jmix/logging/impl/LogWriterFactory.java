/*
 * Hands out a new MkvLogWriter, built with its default log factory, on each call.
 */
package com.selvolix.jmix.logging.impl;

public class LogWriterFactory implements ILogWriterFactory {
    @Override
    public ILogWriter create() {
        return new MkvLogWriter();
    }
}
