/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers.impl;

import com.selvolix.mkv_wrappers.ILegacyMkvLogManager;
import com.selvolix.mkv_wrappers.IMkv;
import com.selvolix.mkv_wrappers.IMkvComponent;
import com.selvolix.mkv_wrappers.IMkvMQManager;
import com.selvolix.mkv_wrappers.IMkvPlatform;
import com.selvolix.mkv_wrappers.IMkvProperties;
import com.selvolix.mkv_wrappers.IMkvPublishManager;
import com.selvolix.mkv_wrappers.IMkvSubscribeManager;

/** The middleware of this process: every instance sees the same objects. */
public class MkvImpl implements IMkv {

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public IMkvPublishManager getPublishManager() {
		return Registry.INSTANCE;
	}

	@Override
	public IMkvSubscribeManager getSubscribeManager() {
		return Registry.INSTANCE;
	}

	@Override
	public IMkvMQManager getMQManager() {
		return Queues.INSTANCE;
	}

	@Override
	public IMkvProperties getProperties() {
		return Properties.INSTANCE;
	}

	@Override
	public ILegacyMkvLogManager getLegacyLogManager() {
		return LogFiles.INSTANCE;
	}

	@Override
	public IMkvPlatform getPlatform() {
		return name -> new IMkvComponent() {
		};
	}
}
