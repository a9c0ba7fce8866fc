/*
 * Scans a paper ticket with the back camera. A text recognizer reads frames from a camera source,
 * and each non-empty batch of detected text blocks is joined into one string and handed to a
 * Ticket. The grid view then redraws that ticket's cells. A transparent surface over the preview
 * carries a red cell grid as a guide while a scan line animates. Once the ticket reports itself
 * valid, the grid is erased, a sound plays, the animation stops and a button appears that returns
 * the ticket as the activity result. Rescan starts over with an empty Ticket.
 */
package com.jalnodor.tambola;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class OcrActivity extends AppCompatActivity implements View.OnClickListener{

    String TAG = "B=B" + String.valueOf(getClass());

    SurfaceView cameraSurfaceView;
    TextView textView;
    ImageView imageView_scanLine;
    CameraSource cameraSource;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    final int RequestCameraPermissionID = 1001;

    /**
     * Replaced by rescan. The adapter reads this field on every getView, so after
     * notifyDataSetChanged the grid shows whichever ticket it currently holds.
     */
    Ticket mNewTicket;
    GridView gridView_new_ticket;
    ImageButton imageButton_rescan;
    Button button_use_new_ticket;

    Paint paint;
    /**
     * Reassigned on every draw and valid only between lockCanvas and unlockCanvasAndPost.
     */
    Canvas canvas;
    SurfaceView rectangleSurfaceView;
    SurfaceHolder surfaceHolderCamera;
    SurfaceHolder surfaceHolderRectangle;

    Animation mAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_layout);
        Log.d(TAG, "onCreate");

        // Created before the adapter is attached, because getView reads cells from it.
        mNewTicket = new Ticket();

        cameraSurfaceView = (SurfaceView) findViewById(R.id.cameraSurfaceView);
        textView = (TextView) findViewById(R.id.textView);
        imageView_scanLine = (ImageView) findViewById(R.id.imageView_scanLine);
        paint = new Paint();

        surfaceHolderCamera = cameraSurfaceView.getHolder();
        // Push buffers are what camera preview needed on old platform versions; newer versions set
        // the type automatically.
        surfaceHolderCamera.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        rectangleSurfaceView = (SurfaceView) findViewById(R.id.rectangleSurfaceView);
        surfaceHolderRectangle = rectangleSurfaceView.getHolder();
        // A transparent pixel format lets the camera preview below show through everywhere the
        // grid is not drawn.
        surfaceHolderRectangle.setFormat(PixelFormat.TRANSPARENT);
        surfaceHolderRectangle.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);

        imageButton_rescan = (ImageButton) findViewById(R.id.imageButton_rescan);
        imageButton_rescan.setOnClickListener(this);

        button_use_new_ticket = (Button) findViewById(R.id.button_use_new_ticket);
        button_use_new_ticket.setOnClickListener(this);
        // Starts hidden, with the scan line shown, until a valid ticket is read.
        hideTicketUseButton(true);

        gridView_new_ticket = (GridView) findViewById(R.id.gridView_new_ticket);
        MyGridBaseAdapter myGridBaseAdapter = new MyGridBaseAdapter();
        gridView_new_ticket.setAdapter(myGridBaseAdapter);

        scannerLineAnimationStart();

        TextRecognizer textRecognizer = new TextRecognizer.Builder(getApplicationContext()).build();
        // When the recognizer is not operational, cameraSource stays null and no surface callback
        // is registered, so the camera never starts and onDestroy has nothing to release.
        if(!textRecognizer.isOperational()){
            Toast.makeText(this, "Not available ", Toast.LENGTH_SHORT).show();
        }
        else {
            // The preview size and frame rate are requests; the camera source picks the closest
            // the device supports.
            cameraSource = new CameraSource.Builder(getApplicationContext(), textRecognizer)
                    .setFacing(CameraSource.CAMERA_FACING_BACK)
                    .setRequestedPreviewSize(512, 512)
                    .setRequestedFps(8)
                    .setAutoFocusEnabled(true)
                    .build();

            // Returns true only if it could reach a Camera instance and set its focus mode; the
            // result is ignored here.
            autoFocusOn();

            // Ties the camera to the preview surface's lifecycle: it starts when the surface is
            // created and stops when it is destroyed.
            cameraSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    int widthMeasured = rectangleSurfaceView.getMeasuredWidth();
                    Log.d(TAG, "widthMeasured" + widthMeasured);
                    int heightMeasured = rectangleSurfaceView.getMeasuredHeight();
                    Log.d(TAG, "heightMeasured" + heightMeasured);

                    int width = rectangleSurfaceView.getMeasuredWidth();
                    Log.d(TAG, "width" + width);
                    int height = rectangleSurfaceView.getMeasuredHeight();
                    Log.d(TAG, "width" + height);

                    float left = rectangleSurfaceView.getLeft() + 50;
                    float top = rectangleSurfaceView.getTop() + 50;
                    float right = rectangleSurfaceView.getRight() - 50;
                    float bottom = rectangleSurfaceView.getBottom() - 50;

                    try {
                        // Draw red grid
                        drawGridOnSurfaceView(Color.RED);

                        // Without permission, the camera start is deferred to
                        // onRequestPermissionsResult.
                        if(ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                            ActivityCompat.requestPermissions(OcrActivity.this, new String[]{Manifest.permission.CAMERA}, RequestCameraPermissionID);
                        }
                        else {
                            cameraSource.start(cameraSurfaceView.getHolder());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d(TAG, "IOException" + e.getMessage());
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // Only stops frames; the camera source itself is released in onDestroy.
                    cameraSource.stop();
                }

            });
        }

        // Detections arrive on the detector's own thread, not the UI thread.
        textRecognizer.setProcessor(new Detector.Processor<TextBlock>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<TextBlock> detections) {
                final SparseArray<TextBlock> items = detections.getDetectedItems();
                // Empty batches are skipped, so the text view keeps the last text that was read.
                if(items.size() != 0){
                    // Posting moves all view and ticket updates onto the UI thread.
                    textView.post(new Runnable() {
                        @Override
                        public void run() {
                            StringBuilder stringBuilder = new StringBuilder();
                            for(int i=0;i<items.size();i++){
                                TextBlock item = items.valueAt(i);
                                stringBuilder.append(item.getValue());
                                // Each block is followed by a newline; blocks "12 45" and "7 88"
                                // become "12 45\n7 88\n", ordered by the SparseArray's index
                                // order.
                                stringBuilder.append("\n");
                            }
                            String ocrData = stringBuilder.toString();
                            textView.setText(ocrData);
                            mNewTicket.setOCRData(ocrData);

                            // The grid is refreshed only when the ticket reports a change, not on
                            // every frame.
                            if(mNewTicket.isHasDataChanged()){
                                MyGridBaseAdapter myGridBaseAdapter = (MyGridBaseAdapter) gridView_new_ticket.getAdapter();
                                myGridBaseAdapter.notifyDataSetChanged();
                                // A valid ticket swaps the scan line for the use button, erases
                                // the guide grid, plays the success sound and stops the animation.
                                if(mNewTicket.isTicketValid()){
                                    hideTicketUseButton(false);
                                    eraseGridOnSurfaceView();
                                    MainActivity.playSound(MainActivity.mScanSuccess, getApplicationContext());
                                    scannerLineAnimationStop();
                                }
                                else {
                                    hideTicketUseButton(true);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Reaches the camera that CameraSource keeps privately by reflection. It takes the first
     * declared field whose type is android.hardware.Camera, reads it and sets FOCUS_MODE_AUTO. It
     * returns false when cameraSource is null, no such field exists, the field holds null or
     * access fails.
     */
    private boolean autoFocusOn() {
        if (cameraSource != null) {
            Field[] declaredFields = null;
            try {
                // Any exception here, such as a SecurityException, leaves declaredFields null, and
                // the method returns false.
                declaredFields = CameraSource.class.getDeclaredFields();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (declaredFields != null) {
                for (Field field: declaredFields) {
                    if (field.getType() == Camera.class) {
                        // The field is private, so access must be forced before get().
                        field.setAccessible(true);
                        try {
                            Camera camera = (Camera) field.get(cameraSource);
                            if (camera != null) {
                                Camera.Parameters params = camera.getParameters();
                                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                                camera.setParameters(params);

                                return true;
                            }

                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }

                        // Only the first Camera-typed field is tried, even when it held null.
                        break;
                    }
                }
            }
        }
        return false;
    }

    private void eraseGridOnSurfaceView(){
        Log.d(TAG, "drawGridOnSurfaceView");

        canvas = surfaceHolderRectangle.lockCanvas();

        // MULTIPLY with a fully transparent source gives alpha 0 and colour 0 in every pixel, so
        // this wipes the overlay just as CLEAR would.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY);

        surfaceHolderRectangle.unlockCanvasAndPost(canvas);
    }

    private void drawGridOnSurfaceView(int colorGrid){
        Log.d(TAG, "drawGridOnSurfaceView");

        canvas = surfaceHolderRectangle.lockCanvas();

        // Wipes any earlier grid before redrawing.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        paint = new Paint();
        paint.setColor(colorGrid);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);

        // gridView_new_ticket (surfaceView in xml) layout UI parameters
        int leftPadding = 0;
        int rightPadding = 0;

        int width = rectangleSurfaceView.getMeasuredWidth() - leftPadding - rightPadding;
        // Each cell is 5 px narrower than an even share of the width. With a 1080 px overlay and 9
        // columns, CellSide = 1080 / 9 - 5 = 115, so the grid is 45 px narrower than the overlay.
        int CellSide = (width - leftPadding - rightPadding) / Ticket.COLUMNS - 5;
        int height = Ticket.ROWS * CellSide;
        int X_Cam = (int) rectangleSurfaceView.getX();
        int Y_Cam = (int) rectangleSurfaceView.getY();

        int x = X_Cam + CellSide*3;
        // y is advanced by CellSide before each row. The first row's top is therefore Y_Cam + 30,
        // the overlay's top plus a 30 px margin.
        int y = Y_Cam - CellSide + 30;

        for(int rows=0;rows<Ticket.ROWS;rows++){
            // Starts one cell to the left because RectLeft advances before each cell, so the first
            // column's left edge is X_Cam. With X_Cam 0 and CellSide 115, the columns start at 0,
            // 115, 230, and so on.
            int RectLeft = X_Cam - CellSide;
            int RectTop = y+=CellSide;
            for(int column=0;column<Ticket.COLUMNS;column++) {
                RectLeft+=CellSide;
                int RectRight = RectLeft + CellSide;
                // Cells share edges, and every row has Ticket.COLUMNS cells.
                int RectBottom = RectTop + CellSide;
                canvas.drawRect(RectLeft, RectTop, RectRight, RectBottom, paint);
            }
        }
        surfaceHolderRectangle.unlockCanvasAndPost(canvas);
    }

    /**
     * Clears the overlay, then draws one 3 px outlined rectangle at the given coordinates in the
     * given colour.
     */
    private void DrawFocusRect(float RectLeft, float RectTop, float RectRight, float RectBottom, int color) {

        canvas = surfaceHolderRectangle.lockCanvas();

        //clean canvas before
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        paint = new Paint();

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(3);
        canvas.drawRect(RectLeft, RectTop, RectRight, RectBottom, paint);

        surfaceHolderRectangle.unlockCanvasAndPost(canvas);

    }

    public void scannerLineAnimationStart() {
        // Moves the line vertically from a 40 px to a 200 px offset from its layout position, with
        // no horizontal movement.
        mAnimation = new TranslateAnimation(0, 0, 40, 200);
        mAnimation.setDuration(3000);
        // -1 is Animation.INFINITE, and REVERSE makes the line sweep back and forth, 3 s each way.
        mAnimation.setRepeatCount(-1);// -1 revolving
        mAnimation.setFillAfter(true);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setInterpolator(new LinearInterpolator());

        // setAnimation, unlike startAnimation, lets the animation begin on the view's next drawn
        // frame.
        imageView_scanLine.setAnimation(mAnimation);
    }

    public void scannerLineAnimationStop() {
        // Stops the current animation; rescan builds a fresh one through
        // scannerLineAnimationStart.
        mAnimation.cancel();
    }

    /**
     * Swaps the use button and the scan line. The hidden one gets both INVISIBLE and height 0,
     * because INVISIBLE alone would still reserve its space in the RelativeLayout.
     */
    public void hideTicketUseButton(boolean hide) {
        RelativeLayout.LayoutParams layoutParamsButton = (RelativeLayout.LayoutParams) button_use_new_ticket.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsScanLine = (RelativeLayout.LayoutParams) imageView_scanLine.getLayoutParams();

        if(hide){
            button_use_new_ticket.setVisibility(View.INVISIBLE);
            layoutParamsButton.height = 0;

            imageView_scanLine.setVisibility(View.VISIBLE);
            layoutParamsScanLine.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        else {
            button_use_new_ticket.setVisibility(View.VISIBLE);
            layoutParamsButton.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

            imageView_scanLine.setVisibility(View.INVISIBLE);
            layoutParamsScanLine.height = 0;
        }

        // Reapplying the params triggers a relayout so the height changes take effect.
        button_use_new_ticket.setLayoutParams(layoutParamsButton);
        imageView_scanLine.setLayoutParams(layoutParamsScanLine);
    }

    /**
     * Releasing the camera source also releases its text recognizer. There is none to release when
     * the recognizer was not operational.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(cameraSource != null){
            cameraSource.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // cameraSource is non-null here, because the permission request is made only from the
        // surface callback, which is registered only after cameraSource is built.
        switch (requestCode){
            case RequestCameraPermissionID:
                // A denied or cancelled request does nothing, and the preview stays blank.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    if(ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                        try {
                            cameraSource.start(cameraSurfaceView.getHolder());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(R.id.imageButton_rescan == id){
            // A fresh Ticket discards everything read so far. The adapter picks it up through
            // mNewTicket on the notifyDataSetChanged below.
            mNewTicket = new Ticket();
            hideTicketUseButton(true);
            drawGridOnSurfaceView(Color.RED);
            MyGridBaseAdapter myGridBaseAdapter = (MyGridBaseAdapter) gridView_new_ticket.getAdapter();
            myGridBaseAdapter.notifyDataSetChanged();
            scannerLineAnimationStart();
        }
        else if(R.id.button_use_new_ticket == id){
            // The extras are added to the same Intent object given to setResult, and that object
            // is what finish() returns to the caller.
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);

            Bundle bundle = new Bundle();
            // The caller must read the ticket back under the key "NEW_TICKET".
            bundle.putParcelable("NEW_TICKET",mNewTicket);
            intent.putExtras(bundle);
            finish();
        }
    }

    /**
     * Shows one grid item per ticket cell and reads every cell from the current mNewTicket.
     */
    public class MyGridBaseAdapter extends BaseAdapter {

        public String TAG = "B=B MyGridBaseAdapter";

        public int ticketNumber;

        @Override
        public int getCount() {
            return Ticket.getTotalCellCount();
        }

        @Override
        public Object getItem(int i) {
            // Items are never looked up by object or id; getView reads the ticket directly.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int gridPosition, View convertView, ViewGroup parent) {
            View view = null;
            // Reuses a recycled cell view when one is offered and inflates a new one otherwise.
            if(convertView==null){
                view = getLayoutInflater().inflate(R.layout.ticket_cell_layout, null);
            }
            else{
                view = convertView;
            }
            int row = gridPosition / Ticket.COLUMNS;
            // Positions map to cells in row-major order. With 9 columns, position 13 gives row 1,
            // column 4.
            int column = gridPosition % Ticket.COLUMNS;
            TextView textView_cell_value = (TextView) view.findViewById(R.id.textView_cell_value);
            Cell cell = mNewTicket.getCell(row, column);
            textView_cell_value.setText(cell.getValueWithHighestRank());

            // Cells that hold a value get the second border and colour, and empty cells the first.
            if(cell.isValueSet()){
                setBackground(view, R.drawable.cell_border2, R.color.ticket_bg_color2);
            }
            else {
                setBackground(view, R.drawable.cell_border1, R.color.ticket_bg_color1);
            }
            return view;
        }

        /**
         * Uses View.setBackground(Drawable) only when a reflective lookup finds that method.
         * Otherwise it falls back to a plain background colour from the given colour resource. Any
         * other exception is logged, and the background is left as it was.
         */
        public void setBackground(View view, int drawableResourceID, int color){
            Log.d(TAG, "setBackground");
             //Testing Whether the view has the specified method.
            try {
                Method methodDef = view.getClass().getMethod("setBackground", Drawable.class);
                Log.d(TAG, "methodDef=" + methodDef);
                view.setBackground(getDrawable(drawableResourceID));
            }
            catch(NoSuchMethodException nsme) {
                //The view does not have method
                Log.d(TAG,"NoSuchMethodException" + nsme.getMessage() );
                view.setBackgroundColor(getResources().getColor(color));
            }
            catch (Exception e) {
                Log.d(TAG, "Error setting setBackground " +e.getMessage() );
            }
        }
    }
}
