/*
 * Lays out check boxes in a LinearLayout and works like a radio group that also allows nothing to
 * be checked: checking one box unchecks the box checked before it. When a CheckBox child is added,
 * the hierarchy relay gives it an id if it has none and attaches the shared CheckedChangeListener;
 * that listener and addView both route the new selection through setCheckedId, which stores it and
 * reports it to the OnCheckedIdChangeListener. suppressCheckChanges is raised around the group's
 * own setChecked calls so the listener ignores the callbacks they cause. Separately, the x of each
 * touch-up is handed to an optional OnActionUpListener.
 */
package com.dorvitro.mymanager.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

public class CheckGroup extends LinearLayout {
    /**
     * Id of the checked child, or -1 (View.NO_ID) when none is checked.
     */
    public int checkedId = -1;
    public CompoundButton.OnCheckedChangeListener checkedChangeListener;
    public OnCheckedIdChangeListener checkedIdListener;
    /**
     * True only while the group itself is changing a child's checked state; CheckedChangeListener
     * returns at once while it is set.
     */
    public boolean suppressCheckChanges = false;
    public OnActionUpListener dispatchActionUpListener;
    public HierarchyChangeRelay hierarchyChangeRelay;

    public CheckGroup(Context context) {
        super(context);
        // Only the group created in code forces vertical orientation; the XML constructor keeps
        // whatever orientation the attributes give.
        setOrientation(VERTICAL);
        initListeners();
    }

    public CheckGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public final void initListeners() {
        checkedChangeListener = new CheckedChangeListener();
        hierarchyChangeRelay = new HierarchyChangeRelay();
        // The super call is needed because this class's own setOnHierarchyChangeListener only
        // stores a delegate in the relay, so a caller's listener is chained behind the relay
        // instead of replacing it.
        super.setOnHierarchyChangeListener(hierarchyChangeRelay);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return CheckGroup.class.getName();
    }

    public int getCheckedCheckBoxId() {
        return checkedId;
    }

    public void setOnCheckedChangeListener(OnCheckedIdChangeListener listener) {
        checkedIdListener = listener;
    }

    public void setOnDispatchActionUpListener(OnActionUpListener listener) {
        this.dispatchActionUpListener = listener;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A box that arrives already checked becomes the selection before it is attached: it gets
        // a generated id if it has none, the previous selection is unchecked with callbacks
        // suppressed, then setCheckedId records and reports the new id.
        if (child instanceof CheckBox) {
            final CheckBox checkBox = (CheckBox) child;
            if (checkBox.isChecked()) {
                if (checkBox.getId() == -1) {
                    checkBox.setId(generateViewId());
                }
                suppressCheckChanges = true;
                if (checkedId != -1) {
                    setChildChecked(checkedId, false);
                }
                suppressCheckChanges = false;
                setCheckedId(checkBox.getId());
            }
        }
        super.addView(child, index, params);
    }

    /**
     * Looks the id up in this group's subtree with findViewById; an id that is not found or that
     * belongs to a view that is not a CheckBox is ignored.
     */
    public final void setChildChecked(int id, boolean isChecked) {
        View checkedView = findViewById(id);
        if (checkedView != null && checkedView instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) checkedView;
            checkBox.setChecked(isChecked);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //ActionUp
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            //把抬起时的横坐标交给监听者
            if (dispatchActionUpListener != null) {
                // Passes the x of the lift, in this group's coordinates and truncated to int,
                // before normal dispatch; children still receive the event afterwards.
                dispatchActionUpListener.onActionUp((int) ev.getX());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // If an id is already selected once inflation ends, its child is checked with callbacks
        // suppressed and the id is reported again to the listener.
        if (checkedId != -1) {
            suppressCheckChanges = true;
            setChildChecked(checkedId, true);
            suppressCheckChanges = false;
            setCheckedId(checkedId);
        }
    }

    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // Only swaps the relay's delegate, so child wiring keeps working and the caller still
        // receives add and remove events.
        hierarchyChangeRelay.setDelegate(listener);
    }

    /**
     * Every selection change, including -1 for nothing checked, passes through here before it
     * reaches the listener.
     */
    private void setCheckedId(int newCheckedId) {
        this.checkedId = newCheckedId;
        if (checkedIdListener != null) {
            checkedIdListener.onCheckedIdChanged(this, newCheckedId);
        }
    }

    public interface OnCheckedIdChangeListener {
        void onCheckedIdChanged(CheckGroup group, int checkedId);
    }

    public interface OnActionUpListener {
        void onActionUp(int position);
    }

    public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Without this check, the group's own unchecking of the old box would come back
            // through here and be reported as a selection change.
            if (suppressCheckChanges) {
                return;
            }

            int laterId = buttonView.getId();

            suppressCheckChanges = true;
            // Unchecks the previous box only when a different box was clicked; the flag keeps that
            // uncheck from re-entering this listener.
            if (checkedId != -1 && checkedId != laterId) {
                setChildChecked(checkedId, false);
            }
            suppressCheckChanges = false;

            // Example: box 5 is checked and the user unchecks it; checkedId equals laterId, so no
            // other box is touched, and the group reports -1.
            if(!isChecked) laterId = -1;

            setCheckedId(laterId);
        }
    }

    public class HierarchyChangeRelay implements OnHierarchyChangeListener {
        public OnHierarchyChangeListener delegate;

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only direct CheckBox children are wired; a missing id is replaced with a generated
            // one because selection is tracked by id. The delegate is then told about every child,
            // CheckBox or not.
            if (parent == CheckGroup.this && child instanceof CheckBox) {
                int id = child.getId();
                if (id == -1) {
                    id = generateViewId();
                    child.setId(id);
                }

                ((CheckBox) child).setOnCheckedChangeListener(checkedChangeListener);
            }

            if (delegate != null) {
                delegate.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            // Detaches the shared listener so a removed box no longer changes this group's
            // selection.
            if (parent == CheckGroup.this && child instanceof CheckBox) {
                ((CheckBox) child).setOnCheckedChangeListener(null);
            }

            if (delegate != null) {
                delegate.onChildViewRemoved(parent, child);
            }
        }

        public void setDelegate(OnHierarchyChangeListener listener) {
            this.delegate = listener;
        }
    }
}
