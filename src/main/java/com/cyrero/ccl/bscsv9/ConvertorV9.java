/*
 * Translates between CORBA name/value element lists and plain Java maps in both directions, and
 * builds type-descriptor maps that are then used to validate value maps. getValueFromAny and
 * getAnyFromValue handle single values, and the list and map methods call them for each element.
 * Nested element lists become HashMap[] through mutual recursion, and HashMap[] becomes nested
 * lists the same way. Each descriptor holds a sample object whose class defines the expected type,
 * and invalidParameterCheck compares a value map against a descriptor map built by
 * getMapDescriptorFromNvElementIList. The ORB is the only shared state.
 */
package com.cyrero.ccl.bscsv9;

import com.lhs.ccb.soi.ComponentExceptionI;
import com.lhs.ccb.soi.ErrorInfoI;
import com.lhs.ccb.soi.types.BinaryDataIHelper;
import com.lhs.ccb.soi.types.DateIHelper;
import com.lhs.ccb.soi.types.DateTimeIHelper;
import com.lhs.ccb.soi.types.MoneyIHelper;
import com.lhs.ccb.soi.types.NvElementI;
import com.lhs.ccb.soi.types.NvElementListIHelper;
import com.lhs.ccb.soi.types.NvElementListListIHelper;
import com.lhs.ccb.soi.types.StringSequenceIHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;

/**
 * Converts Soi parameter values to Bscs parameter values and Bscs parameter values to Soi parameter values
 */

class ConvertorV9 {

	/**
	 * Used only by getAnyFromValue to create each new Any.
	 */
	private ORB _orb;

	/**
	 * Creates a convertor using the given ORB.
	 * @param pORB CORBA level ORB
	 **/

	public ConvertorV9(ORB pORB) {
		_orb = pORB;
	}

	/**
	 * Retrieves the value from passed CORBA level Any.
	 * @exception Exception Throws exception if extracting value fails
	 **/

	public Object getValueFromAny(Any pAny) throws Exception {
		// The numeric kind drives the switch and is also reported in the failure message.
		int tckind = pAny.type().kind().value();
		switch (tckind) {
			case TCKind._tk_string :
				return pAny.extract_string();
			case TCKind._tk_boolean :
				return new Boolean(pAny.extract_boolean());
			case TCKind._tk_char :
				return new Character(pAny.extract_char());
			case TCKind._tk_longlong :
				return new Long(pAny.extract_longlong());
			case TCKind._tk_long :
				return new Integer(pAny.extract_long());
			case TCKind._tk_wstring :
				return pAny.extract_wstring();
			case TCKind._tk_wchar :
				return new Character(pAny.extract_wchar());
			case TCKind._tk_double :
				return new Double(pAny.extract_double());
			// A plain array kind is read as binary data; the BinaryDataI alias is handled
			// separately below because its kind is tk_alias.
			case TCKind._tk_array :
				return BinaryDataIHelper.extract(pAny);
		}
		// Kinds not matched by the switch fall through to full typecode comparisons against the
		// known structured types.
		if (pAny.type().equal(DateIHelper.type()))
			return DateIHelper.extract(pAny);
		if (pAny.type().equal(MoneyIHelper.type()))
			return MoneyIHelper.extract(pAny);
		if (pAny.type().equal(DateTimeIHelper.type()))
			return DateTimeIHelper.extract(pAny);
		// Alias typecodes are recognised by name only.
		if (pAny.type().kind().equals(TCKind.tk_alias)) {
			if (pAny.type().name().equals("NvElementListI"))
				return NvElementListIHelper.extract(pAny);
			if (pAny.type().name().equals("NvElementListListI"))
				return NvElementListListIHelper.extract(pAny);
			if (pAny.type().name().equals("StringSequenceI"))
				return StringSequenceIHelper.extract(pAny);
			if (pAny.type().name().equals("BinaryDataI"))
				return BinaryDataIHelper.extract(pAny);
		}

		throw new Exception("ErrorExtractingValueFromAnyUnknown typecode: " + tckind);
	}

	/**
	 * Retrieves the CORBA level Any from passed value.
	 * @exception Exception Throws exception if extracting value fails
	 **/

	public Any getAnyFromValue(Object pValue) throws Exception {
		// Matching uses the exact runtime class, so a subclass is rejected, and a null argument
		// fails here with a NullPointerException.
		Class clas = pValue.getClass();
		Any any = _orb.create_any();
		if (clas == Integer.class) {
			any.insert_long(((Integer) pValue).intValue());
			return any;
		}
		if (clas == String.class) {
			// Strings are always sent as wstring, and getValueFromAny returns a String for both
			// string kinds.
			any.insert_wstring(pValue.toString());
			return any;
		}
		if (clas == Boolean.class) {
			any.insert_boolean(((Boolean) pValue).booleanValue());
			return any;
		}
		if (clas == Character.class) {
			any.insert_wchar(((Character) pValue).charValue());
			return any;
		}
		if (clas == Long.class) {
			any.insert_longlong(((Long) pValue).longValue());
			return any;
		}
		if (clas == Double.class) {
			any.insert_double(((Double) pValue).doubleValue());
			return any;
		}
		if (clas == com.lhs.ccb.soi.types.DateI.class) {
			DateIHelper.insert(any, (com.lhs.ccb.soi.types.DateI) pValue);
			return any;
		}
		if (clas == com.lhs.ccb.soi.types.MoneyI.class) {
			MoneyIHelper.insert(any, (com.lhs.ccb.soi.types.MoneyI) pValue);
			return any;
		}
		if (clas == com.lhs.ccb.soi.types.DateTimeI.class) {
			DateTimeIHelper.insert(any, (com.lhs.ccb.soi.types.DateTimeI) pValue);
			return any;
		}
		if (clas == byte[].class) {
			BinaryDataIHelper.insert(any, (byte[]) pValue);
			return any;
		}
		if (clas == Float.class) {
			// A Float is widened into a double, so reading it back yields a Double rather than a
			// Float.
			any.insert_double(((Float) pValue).floatValue());
			return any;
		}
		// An array of maps becomes a list of element lists, each row converted by
		// getNvElementListFromMap, which calls back into this method for nested values.
		if (clas == HashMap[].class) {
			NvElementI[][] arr = getNvElementListListFromMapList((HashMap[]) pValue);
			NvElementListListIHelper.insert(any, arr);
			return any;
		}

		// Any other class, including a String array, ends up here.
		throw new Exception("ErrorExtractingAnyFromValueUnknown typecode");
	}

	/**
	 * Retrieves HashMap from passed NvElementI List.
	 * @exception Exception If any error occurs
	 **/

	public HashMap getMapFromNvElementIList(NvElementI[] pNvel) throws Exception {

		HashMap hm = new HashMap();

		for (int i = 0; i < pNvel.length; i++) {
			try {

				// A nested list-of-lists is turned into a HashMap[] by recursing through
				// getMapListFromNvElementIListList.
				Object val = getValueFromAny(pNvel[i].value);
				// Null values are left out, and a repeated name overwrites the earlier entry.
				if (val != null) {
					if (val.getClass() == NvElementI[][].class) {
						hm.put(pNvel[i].name, getMapListFromNvElementIListList((NvElementI[][]) val));
					} else {
						hm.put(pNvel[i].name, val);
					}
				}
			} catch (Exception e) {
				throw e;
			}
		}

		return hm;
	}

	/**
	 * Retrieves HashMap from passed NvElementI List.
	 * @exception Exception If any error occurs
	 **/

	public HashMap getMapDescriptorFromNvElementIList(NvElementI[] pNvel) throws Exception {

		HashMap hm = new HashMap();

		for (int i = 0; i < pNvel.length; i++) {
			try {
				Object val = getValueFromAny(pNvel[i].value);

				short lengh = pNvel[i].length;

				int flags = pNvel[i].flags;

				boolean mand = false;

				// An odd flags value marks the element optional and an even one marks it
				// mandatory. For example, flags 3 gives optional and flags 2 gives mandatory.
				if ((flags % 2) != 0)
					mand = false;
				else
					mand = true;

				if (val != null && !pNvel[i].name.equals("")) {
					// The extracted value is kept only as a type sample for invalidParameterCheck,
					// and the element length becomes the maximum string length.
					TypeDescriptorV9 descriptor = new TypeDescriptorV9(lengh, mand, val);

					// For nested tables, the sample becomes an array of descriptor maps, one per
					// row.
					if (val.getClass() == NvElementI[][].class)
						descriptor._value = getMapDescriptorListFromNvElementIListList((NvElementI[][]) val);

					hm.put(pNvel[i].name, descriptor);
				} else {
					// Otherwise the value is read as a two-entry string array naming a private key
					// and its public key.
					String[] keys = (String[]) val;

					// Whichever entry ends in "_PUB" is the public key, and the other is the
					// private key. For example, {"X_PUB","X"} gives pub "X_PUB" and priv "X".
					String pubKey = keys[0].endsWith("_PUB") ? keys[0] : keys[1];
					String privKey = keys[0].endsWith("_PUB") ? keys[1] : keys[0];

					// The Long sample makes the private key expect a Long value, and the
					// empty-string sample makes the public key expect a String, with the same
					// length and mandatory flag for both.
					TypeDescriptorV9 descriptor = new TypeDescriptorV9(lengh, mand, new Long(Long.MIN_VALUE));
					hm.put(privKey, descriptor);

					descriptor = new TypeDescriptorV9(lengh, mand, "");
					hm.put(pubKey, descriptor);
				}

			} catch (Exception e) {

				throw e;
			}
		}

		return hm;
	}

	/**
	 * Retrieves NvElementI List from passed HashMap.
	 * @exception Exception If any error occurs
	 **/

	public NvElementI[] getNvElementListFromMap(HashMap hm) throws Exception {

		Set set = hm.keySet();
		// Keys whose value is null get no element; only the filled slots are returned.
		NvElementI[] nveleArr = new NvElementI[set.size()];
		int count = 0;

		for (Iterator ite = set.iterator(); ite.hasNext();) {

			try {
				Any any = null;
				NvElementI nvele;
				// Keys follow HashMap iteration order, so element order in the result is not
				// fixed.
				String key = (String) ite.next();
				Object value = hm.get(key);

				if (value != null)
					any = getAnyFromValue(value);
				if (any != null) {
					nvele = new NvElementI();
					nvele.name = key;
					nvele.value = any;
					nveleArr[count] = nvele;
					count++;
				}

			} catch (Exception e) {

				throw e;
			}
		}

		return Arrays.copyOf(nveleArr, count);
	}

	/**
	 * Retrieves HashMap List from passed NvElementI List List.
	 * @exception Exception If any error occurs
	 **/

	public HashMap[] getMapListFromNvElementIListList(NvElementI[][] nvele) throws Exception {
		HashMap mapArr[] = new HashMap[nvele.length];

		for (int i = 0; i < nvele.length; i++) {
			// Each row is converted on its own, and an empty input gives an empty array.
			mapArr[i] = getMapFromNvElementIList(nvele[i]);
		}

		return mapArr;
	}
	/**
	 * Retrieves HashMap List from passed NvElementI List List.
	 * @exception Exception If any error occurs
	 **/

	public HashMap[] getMapDescriptorListFromNvElementIListList(NvElementI[][] nvele) throws Exception {
		HashMap mapArr[] = new HashMap[nvele.length];

		for (int i = 0; i < nvele.length; i++) {
			mapArr[i] = getMapDescriptorFromNvElementIList(nvele[i]);
		}

		return mapArr;
	}

	/**
	 * Retrieves NvElementI List List from passed HashMap List.
	 * @exception Exception If any error occurs
	 **/

	public NvElementI[][] getNvElementListListFromMapList(HashMap[] hm) throws Exception {

		NvElementI[][] nveleArr = new NvElementI[hm.length][];

		for (int i = 0; i < hm.length; i++)
			nveleArr[i] = getNvElementListFromMap(hm[i]);

		return nveleArr;
	}

	/**
	 * Checks whether passed input paramter attribute value type and name is valid with reference to Bscs interface.
	 * @exception ComponentExceptionI If a parameter is invalid or a mandatory parameter is missing
	 **/

	public void invalidParameterCheck(HashMap pParamValues, HashMap pParamTypes, boolean pInputParameterCheck)
		throws ComponentExceptionI {

		// The first pass checks every supplied value against its descriptor and throws on the
		// first problem found.
		Set set = pParamValues.keySet();

		for (Iterator ite = set.iterator(); ite.hasNext();) {

			String key = (String) ite.next();
			Object value = pParamValues.get(key);

			if (value == null)
				throw new ComponentExceptionI(
					"incorect parameter name",
					true,
					new ErrorInfoI[] { new ErrorInfoI("null parameter value", "ERR4", new String[] { key }, "")});

			TypeDescriptorV9 descriptor = (TypeDescriptorV9) pParamTypes.get(key);

			if (descriptor == null)
				throw new ComponentExceptionI(
					"incorect parameter name",
					true,
					new ErrorInfoI[] { new ErrorInfoI("incorect parameter name", "ERR1", new String[] { key }, "")});

			// The check uses the exact class of the descriptor sample. For example, an Integer
			// supplied where the sample is a Long fails with ERR3.
			if (value.getClass() != descriptor._value.getClass())
				throw new ComponentExceptionI(
					"incorect parameter type",
					true,
					new ErrorInfoI[] { new ErrorInfoI("incorect parameter type", "ERR3", new String[] { key }, "")});

			if (value.getClass() == String.class) {

				int max_lenght = descriptor._maxLength;

				// For example, with _maxLength 10, an 11-character string fails with ERR2.
				if (((String) value).length() > max_lenght)
					throw new ComponentExceptionI(
						"length error",
						true,
						new ErrorInfoI[] { new ErrorInfoI("length error", "ERR2", new String[] { key }, "")});
			}

			if (value.getClass() == HashMap[].class) {

				// Every row is checked against the first descriptor map only, and the flag is
				// passed on, so mandatory checks also run inside rows.
				HashMap[] typesMapArr = (HashMap[]) descriptor._value;
				HashMap[] rows = (HashMap[]) value;

				for (int i = 0; i < rows.length; i++)
					invalidParameterCheck(rows[i], typesMapArr[0], pInputParameterCheck);
			}
		}

		// The mandatory-field pass runs only when the caller asks for input checking.
		if (pInputParameterCheck) {
			Set typeKeys = pParamTypes.keySet();

			for (Iterator itera = typeKeys.iterator(); itera.hasNext();) {

				String key = (String) itera.next();
				TypeDescriptorV9 type_descr = (TypeDescriptorV9) pParamTypes.get(key);

				// A missing mandatory key is still accepted when its counterpart is present. For
				// example, mandatory "X_PUB" is satisfied by "X", and mandatory "X" is satisfied
				// by "X_PUB".
				if (type_descr._isMandatory && !pParamValues.containsKey(key)) {
					if (key.endsWith("_PUB")) {
						int pos = key.indexOf("_PUB");
						// The key is cut at the first "_PUB" occurrence to get the private key
						// name.
						String privKey = key.substring(0, pos);
						if (!pParamValues.containsKey(privKey))

							throw new ComponentExceptionI(
								"mandatory parameter missing",
								true,
								new ErrorInfoI[] {
							new ErrorInfoI("mandatory parameter missing", "ERR2", new String[] { key }, "")});

					} else if (!pParamValues.containsKey(key + "_PUB"))
						throw new ComponentExceptionI(
							"mandatory parameter missing",
							true,
							new ErrorInfoI[] {
						new ErrorInfoI("mandatory parameter missing", "ERR2", new String[] { key }, "")});

				}
			}
		}
	}

}
