package com.selvolix.jmix.core;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Collection;

/**
 * The <code>IMkvRecordFieldCollection</code> interface is a wrapper abstraction
 * of an MKV Record full fields list.
 *
 * @see IMkvRecordField
 */
@Keep
@KeepPublicClassMemberNames
public interface IMkvRecordFieldCollection
        extends Collection<IMkvRecordField> {
}
