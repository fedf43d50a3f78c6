package com.selvolix.jmix.logging.impl;

import java.io.File;
import java.net.URL;

import org.apache.log4j.helpers.Loader;

/**
 * A Service to locate different types of resources
 * 
 */
class ResourceLocator implements b {

    @Override
    public URL a(final String resourceName) {
        return Loader.getResource(resourceName);
    }

    @Override
    public File b(final String fileName) {
        return new File(fileName);
    }
}
