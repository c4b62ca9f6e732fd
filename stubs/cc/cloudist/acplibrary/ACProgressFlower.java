/*
 * Stand-in for ACProgressFlower of the third-party ACProgressLite library, which no registry
 * reachable here serves. Written from its callers in this project: a Dialog that shows a spinner
 * on the background colour, tinted with the theme colour. Only the members called here exist.
 */
package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

public class ACProgressFlower extends Dialog {

    private ACProgressFlower(Builder builder) {
        super(builder.context);
        ProgressBar spinner = new ProgressBar(builder.context);
        spinner.setIndeterminateTintList(ColorStateList.valueOf(builder.themeColor));
        setContentView(spinner);
        getWindow().setBackgroundDrawable(new ColorDrawable(builder.bgColor));
        setCancelable(false);
    }

    public static class Builder {
        private final Context context;
        private int bgColor = Color.BLACK;
        private int themeColor = Color.WHITE;

        public Builder(Context context) {
            this.context = context;
        }

        /** The flower's turning direction; a single spinner has only one. */
        public Builder direction(int direction) {
            return this;
        }

        public Builder bgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder themeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        /** The colour petals fade to; a single spinner has no petals. */
        public Builder fadeColor(int fadeColor) {
            return this;
        }

        public ACProgressFlower build() {
            return new ACProgressFlower(this);
        }
    }
}
