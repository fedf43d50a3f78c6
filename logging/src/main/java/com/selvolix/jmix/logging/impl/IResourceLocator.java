/*
 * Looks up a resource by name as a URL or as a File.
 */
package com.selvolix.jmix.logging.impl;

import java.io.File;
import java.net.URL;

interface IResourceLocator {
  URL findUrl(String name_);

  File findFile(String fileName_);
}
