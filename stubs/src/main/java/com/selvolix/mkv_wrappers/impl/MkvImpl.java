/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers.impl;

import com.selvolix.mkv_wrappers.ILegacyMkvLogManager;
import com.selvolix.mkv_wrappers.IMkv;
import com.selvolix.mkv_wrappers.IMkvProperties;

/** The middleware of this process: every instance sees the same objects. */
public class MkvImpl implements IMkv {

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public IMkvProperties getProperties() {
		return Properties.INSTANCE;
	}

	@Override
	public ILegacyMkvLogManager getLegacyLogManager() {
		return LogFiles.INSTANCE;
	}
}
