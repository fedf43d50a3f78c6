/*
 * Locates resources by name: URLs through log4j's Loader lookup, and files as a File on the given
 * path.
 */
package com.selvolix.jmix.logging.impl;

import java.io.File;
import java.net.URL;

import org.apache.log4j.helpers.Loader;

/**
 * A Service to locate different types of resources
 * 
 */
class ResourceLocator implements IResourceLocator {

    @Override
    public URL findUrl(final String resourceName) {
        return Loader.getResource(resourceName);
    }

    @Override
    public File findFile(final String fileName) {
        // The File is only built from the name, and whether it exists is not checked here.
        return new File(fileName);
    }
}
