/*
 * Hosts the beauty controls: a list of tab entries and one slider panel per tab, each built on
 * first use. setData creates the ItemListView, registers this object for its index changes and
 * loads the entries, which selects the first one, and may then apply a default whole-makeup look.
 * onIndexChanged hides the old panel, then picks or creates the panel for the tab and shows it.
 * Slider and touch events are forwarded to whichever panel is current. The constructor must run
 * onDetach before onAttach and onReset, because those two use the views it looks up.
 */
package app.beauty.panel3;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.beauty.config.BeautyHelper;
import app.beauty.list.ItemListView;
import app.beauty.listener.BeautyCallback;
import app.beauty.listener.BeautyLifecycle;
import app.beauty.listener.OnItemSelectListener;
import app.beauty.makeup.LightMakeupCombination;
import app.beauty.model.BeautyTab;
import app.seekbar.panel.BeautySeekPanel;
import app.seekbar.panel.EyeSeekPanel;
import app.seekbar.panel.FaceSeekPanel;
import app.seekbar.panel.LipSeekPanel;
import app.seekbar.panel.MakeUpSeekPanel;
import app.seekbar.panel.NoseSeekPanel;
import app.seekbar.panel.SkinSeekPanel;
import app.beauty.render.BeautyRenderer;
import app.beauty.render.ItemConfigList;
import app.beauty.render.MakeupSet;
import app.beauty.render.NamedValue;
import app.beauty.storage.BeautyInfoStore;
import app.util2.ActivityStack;
import app.util2.UserSession;

import com.norvivik.wechatbeauty.my.bean.WholeMakeUpBeautyInfo;
import com.norvivik.wechatbeauty.my.bean.WholeMakeUpBeautyItemInfo;
import com.dorvitro.mymanager.MyApplication;
import com.dorvitro.mymanager.R;
import com.dorvitro.mymanager.ui.TouchStateImageView;
import com.dorvitro.mymanager.ui.seekbar.DiscreteSeekBar;

import java.util.List;

/**
 * 美颜面板组件
 * <p>
 * 该类负责：
 * - 切换不同的美颜分类面板
 * - 调整美颜参数（SeekBar）
 * - 应用整妆美颜
 */
public class BeautyPanel implements BeautyLifecycle, BeautyView, TouchStateImageView.OnTouchStateListener, DiscreteSeekBar.OnProgressChangeListener {


    public ViewGroup root;

    public TouchStateImageView touchImage;
    public DiscreteSeekBar seekBar;
    public RecyclerView recyclerView;
    public ItemListView itemListView;

    /**
     * The panel now shown. It is null until the first tab is selected, and slider and tracking
     * events are dropped while it is null.
     */
    public app.beauty.panel.BeautyPanel currentPanel;
    public SkinSeekPanel filterPanel;
    public MakeUpSeekPanel skinPanel;
    public LipSeekPanel hairPanel;
    public NoseSeekPanel makeupPanel;
    public BeautySeekPanel customPanel;
    public FaceSeekPanel toolPanel;
    public EyeSeekPanel stylePanel;

    /**
     * Given to each tab panel and to the item list. It stays null until updateConfig runs.
     */
    public OnItemSelectListener config;
    public BeautyCallback callback;

    /**
     * Set by applyDefaultBeauty and passed to the MakeUpSeekPanel only when that panel is created.
     * setData selects the first tab before applyDefaultBeauty runs, so if that tab is E_TAB_HAIR
     * the panel gets the earlier value, null on the first call.
     */
    public WholeMakeUpBeautyInfo beautyInfo;
    /**
     * Read once when the object is built and shared by every panel through bind.
     */
    public BeautyInfoStore settings = BeautyHelper.getInfoStore();


    public BeautyPanel(ViewGroup parent, BeautyCallback callback) {
        this.root = parent;
        this.callback = callback;

        initState();
        onDetach();
        onAttach();
        onReset();
    }

    @Override
    public void onAttach() {
        // All three views start hidden. onIndexChanged shows only touchImage again, and nothing in
        // this class shows recyclerView or seekBar.
        recyclerView.setVisibility(View.INVISIBLE);
        seekBar.setVisibility(View.INVISIBLE);
        touchImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public FaceSeekPanel getToolPanel() {
        return toolPanel;
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean isFromUser) {
        if (currentPanel != null) {
            currentPanel.onProgressChanged(seekBar, value, isFromUser);
        }
    }

    @Override
    public void search(String keyword) {
        // setData must run first, because it creates itemListView.
        itemListView.selectByName(keyword);
    }

    @Override
    public void onDetach() {
        touchImage = root.findViewById(R.id.panel_touch);
        seekBar = root.findViewById(R.id.panel_seekbar);
        recyclerView = root.findViewById(R.id.beauty_recyclerview);
    }

    @Override
    public MakeUpSeekPanel getSkinPanel() {
        return skinPanel;
    }

    @Override
    public void onReset() {
        // Moves of the main seek bar come here and are passed on to currentPanel.
        seekBar.setOnProgressChangeListener(this);
        // The tab panels show their own slider (discreteSeekBar); its moves come here too.
        DiscreteSeekBar tabSeekBar = root.findViewById(R.id.discreteSeekBar);
        tabSeekBar.setOnProgressChangeListener(this);
        touchImage.setOnTouchStateListener(this);
    }

    @Override
    public void onIndexChanged(int code) {

        BeautyTab fun = BeautyTab.fromTabId(code);

        // The previous panel is hidden before the next is chosen, so only one panel is shown at a
        // time.
        if (currentPanel != null) {
            currentPanel.show(false);
        }

        // Everything is hidden first; each matched case below shows touchImage again.
        recyclerView.setVisibility(View.INVISIBLE);
        seekBar.setVisibility(View.INVISIBLE);
        touchImage.setVisibility(View.INVISIBLE);

        // Each tab panel is created the first time its tab is selected and reused after that. The
        // field names do not match the panel types; for example, hairPanel holds a LipSeekPanel.
        // An id that matches no case leaves currentPanel as the panel just hidden, and it is then
        // shown again.
        switch (fun) {
            case E_TAB_CUSTOM:
                if (stylePanel == null) {
                    stylePanel = new EyeSeekPanel(root);
                    stylePanel.setListener(config);
                    stylePanel.bind(callback, this, settings);
                }
                currentPanel = stylePanel;

                touchImage.setVisibility(View.VISIBLE);
                break;
            case E_TAB_STICKER:

                if (toolPanel == null) {
                    toolPanel = new FaceSeekPanel(root);
                    toolPanel.setListener(config);
                    toolPanel.bind(callback, this, settings);
                }
                currentPanel = toolPanel;
                touchImage.setVisibility(View.VISIBLE);
                break;
            case E_TAB_FILTER:
                if (filterPanel == null) {
                    filterPanel = new SkinSeekPanel(root);
                    filterPanel.setListener(config);
                    filterPanel.bind(callback, this, settings);
                }
                currentPanel = filterPanel;
                touchImage.setVisibility(View.VISIBLE);
                break;
            case E_TAB_SKIN:
                if (null == hairPanel) {
                    hairPanel = new LipSeekPanel(root);
                    hairPanel.setListener(config);
                    hairPanel.bind(callback, this, settings);
                }
                currentPanel = hairPanel;
                touchImage.setVisibility(View.VISIBLE);
                break;
            case E_TAB_STYLE:
                if (null == makeupPanel) {
                    makeupPanel = new NoseSeekPanel(root);
                    makeupPanel.setListener(config);
                    makeupPanel.bind(callback, this, settings);
                }
                currentPanel = makeupPanel;
                touchImage.setVisibility(View.VISIBLE);
                break;
            case E_TAB_MAKEUP:
                if (null == customPanel) {
                    customPanel = new BeautySeekPanel(root);
                    customPanel.setListener(config);
                    customPanel.bind(callback, this, settings);
                }
                currentPanel = customPanel;
                touchImage.setVisibility(View.VISIBLE);
                break;
            case E_TAB_HAIR:

                if (null == skinPanel) {
                    skinPanel = new MakeUpSeekPanel(root);
                    // Only here, at creation, does the panel receive beautyInfo.
                    skinPanel.setInfo(beautyInfo);
                    skinPanel.setListener(config);
                    skinPanel.bind(callback, this, settings);
                }

                currentPanel = skinPanel;
                touchImage.setVisibility(View.VISIBLE);

                break;

        }

        if (currentPanel != null) {
            currentPanel.show(true);
        }

    }


    @Override
    public void setData(List<NamedValue> data) {
        // The list view is built once, on the first call; later calls only reload the entries.
        if (itemListView == null) {
            itemListView = new ItemListView(root);
            // The OnItemSelectListener receives beauty types on clicks, and this object receives
            // index changes, so a click both reports to config and switches the panel here.
            itemListView.setSelectionListener(config);
            itemListView.setPanelListener(this);
        }

        // Selects the first entry and calls onIndexChanged with its id, which opens that tab's
        // panel before the default look below is applied.
        itemListView.setItems(data);

        // The default look is applied when ads are not allowed, or when they are and the user is
        // VIP. A non-VIP user with ads allowed gets none.
        if (!ActivityStack.INSTANCE.isAdAllowed()) {
            applyDefaultBeauty();
        } else {
            if (UserSession.INSTANCE.isVip()) {
                applyDefaultBeauty();
            }
        }

    }


    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        if (currentPanel != null) {
            currentPanel.onStopTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        // onReady runs before the event is forwarded; in this class its body is empty.
        onReady();
        if (currentPanel != null) {
            currentPanel.onStartTrackingTouch(seekBar);
        }
    }


    @Override
    public BeautySeekPanel getCustomPanel() {
        return customPanel;
    }


    @Override
    public void updateConfig(OnItemSelectListener config) {
        // The listener is stored for panels created later and pushed to the ones that already
        // exist. Every tab panel that has been created is updated here.
        this.config = config;

        if (itemListView != null) {
            itemListView.setSelectionListener(config);
        }

        if (filterPanel != null) {
            filterPanel.setListener(config);
        }

        if (skinPanel != null) {
            skinPanel.setListener(config);
        }

        if (hairPanel != null) {
            hairPanel.setListener(config);
        }

        if (makeupPanel != null) {
            makeupPanel.setListener(config);
        }

        if (stylePanel != null) {
            stylePanel.setListener(config);
        }

        if (toolPanel != null) {
            toolPanel.setListener(config);
        }

        if (customPanel != null) {
            customPanel.setListener(config);
        }

    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only down, move and up are handled. Any other action, such as cancel, leaves the alpha
        // and the enabled state as they are.
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // While pressed, the image is drawn at 70% opacity and the callback receives false.
            view.setAlpha(0.7f);
            callback.onEnabledChanged(false);
        } else if (action == MotionEvent.ACTION_UP) {

            view.setAlpha(1f);

            // On release, the callback receives true when ads are not allowed; otherwise it
            // receives BeautyRenderer.isVip().
            if (!ActivityStack.INSTANCE.isAdAllowed()) {
                callback.onEnabledChanged(true);
            } else {
                callback.onEnabledChanged(BeautyRenderer.isVip());
            }


        }
        // Returning true consumes the event, so this view keeps getting the move and up events of
        // the gesture.
        return true;
    }


    public final void applyDefaultBeauty() {

        List<LightMakeupCombination> com = BeautyHelper.getLightMakeupCombinations();

        // Builds the whole-makeup info from the light makeup combinations and the stored settings,
        // and keeps it in beautyInfo for the makeup panel.
        WholeMakeUpBeautyInfo info = BeautyHelper.buildWholeMakeUpInfo(MyApplication.getInstance(), com, settings);
        beautyInfo = info;


        // 获取选中的美颜子项
        WholeMakeUpBeautyItemInfo selectedItem =
                info.items.get(info.selectedIndex);


        // info.items must hold selectedIndex, since get runs before this check. Index 0 sends
        // nothing to the callback. With selectedIndex 2, for example, items.get(2) and 2 are sent
        // with false.
        if (info.selectedIndex != 0) {
            callback.onWholeMakeupChanged(selectedItem, info.selectedIndex, false);
        }

    }

    /**
     * Empty hook, called at the start of each slider drag.
     */
    @Override
    public void onReady() {

    }

    public void initState() {
    }

    /**
     * Empty here: item changes are not acted on by this panel.
     */
    @Override
    public void onItemChanged(MakeupSet makeupSet, ItemConfigList itemConfigList) {
    }
}
