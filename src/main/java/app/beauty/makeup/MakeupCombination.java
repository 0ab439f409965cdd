/*
 * Describes one makeup combination: an integer type, a JSON path string and the MakeupEntity it
 * applies, plus paramMap and subItems for extra settings.
 */
package app.beauty.makeup;

import android.util.SparseArray;

import com.norvivik.wechatbeauty.faceunity.entity.MakeupEntity;

import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class MakeupCombination {

    public MakeupEntity makeupEntity;
    public int type;
    public String jsonPath;
    public Map<String, Object> paramMap;
    /**
     * Neither paramMap nor subItems is set by the constructor, so both stay null until assigned
     * through the public fields. Until then getParamMap returns null and toString prints null.
     */
    public SparseArray<Object> subItems;

    // icon and name are accepted but not stored
    public MakeupCombination(int icon, int name, int type, String jsonPath, MakeupEntity makeupEntity) {
        this.type = type;
        this.jsonPath = jsonPath;
        this.makeupEntity = makeupEntity;
    }


    public MakeupEntity getMakeupEntity() {
        return makeupEntity;
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    @Override
    public String toString() {
        return "MakeupCombination{" +
                "makeupEntity=" + makeupEntity +
                ", type=" + type +
                ", jsonPath=" + jsonPath +
                ", paramMap=" + paramMap +
                ", subItems=" + subItems +
                '}';
    }
}
