package app.checksum;

import com.norvivik.wechatbeauty.faceunity.entity.Effect;
import com.norvivik.wechatbeauty.faceunity.entity.LightMakeupItem;

import java.util.List;

/** What the camera screens re-apply from the saved settings: makeup look, sticker and hair. */
public interface BeautyApplier {
    void resetMakeup();
    void resetSticker();
    void applyMakeup(List<LightMakeupItem> items);
    void applySticker(Effect effect);
    /**
     * This takes the same type, index and strength as BeautyEngine.setHairdress, so a saved hair
     * setting passes straight through.
     */
    void applyHairdress(int type, int index, float value);
}
