package adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.model.ThreeValueRecord;

/**
 * Cells of the slogan category grid: the category's picture above its name. The
 * cell is built in code.
 */
public class CategoryAdapter extends ArrayAdapter<ThreeValueRecord> {
    Context context;
    ArrayList<ThreeValueRecord> categories;

    public CategoryAdapter(Context context, ArrayList<ThreeValueRecord> categories) {
        super(context, 0, categories);
        this.context = context;
        this.categories = categories;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            int size = (int) (96 * context.getResources().getDisplayMetrics().density);
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView picture = new ImageView(context);
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(picture, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            cell.addView(name);
        }
        ThreeValueRecord category = categories.get(position);
        Glide.with(context).load(category.photo).into((ImageView) cell.getChildAt(0));
        ((TextView) cell.getChildAt(1)).setText(category.name);
        return cell;
    }
}
