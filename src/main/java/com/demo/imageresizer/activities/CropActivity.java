/*
 * Crops one image passed in the "cropUri" intent extra and hands the result back through shared
 * static state. onCreate loads the Uri into a CropImageView, restoring the crop frame from the
 * saved bundle after recreation; the mode buttons then change the crop shape, and Done starts an
 * asynchronous crop. On success the bitmap is stored in SingleTonClass.cropBitmap and RESULT_OK is
 * set with no extras; on failure RESULT_CANCELED carries the message under "error". Both outcomes,
 * and onDestroy, delete the temporary file referenced by SingleTonClass cropTempFile.
 */
package com.demo.imageresizer.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.demo.imageresizer.utils.FileUtils;
import com.demo.imageresizer.utils.SingleTonClass;
import com.mayank.simplecropview.CropImageView;
import com.mayank.simplecropview.callback.CropCallback;
import com.mayank.simplecropview.callback.LoadCallback;
import com.mayank.simplecropview.callback.SaveCallback;

import java.io.File;

import quickzip.shartine.mobile.R;

public class CropActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Bundle keys written by onSaveInstanceState; onCreate reads back the frame key.
     */
    private static final String KEY_SOURCE_URI = "SourceUri";
    private static final String KEY_FRAME_RECT = "FrameRect";
    private ImageView backBtn ;
    private RelativeLayout btnFit, btnFree, btnCircle;
    private ImageView btn1_1, btn3_4, btn4_3, btn9_16, btn16_9;
    /**
     * refImageBtn holds the last chosen ratio button (ImageView) and refImageBtn2 the last chosen
     * fit, free or circle button (RelativeLayout). Every mode click clears both backgrounds before
     * highlighting the tapped one, so at most one button is highlighted although two references
     * are kept.
     */
    private ImageView refImageBtn;
    private RelativeLayout refImageBtn2;

    private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.PNG;
    /**
     * Null on a fresh launch; after recreation it holds the rectangle that onSaveInstanceState
     * took from getActualCropRect.
     */
    private RectF mFrameRect = null;
    private Uri mSourceUri = null;
    private String tempFolderPath;
    private Handler handler = new Handler();
    private CropImageView mCropView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);


        final Intent intent = getIntent();
        // The key must match the extra name the caller puts the image Uri under.
        mSourceUri = intent.getParcelableExtra("cropUri");

        // Without a source the layout is shown but no views are bound and no listeners are set, so
        // mCropView stays null, which onSaveInstanceState checks for; onDestroy still runs the
        // temp-file cleanup.
        if (mSourceUri == null) {
            return;
        }

        // Views must be bound before mCropView is used by load below.
        initializeView();


        if (savedInstanceState != null) {
            mFrameRect = savedInstanceState.getParcelable(KEY_FRAME_RECT);
        }
        mCropView.load(mSourceUri)
                .initialFrameRect(mFrameRect)
                .useThumbnail(true)
                .execute(mLoadCallback);


    }



    private void initializeView()
    {
        backBtn = findViewById(R.id.crop_backButtonId);

        mCropView = findViewById(R.id.cropImageView);
        btnFit = findViewById(R.id.buttonFitImage);
        btnFree = findViewById(R.id.buttonFree);
        btnCircle = findViewById(R.id.buttonCircle);
        btn1_1 = findViewById(R.id.button1_1);
        btn3_4 = findViewById(R.id.button3_4);
        btn4_3 = findViewById(R.id.button4_3);
        btn9_16 = findViewById(R.id.button9_16);
        btn16_9 = findViewById(R.id.button16_9);
        // The Fit button starts highlighted, and refImageBtn2 points at it so that the first mode
        // click clears this highlight.
        btnFit.setBackground(getDrawable(R.drawable.crop_btn_shape));
        refImageBtn2 = btnFit;


        backBtn.setOnClickListener(this);
        btnFit.setOnClickListener(this);
        btnFree.setOnClickListener(this);
        btnCircle.setOnClickListener(this);
        btn1_1.setOnClickListener(this);
        btn3_4.setOnClickListener(this);
        btn4_3.setOnClickListener(this);
        btn9_16.setOnClickListener(this);
        btn16_9.setOnClickListener(this);
        // The Done button is looked up only to attach the listener; its click runs cropImage.
        findViewById(R.id.cropDoneID).setOnClickListener(this);

    }



    @Override
    public void onDestroy()
    {

        super.onDestroy();
        // Covers leaving without a crop, through the back button or the system back key. After a
        // crop the callbacks have already deleted the file and cleared the field, so this call
        // then does nothing.
        deleteTempFileFromBitmapCreated();
        // Cleared in all cases, dropping the reference even when its path could not be resolved or
        // the file was already gone.
        SingleTonClass.getInstance().cropTempFile = null;

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate and passed to initialFrameRect after recreation. Without a source
        // onCreate bound no views, and there is nothing to keep.
        if (mCropView == null) {
            return;
        }
        outState.putParcelable(KEY_FRAME_RECT, mCropView.getActualCropRect());
        outState.putParcelable(KEY_SOURCE_URI, mCropView.getSourceUri());
    }


    @Override
    public void onClick(View view)
    {

        int id = view.getId();
        switch (id) {
            // Each mode case clears both highlight references, switches the crop mode, highlights
            // the tapped button and records it: fit, free and circle go into refImageBtn2, the
            // ratio buttons into refImageBtn. Example: tapping 3:4 sets refImageBtn to btn3_4;
            // tapping Free next clears btn3_4 through refImageBtn and leaves only Free
            // highlighted.
            case R.id.buttonFitImage:
                if(refImageBtn != null) {
                    refImageBtn.setBackground(null);
                }
                if(refImageBtn2 != null) {
                    refImageBtn2.setBackground(null);
                }
                mCropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                findViewById(R.id.buttonFitImage).setBackground(getDrawable(R.drawable.crop_btn_shape));
                refImageBtn2 = btnFit;
                break;
            case R.id.buttonFree:
                if(refImageBtn != null) {
                    refImageBtn.setBackground(null);
                }
                if(refImageBtn2 != null) {
                    refImageBtn2.setBackground(null);
                }
                mCropView.setCropMode(CropImageView.CropMode.FREE);
                btnFree.setBackground(getDrawable(R.drawable.crop_btn_shape));
                refImageBtn2 = btnFree;
                break;
            case R.id.buttonCircle:
                if(refImageBtn != null) {
                    refImageBtn.setBackground(null);
                }
                if(refImageBtn2 != null) {
                    refImageBtn2.setBackground(null);
                }
                mCropView.setCropMode(CropImageView.CropMode.CIRCLE);
                btnCircle.setBackground(getDrawable(R.drawable.crop_btn_shape));
                refImageBtn2 = btnCircle;
                break;
            case R.id.button1_1:
                if(refImageBtn != null) {
                    refImageBtn.setBackground(null);
                }
                if(refImageBtn2 != null) {
                    refImageBtn2.setBackground(null);
                }
                mCropView.setCropMode(CropImageView.CropMode.SQUARE);
                btn1_1.setBackground(getDrawable(R.drawable.crop_btn_shape));
                refImageBtn = btn1_1;
                break;
            case R.id.button3_4:
                if(refImageBtn != null) {
                    refImageBtn.setBackground(null);
                }
                if(refImageBtn2 != null) {
                    refImageBtn2.setBackground(null);
                }
                mCropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                btn3_4.setBackground(getDrawable(R.drawable.crop_btn_shape));
                refImageBtn = btn3_4;
                break;
            case R.id.button4_3:
                if(refImageBtn != null) {
                    refImageBtn.setBackground(null);
                }
                if(refImageBtn2 != null) {
                    refImageBtn2.setBackground(null);
                }
                mCropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                btn4_3.setBackground(getDrawable(R.drawable.crop_btn_shape));
                refImageBtn = btn4_3;
                break;
            case R.id.button9_16:
                if(refImageBtn != null) {
                    refImageBtn.setBackground(null);
                }
                if(refImageBtn2 != null) {
                    refImageBtn2.setBackground(null);
                }
                mCropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                btn9_16.setBackground(getDrawable(R.drawable.crop_btn_shape));
                refImageBtn = btn9_16;
                break;
            case R.id.button16_9:
                if(refImageBtn != null) {
                    refImageBtn.setBackground(null);
                }
                if(refImageBtn2 != null) {
                    refImageBtn2.setBackground(null);
                }
                mCropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                btn16_9.setBackground(getDrawable(R.drawable.crop_btn_shape));
                refImageBtn = btn16_9;
                break;
            case R.id.crop_backButtonId:
                // Closes the screen without setting a result, so the caller receives
                // RESULT_CANCELED; onDestroy then deletes the temp file.
                super.onBackPressed();
                break;

            case R.id.cropDoneID:
                cropImage();
                break;

        }
    }
    private final LoadCallback mLoadCallback = new LoadCallback() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onError(Throwable e) {

        }

    };



    /**
     * Crops the image at mSourceUri with the current frame and mode; the bitmap arrives
     * asynchronously in mCropCallback. It is reached only from the Done click, which is wired only
     * after a source was loaded.
     */
    public void cropImage()
    {
        mCropView.crop(mSourceUri)
                .execute(mCropCallback);
    }


    private final CropCallback mCropCallback = new CropCallback() {
        @Override
        public void onSuccess(Bitmap cropped) {

            // The result intent carries no image, so the caller must read the bitmap from this
            // static field; it is set before setResult and finish so it is in place when the
            // caller resumes.
            SingleTonClass.cropBitmap = cropped;
            Intent cropResultIntent = new Intent();
            
            setResult(RESULT_OK, cropResultIntent);
            deleteTempFileFromBitmapCreated();
            // finish only schedules closing, so the log line below still runs.
            finish();

            Log.d("TAG:crop", "done");
        }

        @Override
        public void onError(Throwable e) {
            Intent cropResultIntent = new Intent();

            // getMessage can return null, in which case the caller gets a null "error" extra.
            cropResultIntent.putExtra("error", e.getMessage());
            setResult(RESULT_CANCELED, cropResultIntent);
            deleteTempFileFromBitmapCreated();
            finish();

        }

    };

    private final SaveCallback mSaveCallback = new SaveCallback() {
        @Override
        public void onSuccess(Uri outputUri) {

            dismissProgress();

        }

        @Override
        public void onError(Throwable e) {
            dismissProgress();

        }
    };

    /**
     * Resolves the value in cropTempFile to a filesystem path with FileUtils.getContentPath and
     * deletes that file. When no path comes back nothing happens and the field keeps its value;
     * the field is cleared only when the file existed. After deleting, the media scanner is asked
     * to rescan the path. tempFolderPath is the parent folder, e.g. "/dir/sub/tmp.png" gives
     * "/dir/sub".
     */
    public void deleteTempFileFromBitmapCreated()
    {
        if(SingleTonClass.getInstance().cropTempFile != null)
        {
            Log.d("TAG:crop", "delete 0: " + SingleTonClass.getInstance().cropTempFile);
            String cropTempImagePath = FileUtils.getContentPath(this,SingleTonClass.getInstance().cropTempFile);
            if(cropTempImagePath != null) {
                tempFolderPath = cropTempImagePath.substring(0,cropTempImagePath.lastIndexOf("/"));
                File fileToDelete = new File(cropTempImagePath);
                if (fileToDelete.exists()) {
                    fileToDelete.delete();
                    SingleTonClass.getInstance().cropTempFile = null;
                    MediaScannerConnection.scanFile(this, new String[]{cropTempImagePath}, null, null);
                }
            }
        }

    }

    /**
     * Returns the path of a "simplecropview" folder under the external storage root, creating it
     * if needed. The result is an empty string when the root is not writable, or when the folder
     * cannot be created or written; a failed mkdirs makes the canWrite check false.
     */
    public static String getDirPath() {
        String dirPath = "";
        File imageDir = null;
        File extStorageDir = Environment.getExternalStorageDirectory();
        if (extStorageDir.canWrite()) {
            imageDir = new File(extStorageDir.getPath() + "/simplecropview");
        }
        if (imageDir != null) {
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }
            if (imageDir.canWrite()) {
                dirPath = imageDir.getPath();
            }
        }
        return dirPath;
    }


    public void dismissProgress() {
    }



}
