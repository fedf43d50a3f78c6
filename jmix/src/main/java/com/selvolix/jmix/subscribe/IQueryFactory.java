/*
 * Builds IQuery objects from query parameters. The four overloads differ only in whether an IMkv
 * registry, an argument field collection, both or neither are supplied.
 */
package com.selvolix.jmix.subscribe;

import com.selvolix.jmix.core.IMkvObjectParams;
import com.selvolix.jmix.core.IMkvRecordFieldCollection;
import com.selvolix.mkv_wrappers.IMkv;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public interface IQueryFactory {
	
	public IQuery create(IMkvObjectParams queryParams, IMkv iMkvRegistry);
	public IQuery create(IMkvObjectParams queryParams);
	public IQuery create(IMkvObjectParams queryParams, IMkv iMkvRegistry, IMkvRecordFieldCollection args);
	public IQuery create(IMkvObjectParams queryParams, IMkvRecordFieldCollection args);

}
