/*
 * Declares an abstract subtype of PlaceHolderActivity that adds no members, plus twenty empty
 * concrete subclasses, so every one of them has only the behavior inherited from
 * PlaceHolderActivity.
 */
package com.norvivik.vm.client.stub

/**
 * 承载对话框主题Activity标识
 */
abstract class PlaceHolderDialogActivity : PlaceHolderActivity() {

    /**
     * Each nested class has an empty body, so choosing one over another changes only the class
     * name, never the behavior.
     */
    class V0 : PlaceHolderDialogActivity()
    class V1 : PlaceHolderDialogActivity()
    class V2 : PlaceHolderDialogActivity()
    class V3 : PlaceHolderDialogActivity()
    class V4 : PlaceHolderDialogActivity()
    class V5 : PlaceHolderDialogActivity()
    class V6 : PlaceHolderDialogActivity()
    class V7 : PlaceHolderDialogActivity()
    class V8 : PlaceHolderDialogActivity()
    class V9 : PlaceHolderDialogActivity()
    class V10 : PlaceHolderDialogActivity()
    class V11 : PlaceHolderDialogActivity()
    class V12 : PlaceHolderDialogActivity()
    class V13 : PlaceHolderDialogActivity()
    class V14 : PlaceHolderDialogActivity()
    class V15 : PlaceHolderDialogActivity()
    class V16 : PlaceHolderDialogActivity()
    class V17 : PlaceHolderDialogActivity()
    class V18 : PlaceHolderDialogActivity()
    class V19 : PlaceHolderDialogActivity()
}
