package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.model.SloganItem;

/**
 * One row per slogan in the slogan lists, showing its text. The row is built in code.
 */
public class SloganAdapter extends ArrayAdapter<SloganItem> {
    Context context;
    ArrayList<SloganItem> slogans;

    public SloganAdapter(Context context, ArrayList<SloganItem> slogans) {
        super(context, 0, slogans);
        this.context = context;
        this.slogans = slogans;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setTextSize(16);
        }
        row.setText(slogans.get(position).slogan);
        return row;
    }
}
