/*
 * Exposes an IMkvType through the IJmixType interface, forwarding field lookup, naming, validity
 * and publish calls straight to the wrapped type. The constructor checks the name: a null or empty
 * name fails, and a name without an underscore is logged as an error but still accepted. Only
 * getNameSuffix adds logic of its own, and getPublisherSource is not supported.
 */
package com.selvolix.jmix.platform.publish.messagequeue.impl;

import com.selvolix.jmix.core.IJmixType;
import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.logging.TracePriority;
import com.selvolix.mkv.MkvType;
import com.selvolix.mkv.enums.MkvFieldType;
import com.selvolix.mkv.enums.MkvObjectType;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv.exceptions.MkvObjectNotAvailableException;
import com.selvolix.mkv_wrappers.IMkvType;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

class MkvJmixType implements IJmixType {

	private final IMkvType mkvType;

	public MkvJmixType(IMkvType type, ILogger logger) {
		// Validate.notEmpty throws IllegalArgumentException for a null or empty name.
		Validate.notEmpty(type.getName(), "Type name cannot be null or empty");
		// The logger is used only for this check and is not kept.
		if (type.getName().indexOf('_') == -1) {
			logger.low(TracePriority.ERROR).key(this.getClass().getSimpleName())
			.action("Type name not in correct format, must have source as prefix with Underscore separator")
			.token("TypeName", type.getName()).end();
		}
		this.mkvType = type;
	}

	@Override
	public int size() {
		// The wrapped type resolves field indexes and names; no range checking is done here.
		return mkvType.size();
	}

	@Override
	public String getFieldName(int i) {
		return mkvType.getFieldName(i);
	}

	@Override
	public MkvFieldType getFieldType(int i) {
		return mkvType.getFieldType(i);
	}

	@Override
	public MkvFieldType getFieldType(String field) {
		return mkvType.getFieldType(field);
	}

	@Override
	public int getFieldIndex(String field) {
		return mkvType.getFieldIndex(field);
	}

	@Override
	public int[] getFieldIndexes(String[] fields) {
		return mkvType.getFieldIndexes(fields);
	}

	@Override
	public String[] getFieldNames(int[] fields) {
		return mkvType.getFieldNames(fields);
	}

	@Override
	public MkvType asMkvType() {
		return mkvType.asMkvType();
	}

	@Override
	public String getName() {
		return mkvType.getName();
	}

	@Override
	public String getFrom() {
		return mkvType.getFrom();
	}

	@Override
	public String getOrig() {
		return mkvType.getOrig();
	}

	@Override
	public MkvObjectType getMkvObjectType() {
		return mkvType.getMkvObjectType();
	}

	@Override
	public boolean isValid() {
		return mkvType.isValid();
	}

	@Override
	public boolean isLocal() {
		return mkvType.isLocal();
	}

	@Override
	public void publish() throws MkvException {
		mkvType.publish();
	}

	@Override
	public void unpublish() throws MkvObjectNotAvailableException {
		mkvType.unpublish();
	}

	@Override
	public int getPublishTimeStamp() {
		return mkvType.getPublishTimeStamp();
	}

	@Override
	public String getPublisherSource() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getNameSuffix() {
		// Returns the text after the first underscore: "SRC_Px" gives "Px", "A_B_C" gives "B_C",
		// and a name with no underscore gives an empty string.
		return StringUtils.substringAfter(mkvType.getName(), "_");
	}

}
