/*
 * Lets the user type a line of text and style it with a font, a text colour and an offset coloured
 * shadow, while the EditText shows a live preview, then renders that styling into a bitmap.
 * onCreate binds the views, loads the eleven asset typefaces, and wires the font rows, the preset
 * and custom colour pickers and the two offset sliders. Each handler writes shared fields
 * (complete, lastfont, lastcolor, colorthree, dx, dy) and mirrors them onto the EditText. saveText
 * reads those same fields, draws the text with textBitmap and wraps it with addShadow. It leaves
 * the result in the static bmap with saveflag set to 1 before finishing. openDialog3d is a second
 * preview path that shows the shadowed bitmap inside a dialog as its sliders move.
 */
package com.demo.imageresizer.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.demo.imageresizer.dialog.AVEAmbilWarnaDialog;
import com.demo.imageresizer.dialog.AVEColorSeekBar;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import quickzip.shartine.mobile.R;

/**
 * Click and slider handlers share their state through the instance fields below. The static fields
 * outlive the activity instance and carry the saved result.
 */
public class AVEWriteAddTextActivity extends AppCompatActivity {
    /**
     * Latest snapshot of the EditText contents. It is re-read from the view in the slider
     * handlers, saveText and openDialog3d rather than kept in step with every keystroke.
     */
    public String textString;
    public static Bitmap pendingBitmap;
    /**
     * saveText sets this to 1 just before finish when it has produced a bitmap; nothing in this
     * class sets it back to 0.
     */
    public static int saveflag;
    /**
     * After saveText this holds the shadowed result. openDialog3d stores the plain text bitmap
     * here and keeps the shadowed one in shadow.
     */
    public static Bitmap bmap;
    private ImageView back, showimg;
    private AVEAmbilWarnaDialog dialog;
    private SeekBar Opacity_seekBarwidth;
    private SeekBar Opacity_seekBarheight;
    private LinearLayout textstyle, save;
    /**
     * Last slider positions divided by 10, so each lies in 0..10. heightseek feeds dx and
     * widthseek feeds dy.
     */
    private int heightseek, widthseek;
    /**
     * tmpflg guards the lastfont updates and the render step in saveText. It starts true, and each
     * path that touches it sets it back to true, so the guarded branches run whenever they are
     * reached.
     */
    private boolean tmpflg = true, flllg = false;
    /**
     * complete holds the typeface last picked from the font row, and the slider handlers and
     * confirm3dShadow reapply it to the EditText. It stays null until a font row is tapped.
     */
    private Typeface tsf1, tsf2, tsf3, tsf4, tsf5, tsf6, tsf7, tsf8, tsf9, tsf10, tsf11, complete;
    /**
     * Asset name of the chosen font, "default" or "1".."11". textBitmap turns it into
     * "font/<name>.ttf", so it must name the same file that complete was loaded from, or the saved
     * bitmap will use a different font from the preview.
     */
    private String lastfont = "default";
    private EditText edittxt;
    private TextView textbg;
    private Bitmap txtImages = null, shadow;
    /**
     * lastfontsize is the Paint text size in pixels used only for the rendered bitmap, not for the
     * EditText. lastcolor is the text colour and colorthree the shadow colour. dx and dy are the
     * shadow offsets in pixels and stay 0 until a slider moves.
     */
    private int lastfontsize = 150, lastcolor = Color.WHITE, dx = 0, dy = 0, colorthree = Color.RED;
    private Toolbar toolbar;
    private TextView txt_color, cancel3d, done3d, txt_shadow, txt1, txt2, txt3, txt4, txt5, txt6, txt7, txt8, txt9, txt10, txt11, txt12;
    private LinearLayout txtrl1, txtrl2, txtrl3, txtrl4, txtrl5, txtrl6, txtrl7, txtrl8, txtrl9, txtrl10, txtrl11, txtrl12;
    private AVEColorSeekBar mcolorbgSlider;
    private ImageView check1, check2, check3, check4, check5, check6, check7, check8, check9, check10, check11, check12;
    LinearLayout shadow_custome_color_picker, shadow_color_1, shadow_color_2, shadow_color_3, shadow_color_4, shadow_color_5, shadow_color_6, shadow_color_7, shadow_color_8, shadow_color_9;
    LinearLayout custome_color_picker, color, color_1, color_2, color_3, color_4, color_5, color_6, color_7, color_8, color_9, text3d;
    LinearLayout btnFont, height_3d_width_layout;
    HorizontalScrollView fontHorizontal, color_horizontal_main, shadow_color_horizontal_main;

    /**
     * Deselects the three tool tabs (font, colour, 3D) so the caller can then select exactly one,
     * which drives that tab's selected-state drawable.
     */
    public void clearAllSelected() {
        btnFont.setSelected(false);
        color.setSelected(false);
        text3d.setSelected(false);
    }

    /**
     * Clears the highlight on all nine preset text-colour swatches. It runs before a swatch marks
     * itself, and after a custom colour is picked, since a custom colour matches no swatch.
     */
    public void clearAllcolorSelected() {
        color_1.setSelected(false);
        color_2.setSelected(false);
        color_3.setSelected(false);
        color_4.setSelected(false);
        color_5.setSelected(false);
        color_6.setSelected(false);
        color_7.setSelected(false);
        color_8.setSelected(false);
        color_9.setSelected(false);
    }

    /**
     * Same reset for the nine shadow-colour swatches, used by the preset shadow swatches and the
     * custom shadow picker.
     */
    public void clearAllShadowColorSelected() {
        shadow_color_1.setSelected(false);
        shadow_color_2.setSelected(false);
        shadow_color_3.setSelected(false);
        shadow_color_4.setSelected(false);
        shadow_color_5.setSelected(false);
        shadow_color_6.setSelected(false);
        shadow_color_7.setSelected(false);
        shadow_color_8.setSelected(false);
        shadow_color_9.setSelected(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, or every lookup returns
        // null.
        setContentView(R.layout.watermark_add_text1);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        edittxt = findViewById(R.id.edittxt);
        textString = edittxt.getText().toString();
        text3d = findViewById(R.id.text3d);
        save = findViewById(R.id.save);
        back = findViewById(R.id.back);
        back.setOnClickListener(v -> goBack(v));

        edittxt.bringToFront();
        // Focus is requested in a posted Runnable so that it runs after the view is attached.
        // Together with the ALWAYS_VISIBLE soft input mode and the forced toggle further down,
        // this opens the keyboard as the screen appears.
        edittxt.post(new Runnable() {
            @Override
            public void run() {
                edittxt.requestFocus();
            }
        });
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        textbg = findViewById(R.id.textbg);
        txt_color = findViewById(R.id.txt_color);
        txt_shadow = findViewById(R.id.txt_shadow);
        shadow_color_horizontal_main = findViewById(R.id.shadow_color_horizontal_main);
        color_horizontal_main = findViewById(R.id.color_horizontal_main);
        fontHorizontal = findViewById(R.id.fontHorizontal);
        height_3d_width_layout = findViewById(R.id.height_3d_width_layout);
        txt1 = findViewById(R.id.txt1);
        txt2 = findViewById(R.id.txt2);
        txt3 = findViewById(R.id.txt3);
        txt4 = findViewById(R.id.txt4);
        txt5 = findViewById(R.id.txt5);
        txt6 = findViewById(R.id.txt6);
        txt7 = findViewById(R.id.txt7);
        txt8 = findViewById(R.id.txt8);
        txt9 = findViewById(R.id.txt9);
        txt10 = findViewById(R.id.txt10);
        txt11 = findViewById(R.id.txt11);
        txt12 = findViewById(R.id.txt12);
        // The gradient is built once, from txt2's width and text size at this point in onCreate,
        // and shared by every font handler. Each handler paints it onto the label of the selected
        // row to mark that row.
        Shader textShader = new LinearGradient(0, 0, txt2.getWidth(), txt2.getTextSize(), new int[]{Color.parseColor("#A063F4"), Color.parseColor("#027EFE")}, null, Shader.TileMode.CLAMP);
        check1 = findViewById(R.id.check1);
        check2 = findViewById(R.id.check2);
        check3 = findViewById(R.id.check3);
        check4 = findViewById(R.id.check4);
        check5 = findViewById(R.id.check5);
        check6 = findViewById(R.id.check6);
        check7 = findViewById(R.id.check7);
        check8 = findViewById(R.id.check8);
        check9 = findViewById(R.id.check9);
        check10 = findViewById(R.id.check10);
        check11 = findViewById(R.id.check11);
        check12 = findViewById(R.id.check12);


        custome_color_picker = findViewById(R.id.custome_color_picker);
        color_1 = findViewById(R.id.color_1);
        color_2 = findViewById(R.id.color_2);
        color_3 = findViewById(R.id.color_3);
        color_4 = findViewById(R.id.color_4);
        color_5 = findViewById(R.id.color_5);
        color_6 = findViewById(R.id.color_6);
        color_7 = findViewById(R.id.color_7);
        color_8 = findViewById(R.id.color_8);
        color_9 = findViewById(R.id.color_9);

        shadow_custome_color_picker = findViewById(R.id.custome_shadow_color_picker);
        shadow_color_1 = findViewById(R.id.shadow_color_1);
        shadow_color_2 = findViewById(R.id.shadow_color_2);
        shadow_color_3 = findViewById(R.id.shadow_color_3);
        shadow_color_4 = findViewById(R.id.shadow_color_4);
        shadow_color_5 = findViewById(R.id.shadow_color_5);
        shadow_color_6 = findViewById(R.id.shadow_color_6);
        shadow_color_7 = findViewById(R.id.shadow_color_7);
        shadow_color_8 = findViewById(R.id.shadow_color_8);
        shadow_color_9 = findViewById(R.id.shadow_color_9);

        // The screen starts with the default font row marked: all check marks are hidden and then
        // only the first is shown; txtCOL and the shader below give txt1 the gradient.
        checkINVI();
        check1.setVisibility(View.VISIBLE);
        // tsfN is loaded from "font/N.ttf", the same naming that textBitmap and addShadow rebuild
        // from lastfont. Label txt(N+1) previews tsfN, because txt1 belongs to the platform
        // default font.
        tsf1 = Typeface.createFromAsset(getAssets(), "font/1.ttf");
        tsf2 = Typeface.createFromAsset(getAssets(), "font/2.ttf");
        tsf3 = Typeface.createFromAsset(getAssets(), "font/3.ttf");
        tsf4 = Typeface.createFromAsset(getAssets(), "font/4.ttf");
        tsf5 = Typeface.createFromAsset(getAssets(), "font/5.ttf");
        tsf6 = Typeface.createFromAsset(getAssets(), "font/6.ttf");
        tsf7 = Typeface.createFromAsset(getAssets(), "font/7.ttf");
        tsf8 = Typeface.createFromAsset(getAssets(), "font/8.ttf");
        tsf9 = Typeface.createFromAsset(getAssets(), "font/9.ttf");
        tsf10 = Typeface.createFromAsset(getAssets(), "font/10.ttf");
        tsf11 = Typeface.createFromAsset(getAssets(), "font/11.ttf");
        txt2.setTypeface(tsf1);
        txt3.setTypeface(tsf2);
        txt4.setTypeface(tsf3);
        txt5.setTypeface(tsf4);
        txt6.setTypeface(tsf5);
        txt7.setTypeface(tsf6);
        txt8.setTypeface(tsf7);
        txt9.setTypeface(tsf8);
        txt10.setTypeface(tsf9);
        txt11.setTypeface(tsf10);
        txt12.setTypeface(tsf11);

        // txtCOL resets every label to plain white first, so only txt1 ends up with the gradient.
        txtCOL();

        txt1.getPaint().setShader(textShader);

        // This bar, bound to R.id.seekBarwidth, drives heightseek and so the horizontal offset dx.
        // The listener is attached after setProgress(30), so that starting position fires no
        // callback and dx stays 0 until the user drags, even though the bar shows 30.
        Opacity_seekBarheight = findViewById(R.id.seekBarwidth);
        Opacity_seekBarheight.setProgress(30);
        Opacity_seekBarheight.setMax(100);
        Opacity_seekBarheight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Integer division maps 0..100 onto 0..10. For example, progress 37 gives
                // heightseek 3, which moves the shadow 3 pixels to the right.
                heightseek = progress / 10;
                dx = heightseek;
                dy = widthseek;
                // Each move re-reads the text and reapplies typeface, colour and shadow to the
                // EditText, so the preview reflects every current choice. textbg receives the text
                // but is kept hidden.
                textString = edittxt.getText().toString();
                textbg.setText(textString);
                edittxt.setTypeface(complete);
                edittxt.setTextColor(lastcolor);
                textbg.setVisibility(View.GONE);

                // Radius 1 keeps the preview shadow nearly hard-edged. The offset combines both
                // sliders' latest values.
                edittxt.setShadowLayer(1, dx, dy, colorthree);
                edittxt.invalidate();
                edittxt.bringToFront();

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Bound to R.id.seekBarheight, this bar drives widthseek and so the vertical offset dy. It
        // uses the same 0..10 scaling, and its initial setProgress(30) likewise fires no callback.
        Opacity_seekBarwidth = findViewById(R.id.seekBarheight);
        Opacity_seekBarwidth.setProgress(30);
        Opacity_seekBarwidth.setMax(100);
        Opacity_seekBarwidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 100 gives widthseek 10, the largest downward shift of the
                // shadow.
                widthseek = progress / 10;
                dx = heightseek;
                dy = widthseek;
                textString = edittxt.getText().toString();
                textbg.setText(textString);
                edittxt.setTypeface(complete);
                edittxt.setTextColor(lastcolor);
                textbg.setVisibility(View.GONE);

                edittxt.setShadowLayer(1, dx, dy, colorthree);
                edittxt.invalidate();
                edittxt.bringToFront();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        text3d.setOnClickListener(v -> show3dOptions(v));
        // Forces the keyboard open from the EditText's window token, in addition to the soft input
        // mode set above.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(edittxt.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);



        btnFont = findViewById(R.id.btnFont);
        btnFont.setSelected(true);
        // The font tab shows only the font row, hides the colour, shadow-colour and offset panels,
        // and becomes the only selected tab.
        btnFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fontHorizontal.setVisibility(View.VISIBLE);
                color_horizontal_main.setVisibility(View.GONE);
                shadow_color_horizontal_main.setVisibility(View.GONE);
                height_3d_width_layout.setVisibility(View.GONE);
                clearAllSelected();
                btnFont.setSelected(true);
            }
        });
        // Every colour control refuses to act while the trimmed text is empty and shows a toast
        // instead. For example, "   " counts as empty, so nothing changes.
        custome_color_picker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edittxt.getText().toString().trim().length() == 0)
                    Toast.makeText(AVEWriteAddTextActivity.this, "Enter Text", Toast.LENGTH_SHORT).show();
                else
                    Open_ColorPickernew();
            }
        });
        // Each preset swatch sets the EditText colour and lastcolor to the same value, so the
        // saved bitmap, drawn with lastcolor, matches the preview. The swatch then moves the
        // highlight to itself. The eight swatches after it repeat this with their own colours.
        color_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edittxt.getText().toString().trim().length() == 0)
                    Toast.makeText(AVEWriteAddTextActivity.this, "Enter Text", Toast.LENGTH_SHORT).show();
                else {
                    edittxt.setTextColor(Color.parseColor("#FF861F"));
                    lastcolor = Color.parseColor("#FF861F");

                    clearAllcolorSelected();
                    color_1.setSelected(true);
                }

            }
        });
        color_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edittxt.getText().toString().trim().length() == 0)
                    Toast.makeText(AVEWriteAddTextActivity.this, "Enter Text", Toast.LENGTH_SHORT).show();
                else {
                    edittxt.setTextColor(Color.parseColor("#76D7EA"));
                    lastcolor = Color.parseColor("#76D7EA");

                    clearAllcolorSelected();
                    color_2.setSelected(true);
                }
            }
        });
        color_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edittxt.getText().toString().trim().length() == 0)
                    Toast.makeText(AVEWriteAddTextActivity.this, "Enter Text", Toast.LENGTH_SHORT).show();
                else {
                    edittxt.setTextColor(Color.parseColor("#FF3F34"));
                    lastcolor = Color.parseColor("#FF3F34");

                    clearAllcolorSelected();
                    color_3.setSelected(true);
                }
            }
        });
        color_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edittxt.getText().toString().trim().length() == 0)
                    Toast.makeText(AVEWriteAddTextActivity.this, "Enter Text", Toast.LENGTH_SHORT).show();
                else {
                    edittxt.setTextColor(Color.parseColor("#5DBE21"));
                    lastcolor = Color.parseColor("#5DBE21");

                    clearAllcolorSelected();
                    color_4.setSelected(true);
                }
            }
        });
        color_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edittxt.getText().toString().trim().length() == 0)
                    Toast.makeText(AVEWriteAddTextActivity.this, "Enter Text", Toast.LENGTH_SHORT).show();
                else {
                    edittxt.setTextColor(Color.parseColor("#ED0A3F"));
                    lastcolor = Color.parseColor("#ED0A3F");

                    clearAllcolorSelected();
                    color_5.setSelected(true);
                }
            }
        });
        color_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edittxt.getText().toString().trim().length() == 0)
                    Toast.makeText(AVEWriteAddTextActivity.this, "Enter Text", Toast.LENGTH_SHORT).show();
                else {
                    edittxt.setTextColor(Color.parseColor("#8359A3"));
                    lastcolor = Color.parseColor("#8359A3");

                    clearAllcolorSelected();
                    color_6.setSelected(true);
                }
            }
        });
        color_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edittxt.getText().toString().trim().length() == 0)
                    Toast.makeText(AVEWriteAddTextActivity.this, "Enter Text", Toast.LENGTH_SHORT).show();
                else {
                    edittxt.setTextColor(Color.parseColor("#01A368"));
                    lastcolor = Color.parseColor("#01A368");

                    clearAllcolorSelected();
                    color_7.setSelected(true);
                }
            }
        });
        color_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edittxt.getText().toString().trim().length() == 0)
                    Toast.makeText(AVEWriteAddTextActivity.this, "Enter Text", Toast.LENGTH_SHORT).show();
                else {
                    edittxt.setTextColor(Color.parseColor("#AF593E"));
                    lastcolor = Color.parseColor("#AF593E");

                    clearAllcolorSelected();
                    color_8.setSelected(true);
                }
            }
        });
        color_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edittxt.getText().toString().trim().length() == 0)
                    Toast.makeText(AVEWriteAddTextActivity.this, "Enter Text", Toast.LENGTH_SHORT).show();
                else {
                    edittxt.setTextColor(Color.parseColor("#0066FF"));
                    lastcolor = Color.parseColor("#0066FF");

                    clearAllcolorSelected();
                    color_9.setSelected(true);
                }
            }
        });

        // Shadow controls write colorthree and at once reapply the shadow with the current dx and
        // dy. saveText and the slider handlers read the same colorthree.
        shadow_custome_color_picker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edittxt.getText().toString().trim().length() == 0)
                    Toast.makeText(AVEWriteAddTextActivity.this, "Enter Text", Toast.LENGTH_SHORT).show();
                else
                    Open_ShadowColorPickernew();
            }
        });
        // A preset shadow swatch does the same empty-text check and highlight handling as the text
        // swatches, but leaves the text colour alone.
        shadow_color_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edittxt.getText().toString().trim().length() == 0)
                    Toast.makeText(AVEWriteAddTextActivity.this, "Enter Text", Toast.LENGTH_SHORT).show();
                else {
                    colorthree = Color.parseColor("#FF861F");
                    edittxt.setShadowLayer(1, dx, dy, colorthree);
                    clearAllShadowColorSelected();
                    shadow_color_1.setSelected(true);
                }

            }
        });
        shadow_color_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edittxt.getText().toString().trim().length() == 0)
                    Toast.makeText(AVEWriteAddTextActivity.this, "Enter Text", Toast.LENGTH_SHORT).show();
                else {
                    colorthree = Color.parseColor("#76D7EA");
                    edittxt.setShadowLayer(1, dx, dy, colorthree);
                    clearAllShadowColorSelected();
                    shadow_color_2.setSelected(true);
                }
            }
        });
        shadow_color_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edittxt.getText().toString().trim().length() == 0)
                    Toast.makeText(AVEWriteAddTextActivity.this, "Enter Text", Toast.LENGTH_SHORT).show();
                else {
                    colorthree = Color.parseColor("#FF3F34");
                    edittxt.setShadowLayer(1, dx, dy, colorthree);
                    clearAllShadowColorSelected();
                    shadow_color_3.setSelected(true);
                }
            }
        });
        shadow_color_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edittxt.getText().toString().trim().length() == 0)
                    Toast.makeText(AVEWriteAddTextActivity.this, "Enter Text", Toast.LENGTH_SHORT).show();
                else {
                    colorthree = Color.parseColor("#5DBE21");
                    edittxt.setShadowLayer(1, dx, dy, colorthree);
                    clearAllShadowColorSelected();
                    shadow_color_4.setSelected(true);
                }
            }
        });
        shadow_color_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edittxt.getText().toString().trim().length() == 0)
                    Toast.makeText(AVEWriteAddTextActivity.this, "Enter Text", Toast.LENGTH_SHORT).show();
                else {
                    colorthree = Color.parseColor("#ED0A3F");
                    edittxt.setShadowLayer(1, dx, dy, colorthree);
                    clearAllShadowColorSelected();
                    shadow_color_5.setSelected(true);
                }
            }
        });
        shadow_color_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edittxt.getText().toString().trim().length() == 0)
                    Toast.makeText(AVEWriteAddTextActivity.this, "Enter Text", Toast.LENGTH_SHORT).show();
                else {
                colorthree = Color.parseColor("#8359A3");
                edittxt.setShadowLayer(1, dx, dy, colorthree);
                    clearAllShadowColorSelected();
                    shadow_color_6.setSelected(true);
                }
            }
        });
        shadow_color_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edittxt.getText().toString().trim().length() == 0)
                    Toast.makeText(AVEWriteAddTextActivity.this, "Enter Text", Toast.LENGTH_SHORT).show();
                else {
                    colorthree = Color.parseColor("#01A368");
                    edittxt.setShadowLayer(1, dx, dy, colorthree);
                    clearAllShadowColorSelected();
                    shadow_color_7.setSelected(true);
                }
            }
        });
        shadow_color_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edittxt.getText().toString().trim().length() == 0)
                    Toast.makeText(AVEWriteAddTextActivity.this, "Enter Text", Toast.LENGTH_SHORT).show();
                else {
                    colorthree = Color.parseColor("#AF593E");
                    edittxt.setShadowLayer(1, dx, dy, colorthree);
                    clearAllShadowColorSelected();
                    shadow_color_8.setSelected(true);
                }
            }
        });
        shadow_color_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edittxt.getText().toString().trim().length() == 0)
                    Toast.makeText(AVEWriteAddTextActivity.this, "Enter Text", Toast.LENGTH_SHORT).show();
                else {
                    colorthree = Color.parseColor("#0066FF");
                    edittxt.setShadowLayer(1, dx, dy, colorthree);
                    clearAllShadowColorSelected();
                    shadow_color_9.setSelected(true);
                }
            }
        });

        color = findViewById(R.id.btnsetcolor);
        // The colour tab swaps the visible panel through showColorOptions.
        color.setOnClickListener(v -> showColorOptions(v));

        //=================Fonts work =======================

        txtrl1 = findViewById(R.id.txtrl1);
        txtrl2 = findViewById(R.id.txtrl2);
        txtrl3 = findViewById(R.id.txtrl3);
        txtrl4 = findViewById(R.id.txtrl4);
        txtrl5 = findViewById(R.id.txtrl5);
        txtrl6 = findViewById(R.id.txtrl6);
        txtrl7 = findViewById(R.id.txtrl7);
        txtrl8 = findViewById(R.id.txtrl8);
        txtrl9 = findViewById(R.id.txtrl9);
        txtrl10 = findViewById(R.id.txtrl10);
        txtrl11 = findViewById(R.id.txtrl11);
        txtrl12 = findViewById(R.id.txtrl12);


        // Row 1 selects the platform default font, and rows 2..12 select tsf1..tsf11. All rows
        // share textShader, so the highlight looks the same whichever font is picked.
        txtrl1.setOnClickListener(v -> selectDefaultFont(textShader, v));

        txtrl2.setOnClickListener(v -> selectFont1(textShader, v));

        txtrl3.setOnClickListener(v -> selectFont2(textShader, v));

        txtrl4.setOnClickListener(v -> selectFont3(textShader, v));

        txtrl5.setOnClickListener(v -> selectFont4(textShader, v));

        txtrl6.setOnClickListener(v -> selectFont5(textShader, v));

        txtrl7.setOnClickListener(v -> selectFont6(textShader, v));

        txtrl8.setOnClickListener(v -> selectFont7(textShader, v));

        txtrl9.setOnClickListener(v -> selectFont8(textShader, v));

        txtrl10.setOnClickListener(v -> selectFont9(textShader, v));

        txtrl11.setOnClickListener(v -> selectFont10(textShader, v));

        txtrl12.setOnClickListener(v -> selectFont11(textShader, v));

        // Save renders the styled text into the static bitmap and closes the screen, or shows a
        // toast if the text is blank.
        save.setOnClickListener(v -> saveText(v));
    }

    /**
     * Back behaves like the system back action. Nothing is rendered, so saveflag and bmap keep
     * whatever values they already held.
     */
    public void goBack(View v) {
        onBackPressed();
    }

    /**
     * Shows the shadow-colour swatches and the two offset sliders, hides the font and text-colour
     * rows, and selects the 3D tab.
     */
    public void show3dOptions(View v) {
        fontHorizontal.setVisibility(View.GONE);
        color_horizontal_main.setVisibility(View.GONE);
        shadow_color_horizontal_main.setVisibility(View.VISIBLE);
        height_3d_width_layout.setVisibility(View.VISIBLE);
        clearAllSelected();
        text3d.setSelected(true);
    }

    /**
     * Shows only the text-colour swatches and selects the colour tab.
     */
    public void showColorOptions(View v) {
        fontHorizontal.setVisibility(View.GONE);
        color_horizontal_main.setVisibility(View.VISIBLE);
        shadow_color_horizontal_main.setVisibility(View.GONE);
        height_3d_width_layout.setVisibility(View.GONE);
        clearAllSelected();
        color.setSelected(true);

    }

    /**
     * Applies the platform default typeface and records "default" in lastfont, so textBitmap skips
     * loading an asset. It stores the typeface in complete for later reapplication, moves the
     * check mark to row 1 and gives txt1 the gradient. The null guard changes textString only when
     * it is null, and Java's string concatenation then yields the text "null".
     */
    public void selectDefaultFont(Shader textShader, View v) {
        Log.e("text1", "yes");
        if (textString == null) {
            textString = "" + textString;
        }

        if (tmpflg) {
            lastfont = "default";
        }
        tmpflg = true;

        complete = Typeface.DEFAULT;
        edittxt.setTypeface(Typeface.DEFAULT);

        checkINVI();
        check1.setVisibility(View.VISIBLE);

        txtCOL();
        txt1.getPaint().setShader(textShader);
    }

    /**
     * Same steps as selectDefaultFont for tsf1: lastfont "1" makes textBitmap load "font/1.ttf",
     * the asset tsf1 came from, and check2 and txt2 mark the row.
     */
    public void selectFont1(Shader textShader, View v) {
        Log.e("text1", "yes");
        if (textString == null) {
            textString = "" + textString;
        }

        if (tmpflg) {
            lastfont = "1";
        }
        tmpflg = true;


        complete = tsf1;
        edittxt.setTypeface(tsf1);

        checkINVI();
        check2.setVisibility(View.VISIBLE);

        txtCOL();
        txt2.getPaint().setShader(textShader);
    }

    /**
     * Font 2: lastfont "2" pairs with tsf2, and the row is marked by check3 and txt3.
     */
    public void selectFont2(Shader textShader, View v) {
        Log.e("text1", "yes");
        if (textString == null) {
            textString = "" + textString;
        }

        if (tmpflg) {
            lastfont = "2";
        }
        tmpflg = true;


        complete = tsf2;
        edittxt.setTypeface(tsf2);

        checkINVI();
        check3.setVisibility(View.VISIBLE);

        txtCOL();
        txt3.getPaint().setShader(textShader);
    }

    /**
     * Font 3: lastfont "3" pairs with tsf3, and the row is marked by check4 and txt4.
     */
    public void selectFont3(Shader textShader, View v) {
        Log.e("text1", "yes");
        if (textString == null) {
            textString = "" + textString;
        }

        if (tmpflg) {
            lastfont = "3";
        }
        tmpflg = true;


        complete = tsf3;
        edittxt.setTypeface(tsf3);

        checkINVI();
        check4.setVisibility(View.VISIBLE);

        txtCOL();
        txt4.getPaint().setShader(textShader);
    }

    /**
     * Font 4: lastfont "4" pairs with tsf4, and the row is marked by check5 and txt5.
     */
    public void selectFont4(Shader textShader, View v) {
        Log.e("text1", "yes");
        if (textString == null) {
            textString = "" + textString;
        }

        if (tmpflg) {
            lastfont = "4";
        }
        tmpflg = true;


        complete = tsf4;
        edittxt.setTypeface(tsf4);

        checkINVI();
        check5.setVisibility(View.VISIBLE);

        txtCOL();
        txt5.getPaint().setShader(textShader);
    }

    /**
     * Font 5: lastfont "5" pairs with tsf5, and the row is marked by check6 and txt6.
     */
    public void selectFont5(Shader textShader, View v) {
        if (textString == null) {
            textString = "" + textString;
        }

        if (tmpflg) {
            lastfont = "5";
        }
        tmpflg = true;


        complete = tsf5;
        edittxt.setTypeface(tsf5);

        checkINVI();
        check6.setVisibility(View.VISIBLE);

        txtCOL();
        txt6.getPaint().setShader(textShader);
    }

    /**
     * Font 6: lastfont "6" pairs with tsf6, and the row is marked by check7 and txt7.
     */
    public void selectFont6(Shader textShader, View v) {
        if (textString == null) {
            textString = "" + textString;
        }

        if (tmpflg) {
            lastfont = "6";
        }
        tmpflg = true;


        complete = tsf6;
        edittxt.setTypeface(tsf6);

        checkINVI();
        check7.setVisibility(View.VISIBLE);

        txtCOL();
        txt7.getPaint().setShader(textShader);
    }

    /**
     * Font 7: lastfont "7" pairs with tsf7, and the row is marked by check8 and txt8.
     */
    public void selectFont7(Shader textShader, View v) {
        if (textString == null) {
            textString = "" + textString;
        }

        if (tmpflg) {
            lastfont = "7";
        }
        tmpflg = true;


        complete = tsf7;
        edittxt.setTypeface(tsf7);

        checkINVI();
        check8.setVisibility(View.VISIBLE);

        txtCOL();
        txt8.getPaint().setShader(textShader);
    }

    /**
     * Font 8: lastfont "8" pairs with tsf8, and the row is marked by check9 and txt9.
     */
    public void selectFont8(Shader textShader, View v) {
        if (textString == null) {
            textString = "" + textString;
        }

        if (tmpflg) {
            lastfont = "8";
        }
        tmpflg = true;


        complete = tsf8;
        edittxt.setTypeface(tsf8);

        checkINVI();
        check9.setVisibility(View.VISIBLE);

        txtCOL();
        txt9.getPaint().setShader(textShader);
    }

    /**
     * Font 9: lastfont "9" pairs with tsf9, and the row is marked by check10 and txt10.
     */
    public void selectFont9(Shader textShader, View v) {
        if (textString == null) {
            textString = "" + textString;
        }

        if (tmpflg) {
            lastfont = "9";
        }
        tmpflg = true;

        complete = tsf9;
        edittxt.setTypeface(tsf9);

        checkINVI();
        check10.setVisibility(View.VISIBLE);

        txtCOL();
        txt10.getPaint().setShader(textShader);
    }

    /**
     * Font 10: lastfont "10" pairs with tsf10, and the row is marked by check11 and txt11.
     */
    public void selectFont10(Shader textShader, View v) {
        if (textString == null) {
            textString = "" + textString;
        }

        if (tmpflg) {
            lastfont = "10";
        }
        tmpflg = true;


        complete = tsf10;
        edittxt.setTypeface(tsf10);

        checkINVI();
        check11.setVisibility(View.VISIBLE);

        txtCOL();
        txt11.getPaint().setShader(textShader);
    }

    /**
     * Font 11: lastfont "11" pairs with tsf11, and the row is marked by check12 and txt12.
     */
    public void selectFont11(Shader textShader, View v) {
        if (textString == null) {
            textString = "" + textString;
        }

        if (tmpflg) {
            lastfont = "11";
        }
        tmpflg = true;


        complete = tsf11;
        edittxt.setTypeface(tsf11);

        checkINVI();
        check12.setVisibility(View.VISIBLE);

        txtCOL();
        txt12.getPaint().setShader(textShader);
    }

    /**
     * Re-reads the text; a blank or whitespace-only entry shows a toast and keeps the activity
     * open. Otherwise it renders the text at lastfontsize with lastcolor and lastfont, then draws
     * the shadow around it at the same pixel size, so the text inside is scaled down to leave room
     * for the offset. The result goes into the static bmap, saveflag becomes 1, and finish closes
     * the screen.
     */
    public void saveText(View v) {
        textString = edittxt.getText().toString();
        if (textString == null || textString.trim().isEmpty()) {
            Toast.makeText(AVEWriteAddTextActivity.this, "Enter Text..!", Toast.LENGTH_SHORT).show();
        } else {
            if (textString == null) {
                textString = "" + textString;
            }

            if (tmpflg) {
                if (textString != null) {
                    bmap = textBitmap(textString, lastfontsize, lastcolor, true, lastfont);
                }
                // addShadow receives bmap's own height and width as the target (height first),
                // blur size 4 and the current dx and dy. A 413×174 text bitmap with dx = dy = 3
                // still yields a 413×174 result.
                bmap = addShadow(bmap, bmap.getHeight(), bmap.getWidth(), colorthree, 4, dx, dy, lastfont, true);
                saveflag = 1;
            }
            tmpflg = true;
            finish();
        }
    }


    /**
     * Draws one line of text on a transparent ARGB_8888 bitmap just large enough for it, and also
     * keeps the bitmap in txtImages. When useFont is set and fontname is not "default", the
     * typeface is loaded from "font/<fontname>.ttf" on every call. Otherwise the paint keeps its
     * default typeface.
     */
    public Bitmap textBitmap(String text, float textSize, int textColor, boolean useFont, String fontname) {

        Paint paint = new Paint();
        paint.setTextSize(textSize); // default is 12
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);

        if (useFont) {
            if (fontname != null && !fontname.equals("default")) {
                Typeface customTypeFace = Typeface.createFromAsset(getAssets(), "font/" + fontname + ".ttf");
                paint.setTypeface(customTypeFace);
            }
        }

        // Worked example with assumed metrics: ascent -140.6 gives baseline 140 (the cast
        // truncates), measureText 412.3 gives width 413, and descent 36.9 gives height (int)176.9
        // - 2 = 174. Width is at least 1 even for empty text because of the added 1.0.
        float baseline = (int) (-paint.ascent()); // don't want decimals
        int width = (int) (paint.measureText(text) + 1.0f); // add one to round upward
        int height = (int) (baseline + paint.descent()) - 2; // height trimmed by 2 pixels

        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int alpha = 0; // between 0 and 255
        // With alpha 0, makeTransparent returns a new, fully transparent bitmap of the same size,
        // which replaces the blank one just created.
        image = makeTransparent(image, alpha);

        Canvas canvas = new Canvas(image);  // draw the text on a bitmap
        // The y argument is the baseline, so the tops of the tallest glyphs land near row 0 and
        // the descenders use the rows below the baseline.
        canvas.drawText(text, 0, baseline, paint);

        txtImages = image;
        return image;
    }

    /**
     * Copies bit onto a new ARGB_8888 bitmap of the same size, drawing it with the given paint
     * alpha. 255 gives an opaque copy, 0 leaves every pixel transparent, and values in between
     * fade it. The input bitmap is only read.
     */
    public Bitmap makeTransparent(Bitmap bit, int alpha) {
        int width = bit.getWidth();
        int height = bit.getHeight();
        Bitmap myBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(myBitmap);
        tempCanvas.drawARGB(0, 0, 0, 0);

        Paint paint = new Paint();
        paint.setAlpha(alpha); // between 0 and 255

        tempCanvas.drawBitmap(bit, 0, 0, paint);
        return myBitmap;
    }

    /**
     * Builds a shadow that shows only where an offset copy of the text sticks out from under the
     * text. The text is fitted into a box dx by dy smaller than the target, and a copy shifted by
     * (dx, dy) is cut against it. The remainder is blurred and tinted with color, and the
     * unshifted text is drawn on top. bm is read, not recycled.
     */
    public Bitmap addShadow(final Bitmap bm, final int dstHeight, final int dstWidth, int color, final int size, float dx, float dy, String fontpath, boolean usefont) {
        // Alpha mask of the target size that receives the shadow shape
        final Bitmap output = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ALPHA_8);

        Matrix m = new Matrix();
        // ScaleToFit.CENTER keeps the aspect ratio and centres the result. Example: bm 200×100
        // with target 200×100 and dx = dy = 3 gives a 197×97 box, scale min(197/200, 97/100) =
        // 0.97, and a 194×97 image placed 1.5 pixels in from the left.
        m.setRectToRect(new RectF(0, 0, bm.getWidth(), bm.getHeight()), new RectF(0, 0, dstWidth - dx, dstHeight - dy), Matrix.ScaleToFit.CENTER);

        Matrix m1 = new Matrix(m);
        // m1 is the same placement moved by the shadow offset. With dx = dy = 0 the two matrices
        // coincide, the SRC_OUT step erases everything, and no shadow is left.
        m1.postTranslate(dx, dy);

        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(bm, m, paint);

        // SRC_OUT keeps the shifted copy only where the mask is still empty, so output ends up
        // holding the shifted text minus the original: the sliver the shadow shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        canvas.drawBitmap(bm, m1, paint);

        final BlurMaskFilter filter = new BlurMaskFilter(size, BlurMaskFilter.Blur.NORMAL);
        // The reset drops the SRC_OUT mode before the blur paint is set up, so the mask is then
        // drawn normally. The blur radius is the size argument in pixels.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setMaskFilter(filter);
        paint.setFilterBitmap(true);

        if (usefont) {
            if (fontpath != null && !fontpath.equals("default")) {
                Typeface customTypeFace = Typeface.createFromAsset(getAssets(), "font/" + fontpath + ".ttf");
                paint.setTypeface(customTypeFace);
            }
        }


        final Bitmap output2 = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas2 = new Canvas(output2);
        // Drawing an ALPHA_8 bitmap with a paint takes the paint colour for its pixels, which
        // tints the blurred mask with the shadow colour.
        canvas2.drawBitmap(output, 0, 0, paint);

        // draw the original "letters" back on top
        canvas2.drawBitmap(bm, m, null);
        // The mask is needed only until it is drawn into output2, so it is recycled before
        // returning.
        output.recycle();
        return output2;
    }

    /**
     * Opens a borderless dialog that previews the shadowed bitmap, with its own offset sliders and
     * colour slider. Clearing the two focus flags lets the dialog window take focus and the input
     * method. The method rebinds Opacity_seekBarheight and Opacity_seekBarwidth to the dialog's
     * bars, replacing the activity's references.
     */
    void openDialog3d() {
        final Dialog dialog = new Dialog(AVEWriteAddTextActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.watermark_seek);
        showimg = dialog.findViewById(R.id.showimg);

        textString = edittxt.getText().toString();
        // The text bitmap is rendered once when the dialog opens. The sliders reuse this bmap and
        // recompute only the shadow, so text edits made later are not shown here.
        bmap = textBitmap(textString, lastfontsize, lastcolor, true, lastfont);
        shadow = addShadow(bmap, bmap.getHeight(), bmap.getWidth(), colorthree, 4, dx, dy, lastfont, true);
        showimg.setImageBitmap(shadow);

        mcolorbgSlider = dialog.findViewById(R.id.colorbgSlider);
        mcolorbgSlider.setBarHeight(7);
        mcolorbgSlider.setShowAlphaBar(false);
        mcolorbgSlider.setMaxPosition(100);
        // Each colour change copies the slider's colour into colorthree. The preview image
        // refreshes only when an offset slider moves next.
        mcolorbgSlider.setOnColorChangeListener(this::onBackgroundColorChanged);

        Opacity_seekBarheight = dialog.findViewById(R.id.seekBarwidth);
        Opacity_seekBarheight.setProgress(30);
        Opacity_seekBarheight.setMax(100);
        Opacity_seekBarheight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Unlike the activity's bars, each dialog bar updates only its own offset. Every
                // move builds a new bitmap with addShadow and swaps it into the ImageView.
                heightseek = progress / 10;
                dx = heightseek;
                shadow = addShadow(bmap, bmap.getHeight(), bmap.getWidth(), colorthree, 4, dx, dy, lastfont, true);
                showimg.setImageBitmap(shadow);
                Log.e("dx", "" + dx);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        Opacity_seekBarwidth = dialog.findViewById(R.id.seekBarheight);
        Opacity_seekBarwidth.setProgress(30);
        Opacity_seekBarwidth.setMax(100);
        Opacity_seekBarwidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                widthseek = progress / 10;
                dy = widthseek;
                shadow = addShadow(bmap, bmap.getHeight(), bmap.getWidth(), colorthree, 4, dx, dy, lastfont, true);
                showimg.setImageBitmap(shadow);
                Log.e("dy", "" + dy);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        done3d = dialog.findViewById(R.id.done3d);
        cancel3d = dialog.findViewById(R.id.cancel3d);


        // Done keeps the values and restyles the EditText. Cancel and a back-press cancel
        // (onShadowDialogCancel) only reset the label colours, and neither restores dx, dy or
        // colorthree, which the sliders have already changed. Touches outside do not cancel.
        done3d.setOnClickListener(v -> confirm3dShadow(dialog, v));
        cancel3d.setOnClickListener(v -> cancel3dShadow(dialog, v));
        dialog.setOnCancelListener(this::onShadowDialogCancel);
        dialog.show();
    }

    /**
     * Ignores its arguments and reads the slider's current colour directly.
     */
    public void onBackgroundColorChanged(int color, int alpha, int position) {
        colorthree = mcolorbgSlider.getColor();
    }

    /**
     * Copies the slider values into dx and dy and reapplies typeface and colour to the EditText.
     * It sets the preview shadow with colorthree at a fixed 5-pixel offset, while saveText still
     * renders with dx and dy.
     */
    public void confirm3dShadow(Dialog dialog, View v) {
        dx = heightseek;
        dy = widthseek;
        textString = edittxt.getText().toString();
        textbg.setText(textString);
        edittxt.setTypeface(complete);
        edittxt.setTextColor(lastcolor);
        textbg.setVisibility(View.GONE);
        edittxt.setShadowLayer(1, 5, 5, colorthree);
        edittxt.bringToFront();

        // Both tab labels return to the gray colour resource; the same reset follows every dialog
        // and picker outcome below.
        txt_shadow.setTextColor(getResources().getColor(R.color.watermark_gray));
        txt_color.setTextColor(getResources().getColor(R.color.watermark_gray));

        dialog.dismiss();
    }

    public void cancel3dShadow(Dialog dialog, View v) {

        txt_shadow.setTextColor(getResources().getColor(R.color.watermark_gray));
        txt_color.setTextColor(getResources().getColor(R.color.watermark_gray));

        dialog.dismiss();
    }

    public void onShadowDialogCancel(DialogInterface dialog) {
        txt_shadow.setTextColor(getResources().getColor(R.color.watermark_gray));
        txt_color.setTextColor(getResources().getColor(R.color.watermark_gray));
    }

    /**
     * Shows the flower-wheel picker starting at blue. Live selections go to
     * ignoreTextColorSelected, and only OK applies a colour.
     */
    public void Open_ColorPickernew() {
        ColorPickerDialogBuilder
                .with(AVEWriteAddTextActivity.this)
                .setTitle("Choose color")
                .initialColor(Color.BLUE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(AVEWriteAddTextActivity::ignoreTextColorSelected)
                .setPositiveButton("OK", (dialog, selectedColor, allColors) -> onTextColorPicked(dialog, selectedColor, allColors))
                .setNegativeButton("CANCEL", (dialog, which) -> onTextColorPickCancelled(dialog, which))
                .build()
                .show();
    }

    /**
     * Applies the picked colour to the EditText and to lastcolor, so the saved bitmap matches the
     * preview. It clears the preset highlight because the custom colour belongs to no swatch.
     */
    public void onTextColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        edittxt.setTextColor(selectedColor);
        lastcolor = selectedColor;
        clearAllcolorSelected();
        txt_shadow.setTextColor(getResources().getColor(R.color.watermark_gray));
        txt_color.setTextColor(getResources().getColor(R.color.watermark_gray));
    }

    public void onTextColorPickCancelled(DialogInterface dialog, int which) {
        txt_shadow.setTextColor(getResources().getColor(R.color.watermark_gray));
        txt_color.setTextColor(getResources().getColor(R.color.watermark_gray));
    }

    /**
     * Same picker for the shadow colour. OK goes to onShadowColorPicked, and CANCEL only resets
     * the labels.
     */
    public void Open_ShadowColorPickernew() {
        ColorPickerDialogBuilder
                .with(AVEWriteAddTextActivity.this)
                .setTitle("Choose color")
                .initialColor(Color.BLUE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(AVEWriteAddTextActivity::ignoreShadowColorSelected)
                .setPositiveButton("OK", (dialog, selectedColor, allColors) -> onShadowColorPicked(dialog, selectedColor, allColors))
                .setNegativeButton("CANCEL", (dialog, which) -> onShadowColorPickCancelled(dialog, which))
                .build()
                .show();
    }

    /**
     * Receives each live selection and does nothing, so the text colour changes only when OK is
     * pressed.
     */
    public static void ignoreTextColorSelected(int selectedColor) {
    }

    public static void ignoreShadowColorSelected(int selectedColor) {
    }

    /**
     * Stores the picked colour in colorthree, reapplies the shadow with the current offsets and
     * clears the shadow swatch highlight.
     */
    public void onShadowColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        colorthree = selectedColor;
        edittxt.setShadowLayer(1, dx, dy, colorthree);

        clearAllShadowColorSelected();
        txt_shadow.setTextColor(getResources().getColor(R.color.watermark_gray));
        txt_color.setTextColor(getResources().getColor(R.color.watermark_gray));
    }

    public void onShadowColorPickCancelled(DialogInterface dialog, int which) {
        txt_shadow.setTextColor(getResources().getColor(R.color.watermark_gray));
        txt_color.setTextColor(getResources().getColor(R.color.watermark_gray));
    }

    /**
     * Hides all twelve font check marks. INVISIBLE rather than GONE keeps each mark's layout
     * space, so the rows do not shift when the mark moves.
     */
    private void checkINVI() {
        check1.setVisibility(View.INVISIBLE);
        check2.setVisibility(View.INVISIBLE);
        check3.setVisibility(View.INVISIBLE);
        check4.setVisibility(View.INVISIBLE);
        check5.setVisibility(View.INVISIBLE);
        check6.setVisibility(View.INVISIBLE);
        check7.setVisibility(View.INVISIBLE);
        check8.setVisibility(View.INVISIBLE);
        check9.setVisibility(View.INVISIBLE);
        check10.setVisibility(View.INVISIBLE);
        check11.setVisibility(View.INVISIBLE);
        check12.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns every font label to plain white and removes any shader, after which the caller gives
     * the gradient back to the selected label only. invalidate only schedules a redraw, which
     * happens after this method returns, so the shader removal is still picked up.
     */
    private void txtCOL() {
        txt1.setTextColor(getResources().getColor(R.color.white));
        txt2.setTextColor(getResources().getColor(R.color.white));
        txt3.setTextColor(getResources().getColor(R.color.white));
        txt4.setTextColor(getResources().getColor(R.color.white));
        txt5.setTextColor(getResources().getColor(R.color.white));
        txt6.setTextColor(getResources().getColor(R.color.white));
        txt7.setTextColor(getResources().getColor(R.color.white));
        txt8.setTextColor(getResources().getColor(R.color.white));
        txt9.setTextColor(getResources().getColor(R.color.white));
        txt10.setTextColor(getResources().getColor(R.color.white));
        txt11.setTextColor(getResources().getColor(R.color.white));
        txt12.setTextColor(getResources().getColor(R.color.white));

        txt1.invalidate();
        txt1.getPaint().setShader(null);
        txt2.invalidate();
        txt2.getPaint().setShader(null);
        txt3.invalidate();
        txt3.getPaint().setShader(null);
        txt4.invalidate();
        txt4.getPaint().setShader(null);
        txt5.invalidate();
        txt5.getPaint().setShader(null);
        txt6.invalidate();
        txt6.getPaint().setShader(null);
        txt7.invalidate();
        txt7.getPaint().setShader(null);
        txt8.invalidate();
        txt8.getPaint().setShader(null);
        txt9.invalidate();
        txt9.getPaint().setShader(null);
        txt10.invalidate();
        txt10.getPaint().setShader(null);
        txt11.invalidate();
        txt11.getPaint().setShader(null);
        txt12.invalidate();
        txt12.getPaint().setShader(null);


    }

}
