package com.selvolix.jmix.subscribe.function;

import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Map;

/**
 * Implementations change the caller's map in place, adding entries for the server arguments. An
 * unmodifiable map throws UnsupportedOperationException as soon as an entry is added.
 */
@Keep
@KeepPublicClassMemberNames
public interface IFunctionCallParametersParser {

    /**
     * This method operates on a map of parameters. Each of the values may be of a different object type.
     * The map serves as both an input and output parameters definition. I.e. the method uses the parameters
     * from the map as the function input parameters; this function also enriches the map with additional set of
     * parameters that present the arguments for the JMIX server.
     */
    void parse(final MkvSupply supply, final Map<String, Object> parameters) throws MkvException;
}
