package com.selvolix.jmix.logging;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringStyle;

/**
 * The <code>JmixToStringStyle</code> class define a string style done in the
 * Jmix way.The rule is to capsulate each name
 * 
 *
 */
@Keep
@KeepPublicClassMemberNames
public class JmixToStringStyle extends ToStringStyle {

	private static final long serialVersionUID = -2812194590633349375L;
	/**
	 * default Jmix rule for ObjectToStringStyle
	 */
	public static final JmixToStringStyle JMIX_DEFAULT = new JmixToStringStyle();
	
	/**
	 * Each field is written as "name {value}", because the braces wrap the value after the name
	 * and separator.
	 */
	protected void appendFieldStart(StringBuffer buffer, String fieldName) {
		super.appendFieldStart(buffer, fieldName);
		buffer.append("{");
	}
	
	protected void appendFieldEnd(StringBuffer buffer, String fieldName) {
		buffer.append("}");
		super.appendFieldEnd(buffer, fieldName);
	}
	
	/**
     * <p>Append to the <code>toString</code> a <code>Collection</code>.</p>
     *
     * @param buffer  the <code>StringBuffer</code> to populate
     * @param fieldName  the field name, typically not used as already appended
     * @param coll  the <code>Collection</code> to add to the
     *  <code>toString</code>, not <code>null</code>
     */
    protected void appendDetail(StringBuffer buffer, String fieldName, Collection coll) {
        Iterator it = coll.iterator();
        // An empty collection appends nothing, so the field shows as "name {}".
        if (!it.hasNext()) {
            return;
        }
        
        
        StringBuilder sb = new StringBuilder() ;
        sb.append('{');
        while (true) {
            Object item = it.next();
            // For example, the elements a and b give "{a} {b}".
            sb.append(item == this ? "(this Collection)" : item);
            if (!it.hasNext()) {
            	sb.append('}');
                break;
            }
            sb.append("} {");
        }
        buffer.append(sb);
    }    
    
    /**
     * <p>Append to the <code>toString</code> a <code>Map</code>.</p>
     *
     * @param buffer  the <code>StringBuffer</code> to populate
     * @param fieldName  the field name, typically not used as already appended
     * @param map  the <code>Map</code> to add to the <code>toString</code>,
     *  not <code>null</code>
     */
    protected void appendDetail(StringBuffer buffer, String fieldName, Map map) {
        Iterator it = map.entrySet().iterator();
        // An empty map appends nothing as well.
        if (!it.hasNext()) {
            return;
        }
        StringBuilder sb = new StringBuilder() ;
        // For example, k1=v1 and k2=v2 give "k1 {v1} k2 {v2}".
        while (true) {
            Map.Entry entry = (Map.Entry) it.next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            sb.append(key == this ? "(this Map)" : key);
            sb.append(" {");
            sb.append(value == this ? "(this Map)" : value);
            sb.append('}');
            if (!it.hasNext()) {
                break;
            }
            sb.append(' ');
        }
        buffer.append(sb);
    }    
    

	/**
	 * With these settings, an object with fields a=1 and b=2 renders as "a {1} b {2}", with no
	 * class name, hash or outer brackets; a size renders as "size {3}".
	 */
	public JmixToStringStyle() {
		super();
		super.setFieldSeparator(" ");
		super.setFieldNameValueSeparator(" ");
		setUseClassName(false);
		setUseIdentityHashCode(false);
		setSizeStartText("size {");
		setSizeEndText("}");
		setSummaryObjectStartText("{");
		setSummaryObjectEndText("}");
		setContentStart("");
		setContentEnd(""); 
	}

}
