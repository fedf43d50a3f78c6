/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers;

/** Entry point to the middleware. */
public interface IMkv {

	boolean isValid();

	IMkvPublishManager getPublishManager();

	IMkvSubscribeManager getSubscribeManager();

	IMkvMQManager getMQManager();

	IMkvProperties getProperties();

	ILegacyMkvLogManager getLegacyLogManager();

	IMkvPlatform getPlatform();
}
