/*
 * Shows a contact text passed in the intent, and a long press on an image saves a bundled drawable
 * as a timestamped JPEG under DCIM/Camera and registers it with MediaStore. Saving depends on a
 * permissions flag kept on the Quanjubianli application object. When the flag is set, the save
 * runs at once; otherwise quanxiansq checks the camera and storage permissions and either saves or
 * requests them with code 102. onRequestPermissionsResult handles code 102: it shows an overlay on
 * denial and sets the application flag once everything is granted, and tapping the overlay hides
 * it again.
 */
package com.weltavel.tuwzhkkiiiiiiippp.yonghu;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.weltavel.tuwzhkkiiiiiiippp.Quanjubianli;
import com.weltavel.tuwzhkkiiiiiiippp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Lianxifs extends AppCompatActivity {
    /**
     * The overlay is shown when a permission is denied, and both views are hidden together by a
     * tap on overlayLayout.
     */
    private FrameLayout overlayLayout;
    private TextView overlayText;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setStatusBarColor(getResources().getColor(R.color.ucrop_color_toolbar));
        setContentView(R.layout.xianzh_cl);
        // The toolbar becomes the action bar, so its navigation icon reports android.R.id.home to
        // onOptionsItemSelected.
        Toolbar toolbar =  findViewById(R.id.ujjjhb);
        toolbar.setNavigationIcon(R.drawable.ucrop_ic_cross);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        Intent intent = getIntent();
        // This is null when the "aaaaa" extra is absent, and setText then leaves the view empty.
        String contactText = intent.getStringExtra("aaaaa");
        TextView textView = findViewById(R.id.jjujhndd);
        ImageView imageView = findViewById(R.id.imalkuuhh);
        overlayLayout = findViewById(R.id.hbgfr);
        overlayText = findViewById(R.id.jjjjhgf);
        textView.setText(contactText);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Quanjubianli app=(Quanjubianli)getApplication();
                // Once onRequestPermissionsResult has set the application flag, the permission
                // check is skipped entirely.
                if (app.isPermissionsGranted()==true){
                    // Names have one-second precision, so two saves within the same second map to
                    // the same path, and the later write truncates and replaces the earlier file.
                    String customTimeStr = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());

                    String imagePath = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM).getPath() +"/Camera/"+ customTimeStr+".jpg";
                    final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guanliz);
                    // Creates the Camera folder under DCIM if it is absent, so FileOutputStream
                    // can open the file.
                    new File(imagePath).getParentFile().mkdirs();
                    try {
                        FileOutputStream fos = new FileOutputStream(imagePath);
                        // Quality 100 is the highest JPEG setting; compress reports failure by
                        // returning false rather than throwing.
                        boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                        bitmap.recycle();
                        // A false result is turned into an IOException so it shares the failure
                        // toast and early return, and the file is not added to MediaStore.
                        if (!written) {
                            throw new IOException("JPEG not written: " + imagePath);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(Lianxifs.this,"保存失败",Toast.LENGTH_SHORT).show();
                        return true;
                    }

                    // This runs only after a successful write, so a failed save adds no MediaStore
                    // row.
                    insertToDB(imagePath);
                    Toast.makeText(Lianxifs.this,"保存成功",Toast.LENGTH_SHORT).show();
                }else {
                    // quanxiansq returns false after starting a permission request, so nothing is
                    // saved on that press and the user must long-press again once permissions are
                    // granted.
                    if (quanxiansq()){
                        // Same save steps as above, reached when all three permissions are already
                        // granted but the application flag is still unset.
                        String customTimeStr = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());

                        String imagePath = Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM).getPath() +"/Camera/"+ customTimeStr+".jpg";
                        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guanliz);
                        new File(imagePath).getParentFile().mkdirs();
                        try {
                            FileOutputStream fos = new FileOutputStream(imagePath);
                            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.close();
                            bitmap.recycle();
                            if (!written) {
                                throw new IOException("JPEG not written: " + imagePath);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(Lianxifs.this,"保存失败",Toast.LENGTH_SHORT).show();
                            return true;
                        }

                        insertToDB(imagePath);
                        Toast.makeText(Lianxifs.this,"保存成功",Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning true consumes the long press in every branch.
                return true;
            }
        });
        overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay reappears only after another denial in onRequestPermissionsResult.
                overlayLayout.setVisibility(View.GONE);
                overlayText.setVisibility(View.GONE);
            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar navigation icon arrives as the home item and behaves like the back button.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull
            String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 102:
                // No results means the request was interrupted: nothing was answered. Any denied
                // permission shows the overlay. The flag is set only if a fresh check then finds
                // all three permissions granted.
                if (grantResults.length == 0) {
                    break;
                }
                boolean allGranted = true;
                // &= keeps allGranted false once any result is not PERMISSION_GRANTED; for example
                // {GRANTED, DENIED, GRANTED} leaves it false.
                for (int result : grantResults) {
                    allGranted &= result == PackageManager.PERMISSION_GRANTED;
                }
                if (!allGranted) {
                    overlayLayout.setVisibility(View.VISIBLE);
                    overlayText.setVisibility(View.VISIBLE);
                }else {
                    // If the recheck still finds a permission missing, quanxiansq issues another
                    // request with code 102 and the flag stays unset.
                    if ( quanxiansq()== true) {
                        Quanjubianli app = (Quanjubianli) getApplication();
                        app.setPermissionsGranted(true);
                    }
                }
                break;
            default:
                // Other request codes go to the superclass, which forwards results to fragments.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Returns true only when CAMERA, READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE are all
     * granted. Otherwise it requests all three together with code 102 and returns false, and the
     * answer arrives later in onRequestPermissionsResult.
     */
    public boolean quanxiansq() {
        int checkCameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int readPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if ((checkCameraPermission != PackageManager.PERMISSION_GRANTED)
                ||(readPermission != PackageManager.PERMISSION_GRANTED)
                || (writePermission != PackageManager.PERMISSION_GRANTED)) {
            // 没有权限，申请权限。
            requestPermission(new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    "需要申请xx权限", 102);
            return false;
        } else {
            return true;
        }
    }
    /**
     * The request is asynchronous: this returns at once, and the outcome comes back through
     * onRequestPermissionsResult with the same permissionCode.
     */
    protected void requestPermission(String[] permissions, String tips, int permissionCode) {
        ActivityCompat.requestPermissions(this, permissions,
                permissionCode);
    }

    /**
     * Adds a row for an already written JPEG to the external images collection. DATA carries the
     * absolute path and DATE_TAKEN the insertion time in milliseconds.
     */
    public void insertToDB(String path) {
        ContentValues imageValues = new ContentValues();
        ContentResolver resolver = getContentResolver();
        imageValues.put(MediaStore.Images.ImageColumns.DATA, path);
        // The fileTitle is the file name after the last slash, e.g. ".../Camera/a.jpg" gives "a.jpg".
        String fileTitle = path.substring(path.lastIndexOf("/") + 1);
        imageValues.put(MediaStore.Images.ImageColumns.TITLE, fileTitle);
        imageValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        imageValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageValues);
    }
}
