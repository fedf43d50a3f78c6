/*
 * Event given to record observers, pairing the affected record with an MkvSupply.
 */
package com.selvolix.jmix.subscribe;

import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv_wrappers.IMkvRecord;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public interface IRecordEvent {

	IMkvRecord getRecord();
	MkvSupply getSupply();
	
}
