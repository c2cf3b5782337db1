/*
 * Shared base for the app's screens: onCreate stores the activity as `context`, passes it to
 * `Helper.getHeightAndWidth`, and constructs a `FileUtils` with it without keeping the instance.
 * Subclasses then use the helpers to set the header text, hide or swap the option button, and
 * trigger the back action from a view.
 */
package com.gv.photovideoeditorwithsong.superfx.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.util.FileUtils;
import com.gv.photovideoeditorwithsong.util.Helper;

public class BaseActivity extends AppCompatActivity {
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Helper.getHeightAndWidth(context);

        new FileUtils(context);

    }


    /**
     * Looks up `my_header_text` in the current layout, so it must be called after the subclass's
     * `setContentView`.
     */
    void setHeader(String headerText)
    {
        ((TextView)findViewById(R.id.my_header_text)).setText(headerText);
    }

    void hideOptionButton()
    {
        // INVISIBLE keeps the button's space in the layout, so the header does not reflow as it
        // would with GONE.
        findViewById(R.id.ivoption).setVisibility(View.INVISIBLE);
    }

    void changeOptionButton(int res)
    {
        ((ImageView)findViewById(R.id.ivoption)).setImageResource(res);
    }

    public void back(View v)
    {
        onBackPressed();
    }
}
