/*
 * Runs the scan flow end to end under Robolectric: MainActivity's scan button starts OcrActivity
 * for a result, the camera reads its frames from a temporary text file named by the camera.frames
 * property, and the scanned ticket returns to MainActivity in the result intent. openScan sets the
 * property and any permission before the activities start, and delivers surfaceCreated itself,
 * since the fake holder only records its callbacks.
 */
package com.jalnodor.tambola;

import static com.jalnodor.tambola.GameScreenTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = OcrActivityTest.ShadowCanvasSurfaceView.class)
public class OcrActivityTest {

    /** The device's part: a surface whose holder hands out a Canvas over a Bitmap. */
    @Implements(SurfaceView.class)
    public static class ShadowCanvasSurfaceView extends ShadowSurfaceView {
        /**
         * Each lockCanvas gives a new Canvas over a 480 by 400 bitmap, so OcrActivity has
         * something to draw its preview on.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888));
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    /**
     * A header line without numbers and three rows of five; the scan is expected to drop the
     * header and put 90 in the last column.
     */
    static final String TICKET_TEXT = "TAMBOLA TICKET\n3 21 50 61 75\n10 34 55 78 81\n9 19 24 49 90\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    MainActivity main;
    ShadowSoundPool sounds;
    Intent scanIntent;

    /** Opens OcrActivity from the action bar's scan button, the camera seeing the given frames. */
    OcrActivity openScan(boolean cameraGranted, String... frames) throws Exception {
        File file = folder.newFile();
        // Frames are joined with a blank line, the separator CameraSource splits on, so each
        // argument becomes one frame, handed to the detector in the given order.
        Files.write(file.toPath(), String.join("\n\n", frames).getBytes(StandardCharsets.UTF_8));
        System.setProperty("camera.frames", file.getPath());
        // Without the grant OcrActivity must ask for the camera, which the permission test relies
        // on.
        if (cameraGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        sounds = GameScreenTest.loadedSounds();
        main.getSupportActionBar().getCustomView().findViewById(R.id.imageButton).performClick();
        // The started intent is kept both to build OcrActivity and to hand its result back to
        // MainActivity.
        scanIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(OcrActivity.class.getName(), scanIntent.getComponent().getClassName());

        OcrActivity ocr = Robolectric.buildActivity(OcrActivity.class, scanIntent).setup().get();
        // The cast holds because the shadow above returns a FakeSurfaceHolder.
        ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) ocr.cameraSurfaceView.getHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        idle();
        return ocr;
    }

    static String cellsOf(OcrActivity ocr) {
        GridView grid = ocr.findViewById(R.id.gridView_new_ticket);
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < Ticket.getTotalCellCount(); i++) {
            // Each cell view is built from the adapter with no parent, so every cell can be read
            // without laying the grid out.
            cells.append(i == 0 ? "" : ",").append(((TextView) grid.getAdapter().getView(i, null, grid)).getText());
        }
        return cells.toString();
    }

    @Test
    public void scanningATicketFillsTheGridAndOffersIt() throws Exception {
        OcrActivity ocr = openScan(true, TICKET_TEXT);

        // The text view shows the last frame exactly as read, header included.
        assertEquals(TICKET_TEXT, ((TextView) ocr.findViewById(R.id.textView)).getText().toString());
        assertEquals("3,,21,,,50,61,75,,,10,,34,,55,,78,81,9,19,24,,49,,,,90", cellsOf(ocr));
        GridView grid = ocr.findViewById(R.id.gridView_new_ticket);
        assertEquals(R.drawable.cell_border2, shadowOf(grid.getAdapter().getView(0, null, grid).getBackground()).getCreatedFromResId());
        // A valid ticket shows the button to use it, hides the scan line and plays the success
        // sound.
        assertEquals(View.VISIBLE, ocr.button_use_new_ticket.getVisibility());
        assertEquals(View.INVISIBLE, ocr.imageView_scanLine.getVisibility());
        assertTrue(sounds.wasResourcePlayed(R.raw.scan_success));

        // Rescanning empties all 27 cells and returns to the scanning state.
        ocr.findViewById(R.id.imageButton_rescan).performClick();
        assertEquals(",,,,,,,,,,,,,,,,,,,,,,,,,,", cellsOf(ocr));
        assertEquals(View.INVISIBLE, ocr.button_use_new_ticket.getVisibility());
        assertEquals(View.VISIBLE, ocr.imageView_scanLine.getVisibility());
    }

    @Test
    public void theCameraWaitsForItsPermission() throws Exception {
        OcrActivity ocr = openScan(false, "3 21 50 61 75\n10 34 55 78 81");

        // Without the grant OcrActivity asks for the camera first and reads no frame.
        assertEquals(Manifest.permission.CAMERA, shadowOf(ocr).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("", ((TextView) ocr.findViewById(R.id.textView)).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not answer the request by itself, so the result is delivered by hand
        // after granting; only then are the frames read.
        ocr.onRequestPermissionsResult(shadowOf(ocr).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();

        // Two rows of three: the ticket is not valid yet
        assertEquals("3,,21,,,50,61,75,,,10,,34,,55,,78,81,,,,,,,,,", cellsOf(ocr));
        // An invalid ticket keeps the button to use it hidden.
        assertEquals(View.INVISIBLE, ocr.button_use_new_ticket.getVisibility());
    }

    @Test
    public void theScannedTicketIsAddedToTheList() throws Exception {
        // The first frame holds no ticket; the second one still fills the grid.
        OcrActivity ocr = openScan(true, "noise", TICKET_TEXT);

        ocr.button_use_new_ticket.performClick();
        assertTrue(ocr.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ocr).getResultCode());
        // The result goes to MainActivity under the intent it started, so it matches that pending
        // request.
        shadowOf(main).receiveResult(scanIntent, Activity.RESULT_OK, shadowOf(ocr).getResultIntent());
        idle();

        assertEquals(1, main.arrayListTickets.size());
        View row = main.listViewTickets.getChildAt(0);
        assertEquals("Ticket : 1", ((TextView) row.findViewById(R.id.ticket_name)).getText());
        assertEquals("3,,21,,,50,61,75,,,10,,34,,55,,78,81,9,19,24,,49,,,,90", GameScreenTest.cellsOf(row));
        // The added ticket holds 90 at row 2, column 8, and it starts unmarked.
        assertFalse(main.arrayListTickets.get(0).getCell(2, 8).isChecked());
    }
}
