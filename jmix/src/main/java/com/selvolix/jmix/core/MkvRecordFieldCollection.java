package com.selvolix.jmix.core;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.ArrayList;

/**
 * A <code>MkvRecordFieldCollection</code> is the list of the fields of a
 * record, in the order they are added. An empty collection stands for all the
 * fields.
 *
 * @see IMkvRecordField
 */
@Keep
@KeepPublicClassMemberNames
public final class MkvRecordFieldCollection extends ArrayList<IMkvRecordField>
        implements IMkvRecordFieldCollection {
}
