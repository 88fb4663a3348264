// Stand-in for the radio-real-button library's RadioRealButtonGroup (no registry serves it): a
// LinearLayout whose RadioRealButton children act as one radio group.
package co.ceryle.radiorealbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class RadioRealButtonGroup extends LinearLayout {

    public interface OnClickedButtonListener {
        void onClickedButton(RadioRealButton button, int position);
    }

    private int position = -1;
    private OnClickedButtonListener onClickedButtonListener;

    public RadioRealButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPosition() {
        return position;
    }

    public void setOnClickedButtonListener(OnClickedButtonListener onClickedButtonListener) {
        this.onClickedButtonListener = onClickedButtonListener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RadioRealButton) {
            child.setOnClickListener(v -> select((RadioRealButton) v));
        }
    }

    private void select(RadioRealButton button) {
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RadioRealButton) {
                child.setSelected(child == button);
                if (child == button) {
                    position = index;
                }
                index++;
            }
        }
        if (onClickedButtonListener != null) {
            onClickedButtonListener.onClickedButton(button, position);
        }
    }
}
