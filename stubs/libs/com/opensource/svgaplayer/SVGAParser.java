// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry here serves: it parses nothing
// and shows nothing animated; only the members the app calls.
// Without the real decoder every decode ends in onError().
package com.opensource.svgaplayer;

import android.content.Context;
import java.net.URL;

public class SVGAParser {
    private static final SVGAParser shared = new SVGAParser(null);

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);
        void onError();
    }

    public SVGAParser(Context context) { }

    public static SVGAParser shareParser() { return shared; }

    public void init(Context context) { }

    public void decodeFromAssets(String name, ParseCompletion callback) { callback.onError(); }

    public void decodeFromURL(URL url, ParseCompletion callback) { callback.onError(); }
}
