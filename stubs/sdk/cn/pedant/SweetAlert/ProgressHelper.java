// Stand-in for SweetAlertDialog's ProgressHelper: sets the colour of the dialog's progress bar.
package cn.pedant.SweetAlert;

import android.content.res.ColorStateList;
import android.widget.ProgressBar;

public class ProgressHelper {
    private final ProgressBar progressBar;

    ProgressHelper(ProgressBar progressBar, int barColor) {
        this.progressBar = progressBar;
        setBarColor(barColor);
    }

    public void setBarColor(int color) {
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
