/*
 * Runs an input-method-style window inside an app: a bottom-anchored InputDialog hosts a layout
 * with fullscreen, extract, candidates and input areas, and subclasses fill these through the
 * onCreate and onStart hooks. setTargetView builds an EditorInfo from a view and starts input on
 * the connection that getInputConnection builds for that view. showWindow and hideWindow drive the
 * dialog; showing passes through updateFullscreenMode, updateInputAreaVisibility and one start
 * hook, with a flag that blocks reentry. Fullscreen takes effect only in landscape, where the
 * extract editor mirrors the target's text through updateExtractedText.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.inputmethodservice.ExtractEditText;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.HXStockSearchView;
import com.evtanix.android.component.StockSearchAutoCompleteTextView;
import com.evtanix.plat.androidTV.R;

public class InputMethodBase {

    /**
     * Applied to the context and to the dialog in initDialog before any view is inflated.
     */
    int theme = android.R.style.Theme_DeviceDefault_InputMethod;
    Context context;
    protected int mode;
    /**
     * True from startInput until resetInput; updateExtractedText does nothing while it is false.
     */
    boolean inputStarted;
    /**
     * Set once onStartCandidatesView has run; hideWindow and resetInput consult it only when
     * candidatesStarted is false.
     */
    boolean extractStarted;
    /**
     * Set once onStartInputView has run; when it is set, hideWindow and resetInput call
     * finishComposing rather than finishCandidates.
     */
    boolean candidatesStarted;
    LayoutInflater layoutInflater;
    View inputAreaView;
    InputDialog dialog;
    boolean inflated;
    boolean shown;
    /**
     * Set while doShowWindow runs, so a nested showWindow call from a hook returns at once.
     */
    boolean updating;
    /**
     * Whether the window was already up before the current show; updateFullscreenVisibility
     * animates only when it is true.
     */
    boolean wasShown;
    /**
     * Index 0 holds the fullscreen background, and indexes 1 and 2 hold the animations played when
     * the fullscreen area becomes visible or stops being visible.
     */
    TypedArray styledAttributes;
    View rootView;
    ViewGroup fullscreenArea;
    FrameLayout extractArea;
    FrameLayout candidatesArea;
    FrameLayout inputArea;
    View extractView;
    ExtractEditText extractEditText;
    ViewGroup extractAccessories;
    Button extractAction;
    boolean fullscreenMode;
    CompletionInfo[] completions;
    boolean extractHidden;
    /**
     * Last visibility pushed to candidatesArea, so the view is touched only when the value
     * changes.
     */
    int candidatesVisibility;
    boolean inputAreaShown;
    /**
     * Latched true by doShowWindow once input has started and fullscreen is asked for; only
     * initViews sets it back to false.
     */
    boolean fullscreenRequested;
    /**
     * Request value at the last window resize; a difference from fullscreenRequested makes
     * updateFullscreenMode resize the window again.
     */
    boolean lastFullscreenRequested;
    /**
     * False until updateFullscreenMode first runs its body, which forces that first pass even when
     * the mode has not changed.
     */
    boolean fullscreenChanged;
    /**
     * Reset by initViews; together with fullscreenReady it limits the creation of the candidates
     * view to one time.
     */
    boolean viewsReady;
    boolean fullscreenReady;
    boolean hasCompletions;
    EditorInfo editorInfo;
    InputMethodManager inputMethodManager;
    View targetView;
    /**
     * Connection built by getInputConnection from targetView; it is used only while
     * inputConnection is null.
     */
    InputConnection connectionCache;
    /**
     * Connection handed to startInput; it takes precedence over connectionCache and is cleared by
     * resetInput.
     */
    InputConnection inputConnection;
    final View.OnClickListener actionClickListener =
            new ActionClickListener(this);
    /**
     * Incremented before each extract request, so every request carries a new token.
     */
    int extractToken;
    ExtractedText extractedText;

    public InputMethodBase(Context context, int mode) {
        super();
        this.context = context;
        this.mode = mode;
        // setup runs initDialog first, so the services and views exist before onInitialize is
        // reached through ensureInitialized.
        setup();
    }

    public void setup() {
        initDialog();
        ensureInitialized();
    }

    /**
     * 设置输入法绑定View
     *
     * @param view 目标View
     */
    public void setTargetView(View view) {
        this.targetView = view;
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = view.getContext().getPackageName();
        editorInfo.fieldId = view.getId();
        if (view instanceof TextView) {
            editorInfo.imeOptions = ((TextView) view).getImeOptions();
            editorInfo.actionId = ((TextView) view).getImeActionId();
            editorInfo.actionLabel = ((TextView) view).getImeActionLabel();
            editorInfo.inputType = ((TextView) view).getInputType();
        }
        // Clearing the cache lets getInputConnection build a connection for the new view whenever
        // no inputConnection is held.
        connectionCache = null;
        // Passing restarting as true skips resetInput, so startInput does not finish any earlier
        // input first.
        startInput(getInputConnection(), editorInfo, true);

    }

    public void initDialog() {
        // The theme is set before the inflater and the dialog are created, so both pick it up.
        context.setTheme(theme);
        inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialog = new InputDialog(context, theme);
        initViews();
        // Sized after initViews has set the content: full width and content height, the same size
        // applyWindowLayout gives outside fullscreen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void onInitialize() {
    }

    void ensureInitialized() {
        // initViews resets inflated, so onInitialize runs at most once for each set of inflated
        // views.
        if (!inflated) {
            inflated = true;
            onInitialize();
        }
    }

    void initViews() {
        inflated = false;
        viewsReady = false;
        fullscreenRequested = false;
        hasCompletions = false;

        styledAttributes = context.obtainStyledAttributes(StyleableIds.attrSet31);

        rootView = layoutInflater.inflate(R.layout.input_method, null);
        dialog.setContentView(rootView);

        fullscreenArea = (ViewGroup) rootView.findViewById(R.id.fullscreenArea);

        extractHidden = false;
        extractArea = (FrameLayout) rootView.findViewById(android.R.id.extractArea);
        extractView = null;
        extractEditText = null;
        extractAccessories = null;
        extractAction = null;
        fullscreenChanged = false;

        candidatesArea = (FrameLayout) rootView.findViewById(android.R.id.candidatesArea);
        inputArea = (FrameLayout) rootView.findViewById(android.R.id.inputArea);
        inputAreaView = null;
        inputAreaShown = false;

        // The extract and input areas start GONE; the candidates area starts INVISIBLE because
        // fullscreenMode is still false at this point.
        extractArea.setVisibility(View.GONE);

        candidatesVisibility = getCandidatesVisibility();
        candidatesArea.setVisibility(candidatesVisibility);

        inputArea.setVisibility(View.GONE);
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    public int getDisplayWidth() {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth();
    }

    public InputConnection getInputConnection() {

        // Returns inputConnection when it is set. Otherwise it builds a connection for targetView,
        // stores it in connectionCache and returns it, rebuilding it on every call while
        // inputConnection is null. Text views are asked for their own connection after their raw
        // input type is forced to TYPE_CLASS_TEXT; other views are wrapped in a
        // BaseInputConnection without an editable. With no target view, the old cache, possibly
        // null, is returned.
        InputConnection ic = inputConnection;
        if (ic == null) {
            if (targetView != null) {
                // The three text-view branches below run identical steps; the subclass is tested
                // before its more general parents.
                if (targetView instanceof StockSearchAutoCompleteTextView) {
                    EditorInfo editorInfo = new EditorInfo();
                    editorInfo.packageName = targetView.getContext().getPackageName();
                    editorInfo.fieldId = targetView.getId();
                    if (targetView instanceof TextView) {
                        editorInfo.imeOptions = ((TextView) targetView).getImeOptions();
                        editorInfo.actionId = ((TextView) targetView).getImeActionId();
                        editorInfo.actionLabel = ((TextView) targetView).getImeActionLabel();
                        ((TextView) targetView).setRawInputType(InputType.TYPE_CLASS_TEXT);
                    }
                    connectionCache = targetView.onCreateInputConnection(editorInfo);
                } else if (targetView instanceof AutoCompleteTextView) {
                    EditorInfo editorInfo = new EditorInfo();
                    editorInfo.packageName = targetView.getContext().getPackageName();
                    editorInfo.fieldId = targetView.getId();
                    if (targetView instanceof TextView) {
                        editorInfo.imeOptions = ((TextView) targetView).getImeOptions();
                        editorInfo.actionId = ((TextView) targetView).getImeActionId();
                        editorInfo.actionLabel = ((TextView) targetView).getImeActionLabel();
                        ((TextView) targetView).setRawInputType(InputType.TYPE_CLASS_TEXT);
                    }
                    connectionCache = targetView.onCreateInputConnection(editorInfo);
                } else if (targetView instanceof EditText) {
                    EditorInfo editorInfo = new EditorInfo();
                    editorInfo.packageName = targetView.getContext().getPackageName();
                    editorInfo.fieldId = targetView.getId();
                    if (targetView instanceof TextView) {
                        editorInfo.imeOptions = ((TextView) targetView).getImeOptions();
                        editorInfo.actionId = ((TextView) targetView).getImeActionId();
                        editorInfo.actionLabel = ((TextView) targetView).getImeActionLabel();
                        ((TextView) targetView).setRawInputType(InputType.TYPE_CLASS_TEXT);
                    }
                    connectionCache = targetView.onCreateInputConnection(editorInfo);
                } else if (targetView instanceof HXStockSearchView) {
                    ((HXStockSearchView) targetView).setInputType(1);
                    connectionCache = new BaseInputConnection(targetView, false);
                } else {
                    connectionCache = new BaseInputConnection(targetView, false);
                }
            }
            ic = connectionCache;
        }
        return ic;
    }

    public boolean isInputStarted() {
        return inputStarted;
    }

    public EditorInfo getEditorInfo() {
        return editorInfo;
    }

    public void updateFullscreenMode() {

        // Fullscreen needs both a request and landscape orientation; for example, a request made
        // in portrait gives false.
        boolean isFullscreen = fullscreenRequested && isLandscape();
        boolean changed = lastFullscreenRequested != fullscreenRequested;
        // The body runs when the mode flips or on the very first call. It reports the mode to the
        // connection, resizes fullscreenArea, creates the extract view on demand and refreshes
        // visibility.
        if (fullscreenMode != isFullscreen || !fullscreenChanged) {
            fullscreenMode = isFullscreen;
            InputConnection ic = getInputConnection();
            if (ic != null) {
                ic.reportFullscreenMode(isFullscreen);
            }
            fullscreenChanged = true;
            ensureInitialized();

            ViewGroup.LayoutParams params = fullscreenArea.getLayoutParams();
            if (isFullscreen) {
                // The casts require fullscreenArea's parent to be a LinearLayout; height 0 with
                // weight 1 fills the remaining space, while wrap content with weight 0 sizes to
                // the content.
                fullscreenArea.setBackgroundDrawable(styledAttributes.getDrawable(0));
                ((LinearLayout.LayoutParams) params).height = 0;
                ((LinearLayout.LayoutParams) params).weight = 1;
            } else {
                fullscreenArea.setBackgroundDrawable(null);
                ((LinearLayout.LayoutParams) params).height = ViewGroup.LayoutParams.WRAP_CONTENT;
                ((LinearLayout.LayoutParams) params).weight = 0;
            }

            ((ViewGroup) fullscreenArea.getParent()).updateViewLayout(fullscreenArea, params);
            if (isFullscreen) {
                if (extractView == null) {
                    View v = inflateExtractView();
                    if (v != null) {
                        setExtractView(v);
                    }
                }
                // Runs even when the extract view already existed, so entering fullscreen pulls
                // the current text.
                updateExtractedText(false);
            }
            updateFullscreenVisibility();
            changed = true;
        }
        // The window is resized only after the body ran or when the request differs from the one
        // at the last resize.
        if (changed) {
            applyWindowLayout(dialog.getWindow(), isFullscreen, !fullscreenRequested);
            lastFullscreenRequested = fullscreenRequested;
        }
    }

    public void applyWindowLayout(Window window, boolean isFullscreenMode,
                                  boolean isCandidatesOnly) {

        // Only the fullscreen flag sets the height, to full screen or to content height; the width
        // is full in both cases.
        if (isFullscreenMode) {
            dialog.getWindow()
                    .setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            dialog.getWindow()
                    .setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public boolean isFullscreenMode() {
        return fullscreenMode;
    }

    public boolean isLandscape() {
        // False when there is no context.
        return context != null && context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void setExtractHidden(boolean hidden) {
        // Whatever the argument, extractHidden ends up as its opposite, and visibility is
        // refreshed only when the field actually changes; for example, setExtractHidden(true)
        // leaves extractHidden false.
        if (extractHidden == hidden) {
            extractHidden = !hidden;
            updateFullscreenVisibility();
        }
    }

    public boolean isExtractVisible() {
        return fullscreenMode && !extractHidden;
    }

    void updateFullscreenVisibility() {

        // In fullscreen the extract area is shown and the fullscreen area turns INVISIBLE if
        // extract is hidden; outside fullscreen the extract area is GONE and the fullscreen area
        // VISIBLE.
        int visibility = View.VISIBLE;
        if (isFullscreenMode()) {
            if (extractHidden) {
                visibility = View.INVISIBLE;
            }
            extractArea.setVisibility(View.VISIBLE);
        } else {
            extractArea.setVisibility(View.GONE);
        }
        // Recomputed here because getCandidatesVisibility depends on isExtractVisible, which has
        // just changed.
        updateCandidatesVisibility(candidatesVisibility == View.VISIBLE);
        // An animation plays only on an actual visibility change while the window was already
        // showing.
        if (wasShown && fullscreenArea.getVisibility() != visibility) {
            int animationId = 0;
            if (visibility != View.VISIBLE) {
                animationId = styledAttributes.getResourceId(2, 0);
            } else {
                animationId = styledAttributes.getResourceId(1, 0);
            }
            if (animationId != 0) {
                fullscreenArea.startAnimation(AnimationUtils.loadAnimation(context, animationId));
            }
        }
        fullscreenArea.setVisibility(visibility);
    }

    public void updateInputAreaVisibility() {
        // The input area shows only when fullscreen was requested and isHardKeyboard is true, and
        // a change is applied only while the window is shown.
        boolean isShow = fullscreenRequested && isHardKeyboard();
        if (inputAreaShown != isShow && shown) {
            inputAreaShown = isShow;
            inputArea.setVisibility(isShow ? View.VISIBLE : View.GONE);
            // The input view is created on first need and then reused.
            if (inputAreaView == null) {
                ensureInitialized();
                View v = onCreateInputView();
                if (v != null) {
                    setInputAreaView(v);
                }
            }
        }
    }

    public boolean isShowing() {
        return shown;
    }

    public boolean isInputAreaShown() {
        return inputAreaShown && shown;
    }

    public boolean isHardKeyboard() {
        boolean isHard = false;
        if (context != null) {
            Configuration configuration = context.getResources().getConfiguration();
            // True when the configuration reports no keys, a QWERTY keyboard or a hidden hard
            // keyboard; a device reporting KEYBOARD_NOKEYS therefore counts as true.
            if (configuration.keyboard == Configuration.KEYBOARD_NOKEYS
                    || configuration.keyboard == Configuration.KEYBOARD_QWERTY
                    || configuration.hardKeyboardHidden
                    == Configuration.HARDKEYBOARDHIDDEN_YES) {
                isHard = true;
            }
        }
        return isHard;
    }

    public void setInputViewShown(boolean shown) {
        // The candidates area is updated in every case; the window is shown or hidden only when no
        // fullscreen request is latched and the state differs.
        updateCandidatesVisibility(shown);
        if (!fullscreenRequested && this.shown != shown) {
            if (shown) {
                showWindow(false);
            } else {
                hideWindow();
            }
        }
    }

    void updateCandidatesVisibility(boolean shown) {
        // True forces VISIBLE; otherwise the area is GONE when extract is visible and INVISIBLE,
        // still keeping its space, when it is not.
        int vis = shown ? View.VISIBLE : getCandidatesVisibility();
        if (candidatesVisibility != vis) {
            candidatesArea.setVisibility(vis);
            candidatesVisibility = vis;
        }
    }

    public int getCandidatesVisibility() {
        return isExtractVisible() ? View.GONE : View.INVISIBLE;
    }

    public void setExtractView(View view) {
        extractArea.removeAllViews();
        extractArea.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        extractView = view;
        if (view != null) {
            extractEditText = (ExtractEditText) view.findViewById(R.id.inputExtractEditText);
            extractAction = (Button) view.findViewById(R.id.inputExtractAction);
            // The accessories are looked up only when the layout has an action button, since
            // updateExtractAction drives both views.
            if (extractAction != null) {
                extractAccessories = (ViewGroup) view.findViewById(R.id.inputExtractAccessories);
            }
            // Fills the new editor at once if input is running in fullscreen; otherwise
            // updateExtractedText returns early.
            updateExtractedText(false);
        } else {
            extractEditText = null;
            extractAccessories = null;
            extractAction = null;
        }
    }

    public void setCandidatesView(View view) {
        candidatesArea.removeAllViews();
        candidatesArea.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setInputAreaView(View view) {
        inputArea.removeAllViews();
        inputArea.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        inputAreaView = view;
    }

    public View inflateExtractView() {
        return layoutInflater.inflate(R.layout.input_method_extract_view, null);
    }

    public View onCreateCandidatesView() {
        return null;
    }

    public View onCreateInputView() {
        return null;
    }

    public void onStartInputView(EditorInfo info, boolean restarting) {
    }

    public void finishComposing(boolean restarting) {
        // Only a stop that is not a restart commits the composing text.
        if (!restarting) {
            InputConnection ic = getInputConnection();
            if (ic != null) {
                ic.finishComposingText();
            }
        }
    }

    public void onStartCandidatesView(EditorInfo info, boolean restarting) {
    }

    public void finishCandidates(boolean restarting) {
        // Same rule as finishComposing: composing text is committed only when not restarting.
        if (!restarting) {
            InputConnection ic = getInputConnection();
            if (ic != null) {
                ic.finishComposingText();
            }
        }
    }

    public void showWithContext(boolean fullscreenRequested, Context context) {
        // The argument is used only when the stored context is null.
        if (this.context == null) {
            this.context = context;
        }
        showWindow(fullscreenRequested);
    }

    public void showWindow(boolean fullscreenRequested) {
        if (updating) {
            return;
        }
        try {
            // wasShown is captured before the show and forced to true afterwards, even if
            // doShowWindow throws, while the finally block also always releases the reentry guard.
            this.wasShown = this.shown;
            this.updating = true;
            doShowWindow(fullscreenRequested);
        } finally {
            this.wasShown = true;
            this.updating = false;
        }
    }

    void doShowWindow(boolean fullscreenRequested) {
        boolean wasShown = shown;
        boolean wasFullscreenRequested = false;

        shown = true;
        // The request is latched only once input has started, and it is never turned off here.
        if (!this.fullscreenRequested) {
            if (inputStarted && fullscreenRequested) {
                this.fullscreenRequested = true;
                wasFullscreenRequested = true;
            }
        }
        ensureInitialized();
        updateFullscreenMode();
        updateInputAreaVisibility();
        // fullscreenReady is never reset and viewsReady only by initViews, so the candidates view
        // is created on the first show after initViews.
        if (!fullscreenReady || !viewsReady) {
            fullscreenReady = true;
            viewsReady = true;
            ensureInitialized();
            final View candidatesView = onCreateCandidatesView();
            if (candidatesView != null) {
                setCandidatesView(candidatesView);
            }
        }

        // Exactly one start hook runs, once per show cycle: the input view when fullscreen is
        // latched, otherwise the candidates view.
        if (this.fullscreenRequested) {
            if (!candidatesStarted) {
                candidatesStarted = true;
                onStartInputView(editorInfo, false);
            }
        } else {
            if (!extractStarted) {
                extractStarted = true;
                onStartCandidatesView(editorInfo, false);
            }
        }
        // The extract text is refreshed only on the show that first latched fullscreen.
        if (wasFullscreenRequested) {
            updateExtractedText(false);
        }
        // The dialog is shown only on the move from hidden to shown; a failure is logged and the
        // flags stay as set.
        if (!wasShown) {
            onShowWindow();
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return;
    }

    public void hideWindow() {
        // Finishing and flag clearing happen even when the window is already hidden.
        if (candidatesStarted) {
            finishComposing(false);
        } else if (extractStarted) {
            finishCandidates(false);
        }
        candidatesStarted = false;
        extractStarted = false;
        if (shown) {
            try {
                // The dialog is hidden rather than dismissed, so later shows reuse the same window
                // and views.
                dialog.hide();
            } catch (Exception e) {
                e.printStackTrace();
            }
            shown = false;
            onHideWindow();
            wasShown = false;
        }
    }

    public void onShowWindow() {
    }

    public void onHideWindow() {
    }

    public void onStartInput(EditorInfo editorInfo, boolean restarting) {
    }

    void resetInput() {
        // Passing true makes finishComposing and finishCandidates do nothing here.
        if (candidatesStarted) {
            finishComposing(true);
        } else if (extractStarted) {
            finishCandidates(true);
        }
        candidatesStarted = false;
        extractStarted = false;

        // finishInput runs before inputConnection is cleared, so it commits composing text on the
        // old connection.
        if (inputStarted) {
            finishInput();
        }
        inputStarted = false;
        inputConnection = null;
        completions = null;
    }

    void startInput(InputConnection inputConnection, EditorInfo editorInfo, boolean restarting) {
        if (!restarting) {
            resetInput();
        }
        // inputStarted must be set before updateExtractedText below, which returns early while it
        // is false.
        inputStarted = true;
        this.inputConnection = inputConnection;
        this.editorInfo = editorInfo;
        ensureInitialized();
        onStartInput(editorInfo, restarting);
        // If the window is already up, the matching view starts at once; the candidates view
        // starts only when its area is VISIBLE.
        if (shown) {
            if (fullscreenRequested) {
                candidatesStarted = true;
                onStartInputView(this.editorInfo, restarting);
                // Passing true lets updateExtractedText hide the window when the new field takes
                // no input.
                updateExtractedText(true);
            } else if (candidatesVisibility == View.VISIBLE) {
                extractStarted = true;
                onStartCandidatesView(this.editorInfo, restarting);
            }
        }
    }

    public void finishInput() {
        InputConnection ic = getInputConnection();
        if (ic != null) {
            ic.finishComposingText();
        }
    }

    public void requestHide(int flags) {
        // Every flags value leads to the same hideWindow.
        hideWindow();
    }

    public CharSequence getActionLabel(int imeOptions) {
        // Only the action bits count: NONE gives null, and any action not listed, such as
        // UNSPECIFIED, gets the default label.
        switch (imeOptions & EditorInfo.IME_MASK_ACTION) {
            case EditorInfo.IME_ACTION_GO:
                return context.getText(R.string.ime_action_go);
            case EditorInfo.IME_ACTION_NEXT:
                return context.getText(R.string.ime_action_next);
            case EditorInfo.IME_ACTION_DONE:
                return context.getText(R.string.ime_action_done);
            case EditorInfo.IME_ACTION_SEARCH:
                return context.getText(R.string.ime_action_search);
            case EditorInfo.IME_ACTION_SEND:
                return context.getText(R.string.ime_action_send);
            case EditorInfo.IME_ACTION_NONE:
                return null;
            default:
                return context.getText(R.string.ime_action_default);
        }
    }

    public void updateExtractVisibility(EditorInfo editorInfo2) {
        // Extractable text, meaning a type other than NULL and no NO_EXTRACT_UI, calls
        // setExtractHidden(true), which leaves extractHidden false and the extract visible; any
        // other field ends up hidden.
        if (!(editorInfo2.inputType == InputType.TYPE_NULL
                || (editorInfo2.imeOptions & EditorInfo.IME_FLAG_NO_EXTRACT_UI) != 0)) {
            setExtractHidden(true);
        } else {
            setExtractHidden(false);
        }
    }

    public void updateExtractAction(EditorInfo ei) {
        if (isExtractVisible() && extractAccessories != null) {
            // The button shows for an explicit label, or for an action other than NONE when the
            // accessory action is allowed and the type is not NULL.
            boolean canAction = ei.actionLabel != null
                    || ((ei.imeOptions & EditorInfo.IME_MASK_ACTION)
                    != EditorInfo.IME_ACTION_NONE
                    && (ei.imeOptions & EditorInfo.IME_FLAG_NO_ACCESSORY_ACTION) == 0
                    && ei.inputType != InputType.TYPE_NULL);
            if (canAction) {
                extractAccessories.setVisibility(View.VISIBLE);
                // An explicit label wins over the label derived from imeOptions.
                if (ei.actionLabel != null) {
                    extractAction.setText(ei.actionLabel);
                } else {
                    extractAction.setText(getActionLabel(ei.imeOptions));
                }
                extractAction.setOnClickListener(actionClickListener);
            } else {
                extractAccessories.setVisibility(View.GONE);
                extractAction.setOnClickListener(null);
            }
        }
    }

    public void hideIfNoInput(EditorInfo info) {
        if (info.inputType == InputType.TYPE_NULL) {
            requestHide(InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Refreshes the extract editor with the text extracted from the current input connection.
     */
    void updateExtractedText(boolean setEditor) {
        ExtractEditText eet = extractEditText;
        if (eet == null || !isInputStarted() || !isFullscreenMode()) {
            return;
        }
        extractToken++;
        ExtractedTextRequest req = new ExtractedTextRequest();
        req.token = extractToken;
        req.flags = InputConnection.GET_EXTRACTED_TEXT_MONITOR;
        // MONITOR asks the editor to keep reporting changes; the hints cap the text at 10 lines
        // and 10000 characters.
        req.hintMaxLines = 10;
        req.hintMaxChars = 10000;
        extractedText = getInputConnection().getExtractedText(req, InputConnection.GET_EXTRACTED_TEXT_MONITOR);

        EditorInfo ei = getEditorInfo();
        try {
            // The edits between start and finish are made as internal changes, and finally keeps
            // the two calls paired even if a step throws.
            eet.startInternalChanges();
            updateExtractVisibility(ei);
            updateExtractAction(ei);
            int inputType = ei.inputType;
            // IME_MULTI_LINE text gains MULTI_LINE so the extract editor itself accepts line
            // breaks; for example, TYPE_CLASS_TEXT with IME_MULTI_LINE also gets
            // TYPE_TEXT_FLAG_MULTI_LINE.
            if ((inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT
                    && (inputType & InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE) != 0) {
                inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
            }
            eet.setInputType(inputType);
            eet.setHint(ei.hintText);
            // A null result means the editor returned no text, so the extract editor is disabled
            // and emptied.
            if (extractedText != null) {
                eet.setEnabled(true);
                eet.setExtractedText(extractedText);
            } else {
                eet.setEnabled(false);
                eet.setText("");
            }
        } finally {
            eet.finishInternalChanges();
        }
        // Only a start from startInput passes true, and only then can a field that takes no input
        // close the window.
        if (setEditor) {
            hideIfNoInput(ei);
        }
    }

    /**
     * Hides this window and shows the system soft keyboard for the currently focused view.
     */
    public void showKeyboard() {
        // requestHide runs hideWindow first; the context must be an Activity for the cast, and its
        // focused view receives the system keyboard.
        requestHide(0);
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(((Activity) context).getCurrentFocus(), 0);
    }

}
