// Stand-in for the FaceUnity core SDK (com.faceunity.core), which no registry here serves: keeps what it is given and calls back.
package com.faceunity.core.model.prop;

import com.faceunity.core.model.prop.sticker.Sticker;

import java.util.ArrayList;
import java.util.List;

public class PropContainer {
    private final List<Sticker> props = new ArrayList<>();

    public void addProp(Sticker prop) { props.add(prop); }
    public void removeAllProp() { props.clear(); }
    public List<Sticker> getAllProp() { return new ArrayList<>(props); }
}
