package app.beauty.render;

/** One entry of a {@link MakeupSet}. */
public class MakeupSetItem {
}
