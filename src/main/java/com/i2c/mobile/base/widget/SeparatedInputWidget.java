/*
 * Builds a row of numeric EditText blocks that act as one input, stacked in a vertical container
 * with an optional label row, mandatory marker, info button, bottom line and error text.
 * applyProperties and validateProperties fill the length, block, colour and font fields;
 * onParentAttached then calls init, which builds the views, and then setAccessibilityData, which
 * needs block 0 and the error view to exist. While typing, each block's LengthFilter, TextWatcher
 * and key listener work together to spill overflow into the next block, pull text back after a
 * delete and move focus. They also add one block when all blocks are full and maxLength allows,
 * and drop an empty extra block. getText joins the blocks and validate checks emptiness, length
 * and regex; enterInput is a separate pin-pad path that fills one block per input using
 * currentIndex.
 */
package com.i2c.mobile.base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.dialog.SeparatedInputWidgetDialogue;
import com.i2c.mobile.base.enums.InputStyleOptions;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.DeleteCallback;
import com.i2c.mobile.base.listener.DoneCallback;
import com.i2c.mobile.base.listener.SIWidgetListener;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.validation.InputWidgetValidator;

import java.util.Map;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang3.StringUtils;

/*
 * SeparatedInputWidget provides support for input that needs to be split into different fields e.g. for PIN codes.
 * The block length and number of blocks can be configured via the server or the widget properties.
 */

public class SeparatedInputWidget extends AbstractInputWidget implements DoneCallback, DeleteCallback {
    /**
     * The label row matches these strings against LBL_ALIGNMENT without regard to case, and the
     * switch in addErrorMsgProperties matches them case-sensitively for the error text. center is
     * also the error alignment default from validateProperties, and show_dialogue is the
     * SHOW_INFO_BTN value that adds the info icon.
     */
    private static final String center = "center";
    private static final String show_dialogue = "1";
    private static final String right = "right";
    private static final String left = "left";
    /**
     * Optional; when null, the editor-action and focus callbacks of the blocks are skipped. It
     * receives the block index along with each event.
     */
    SIWidgetListener siWidgetListener;
    private LinearLayout mainLinearLayout;
    /**
     * Width handed to the LayoutParams of each spacer view between blocks: 5 when BLOCK_SPACING is
     * not configured, otherwise the result of getEmptyViewWidth.
     */
    private int separatorWidth;
    /**
     * Colour strings passed to Color.parseColor: focusedColor marks underlines up to the active
     * block and focusedOutColor marks the rest; both also drive singleLineView.
     */
    private String focusedColor, focusedOutColor;
    private boolean isMandatory;
    /**
     * Server values are set through the public setters and take precedence over widget properties
     * when applyProperties runs.
     */
    private String server_Pattern;
    private String server_MinLength;
    private String server_MaxLength;
    /**
     * Held as a String and passed as such to InputWidgetValidator.isValidLength;
     * validateProperties sets it to 12 when MIN_LENGTH is not configured.
     */
    private String minLength;
    private String regex;
    private String error_alignment;
    private String error_txt_color;
    /**
     * Cap on digits across all blocks: LengthFilter drops a digit once the typed total reaches it,
     * and a new block is added only while the total is below it. Single-field mode also uses it as
     * the one block's length, and setHint uses it to trim hints.
     */
    private int maxLength;
    private String hint;
    private float error_font_size;
    private String error_font;
    private TextView tvErrorMessage;
    private String hint_color;
    private String font_name;
    private String label_message_id;
    private String label_font_size;
    private String label_font_color;
    private String label_font_name;
    private String info_btn_vcid;
    private String info_btn_action_type;
    private String txt_lbl_alignment;
    private String textColor;
    private String show_info_btn;
    /**
     * hashCode of the block where an overflow insert began, or -1 when none is tracked.
     * LengthFilter inserts at the cursor in that block and at position 0 in a block that only
     * receives spilled text.
     */
    private int currentViewRef = -1;
    /**
     * defaultLength is the capacity of a block when lengths has no entry for it. numberOfBlock is
     * the current block count: addNewEditText raises it by one and removeLastEditText lowers it by
     * one.
     */
    private int defaultLength, numberOfBlock;
    /**
     * Position used by the enterInput pin-pad path, one block per input; clearAllFields resets it
     * to 0.
     */
    private int currentIndex = 0;
    /**
     * Input type applied to blocks; LengthFilter compares a block's current type with this value
     * to choose how to strip input.
     */
    private int inputType;
    /**
     * Per-block capacity overrides read by getAllCharsLength(int), which falls back to
     * defaultLength for an index with no entry.
     */
    private SparseIntArray lengths = new SparseIntArray();
    /**
     * Blocks keyed by index from 0. The loops treat size() as the block count and read keys 0 to
     * size()-1, so keys must stay contiguous and a removal must take the highest index.
     */
    private SparseArray<EditText> editTexts = new SparseArray<>();
    /**
     * Underline views, stored under the same index as their block in editTexts.
     */
    private SparseArray<View> underLineList;
    /**
     * Horizontal row holding the block containers, with a spacer between consecutive blocks and
     * none after the last. Dropping the last block therefore means removing the last two children.
     */
    private LinearLayout blockLinearLayout;
    /**
     * Bottom line under the whole row, hidden unless the material_hint_2 style is configured.
     */
    private View singleLineView;
    private boolean isEnabled = true;
    /**
     * True while clear() empties the blocks, so the block watchers skip their focus, pull-back and
     * notification work.
     */
    private boolean isClearingField = false;
    /**
     * External watcher; the private forwarding methods below pass it whole-widget text and offsets
     * rather than one block's.
     */
    private TextWatcher watcher;
    /**
     * Block count taken from the pattern or the defaults. Blocks beyond it were added while typing
     * and may be removed on delete; enterInput also stops at this count.
     */
    private int defaultNoOfBlocks;
    private boolean isSecureInput;
    private boolean isReadOnly;


    /**
     * Only passes configuration to the superclass; the views are built later in init, which
     * onParentAttached calls.
     */
    public SeparatedInputWidget(final Context context, final Map<String, String> properties, BaseFragment parentFragment) {
        super(context, properties, parentFragment);
    }

    /**
     * Add error messages properties to display
     */
    private void addErrorMsgProperties() {
        // Needs tvErrorMessage, which getBlockView creates, so init calls this after building the
        // layout. Color.parseColor throws IllegalArgumentException on an unparseable colour
        // string.
        tvErrorMessage.setTextColor(Color.parseColor(error_txt_color));
        tvErrorMessage.setTextSize(error_font_size);
        tvErrorMessage.setTypeface(AppUtils.loadTypeface(context, error_font));
        // A switch on a String compares case-sensitively, so only an exact right or left changes
        // gravity; any other value centres the text.
        switch (error_alignment) {
            case right:
                tvErrorMessage.setGravity(Gravity.END);
                break;
            case left:
                tvErrorMessage.setGravity(Gravity.START);
                break;
            default:
                tvErrorMessage.setGravity(Gravity.CENTER);
                break;
        }
    }

    /**
     * Add EditText views in linear layout
     *
     * @param index index of each edittext view
     */
    private void addNewBlock(final int index) {
        // Width 0 with a weight equal to the block's capacity splits the row in proportion to
        // block lengths, so equal capacities give equal widths.
        LinearLayout blockEditLayout = new LinearLayout(context);
        blockEditLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, getAllCharsLength(index)));
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        EditText editText = new EditText(getContext());
        View view = new View(context);

        // When initMultipleEdittextLayout rebuilds the row, the block at this index is reused. The
        // watcher and key listener are added only when the EditText is first created, so they are
        // not stacked.
        if (editTexts.get(index) == null) {
            if (!isReadOnly) {
                // The custom keyboard opens straight away only when SHOW_CUSTOM_KEYBOARD is 2 and
                // the fragment reports that no keyboard is showing.
                if (parentFragment != null && parentFragment.baseModuleCallBack != null && !parentFragment.baseModuleCallBack.isKeyboardVisible()) {
                    if (isPropertyConfigured(PropertyId.SHOW_CUSTOM_KEYBOARD.getPropertyId()) && "2".equals(getPropertyValue(PropertyId.SHOW_CUSTOM_KEYBOARD.getPropertyId())))
                        setKeyboardProps(editText, index);
                }
                // Read-only blocks get neither the watcher nor the key listener, so they have no
                // spill, pull-back or focus movement.
                editText.addTextChangedListener(createTextChangeListener(editText, index));
                editText.setOnKeyListener(createKeyListener(editText, index));
            }
            editTexts.put(index, editText);
            underLineList.put(index, view);
        } else {
            editText = editTexts.get(index);
            view = underLineList.get(index);
        }

        // Filters are replaced on every build; the filter keeps this block's index for capacity
        // and neighbour lookups.
        editText.setFilters(new InputFilter[]{new LengthFilter(editText, index)});
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE for these verb rules.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        editText.setBackground(null);
        // A fresh id on each build lets the underline's BELOW rule point at this EditText.
        editText.setId(View.generateViewId());
        // Text is cleared here; initMultipleEdittextLayout restores the saved text afterwards
        // through setInitialText.
        editText.setText(null);
        editText.setEnabled(isEnabled);
        editText.setInputType(inputType);
        // The last block gets single-line mode and the Done action, so the keyboard offers Done
        // there.
        if (index == numberOfBlock - 1) {
            editText.setSingleLine(true);
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        final EditText finalEditText = editText;
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (siWidgetListener != null)
                    siWidgetListener.onEditorAction(v, actionId, event, index);
                // Returning false leaves the editor action to the default handling after the
                // listener has been told.
                return false;
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (siWidgetListener != null)
                    siWidgetListener.onFocusChangeListener(v, hasFocus, index);
                // When the block gains focus and a custom keyboard is present, the keyboard is
                // repointed at this block's input connection and delete callback, so its keys act
                // on this block and index.
                if (hasFocus && parentFragment != null && parentFragment.baseModuleCallBack != null && parentFragment.baseModuleCallBack.getKeyboard() != null) {
                    InputConnection connection = finalEditText.onCreateInputConnection(new EditorInfo());
                    parentFragment.baseModuleCallBack.getKeyboard().setDeleteCallback(SeparatedInputWidget.this, (EditText) v, index);
                    parentFragment.baseModuleCallBack.getKeyboard().attachInput(parentFragment, connection, SeparatedInputWidget.this);
                }
            }
        });
        if (isSecureInput)
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        editText.setLayoutParams(layoutParams);
        // The underline is 3 px high and sits below the EditText through the BELOW rule on its
        // generated id.
        RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 3);
        viewLayoutParams.addRule(RelativeLayout.BELOW, editText.getId());
        view.setLayoutParams(viewLayoutParams);
        // set text alignment to center
        editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        relativeLayout.addView(editText);
        //To show Bottom line view, we have other input design
        if (!isMaterialInput() && !isMaterialInputType2()) {
            // Both material styles skip the per-block underline; material_hint_2 shows
            // singleLineView instead.
            relativeLayout.addView(view);
        }
        blockEditLayout.addView(relativeLayout);
        //modify the touch target of EditText
        if (isPropertyConfigured(PropertyId.TOUCH_DELEGATE_MARGIN.getPropertyId()))
            adjustTouchTarget(editText, getPropertyValue(PropertyId.TOUCH_DELEGATE_MARGIN.getPropertyId()));
        blockLinearLayout.addView(blockEditLayout);
    }

    /**
     * Add new EditText views in add pin screen other than the one already shown
     *
     * @param index index of edit text view
     */
    private void addNewEditText(final int index) {
        // viewId is the current block count, which is also the index the new block gets. Example
        // with four blocks of 4 and block 3 full: viewId is 4 and numberOfBlock becomes 5. A
        // spacer follows block 3, then block 4 is added, and the offset 3*4 plus block 3's
        // selection end is re-applied through addProperties with text size 16.
        final int viewId = editTexts.size();
        numberOfBlock++;
        //Add EditTexts and separators
        addSeparatorWithInEditTexts(viewId - 1);
        addNewBlock(viewId);
        addProperties(index * defaultLength + editTexts.get(index).getSelectionEnd(), viewId + 1, 16);
    }

    /**
     * Add all properties like hint,typeface,underlinecolor and font size
     * to specific edit text views
     * @param viewId id of separated input text view
     */
    private void addProperties(final int selection, final int viewId, final int fontSize) {
        // Re-applies the widget-wide settings to the blocks that exist, so it must run after
        // blocks are added. setSelection colours one underline first, and setUnderLineColor then
        // overrides it. A viewId of -1 paints every underline in the unfocused colour, which init
        // and clear use for a fresh state.
        setSelection(selection);
        setInputType(inputType);
        setTextSize(fontSize);
        setTypeFace(font_name);
        setHint(hint);
        setUnderLineColor(focusedColor, viewId, focusedOutColor);
    }

    /**
     * Add separator view to fill the empty spaces between EditText views
     *
     * @param index index of specified view
     */
    private void addSeparatorWithInEditTexts(int index) {
        // Only a block with a successor gets a spacer: with numberOfBlock 4, indexes 0 to 2 add
        // one and index 3 does not. addNewEditText raises numberOfBlock first, so the old last
        // block gains its spacer.
        if ((index + 1) < numberOfBlock) {
            TextView textView = new BaseTextView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(separatorWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            textView.setLayoutParams(layoutParams);
            blockLinearLayout.addView(textView);
        }
    }

    /**
     * when Text is changed and input the widget is being listened then this method is called
     */
    private void afterTextChanged(Editable s) {
        // Receives the changed block's Editable, not the joined text, unlike the other two
        // forwarding methods.
        if (watcher != null)
            watcher.afterTextChanged(s);
        // The screen checks its inputs on each change, as DefaultInputWidget tells it.
        if (parentFragment != null) parentFragment.onTextChanged();
    }

    /**
     * when Text is about to change, then this method is called
     */
    private void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Called with the whole-widget snapshot and offsets that the block watcher builds.
        if (watcher != null)
            watcher.beforeTextChanged(s, start, count, after);
    }

    /**
     * Clear focus from all EditText views
     */
    private void clearAllFocus() {
        // Drops focus from every block so that no block is focused once init finishes.
        for (int index = 0; index < editTexts.size(); index++) {
            editTexts.get(index).clearFocus();
        }
    }

    /**
     * Handle the delete key: move focus and cursor to the previous EditText when needed
     *
     * @param editText instance of edit text
     * @param index    index of edit text
     * @return true or false
     */
    private View.OnKeyListener createKeyListener(EditText editText, int index) {
        // Returning true consumes the key so the EditText does not delete on its own; returning
        // false lets the default delete run.
        return new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                /*
                 1. Keycode 67 points to the backspace or delete key.
                 2. Check if backspace is pressed or not.
                 3. If the delete key is pressed and the EditText at this index has selectionStart <= 1 and selectionEnd <= 1
                 we need to move the focus to the previous EditText and the cursor should
                 be set to that predecessor EditText
                 */
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // Only the key-down event does the work; other DEL actions are consumed and
                    // change nothing.
                    if (event.getAction() != KeyEvent.ACTION_DOWN)
                        return true;
                    // Cursor at 0 or 1. At 0 the previous block loses its last character; at 1
                    // this block loses its first character. In both cases focus moves to the
                    // previous block. Block 0 has no previous block, so its event falls through to
                    // the default delete.
                    if (editText.getSelectionStart() <= 1 && editText.getSelectionEnd() <= 1) {
                            // Underlines are painted up to the previous block, or up to block 0
                            // when this is already block 0.
                            setUnderLineColor(focusedColor, index == 0 ? 0 : index - 1, focusedOutColor);
                            EditText prevEditText = editTexts.get(index - 1);
                            EditText thisEditText = editTexts.get(index);
                            if (prevEditText != null) {
                                prevEditText.requestFocus();
                                if (editText.getSelectionStart() == 0 && editText.getSelectionEnd() == 0) {
                                    setCursorOnPrevEditText(prevEditText);
                                } else {
                                    setCursorOnThisEditText(thisEditText, prevEditText);
                                }
                                // Blocks above defaultNoOfBlocks are candidates for removal;
                                // removeLastEditText removes the last one only if it is empty.
                                if (editTexts.size() > getDefaultNoOfBlocks()) {
                                    removeLastEditText();
                                }
                                return true;
                            }
                    } else {
                        // Cursor further in: the default delete removes the character. An extra
                        // trailing block holding one character or none is offered to
                        // removeLastEditText.
                        setUnderLineColor(focusedColor, index, focusedOutColor);
                        if (editTexts.get(editTexts.size() - 1) != null && editTexts.get(editTexts.size() - 1).getText().length() <= 1 && editTexts.size() > getDefaultNoOfBlocks())
                            removeLastEditText();
                    }
                    // After handling, the custom keyboard is re-attached to a fresh input
                    // connection for this block.
                    if (parentFragment != null && parentFragment.baseModuleCallBack != null && parentFragment.baseModuleCallBack.getKeyboard() != null) {
                        InputConnection connection = editText.onCreateInputConnection(new EditorInfo());
                        parentFragment.baseModuleCallBack.getKeyboard().attachInput(parentFragment, connection, SeparatedInputWidget.this);
                    }
                }
                return false;
            }
        };
    }

    /**
     * @param editText instance of edit text
     * @param index    index of edit text
     * @return textWatcher instance
     */
    private TextWatcher createTextChangeListener(EditText editText, int index) {
        return new TextWatcher() {
            // Per-block watcher state: afterChanged holds the joined widget text after the last
            // change, and beforeChanged holds the value before that. prevBeforeLength and
            // prevDeleteFrom are this block's length and cursor, captured just before an edit.
            CharSequence beforeChanged = "";
            CharSequence afterChanged = "";
            int start, before;
            int prevBeforeLength = 0, prevDeleteFrom = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!isClearingField) {
                    prevBeforeLength = s.length();
                    prevDeleteFrom = editText.getSelectionStart();
                    beforeChanged = afterChanged;
                    //Count the total length of all previous EditTexts and add to the current one
                    for (int ptr = 0; ptr < index; ptr++) {
                        start += getAllCharsLength(ptr);
                    }
                    // The loop above adds the capacities of earlier blocks to the in-block start,
                    // which turns it into a widget-wide offset. Example with blocks of 4: an edit
                    // at start 1 in block 2 is reported at 9.
                    this.start = start;
                    before = beforeChanged.length();
                    // Reported as the previous joined text, its length as count, and an estimated
                    // new total as after. Example: with a joined length of 5, typing one character
                    // (count 0, after 1) gives 1 - 0 + 5 = 6.
                    SeparatedInputWidget.this.beforeTextChanged(beforeChanged, this.start, before, after - count + before);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!isClearingField) {
                    hideError();
                    // The next block is enabled only while this block is full, which keeps typing
                    // in order; isEnabled false still keeps it disabled.
                    EditText nextEditText = editTexts.get(index + 1);
                    if (nextEditText != null)
                        nextEditText.setEnabled(isEnabled && (editable.length() >= getAllCharsLength(index)));
                    SeparatedInputWidget.this.afterTextChanged(editable);
                }
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // The focus and pull-back work is posted with zero delay on this thread's looper,
                // so it runs after the current edit and the filter have finished changing the
                // text. isClearingField is checked when the runnable runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isClearingField) {
                            EditText nextEditText = editTexts.get(index + 1);
                            EditText prevEditText = editTexts.get(index - 1);
                            // Text grew: when the cursor sits at this block's end, the block is
                            // exactly full and the next block is empty, focus jumps to the next
                            // block, which is enabled first.
                            if (s.length() > prevBeforeLength) {
                                if (editText.isFocused() && (editText.getSelectionStart() == getAllCharsLength(index))) {
                                    if (s.length() == getAllCharsLength(index) && nextEditText != null && nextEditText.getText().length() == 0) {
                                        nextEditText.setEnabled(true);
                                        nextEditText.requestFocus();
                                    } else if (s.length() == 0 && prevEditText != null) {
                                        prevEditText.requestFocus();
                                    }
                                }
                            }
                            // Text is short of capacity. With the cursor at 0 in a focused block,
                            // focus returns to the end of the previous block. If the next block
                            // holds text, its leading characters move up to refill this block.
                            if (s.length() < getAllCharsLength(index)) {
                                if (editText.getSelectionStart() == 0 && editText.isFocused() && prevEditText != null) {
                                    prevEditText.requestFocus();
                                    prevEditText.setSelection(prevEditText.getText().length());
                                }
                                if (nextEditText != null && !nextEditText.getText().toString().isEmpty()) {
                                    // The missing count, capped by what the next block holds.
                                    // Example with blocks of 4: this block holds 3 and the next
                                    // holds 5678, so one character, 5, moves up and the next block
                                    // keeps 678.
                                    int appendLength = getAllCharsLength(index) - s.length();
                                    if (appendLength > nextEditText.getText().length())
                                        appendLength = (nextEditText.getText().length());
                                    Editable nextFromContent = nextEditText.getText();
                                    CharSequence newText = nextFromContent.toString().substring(0, appendLength);
                                    // Deleting from the next block's Editable and then setting its
                                    // text runs that block's watcher too, so the shift carries on
                                    // down the row.
                                    Editable remainingText = nextFromContent.delete(0, appendLength);
                                    editText.append(newText);
                                    // The cursor returns to where the deletion happened, not to
                                    // the end of the appended text.
                                    editText.setSelection(prevDeleteFrom);
                                    nextEditText.setText(remainingText);
                                }
                            }

                            // Snapshot of the joined text, which beforeTextChanged later reports
                            // as the previous value. The mandatory listener and the external
                            // watcher are told after each change, with count set to the length of
                            // the whole text.
                            afterChanged = getText();
                            if (mandatoryInputWidgetListener != null)
                                mandatoryInputWidgetListener.onTextChange();
                            SeparatedInputWidget.this.onTextChanged(afterChanged, start, before, afterChanged.length());
                        }

                    }
                }, 0);
            }

        };
    }

    /**
     * @return LinearLayout.LayoutParams params with width match parent and height wrap content
     */
    private ViewGroup.LayoutParams createWidthMatchParentLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Change style of widget to disabled and make it non focusable
     */
    private void disabledInputView() {
        // Read-only mode: no soft keyboard and no cursor. Focus is requested on each block in
        // turn, so it ends on the last one.
        for (int nCount = 0; nCount < editTexts.size(); nCount++) {
            editTexts.get(nCount).setShowSoftInputOnFocus(false);
            editTexts.get(nCount).setCursorVisible(false);
            editTexts.get(nCount).requestFocus();
        }
    }

    /**
     * @return returns total number of characters in all EditTexts
     */
    private int getAllCharsLength() {
        // Counts typed characters across all blocks, unlike getAllCharsLength(int), which returns
        // one block's capacity.
        int length = 0;
        for (int index = 0; index < editTexts.size(); index++) {
            if (editTexts.get(index) != null) {
                length += editTexts.get(index).getText().length();
            }
        }
        return length;
    }

    /**
     * Initializes the widget and assign layout properties
     *
     * @return mainLinearLayout object
     */
    private LinearLayout getBlockView() {
        // Sets the fields blockLinearLayout and tvErrorMessage as a side effect, and adds
        // singleLineView, which init must create first. Stack order from top: optional label row,
        // block row, bottom line, error text.
        LinearLayout mainLinearLayout = new LinearLayout(getContext());
        mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mainLinearLayout.setLayoutParams(createWidthMatchParentLayoutParams());
        // Alignment is matched without regard to case against three values; an unmatched or
        // missing value leaves the row's default gravity.
        RelativeLayout mainRelativeLayout = new RelativeLayout(getContext());
        // Align center
        if (center.equalsIgnoreCase(txt_lbl_alignment)) {
            mainRelativeLayout.setGravity(Gravity.CENTER);
        }
        // Align left
        if (left.equalsIgnoreCase(txt_lbl_alignment)) {
            mainRelativeLayout.setGravity(Gravity.LEFT);
        }
        // Align right
        if (right.equalsIgnoreCase(txt_lbl_alignment)) {
            mainRelativeLayout.setGravity(Gravity.RIGHT);
        }
        RelativeLayout.LayoutParams layoutParamsMainRelativeLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams iconInfoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        final TextView txtLabel = new TextView(getContext());
        txtLabel.setId(R.id.separator_widget_message_label);
        txtLabel.setText(label_message_id);
        // Float.parseFloat on label_font_size: validateProperties supplies 14 when it is unset,
        // but a configured value that is not a number throws NumberFormatException.
        if (isPropertyConfigured(PropertyId.LBL_FONT_SIZE.getPropertyId()))
            txtLabel.setTextSize(Float.parseFloat(label_font_size));
        if (isPropertyConfigured(PropertyId.LBL_FONT.getPropertyId()))
            txtLabel.setTypeface(AppUtils.loadTypeface(getContext(), label_font_name));
        if (isPropertyConfigured(PropertyId.LBL_FONT_COLOR.getPropertyId()))
            txtLabel.setTextColor(Color.parseColor(label_font_color));

        // Mandatory marker, placed to the right of the label through iconParams when isMandatory
        // is true.
        final ImageView imgIcon = new ImageView(getContext());
        imgIcon.setId(R.id.is_mandatory_img_);
        imgIcon.setImageResource(R.drawable.ic_oval);

        final ImageView imgInfoIcon = new ImageView(getContext());
        imgInfoIcon.setId(R.id.info_img_button);
        // The configured name is looked up as a drawable in the app package through
        // Resources.getIdentifier.
        if (isPropertyConfigured(PropertyId.INFO_BTN_IMG.getPropertyId())) {
            String imgDrawableResource = getPropertyValue(PropertyId.INFO_BTN_IMG.getPropertyId());
            imgInfoIcon.setImageResource(getResources().getIdentifier(imgDrawableResource, "drawable", context.getPackageName()));
        }
        imgInfoIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only action type 1 opens the dialog, which cannot be cancelled and is shown
                // through the hosting activity's blurred dialog; onBlurredDialogueDismissed is the
                // matching call when it closes. The cast requires parentFragment to be set and its
                // activity to be a BaseActivity.
                if ("1".equalsIgnoreCase(info_btn_action_type)) {
                    Dialog dialogue = new SeparatedInputWidgetDialogue(context, SeparatedInputWidget.this);
                    dialogue.setCancelable(false);
                    BaseActivity baseActivity = (BaseActivity) parentFragment.activity;
                    baseActivity.showBlurredDialog(dialogue);
                }
            }
        });
        // Margins here are raw pixels, not dp.
        layoutParamsMainRelativeLayout.setMargins(0, 35, 0, 25);
        iconParams.addRule(RelativeLayout.RIGHT_OF, txtLabel.getId());
        iconParams.setMargins(12, 10, 0, 0);

        iconInfoParams.addRule(RelativeLayout.RIGHT_OF, imgIcon.getId());
        iconInfoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        iconInfoParams.setMargins(21, 0, 0, 0);
        blockLinearLayout = new LinearLayout(getContext());
        // Set orientation
        blockLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        blockLinearLayout.setLayoutParams(createWidthMatchParentLayoutParams());
        tvErrorMessage = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 6, 0, 0);
        tvErrorMessage.setLayoutParams(layoutParams);
        // Focusable so accessibility services can reach the message; it stays GONE until
        // showError.
        tvErrorMessage.setFocusable(true);
        tvErrorMessage.setVisibility(View.GONE);
        mainRelativeLayout.addView(txtLabel, txtParams);
        if (isMandatory) {
            mainRelativeLayout.addView(imgIcon, iconParams);
        }
        // Check whether the info button is configured or not
        if (isPropertyConfigured(PropertyId.SHOW_INFO_BTN.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.SHOW_INFO_BTN.getPropertyId()))) {
            show_info_btn = getPropertyValue(PropertyId.SHOW_INFO_BTN.getPropertyId());
            if (show_dialogue.equalsIgnoreCase(show_info_btn)) {
                mainRelativeLayout.addView(imgInfoIcon, iconInfoParams);
            }
        }
        // The label row is added only when LBL_MSG_ID is configured; without it the label, marker
        // and info icon are not shown.
        if (isPropertyConfigured(PropertyId.LBL_MSG_ID.getPropertyId()))
            mainLinearLayout.addView(mainRelativeLayout, layoutParamsMainRelativeLayout);
        // Hidden by default; only the material_hint_2 branch below makes it visible.
        singleLineView.setVisibility(View.GONE);
        mainLinearLayout.addView(blockLinearLayout);
        mainLinearLayout.addView(singleLineView);
        mainLinearLayout.addView(tvErrorMessage);
        //Material input box logic
        if (isPropertyConfigured(PropertyId.INPUT_STYLE_OPTS.getPropertyId())) {
            // material_hint: a fixed height from heightAdjustment of 64, side padding from
            // widthAdjustment of 24, centred blocks, and a background with a 1 dp border on the
            // whole container.
            if (getPropertyValue(PropertyId.INPUT_STYLE_OPTS.getPropertyId()).equalsIgnoreCase(InputStyleOptions.material_hint.getValue())) {
                blockLinearLayout.getLayoutParams().height = heightAdjustment("64");
                blockLinearLayout.setPadding(widthAdjustment("24"), 0, widthAdjustment("24"), 0);
                blockLinearLayout.setGravity(Gravity.CENTER);
                Drawable drawable = getResources().getDrawable(R.drawable.bg_default_input_field_framework);
                GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                gradientDrawable.setStroke(AppUtils.dpToPx(1), getResources().getColor(R.color.input_border_color));
                mainLinearLayout.setBackground(gradientDrawable);
            } else if (isMaterialInputType2()) {
                blockLinearLayout.getLayoutParams().height = heightAdjustment("64");
                blockLinearLayout.setPadding(widthAdjustment("24"), 0, widthAdjustment("24"), 0);
                blockLinearLayout.setGravity(Gravity.CENTER);
                singleLineView.setVisibility(View.VISIBLE);
                singleLineView.setId(View.generateViewId());
                singleLineView.setTag("singleLineView");
                LinearLayout.LayoutParams bottomLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 3);
                singleLineView.setLayoutParams(bottomLineParams);
                singleLineView.setBackgroundColor(Color.parseColor(focusedOutColor));
                float[] radii = new float[]{20f, 20f, 0f, 0f};
                blockLinearLayout.setBackground(AppUtils.createRoundedDrawable(radii, "#F5F5F5"));
            }
        }
        return mainLinearLayout;
    }


    /**
     * @return default no of blocks that widget is initialized with
     */
    private int getDefaultNoOfBlocks() {
        return defaultNoOfBlocks;
    }

    /**
     * @param dp percentage of the screen width
     * @return width of one separator
     */
    private int getEmptyViewWidth(int dp) {
        // Turns a percentage of the screen width into a dp figure. Example: 5 on a 1080 px wide
        // screen at density 2.625 gives 1080 / 2.625 = 411.4, and 5% of that is 20 after
        // truncation. The caller uses the figure as a pixel width.
        Activity activity = getActivity();
        WindowManager wm;
        float screenWidth;
        float pixelDensity;
        if (activity == null)
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        else
            wm = activity.getWindowManager();

        // Support for android 11 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // API 30 and later read density from the configuration as densityDpi / 160 and width
            // from the current window bounds; older versions read both from the default display's
            // metrics.
            pixelDensity = (activity != null ? activity.getResources() : context.getResources()).getConfiguration().densityDpi / 160f;
            screenWidth = wm.getCurrentWindowMetrics().getBounds().width();
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;
            pixelDensity = displayMetrics.density;
        }

        return (int) (dp / 100.0 * (screenWidth / pixelDensity));
    }

    /**
     * Fetch the maximum number of characters from all edittext
     *
     * @return total length
     */
    private int getMaxLength() {
        // Sum of block capacities, not of typed characters; four blocks of 4 give 16. LengthFilter
        // compares the typed total with this before spilling into the next block.
        int length = 0;
        for (int index = 0; index < editTexts.size(); index++) {
            length += getAllCharsLength(index);
        }
        return length;
    }


    /*Read the block length and the number of blocks from the pattern*/
    private void readPattern(String pattern) {
        // Single-field mode makes one block holding maxLength characters, which is why
        // applyProperties sets maxLength first.
        if (isPropertyConfigured(PropertyId.IS_SINGLE_FIELD.getPropertyId()) && "1".equals(getPropertyValue(PropertyId.IS_SINGLE_FIELD.getPropertyId()))) {
            numberOfBlock = 1;
            setDefaultNoOfBlocks(1);
            defaultLength = maxLength;
        } else if (!AppUtils.isNullOrEmpty(pattern)) {
            try {
                // The first "_" part goes to StringUtils.countMatches, whose count of "#" becomes the block length.
                String lengthText = pattern.split("_")[0];
                defaultLength = StringUtils.countMatches(lengthText, "#");
                String[] s = pattern.split("_");
                /* Extract the number of blocks written between the braces */
                String defaultResult = s[1].replaceAll(".*\\{(.*?)\\}.*", "$1");
                numberOfBlock = Integer.parseInt(defaultResult);
                setDefaultNoOfBlocks(numberOfBlock);
            } catch (PatternSyntaxException | NumberFormatException e) {
                // A block count that is not a number leaves numberOfBlock and the default count as
                // they were, although defaultLength has already been updated.
                e.getLocalizedMessage();
            }
        }
    }

    /**
     * Initialize edittext views, get the layout and add the view in the main layout
     */
    private void init() {
        // Each call starts from new collections, so a rebuild from reApplyProperties gets new
        // blocks. Order matters: singleLineView before getBlockView, which adds it; getBlockView
        // before the blocks, since it creates blockLinearLayout; addProperties once the blocks
        // exist; addErrorMsgProperties once tvErrorMessage exists.
        singleLineView = new View(context);
        lengths = new SparseIntArray();
        editTexts = new SparseArray<>();
        underLineList = new SparseArray<>();
        // Secure input keeps the number class and adds the numeric password variation; the blocks
        // also get a password transformation.
        if (isSecureInput) {
            inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        } else {
            inputType = InputType.TYPE_CLASS_NUMBER;
        }
        mainLinearLayout = getBlockView();
        addView(mainLinearLayout);
        initMultipleEdittextLayout();
        // Starting state: cursor offset 0, all underlines unfocused, text size 22.
        addProperties(0, -1, 22);
        addErrorMsgProperties();
        clearAllFocus();
        // Read-only mode is applied last so it acts on the finished blocks.
        if (isReadOnly)
            disabledInputView();
    }

    /**
     * Initialize the linearlaout with edittext views
     */
    private void initMultipleEdittextLayout() {
        // Rebuilds the row. addNewBlock reuses any existing block at the same index, spacers are
        // added again, and the joined text read beforehand is put back. When called from init the
        // map is fresh, so that text is empty.
        blockLinearLayout.removeAllViews();
        int index;
        String text = getText();
        for (index = 0; index < numberOfBlock; index++) {
            addNewBlock(index);
            addSeparatorWithInEditTexts(index);
        }
        while (index < editTexts.size()) {
            editTexts.remove(index);
        }
        // Clears every block, then inserts the saved text into block 0, where LengthFilter spreads
        // it over the blocks.
        setInitialText(text);
    }

    /**
     * Checks whether the key pressed is delete key or not
     */
    private boolean isDelKey(String key) {
        // The < string is the delete key in the enterInput pin-pad path.
        return key.equals("<");
    }

    /**
     * True when INPUT_STYLE_OPTS matches material_hint without regard to case;
     * isMaterialInputType2 does the same for material_hint_2.
     */
    private boolean isMaterialInput() {
        return isPropertyConfigured(PropertyId.INPUT_STYLE_OPTS.getPropertyId()) && getPropertyValue(PropertyId.INPUT_STYLE_OPTS.getPropertyId()).equalsIgnoreCase(InputStyleOptions.material_hint.getValue());
    }

    private boolean isMaterialInputType2() {
        return isPropertyConfigured(PropertyId.INPUT_STYLE_OPTS.getPropertyId()) && getPropertyValue(PropertyId.INPUT_STYLE_OPTS.getPropertyId()).equalsIgnoreCase(InputStyleOptions.material_hint_2.getValue());
    }

    /**
     * True when the typed total equals the capacity of the current blocks at defaultLength each.
     * Example: with four blocks of 4 and 16 digits typed, and maxLength 20, the next digit makes
     * LengthFilter add a fifth block.
     */
    private boolean isToAddNewBlock() {
        return getAllCharsLength() == (numberOfBlock * defaultLength);
    }

    /**
     * This method is called to notify you that somewhere within s, the text has been changed.
     */
    private void onTextChanged(CharSequence s, int start, int before, int count) {
        // Forwards the joined text, not the changed block's text.
        if (watcher != null)
            watcher.onTextChanged(s, start, before, count);
    }

    /**
     * Remove the last edit text and its separator if it holds no text
     */
    private void removeLastEditText() {
        // Removes the last block only when it is empty: its map entry, its container and the
        // spacer before it, which are the last two children of the row. Text size is reset to 22
        // afterwards.
        if (AppUtils.isNullOrEmpty(String.valueOf(editTexts.get(editTexts.size() - 1).getText())) || editTexts.get(editTexts.size() - 1).getText().length() < 1) {
            editTexts.remove(editTexts.size() - 1);
            blockLinearLayout.removeViewAt(blockLinearLayout.getChildCount() - 1);
            blockLinearLayout.removeViewAt(blockLinearLayout.getChildCount() - 1);
            numberOfBlock--;
            setTextSize(22);
        }
    }

    /**
     * set cursor to previous edit text from current edit text
     *
     * @param prevEditText previous edit text instance
     */
    private void setCursorOnPrevEditText(EditText prevEditText) {
        // Acts as a backspace in the given block: the cursor goes before its last character, then
        // that character is deleted. On an empty block setSelection(-1) throws, and the catch
        // leaves the block unchanged.
        try {
            prevEditText.setSelection(prevEditText.getText().length() - 1);
            prevEditText.getEditableText().delete(prevEditText.getText().length() - 1, prevEditText.getText().length());
        } catch (IndexOutOfBoundsException e) {
            e.getLocalizedMessage();
        }
    }

    /**
     * set cursor to current edit text from previous edit text
     *
     * @param thisEditText current edit text instance
     * @param prevEditText previous edit text instance
     */
    private void setCursorOnThisEditText(EditText thisEditText, EditText prevEditText) {
        // Deletes the character just before this block's cursor, so with the cursor at 1 the first
        // character goes. The previous block then gets its cursor at its end.
        if (thisEditText != null)
            thisEditText.getEditableText().delete(thisEditText.getSelectionStart() - 1, thisEditText.getSelectionEnd());
        prevEditText.setSelection(prevEditText.getText().length());
    }


    /*Set the default blocks on widget start and if no of blocks keep changing to maintain length*/
    private void setDefaultNoOfBlocks(int defaultNoOfBlocks) {
        this.defaultNoOfBlocks = defaultNoOfBlocks;
    }

    /**
     * Set hint propertIes to edit text views
     *
     * @param hint is hint character you want to show in each edit text
     */
    private void setHint(String hint) {
        // Single-field mode repeats the hint maxLength times in the one block.
        if (isPropertyConfigured(PropertyId.IS_SINGLE_FIELD.getPropertyId()) && "1".equals(getPropertyValue(PropertyId.IS_SINGLE_FIELD.getPropertyId()))) {
            EditText editText = editTexts.get(0);
            StringBuilder builder = new StringBuilder();
            for (int ptr = 0; ptr < maxLength; ptr++) {
                builder.append(hint);
            }
            editText.setHint(builder);
            editText.setHintTextColor(Color.parseColor(hint_color));
            if (!AppUtils.isNullOrEmpty(textColor))
                editText.setTextColor(Color.parseColor(textColor));
        } else {
            int startCount = 0;
            for (int nCount = 0; nCount < editTexts.size(); nCount++) {
                EditText editText = editTexts.get(nCount);

                // A block whose end reaches or passes maxLength gets the hint cut to the remaining
                // count. Example with a 4-character hint, blocks of 4 and maxLength 14: blocks 0
                // to 2 keep 4 characters, and block 3 starts at 12 and gets 2. The cut hint stays
                // in the local variable for any later blocks.
                if ((startCount + defaultLength) >= maxLength) {
                    hint = hint.substring(0, Math.min(hint.length(), maxLength - startCount));
                }
                startCount = startCount + defaultLength;
                editText.setHint(hint);
                editText.setHintTextColor(Color.parseColor(hint_color));
                // textColor comes from an app-level property read in applyProperties; when it is
                // empty the block keeps its current text colour.
                if (!AppUtils.isNullOrEmpty(textColor))
                    editText.setTextColor(Color.parseColor(textColor));
            }
        }
    }

    /**
     * Set input type of edit text views
     *
     * @param inputType is the type of input
     */
    private void setInputType(int inputType) {
        // Stores the type for later blocks and for the filter's comparison, then sets it on every
        // existing block. The password transformation is applied again afterwards for secure
        // input.
        this.inputType = inputType;
        for (int index = 0; index < editTexts.size(); index++) {
            EditText editText = editTexts.get(index);
            editText.setInputType(inputType);
            if (isSecureInput)
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Prepares a block for the custom keyboard: selectable text, no system keyboard, raw text
     * input type, and the system keyboard hidden. The raw text type makes LengthFilter strip
     * non-word characters instead of non-digits in this block. The custom keyboard is placed at
     * the block's top on screen plus its height, with type 0 unless KEYBOARD_TYPE is set, and is
     * bound to the block's connection and delete callback.
     */
    private void setKeyboardProps(EditText editText, int index) {
        editText.setTextIsSelectable(true);
        editText.setShowSoftInputOnFocus(false);
        editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        // The cast requires context to be an Activity.
        parentFragment.baseModuleCallBack.hideSoftKeyboard((Activity) context);
        InputConnection connection = editText.onCreateInputConnection(new EditorInfo());
        int[] locations = new int[2];
        int viewHeight = editText.getHeight();
        editText.getLocationOnScreen(locations);
        String keyboardType = "0";
        if (isPropertyConfigured(PropertyId.KEYBOARD_TYPE.getPropertyId()))
            keyboardType = getPropertyValue(PropertyId.KEYBOARD_TYPE.getPropertyId());
        editText.requestFocus();
        parentFragment.baseModuleCallBack.showKeyboard(locations[1] + viewHeight, keyboardType);
        parentFragment.baseModuleCallBack.getKeyboard().attachInput(parentFragment, connection, SeparatedInputWidget.this);
        parentFragment.baseModuleCallBack.getKeyboard().setDeleteCallback(SeparatedInputWidget.this, editText, index);
    }

    /**
     * Set initial selection of edit text views.
     *
     * @param selection is the selection index for cursor in edit text
     */
    private void setSelection(int selection) {
        // Converts a widget-wide cursor offset into a block and an in-block position by
        // subtracting block capacities. Example with blocks of 4: offset 6 skips block 0 because 6
        // >= 4, becomes 2, and lands at position 2 of block 1, which is enabled and given the
        // focused underline colour. An offset at or past the total capacity selects nothing.
        int length = 0;
        for (int index = 0; index < editTexts.size(); index++) {
            length = getAllCharsLength(index);
            if (selection < length) {
                try {
                    EditText editText = editTexts.get(index);
                    editText.setInputType(inputType);
                    if (isSecureInput)
                        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    editText.setEnabled(true);
                    // When the block holds fewer characters than the position, setSelection
                    // throws; the catch lets the loop go on to later blocks with the reduced
                    // offset.
                    editText.setSelection(selection);
                    underLineList.get(index).setBackgroundColor(Color.parseColor(focusedColor));
                    break;
                } catch (IndexOutOfBoundsException e) {
                    e.getLocalizedMessage();
                }
            }
            selection -= length;
        }
    }

    /**
     * Set text size of edittext
     *
     * @param size size of text
     */
    private void setTextSize(float size) {
        // Delegates to the per-block overload, which ignores sizes of 0 or below.
        for (int index = 0; index < editTexts.size(); index++) {
            setTextSize(editTexts.get(index), size);
        }
    }

    /**
     * set type face of edittext
     */
    private void setTypeFace(String fontName) {
        // Loads the typeface again for each block through AppUtils.loadTypeface.
        for (int index = 0; index < editTexts.size(); index++) {
            editTexts.get(index).setTypeface(AppUtils.loadTypeface(context, fontName));
        }
    }

    /**
     * Set the selected colour on underlines up to the index and the unselected colour on the rest
     *
     * @param selectedColor    colour of selected edit text box
     * @param index            index of edit text box
     * @param unselectedColour colour of unselected edit text box
     */
    private void setUnderLineColor(String selectedColor, int index, String unselectedColour) {
        try {
            // Blocks 0 to index get the selected colour and later blocks get the unselected
            // colour; an index of -1 makes all of them unselected. Example with four blocks and
            // index 2: blocks 0, 1 and 2 are selected and block 3 is unselected.
            for (int nCount = 0; nCount < underLineList.size(); nCount++) {
                if (nCount <= index && index != -1)
                    underLineList.get(nCount).setBackgroundColor(Color.parseColor(selectedColor));
                else
                    underLineList.get(nCount).setBackgroundColor(Color.parseColor(unselectedColour));

                // singleLineView is selected unless index is 0 or -1. It is set inside the loop,
                // so when there are no underlines it keeps its current colour.
                if (index != 0 && index != -1)
                    singleLineView.setBackgroundColor(Color.parseColor(selectedColor));
                else
                    singleLineView.setBackgroundColor(Color.parseColor(unselectedColour));
            }
        } catch (IndexOutOfBoundsException e) {
            e.getLocalizedMessage();
        }
    }

    @Override
    protected void applyProperties() {
        super.applyProperties();

        // Server values take precedence over widget properties for max length, pattern and min
        // length. maxLength must be set before readPattern, which uses it in single-field mode.
        if (!AppUtils.isNullOrEmpty(getServer_MaxLength()))
            maxLength = Integer.parseInt(getServer_MaxLength());
        else if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.MAX_LENGTH.getPropertyId())))
            maxLength = Integer.parseInt(getPropertyValue(PropertyId.MAX_LENGTH.getPropertyId()));

        if (!AppUtils.isNullOrEmpty(server_Pattern))
            readPattern(server_Pattern);
        else if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.PATTERN.getPropertyId())))
            readPattern(getPropertyValue(PropertyId.PATTERN.getPropertyId()));

        // BLOCK_SPACING is read as a percentage of screen width through getEmptyViewWidth;
        // Integer.parseInt throws on a value that is not a number.
        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.BLOCK_SPACING.getPropertyId())))
            separatorWidth = getEmptyViewWidth(Integer.parseInt(getPropertyValue(PropertyId.BLOCK_SPACING.getPropertyId())));

        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.DIVIDER_FOCUSED_COLOR.getPropertyId())))
            focusedColor = getPropertyValue(PropertyId.DIVIDER_FOCUSED_COLOR.getPropertyId());

        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.DIVIDER_FOCUS_OUT_COLOR.getPropertyId())))
            focusedOutColor = getPropertyValue(PropertyId.DIVIDER_FOCUS_OUT_COLOR.getPropertyId());

        // Any value other than 1 turns mandatory off; an empty value leaves the field as it was.
        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.IS_MANDATORY.getPropertyId())))
            isMandatory = "1".equalsIgnoreCase(getPropertyValue(PropertyId.IS_MANDATORY.getPropertyId()));

        // minLength follows the same precedence as maxLength: the server value, then MIN_LENGTH,
        // otherwise unchanged.
        if (!AppUtils.isNullOrEmpty(getServer_MinLength()))
            minLength = getServer_MinLength();
        else if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.MIN_LENGTH.getPropertyId())))
            minLength = getPropertyValue(PropertyId.MIN_LENGTH.getPropertyId());

        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.REGEX_ANDROID.getPropertyId())))
            regex = getPropertyValue(PropertyId.REGEX_ANDROID.getPropertyId());

        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.ERROR_ALIGNMENT.getPropertyId())))
            error_alignment = getPropertyValue(PropertyId.ERROR_ALIGNMENT.getPropertyId());

        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.ERROR_TXT_COLOR.getPropertyId())))
            error_txt_color = getPropertyValue(PropertyId.ERROR_TXT_COLOR.getPropertyId());

        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.ERROR_FONT_SIZE.getPropertyId())))
            error_font_size = Float.parseFloat(getPropertyValue(PropertyId.ERROR_FONT_SIZE.getPropertyId()));

        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.ERROR_FONT.getPropertyId())))
            error_font = getPropertyValue(PropertyId.ERROR_FONT.getPropertyId());

        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.HINT_MSG.getPropertyId())))
            hint = getPropertyValue(PropertyId.HINT_MSG.getPropertyId());

        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.FONT_NAME.getPropertyId())))
            font_name = getPropertyValue(PropertyId.FONT_NAME.getPropertyId());

        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.HINT_COLOR.getPropertyId())))
            hint_color = getPropertyValue(PropertyId.HINT_COLOR.getPropertyId());

        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId())))
            label_message_id = getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId());

        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.LBL_FONT.getPropertyId())))
            label_font_name = getPropertyValue(PropertyId.LBL_FONT.getPropertyId());

        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.LBL_FONT_SIZE.getPropertyId())))
            label_font_size = getPropertyValue(PropertyId.LBL_FONT_SIZE.getPropertyId());

        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.LBL_FONT_COLOR.getPropertyId())))
            label_font_color = getPropertyValue(PropertyId.LBL_FONT_COLOR.getPropertyId());

        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.SHOW_INFO_BTN.getPropertyId())))
            show_info_btn = getPropertyValue(PropertyId.SHOW_INFO_BTN.getPropertyId());

        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.INFO_BTN_ACTION_TYPE.getPropertyId())))
            info_btn_action_type = getPropertyValue(PropertyId.INFO_BTN_ACTION_TYPE.getPropertyId());

        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.INFO_BTN_VCID.getPropertyId())))
            info_btn_vcid = getPropertyValue(PropertyId.INFO_BTN_VCID.getPropertyId());

        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.LBL_ALIGNMENT.getPropertyId())))
            txt_lbl_alignment = getPropertyValue(PropertyId.LBL_ALIGNMENT.getPropertyId());

        // Only the value 1 turns secure mode on; the same rule applies to read-only mode below.
        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.SECURE_INPUT.getPropertyId())) && getPropertyValue(PropertyId.SECURE_INPUT.getPropertyId()).equalsIgnoreCase("1")) {
            isSecureInput = true;
        }

        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.IS_READ_ONLY.getPropertyId())) && getPropertyValue(PropertyId.IS_READ_ONLY.getPropertyId()).equalsIgnoreCase("1")) {
            isReadOnly = true;
        }
        // The text colour is read through AppUtils.getAppProperty2 rather than from this widget's
        // own properties.
        if (!AppUtils.isNullOrEmpty(AppUtils.getAppProperty2(PropertyId.SPRTD_INPUT_TEXT_CLR.getPropertyId())))
            textColor = AppUtils.getAppProperty2(PropertyId.SPRTD_INPUT_TEXT_CLR.getPropertyId());
    }

    /**
     * clear entire input data from all views
     */
    public void clear() {
        // isClearingField is raised before any block is emptied so the watchers skip their work.
        // The flag is lowered only after addProperties has reset the cursor, size and underlines.
        // Afterwards only block 0 is enabled, and at most one extra block is removed.
        if (editTexts != null && editTexts.size() > 0) {
            for (int nCount = 0; nCount < editTexts.size(); nCount++) {
                EditText editText = editTexts.get(nCount);
                isClearingField = true;
                editText.getText().clear();
                editText.clearFocus();
                editText.setEnabled(nCount == 0);
            }
            addProperties(0, -1, 22);
            isClearingField = false;
            if (editTexts.size() > getDefaultNoOfBlocks()) {
                removeLastEditText();
            }
        }
    }

    /**
     * clear all the EditText views remove text and all focus on them
     */
    public void clearAllFields() {
        // Unlike clear(), isClearingField stays false, so the block watchers and the external
        // watcher see these changes. Blocks are emptied from last to first.
        currentIndex = 0;
        for (int index = editTexts.size() - 1; index >= 0; index--) {
            editTexts.get(index).clearFocus();
            editTexts.get(index).setText(null);
            setCursorOnPrevEditText(editTexts.get(index));
        }
        addProperties(0, -1, 22);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On touch down, the last enabled block, found by walking back from the end, is acted on
        // after 100 ms. After clear only block 0 is enabled, so a touch then goes to block 0. The
        // event still goes to super, so normal touch handling runs.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            for (int index = editTexts.size() - 1; index >= 0; index--) {
                EditText editText = editTexts.get(index);
                int viewIndex = index;
                if (editText.isEnabled()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // With SHOW_CUSTOM_KEYBOARD configured and no keyboard showing, the
                            // value 2 opens the custom keyboard and any other value does nothing.
                            // Otherwise the block is focused and the system soft keyboard is
                            // requested.
                            if (parentFragment != null && parentFragment.baseModuleCallBack != null && !parentFragment.baseModuleCallBack.isKeyboardVisible() && isPropertyConfigured(PropertyId.SHOW_CUSTOM_KEYBOARD.getPropertyId())) {
                                if ("2".equals(getPropertyValue(PropertyId.SHOW_CUSTOM_KEYBOARD.getPropertyId())))
                                    setKeyboardProps(editText, viewIndex);
                            } else {
                                editText.requestFocus();
                                (InputMethodManager.class.cast(context.getSystemService(Context.INPUT_METHOD_SERVICE)))
                                        .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                            }

                        }
                    }, 100);
                    break;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * insert new value from pin pad number to proper edittext view
     *
     * @param newInput is the new entered value
     */
    public void enterInput(String newInput) {
        // Pin-pad path: one input string per block, with currentIndex as the position. Once
        // currentIndex reaches defaultNoOfBlocks, every further key, delete included, is ignored.
        EditText currentEditText = editTexts.get(currentIndex);
        EditText previousEditText = null;
        if (currentIndex > 0)
            previousEditText = editTexts.get(currentIndex - 1);
        if (currentIndex < defaultNoOfBlocks) {
            if (!isDelKey(newInput)) {
                currentEditText.setText(newInput);
                setUnderLineColor(focusedColor, currentIndex, focusedOutColor);
                hideError();
                ++currentIndex;
                // Filling the last default block passes the joined text to the fragment as a
                // KeyValuePair tagged SeparatedInputWgt; parentFragment must be set at this point.
                if (currentIndex == defaultNoOfBlocks) {
                    KeyValuePair selected = new KeyValuePair();
                    selected.setValue(getText());
                    parentFragment.onDataSelectorSelected(selected, "SeparatedInputWgt");
                }
            } else if (previousEditText != null) {
                // Delete steps back one block and clears the previous block's text; at index 0
                // there is no previous block and nothing happens.
                --currentIndex;
                currentEditText.clearFocus();
                previousEditText.requestFocus();
                previousEditText.setText(null);
                setUnderLineColor(focusedColor, currentIndex - 1, focusedOutColor);
                setCursorOnPrevEditText(previousEditText);
            }
        }
    }


    /**
     * @return dialogue vcid configured for input widget
     */
    public String getDialogueBoxVCid() {
        // Value of INFO_BTN_VCID, or null when it was never configured.
        return info_btn_vcid;
    }

    @Override
    protected void onInputTextChanged(final String text) {
    }

    public String getServer_MaxLength() {
        return server_MaxLength;
    }

    /**
     * Server values are read only in applyProperties, so the setters must run before it, or be
     * followed by reApplyProperties, to take effect.
     */
    public void setServer_MaxLength(String server_MaxLength) {
        this.server_MaxLength = server_MaxLength;
    }

    public String getServer_MinLength() {
        return server_MinLength;
    }

    public void setServer_MinLength(String server_MinLength) {
        this.server_MinLength = server_MinLength;
    }

    public String getServer_Pattern() {
        return server_Pattern;
    }

    public void setServer_Pattern(String server_Pattern) {
        this.server_Pattern = server_Pattern;
    }

    /**
     * @return The complete concatenated text input from all edit text views.
     */
    @Override
    public String getText() {
        // Joins the blocks in index order; four blocks holding 1234, 56, empty and empty give
        // 123456.
        StringBuilder builder = new StringBuilder();
        for (int nCount = 0; nCount < editTexts.size(); nCount++) {
            EditText editText = editTexts.get(nCount);
            if (editText != null)
                builder.append(editText.getText());
        }
        return builder.toString();
    }


    @Override
    protected View getView() {
        return LayoutInflater.from(context).inflate(R.layout.block_input_widget, null, false);
    }

    /**
     * Hide the error message
     */
    @Override
    public void hideError() {
        // Only hides the view; the text and isErrorShown stay as they are.
        tvErrorMessage.setVisibility(GONE);
    }

    /**
     * Dialogue Dismiss needs to hide Blurred background
     */
    public void onBlurredDialogueDismissed() {
        // Counterpart of the blurred dialog that the info icon shows; the fragment's activity must
        // be a BaseActivity.
        BaseActivity baseActivity = (BaseActivity) parentFragment.activity;
        baseActivity.onDialogDismissed();
    }

    @Override
    public void onDeleteKeyClicked(final EditText focusedEditText, int index) {
        // A DEL key-down event is sent, so the custom keyboard's delete goes through the same key
        // listener logic as a hardware backspace.
        focusedEditText.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0));
    }

    @Override
    public void onDoneClicked() {
        // Requires parentFragment and its baseModuleCallBack to be set.
        parentFragment.baseModuleCallBack.hideKeyboard();
    }

    @Override
    protected void onFocusChanged(final boolean gainFocus) {
        // Announces a shown error again when the widget gains focus; validate sets isErrorShown.
        if (gainFocus && this.isErrorShown) {
            tvErrorMessage.announceForAccessibility(tvErrorMessage.getText());
        }
    }

    @Override
    public void onParentAttached() {
        super.onParentAttached();
        // init runs before setAccessibilityData, which needs block 0 and tvErrorMessage to exist.
        init();
        setAccessibilityData();
    }


    @Override
    public void reApplyProperties() {
        // Detaches and clears the current container, then re-reads properties before init so that
        // the new values shape the rebuilt blocks. Text typed so far is not carried over, since
        // init starts from an empty map.
        mainLinearLayout.removeAllViews();
        if (mainLinearLayout.getParent() != null)
            ((ViewGroup) mainLinearLayout.getParent()).removeView(mainLinearLayout);
        removeAllViews();
        addView(mainLinearLayout);
        applyProperties();
        init();
        setAccessibilityData();
    }

    @Override
    protected final void setAccessibilityData() {
        super.setAccessibilityData();
        // Resource names are built from vcId and widgetId with Error: and Input: prefixes; block 0
        // also gets the input name as its tag.
        setCustomResName(tvErrorMessage, "Error:" + vcId + widgetId);
        setCustomResName(edInputField, "Input:" + vcId + widgetId);
        if (editTexts != null && editTexts.get(0) != null) {
            editTexts.get(0).setTag("Input:" + vcId + widgetId);
            // Only block 0 carries the accessibility name and delegate. It announces the whole
            // widget's text, spaced per char, followed by the label; secure input announces only
            // the label.
            editTexts.get(0).setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setViewIdResourceName("Input:" + vcId + widgetId);
                    if (isSecureInput)
                        info.setPassword(true);
                    String labelDescription = getTalkBackLabel();
                    TextView labelView = new TextView(context);
                    labelView.setText(labelDescription);
                    // Only block 0's text decides which branch runs. Once it has text its hint is
                    // cleared, and the cleared hint stays in place.
                    if (editTexts.get(0).getText() != null && editTexts.get(0).getText().length() > 0) {
                        editTexts.get(0).setHint("");
                        String spokenText = isSecureInput ? labelDescription : AppUtils.spaceBetweenChars(getText()) + " " + labelDescription;
                        info.setText(spokenText);
                        // API 26 and later set the hint text; older versions attach a label view
                        // created here, which is not part of the layout.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            info.setHintText(spokenText);
                        } else {
                            info.setLabelFor(labelView);
                        }
                    } else {
                        info.setText(labelDescription);
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            info.setHintText(labelDescription);
                        } else {
                            info.setLabelFor(labelView);
                        }
                    }
                }

            });
        }
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        // The flag is also read when blocks are built and when a block's fill state enables the
        // next block.
        this.isEnabled = isEnabled;
        for (int nCount = 0; nCount < editTexts.size(); nCount++) {
            editTexts.get(nCount).setEnabled(isEnabled);
        }
    }

    /**
     * set initial text to the beginning of widget
     *
     * @param text is the text to be inserted
     */
    public void setInitialText(String text) {
        // Inserting into block 0 runs its LengthFilter, which spills whatever does not fit into
        // later blocks. Example with blocks of 4 and 123456: block 0 has room for 4, so the filter
        // keeps 1234 there and inserts 56 at the start of block 1.
        for (int nCount = 0; nCount < editTexts.size(); nCount++) {
            editTexts.get(nCount).setText(null);
        }
        if (text != null) {
            Editable editable = editTexts.get(0).getEditableText();
            editable.insert(0, text);
        }
    }

    public void setSiWidgetListener(SIWidgetListener siWidgetListener) {
        this.siWidgetListener = siWidgetListener;
    }

    /**
     * Register text watcher to in EditText views
     *
     * @param watcher is the object of which text change is to be watched
     */
    public void setWatcher(TextWatcher watcher) {
        // Only one watcher is kept; a second call replaces the first.
        this.watcher = watcher;
    }

    @Override
    public void setText(String text) {
        // Clears, then puts one character in each block: with four blocks, 1234 gives one digit
        // per block, and characters beyond the block count are dropped. setInitialText, by
        // contrast, fills blocks to capacity.
        clear();
        for (int nCount = 0; nCount < editTexts.size(); nCount++) {
            EditText editText = editTexts.get(nCount);
            if (text.length() > nCount) {
                editText.setText(String.valueOf(text.charAt(nCount)));
            }
        }
    }

    @Override
    public void showError(String errorMessage) {
        // isErrorShown is not set here; validate sets it before calling this method.
        tvErrorMessage.setVisibility(VISIBLE);
        tvErrorMessage.setText(errorMessage);
        tvErrorMessage.announceForAccessibility(tvErrorMessage.getText());
    }

    /**
     * checks whether input is valid or invalid
     *
     * @return true or false
     */
    @Override
    public boolean validate() {
        // A widget configured with IS_VISIBLE 0 passes without any checks.
        if (isPropertyConfigured(PropertyId.IS_VISIBLE.getPropertyId()) && "0".equals(getPropertyValue(PropertyId.IS_VISIBLE.getPropertyId()))) {
            return true;
        }
        String errorMessage = null;
        boolean isValid = true;
        // Each failure counts only when its message property is configured. The first failing
        // check supplies the message, so the empty-field message takes precedence over ERROR_MSG.
        if (isMandatory && AppUtils.isNullOrEmpty(getText()) && isPropertyConfigured(PropertyId.EMPTY_MSG_ID.getPropertyId())) {
            errorMessage = getPropertyValue(PropertyId.EMPTY_MSG_ID.getPropertyId());
            isValid = false;
        }
        // maxLength is passed as its decimal string, alongside minLength and the joined text.
        if (!InputWidgetValidator.isValidLength(minLength, String.valueOf(maxLength), getText()) && isPropertyConfigured(PropertyId.ERROR_MSG.getPropertyId())) {
            isValid = false;
            if (errorMessage == null)
                errorMessage = getPropertyValue(PropertyId.ERROR_MSG.getPropertyId());
        }

        // The regex defaults to .* through validateProperties when REGEX_ANDROID is not
        // configured.
        if (!InputWidgetValidator.isValidRegex(regex, getText()) && isPropertyConfigured(PropertyId.ERROR_MSG.getPropertyId())) {
            isValid = false;
            if (errorMessage == null)
                errorMessage = getPropertyValue(PropertyId.ERROR_MSG.getPropertyId());
        }

        // A passing run leaves isErrorShown and any visible error unchanged; the error is hidden
        // on the next text change through hideError in the block watcher.
        if (!isValid) {
            isErrorShown = true;
            showError(errorMessage);
        }
        return isValid;
    }

    @Override
    protected void validateProperties() {

        // Defaults for properties not configured on the widget; server values are read separately
        // in applyProperties. Without PATTERN the widget has four blocks of 4, and maxLength is 16
        // when MAX_LENGTH is also missing.
        if (!isPropertyConfigured(PropertyId.MAX_LENGTH.getPropertyId()))
            maxLength = 16;
        if (!isPropertyConfigured(PropertyId.PATTERN.getPropertyId())) {
            defaultLength = 4;
            numberOfBlock = 4;
            setDefaultNoOfBlocks(numberOfBlock);
        }
        if (!isPropertyConfigured(PropertyId.BLOCK_SPACING.getPropertyId()))
            separatorWidth = 5;
        if (!isPropertyConfigured(PropertyId.DIVIDER_FOCUSED_COLOR.getPropertyId()))
            focusedColor = "#e33c4f";
        if (!isPropertyConfigured(PropertyId.ERROR_TXT_COLOR.getPropertyId()))
            error_txt_color = "#FF0000";
        if (!isPropertyConfigured(PropertyId.ERROR_ALIGNMENT.getPropertyId()))
            error_alignment = center;
        if (!isPropertyConfigured(PropertyId.REGEX_ANDROID.getPropertyId()))
            regex = ".*";
        // Minimum length defaults to 12, and mandatory defaults to true a few lines below.
        if (!isPropertyConfigured(PropertyId.MIN_LENGTH.getPropertyId()))
            minLength = "12";
        if (!isPropertyConfigured(PropertyId.ERROR_FONT_SIZE.getPropertyId()))
            error_font_size = 16;
        if (!isPropertyConfigured(PropertyId.IS_MANDATORY.getPropertyId()))
            isMandatory = true;
        if (!isPropertyConfigured(PropertyId.DIVIDER_FOCUS_OUT_COLOR.getPropertyId()))
            focusedOutColor = "#d2d2d2";
        // Default hint, which setHint repeats or trims per block.
        if (!isPropertyConfigured(PropertyId.HINT_MSG.getPropertyId()))
            hint = "\u2022";
        if (!isPropertyConfigured(PropertyId.LBL_FONT_SIZE.getPropertyId()))
            label_font_size = "14";

    }

    /**
     * @param index index of edit text
     * @return Number of characters in each edit text
     */
    private int getAllCharsLength(final int index) {
        // Capacity of one block: the lengths entry for the index, or defaultLength when there is
        // none. With defaultLength 4, any index without an entry returns 4.
        return lengths.get(index, defaultLength);
    }

    /**
     * Input filter on one block that caps digits at maxLength, grows the row, spills text that
     * does not fit into the next block, and keeps focus and underlines in step.
     */
    private class LengthFilter implements InputFilter {
        private final int index;
        private final EditText editText;

        public LengthFilter(EditText editText, int index) {
            this.index = index;
            this.editText = editText;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The checks below look only at the first inserted character; a non-digit skips
            // straight to stripping.
            if (source.length() > 0) {
                String strText = String.valueOf(source.charAt(start));
                /*
                 1. Check if the character text fed is actually a digit
                 2. Highlight the underline of the EditText at this index
                 3. If the length reaches the max length then return an empty string
                 4. Check whether a new EditText needs to be added to the Current linear layout,
                  or just set the focus to the adjacent EditText
                 5. If the selection end + 1 reaches defaultLength then highlight and
                  focus the adjacent one
                 */
                if (AppUtils.isAllDigits(strText)) {
                    setUnderLineColor(focusedColor, index, focusedOutColor);
                    // Once the typed total reaches maxLength, a digit is dropped by returning an
                    // empty string. Deletions have an empty source and do not reach this check.
                    if (getAllCharsLength() >= maxLength)
                        return "";

                    // All blocks are full and there is room left: a new block is appended, and the
                    // digit then goes through the branches below.
                    if (isToAddNewBlock() && (maxLength > getAllCharsLength())) {
                        addNewEditText(index);
                    } else {
                        // Example with blocks of 4: a selection end of 3 highlights underlines up
                        // to the next block, and at 4 (block full) focus also moves to the next
                        // block if there is one.
                        if ((editTexts.get(index).getSelectionEnd() + 1) >= defaultLength) {
                            setUnderLineColor(focusedColor, index + 1, focusedOutColor);
                            if (editTexts.get(index).getSelectionEnd() == defaultLength) {
                                if (editTexts.get(index + 1) != null) {
                                    editTexts.get(index + 1).requestFocus();
                                }
                            }
                        } else if (index != (defaultNoOfBlocks - 1)) {
                            // Collapses any selected range to its start; skipped for the last
                            // default block.
                            editTexts.get(index).setSelection(editTexts.get(index).getSelectionStart());
                        }
                    }
                }
            }

            //Remove all unwanted character from the input fed
            source = editText.getInputType() == inputType ? String.valueOf(source).replaceAll("[\\D]", "") :
                    String.valueOf(source).replaceAll("[\\W]", "");

            // source has just been stripped: non-digits are removed when the block keeps the
            // widget's input type, and non-word characters when it does not, as after
            // setKeyboardProps switches it to raw text. maxAllowed is the room left after the
            // replaced range. Example with blocks of 4: 123 with no selection gives 4 - 3 = 1;
            // replacing two selected characters of 123 gives 4 - 1 = 3.
            int maxAllowed = getAllCharsLength(index) - (dest.length() - (dend - dstart));
            // Null for the last block, which makes both spill branches fall back to dropping or
            // truncating.
            final EditText nextEditText = editTexts.get(index + 1);
            if (source.length() == 0) // Nothing left to insert, keep original
                return null;
            /*
            Handle input that does not fit in this EditText (e.g. pasted content): fill this EditText
            and put the remaining characters in the next one.
             */
            if (maxAllowed <= 0) {
                // The block is already full. currentViewRef marks the block where this overflow
                // started, so later calls can tell typed input from spilled input.
                if (currentViewRef <= 0) {
                    currentViewRef = editText.hashCode();
                }
                // if the next EditText is not null and total length is less than max when input new text.
                if (nextEditText != null && getText().length() < getMaxLength()) {
                    // Spilling happens only while the typed total is below the capacity of all
                    // blocks; otherwise the input is dropped.
                    String thisString = editText.getText().toString();
                    String nextString = "";
                    int nextEnd = 0;
                    // In the block where the overflow started, new text goes in at the cursor; a
                    // block receiving spilled text inserts it at 0.
                    if (currentViewRef == editText.hashCode()) {
                        nextEnd = editText.getSelectionStart();
                    }

                    nextString = thisString.substring(0, nextEnd) + source + thisString.substring(nextEnd);
                    // This block keeps its first capacity characters and the rest moves on.
                    // Example with blocks of 4: 1234 with the cursor at 4 and 5 typed gives 12345,
                    // so 1234 stays and 5 moves on. setText here runs this filter again on the
                    // kept text.
                    editText.setText(nextString.substring(0, getAllCharsLength(index)));
                    nextString = nextString.substring(getAllCharsLength(index));

                    // If the new characters end inside this block, the cursor goes right after
                    // them; otherwise focus moves to the next block at position 0.
                    if ((source.length() + nextEnd) <= getAllCharsLength(index)) {
                        editText.setSelection(nextEnd + source.length());
                    } else {
                        nextEditText.requestFocus();
                        nextEditText.setSelection(0);
                    }

                    // The remainder is inserted at the front of the next block, which runs that
                    // block's filter and can spill again. Its cursor goes after the remainder,
                    // capped at its capacity.
                    if (nextString.length() > 0) {
                        nextEditText.getEditableText().insert(0, nextString);
                        int nextAvalibaleLength = getAllCharsLength(index + 1);
                        if (nextString.length() < nextAvalibaleLength) {
                            nextEditText.setSelection(nextString.length());
                        } else {
                            nextEditText.setSelection(nextAvalibaleLength);
                        }
                    } else {
                        nextEditText.setSelection(0);
                    }
                }
                // Returning an empty string discards the original insert, because the text has
                // already been placed above.
                return "";
            } else if (maxAllowed >= end - start) {
                if (currentViewRef != editTexts.get(index).hashCode()) {
                    currentViewRef = -1;
                }
                return null; // keep original
            } else {
                // if the next EditText is not null and total length is less than max when input new text.
                if (source.length() > maxAllowed && nextEditText != null && getText().length() < getMaxLength()) {
                    // Partial fit with a next block, such as a paste: the same split as the
                    // overflow branch, but always inserting at the cursor. Example with blocks of
                    // 4: 12 with the cursor at 2 and 3456 pasted keeps 1234, moves 56 to block 1,
                    // and puts focus there.
                    String thisString = editText.getText().toString();
                    String nextString = "";
                    int nextEnd = editText.getSelectionStart();

                    nextString = thisString.substring(0, nextEnd) + source + thisString.substring(nextEnd);
                    editText.setText(nextString.substring(0, getAllCharsLength(index)));
                    nextString = nextString.substring(getAllCharsLength(index));

                    if ((source.length() + nextEnd) <= getAllCharsLength(index)) {
                        editText.setSelection(nextEnd + source.length());
                    } else {
                        nextEditText.requestFocus();
                        nextEditText.setSelection(0);
                    }

                    if (nextString.length() > 0) {
                        nextEditText.getEditableText().insert(0, nextString);
                        int nextAvalibaleLength = getAllCharsLength(index + 1);
                        if (nextString.length() < nextAvalibaleLength) {
                            nextEditText.setSelection(nextString.length());
                        } else {
                            nextEditText.setSelection(nextAvalibaleLength);
                        }
                    } else {
                        nextEditText.setSelection(0);
                    }
                    return "";
                }

                // No room to spill: keep the first maxAllowed characters, step back one if that
                // would split a surrogate pair, and drop the insert if nothing remains.
                int keep = maxAllowed + start;
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }
        }
    }

    /**
     * Set text size of an EditText
     *
     * @param editText current edittext
     * @param size     size of text
     */
    private void setTextSize(EditText editText, float size) {
        // Sizes of 0 or below are ignored; the value passes through AppUtils.spToPx as a string
        // before it reaches setTextSize.
        if (size > 0) {
            editText.setTextSize(AppUtils.spToPx(String.valueOf(size), context));
        }
    }

}
