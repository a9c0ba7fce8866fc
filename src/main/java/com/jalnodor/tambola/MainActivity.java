/*
 * Runs a Tambola game screen. The player's tickets appear as a list of grids, and a number entered
 * on the on-screen keypad is marked on every ticket. Newly completed prizes are announced with a
 * dialog and sounds. The keypad reaches the activity through a Messenger wrapping MainHandler,
 * which plays the requested sound or calls checkValueInAllTickets and then refreshTicketList. New
 * tickets come back from OcrActivity as a Parcelable result, and tickets are deleted through a
 * context menu on a ticket grid. A side drawer lists the prizes read from the prizes.json asset,
 * and each checkbox there stores a per-prize preference that decides whether that prize may be
 * claimed.
 */
package com.jalnodor.tambola;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the action bar's scan button; the spinner callbacks from
 * OnItemSelectedListener do nothing here.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener {

    /**
     * Log tag built from "B=B " and the runtime class string, so log lines from this activity
     * share a common prefix.
     */
    public String TAG = "B=B "+String.valueOf(getClass());

    /**
     * One pool shared by the whole process. It is static so playSound can be called with only a
     * Context, but it stays null until loadSoundPool has run.
     */
    static private SoundPool mSoundPool;
    /**
     * Sample ids returned by SoundPool.load. They stay 0 until loadSoundPool runs, and they are
     * the values callers pass to playSound.
     */
    public static int mSoundIdWrong = 0;
    public static int mSoundIdRight = 0;
    public static int mSoundApplause = 0;
    public static int mScanSuccess = 0;
    public static int mSound0 = 0;
    public static int mSound1 = 0;
    public static int mSound2 = 0;
    public static int mSound3 = 0;
    public static int mSound4 = 0;
    public static int mSound5 = 0;
    public static int mSound6 = 0;
    public static int mSound7 = 0;
    public static int mSound8 = 0;
    public static int mSound9 = 0;
    public static int mNotFound = 0;
    public static int mClear = 0;

    /**
     * Request code that onActivityResult matches to recognise the ticket returned by OcrActivity.
     */
    int REQUEST_CODE_NEW_TICKET = 1;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    ListView listViewTickets;

    /**
     * Set to true by the load listener and never reset; while it is false, playSound does nothing.
     */
    static boolean isSoundLoaded = false ;
    //All tickets
    ArrayList<Ticket> arrayListTickets = new ArrayList<>();
    /**
     * Prize keys already awarded in this game. A key is added at most once, so a prize goes to the
     * first ticket found completing it, and later winners of the same prize are not announced.
     */
    ArrayList prizesClaimed;
    /**
     * Parsed contents of prizes.json, kept to back the drawer's prize list.
     */
    JSONArray jsonarray_master = null;
    /**
     * Holds the checkbox of whichever drawer row was bound last; the change listener works from
     * each checkbox's tag, not from this field.
     */
    CheckBox checkBox_prize;
    /**
     * Maps prize_key to prize_name from prizes.json, so the win dialog can print the prize's
     * display name.
     */
    private Hashtable<String, String> prizeKeyJsonHashtable;

    ListView left_drawer_listView_prize;

    /**
     * Creates the pool and queues every clip for asynchronous loading. Each load call returns its
     * id at once, before the sound is playable, which is why playSound checks isSoundLoaded.
     */
    public void loadSoundPool() {

        // A pool made by an earlier start of the activity is released before it is replaced.
        if (mSoundPool != null) {
            mSoundPool.release();
        }
        // Up to 10 streams can play together on the music stream; the last argument is the
        // sample-rate-conversion quality, 0 here.
        mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

        // Called once for each sample as it finishes loading; only the shared flag is updated
        // here.
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                isSoundLoaded = true;
            }
        });

        mSoundIdRight = mSoundPool.load(this, R.raw.notify, 1);
        mSoundIdWrong = mSoundPool.load(this, R.raw.wrong, 1);
        mSoundApplause = mSoundPool.load(this, R.raw.applause, 1);
        mScanSuccess = mSoundPool.load(this, R.raw.scan_success, 1);

        mSound0 = mSoundPool.load(this, R.raw.sound_0, 1);
        mSound1 = mSoundPool.load(this, R.raw.sound_1, 1);
        mSound2 = mSoundPool.load(this, R.raw.sound_2, 1);
        mSound3 = mSoundPool.load(this, R.raw.sound_3, 1);
        mSound4 = mSoundPool.load(this, R.raw.sound_4, 1);
        mSound5 = mSoundPool.load(this, R.raw.sound_5, 1);
        mSound6 = mSoundPool.load(this, R.raw.sound_6, 1);
        mSound7 = mSoundPool.load(this, R.raw.sound_7, 1);
        mSound8 = mSoundPool.load(this, R.raw.sound_8, 1);
        mSound9 = mSoundPool.load(this, R.raw.sound_9, 1);
        mNotFound = mSoundPool.load(this, R.raw.sound_not_found, 1);

        mClear = mSoundPool.load(this, R.raw.sound_clear, 1);

    }


    /**
     * Plays at the device's current music volume as a fraction of the maximum. For example, volume
     * 6 of 15 gives 0.4 on both channels. It uses priority 1, no loop and normal rate.
     */
    public static void playSound(int soundId,Context context) {

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        float curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Both values are floats, so the division keeps the fraction instead of truncating to 0.
        float ratio = curVolume / maxVolume;
        float ratio_left = ratio;
        float ratio_right = ratio;

        if(isSoundLoaded){
            mSoundPool.play( soundId,
                    ratio_left, ratio_right,  //left & right volume
                    1,0,  //priority & loop
                    1f );  //playback speed: normal

            Log.e("Test", "Played sound");
        }

    }

    /**
     * Links the drawer to the action bar's home button and switches the title between "Tambola"
     * and "Settings" as the drawer closes and opens. It must run after the action bar exists,
     * because onPostCreate and onConfigurationChanged use the mDrawerToggle set here.
     */
    public void setUpActionBarForDrawerLayout() {

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(this,mDrawerLayout,R.string.drawer_open,  R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View view){
                super.onDrawerClosed(view);

                getSupportActionBar().setTitle("Tambola");

            }

            @Override
            public void onDrawerOpened(View drawerView){
                super.onDrawerOpened(drawerView);

                getSupportActionBar().setTitle( "Settings");
            }
        };
        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Another interface callback
    }

    /**
     * Give log statement for all the tickets
     */
    public void displayAllTickets() {

        Log.d(TAG, "displayAllTickets size="+arrayListTickets.size());

        for (int i = 0; i < arrayListTickets.size(); i++) {

            Ticket ticket = arrayListTickets.get(i);

            Log.d(TAG, ticket.toString());
        }

    }

    /**
     * Check the value on all the tickets
     */
    public void checkValueInAllTickets(String value) {


        Log.d(TAG, "checkNumberInAllTickets number=" + value);


        // Collects the text for the win dialog: one newline for each ticket that held the value,
        // plus a ticket line and a prize line for each newly claimed prize.
        StringBuffer prizeDetails = new StringBuffer();
        // Counts the tickets that held the value; it only decides between the right sound and the
        // not-found sound.
        int countNumberCheckInAnyTicket = 0;
        for (int i = 0; i < arrayListTickets.size(); i++) {

            Ticket ticket = arrayListTickets.get(i);

            // A ticket whose checkNumber returns false skips prize checking entirely and adds
            // nothing to prizeDetails.
            boolean numberCheckedInTicket = ticket.checkNumber(value);
            Log.d(TAG, "****************************************************Ticket Number " + ticket.getName() + " ,numberCheckedInTicket =" + numberCheckedInTicket);
            if (numberCheckedInTicket){
                countNumberCheckInAnyTicket++;
            }else if (numberCheckedInTicket==false){
                Log.d(TAG, "****************************************************Ticket Number " + ticket.getName() + " ,Number not found");
                continue;
            }
            prizeDetails.append("\n");

            // The map pairs each prize key with a string; only entries whose value equals "true"
            // count as won.
            Hashtable<String, String> prizesHashTable = ticket.checkPrizes();
            Set<String> keys = prizesHashTable.keySet();

            Log.d(TAG, "prizesHashTable=" + prizesHashTable.toString());
            for (String prizeKey : keys) {
                String hasWon = prizesHashTable.get(prizeKey);
                // A prize is awarded only if it is won, not already in prizesClaimed, and enabled
                // in the drawer. Tickets are scanned in list order, so on a tie the earlier ticket
                // gets it.
                if ("true".equals(hasWon) && prizesClaimed.contains(prizeKey) == false) {

                    // Reads, through Util, the boolean that the drawer checkbox stored for this
                    // prize key.
                    boolean isUserInterestedInThisPrize = Util.getSharedPreferences(MainActivity.this, prizeKey);
                    if (isUserInterestedInThisPrize) {
                        // Recorded before the text is built, so the same prize cannot be announced
                        // again for a later ticket or a later number.
                        prizesClaimed.add(prizeKey);
                        String prizeName = prizeKeyJsonHashtable.get(prizeKey);
                        Log.d(TAG, "prizeKeyJsonHashtable="+prizeKeyJsonHashtable);
                        prizeDetails.append("\nTicket:" + ticket.getName());
                        prizeDetails.append("\nPrize:" + prizeName);
                        Log.d(TAG, "prizeKey=" + prizeKey);
                        Log.d(TAG, "hasWon=" + hasWon);
                    }
                }
            }
        }

        Log.d(TAG, "countNumberCheckInAnyTicket="+countNumberCheckInAnyTicket);
        // Exactly one of these two sounds plays per call; the applause below may follow it.
        if (countNumberCheckInAnyTicket>0){
            playSound(mSoundIdRight,getApplicationContext());
        }else{
            playSound(mNotFound,getApplicationContext());
        }

        // Decides from the length of the collected text. For example, one ticket named 1 winning a
        // prize adds "\n", then "\nTicket:1" and "\nPrize:" plus the name, which is at least 17
        // characters, so the dialog and the applause follow.
        if (prizeDetails.toString().length() > 10) {
            // MyDialog receives the context, the layout and the collected text; no reference to it
            // is kept here.
            new MyDialog(MainActivity.this, R.layout.dialog_layout_prize_won, prizeDetails.toString());
            playSound(mSoundApplause,getApplicationContext());
        }
    }

    /**
     * Create a test ticket
     */
    public Ticket getTestTicket() {
        // Each row array holds nine cells, with null for a blank and five numbers per row, and is
        // stored by row index 0 to 2.
        Ticket ticket = new Ticket();
        String[] row_0 = new String[]{"3", null, "21", null, null, "50", "61", "75", null,};
        ticket.setRow(0, row_0);

        String[] row_1 = new String[]{null, "10", null, "34", null, "55", null, "78", "81",};
        ticket.setRow(1, row_1);

        String[] row_2 = new String[]{"9", "19", "24", null, "49", null, null, "79", null,};
        ticket.setRow(2, row_2);

        return ticket;
    }

    /**
     * Appends hand-built tickets to arrayListTickets, the same list the adapters draw from, and
     * logs each one.
     */
    public void addTestTickets() {

        Ticket ticket_1 = getTestTicket();
        arrayListTickets.add(ticket_1);

        Log.d(TAG, "Ticket 1=" + ticket_1);

        ticket_1.checkPrizes();

        Ticket ticket_2 = new Ticket();

        String[] row_0_2 = new String[]{"1", null, "26", null, "42", "51", null, "72", null,};
        ticket_2.setRow(0, row_0_2);

        String[] row_1_2 = new String[]{null, "12", null, "39", null, "55", null, "76", "82",};
        ticket_2.setRow(1, row_1_2);

        String[] row_2_2 = new String[]{"8", null, "28", null, "45", null, "69", null, "87",};
        ticket_2.setRow(2, row_2_2);

        Log.d(TAG, "Ticket 2=" + ticket_2);

        ticket_1.checkPrizes();

        arrayListTickets.add(ticket_2);

        Ticket ticket_8 = new Ticket();

        String[] row_0_8 = new String[]{"7", null, "23", "33", null, "58", null, "77", null,};
        ticket_8.setRow(0, row_0_8);

        String[] row_1_8 = new String[]{null, "15", null, "37", "44", null, "65", null, "84",};
        ticket_8.setRow(1, row_1_8);

        String[] row_2_8 = new String[]{null, "17", "25", null, "48", null, null, "79", "85",};
        ticket_8.setRow(2, row_2_8);

        Log.d(TAG, "Ticket 3=" + ticket_8);
        arrayListTickets.add(ticket_8);

        Ticket ticket_9 = new Ticket();

        String[] row_0_9 = new String[]{"2", null, "27", null, "41", "53", null, "71", null,};
        ticket_9.setRow(0, row_0_9);

        String[] row_1_9 = new String[]{"6", null, null, "32", null, "56", "60", "74", null,};
        ticket_9.setRow(1, row_1_9);

        String[] row_2_9 = new String[]{null, "10", null, "36", "46", null, "68", null, "80",};
        ticket_9.setRow(2, row_2_9);

        Log.d(TAG, "Ticket 4=" + ticket_9);
        arrayListTickets.add(ticket_9);

        Ticket ticket_10 = new Ticket();

        String[] row_0_10 = new String[]{"2", null, "27", null, "41", "53", null, "71", null,};
        ticket_10.setRow(0, row_0_10);

        String[] row_1_10 = new String[]{"6", null, null, "32", null, "56", "60", "74", null,};
        ticket_10.setRow(1, row_1_10);

        String[] row_2_10 = new String[]{null, "10", null, "36", "46", null, "68", null, "80",};
        ticket_10.setRow(2, row_2_10);
        arrayListTickets.add(ticket_10);

        Log.d(TAG, "Ticket 5=" + ticket_10);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_layout);
        Log.d(TAG, "onCreate");

        // Sounds are loaded first so that keypad messages arriving later can play them.
        loadSoundPool();

        listViewTickets = (ListView) findViewById(R.id.listViewTickets);

        // The adapter reads arrayListTickets directly, so changes to that list show up after
        // refreshTicketList.
        MyListBaseAdapter myListBaseAdapter = new MyListBaseAdapter();
        listViewTickets.setAdapter(myListBaseAdapter);

        KeyboardView keyboardView = (KeyboardView) findViewById(R.id.keyboardView);
        // The keypad sends its events as Messages to this Messenger. MainHandler is created here
        // on the main thread, so its messages are handled there and may update views.
        Messenger messenger = new Messenger(new MainHandler());
        keyboardView.setMessenger(messenger);

        // Must exist before any CHECK_NUMBER message arrives, because checkValueInAllTickets reads
        // it.
        prizesClaimed = new ArrayList();
        left_drawer_listView_prize = (ListView) findViewById(R.id.left_drawer_listView_prize);

        //Show list of prizes present in the application
        try {
            // Each prizes.json entry supplies prize_key, prize_name, prize_definition and
            // prize_image; only the key and the name go into the lookup table here.
            String jsonTxt = getTextFromAssestFile("prizes.json");
            jsonarray_master = new JSONArray(jsonTxt);

            prizeKeyJsonHashtable = new Hashtable();
            for (int j = 0; j < jsonarray_master.length(); j++) {
                JSONObject jsonObject = jsonarray_master.getJSONObject(j);
                String prizeKey = jsonObject.getString("prize_key");
                String prizeName = jsonObject.getString("prize_name");
                prizeKeyJsonHashtable.put(prizeKey,prizeName);
            }

            Log.d(TAG, "prizeKeyJsonHashtable="+prizeKeyJsonHashtable);

        } catch (JSONException e) {
            // A parse failure is logged and onCreate carries on.
            Log.d(TAG, "JSONException="+e.getMessage());
            e.printStackTrace();
        }


        // The drawer adapter keeps this array for both its row count and its row content.
        MyBaseAdapter myBaseAdapter = new MyBaseAdapter(jsonarray_master);
        left_drawer_listView_prize.setAdapter(myBaseAdapter);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        // Places the custom view, which holds the scan button, at the end of the action bar.
        int gravity = Gravity.END ;
        ActionBar.LayoutParams lp =
                new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                        ActionBar.LayoutParams.WRAP_CONTENT);
        lp.gravity = gravity ;
        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.action_bar_layout, null);


        ImageButton imageButton = (ImageButton)v.findViewById(R.id.imageButton);
        // The activity's own onClick handles taps on this button.
        imageButton.setOnClickListener( this);

        actionBar.setCustomView(v, lp);

        // Called last so the drawer toggle is attached to the fully configured action bar.
        setUpActionBarForDrawerLayout();



    }


    /**
     * Opens OcrActivity for a result; the new ticket comes back in onActivityResult under
     * REQUEST_CODE_NEW_TICKET.
     */
    @Override
    public void onClick(View v){
        if (v.getId()==R.id.imageButton){

            Intent intent = new Intent();
            intent.setClass(MainActivity.this, OcrActivity.class);
            startActivityForResult(intent, REQUEST_CODE_NEW_TICKET);

        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Reads a whole asset and decodes it as UTF-8, returning null if opening or reading throws
     * IOException. The buffer size comes from available(), and a single read fills it.
     */
    public String getTextFromAssestFile(String jsonFileName) {
            String json = null;
            try {
                InputStream is = getAssets().open(jsonFileName);
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            }
            return json;

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);

    }

    /**
     * The drawer toggle gets the first chance, so a tap on the home icon opens or closes the
     * drawer; other items fall through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);


    }

    /**
     * Only ticket grids get the delete menu; each grid is registered for it in
     * MyListBaseAdapter.getView.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        if (v.getId() == R.id.gridView_ticket) {

            //Give option to delete the ticket

            // Inflate the context menu
            MenuInflater menuInflator = getMenuInflater();
            menuInflator.inflate(R.menu.context_menu, menu);

        }
    }

    /**
     * The pressed cell's parent is the ticket's grid, and its MyGridBaseAdapter carries the ticket
     * index used to pick the ticket to remove. Any exception during this lookup is logged, and the
     * menu event is still reported as handled.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        boolean bReturn = true;
        if (item.getItemId() == R.id.id_delete_ticket) {
            Log.d(TAG, "Delete selected");
            try {

                MyGridView mygridview = (MyGridView) info.targetView.getParent();

                MyListBaseAdapter.MyGridBaseAdapter adapter = (MyListBaseAdapter.MyGridBaseAdapter) mygridview.getAdapter();
                int ticketNumber = adapter.ticketNumber;
                Log.d(TAG,"ticketNumber="+ticketNumber);
                Ticket ticket = arrayListTickets.get( ticketNumber);

                // Removing a ticket shifts every later ticket down one index; refreshTicketList
                // then redraws the list.
                arrayListTickets.remove(ticket);

                refreshTicketList();

            } catch (Exception e) {
                Log.d(TAG, "Error while deleting the ticket e" + e.getMessage());
                e.printStackTrace();
            }

            bReturn = true;

        } else {
            bReturn = super.onContextItemSelected(item);
        }
        return bReturn;

    }

    /**
     * notifyDataSetChanged also notifies every grid adapter (see MyListBaseAdapter), and setting
     * the same adapter again makes the ListView rebuild its rows.
     */
    public void refreshTicketList(){
        MyListBaseAdapter myListBaseAdapter= (MyListBaseAdapter) listViewTickets.getAdapter();
        myListBaseAdapter.notifyDataSetChanged();
        listViewTickets.setAdapter(myListBaseAdapter);
    }



    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the new-ticket request is handled; the extras must hold a
        // Ticket Parcelable under "NEW_TICKET".
        if (requestCode == REQUEST_CODE_NEW_TICKET && resultCode == RESULT_OK) {

                Ticket retrievedTicket = data.getExtras().getParcelable("NEW_TICKET");

                arrayListTickets.add(retrievedTicket);

            refreshTicketList();
        }

    }


    /**
     * Supplies one row per ticket in arrayListTickets, and each row holds a GridView of that
     * ticket's cells.
     */
    public  class MyListBaseAdapter  extends BaseAdapter{

        /**
         * Every grid adapter created so far, kept so that a list refresh also refreshes the grids'
         * cells.
         */
        ArrayList<MyGridBaseAdapter> myGridBaseAdapterArrayList = new ArrayList<>();


        @Override
        public void notifyDataSetChanged(){
            super.notifyDataSetChanged();

            for (int i =0 ;i< myGridBaseAdapterArrayList.size();i++){
                MyGridBaseAdapter myGridBaseAdapter = myGridBaseAdapterArrayList.get(i);
                myGridBaseAdapter.notifyDataSetChanged();
            }

        }


        @Override
        public int getCount() {
            return arrayListTickets.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayListTickets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The position argument is the ticket index; the row title shows it counting from 1.
         */
        @Override
        public View getView(int ticketNumber, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater layoutInflater = getLayoutInflater();
                convertView = layoutInflater.inflate(R.layout.ticket_layout, null);
            }

            GridView gridView_ticket = (GridView) convertView.findViewById(R.id.gridView_ticket);
            registerForContextMenu(gridView_ticket);

            TextView textViewTicketName = (TextView) convertView.findViewById(R.id.ticket_name);
            textViewTicketName.setText("Ticket : " + (ticketNumber + 1));


            // A grid gets an adapter when its row view is first inflated. A reused row keeps that
            // adapter, which is pointed at the ticket of the row being bound and redrawn.
            if (gridView_ticket.getAdapter()==null){
                MyGridBaseAdapter myGridBaseAdapter = new MyGridBaseAdapter();
                gridView_ticket.setAdapter(myGridBaseAdapter);
                myGridBaseAdapterArrayList.add(myGridBaseAdapter);
            }
            MyGridBaseAdapter myGridBaseAdapter = (MyGridBaseAdapter) gridView_ticket.getAdapter();
            myGridBaseAdapter.ticketNumber=ticketNumber;
            myGridBaseAdapter.notifyDataSetChanged();

            return convertView;
        }


        /**
         * Draws one ticket's cells. The ticket is found by ticketNumber in arrayListTickets, and
         * its cells are laid out row by row.
         */
        public class MyGridBaseAdapter extends BaseAdapter{

            public String TAG="B=B MyGridBaseAdapter";

            public int ticketNumber;

            @Override
            public int getCount() {
                // The cell count comes from Ticket and is the same for every ticket.
                return Ticket.getTotalCellCount();

            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    LayoutInflater convertViewInflater = getLayoutInflater();
                    convertView = convertViewInflater.inflate(R.layout.ticket_cell_layout, null);
                }

                // Grid positions map to the ticket row by row. For example, with 9 columns as in
                // the test rows, position 13 gives row 1, column 4.
                int row = position/Ticket.COLUMNS;
                int column =position%Ticket.COLUMNS;

                TextView textView_cell_value = (TextView) convertView.findViewById(R.id.textView_cell_value);

                Ticket ticket = arrayListTickets.get(ticketNumber);

                Cell cell = ticket.getCell(row,column);

                // Sets the ticket's name from its list position plus one, so the names shown in
                // the win dialog match the row titles.
                ticket.setName(""+(ticketNumber+1));

                String cellValue = cell.getValue();
                textView_cell_value.setText(cellValue);

                // Even and odd tickets get different backgrounds; the checked style is applied
                // afterwards so that it overrides them.
                if ((ticketNumber%2)==0) {
                    setBackground(convertView, R.drawable.cell_border1, R.color.ticket_bg_color1);
                }else{
                    setBackground(convertView, R.drawable.cell_border2, R.color.ticket_bg_color2);
                }
                if(cell.isChecked()){
                    setBackground(convertView, R.drawable.cell_border_checked, R.color.golden_yellow);
                }

                return convertView;
            }

            /**
             * Set the drawable as background, falling back to the color when the
             * reflective lookup of setBackground fails
             */
            public void setBackground(View view,int drawableResourceId,int alternativeColorId){
                Log.d(TAG, "setBackground");
                try {
                    Method methodDef = view.getClass().getMethod("setBackground", Drawable.class);
                    Log.d(TAG, "methodDef="+methodDef);

                    view.setBackground(getDrawable(drawableResourceId));
                } catch (NoSuchMethodException e) {
                    Log.d(TAG, "NoSuchMethodException" + e.getMessage());
                    view.setBackgroundColor(getResources().getColor(alternativeColorId));

                }catch (Exception e){
                    Log.d(TAG,"Error setting setBackground "+e.getMessage());
                }

            }

        }
    }

    /**
     * Backs the drawer's prize list from the parsed JSON. Each row's checkbox stores whether that
     * prize may be claimed, under its prize_key.
     */
    class MyBaseAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener{

        String TAG = "B=B"+String.valueOf(getClass());
        JSONArray jsonarray;

        public MyBaseAdapter(JSONArray jsonarray){
            this.jsonarray = jsonarray;
        }

        @Override
        public int getCount() {
            // The row count equals the length of the JSON array.
            return jsonarray.length();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            if (convertView==null){
                LayoutInflater layoutInflater = getLayoutInflater();
                convertView = layoutInflater.inflate(R.layout.tambola_prize_layout,null);
            }

            TextView textView_prize_name = (TextView)convertView.findViewById(R.id.textView_prize_name);
            TextView textView_prize_definition = (TextView)convertView.findViewById(R.id.textView_prize_definition);
            checkBox_prize = (CheckBox)convertView.findViewById(R.id.checkBox_prize);
            ImageView imageView_prize = (ImageView)convertView.findViewById(R.id.imageView_prize);
            // The adapter itself is the listener for every row, and it identifies the prize by the
            // checkbox's tag.
            checkBox_prize.setOnCheckedChangeListener( this);
            try {
                JSONObject jsonobject = jsonarray.getJSONObject(position);
                String name = jsonobject.getString("prize_name");
                String prize_definition = jsonobject.getString("prize_definition");
                String prize_key = jsonobject.getString("prize_key");
                String imageName = jsonobject.getString("prize_image");

                //Rerieve info from shared pref if set True/False
                boolean isPrizeChecked = Util.getSharedPreferences(getBaseContext(), prize_key);

                textView_prize_name.setText(name);
                textView_prize_definition.setText(prize_definition);
                // Tag first so the change listener stores the state under this row's key
                checkBox_prize.setTag(prize_key);
                // The tag is already set, so any listener call triggered here just writes back the
                // value that was read.
                checkBox_prize.setChecked(isPrizeChecked);
                // Looks up the drawable named by prize_image in this package; getIdentifier
                // returns 0 when no such drawable exists.
                int image_res_id = getResources().getIdentifier(imageName,"drawable",getPackageName());
                imageView_prize.setImageResource(image_res_id);

            } catch (JSONException e) {
                e.printStackTrace();
            }


            return convertView;
        }


        /**
         * Saves the new state under the tagged key, so checkValueInAllTickets sees it when the
         * next number is checked.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            String prize_key = (String)buttonView.getTag();

            Log.d(TAG, "isPrizeChecked="+isChecked);
            Log.d(TAG, "prize_key="+prize_key);
            //Set the value in the shared preferences
            Util.setSharedPreferences(getBaseContext(), prize_key, isChecked);

        }
    }

    //Transfer the value between KeyboardView and game_layout and pass the value to Tickets if required
    public class MainHandler extends Handler{
        /**
         * A message may carry both flags; the sound is played before the number is checked.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle bundle = msg.getData();

            if (bundle.getBoolean("PLAY_SOUND")==true){

                //Get the sound ID that need to be played
                int soundId = bundle.getInt("SOUND_ID");
                playSound(soundId,getApplicationContext());
            }

            if (bundle.getBoolean("CHECK_NUMBER")==true){
                int number = bundle.getInt("INT_VALUE");
                Log.d(TAG, "handleMessage number="+number);
                // The number arrives as an int and is passed on as its decimal string, because
                // tickets are checked by text value; for example, 7 becomes "7".
                checkValueInAllTickets(""+number);
                // Redraws the tickets so newly checked cells show the highlighted style.
                refreshTicketList();
            }


        }
    }


}
