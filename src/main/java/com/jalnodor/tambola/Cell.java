/*
 * Holds one tambola ticket cell's number and crossed-out flag, and settles that number by counting
 * repeated scan readings. addValueRank keeps a per-cell count for each candidate string; when a
 * candidate arrives a fourth time, setValue checks it, fixes it and adds it to a static list
 * shared by every Cell. On their next reading, other cells drop that number from their own
 * candidates. getValueWithHighestRank gives the fixed value or the current leading candidate, and
 * the Parcel constructor and writeToParcel must keep the same field order.
 */
package com.jalnodor.tambola;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class to hold cell state for a tambola ticket Each cell could have a state of not an integer -> special blank cell an integer -> an integer which has not
 * been crossed out an integer -> an integer which has been crossed out.
 * 
 */

public class Cell implements Parcelable {

	private String TAG = "B=B" + String.valueOf(getClass());

	private String value;

	boolean checked;

	/**
	 * Maps each candidate string to how many times it has been read for this cell.
	 */
	HashMap<String, Integer> valueToRankMap;

	private boolean isValueSet;

	/**
	 * Numbers already fixed by any cell; static, so it is shared across all instances.
	 */
	public static ArrayList rankedNumberList;

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Cell createFromParcel(Parcel in) {
			return new Cell(in);
		}

		public Cell[] newArray(int size) {
			return new Cell[size];
		}
	};

	public Cell() {
		init();
	}

	/**
	 * Reads fields in the exact order writeToParcel writes them: tag, value, checked, value-set
	 * flag, then the map.
	 */
	public Cell(Parcel parcel) {
		TAG = parcel.readString();
		value = parcel.readString();
		String strChecked = parcel.readString();
		try {
			checked = Boolean.parseBoolean(strChecked);
		} catch (Exception e) {
			Log.d(TAG, "Exception checked e=" + e.getMessage());
			e.printStackTrace();
		}
		String strIsValueSet = parcel.readString();
		try {
			isValueSet = Boolean.parseBoolean(strIsValueSet);
		} catch (Exception e) {
			Log.d(TAG, "Exception checked e=" + e.getMessage());
			e.printStackTrace();
		}
		valueToRankMap = parcel.readHashMap(HashMap.class.getClassLoader());
	}

	public Cell(String value) {
		init();
		setValue(value);
	}

	public void init() {
		value = null;
		checked = false;
		isValueSet = false;
		valueToRankMap = new HashMap<String, Integer>();
		// Made once and then kept, so a new cell does not forget the values other cells fixed.
		if (rankedNumberList == null) {
			rankedNumberList = new ArrayList();
		}
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		if (value != null) {
			sb.append("[" + value + "," + checked + "]");
		} else {
			sb.append("[       ]");
		}
		return sb.toString();
	}

	public boolean isValueSet() {
		return isValueSet;
	}
	
	/**
	 * Removes every number another cell has already fixed, so the same number cannot also win in
	 * this cell.
	 */
	public void removeRankedNumbersFromMyMap() {
		for (Object val: rankedNumberList) {
			valueToRankMap.remove(val);
		}
	}

	public void addValueRank(String value) {
		Log.d(TAG, "addValueRank=" + value);
		if (value != null) {
			// The parsed result is discarded; a non-numeric reading throws NumberFormatException
			// here and is not caught in this method.
			Integer.parseInt(value);
			if (value.substring(0, 1).equals("0")) {
				Log.d(TAG, "Ignoring value as it has 0 in front, so must be a bad scan value=" + value);
			} else {
				removeRankedNumbersFromMyMap();
				// Once this cell is fixed, or the number is fixed elsewhere, the reading is not
				// counted.
				if (!rankedNumberList.contains(value) && (!isValueSet)) {
					Integer rank = valueToRankMap.get(value);
					int MAX_RANK = 3;
					if (rank == null) {
						valueToRankMap.put(value, 1);
					} else {
						int intRank = rank;
						valueToRankMap.put(value, intRank + 1);
						// Counts go 1, 2, 3, 4, so the fourth identical reading sees intRank 3 and
						// fixes the value. If setValue rejects it, for example "95", counting
						// simply continues.
						if (intRank >= MAX_RANK) {
							setValue(value);
						}
					}
				}
			}
		}
	}

	/**
	 * Without a fixed value, entries are sorted by count in descending order and the first key
	 * wins, so {"12":3, "21":1} gives "12". Ties fall to HashMap iteration order, and an empty map
	 * returns null.
	 */
	public String getValueWithHighestRank() {
		String valueWithHighestRank = null;
		if (isValueSet) {
			valueWithHighestRank = value;
		} else {
			try {
				if (valueToRankMap.size() > 0) {
					Set<Map.Entry<String, Integer>> set = valueToRankMap.entrySet();

					List<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(set);

					Collections.sort(list,new Comparator<Map.Entry<String, Integer>>() {
						public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
							return (o2.getValue()).compareTo(o1.getValue());
						}
					});
					Map.Entry<String, Integer> entry = list.get(0);
					valueWithHighestRank = entry.getKey();
				}
			} catch (Exception e) {
				Log.d(TAG, "Exception getValueWithHighestRank e=" + e.getMessage());
				e.printStackTrace();
			}
		}
		return valueWithHighestRank;
	}

	public String getValue() {
		return value;
	}

	public boolean isValueValid(String value) {
		boolean isValid = false;
		try {
			if (value != null) {
				int val = Integer.parseInt(value);
				// Accepts 1 to 90 with no leading zero, so "7" and "90" pass while "07", "0" and
				// "91" fail.
				if ((val > 0) && (val <= 90) && (value.length() <= 2) && (!value.substring(0, 1).equals("0"))) {
					isValid = true;
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return isValid;
	}

	/**
	 * Invalid strings are ignored and leave the cell unset. Each accepted call appends to the
	 * shared list, so calling it twice adds the number twice.
	 */
	public void setValue(String val) {
		if (isValueValid(val)) {
			value = val;
			isValueSet = true;
			rankedNumberList.add(value);
		}
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The booleans are written as strings, and the constructor parses them back.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(TAG);
		dest.writeString(value);

		String strChecked = Boolean.toString(checked);
		dest.writeString(strChecked);

		String strIsValueSet = Boolean.toString(isValueSet);
		dest.writeString(strIsValueSet);

		dest.writeMap(valueToRankMap);
	}
}
