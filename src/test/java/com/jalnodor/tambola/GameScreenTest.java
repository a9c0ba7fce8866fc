/*
 * Drives MainActivity's game screen through its own views under Robolectric and checks what a
 * player would see and hear. Key presses reach MainActivity as messages and are handled only when
 * idle drains the main looper, so every helper that clicks or refreshes ends with idle. Tests that
 * check sounds build the activity first and then call loadedSounds, because the pool is taken from
 * MainActivity's static field. The five test tickets supply the numbers used below; ticket 1 holds
 * 3 21 50 61 75, 10 34 55 78 81 and 9 19 24 49 79.
 */
package com.jalnodor.tambola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.SoundPool;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    /**
     * Runs every task queued on the main looper, such as the Message a key press sends, so asserts
     * made after it see the handled result.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's part: it reports the samples loaded, so the pool plays them. */
    static ShadowSoundPool loadedSounds() {
        // The pool is read from MainActivity's static field by reflection, so an activity must
        // already be built in the same test.
        ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getStaticField(MainActivity.class, "mSoundPool"));
        sounds.notifyResourceLoaded(R.raw.notify, true);
        return sounds;
    }

    /**
     * setup() takes the activity through create, start and resume before the tickets are added, so
     * refreshTicketList and idle are needed before the list shows any rows.
     */
    static MainActivity startWithTestTickets() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.addTestTickets();
        activity.refreshTicketList();
        idle();
        return activity;
    }

    /**
     * Each label clicks every key whose text equals it, so a label that no key carries clicks
     * nothing. One idle after the whole sequence is enough, as the queued messages are handled in
     * order.
     */
    static void press(MainActivity activity, String... labels) {
        ViewGroup keys = activity.findViewById(R.id.keyboard_keys);
        for (String label : labels) {
            for (int i = 0; i < keys.getChildCount(); i++) {
                if (label.equals(((TextView) keys.getChildAt(i)).getText().toString())) {
                    keys.getChildAt(i).performClick();
                }
            }
        }
        idle();
    }

    /**
     * Counts among the ListView's shown children; these tests never scroll, so row 0 is the first
     * ticket.
     */
    static GridView shownGrid(MainActivity activity, int row) {
        ListView tickets = activity.findViewById(R.id.listViewTickets);
        return tickets.getChildAt(row).findViewById(R.id.gridView_ticket);
    }

    /** The cell texts of a ticket row, comma separated, after laying the row out. */
    static String cellsOf(View row) {
        // The row has no parent to size it, so it is measured at a fixed 480 pixel width and any
        // height; MyGridView then takes the height of all its rows, and layout makes a child view
        // for each of the 27 cells.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        GridView grid = row.findViewById(R.id.gridView_ticket);
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Empty cells add nothing between commas, so "3,,21" reads 3 in column 0, column 1
            // empty and 21 in column 2.
            cells.append(i == 0 ? "" : ",").append(((TextView) grid.getChildAt(i)).getText());
        }
        return cells.toString();
    }

    @Test
    public void startShowsTheGameScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals("Tambola", actionBar.getTitle());
        assertTrue(actionBar.getCustomView().findViewById(R.id.imageButton).isShown());
        // DISPLAY_HOME_AS_UP is one bit of the display options, so it is tested through a mask
        // rather than by equality.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(activity.findViewById(R.id.listViewTickets).isShown());
        assertTrue(activity.findViewById(R.id.keyboardView).isShown());

        ListView prizes = activity.findViewById(R.id.left_drawer_listView_prize);
        // isDrawerOpen takes drawers only
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(prizes));
        assertEquals(17, prizes.getAdapter().getCount());
        assertEquals("Early Five", ((TextView) prizes.getChildAt(0).findViewById(R.id.textView_prize_name)).getText());
    }

    @Test
    public void callingANumberMarksItOnEveryTicketThatHoldsIt() {
        MainActivity activity = startWithTestTickets();
        ShadowSoundPool sounds = loadedSounds();

        press(activity, "1", "0", "OK");

        // Each digit plays its own sound as it is pressed, and OK on a number some ticket holds
        // plays the notify sound.
        assertTrue(sounds.wasResourcePlayed(R.raw.sound_1));
        assertTrue(sounds.wasResourcePlayed(R.raw.sound_0));
        assertTrue(sounds.wasResourcePlayed(R.raw.notify));
        // 10 stands on ticket 1 in the second row and on tickets 4 and 5 in the third
        assertTrue(activity.arrayListTickets.get(0).getCell(1, 1).isChecked());
        assertTrue(activity.arrayListTickets.get(3).getCell(2, 1).isChecked());
        assertTrue(activity.arrayListTickets.get(4).getCell(2, 1).isChecked());
        assertFalse(activity.arrayListTickets.get(1).getCell(1, 1).isChecked());
        // Grid cells run row by row, so index COLUMNS + 1 is row 1, column 1: the cell holding 10
        // on ticket 1.
        View cell = shownGrid(activity, 0).getChildAt(Ticket.COLUMNS + 1);
        assertEquals(R.drawable.cell_border_checked, shadowOf(cell.getBackground()).getCreatedFromResId());

        // Forgets the sounds played so far, so the next checks see only what the following presses
        // play.
        sounds.clearPlayed();
        // None of the test tickets holds 90, so the not found sound plays and notify does not.
        press(activity, "9", "0", "OK");
        assertTrue(sounds.wasResourcePlayed(R.raw.sound_not_found));
        assertFalse(sounds.wasResourcePlayed(R.raw.notify));

        // OK with nothing typed sends 0, which KeyboardView answers with the wrong sound instead
        // of a check.
        press(activity, "OK");
        assertTrue(sounds.wasResourcePlayed(R.raw.wrong));
        // Typing 4 and then C empties the number shown above the keys.
        press(activity, "4", "C");
        assertTrue(sounds.wasResourcePlayed(R.raw.sound_clear));
        assertEquals("", ((TextView) activity.findViewById(R.id.textView_number)).getText().toString());
    }

    @Test
    public void completingAPrizeAnnouncesItOnce() {
        MainActivity activity = startWithTestTickets();
        ShadowSoundPool sounds = loadedSounds();

        // 55 is the middle of the second line of tickets 1 and 2: the bull's eye goes to ticket 1
        press(activity, "5", "5", "OK");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        String details = ((TextView) dialog.findViewById(R.id.textView_prize_details)).getText().toString();
        // The details text is the failure message, so a wrong announcement shows what was
        // announced.
        assertTrue(details, details.contains("Ticket:1\nPrize:Bull's Eye"));
        assertFalse(details, details.contains("Ticket:2"));
        assertTrue(sounds.wasResourcePlayed(R.raw.applause));

        dialog.findViewById(R.id.dialog_close).performClick();
        assertFalse(dialog.isShowing());

        // Calling 55 again raises no new dialog: the latest one is still the same object, so a
        // prize is announced only once.
        press(activity, "5", "5", "OK");
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anUncheckedPrizeIsNotAnnounced() {
        MainActivity activity = startWithTestTickets();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, and idle lays out its list so its rows
        // can be read.
        drawer.openDrawer(GravityCompat.START, false);
        idle();

        View row = ((ListView) activity.findViewById(R.id.left_drawer_listView_prize)).getChildAt(1);
        assertEquals("Bull's Eye", ((TextView) row.findViewById(R.id.textView_prize_name)).getText());
        assertTrue(((TextView) row.findViewById(R.id.textView_prize_definition)).getText().length() > 0);
        assertNotNull(((ImageView) row.findViewById(R.id.imageView_prize)).getDrawable());
        CheckBox checkBox = row.findViewById(R.id.checkBox_prize);
        assertTrue(checkBox.isChecked());

        // Unchecking the box stores false in the shared preferences under the prize's key.
        checkBox.performClick();
        assertFalse(Util.getSharedPreferences(activity, "PRIZE_BULLS_EYE"));

        press(activity, "5", "5", "OK");
        // 55 is still marked on ticket 1, at row 1 column 5, yet no dialog is shown at all in this
        // test.
        assertTrue(activity.arrayListTickets.get(0).getCell(1, 5).isChecked());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void eachRowShowsItsOwnTicketAlsoInAReusedView() {
        MainActivity activity = startWithTestTickets();
        ListView tickets = activity.findViewById(R.id.listViewTickets);
        ListAdapter adapter = tickets.getAdapter();

        // A null convertView makes the adapter build a new row for ticket 1.
        View row = adapter.getView(0, null, tickets);
        assertEquals("Ticket : 1", ((TextView) row.findViewById(R.id.ticket_name)).getText());
        assertEquals("3,,21,,,50,61,75,,,10,,34,,55,,78,81,9,19,24,,49,,,79,", cellsOf(row));

        // Handing that row back as convertView for position 1 returns the same view, which must
        // then show ticket 2's name and every cell of ticket 2, none left from ticket 1.
        assertSame(row, adapter.getView(1, row, tickets));
        assertEquals("Ticket : 2", ((TextView) row.findViewById(R.id.ticket_name)).getText());
        assertEquals("1,,26,,42,51,,72,,,12,,39,,55,,76,82,8,,28,,45,,69,,87", cellsOf(row));
        // Rebinding the view leaves ticket 1's own name unchanged.
        assertEquals("1", activity.arrayListTickets.get(0).getName());
    }

    @Test
    public void deletingATicketRemovesItAndRedrawsTheList() {
        MainActivity activity = startWithTestTickets();
        // Clearing the sub-list removes tickets 4 and 5 from arrayListTickets itself, leaving
        // three, which the refresh then shows.
        activity.arrayListTickets.subList(3, 5).clear();
        Ticket third = activity.arrayListTickets.get(2);
        activity.refreshTicketList();
        idle();

        // A long click on the first cell of the second row opens its context menu;
        // performLongClick returns true only when something handled it.
        assertTrue(shownGrid(activity, 1).getChildAt(0).performLongClick());
        ShadowAlertDialog contextMenu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Delete", contextMenu.getAdapter().getItem(0).toString());
        contextMenu.clickOnItem(0);
        idle();

        assertEquals(2, activity.arrayListTickets.size());
        // Choosing Delete on row 1 removed ticket 2, so the former third ticket moved up to index
        // 1.
        assertSame(third, activity.arrayListTickets.get(1));
        ListView tickets = activity.findViewById(R.id.listViewTickets);
        // The shown labels follow the new order, 1 and 2.
        assertEquals("Ticket : 1", ((TextView) tickets.getChildAt(0).findViewById(R.id.ticket_name)).getText());
        assertEquals("Ticket : 2", ((TextView) tickets.getChildAt(1).findViewById(R.id.ticket_name)).getText());
        // Row 1 now shows the former third ticket, whose first cell holds 7.
        assertEquals("7", ((TextView) shownGrid(activity, 1).getChildAt(0)).getText());
    }
}
