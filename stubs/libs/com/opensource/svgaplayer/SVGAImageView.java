// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry here serves: it parses nothing
// and shows nothing animated; only the members the app calls.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private int loops;

    public SVGAImageView(Context context) { super(context); }

    public SVGAImageView(Context context, AttributeSet attrs) { super(context, attrs); }

    public int getLoops() { return loops; }

    public void setLoops(int loops) { this.loops = loops; }

    public void startAnimation() { }
}
