// Stand-in for the Shanyan one-click login SDK (com.chuanglan.shanyan_sdk), which no registry here
// serves: the authorization page's look, kept as given. Only the builder calls the app makes.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.List;

public class ShanYanUIConfig {
    private final Builder builder;

    private ShanYanUIConfig(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        private Drawable logBtnImg;
        private int logBtnTextColor;
        private boolean authNavTransparent;
        private Drawable navReturnImg;
        private Drawable logoImg;
        private int numberSize;
        private int privacyTextSize;
        private final List<String[]> privacies = new ArrayList<>();
        private View relativeCustomView;
        private boolean relativeCustomViewFinish;
        private int[] relativeCustomViewMargins;
        private ShanYanCustomInterface relativeCustomViewListener;

        public Builder setLogBtnImgPath(Drawable drawable) {
            this.logBtnImg = drawable;
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            this.logBtnTextColor = color;
            return this;
        }

        public Builder setAuthNavTransparent(boolean transparent) {
            this.authNavTransparent = transparent;
            return this;
        }

        public Builder setNavReturnImgPath(Drawable drawable) {
            this.navReturnImg = drawable;
            return this;
        }

        public Builder setLogoImgPath(Drawable drawable) {
            this.logoImg = drawable;
            return this;
        }

        public Builder setNumberSize(int size) {
            this.numberSize = size;
            return this;
        }

        public Builder setPrivacyTextSize(int size) {
            this.privacyTextSize = size;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            privacies.add(new String[]{name, url});
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            privacies.add(new String[]{name, url});
            return this;
        }

        public Builder setRelativeCustomView(View view, boolean isFinish, int left, int top, int right, int bottom,
                                             ShanYanCustomInterface listener) {
            this.relativeCustomView = view;
            this.relativeCustomViewFinish = isFinish;
            this.relativeCustomViewMargins = new int[]{left, top, right, bottom};
            this.relativeCustomViewListener = listener;
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
