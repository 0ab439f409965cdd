/*
 * Wraps a RenderEngine set up for the front camera, mirrored, and pushes the user's saved beauty
 * settings into it. A constructor builds the engine or takes a given one. start() runs the engine
 * and then calls applySavedConfig. That applies skin, style and filter at once, and posts whole
 * makeup, hairdress, sticker and custom makeup to the main thread one second later. Each apply
 * method maps a settings bean onto BeautyEngine setters. Hairdress, whole makeup and paid stickers
 * take effect only when the stored flags mark the user as SVip. release() shuts the engine and
 * drops any tasks still pending.
 */
package app.beauty.render;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.norvivik.wechatbeauty.R;
import com.norvivik.wechatbeauty.faceunity.entity.Effect;
import com.norvivik.wechatbeauty.faceunity.entity.LightMakeupItem;
import com.norvivik.wechatbeauty.faceunity.entity.MakeupEntity;
import com.norvivik.wechatbeauty.faceunity.entity.MakeupItem;
import com.norvivik.wechatbeauty.my.bean.FilterBeautyInfo;
import com.norvivik.wechatbeauty.my.bean.FilterBeautyItemInfo;
import com.norvivik.wechatbeauty.my.bean.HairdresBeautyInfo;
import com.norvivik.wechatbeauty.my.bean.HairdresBeautyItemInfo;
import com.norvivik.wechatbeauty.my.bean.MakeupCustomBeautyInfo;
import com.norvivik.wechatbeauty.my.bean.MakeupCustomBeautyItemInfo;
import com.norvivik.wechatbeauty.my.bean.SkinBeautyInfo;
import com.norvivik.wechatbeauty.my.bean.StyleBeautyInfo;
import com.norvivik.wechatbeauty.my.bean.WholeMakeUpBeautyInfo;
import com.norvivik.wechatbeauty.my.bean.WholeMakeUpBeautyItemInfo;
import com.faceunity.core.program.ProgramTexture2d;
import com.faceunity.core.utils.CameraUtils;

import com.dorvitro.mymanager.MyApplication;
import app.beauty.config.BeautyHelper;
import app.beauty.config.MakeupConfig;
import app.beauty.makeup.LightMakeupCombination;
import app.beauty.makeup.LightMakeupRepository;
import app.beauty.makeup.MakeupCombination;
import app.beauty.storage.BeautyInfoStore;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.NetworkUtils;
import app.camera.beauty.util.PrefsUtils;
import app.checksum.BeautyEngine;
import app.checksum.RenderEngine;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BeautyRenderer implements RenderEngine.SurfaceListener, RenderEngine.PointListener {

    public RenderEngine engine;
    public Handler handler;
    /**
     * Static and overwritten by every constructor, so all instances and the static VIP checks read
     * the context given most recently.
     */
    public static Context context;

    public static final float[] textureMatrix = {
            0f, -1f, 0f, 0f,
            1f, 0f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 1f, 0f, 1f
    };

    /**
     * Both stored flags must be true, and a missing flag counts as false. Before any renderer has
     * set the static context, the application instance is read instead.
     */
    public static boolean isSVip() {
        if (context != null)
            return PrefsUtils.getBoolean(context, "isVip", false) &&
                    PrefsUtils.getBoolean(context, "isSVip", false);
        return PrefsUtils.getBoolean(MyApplication.getInstance(), "isVip", false) &&
                PrefsUtils.getBoolean(MyApplication.getInstance(), "isSVip", false);
    }

    public static boolean isVip() {
        if (context != null)
            return PrefsUtils.getBoolean(context, "isVip", false);
        return PrefsUtils.getBoolean(MyApplication.getInstance(), "isVip", false);
    }

    public static void initEngine(Context context) {
        RenderEngine.initialize(context);
    }

    public byte[] processImage(byte[] bytes, int width, int height) {
        return engine.process(bytes, width, height);
    }

    /**
     * Only applyCustomMakeup checks this flag; when it is false that method returns at once, and
     * the other apply methods do not look at it.
     */
    public boolean makeupEnabled = true;

    public BeautyRenderer(Context context, boolean startNow) {
        // Defaults to at most two faces with makeup enabled.
        this(context, startNow, 2, true);
    }

    public BeautyRenderer(Context context, boolean startNow, RenderEngine engine) {
        // Built with startNow false so the builder's engine is never started; the reference is
        // then replaced by the given engine.
        this(context, false, 2, true);
        this.engine = engine;
        // Started only once the given engine is in place, so the saved settings reach it.
        if (startNow) {
            start();
        }
    }

    public BeautyRenderer(Context kContext, boolean startNow, int maxFaceCount,
                          boolean makeupEnabled) {
        Arrays.copyOf(textureMatrix, textureMatrix.length);
        context = kContext;
        this.makeupEnabled = makeupEnabled;
        RenderEngine.Builder builder =
                new RenderEngine.Builder(kContext);
        builder.setMaxFaces(maxFaceCount);
        builder.setOrientation(CameraUtils.INSTANCE.getCameraOrientation(Camera.CameraInfo.CAMERA_FACING_FRONT));
        builder.setMirrored(true);
        builder.setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        builder.setSurfaceListener(this);
        builder.setPointListener(this);
        // Auto start follows startNow, and start() also runs below when it is set, so the saved
        // settings are pushed right after building.
        builder.setAutoStart(startNow);
        engine = builder.build();
        if (startNow) {
            start();
        }
    }

    public BeautyEngine getEngine() {
        return engine;
    }

    public void applyCustomMakeup(Map<Integer, MakeupCustomBeautyInfo> customMakeupBeautyInfoMap) {
        if (!makeupEnabled) {
            return;
        }
        BeautyInfoStore infoStore = BeautyHelper.getInfoStore();

        // Before any part is set, the combination built on "remove.json" with an empty
        // MakeupEntity is applied, so the per-part settings below go on top of it.
        applyMakeupItem(new MakeupCombination(R.string.makeup_radio_remove, R.drawable.make_up_none_normal_icon, -1, MakeupConfig.makeupDir + "remove.json", new MakeupEntity("")));
        // load makeup config here
        MakeupConfig.load(context);

        // fall back to the saved custom makeup
        if (customMakeupBeautyInfoMap == null) {
            customMakeupBeautyInfoMap = BeautyHelper.loadCustomMakeup(context, infoStore);
        }

        // Each key is a makeup part id looked up in MakeupConfig.makeupMap. Values are overwritten
        // in place for parts without a config list, so a map passed in by the caller comes back
        // changed.
        for (Map.Entry<Integer, MakeupCustomBeautyInfo> entry : customMakeupBeautyInfoMap.entrySet()) {
            List<MakeupItem> itemList = MakeupConfig.makeupMap.get(entry.getKey());
            if (CollectionUtils.isEmpty(itemList)) {
                // No parameter set for this part: the makeup tab's own item, its texture at its level.
                MakeupCustomBeautyInfo saved = entry.getValue();
                // The saved id must index the saved items; for example, id 2 with three items
                // picks the third, while id 3 applies nothing.
                if (saved != null && saved.items != null && saved.id >= 0 && saved.id < saved.items.size()) {
                    MakeupCustomBeautyItemInfo chosen = saved.items.get(saved.id);
                    getEngine().setLightMakeup(new LightMakeupItem(chosen.name, chosen.path, chosen.type, 0, 0, chosen.value));
                }
                // Replacing the value of an existing key is not a structural change to a HashMap,
                // so the entry iteration carries on.
                customMakeupBeautyInfoMap.put(entry.getKey(), null);
                continue;
            }

            MakeupCustomBeautyInfo info = entry.getValue();
            // A negative id means nothing is chosen for this part, so it is skipped.
            if (info.id < 0) {
                continue;
            }
            // An id past either list falls back to the first item; for example, id 4 with three
            // config items becomes 0.
            if (info.id >= itemList.size() || info.id >= info.items.size()) {
                info.id = 0;
            }

            MakeupCustomBeautyItemInfo itemInfo = info.items.get(info.id);
            // The config item's parameter map goes in first, then the chosen item's level by name,
            // then its points if it has any.
            applyMakeupParams(itemList.get(info.id).getParamMap());

            applyParam(itemInfo.name, itemInfo.value);

            if (itemInfo.values != null) {
                applyMakeupPoints(itemInfo.path, itemInfo.values);
            }
        }
    }

    public void applySavedConfig() {
        BeautyInfoStore infoStore = BeautyHelper.getInfoStore();
        applySkin(infoStore.getSkinBeauty(context));

        applyStyle(infoStore.getStyleBeauty(context));

        FilterBeautyInfo filterBeautyInfo = infoStore.getFilterBeauty(context);
        // selectedIndex must lie inside the filter items, or get throws before anything is posted.
        applyFilter(filterBeautyInfo.items.get(filterBeautyInfo.selectedIndex));

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // The rest waits one second on the main thread; release() removes the task if it has not
        // run yet.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyWholeMakeup(infoStore.getWholeMakeUpBeauty(context));

                HairdresBeautyInfo hairdressBeautyInfo = BeautyHelper.loadHairdress(context, BeautyHelper.getHairKey(context), BeautyHelper.getHairdressKey(), infoStore);
                applyHairdress(hairdressBeautyInfo.items.get(hairdressBeautyInfo.selectedIndex));

                EffectSelection effectSelection = infoStore.getMakeup(context);
                applyEffect(effectSelection);

                Map<Integer, MakeupCustomBeautyInfo> customMakeupBeautyInfoMap = BeautyHelper.loadCustomMakeup(context, infoStore);
                applyCustomMakeup(customMakeupBeautyInfoMap);
            }
        }, 1000);

        if (!isVip()) {
            if (NetworkUtils.isConnected()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getEngine().setWatermarkVisible(false);
                    }
                }, 1500);
            }
        }
    }

    /**
     * Resizing happens only through this call; the listener callbacks registered with the builder
     * are empty.
     */
    public void onSizeChanged(int surfaceWidth, int surfaceHeight) {
        engine.resize(surfaceWidth, surfaceHeight);
    }

    @Override
    public void onSurfaceChanged(int surfaceWidth, int surfaceHeight) {

    }

    @Override
    public void onPointChanged(double x, double y) {

    }

    public void start() {
        // The engine starts first, and only then are the saved settings pushed into it.
        engine.start();
        new ProgramTexture2d();

        applySavedConfig();
    }

    public void release() {
        engine.release();

        if (handler != null) {
            // Removes every pending posted task, including the delayed settings task. Nulling the
            // handler makes a later applySavedConfig create a fresh one.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void applyFilter(FilterBeautyItemInfo itemInfo) {
        BeautyEngine engine = getEngine();
        engine.setFilterName(itemInfo.name);
        engine.setFilterLevel(itemInfo.value);
    }

    private void applyHairdress(HairdresBeautyItemInfo itemInfo) {
        // Only SVip users get the hairdress set; for anyone else the engine is left as it was.
        if (isSVip()) {
            BeautyEngine engine = getEngine();
            engine.setHairdress(itemInfo.type, itemInfo.index, itemInfo.value);
        }
    }

    public final void applyMakeupItem(MakeupCombination item) {
        BeautyEngine beautyEngine = getEngine();
        beautyEngine.applyMakeup(item.getMakeupEntity(), item.getParamMap());
    }

    public final void applyMakeupParams(Map<String, Object> items) {
        BeautyEngine engine = getEngine();
        engine.setMakeupParams(items);
    }

    public void applyMakeupPoints(String faceId, double[] points) {
        if (points == null) {
            return;
        }

        BeautyEngine engine = getEngine();
        // every four values form one set; sets after the first get a numbered key
        int count = points.length / 4;
        // For example, 10 values give count 2, for keys faceId and faceId2, and the last two
        // values are dropped.
        for (int i = 0; i < count; i++) {
            double[] point = new double[4];
            System.arraycopy(points, i * 4, point, 0, 4);
            engine.setMakeupPoints((i > 0) ? faceId + (i + 1) : faceId, point);
        }
    }

    public final void applyParam(String key, double value) {
        BeautyEngine engine = getEngine();
        engine.setParam(key, value);
    }

    public final void applySkin(SkinBeautyInfo beautyInfo) {
        BeautyEngine engine = getEngine();
        // Smooth, sharpen and whiten are capped at 1 and the cap is written back into the bean;
        // for example, smooth 1.4 becomes 1.0. No lower bound is applied, and the other fields
        // pass through unchanged.
        if (beautyInfo.smooth > 1.f) {
            beautyInfo.smooth = 1.f;
        }
        if (beautyInfo.sharpen > 1.f) {
            beautyInfo.sharpen = 1.f;
        }
        if (beautyInfo.whiten > 1.f) {
            beautyInfo.whiten = 1.f;
        }
        engine.setSmooth(beautyInfo.smooth);
        engine.setWhiten(beautyInfo.whiten);
        engine.setSharpen(beautyInfo.sharpen);
        engine.setTone(beautyInfo.tone);
        engine.setEyeBrighten(beautyInfo.eyeBrighten);
        engine.setBlemish(beautyInfo.blemish);
        engine.setContour(beautyInfo.contour);
        engine.setBlush(beautyInfo.blush);
    }

    public void applyEffect(EffectSelection selection) {
        BeautyEngine engine = getEngine();

        // selection.index must lie inside effects; a null entry at that index applies nothing.
        Effect effect = selection.effects.get(selection.index);
        if (effect == null) {
            return;
        }

        // SVip users get any effect, while others get only effects whose isVip string is "0".
        if (isSVip()) {
            engine.setEffect(effect);
        } else {
            if (effect.getIsVip().equals("0")) {
                engine.setEffect(effect);
            }
        }
    }

    public final void applyStyle(StyleBeautyInfo beautyInfo) {
        BeautyEngine engine = getEngine();
        engine.setEyeShadow(beautyInfo.eyeShadow);
        engine.setLipstick(beautyInfo.lipstick);
        engine.setBlushLevel(beautyInfo.blushLevel);
        engine.setLashLength(beautyInfo.lashLength);
        engine.setFaceSlim(beautyInfo.faceSlim);
        engine.setNoseSlim(beautyInfo.noseSlim);
        engine.setJawSlim(beautyInfo.jawSlim);
        engine.setChinLength(beautyInfo.chinLength);
        engine.setEyeEnlarge(beautyInfo.eyeEnlarge);
        engine.setCheekWidth(beautyInfo.cheekWidth);
        engine.setLipGloss(beautyInfo.lipGloss);
        engine.setMouthSize(beautyInfo.mouthSize);
        engine.setEyeBrow(beautyInfo.eyeBrow);
        engine.setFoundation(beautyInfo.foundation);
        engine.setHighlight(beautyInfo.highlight);
        engine.setEyeLiner(beautyInfo.eyeLiner);
        engine.setBrowStrength(beautyInfo.browStrength);
    }

    public void applyWholeMakeup(WholeMakeUpBeautyInfo wholeMakeUpBeautyInfo) {
        if (wholeMakeUpBeautyInfo == null) {
            return;
        }

        // Any exception, such as an index outside the items or the combination list, is swallowed
        // and nothing is applied.
        try {
            WholeMakeUpBeautyItemInfo wholeMakeupItem = wholeMakeUpBeautyInfo.items.get(wholeMakeUpBeautyInfo.selectedIndex);
            List<LightMakeupCombination> makeupCombinations = LightMakeupRepository.getCombinations(true);
            // The same selectedIndex picks both the saved item and the combination, so both lists
            // must be in the same order.
            List<LightMakeupItem> makeupItems = makeupCombinations.get(wholeMakeUpBeautyInfo.selectedIndex).getMakeupItems();
            for (LightMakeupItem item : makeupItems) {
                // Each level is the item's default scaled by the saved value; for example, default
                // 0.8 with value 0.5 gives 0.4.
                item.setLevel(item.getDefaultLevel() * wholeMakeupItem.value);
            }
            if (isSVip()) {
                this.applyLightMakeup(makeupItems);
            }
        } catch (Exception ignored) {
        }
    }

    public void applyLightMakeup(List<LightMakeupItem> makeupItems) {
        BeautyEngine engine = getEngine();
        engine.setLightMakeup(makeupItems);
    }
}
