/*
 * Models one tambola ticket as a grid of Cell objects that can be filled from scanned text,
 * validated, marked as numbers are called, and checked for prizes. setOCRData splits the text into
 * up to three digit lines and passes each to setRowOCRData, which places every number by its
 * leading digit and then trims the row through removeExtraValuesFromRow. checkNumber and
 * setRowChecked mark cells, and checkPrizes reads those marks into a table that maps prize names
 * to "true" or "false". writeToParcel and the Parcel constructor must handle fields in the same
 * order so that a ticket can pass through a Parcel.
 */
package com.jalnodor.tambola;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;

public class Ticket implements Parcelable {

	/**
	 * The log tag is also written to the parcel and read back, so a restored ticket logs under the
	 * sender's tag.
	 */
	private String TAG = "B=B"+ this.getClass();
	/**
	 * These are static and not final: the Parcel constructor overwrites both for every ticket, and
	 * every loop in this class uses them as bounds.
	 */
	public static int ROWS  = 3;
	public static int COLUMNS  = 9;

	private String SPACE = "\t";
	private String NEWLINE = "\n";
	private String HLINE = "------------------------------------------------------------------------------------------------------------";


	/**
	 * Indexed as [row][column]; a cell whose value is null is blank, and values are held as
	 * decimal strings.
	 */
	private Cell[ ][] cells;
	private String name;

	/**
	 * setOCRData clears this flag, and setRowOCRData sets it whenever it writes a cell value.
	 */
	private boolean hasDataChanged;

	public static int getTotalCellCount()
	{
		return ROWS*COLUMNS;
	}

	/**
	 * Every slot gets a Cell, so later loops call cell methods without null checks.
	 */
	public Ticket ()
	{
		cells = new Cell[ROWS][COLUMNS];
		for(int row=0; row<cells.length; row++) {
			for(int column=0; column<cells[row].length; column++) {
				cells[row][column] = new Cell();
			}
		}

	}

	/**
	 * The reads mirror writeToParcel in order: tag, name, flag as text, ROWS, COLUMNS, the three
	 * format strings, then the cells row by row. The array is sized from the static values before
	 * they are read from the parcel.
	 */
	public Ticket(Parcel in){
		cells = new Cell[ROWS][COLUMNS];

		TAG=in.readString();

		name=in.readString();
		String strHasDataChanged = in.readString();
		try {
			// Boolean.parseBoolean does not throw; null or any text other than "true" (in any
			// case) gives false.
			hasDataChanged=Boolean.parseBoolean(strHasDataChanged);
		} catch (Exception e) {
			Log.d(TAG, "Ticket parcel Exception e="+e.getMessage());
			e.printStackTrace();
		}

		ROWS=in.readInt();

		COLUMNS=in.readInt();

		SPACE=in.readString();
		NEWLINE=in.readString();
		HLINE=in.readString();

		for(int row=0; row<ROWS; row++) {
			for(int column=0; column<COLUMNS; column++) {
				cells[row][column]=(Cell)in.readValue(Cell.class.getClassLoader());
			}
		}
	}

	/**
	 * Android uses CREATOR to rebuild tickets from a Parcel, and newArray to build typed arrays of
	 * them.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Ticket createFromParcel(Parcel in) {
			return new Ticket(in);
		}

		public Ticket[] newArray(int size) {
			return new Ticket[size];
		}
	};

	public boolean isHasDataChanged() {
		return hasDataChanged;
	}
	public void setHasDataChanged(boolean hasDataChanged) {
		this.hasDataChanged = hasDataChanged;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Only cells that are both set and non-null count. The flag is raised when the count reaches 5
	 * and is never cleared, so a row with six such cells also returns true.
	 */
	public boolean isRowComplete(int rowNumber)
	{
		boolean isRowComplete=false;

		Cell cell;


		int checkCount=0;
		for(int column=0; column<COLUMNS; column++) {
			cell = cells[rowNumber][column];
			if(cell.isValueSet()&& cell.getValue()!=null)
				checkCount+=1;

			if(checkCount==5)
			{
				isRowComplete=true;
			}
		}

		return isRowComplete;
	}

	/**
	 * One pass over the grid collects checked counts per row and in total, and the first and last
	 * numbered cell of each row. The prize flags are derived after the loop. A cell counts as
	 * checked only if it is set, non-null and checked, while the corner cells need only a non-null
	 * value.
	 */
	public Hashtable<String, String> checkPrizes()
	{
		Hashtable<String, String> prizesHashTable = new Hashtable<String, String>();

		Cell cell;
		String value;
		boolean isValueSet;
		boolean isChecked;
		int cellCheckedCount=0;

		boolean isFirstLineRowPrizeWon=false;
		int firstLineCheckedCount=0;

		boolean isSecondLineRowPrizeWon=false;
		int secondLineCheckedCount=0;
		int secondLineNotNullCount=0;

		boolean isThirdLineRowPrizeWon=false;
		int thirdLineCheckedCount=0;

		boolean isFullHousePrizeWon=false;

		boolean isFourCornerPrizeWon=false;

		Cell firstLineFirstCell=null;
		Cell firstLineLastCell=null;

		Cell secondLineFirstCell=null;
		Cell secondLineMiddleCell=null;
		Cell secondLineLastCell=null;

		Cell thirdLineFirstCell=null;
		Cell thirdLineLastCell=null;

		boolean isFourCornerStarPrizeWon=false;

		boolean isRailwayLinesPrizeWon=false;

		boolean isBullsEyePrizeWon=false;

		boolean isTemperaturePrizeWon=false;

		boolean isSurroundingPrizeWon=false;

		boolean isQueenCornerPrizeWon=false;

		boolean isKingCornerPrizeWon=false;

		// These four start true and are cleared by any unchecked number in their class, so a
		// ticket with no numbers reports all four as won.
		boolean isEvenNumberPrizeWon=true;

		boolean isOddNumberPrizeWon=true;

		boolean isYoungPrizeWon=true;

		boolean isOldPrizeWon=true;

		boolean isEarlyFivePrizeWon=false;

		for(int row=0; row<ROWS; row++) {
			for(int column=0; column<COLUMNS; column++) {

				cell = cells[row][column];
				value = cell.getValue();
				isValueSet=cell.isValueSet();
				isChecked = cell.isChecked();

				if(isValueSet && value!=null && isChecked)
					cellCheckedCount+=1;

				if(row==0)
				{
					if(isValueSet && value!=null && isChecked)
						firstLineCheckedCount+=1;

					// Cells are scanned left to right, so the first non-null value stays fixed,
					// and the last one is overwritten until it holds the rightmost.
					if(value!=null && firstLineFirstCell==null)
						firstLineFirstCell=cell;

					if(value!=null)
						firstLineLastCell=cell;
				}

				if(row==1)
				{

					if(isValueSet && value!=null)
					{
						// The middle cell is the third set value in the row; for example, values
						// in columns 0, 2, 4, 6 and 8 make column 4 the middle.
						secondLineNotNullCount+=1;

						if(secondLineNotNullCount==3)
							secondLineMiddleCell=cell;
					}
					if(isValueSet && value!=null && isChecked)
						secondLineCheckedCount+=1;

					if(value!=null && secondLineFirstCell==null)
						secondLineFirstCell=cell;

					if(value!=null)
						secondLineLastCell=cell;
				}

				if(row==2)
				{
					if(isValueSet && value!=null && isChecked)
						thirdLineCheckedCount+=1;

					if(value!=null && thirdLineFirstCell==null)
						thirdLineFirstCell=cell;

					if(value!=null)
						thirdLineLastCell=cell;
				}

				if(value!=null) {
					// A value that is not numeric throws NumberFormatException here, and the whole
					// call fails.
					int valueInt = Integer.parseInt(value);
					if(valueInt%2==0 && !isChecked)
						isEvenNumberPrizeWon=false;
					if(valueInt%2!=0 && !isChecked)
						isOddNumberPrizeWon=false;
				}

				if(value!=null) {
					int valueInt = Integer.parseInt(value);
					// Young covers 1 to 45 and old covers 46 to 90; a value outside both ranges
					// affects neither prize.
					if(valueInt>0 && valueInt<=45 && !isChecked)
						isYoungPrizeWon=false;
					if(valueInt>45 && valueInt<=90 && !isChecked)
						isOldPrizeWon=false;
				}

			}


			// This is tested only after each full row, across all rows so far. For example, 3
			// checked in row 0 and 2 or 3 in row 1 give 5 or more after row 1.
			if(cellCheckedCount>=5)
				isEarlyFivePrizeWon=true;

		}

		// A line prize needs exactly five checked cells in that row.
		if(firstLineCheckedCount==5)
			isFirstLineRowPrizeWon=true;

		if(secondLineCheckedCount==5)
			isSecondLineRowPrizeWon=true;

		if(thirdLineCheckedCount==5)
			isThirdLineRowPrizeWon=true;

		if(isFirstLineRowPrizeWon && isSecondLineRowPrizeWon && isThirdLineRowPrizeWon)
			isFullHousePrizeWon=true;

		// A row without numbers leaves its cells null, and a second row with fewer than three set
		// values has no middle cell; prizes that need such a cell are not won.
		if(firstLineFirstCell!=null && thirdLineFirstCell!=null && firstLineFirstCell.isChecked() && firstLineLastCell.isChecked() && thirdLineFirstCell.isChecked() && thirdLineLastCell.isChecked())
			isFourCornerPrizeWon=true;

		// Star needs all four corners plus the middle cell of the second row.
		if(isFourCornerPrizeWon && secondLineMiddleCell!=null && secondLineMiddleCell.isChecked())
			isFourCornerStarPrizeWon=true;

		// Railway lines adds the two ends of the second row to the four corners.
		if(isFourCornerPrizeWon && secondLineFirstCell!=null && secondLineFirstCell.isChecked() && secondLineLastCell.isChecked())
			isRailwayLinesPrizeWon=true;

		if(secondLineMiddleCell!=null && secondLineMiddleCell.isChecked())
			isBullsEyePrizeWon=true;

		// Temperature needs only the top-left and bottom-right numbered cells.
		if(firstLineFirstCell!=null && thirdLineLastCell!=null && firstLineFirstCell.isChecked() && thirdLineLastCell.isChecked())
			isTemperaturePrizeWon=true;

		// Queen corner uses the leftmost number of each row, and king corner below uses the
		// rightmost.
		if(firstLineFirstCell!=null && secondLineFirstCell!=null && thirdLineFirstCell!=null && firstLineFirstCell.isChecked() && secondLineFirstCell.isChecked() && thirdLineFirstCell.isChecked())
			isQueenCornerPrizeWon=true;

		if(firstLineLastCell!=null && secondLineLastCell!=null && thirdLineLastCell!=null && firstLineLastCell.isChecked() && secondLineLastCell.isChecked() && thirdLineLastCell.isChecked())
			isKingCornerPrizeWon=true;

		// Surrounding needs rows 0 and 2 complete plus both ends of row 1.
		if(isFirstLineRowPrizeWon && isThirdLineRowPrizeWon && secondLineFirstCell!=null && secondLineFirstCell.isChecked() && secondLineLastCell.isChecked())
			isSurroundingPrizeWon=true;

		// The results are stored as the strings "true" or "false", so callers compare text, not
		// booleans.
		prizesHashTable.put("PRIZE_FIRST_LINE", Boolean.toString(isFirstLineRowPrizeWon));
		prizesHashTable.put("PRIZE_SECOND_LINE", Boolean.toString(isSecondLineRowPrizeWon));
		prizesHashTable.put("PRIZE_THIRD_LINE", Boolean.toString(isThirdLineRowPrizeWon));
		prizesHashTable.put("PRIZE_FULL_HOUSE", Boolean.toString(isFullHousePrizeWon));
		prizesHashTable.put("PRIZE_FOUR_CORNERS", Boolean.toString(isFourCornerPrizeWon));
		prizesHashTable.put("PRIZE_FOUR_CORNERS_STAR_NUMBERS", Boolean.toString(isFourCornerStarPrizeWon));
		prizesHashTable.put("PRIZE_RAILWAY_LINES", Boolean.toString(isRailwayLinesPrizeWon));
		prizesHashTable.put("PRIZE_TEMPERATURE", Boolean.toString(isTemperaturePrizeWon));
		prizesHashTable.put("PRIZE_SURROUNDING", Boolean.toString(isSurroundingPrizeWon));
		prizesHashTable.put("PRIZE_QUEEN_CORNER", Boolean.toString(isQueenCornerPrizeWon));
		prizesHashTable.put("PRIZE_KING_CORNER", Boolean.toString(isKingCornerPrizeWon));
		prizesHashTable.put("PRIZE_EVEN_NUMBER", Boolean.toString(isEvenNumberPrizeWon));
		prizesHashTable.put("PRIZE_ODD_NUMBER", Boolean.toString(isOddNumberPrizeWon));
		prizesHashTable.put("PRIZE_YOUNG", Boolean.toString(isYoungPrizeWon));
		prizesHashTable.put("PRIZE_OLD", Boolean.toString(isOldPrizeWon));
		prizesHashTable.put("PRIZE_EARLY_FIVE", Boolean.toString(isEarlyFivePrizeWon));
		prizesHashTable.put("PRIZE_BULLS_EYE", Boolean.toString(isBullsEyePrizeWon));

		return prizesHashTable;
	}

	/**
	 * The write order must match the Parcel constructor exactly; each cell goes through writeValue
	 * and comes back through readValue.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(TAG);
		dest.writeString(name);
		String strHasDataChanged = Boolean.toString(hasDataChanged);
		dest.writeString(strHasDataChanged);

		dest.writeInt(ROWS);
		dest.writeInt(COLUMNS);

		dest.writeString(SPACE);
		dest.writeString(NEWLINE);
		dest.writeString(HLINE);

		for(int row=0; row<ROWS; row++) {
			for(int column=0; column<COLUMNS; column++) {
				dest.writeValue(cells[row][column]);
			}
		}

	}
	//Check if the ticket is valid
	public boolean isTicketValid()
	{
		// The loop counts numbers per row, per column and in total, and gathers their distinct
		// strings; each rule flag can only change from true to false.
		int countNumbersInEachRow = 0;
		int countNumbersTotal = 0;
		int[] countNumbersInEachColumn = new int[COLUMNS];

		Set<String> uniqueValues = new HashSet<String>();

		boolean isRule1Valid = true;
		boolean isRule2Valid = true;
		boolean isRule3Valid = true;
		boolean isRule4Valid = true;
		boolean isRule5Valid = true;
		boolean isRule6Valid = true;
		boolean isRule7Valid = true;


		for(int row=0; row<ROWS; row++) {
			countNumbersInEachRow = 0;
			for(int column=0; column<COLUMNS; column++) {

				String strValue = null;
				int value = 0;
				if(cells[row][column].getValue()!=null)
				{
					countNumbersInEachRow++;
					countNumbersTotal++;
					countNumbersInEachColumn[column] = countNumbersInEachColumn[column]+1;
					strValue = cells[row][column].getValue();

					try {
						// If parsing fails, value stays 0, which breaks Rule 5 and makes the
						// ticket invalid.
						value = Integer.parseInt(strValue);
					} catch (NumberFormatException e) {
						Log.d(TAG, "NumberFormatException e="+e.getMessage());
						e.printStackTrace();
					}

					// Uniqueness is judged on the strings, so "5" and "05" count as two different
					// numbers.
					uniqueValues.add(strValue);

					//Rule 5. Numbers can only be between 1 and 90.
					if(value<1 || value>90) {
						isRule5Valid = false;
					}

					//Rule 6. Each column will have numbers only in its range
					// Column n (0-based) accepts numbers from n*10 to n*10+9, and the last column 90 too
					int lowerLimitColumnValue = column*10;
					// For example, column 2 accepts 20 to 29, and column 8 accepts 80 to 90.
					int upperLimitColumnValue = (column==COLUMNS-1) ? 90 : (column+1) * 10 - 1;
					if (value< lowerLimitColumnValue || value>upperLimitColumnValue) {
						isRule6Valid = false;
					}
				}



			}

			// Rule 1. Each row has 5 numbers.
			if( countNumbersInEachRow!=5)
				isRule1Valid = false;

		}

		//Rule 3. Each full ticket has 15 numbers.
		if( countNumbersTotal!=15) {
			isRule3Valid = false;
		}

		//Rule 4. Each ticket has unique numbers.
		if( uniqueValues.size()!=15) {
			isRule4Valid = false;
		}

		//Rule 2. Each column will have at least 1 number.
		for(int i=0; i<COLUMNS; i++)
		{
			if(countNumbersInEachColumn[i] == 0)
				isRule2Valid = false;
		}

		// Rule 7 (ascending order within a column) is not checked yet.

		boolean isValid;
		if(isRule1Valid==true && isRule2Valid==true && isRule3Valid==true && isRule4Valid==true && isRule5Valid==true && isRule6Valid==true && isRule7Valid==true)
			isValid=true;
		else
			isValid=false;

		Log.d(TAG, "isValid="+isValid);
		return isValid;
	}

	/**
	 * When exactly five cells in the row have values set by the user, it clears every other cell's
	 * value. For example, five user values plus two values from the scan leaves only the five.
	 * With six user values, nothing is cleared.
	 */
	public void removeExtraValuesFromRow(int rowNum)
	{
		int countNumbersInEachRow=0;
		for(int column=0; column<COLUMNS; column++) {
			if(cells[rowNum][column].isValueSet() && cells[rowNum][column].getValue()!=null)
			    countNumbersInEachRow++;
		}

		if(countNumbersInEachRow==5) {
			for (int column = 0; column < COLUMNS; column++) {
				if(!cells[rowNum][column].isValueSet()) // if not manually set by user cell value can be set to null
				    cells[rowNum][column].setValue(null);
			}
		}
	}

	//check if Row is complete
	public boolean isRowValid(int rowNum)
	{
		// Unlike isRowComplete, this counts any non-null value whether or not it is set, and needs
		// exactly five.
		boolean isRowValid=false;
		int countNumbersInEachRow=0;
		for(int column=0; column<COLUMNS; column++) {
			if(cells[rowNum][column].getValue()!=null)
				countNumbersInEachRow++;

		}

		if(countNumbersInEachRow==5)
			isRowValid=true;

		return isRowValid;
	}

	public void setOCRData(String ocrData)
	{
		// The flag is cleared first, so afterwards it shows whether this scan wrote any cell.
		hasDataChanged=false;
		try {
			System.out.println("---- Split by comma 'new line' ------");
			StringTokenizer stringTokenizer = new StringTokenizer(ocrData,"\n");
			int rowNumber = 0;
			// Reading stops once the array is full, so later qualifying lines are ignored.
			String strLines[] = new String [ROWS];
			while (stringTokenizer.hasMoreElements() && rowNumber < ROWS) {
				String strRowData = (String) stringTokenizer.nextElement();
				// The second replacement alone would also remove whitespace, since whitespace is
				// not a digit.
				strRowData = strRowData.replaceAll("\\s", "");
				strRowData = strRowData.replaceAll("[^\\d]", "");
				// Nine digits is the shortest five-number row: one single-digit number plus four
				// two-digit ones, such as "523344556".
				if (strRowData.length() >= 9) {
					strLines[rowNumber] = strRowData;
					rowNumber++;
				}
			}
			// If fewer than three lines qualify, the remaining entries are null; setRowOCRData
			// then skips parsing for that row but still trims it.
			setRowOCRData(0, strLines[0]);
			setRowOCRData(1, strLines[1]);
			setRowOCRData(2, strLines[2]);
		}
		catch (Exception e) {
			Log.d(TAG, "setOCRData exception e="+e.getMessage());
			e.printStackTrace();
		}
	}

	public void setRowOCRData(int rowNumber, String rowData)
	{
		// Parsing happens only while the ticket as a whole is not yet valid; a valid ticket keeps
		// its values.
		if(rowData!=null && isTicketValid()==false)
		{
			rowData = rowData.replaceAll("\\s","");
			rowData = rowData.replaceAll("[^\\d]", "");
			String rowDataSet = "";
			if(rowData.length()==10){
				// The regex puts a space after each pair of digits except the last, so
				// "1234567890" becomes "12 34 56 78 90".
				rowDataSet = rowData.replaceAll("..(?!$)", "$0 ");
			}
			else {
				// Otherwise the first digit is taken as a single-digit number: "523344556" becomes
				// "5 23 34 45 56".
				String digitLeadingChar = rowData.substring(0,1);
				rowData = rowData.substring(1);
				rowDataSet = rowData.replaceAll("..(?!$)", "$0 ");
				rowDataSet = digitLeadingChar+" "+rowDataSet;
			}
			Log.d(TAG, "After processing RowNumber="+rowNumber+", rowData="+rowDataSet);
			// The row is cleared before placing, so values from an earlier scan do not remain.
			resetRow(rowNumber);
			StringTokenizer stringTokenizer = new StringTokenizer(rowDataSet, " ");
			while (stringTokenizer.hasMoreElements()) {
				String cellValue = (String) stringTokenizer.nextElement();
				int columnNumber=0;
				// The column is the tens digit: a one-digit value goes to column 0, "47" to column
				// 4, and "90" to 9 before the cap below.
				if(cellValue.length()==1)
					columnNumber=0;
				else {
					String columNumberValue = cellValue.substring(0, 1);
					try {
						columnNumber = Integer.parseInt(columNumberValue);
					} catch (NumberFormatException e) {
						Log.d(TAG, "NumberFormatException e" + e.getMessage());
						e.printStackTrace();
					}
				}

				// 90 belongs to the last column
				if(columnNumber>=COLUMNS)
					columnNumber=COLUMNS-1;

				getMaxColumnValue(columnNumber);

				try {
					Integer.parseInt(cellValue);
				} catch (NumberFormatException e) {
					Log.d(TAG, "NumberFormatException  cellValue e" + e.getMessage());
					e.printStackTrace();
				}

				// Two values with the same tens digit land in the same cell, and the later one
				// replaces the earlier.
				cells[rowNumber][columnNumber].setValue(cellValue);
				hasDataChanged=true;


			}
		}
		// This runs even when the parsing above was skipped.
		removeExtraValuesFromRow(rowNumber);
	}

	/**
	 * Returns the largest numeric value in the column, or 0 if the column has none; a value that
	 * is not numeric throws.
	 */
	public int getMaxColumnValue(int columnNumber)
	{
		int maxColumnValue=0;
		for (int rowNumber = 0; rowNumber < Ticket.ROWS; rowNumber++) {
			Cell cell = cells[rowNumber][columnNumber];
			if(cell.getValue()!=null)
			{
				int columnValue = Integer.parseInt(cell.getValue());
				if(columnValue>maxColumnValue)
					maxColumnValue=columnValue;
			}
		}

		return maxColumnValue;
	}

	public boolean checkNumber(String strNumber)
	{
		boolean isNumberFound = false;
		Cell cell;
		for(int row=0; row<ROWS; row++) {
			for(int column=0; column<COLUMNS; column++) {
				cell = cells[row][column];
				String value = cell.getValue();
				// The match is exact string equality. The break ends only the column loop, so
				// later rows are still scanned, and a repeat of the number there is also checked.
				if(value != null && value.equals(strNumber)) {
					cell.setChecked(true);
					isNumberFound = true;
					break;
				}
			}
		}
		return isNumberFound;
	}

	public Cell getCell(int rowNum, int columnNum){

		Cell cell = null;
		// An out-of-range index is caught and logged, and the method then returns null.
		try {
			cell = cells[rowNum][columnNum];
		}
		catch (Exception e) {
			Log.d(TAG, "Exception getCell e="+e.getMessage());
			e.printStackTrace();
		}

		return cell;
	}

	public void setRow(int rowNum, String[] cellValuesArray){
		for(int column=0; column<COLUMNS; column++) {
			// This replaces the Cell objects with new ones; the array needs at least COLUMNS
			// entries, or the index throws.
			cells[rowNum][column] = new Cell(cellValuesArray[column]);
		}
	}

	public void resetRow(int rowNum){
		Log.d(TAG, "resetRow");
		for(int column=0; column<COLUMNS; column++) {
			Cell cell = cells[rowNum][column];
			if(cell==null){
				cell = new Cell();
			}
			else{
				// init resets the existing Cell object in place rather than replacing it.
				cell.init();
			}
		}
	}

	@Override
	public String toString() {
		// Output is framed by the dashed line, with cells separated by tabs and rows by newlines;
		// each cell prints through its own toString.
		StringBuffer buffer = new StringBuffer();
		buffer.append(NEWLINE).append(HLINE).append(NEWLINE);
		for(int row=0; row<ROWS; row++) {
			for(int column=0; column<COLUMNS; column++) {
				buffer.append(cells[row][column]).append(SPACE);
			}
			buffer.append(NEWLINE);
		}
		buffer.append(HLINE).append(NEWLINE);
		return buffer.toString();
	}

	public void setRowChecked(int rowNumber)
	{
		Cell cell;
		for (int column = 0; column < COLUMNS; column++) {
			cell = cells[rowNumber][column];
			// Every numbered cell in the row is marked, whether or not the user set it.
			if(cell.getValue()!=null)
				cell.setChecked(true);
		}
	}
}
