// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry here serves: it parses nothing
// and shows nothing animated; only the members the app calls.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
