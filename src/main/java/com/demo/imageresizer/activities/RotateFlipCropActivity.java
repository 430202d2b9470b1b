/*
 * Lets the user rotate, flip and crop one picture passed in through the intent, then save the
 * result as a new image. Rotations and flips are only view transforms on editImageView until crop
 * or save calls ImageUtils.createNewBitmap, which bakes the current rotation and scale into a real
 * bitmap. Crop hands a Uri to CropActivity under request code 120 and reads the cropped bitmap
 * back from SingleTonClass.cropBitmap. State shared through SingleTonClass includes the
 * quarter-turn counter stateCheckerOfRotate and the view size captured shortly after start-up,
 * which setWidthHeight and onActivityResult use to size the image view.
 */
package com.demo.imageresizer.activities;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.demo.imageresizer.model.ImageInfo;
import com.demo.imageresizer.utils.FileUtils;
import com.demo.imageresizer.utils.ImageUtils;
import com.demo.imageresizer.utils.SingleTonClass;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

import quickzip.shartine.mobile.R;

public class RotateFlipCropActivity extends AppCompatActivity implements View.OnClickListener{
    //Xml Attr
    private LinearLayout rfc_ImageViewLinear;
    private ImageView backBtn;
    private ImageView editImageView;
    private ImageView clockWiseRotateBtn;
    private ImageView antiClockWiseRotateBtn;
    private ImageView flipBtn;
    private ImageView flipBtn2;
    private ImageView cropBtn;
    private Button rtfSaveButton;

    //Variable
    private Uri sourceUri;
    /**
     * Accumulated rotation in degrees, changed by ±90 per click and never wrapped, so three
     * clockwise clicks give 270 and one more gives 360; reset to 0 after a crop.
     */
    private float rotationValue = 0;
    /**
     * Toggle (0 or 1) for the flipBtn mirror; which scale axis it drives depends on the current
     * quarter-turn parity.
     */
    private int FLIP_VERTICAL = 0;
    /**
     * Toggle (0 or 1) for the flipBtn2 mirror, on the opposite axis to FLIP_VERTICAL.
     */
    private int FLIP_HORIZONTAL = 0;
    /**
     * Chooses the crop source: false sends the original gallery item by id, true bakes the
     * on-screen edits into a temporary image first.
     */
    private boolean beforeCropEdited = false;
    private boolean isAlreadySaved = true;
    private boolean initChange = false;
    private ImageInfo imageInfo = new ImageInfo();
    private String fileExt;

    RelativeLayout.LayoutParams par;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotate_flip_crop);

        //Image passed in for editing
        imageInfo = getIntent().getExtras().getParcelable("rotFlipCropInfo");
        // The extension is kept so a later save can reuse the source image's extension; the intent
        // must carry a "rotFlipCropInfo" parcelable or getExtras() is null and this screen fails
        // to start.
        fileExt = FileUtils.getInstant().getFileExtension(imageInfo.getDisplayName());

        initializeView();
    }

    private void initializeView() {
        backBtn = findViewById(R.id.rotateFlipCrop_backButtonId);
        editImageView = findViewById(R.id.rfcImageViewID);
        clockWiseRotateBtn = findViewById(R.id.rotateClockWiseBtnID);
        antiClockWiseRotateBtn = findViewById(R.id.rotateAntiClockWiseBtnID);
        flipBtn = findViewById(R.id.flipBtnID);
        flipBtn2 = findViewById(R.id.flipBtnID2);
        cropBtn = findViewById(R.id.cropBtnID);
        rtfSaveButton = findViewById(R.id.rtfSaveButtonID);
        rfc_ImageViewLinear = findViewById(R.id.rfc_ImageViewRelativeID);

        backBtn.setOnClickListener(this);
        clockWiseRotateBtn.setOnClickListener(this);
        antiClockWiseRotateBtn.setOnClickListener(this);
        flipBtn2.setOnClickListener(this);
        flipBtn.setOnClickListener(this);
        cropBtn.setOnClickListener(this);
        rtfSaveButton.setOnClickListener(this);

        String picUriPath = imageInfo.getFilePath();
        if (picUriPath != null) {
            // No picture is loaded when the path is null, which leaves the view without a
            // BitmapDrawable for the later casts in crop and save.
            Glide.with(this).asBitmap().load(picUriPath).into(editImageView);
        }

        // Records the image view's laid-out size about a second after setup, when measurement has
        // normally finished; rotating before it runs sizes the view from whatever values the
        // singleton already held.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SingleTonClass.getInstance().rotateLinearWidth = editImageView.getWidth();
                SingleTonClass.getInstance().rotateLinearHeight = editImageView.getHeight();
            }
        },1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rotateFlipCrop_backButtonId:
                // Back button
                if (rtfSaveButton.getVisibility() == View.VISIBLE) {
                    showSaveImageDialog();
                } else {
                    super.onBackPressed();
                    SingleTonClass.getInstance().stateCheckerOfRotate = 0;
                }
                break;
            case R.id.rotateClockWiseBtnID:
                // animate() starts a 100 ms rotation, but setRotation right after sets the final
                // angle, so the view ends at rotationValue either way.
                rotationValue += 90;
                editImageView.animate().rotation(rotationValue).setDuration(100);
                editImageView.setRotation(rotationValue);
                beforeCropEdited = true;
                rtfSaveButton.setVisibility(View.VISIBLE);
                isAlreadySaved = false;

                // The counter cycles 0,1,2,3,0 and only its parity is ever read (1 or 3 means a
                // sideways image), so both rotate buttons advance it the same way.
                if (SingleTonClass.getInstance().stateCheckerOfRotate == 3){
                    SingleTonClass.getInstance().stateCheckerOfRotate = 0;
                }else {
                    SingleTonClass.getInstance().stateCheckerOfRotate += 1;
                }
                // Resizes the view to the swapped or original box so the turned picture fits the
                // area measured at start-up.
                setWidthHeight();
                break;
            case R.id.rotateAntiClockWiseBtnID:
                // Counter-clockwise steps the angle down; for example, one click from 0 gives -90
                // and the counter goes to 1, the same parity a clockwise click would give.
                rotationValue -= 90;
                editImageView.animate().rotation(rotationValue).setDuration(100);
                editImageView.setRotation(rotationValue);
                beforeCropEdited = true;
                isAlreadySaved = false;
                rtfSaveButton.setVisibility(View.VISIBLE);
                if (SingleTonClass.getInstance().stateCheckerOfRotate == 3){
                    SingleTonClass.getInstance().stateCheckerOfRotate = 0;
                }
                else {
                    SingleTonClass.getInstance().stateCheckerOfRotate += 1;
                }
                setWidthHeight();
                break;
            case R.id.flipBtnID:
                // With the image turned sideways (counter 1 or 3) the view's own X axis lies along
                // the screen's vertical, so this button mirrors with scaleX there and with scaleY
                // when upright.
                if (SingleTonClass.getInstance().stateCheckerOfRotate != 0 && SingleTonClass.getInstance().stateCheckerOfRotate != 2){
                    Log.d("TAG:flipVer", "onClick: "+FLIP_VERTICAL);
                    if (FLIP_VERTICAL == 0){
                        editImageView.animate().scaleX(-1f).setDuration(200);
                        editImageView.setScaleX(-1f);
                        FLIP_VERTICAL = 1;
                    }else {
                        editImageView.animate().scaleX(1).setDuration(200);
                        editImageView.setScaleX(1);
                        FLIP_VERTICAL = 0;
                    }

                }else {
                    if (FLIP_VERTICAL == 0){
                        editImageView.animate().scaleY(-1f).setDuration(200);
                        editImageView.setScaleY(-1f);
                        FLIP_VERTICAL = 1;
                    }else {
                        editImageView.animate().scaleY(1).setDuration(200);
                        editImageView.setScaleY(1);
                        FLIP_VERTICAL = 0;
                    }
                }
                beforeCropEdited = true;
                rtfSaveButton.setVisibility(View.VISIBLE);
                isAlreadySaved = false;
                break;
            case R.id.flipBtnID2:
                // Mirror of the flipBtn logic on the other axis: scaleY when sideways, scaleX when
                // upright.
                if (SingleTonClass.getInstance().stateCheckerOfRotate != 0 && SingleTonClass.getInstance().stateCheckerOfRotate != 2){
                    if (FLIP_HORIZONTAL == 0){
                        editImageView.animate().scaleY(-1f).setDuration(200);
                        editImageView.setScaleY(-1f);
                        FLIP_HORIZONTAL = 1;
                    }else {
                        editImageView.animate().scaleY(1).setDuration(200);
                        editImageView.setScaleY(1);
                        FLIP_HORIZONTAL = 0;
                    }

                }else {
                    if (FLIP_HORIZONTAL == 0){
                        editImageView.animate().scaleX(-1f).setDuration(200);
                        editImageView.setScaleX(-1f);
                        FLIP_HORIZONTAL = 1;
                    }else {
                        editImageView.animate().scaleX(1).setDuration(200);
                        editImageView.setScaleX(1);
                        FLIP_HORIZONTAL = 0;
                    }
                }
                beforeCropEdited = true;
                rtfSaveButton.setVisibility(View.VISIBLE);
                isAlreadySaved = false;
                break;
            case R.id.cropBtnID:
                //For Gallery Pictures
                if (!beforeCropEdited) {
                    sourceUri =  ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            imageInfo.getId());
                }else {
                    try {
                        // The cast assumes the view still holds a BitmapDrawable; the baked bitmap
                        // combines the view's rotation and both scale signs.
                        Bitmap bitmap = ImageUtils.getInstant().createNewBitmap(((BitmapDrawable) editImageView.getDrawable()).getBitmap(), editImageView.getRotation(), editImageView.getScaleX(), editImageView.getScaleY());
                        if (bitmap != null) {
                            //store the edited bitmap to get a uri for cropping
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                sourceUri = SaveBitmapForgetUriTemp(this, bitmap);
                            }else {
                                sourceUri = getImageUri(this, bitmap);
                            }
                            // The temporary Uri is kept in the singleton so code outside this
                            // screen can reach it.
                            SingleTonClass.getInstance().cropTempFile = sourceUri;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // A null Uri, from a failed temporary save or an IOException, silently skips
                // opening the crop screen.
                if (sourceUri != null) {
                    Intent intent = new Intent(RotateFlipCropActivity.this, CropActivity.class);
                    intent.putExtra("cropUri", sourceUri);
                    startActivityForResult(intent, 120);
                }
                break;
            case R.id.rtfSaveButtonID:
                saveImageByGallery();
                break;
        }
    }

    public void saveImageByGallery() {
        // Saving bakes the same transforms as crop, then on success hides the save button,
        // notifies listeners, opens the preview of the saved path and closes this screen; a null
        // bitmap leaves everything unchanged.
        Bitmap bitmap = ImageUtils.getInstant().createNewBitmap(((BitmapDrawable) editImageView.getDrawable()).getBitmap(), editImageView.getRotation(), editImageView.getScaleX(), editImageView.getScaleY());
        if (bitmap != null) {
            String savedPath = ImageUtils.getInstant().saveImage(RotateFlipCropActivity.this, bitmap, fileExt);
            isAlreadySaved = true;
            rtfSaveButton.setVisibility(View.GONE);
            initChange = true;
            sendActionForReloadChooseView();
            Intent intent = new Intent(this, PhotoPreviewActivity1.class);
            intent.putExtra("path", savedPath);
            startActivity(intent);
            finish();
        }
    }

    private void sendActionForReloadChooseView() {
        // The broadcast goes out 200 ms later on the main thread, after this screen has called
        // finish().
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("quickzip.shartine.mobile.ACTION_SOMETHING");
                sendBroadcast(intent);

                if (SingleTonClass.getInstance().isSaveToCompress){
                    Intent intent2 = new Intent();
                    intent2.setAction("quickzip.shartine.mobile.ACTION_SOMETHING");
                    sendBroadcast(intent2);
                }
            }
        },200);
    }

    private Uri SaveBitmapForgetUriTemp(Context context,
                                               Bitmap bitmap) throws IOException {
        // Name is "TEMP-" plus a random number from 0 to 49999, so two temporary files can share a
        // name.
        String fileName = "TEMP" + "-" + new Random().nextInt(50000) + ".jpg";
        ContentResolver resolver = context.getContentResolver();
        Uri contentUri;
        if (android.os.Build.VERSION.SDK_INT >=
                android.os.Build.VERSION_CODES.Q)
            contentUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        else {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            //need write to external storage permissions
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
        // RELATIVE_PATH places the file under Pictures in the app's folder; this method is only
        // reached on Q and later in the shown code.
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + '/' + context.getString(R.string.folder_name));
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);

        try {
            Uri imageUri = resolver.insert(contentUri, contentValues);
            if (imageUri == null)
                throw new IOException("Failed to create new MediaStore record.");

            // On any write failure the half-created MediaStore row is deleted before the exception
            // is rethrown.
            try (OutputStream stream = resolver.openOutputStream(imageUri)) {
                if (stream == null)
                    throw new IOException("Failed to get output stream.");

                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream) == false) {
                    throw new IOException("Failed to save bitmap.");
                }
                stream.close();
            } catch (IOException e) {
                resolver.delete(imageUri, null, null);
                throw e;
            }
            return imageUri;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Route used before Q: insertImage stores the bitmap with the title "Title" and returns the
     * new item's Uri as a string, or null when the insert fails; crop then does not open.
     */
    public Uri getImageUri(Context context, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), inImage, "Title", null);
        return path == null ? null : Uri.parse(path);
    }
    @Override
    public void onBackPressed() {
        // Same unsaved-edits check as the toolbar back button; leaving without edits also clears
        // beforeCropEdited.
        if (rtfSaveButton.getVisibility() == View.VISIBLE) {
            showSaveImageDialog();
        } else {
            super.onBackPressed();
            SingleTonClass.getInstance().stateCheckerOfRotate = 0;
            beforeCropEdited = false;
        }
    }

    private void showSaveImageDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(getString(R.string.rtf_dialogTitle));
        builder1.setMessage(getString(R.string.rtf_dialogText));
        // Cancelling the dialog by touching outside keeps the user on this screen with edits
        // intact.
        builder1.setCancelable(true);

        builder1.setPositiveButton(
                getString(R.string.dialog_action_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // "Yes" saves, which itself opens the preview and finishes this screen.
                        saveImageByGallery();
                        dialog.cancel();
                    }
                });

        builder1.setNegativeButton(
                getString(R.string.dialog_action_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // "No" discards the edits by closing without saving and clears the shared
                        // rotate counter.
                        finish();
                        SingleTonClass.getInstance().stateCheckerOfRotate = 0;
                        beforeCropEdited = false;
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag and the rotate counter are shared through the singleton, so they are cleared
        // here to keep them from affecting later screens, whichever way this one closed.
        SingleTonClass.getInstance().isSaveToCompress = false;
        SingleTonClass.getInstance().stateCheckerOfRotate = 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result of the crop request (code 120) is handled; a cancelled crop
        // leaves the current edits on screen.
        if (requestCode == 120 && resultCode == RESULT_OK) {

            // The cropped bitmap already contains every earlier rotation and flip, so the view's
            // own transforms are reset to identity before showing it.
            Bitmap cropingedBitmap = SingleTonClass.cropBitmap;
            rotationValue = 0;
            editImageView.setScaleX(1);
            editImageView.setScaleY(1);
            editImageView.setRotation(0);
            rtfSaveButton.setVisibility(View.VISIBLE);
            Glide.with(this).asBitmap().load(cropingedBitmap).into(editImageView);
            beforeCropEdited = true;
            isAlreadySaved = false;

            LinearLayout.LayoutParams par1;
            if (SingleTonClass.getInstance().stateCheckerOfRotate != 1 && SingleTonClass.getInstance().stateCheckerOfRotate != 3){
                par1 = new LinearLayout.LayoutParams(SingleTonClass.getInstance().rotateLinearWidth,SingleTonClass.getInstance().rotateLinearHeight);
            }else {
                par1 = new LinearLayout.LayoutParams(SingleTonClass.getInstance().rotateLinearWidth,SingleTonClass.getInstance().rotateLinearHeight);
            }
            // The view goes back to the start-up width and height, since the cropped picture is
            // now upright with no pending turn.
            editImageView.setLayoutParams(par1);
            par1.gravity = Gravity.CENTER;
            editImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            editImageView.requestLayout();
            // Counter and flip toggles restart at zero so later rotations and flips are worked out
            // from the cropped image as the new upright base.
            SingleTonClass.getInstance().stateCheckerOfRotate = 0;
            FLIP_HORIZONTAL = 0;
            FLIP_VERTICAL = 0;
        }
    }

    /**
     * For odd quarter turns the box is swapped: with a measured 1080×720 view, one turn (counter
     * 1) gives 720×1080, and a second turn (counter 2) gives 1080×720 again.
     */
    public void setWidthHeight(){
        LinearLayout.LayoutParams par1;
        if (SingleTonClass.getInstance().stateCheckerOfRotate != 1 && SingleTonClass.getInstance().stateCheckerOfRotate != 3){
            par1 = new LinearLayout.LayoutParams(SingleTonClass.getInstance().rotateLinearWidth,SingleTonClass.getInstance().rotateLinearHeight);
        }else {
            par1 = new LinearLayout.LayoutParams(SingleTonClass.getInstance().rotateLinearHeight,SingleTonClass.getInstance().rotateLinearWidth);
        }
        editImageView.setLayoutParams(par1);
        par1.gravity = Gravity.CENTER;
        // CENTER_INSIDE scales the picture down to fit the new box without cropping it.
        editImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        editImageView.requestLayout();
    }
}
