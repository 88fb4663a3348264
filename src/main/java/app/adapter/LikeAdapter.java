package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torletor.picpost.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import app.model.SixArgRecord;

/**
 * Rows of the users who liked a photo: the username and the picture URL of each
 * record, in layout view_likes.
 */
public class LikeAdapter extends ArrayAdapter<SixArgRecord> {
    Context context;
    ArrayList<SixArgRecord> likes;

    public LikeAdapter(Context context, ArrayList<SixArgRecord> likes) {
        super(context, R.layout.view_likes, likes);
        this.context = context;
        this.likes = likes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_likes, parent, false);
        }
        SixArgRecord like = likes.get(position);
        TextView userName = convertView.findViewById(R.id.user_name);
        CircleImageView userImage = convertView.findViewById(R.id.user_image);
        userName.setText(like.username);
        Glide.with(context).load(like.photo).into(userImage);
        return convertView;
    }
}
