package app.beauty.config;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvivik.wechatbeauty.faceunity.entity.MakeupItem;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The custom-makeup choices, per makeup category: read once from the assets file
 * makeupDir + "makeup_config.json" ({"category": [{param: value, ...}, ...]}); no file, no choices.
 */
public class MakeupConfig {
    public static final String makeupDir = "makeup/";

    public static Map<Integer, List<MakeupItem>> makeupMap = new HashMap<>();

    public static synchronized void load(Context context) {
        if (!makeupMap.isEmpty()) return;
        try (Reader reader = new InputStreamReader(context.getAssets().open(makeupDir + "makeup_config.json"), "UTF-8")) {
            Map<Integer, List<Map<String, Object>>> raw = new Gson().fromJson(reader,
                    new TypeToken<Map<Integer, List<Map<String, Object>>>>() {
                    }.getType());
            if (raw == null) return;
            for (Map.Entry<Integer, List<Map<String, Object>>> entry : raw.entrySet()) {
                List<MakeupItem> items = new ArrayList<>();
                for (Map<String, Object> params : entry.getValue()) {
                    items.add(new MakeupItem(params));
                }
                makeupMap.put(entry.getKey(), items);
            }
        } catch (Exception ignored) {
        }
    }
}
