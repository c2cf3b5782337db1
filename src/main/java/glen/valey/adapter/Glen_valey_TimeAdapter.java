/*
 * Backs a list of time labels in which one row is marked as selected. The selected row gets light
 * text at size 18 and a light marker; every other row gets gray text and a dark marker.
 * updateTimerPosition moves the mark and redraws the list.
 */
package glen.valey.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.util.Helper;

import java.util.ArrayList;

public class Glen_valey_TimeAdapter extends BaseAdapter {

    Context mContext = null;
    private LayoutInflater infalter;
    ArrayList<String> timeItems;
    int selectedTime;
    int colorSize;
    Typeface typeface;

    /**
     * selectedPosition is the index of the row highlighted at first.
     */
    public Glen_valey_TimeAdapter(Context ctx, ArrayList<String> data, int selectedPosition) {

        mContext = ctx;
        timeItems = data;
        infalter = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedTime = selectedPosition;

    }

    @Override
    public int getCount() {
        return timeItems.size();
    }

    @Override
    public Object getItem(int position) {
        return timeItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is inflated on every call and convertView is ignored, so no styling carries over
     * from an earlier row and unselected rows keep the layout's default text size.
     */
    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        View vi = infalter.inflate(R.layout.glen_valey_font_list_item, null);

        final ViewHolder holder = new ViewHolder();
        holder.text = vi.findViewById(R.id.Text);
        holder.selected = vi.findViewById(R.id.selected);
        holder.fontitem = vi.findViewById(R.id.font_item_view);

        Helper.setSize(holder.fontitem, 304, 97);
        vi.setTag(holder);
        // temp is the same holder that was just stored in the tag.
        final ViewHolder temp = (ViewHolder) vi.getTag();
        holder.text.setText(timeItems.get(pos));
        // Only an exact index match is highlighted, so a selectedTime outside 0 to count minus 1,
        // such as -1, leaves every row unselected.
        if (selectedTime == pos) {
            temp.text.setTextColor(Color.parseColor("#FDFDFE"));
            temp.text.setTextSize(18);
            temp.selected.setBackgroundColor(Color.parseColor("#FDFDFE"));
        } else {
            temp.selected.setBackgroundColor(Color.parseColor("#474646"));
            temp.text.setTextColor(Color.parseColor("#7b7c7c"));
        }
        return vi;
    }

    private class ViewHolder {
        TextView text;
        ImageView selected;
        ConstraintLayout fontitem;
    }

    /**
     * Any index is accepted, and the new highlight shows only after notifyDataSetChanged redraws
     * the rows.
     */
    public void updateTimerPosition(int pos) {
        selectedTime = pos;
        notifyDataSetChanged();
    }
}
