/*
 * Shows recognized texts as editable pager pages beside their source images, and saves or exports
 * them. onCreate picks one of three start paths from the intent extra kkiuu: texts parsed from a
 * JSON extra with images from the application's cache list, a stored record reopened from
 * comma-joined paths and separator-joined texts, or an empty screen. Edits flow back into texts
 * through the watchers set in showTexts, and texts is what insertRecord, updateRecord, exportTxt
 * and exportDocx read. saveState and exitMode track whether a record exists, which decides between
 * insert and update and whether onBackPressed deletes the image files.
 */
package com.weltavel.tuwzhkkiiiiiiippp.shibiene;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bm.library.PhotoView;
import com.weltavel.tuwzhkkiiiiiiippp.Quanjubianli;
import com.weltavel.tuwzhkkiiiiiiippp.R;
import com.weltavel.tuwzhkkiiiiiiippp.jilu.JluProvider;
import com.weltavel.tuwzhkkiiiiiiippp.shibiebianji.YemianAdapter;
import com.weltavel.tuwzhkkiiiiiiippp.shibiebianji.Shujujiex;
import com.weltavel.tuwzhkkiiiiiiippp.wenjianxuanze.FilePickerdeActivity;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;

public class Shibihou extends AppCompatActivity {

    /**
     * Kept in step with texts by index: image i is shown when page i is selected.
     */
    private List<File> imageFiles;
    private ViewPager pager ;
    private TextView exportTxtButton;
    private TextView exportDocxButton ;
    private TextView menuButton;
    private TextView saveButton;
    private LinearLayout menuOverlay;
    private LinearLayout menuPanel;
    private Dfuudddd indicator;
    private TextView toggleImageButton;
    private PhotoView photoView;

    private YemianAdapter pagerAdapter = new YemianAdapter() ;
    /**
     * One entry per page, kept current by the watchers in showTexts.
     */
    private List<String> texts = new ArrayList<>();

    /**
     * True means the next toggle click shows the photo; false means it hides it.
     */
    private boolean photoVisible = true;

    private String savedJson ;
    /**
     * Empty until a record exists. It is set from the intent when a stored record is reopened, or
     * by insertRecord on first save.
     */
    private String recordId = "";
    /**
     * 0 until a record exists, then 1; picks insertRecord or updateRecord on save.
     */
    private int saveState = 0;

    /**
     * 9 means neither saved nor reopened from a record, and only then does onBackPressed delete
     * the image files; 3 marks a reopened record and 5 a saved one.
     */
    private int exitMode = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.ucrop_color_toolbar));
        setContentView(R.layout.shibie_wen);

        Toolbar toolbar = findViewById(R.id.ujjjhb);
        toolbar.setNavigationIcon(R.drawable.ucrop_ic_cross);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        Quanjubianli g = (Quanjubianli) getApplication();
        imageFiles = g.getCacheFiles();

        Intent startIntent = getIntent();
        // getExtras() must be non-null and carry this key, as openMode is dereferenced below
        // without a check.
        String openMode = startIntent.getExtras().getString("kkiuu");

        pager = findViewById(R.id.eeeddc) ;
        pager.setAdapter(pagerAdapter);

        exportDocxButton = findViewById(R.id.oooliu);
        exportTxtButton = findViewById(R.id.kkiiii);
        menuButton = findViewById(R.id.kjjiuu);
        saveButton = findViewById(R.id.kiikkd);

        menuPanel = findViewById(R.id.juuhd);
        menuOverlay = findViewById(R.id.jgtfg);

        indicator = findViewById(R.id.ghbhik);

        toggleImageButton = findViewById(R.id.iiiidd);
        photoView = findViewById(R.id.iiiudd);
        if ( openMode.equals("iijhyd") ) {
            Quanjubianli quanjubianli = (Quanjubianli) getApplication();
            imageFiles = quanjubianli.getCacheFiles();
            if ( imageFiles == null ) {
                imageFiles = new ArrayList<File>();
            }

            savedJson = startIntent.getExtras().getString("eeeww");
            Gson gson = new Gson();
            // Only the text list is taken from the parsed JSON; the images come from the
            // application's cache list above.
            Shujujiex data = gson.fromJson(savedJson, Shujujiex.class);
            texts = data.getSsedc();
            showTexts(texts);
        } else if ( openMode.equals("mkkid") ) {
            imageFiles = new ArrayList<File>();

            // A reopened record already exists, so saves update it by recordId and leaving the
            // screen keeps its images.
            saveState = 1;
            exitMode = 3;

            String lujing = startIntent.getExtras().getString("lujing");
            String neirong = startIntent.getExtras().getString("neirong");
            recordId = startIntent.getExtras().getString("iddd");

            // Paths are comma-joined as written by insertRecord. Files that no longer exist are
            // dropped, which can shift image indexes against text indexes.
            String[] fileString = lujing.split(",");
            for (String savedPath : fileString) {
                File file = new File(savedPath);
                if ( file.exists() ) {
                    imageFiles.add(file);
                }
            }

            // Same separator insertRecord and updateRecord join with. A text that contains it comes
            // back as several pages.
            String[] neirongs = neirong.split("/,/,/,/,/");
            for (String string : neirongs) {
                texts.add(string);
            }

            showTexts(texts);
        } else {
            // Any other openMode starts with no images and no pages.
            imageFiles = new ArrayList<File>();
        }
        photoView.enable();
        // Runs after showTexts has built the dots; the indicator keeps a reference to this same
        // list object, not a copy.
        indicator.setViewPager(pager, photoView, imageFiles);

        final int hiddenColor = ContextCompat.getColor(this, R.color.ucrop_color_toolbar);
        final int shownColor = ContextCompat.getColor(this, R.color.uujhggs);

        toggleImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( photoVisible ) {
                    photoView.setVisibility(View.VISIBLE);
                    photoVisible = false;

                    toggleImageButton.setBackgroundColor(shownColor);
                } else {
                    photoView.setVisibility(View.GONE);
                    photoVisible = true;

                    toggleImageButton.setBackgroundColor(hiddenColor);
                }
            }
        });

        exportDocxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Quanjubianli g = (Quanjubianli) getApplication();
                // Sets the application's token before opening the file picker; the text export
                // sets the same value and onBackPressed sets another.
                g.setToken("reree");
                Intent intent = new Intent(Shibihou.this, FilePickerdeActivity.class);
                // Request code 22 routes the picked path to exportDocx in onActivityResult.
                startActivityForResult(intent, 22);
                menuPanel.setVisibility(View.GONE);
                menuOverlay.setVisibility(View.GONE);
            }
        });

        exportTxtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Quanjubianli g = (Quanjubianli) getApplication();
                g.setToken("reree");

                Intent intent = new Intent(Shibihou.this, FilePickerdeActivity.class);
                // Request code 35 routes the picked path to exportTxt.
                startActivityForResult(intent, 35);
                menuPanel.setVisibility(View.GONE);
                menuOverlay.setVisibility(View.GONE);
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPanel.setVisibility(View.VISIBLE);
                menuOverlay.setVisibility(View.VISIBLE);
            }
        });

        menuOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPanel.setVisibility(View.GONE);
                menuOverlay.setVisibility(View.GONE);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first save inserts and switches to update openMode, so repeated saves rewrite
                // the same record instead of adding new ones.
                if ( saveState == 0 ) {
                    insertRecord();
                    saveState = 1 ;
                } else if ( saveState == 1 ) {
                    updateRecord();
                }

                // Marks the screen as saved so onBackPressed keeps the image files.
                exitMode = 5;

                menuPanel.setVisibility(View.GONE);
                menuOverlay.setVisibility(View.GONE);

                Toast.makeText(Shibihou.this, "已完成保存！", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar shows no menu items beside the
        // navigation icon.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's cross icon goes through the same cleanup as the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only result code 100 from the picker counts; the intent must then carry result_pick, the
        // base path each export appends its extension to.
        if (resultCode== 100&& requestCode == 35) {
            boolean saved = exportTxt(intent.getStringExtra("result_pick"));
            Toast.makeText(Shibihou.this, saved ? "已完成保存！" : "保存失败", Toast.LENGTH_LONG).show();
        }

        if (resultCode== 100&& requestCode == 22) {
            boolean saved = exportDocx(intent.getStringExtra("result_pick"));
            Toast.makeText(Shibihou.this, saved ? "已完成保存！" : "保存失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds every page from the given list: one Wenziye per text, whose watcher writes edits
     * back into the texts field at its index, so both callers pass that field itself. It then
     * resets the dots to page 0 and shows the first image, if there is one.
     */
    public void showTexts(List<String> texts) {
        List<View> views = new ArrayList<View>();

        for (int i = 0; i < texts.size(); i++) {
            Wenziye itemView = new Wenziye(this);
            itemView.setText(texts.get(i));

            final int currentIndex = i;
            itemView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Writes to the field rather than the parameter; the index stays valid because
                    // the list is not resized after the pages are built.
                    Shibihou.this.texts.set(currentIndex, s.toString());
                }
            });

            views.add(itemView);
        }

        pagerAdapter.setData(views);

        // One dot per page with dot 0 marked, matching the pager's first page.
        indicator.setIndicators(views.size(), 0);
        if ( imageFiles.isEmpty() ) {
            return ;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imageFiles.get(0).getAbsolutePath());
        photoView.setImageBitmap(bitmap);
    }

    // Returns false when the file could not be written.
    public boolean exportTxt(String filePath) {
        // Appends .txt to the picked path; FileOutputStream replaces any existing file of that
        // name.
        try (FileOutputStream fos = new FileOutputStream(filePath + ".txt")) {
            String text = "";
            // Each text is followed by two newline characters, so texts a and b give a, two
            // newlines, b, two newlines.
            for ( int i = 0 ; i < texts.size() ; i++ ) {
                String s = texts.get(i);
                text = text + s + "\n\n";
            }
            // getBytes uses the platform default charset.
            fos.write(text.getBytes());
            fos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    // Returns false when the document could not be written.
    public boolean exportDocx(String filePath) {
        // Appends .docx; all texts go into one paragraph and one run, each followed by two
        // carriage returns.
        try (FileOutputStream fos = new FileOutputStream(filePath + ".docx");
             XWPFDocument document = new XWPFDocument()) {
            String text = "";
            for ( int i = 0 ; i < texts.size() ; i++ ) {
                String s = texts.get(i);
                text = text + s + "\r\r";
            }
            XWPFParagraph paragraph = document.createParagraph();
            XWPFRun run = paragraph.createRun();
            run.setText(text);
            // Serializes the whole document to the stream before both resources are closed.
            document.write(fos);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    public void onBackPressed() {
        Quanjubianli g = (Quanjubianli) getApplication();
        g.setToken("pppoi");
        // Unsaved results: remove the cached image files
        if ( exitMode == 9 ) {
            for ( int i =0 ; i < imageFiles.size() ; i++) {
                if (imageFiles.get(i).exists()) {
                    imageFiles.get(i).delete();
                }
            }
        }
        if ( !imageFiles.isEmpty() ) {
            // Emptied whether or not the files were deleted.
            imageFiles.clear();
        }
        super.onBackPressed();
    }

    /**
     * Writes a new row with a timestamp id, a readable date, the existing image paths joined by
     * commas, and the texts joined by the page separator; for example, texts a and b give
     * a/,/,/,/,/b.
     */
    public void insertRecord() {
        ContentValues values = new ContentValues();
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String writtendate= simpleDateFormat.format(date);

        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        // Timestamp to the second, used as the row id.
        String iditem= simpleDateFormat1.format(date);

        String images = "";
        for ( int i = 0 ; i < imageFiles.size() ; i++ ) {
            // Missing files are skipped, so only existing paths are stored.
            if ( imageFiles.get(i).exists() ) {
                if ( i == 0 ) {
                    images = imageFiles.get(i).getAbsolutePath() ;
                } else {
                    images = images + "," + imageFiles.get(i).getAbsolutePath() ;
                }
            }
        }

        String wenzi = "";
        for ( int i = 0 ; i < texts.size() ; i++ ) {
            String s = texts.get(i);
            if ( i == 0 ) {
                wenzi = s;
            } else {
                wenzi = wenzi + "/,/,/,/,/" + s;
            }
        }

        // Kept so later saves in updateRecord update this row by id.
        recordId = iditem;

        values.put("id", iditem);
        values.put("idd", writtendate);
        values.put("pathd", images);
        values.put("wenzi", wenzi);
        getContentResolver().insert(JluProvider.CONTENT_URI, values);
    }

    /**
     * Rewrites only the text column; the image paths stay as first stored.
     */
    public void updateRecord() {
        String wenzi = "";
        for ( int i = 0 ; i < texts.size() ; i++ ) {
            String s = texts.get(i);
            if ( i == 0 ) {
                wenzi = s;
            } else {
                wenzi = wenzi + "/,/,/,/,/" + s;
            }
        }

        ContentValues values = new ContentValues();

        values.put("wenzi", wenzi);
        // Matches on the id column, taken from the intent or set by insertRecord.
        getContentResolver().update(JluProvider.CONTENT_URI, values, "id=?", new String[]{recordId});
    }
}
