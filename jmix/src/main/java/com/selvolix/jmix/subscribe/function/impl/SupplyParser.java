/*
 * Decodes a reply supply in two parts. Field 0 goes to a result parser for a return code and
 * message, and the remaining fields go to a parameter parser that fills a name-to-value map.
 * parse() must run first; until it does, every named getter returns null, the return code is 0 and
 * the message is null. The named getters read that map, the index getters read the raw supply, and
 * the iterator walks the map's entries.
 */
package com.selvolix.jmix.subscribe.function.impl;

import com.selvolix.jmix.subscribe.function.IFunctionCallParametersParser;
import com.selvolix.jmix.subscribe.function.IFunctionCallResultParser;
import com.selvolix.jmix.subscribe.function.IParsingResult;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv.exceptions.MkvRuntimeException;
import com.selvolix.mkv_wrappers.util.Pair;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Keep
@KeepPublicClassMemberNames
public class SupplyParser implements ISupplyParser {

    private final MkvSupply               supply;

    /**
     * Filled by the parameter parser during parse(); with the default VarArgParametersParser,
     * values are single supply objects or lists for array parameters.
     */
    private final Map<String, Object>     values;

    private int                           returnCode;

    private String                        returnMessage;

    /**
     * Stays false when the result parser rejects field 0, and the code and message then keep their
     * defaults of 0 and null.
     */
    private boolean                       validResult = false;

    private final IFunctionCallResultParser     resultParser;

    private final IFunctionCallParametersParser paramParser;

    public SupplyParser(MkvSupply mkvSupply) {
        this(mkvSupply, new DefaultFunctionCallResultParser());
    }

    public SupplyParser(MkvSupply mkvSupply, IFunctionCallResultParser resultParser) {
        this(mkvSupply, resultParser, new VarArgParametersParser());
    }

    public SupplyParser(MkvSupply mkvSupply, IFunctionCallParametersParser paramParser) {
        this(mkvSupply, new DefaultFunctionCallResultParser(), paramParser);
    }

    public SupplyParser(MkvSupply mkvSupply, IFunctionCallResultParser resultParser, IFunctionCallParametersParser paramParser) {
        this.supply = mkvSupply;
        this.resultParser = resultParser;
        this.paramParser = paramParser;
        this.values = new HashMap<String, Object>(mkvSupply.lastIndex() + 1);
    }

    /* (non-Javadoc)
     * @see com.selvolix.jmix.subscribe.function.impl.ISupplyParser#getResultValueAsDouble(java.lang.String)
     */
    @Override
    public Double getResultValueAsDouble(String name) {
        Object value = values.get(name);
        if (value == null)
            return null;

        // Parses the text form, so a stored "2.5" gives 2.5 and a non-numeric value throws
        // NumberFormatException.
        return Double.valueOf(value.toString());
    }

    /* (non-Javadoc)
     * @see com.selvolix.jmix.subscribe.function.impl.ISupplyParser#getResultValueAsInteger(java.lang.String)
     */
    @Override
    public Integer getResultValueAsInteger(String name) {
        Object value = values.get(name);
        if (value == null)
            return null;

        // Integer.valueOf on the text form: "3" gives 3, while "2.5" or a list value throws
        // NumberFormatException.
        return Integer.valueOf(value.toString());
    }

    /* (non-Javadoc)
     * @see com.selvolix.jmix.subscribe.function.impl.ISupplyParser#getResultValueAsString(java.lang.String)
     */
    @Override
    public String getResultValueAsString(String name) {
        Object value = values.get(name);
        if (value == null)
            return null;

        // Any stored type comes back as its toString() text.
        return String.valueOf(value);
    }

    /* (non-Javadoc)
     * @see com.selvolix.jmix.subscribe.function.impl.ISupplyParser#getResultValueAsIntegerList(java.lang.String)
     */
    @Override
    public List<Integer> getResultValueAsIntegerList(String name) {
        return getResultValueAsList(name);
    }

    /* (non-Javadoc)
     * @see com.selvolix.jmix.subscribe.function.impl.ISupplyParser#getResultValueAsStringList(java.lang.String)
     */
    @Override
    public List<String> getResultValueAsStringList(String name) {
        return getResultValueAsList(name);
    }

    /* (non-Javadoc)
     * @see com.selvolix.jmix.subscribe.function.impl.ISupplyParser#getResultValueAsDoubleList(java.lang.String)
     */
    @Override
    public List<Double> getResultValueAsDoubleList(String name) {
        return getResultValueAsList(name);
    }

    /* (non-Javadoc)
     * @see com.selvolix.jmix.subscribe.function.impl.ISupplyParser#getResultValueAsDateList(java.lang.String)
     */
    @Override
    public List<Date> getResultValueAsDateList(String name) {
        return getResultValueAsList(name);
    }

    /* (non-Javadoc)
     * @see com.selvolix.jmix.subscribe.function.impl.ISupplyParser#getResultValueAsTimeList(java.lang.String)
     */
    @Override
    public List<Date> getResultValueAsTimeList(String name) {
        return getResultValueAsList(name);
    }

    /**
     * Only casts, with no conversion or check of the elements, so a list of the wrong element type
     * fails with ClassCastException only when the caller reads an element; a stored value that
     * isn't a list fails here.
     */
    @SuppressWarnings("unchecked")
    private <T> List<T> getResultValueAsList(String name) {
        Object value = values.get(name);
        if (value == null)
            return null;

        return (List<T>) value;
    }

    /* (non-Javadoc)
     * @see com.selvolix.jmix.subscribe.function.impl.ISupplyParser#parse()
     */
    @Override
    public void parse() {
        try {
            // Field 0 is passed as a String, so the default result parser's CharSequence check
            // holds.
            String ret = supply.getObject(0).toString();

            IParsingResult parsingResult = resultParser.onParse(ret);

            // An unparsable result leaves the code and message unset, but the parameters below are
            // still parsed.
            if (parsingResult.isValid()) {
                validResult = true;

                this.returnCode = parsingResult.getErrorCode();
                this.returnMessage = parsingResult.getErrorMessage();
            }

            paramParser.parse(supply, values);
        } catch (MkvException e) {
            // Checked supply errors are rethrown unchecked, which is why parse() declares no
            // exception.
            throw new MkvRuntimeException(e);
        }
    }

    @Override
    public int getReturnCode() {
        return returnCode;
    }

    @Override
    public String getReturnMessage() {
        return returnMessage;
    }

    @Override
    public boolean isValidResult() {
        return this.validResult;
    }

    @Override
    public boolean isResultValueDefined(String key) {
        return this.values.containsKey(key);
    }

    /**
     * The index getters read the supply directly, field 0 included, and don't depend on parse().
     */
    @Override
    public Object getObject(int parameterIndex) throws MkvException {
        return this.supply.getObject(parameterIndex);
    }

    @Override
    public Integer getInteger(int parameterIndex) throws MkvException {
        return this.supply.getInt(parameterIndex);
    }

    @Override
    public String getString(int parameterIndex) throws MkvException {
        return this.supply.getString(parameterIndex);
    }

    @Override
    public Double getDouble(int parameterIndex) throws MkvException {
        return this.supply.getDouble(parameterIndex);
    }

    @Override
    public int size() {
        // Counts every supply field, the result field included.
        return this.supply.lastIndex() + 1;
    }

    @Override
    public Iterator<Pair<String, Object>> iterator() {
        return new SupplyIterator();
    }

    /**
     * Walks the parsed name-value map, not the raw supply fields, in HashMap order, which is
     * unspecified.
     */
    @Keep
    @KeepPublicClassMemberNames
    class SupplyIterator implements Iterator<Pair<String, Object>> {

        private Iterator<Map.Entry<String, Object>> entryIterator;

        public SupplyIterator() {
               entryIterator = SupplyParser.this.values.entrySet().iterator();
        }

        @Override
        public boolean hasNext() {
             return entryIterator.hasNext();
        }

        @Override
        public Pair<String, Object> next() {
               Map.Entry<String, Object> item = entryIterator.next();
               // Each entry is copied into a new Pair.
               return new Pair<String, Object>(item.getKey(), item.getValue());
        }

        @Override
        public void remove() {
             throw new UnsupportedOperationException("Not yet implemented");
        }

    }

}
