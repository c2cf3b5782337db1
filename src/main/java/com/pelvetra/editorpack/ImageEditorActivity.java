/*
 * onCreate loads the photo from the imguri extra, downsampled by loadImage, and closes with a
 * toast if it can't be read. init and setSize must run before the adapters are set, since they
 * bind and size the views. Choices in the adapters go to ivPhoto, DrawingView and the
 * MoveTextView, all stacked in editFrame, and showTool switches which tool row is visible.
 * saveImage renders editFrame itself, so the saved image is exactly what the frame shows.
 */
package com.pelvetra.editorpack;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvetra.adapter.BrushColorAdaper;
import com.pelvetra.adapter.BrushSizeAdpter;
import com.pelvetra.adapter.EffectRecyclerAdapter;
import com.pelvetra.adapter.colorRecyclerAdapter;
import com.pelvetra.adapter.fontRecyclerAdapter;
import com.pelvetra.cameraeffect.R;
import com.pelvetra.utils.Helper;
import com.pelvetra.utils.Utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Edits one photo of a slideshow: a colour filter, brush strokes and a text over it. Done writes the
 * edited frame as a JPEG to the "output" path and returns RESULT_OK; back returns RESULT_CANCELED.
 */
public class ImageEditorActivity extends Activity {

    TextView tvBack, tvDone, tvFilter, tvBrush, tvText;
    FrameLayout editFrame;
    ImageView ivPhoto;
    DrawingView drawingView;
    MoveTextView tvAddedText;
    EditText etText;
    LinearLayout llFilter, llBrush, llText;
    RecyclerView rvEffect, rvBrushColor, rvBrushSize, rvTextColor, rvFont;
    /**
     * Kept unfiltered so that each filter is applied to it, not to the previous result.
     */
    Bitmap original;
    String output;
    boolean isSquare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editor);
        output = getIntent().getStringExtra("output");
        isSquare = getIntent().getBooleanExtra("isSquare", false);
        try {
            original = loadImage(getIntent().getStringExtra("imguri"));
        } catch (IOException e) {
            original = null;
        }
        // decodeStream also returns null for data that is not an image, which ends here too.
        if (original == null) {
            Toast.makeText(this, "Image not found", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        init();
        setSize();

        ivPhoto.setImageBitmap(original);
        int thumbWidth = 150;
        // Filter previews use a 150 px wide copy with the same aspect ratio: 1280 x 960 gives 150
        // x 112, and very wide images still get at least 1 px of height.
        Bitmap thumb = Bitmap.createScaledBitmap(original, thumbWidth, Math.max(1, thumbWidth * original.getHeight() / original.getWidth()), true);
        rvEffect.setAdapter(new EffectRecyclerAdapter(new PhotoThumb(this, thumb), this, new EffectRecyclerAdapter.EffectRecyclerListener() {
            @Override
            public void onEffectClick(int serialId) {
                // Each filter starts from the full original, so trying filters in turn does not
                // stack them; strokes and text are separate views and stay in place.
                ivPhoto.setImageBitmap(new PhotoThumb(ImageEditorActivity.this, original).ApplyEfffectToImg(serialId));
            }
        }));
        rvBrushColor.setAdapter(new BrushColorAdaper(this, new BrushColorAdaper.ColorSelectInterface() {
            @Override
            public void onItemClick(int position) {
                // The swatch arrays hold drawable ids, and swatchColor reads the colour out of
                // each one.
                drawingView.setBrushColor(swatchColor(Utils.mDrawColor[position]));
            }
        }));
        rvBrushSize.setAdapter(new BrushSizeAdpter(this, new BrushSizeAdpter.brushSizeInterface() {
            @Override
            public void onItemClick(int position) {
                // The brush width in pixels is the intrinsic width of the chosen size drawable.
                drawingView.setBrushSize(getResources().getDrawable(Utils.mStrokeSizer[position]).getIntrinsicWidth());
            }
        }));
        rvTextColor.setAdapter(new colorRecyclerAdapter(this, new colorRecyclerAdapter.colorRecyclerOnclick() {
            @Override
            public void onItemClick(int position) {
                tvAddedText.setTextColor(swatchColor(Utils.colorArray[position]));
            }
        }));
        rvFont.setAdapter(new fontRecyclerAdapter(this, 0, new fontRecyclerAdapter.FontRecyclerAdapterinterface() {
            @Override
            public void onItemClick(int position) {
                tvAddedText.setTypeface(Typeface.createFromAsset(getAssets(), Utils.fontArray[position]));
            }
        }));
        // Set before any font is picked, so the text shows the first listed font from the start.
        tvAddedText.setTypeface(Typeface.createFromAsset(getAssets(), Utils.fontArray[0]));

        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tvAddedText.setText(s);
                // Hidden while the text is empty, so an empty text adds nothing to the saved
                // frame.
                tvAddedText.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        tvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTool(llFilter);
            }
        });
        tvBrush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTool(llBrush);
            }
        });
        tvText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTool(llText);
            }
        });
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
        // Opening on the filter row also leaves drawing disabled until the brush tool is chosen.
        showTool(llFilter);
    }

    private void init() {
        tvBack = findViewById(R.id.tv_back);
        tvDone = findViewById(R.id.tv_done);
        tvFilter = findViewById(R.id.tv_filter);
        tvBrush = findViewById(R.id.tv_brush);
        tvText = findViewById(R.id.tv_text);
        editFrame = findViewById(R.id.edit_frame);
        ivPhoto = findViewById(R.id.iv_photo);
        drawingView = findViewById(R.id.drawing_view);
        tvAddedText = findViewById(R.id.tv_added_text);
        etText = findViewById(R.id.et_text);
        llFilter = findViewById(R.id.ll_filter);
        llBrush = findViewById(R.id.ll_brush);
        llText = findViewById(R.id.ll_text);
        rvEffect = findViewById(R.id.rv_effect);
        rvBrushColor = findViewById(R.id.rv_brush_color);
        rvBrushSize = findViewById(R.id.rv_brush_size);
        rvTextColor = findViewById(R.id.rv_text_color);
        rvFont = findViewById(R.id.rv_font);
        // All five option rows scroll horizontally.
        for (RecyclerView rv : new RecyclerView[]{rvEffect, rvBrushColor, rvBrushSize, rvTextColor, rvFont}) {
            rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        }
    }

    /**
     * On a 720 px wide screen the frame is 600 x 600 when square, or 337 x 600 otherwise, since
     * 506 * 720 / 1080 = 337 and 900 * 720 / 1080 = 600.
     */
    private void setSize() {
        // The frame takes the project's shape: square, or 9:16 portrait.
        Helper.setSize(editFrame, isSquare ? 900 : 506, 900, false);
        Helper.setSize(tvBack, 200, 120);
        Helper.setSize(tvDone, 200, 120);
        // The size is in raw pixels: 90 design px scaled by screen width.
        tvAddedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.setWidth(90));
    }

    private void showTool(View tool) {
        llFilter.setVisibility(tool == llFilter ? View.VISIBLE : View.GONE);
        llBrush.setVisibility(tool == llBrush ? View.VISIBLE : View.GONE);
        llText.setVisibility(tool == llText ? View.VISIBLE : View.GONE);
        // Strokes are drawn only while the brush tool is open.
        drawingView.setEnabled(tool == llBrush);
    }

    private int swatchColor(int drawableId) {
        // The cast assumes each swatch drawable is a plain colour; any other drawable type throws
        // ClassCastException.
        return ((ColorDrawable) getResources().getDrawable(drawableId)).getColor();
    }

    private InputStream openImage(String imguri) throws IOException {
        if (imguri.startsWith("content://")) {
            return getContentResolver().openInputStream(Uri.parse(imguri));
        }
        // Uri.getPath decodes %20 and the like; a plain path is taken as it is.
        return new FileInputStream(imguri.startsWith("file://") ? Uri.parse(imguri).getPath() : imguri);
    }

    private Bitmap loadImage(String imguri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size without decoding pixels; that stream is then
        // used up, so the second pass opens the image again.
        options.inJustDecodeBounds = true;
        InputStream in = openImage(imguri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        // Halves the size until the longer side is at most 1280 px.
        options.inSampleSize = 1;
        // A 4000 x 3000 photo gives 4000, then 2000, then 1000, so inSampleSize stops at 4 and
        // decodes to about 1000 x 750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        in = openImage(imguri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        // Can be null when the data does not decode; onCreate handles that case.
        return bitmap;
    }

    private void saveImage() {
        // The frame (photo, strokes and text) is drawn at 720 px wide, the slideshow's frame width.
        float scale = 720f / editFrame.getWidth();
        Bitmap result = Bitmap.createBitmap(720, Math.round(editFrame.getHeight() * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.scale(scale, scale);
        // Draws the frame's children as they are shown now, so the current filter, every stroke
        // and any visible text are included.
        editFrame.draw(canvas);
        try {
            // The file at the output path from the intent is replaced; a write error goes to the
            // catch and keeps the editor open.
            FileOutputStream out = new FileOutputStream(output);
            result.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the image", Toast.LENGTH_SHORT).show();
            return;
        }
        // RESULT_OK tells the caller the file at output now holds the edited frame.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The output file is not touched on this path, so the caller keeps the previous image.
        setResult(RESULT_CANCELED);
        finish();
    }
}
