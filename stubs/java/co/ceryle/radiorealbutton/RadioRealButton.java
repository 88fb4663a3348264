// Stand-in for the radio-real-button library's RadioRealButton (no registry serves it): a text
// view inside a RadioRealButtonGroup whose text comes back as a String.
package co.ceryle.radiorealbutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RadioRealButton extends AppCompatTextView {

    public RadioRealButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getText() {
        CharSequence text = super.getText();
        return text == null ? null : text.toString();
    }
}
