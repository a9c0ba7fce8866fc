/*
 * Tests Ticket and Cell on their own, with Robolectric only for Android types such as Parcel. Most
 * tests start from MainActivity's test ticket, whose rows are 3 21 50 61 75, 10 34 55 78 81 and 9
 * 19 24 49 79, call some numbers and compare the set of prizes won; checkPrizes reports each prize
 * as the string "true" or "false" under a PRIZE_ key. Others cover the validity rules, filling
 * rows from scanned text, and a Parcel round trip.
 */
package com.jalnodor.tambola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Hashtable;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class TicketTest {

    /** MainActivity's test ticket, with row replaced by cells where given. */
    static Ticket ticket(int row, String... cells) {
        // A fresh ticket on each call, so numbers called for one assertion never carry into the
        // next; the activity is only constructed, never started.
        Ticket ticket = new MainActivity().getTestTicket();
        // A negative row keeps the ticket as it is; setRow takes all nine cells of a row, null for
        // an empty one.
        if (row >= 0) {
            ticket.setRow(row, cells);
        }
        return ticket;
    }

    /** The prizes, without their PRIZE_ prefix, that MainActivity's test ticket has won once the numbers are called. */
    static Set<String> wonAfter(String... numbers) {
        Ticket ticket = ticket(-1);
        for (String number : numbers) {
            // The number is the failure message, so a number not on the ticket shows which one.
            assertTrue(number, ticket.checkNumber(number));
        }
        Set<String> won = new TreeSet<>();
        Hashtable<String, String> prizes = ticket.checkPrizes();
        // The map must hold all 17 prizes, won or not.
        assertEquals(17, prizes.size());
        for (String key : prizes.keySet()) {
            if ("true".equals(prizes.get(key))) {
                won.add(key.substring("PRIZE_".length()));
            }
        }
        return won;
    }

    static Set<String> prizes(String... names) {
        return new TreeSet<>(java.util.Arrays.asList(names));
    }

    static String values(Ticket ticket) {
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < Ticket.getTotalCellCount(); i++) {
            // Cells run row by row: i = 10 gives row 1, column 1.
            String value = ticket.getCell(i / Ticket.COLUMNS, i % Ticket.COLUMNS).getValue();
            values.append(i == 0 ? "" : ",").append(value == null ? "" : value);
        }
        return values.toString();
    }

    @Test
    public void linesAndFullHouse() {
        assertEquals(prizes("FIRST_LINE", "EARLY_FIVE"), wonAfter("3", "21", "50", "61", "75"));
        // 55 is the third of row 1's five numbers, its middle, so the second line also wins bull's
        // eye.
        assertEquals(prizes("SECOND_LINE", "EARLY_FIVE", "BULLS_EYE"), wonAfter("10", "34", "55", "78", "81"));
        // All 15 numbers on the ticket win all 17 prizes.
        assertEquals(17, wonAfter("3", "21", "50", "61", "75", "10", "34", "55", "78", "81", "9", "19", "24", "49", "79").size());
    }

    @Test
    public void cornersStarRailwayLinesAndSurrounding() {
        // 3, 75, 9 and 79 are the first and last numbers of the first and last rows.
        assertEquals(prizes("FOUR_CORNERS", "TEMPERATURE"), wonAfter("3", "75", "9", "79"));
        // Adding the middle 55 gives the corners their star and makes five numbers.
        assertEquals(prizes("FOUR_CORNERS", "FOUR_CORNERS_STAR_NUMBERS", "TEMPERATURE", "BULLS_EYE", "EARLY_FIVE"),
                wonAfter("3", "75", "9", "79", "55"));
        // 10 and 81 end the middle row, so every row has both ends called: railway lines, with 3,
        // 10, 9 as the first numbers and 75, 81, 79 as the last giving queen and king corners.
        assertEquals(prizes("FOUR_CORNERS", "RAILWAY_LINES", "TEMPERATURE", "QUEEN_CORNER", "KING_CORNER", "EARLY_FIVE"),
                wonAfter("3", "75", "9", "79", "10", "81"));
        assertEquals(prizes("FIRST_LINE", "THIRD_LINE", "SURROUNDING", "FOUR_CORNERS", "RAILWAY_LINES", "TEMPERATURE",
                "QUEEN_CORNER", "KING_CORNER", "EARLY_FIVE"),
                wonAfter("3", "21", "50", "61", "75", "10", "81", "9", "19", "24", "49", "79"));
    }

    @Test
    public void temperatureQueenAndKingCornersAndBullsEye() {
        // 3 and 79 are the ticket's first and last numbers.
        assertEquals(prizes("TEMPERATURE"), wonAfter("3", "79"));
        // 3, 10 and 9 are the first number of each row; 75, 81 and 79 the last.
        assertEquals(prizes("QUEEN_CORNER"), wonAfter("3", "10", "9"));
        assertEquals(prizes("KING_CORNER"), wonAfter("75", "81", "79"));
        assertEquals(prizes("BULLS_EYE"), wonAfter("55"));
        // 34 is neither an end nor the middle of its row, so it wins nothing.
        assertEquals(prizes(), wonAfter("34"));
    }

    @Test
    public void evenOddYoungAndOld() {
        // These are all the even numbers on the ticket, and the next list all the odd ones.
        assertEquals(prizes("EVEN_NUMBER", "EARLY_FIVE"), wonAfter("50", "10", "34", "78", "24"));
        assertEquals(prizes("ODD_NUMBER", "FOUR_CORNERS", "FOUR_CORNERS_STAR_NUMBERS", "TEMPERATURE", "BULLS_EYE", "KING_CORNER", "EARLY_FIVE"),
                wonAfter("3", "21", "61", "75", "55", "81", "9", "19", "49", "79"));
        // The seven lowest numbers on the ticket make young, the eight highest old.
        assertEquals(prizes("YOUNG", "QUEEN_CORNER", "EARLY_FIVE"), wonAfter("3", "21", "10", "34", "9", "19", "24"));
        assertEquals(prizes("OLD", "KING_CORNER", "BULLS_EYE", "EARLY_FIVE"), wonAfter("50", "61", "75", "55", "78", "81", "49", "79"));
    }

    @Test
    public void earlyFive() {
        // Four numbers called anywhere are not enough; a fifth wins early five.
        assertEquals(prizes(), wonAfter("21", "50", "34", "78"));
        assertEquals(prizes("EARLY_FIVE"), wonAfter("21", "50", "34", "78", "19"));
        // Three in row 0 and three in row 1 go from 3 to 6 in one row
        assertEquals(prizes("EARLY_FIVE"), wonAfter("3", "21", "50", "10", "34", "78"));
    }

    @Test
    public void prizesOfAnIncompleteTicket() {
        Hashtable<String, String> prizes = new Ticket().checkPrizes();
        assertEquals("false", prizes.get("PRIZE_FOUR_CORNERS"));
        assertEquals("false", prizes.get("PRIZE_BULLS_EYE"));

        // A second row with two numbers has no middle cell
        Ticket ticket = ticket(1, null, "10", null, null, null, null, null, null, "81");
        // Marking every row calls all the numbers left, including 10 and 81 in row 1.
        ticket.setRowChecked(0);
        ticket.setRowChecked(1);
        ticket.setRowChecked(2);
        prizes = ticket.checkPrizes();
        assertEquals("true", prizes.get("PRIZE_RAILWAY_LINES"));
        assertEquals("false", prizes.get("PRIZE_FOUR_CORNERS_STAR_NUMBERS"));
        assertEquals("false", prizes.get("PRIZE_BULLS_EYE"));
    }

    @Test
    public void aValueFixedInOneCellIsNotCountedInAnother() {
        // Fixing 45 in one Cell keeps other Cells from taking it: four rankings of 45 still leave
        // the second cell unset, with no best value.
        new Cell("45");
        Cell other = new Cell();
        for (int i = 0; i < 4; i++) {
            other.addValueRank("45");
        }
        assertFalse(other.isValueSet());
        assertEquals(null, other.getValueWithHighestRank());
    }

    @Test
    public void ticketValidityRules() {
        assertTrue(ticket(-1).isTicketValid());
        // Row 1 keeps five numbers, with 90 in column 8.
        assertTrue("90 in the last column", ticket(1, null, "10", null, "34", null, "55", null, "78", "90").isTicketValid());
        assertFalse("a row of 4 and one of 6", ticket(1, null, "10", null, "34", "45", "55", "65", "78", "81").isTicketValid());
        // Row 0 loses 61, and no other row has a number in column 6.
        assertFalse("an empty column", ticket(0, "3", null, "21", null, null, "50", null, "75", "89").isTicketValid());
        // Row 2 now begins with 3, which row 0 already holds.
        assertFalse("a number twice", ticket(2, "3", "19", "24", null, "49", null, null, "79", null).isTicketValid());
        // 13 stands in column 0.
        assertFalse("a number out of its column", ticket(0, "13", null, "21", null, null, "50", "61", "75", null).isTicketValid());
        // Row 2 loses 49, leaving 14 numbers on the ticket.
        assertFalse("14 numbers", ticket(2, "9", "19", "24", null, null, null, null, "79", null).isTicketValid());
    }

    @Test
    public void scannedTextFillsTheRows() {
        Ticket ticket = new Ticket();
        // The header line is dropped though it holds 12, the run of ten digits splits into 10 34
        // 55 78 81, and the bars are ignored.
        ticket.setOCRData("TICKET 12\n3 21 50 61 75\n1034557881\n|9 19 24 49 90|\n");
        assertTrue(ticket.isHasDataChanged());
        assertTrue(ticket.isTicketValid());
        assertEquals("3,,21,,,50,61,75,,,10,,34,,55,,78,81,9,19,24,,49,,,,90", values(ticket));

        // A valid ticket is kept
        ticket.setOCRData("4 11 20 30 40\n5 12 21 31 41\n6 13 22 32 42");
        assertFalse(ticket.isHasDataChanged());
        assertEquals("3", ticket.getCell(0, 0).getValue());

        Ticket twoRows = new Ticket();
        // Two rows fill rows 0 and 1 and leave row 2 empty: the data changed, but the ticket is
        // not valid.
        twoRows.setOCRData("3 21 50 61 75\n10 34 55 78 81");
        assertTrue(twoRows.isHasDataChanged());
        assertFalse(twoRows.isTicketValid());
        assertEquals("3,,21,,,50,61,75,,,10,,34,,55,,78,81,,,,,,,,,", values(twoRows));
    }

    @Test
    public void parcelKeepsValuesAndMarks() {
        Ticket ticket = ticket(-1);
        ticket.setRowChecked(0);
        // Row 0 is marked in full and only 55 in row 1.
        ticket.checkNumber("55");
        ticket.setName("4");

        Parcel parcel = Parcel.obtain();
        ticket.writeToParcel(parcel, 0);
        // Rewinds the parcel so the copy reads from the start of what was written.
        parcel.setDataPosition(0);
        Ticket copy = (Ticket) Ticket.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("4", copy.getName());
        assertEquals(values(ticket), values(copy));
        assertEquals(ticket.toString(), copy.toString());
        // 55 stays marked in the copy and 78 stays unmarked.
        assertTrue(copy.getCell(1, 5).isChecked());
        assertFalse(copy.getCell(1, 7).isChecked());
        assertEquals(ticket.checkPrizes(), copy.checkPrizes());
    }
}
