/*
 * Contract for persisting beauty choices across seven kinds of settings: filter, skin, makeup
 * selection, style, Hairdres, whole makeup and custom makeup parts. Every method takes a Context,
 * and the storage location and format are left to the implementation.
 */
package app.beauty.storage;

import android.content.Context;

import com.norvivik.wechatbeauty.my.bean.FilterBeautyInfo;
import com.norvivik.wechatbeauty.my.bean.HairdresBeautyInfo;
import com.norvivik.wechatbeauty.my.bean.MakeupCustomBeautyInfo;
import com.norvivik.wechatbeauty.my.bean.SkinBeautyInfo;
import com.norvivik.wechatbeauty.my.bean.StyleBeautyInfo;
import com.norvivik.wechatbeauty.my.bean.WholeMakeUpBeautyInfo;

import app.beauty.render.EffectSelection;

import java.util.Map;

/**
 * Each save call pairs with the get call of the same kind. The custom makeup map is keyed by the
 * makeup part's type.
 */
public interface BeautyInfoStore {

    public void saveFilterBeauty( Context context,FilterBeautyInfo beautyInfo);
    public void saveSkinBeauty( Context context,SkinBeautyInfo beautyInfo);
    /**
     * Unlike the bean-based methods, the makeup slot takes an EffectSelection from the render
     * package, and getMakeup returns that same type.
     */
    public void saveMakeup( Context context, EffectSelection makeupSelection);
    public void saveStyleBeauty( Context context, StyleBeautyInfo beautyInfo);
    public void saveHairdresBeauty( Context context, HairdresBeautyInfo beautyInfo);
    public void saveWholeMakeUpBeauty( Context context, WholeMakeUpBeautyInfo beautyInfo);
    /**
     * Takes all custom parts as one map in a single call rather than one call per part;
     * getMakeupCustomBeauty returns the same Integer-keyed shape.
     */
    public void saveMakeupCustomBeauty(Context context, Map<Integer, MakeupCustomBeautyInfo> beautyInfo);
    public FilterBeautyInfo getFilterBeauty(Context context);
    public SkinBeautyInfo getSkinBeauty(Context context);
    public EffectSelection getMakeup( Context context);
    public WholeMakeUpBeautyInfo getWholeMakeUpBeauty( Context context);
    public StyleBeautyInfo getStyleBeauty(Context context);
    public HairdresBeautyInfo getHairdresBeauty(Context context);
    public Map<Integer, MakeupCustomBeautyInfo> getMakeupCustomBeauty(Context context);
    }
