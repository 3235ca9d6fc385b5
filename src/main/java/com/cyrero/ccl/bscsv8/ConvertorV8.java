package com.cyrero.ccl.bscsv8;

import com.semagroup.targys.framework.common.corba.BinaryDataIHelper;
import com.semagroup.targys.framework.common.corba.DateI;
import com.semagroup.targys.framework.common.corba.DateIHelper;
import com.semagroup.targys.framework.common.corba.DateTimeI;
import com.semagroup.targys.framework.common.corba.DateTimeIHelper;
import com.semagroup.targys.framework.common.corba.MoneyI;
import com.semagroup.targys.framework.common.corba.MoneyIHelper;
import com.semagroup.targys.framework.common.corba.NvElementI;
import com.semagroup.targys.framework.common.corba.NvElementListIHelper;
import com.semagroup.targys.framework.common.corba.NvElementListListIHelper;
import com.semagroup.targys.servicelayer.corba.StringSequenceIHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;

/**
 * For conversion between service layer types and any.
*/
class ConvertorV8 {
	
	/**
	 * Used only to create the Any instances that getAnyFromValue returns.
	 */
	private ORB					_orb						= null;

	/**
	 * Constructor.
 	 * @param pORB the org.omg.CORBA.ORB object.
	 */
	public ConvertorV8(ORB pORB) {
		_orb = pORB;
	}
	/**
	 * Extracts a value from a passed Any.
	 * @param anAny the org.omg.CORBA.Any object.
	 * @return the java wrapper class object.
	 * @throws Exception when conversion fails.
	 */
	public java.lang.Object getValueFromAny(Any anAny) throws Exception {
		// Basic kinds are dispatched on their TCKind value. Struct and alias types fall to the
		// default branch and are matched by full typecode or by alias name.
		switch (anAny.type().kind().value()) {
		case TCKind._tk_long:
			return new java.lang.Integer(anAny.extract_long());
		case TCKind._tk_longlong:
			return new java.lang.Long(anAny.extract_longlong());
		case TCKind._tk_double:
			return new java.lang.Double(anAny.extract_double());
		case TCKind._tk_char:
			return new java.lang.Character(anAny.extract_char());
		case TCKind._tk_wchar:
			return new java.lang.Character(anAny.extract_wchar());
		case TCKind._tk_string:
			return anAny.extract_string();
		case TCKind._tk_wstring:
			return anAny.extract_wstring();
		case TCKind._tk_boolean:
			return new java.lang.Boolean(anAny.extract_boolean());
		// Any unaliased array typecode is read as BinaryDataI, whatever its element type.
		case TCKind._tk_array:
			return BinaryDataIHelper.extract(anAny);
		default :
		if (anAny.type().equal(DateIHelper.type()) ) {
			return DateIHelper.extract(anAny);
		} else if (anAny.type().equal(MoneyIHelper.type())) {
			return MoneyIHelper.extract(anAny);
		} else if (anAny.type().equal(DateTimeIHelper.type())) {
			return DateTimeIHelper.extract(anAny);
		} else if (anAny.type().kind().equals(TCKind.tk_alias)) {
			if (anAny.type().name().equals("NvElementListI")) {
				return NvElementListIHelper.extract(anAny);
			} else if (anAny.type().name().equals("NvElementListListI")) {
				return NvElementListListIHelper.extract(anAny);
			} else if (anAny.type().name().equals("StringSequenceI")) {			
				return StringSequenceIHelper.extract(anAny);
			} else if (anAny.type().name().equals("BinaryDataI")) {			
				return BinaryDataIHelper.extract(anAny);
			}
		}
			// The message carries the numeric TCKind value, e.g. 15 for tk_struct.
			throw new Exception("ErrorExtractingValueFromAnyUnknown typecode: " + anAny.type().kind().value()) ;
		}
	}
	/**
	 * Stores values in a Any.
	 * @param pVar the java wrapper object to be stored in the Any.
	 * @return the org.omg.CORBA.Any object.
	 * @throws Exception when conversion fails
	 */
	public Any getAnyFromValue(java.lang.Object pVar) throws Exception {
		// pVar must not be null, because getClass() throws NullPointerException before any Any is
		// created.
		Class valueClass = pVar.getClass();
		Any anAny = _orb.create_any();
		
		// Matching is by exact class, so subclasses and other Number types reach the final else.
		if (valueClass == java.lang.Integer.class)  {
			anAny.insert_long( ((java.lang.Integer)pVar).intValue() );
		} else if (valueClass == java.lang.String.class)  {
			// Strings always go out as wstring. getValueFromAny returns a String for both string
			// and wstring.
			anAny.insert_wstring(pVar.toString());
		} else if (valueClass == java.lang.Boolean.class) {
			anAny.insert_boolean( ((java.lang.Boolean)pVar).booleanValue() );
		} else if (valueClass == java.lang.Character.class) {
			anAny.insert_wchar(((java.lang.Character)pVar).charValue() );
		} else if (valueClass == java.lang.Long.class) {
			anAny.insert_longlong ( ((java.lang.Long)pVar).longValue() );
		} else if (valueClass == java.lang.Double.class) {
			anAny.insert_double ( ((java.lang.Double)pVar).doubleValue() );
		} else if (valueClass == DateI.class) {
			DateIHelper.insert(anAny, (DateI)pVar);
		} else if (valueClass == MoneyI.class) {
			MoneyIHelper.insert(anAny, ((MoneyI)pVar) );
		} else if (valueClass == DateTimeI.class) {
			DateTimeIHelper.insert(anAny, ((DateTimeI)pVar) );
		} else if (valueClass == byte[].class) { 		
			BinaryDataIHelper.insert(anAny, (byte[])pVar );
		} else if (valueClass == java.lang.Float.class) {
			// Float is widened to a CORBA double, so it comes back from getValueFromAny as a
			// Double, e.g. 1.5f returns as 1.5d.
			anAny.insert_double(((java.lang.Float)pVar).floatValue());
		} else if (valueClass == HashMap[].class) { 		
			NvElementI[][] anArray = getNvElementListListFromMapList( ((HashMap[])pVar) );		
			NvElementListListIHelper.insert(anAny, anArray);
		} else {
			throw new Exception("ErrorExtractingAnyFromValue, unknown typecode");
		} 
		return anAny;
	}
	
	/**
	 * Extract values from a nvpair and store them into a hashmap.
	 * @param pNvel a NvElementI list
	 * @return hashmap with the nvelementI object values converted in wrapper classes.
	 * @throws Exception when conversion fails.
	 */
	public HashMap getMapFromNvElementIList(NvElementI[] pNvel) throws Exception {
		HashMap result = new HashMap();		
		// If a name appears twice, the later element replaces the earlier one in the map.
		for (int i=0; i < pNvel.length ; i++) {
			try {
				java.lang.Object value = getValueFromAny(pNvel[i].value);
				if (value != null) {
					// Nested name-value lists are returned as HashMap[], so a round trip yields
					// the same type that getAnyFromValue accepted.
					if (value.getClass() == NvElementI[][].class) { 
						result.put(pNvel[i].name, getMapListFromNvElementIListList((NvElementI[][])value));
					} else {
						result.put(pNvel[i].name, value);
					}
				}
			} catch (Exception e) {
				throw e;
			}
		}
		return result;
	}
	/**
	 * Extract values from a hashmap and store them into a NvElementI list.
	 * @param hm a HashMap
	 * @return NvElementI object.
	 * @throws Exception when conversion fails.
	 */
	public NvElementI[] getNvElementListFromMap(HashMap hm) throws Exception {
		Set set = hm.keySet();	
		NvElementI[] nveleArr = new NvElementI[set.size()];
		int count = 0;
		// Element order follows HashMap iteration order, not insertion order.
		for (Iterator ite = set.iterator(); ite.hasNext(); ) {		
			try {
				Any any = null;
				// Keys must be Strings. Any other key type throws ClassCastException here.
				String key = ((String)ite.next()) ;
				java.lang.Object value = hm.get(key);
				if (value != null) {
					any = getAnyFromValue(value);
				}
				if (any != null) {
					NvElementI nvele = new NvElementI();
					nvele.name = key;
					nvele.value = any;
					nveleArr[count++] = nvele;
				}
			} catch (Exception e) {
				throw e;
			}
		}
		// Keys with a null value have no element, so only the filled slots are returned.
		return 	Arrays.copyOf(nveleArr, count);
	}
	/**
	 * Extract values from a list of service layer nvpairs and store them into a list of hashmaps.
 	 * @param nvele the list of nvpairs.
	 * @return hashmap with the nvelementI object values converted in wrapper classes.
	 * @throws Exception when conversion fails.
	 */	
	public HashMap[] getMapListFromNvElementIListList(NvElementI[][] nvele) throws Exception {
		// Builds one map per inner list at the same index. An empty outer array gives an empty
		// result.
		HashMap[] result = new HashMap[nvele.length];
		for (int i=0; i<nvele.length; i++) {
			result[i] = getMapFromNvElementIList(nvele[i]);
		}
		return result;
	}
	/**
	 * Extract values from a list of hashmaps and store them into a list of NvElementI.
	 * @param hmArr the hashmap array.
	 * @return NvElementI array.
	 * @throws Exception when conversion fails.
	 */
	public NvElementI[][] getNvElementListListFromMapList(HashMap[] hmArr) throws Exception {
		//Array of NvelementLists.
		NvElementI[][] result = new NvElementI[hmArr.length][];		
		for (int i=0; i < hmArr.length; i++) {
			result[i] =	getNvElementListFromMap(hmArr[i]);
		}
		return result;
	}
        
}
